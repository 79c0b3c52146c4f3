package unnamed;

import android.content.Context;

/**
 * Detail sheet of one meditation index. It shows the same index detail layout as ExpandDialog;
 * the type given to create is kept for the caller.
 */
public class DataDetailDialog extends ExpandDialog {

    public final int type;

    public DataDetailDialog(Context context, int type) {
        super(context);
        this.type = type;
    }

    public static class Builder {
        public final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public DataDetailDialog create(int type) {
            return new DataDetailDialog(context, type);
        }
    }
}
