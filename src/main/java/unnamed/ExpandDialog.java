package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.xdk.sleep.R;

/**
 * Detail sheet of one report index: icon, value and level, reference range, advice and notes.
 * The caller fills the views it looks up with findViewById, then shows it; "我知道了" closes it.
 */
public class ExpandDialog extends Dialog {

    public ExpandDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_expand_data);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        findViewById(R.id.tv_expand_close).setOnClickListener(v -> dismiss());
    }

    public static class Builder {
        public final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public ExpandDialog build() {
            return new ExpandDialog(context);
        }
    }
}
