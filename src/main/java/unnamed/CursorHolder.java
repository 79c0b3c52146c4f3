/*
 * A CursorFrame whose getCursorType returns the public cursorType field, which is set at
 * construction and can be changed afterwards.
 */
package unnamed;

import com.sun.javafx.cursor.CursorType;
import com.sun.javafx.cursor.CursorFrame;

public final class CursorHolder extends CursorFrame {
   public CursorType cursorType;

   public CursorHolder(CursorType cursorType) {
      this.cursorType = cursorType;
   }

   @Override
   public CursorType getCursorType() {
      return cursorType;
   }
}
