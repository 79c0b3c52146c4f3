/*
 * Carries a media selection result: the chosen LocalMedia items and an isOriginal flag, both
 * public and directly settable.
 */
package unnamed;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;

public class SelectedMediaResult {

    public boolean isOriginal;
    public ArrayList<LocalMedia> selectedList;

    public SelectedMediaResult() {
    }

    public SelectedMediaResult(boolean isOriginal, ArrayList<LocalMedia> selectedList) {
        this.isOriginal = isOriginal;
        this.selectedList = selectedList;
    }
}
