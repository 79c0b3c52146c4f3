/*
 * Every show form ends in showDialog, which closes the dialog this object showed last, builds a
 * fresh one through DialogHelper's builder from the caller's view and buttons, and stores it in
 * the dialog field. isShowing and dismiss act on that stored dialog, and a dismiss listener set
 * once is put on the current dialog and on each later one. So one instance has at most one of its
 * dialogs open at a time, and a new show replaces the old one rather than stacking on it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Shows a caller-built view in the app's dialog card, with none, one or two buttons. A button
 * closes the dialog and then reports its text to its listener (except showConfirmDialog's positive
 * one). The many show* names are the forms the screens call; they differ only in which buttons and
 * flags they pass.
 */
public class CustomViewDialog {

    public interface TipDialogListener {
        void onResult(String result);
    }

    /**
     * Label used when a positive listener is given with no positive text, so a one-button form
     * called with a null button still gets a button.
     */
    private static final String DEFAULT_BUTTON = "确定";

    private final Context context;
    /**
     * Null until the first show; afterwards the last dialog built, whether or not it is still
     * open.
     */
    private Dialog dialog;
    /**
     * Kept because each show builds a new Dialog object, which would not otherwise inherit a
     * listener set earlier.
     */
    private DialogInterface.OnDismissListener dismissListener;

    public CustomViewDialog(Context context) {
        this.context = context;
    }

    // ---- the view alone ----

    public void show(View view) {
        // Back key and an outside tap both close this form; the contentless forms below differ
        // only by that flag.
        showDialog(view, null, null, null, null, true, true);
    }

    public void showContent(View view) {
        show(view);
    }

    public void showCustomView(View view) {
        show(view);
    }

    public void showContentView(View view) {
        show(view);
    }

    /**
     * One flag drives both the back key and the outside tap; showWithOptions is the only form that
     * sets them separately.
     */
    public void showContent(View view, boolean cancelable) {
        showDialog(view, null, null, null, null, cancelable, cancelable);
    }

    public void showView(View view, boolean cancelable) {
        showContent(view, cancelable);
    }

    /**
     * Shows the view without buttons and closes it after the given time.
     */
    public void showTimed(String title, View view, long millis) {
        showDialog(view, null, null, null, null, true, true);
        // The dialog just shown is captured, because a later show replaces the field; the timer
        // then closes only this dialog and leaves a newer one alone. The delayed close runs on the
        // main thread's looper whatever thread calls this.
        final Dialog shown = dialog;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (shown.isShowing()) {
                shown.dismiss();
            }
        }, millis);
    }

    // ---- two buttons: negative (left) and positive (right) ----

    public void show(View view, String negative, String positive, TipDialogListener negativeListener, TipDialogListener positiveListener) {
        showDialog(view, negative, positive, negativeListener, positiveListener, true, true);
    }

    public void showCustomView(View view, String negative, String positive, TipDialogListener negativeListener, TipDialogListener positiveListener) {
        show(view, negative, positive, negativeListener, positiveListener);
    }

    public void showWithButtons(View view, String negative, String positive, TipDialogListener negativeListener, TipDialogListener positiveListener) {
        show(view, negative, positive, negativeListener, positiveListener);
    }

    public void showChooseDialog(View view, String negative, String positive, TipDialogListener negativeListener, TipDialogListener positiveListener) {
        show(view, negative, positive, negativeListener, positiveListener);
    }

    public void showDualButtons(View view, String negative, String positive, TipDialogListener negativeListener, TipDialogListener positiveListener) {
        show(view, negative, positive, negativeListener, positiveListener);
    }

    public void showWithTwoButtons(View view, String negative, String positive, TipDialogListener negativeListener, TipDialogListener positiveListener, boolean cancelable) {
        showDialog(view, negative, positive, negativeListener, positiveListener, cancelable, cancelable);
    }

    public void showTwoButtons(View view, String negative, String positive, TipDialogListener negativeListener, TipDialogListener positiveListener, boolean cancelable) {
        showWithTwoButtons(view, negative, positive, negativeListener, positiveListener, cancelable);
    }

    public void showDualButtons(View view, String negative, String positive, TipDialogListener negativeListener, TipDialogListener positiveListener, boolean cancelable) {
        showWithTwoButtons(view, negative, positive, negativeListener, positiveListener, cancelable);
    }

    /**
     * Two buttons where only the positive one reports back, leaving the dialog open: the caller
     * dismisses the returned dialog once it accepts the input (a form that fails its checks stays).
     */
    public Dialog showConfirmDialog(View view, String negative, String positive, TipDialogListener positiveListener) {
        // The positive text is passed with no listener so the builder still creates the positive
        // button and this method can find it afterwards.
        Dialog shown = showDialog(view, negative, positive, null, null, true, true);
        // A View holds one click listener, so this one replaces any the builder put on that
        // button. positiveListener is called unguarded here, so it must be non-null.
        shown.findViewById(com.xdk.sleep.R.id.bt_start_dialog_positive).setOnClickListener(v -> positiveListener.onResult(positive));
        return shown;
    }

    // ---- one button ----

    public void show(String button, View view, TipDialogListener listener) {
        // Negative is null, so only the positive button appears, labelled with button or the
        // default when button is null.
        showDialog(view, null, button, null, listener, true, true);
    }

    public void showSingleButton(String button, View view, TipDialogListener listener) {
        show(button, view, listener);
    }

    public void showWithButton(String button, View view, TipDialogListener listener) {
        show(button, view, listener);
    }

    public void showConfirm(String button, View view, TipDialogListener listener) {
        show(button, view, listener);
    }

    public void showConfirmDialog(String button, View view, TipDialogListener listener) {
        show(button, view, listener);
    }

    public void showWithSingleButton(String button, View view, TipDialogListener listener, boolean cancelable) {
        showDialog(view, null, button, null, listener, cancelable, cancelable);
    }

    public void showWithCloseable(String button, View view, TipDialogListener listener, boolean cancelable) {
        showWithSingleButton(button, view, listener, cancelable);
    }

    public void show(String button, View view, TipDialogListener listener, boolean cancelable) {
        showWithSingleButton(button, view, listener, cancelable);
    }

    public void showActionDialog(String button, View view, boolean cancelable, TipDialogListener listener) {
        showWithSingleButton(button, view, listener, cancelable);
    }

    public void showWithConfirm(String button, View view, boolean cancelable, TipDialogListener listener) {
        showWithSingleButton(button, view, listener, cancelable);
    }

    public void showSingleButtonDialog(String button, View view, boolean cancelable, TipDialogListener listener) {
        showWithSingleButton(button, view, listener, cancelable);
    }

    public void showOneButton(String button, View view, boolean cancelable, TipDialogListener listener) {
        showWithSingleButton(button, view, listener, cancelable);
    }

    /**
     * One button; cancelable covers the back key, canceledOnTouchOutside a tap beside the card.
     */
    public void showWithOptions(String button, View view, boolean cancelable, TipDialogListener listener, boolean canceledOnTouchOutside) {
        // For example, cancelable true and canceledOnTouchOutside false lets the back key close
        // the dialog but ignores taps outside the card.
        showDialog(view, null, button, null, listener, cancelable, canceledOnTouchOutside);
    }

    // ---- state ----

    public boolean isShowing() {
        // False before the first show, since the field is still null.
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Applies to the current dialog now and is stored so showDialog puts it on each dialog built
     * later.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }

    private Dialog showDialog(View view, String negative, String positive, TipDialogListener negativeListener,
                            TipDialogListener positiveListener, boolean cancelable, boolean canceledOnTouchOutside) {
        // Closes this instance's previous dialog first, so a replaced dialog is not left open
        // without a reference.
        dismiss();
        DialogHelper.Builder builder = new DialogHelper.Builder(context);
        builder.setView(view, null);
        if (negative != null) {
            // Each button closes the dialog before reporting, so the listener sees it already
            // closing and may safely show another dialog from here.
            builder.setNegativeButton(negative, (d, which) -> {
                d.dismiss();
                if (negativeListener != null) {
                    negativeListener.onResult(negative);
                }
            });
        }
        // A positive button appears when either its text or its listener is given: show(null,
        // view, listener) yields one button with the default label, while null text and null
        // listener yield none.
        if (positive != null || positiveListener != null) {
            // The chosen label is what the listener receives, so a listener given no text gets the
            // default label as its result.
            String text = positive != null ? positive : DEFAULT_BUTTON;
            builder.setPositiveButton(text, (d, which) -> {
                d.dismiss();
                if (positiveListener != null) {
                    positiveListener.onResult(text);
                }
            });
        }
        // Cancel settings are set before create so the built dialog carries them.
        builder.setCancelable(cancelable);
        builder.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog = builder.create();
        // The stored dismiss listener is reattached because this is a new Dialog object.
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
        dialog.show();
        // Returned so showConfirmDialog can reach the dialog's views; the other forms drop the
        // value.
        return dialog;
    }
}
