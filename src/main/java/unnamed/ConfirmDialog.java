/*
 * Builds one cancel/confirm dialog in the constructor through DialogHelper's builder and keeps it,
 * so show, dismiss and isShowing all act on that same dialog and it can be shown again.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;

import com.xdk.sleep.R;

/**
 * A question with cancel / confirm. Confirm closes the dialog and calls the listener.
 */
public class ConfirmDialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private final Dialog dialog;

    public ConfirmDialog(Context context, String title, String message, OnConfirmListener listener) {
        DialogHelper.Builder builder = new DialogHelper.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(context.getString(R.string.str_cancel), (d, which) -> d.dismiss());
        // Dismisses before calling the listener, so onConfirm runs with the dialog already closing
        // and a null listener just closes it.
        builder.setPositiveButton(context.getString(R.string.str_confirm), (d, which) -> {
            d.dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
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
