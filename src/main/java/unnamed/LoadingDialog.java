/*
 * Wraps a themed Dialog around a loading layout. show and dismiss check isShowing first, so a
 * second call of either does nothing.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.xdk.sleep.R;

/**
 * A spinner with an optional message, shown while a request runs.
 */
public class LoadingDialog {

    private final Dialog dialog;

    public LoadingDialog(Context context, String message) {
        dialog = new Dialog(context, R.style.StartDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        TextView messageView = view.findViewById(R.id.tv_loading_message);
        // TextUtils.isEmpty treats null and an empty string alike; either leaves only the spinner,
        // since GONE takes no space.
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
        }
        dialog.setContentView(view);
        // Back can cancel the dialog, but a touch outside it cannot.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
