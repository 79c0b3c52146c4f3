/*
 * Builds a one-line text dialog from an inflated layout and DialogHelper.Builder. The preset fills
 * the field, Cancel only dismisses, and Confirm dismisses before passing on the text. Each
 * showInput call inflates a fresh view and builds a new dialog, so calls share nothing but the
 * context.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.xdk.sleep.R;

/**
 * One line of text input with cancel / confirm. Confirm hands the trimmed text to the callback.
 */
public class InputDialog {

    public interface InputCallback {
        void onInput(String result);
    }

    private final Context context;

    public InputDialog(Context context) {
        this.context = context;
    }

    public void showInput(String title, String preset, InputCallback callback) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_start_input, null);
        EditText input = view.findViewById(R.id.et_start_dialog_input);
        if (preset != null) {
            input.setText(preset);
            // Puts the cursor after the preset text, so typing continues it.
            input.setSelection(input.getText().length());
        }
        DialogHelper.Builder builder = new DialogHelper.Builder(context);
        builder.setTitle(title);
        builder.setView(view, null);
        builder.setNegativeButton(context.getString(R.string.str_cancel), (d, which) -> d.dismiss());
        builder.setPositiveButton(context.getString(R.string.str_confirm), (d, which) -> {
            d.dismiss();
            // A null callback is allowed; Confirm then only closes the dialog.
            if (callback != null) {
                // The field is read at click time, so the callback gets what the user typed, with
                // leading and trailing spaces removed.
                callback.onInput(input.getText().toString().trim());
            }
        });
        builder.create().show();
    }

    public void show(String title, String preset, InputCallback callback) {
        showInput(title, preset, callback);
    }
}
