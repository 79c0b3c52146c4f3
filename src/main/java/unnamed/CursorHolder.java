package unnamed;

import com.sun.javafx.cursor.CursorType;

/**
 * Carries a CursorType. The constructor does no checking, so null is kept.
 */
public final class CursorHolder extends CursorDescriptor {
   public CursorType cursorType;

   public CursorHolder(CursorType cursorType) {
      this.cursorType = cursorType;
   }
}
