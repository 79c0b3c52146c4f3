/*
 * Builds the app's dialogs. Builder stores text, an optional view, button labels with listeners
 * and the cancel flags, all chained through setters. create inflates dialog_start_base and makes
 * visible only the parts that were given. It wires the buttons, applies the cancel flags and
 * finally sizes the window through fitWidth. A listener-less button dismisses the dialog by
 * itself.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xdk.sleep.R;

/**
 * The app's dialog card (layout dialog_start_base): optional title, message, custom view and up to
 * two buttons. A button click only calls its listener; the listener dismisses the dialog when it
 * is done (so it can keep the dialog open, e.g. after a failed check).
 */
public class DialogHelper {

    /**
     * Makes the dialog 85% of the screen width.
     */
    static void fitWidth(Dialog dialog, Context context) {
        // getWindow can be null, and then the size set by the theme is left unchanged.
        Window window = dialog.getWindow();
        if (window != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // The width is truncated to whole pixels, e.g. a 1080 px wide screen gives 918 px; the
            // height follows the content.
            window.setLayout((int) (dm.widthPixels * 0.85f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private View view;
        private ViewGroup.LayoutParams viewParams;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Both flags start true, so a dialog closes on back and on outside touch unless the caller
         * turns this off.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * The view shown under the message. params may be null (match width, wrap height).
         */
        public Builder setView(View view, ViewGroup.LayoutParams params) {
            this.view = view;
            this.viewParams = params;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Dialog create() {
            final Dialog dialog = new Dialog(context, R.style.StartDialog);
            View root = LayoutInflater.from(context).inflate(R.layout.dialog_start_base, null);
            TextView titleView = root.findViewById(R.id.tv_start_dialog_title);
            TextView messageView = root.findViewById(R.id.tv_start_dialog_message);
            FrameLayout content = root.findViewById(R.id.fl_start_dialog_content);
            View buttons = root.findViewById(R.id.ll_start_dialog_buttons);
            Button negativeButton = root.findViewById(R.id.bt_start_dialog_negative);
            Button positiveButton = root.findViewById(R.id.bt_start_dialog_positive);

            // Title and message are only made visible when non-empty; null and "" both leave the
            // views as the layout declares them.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(message)) {
                messageView.setText(message);
                messageView.setVisibility(View.VISIBLE);
            }
            if (view != null) {
                // A view that already has a parent cannot be added again, so it is detached first;
                // calling create twice with one view moves it into the newer dialog.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                // Only width and height are taken from params; margins and other fields are
                // dropped, and the view is centred horizontally.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        viewParams != null ? viewParams.width : ViewGroup.LayoutParams.MATCH_PARENT,
                        viewParams != null ? viewParams.height : ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = android.view.Gravity.CENTER_HORIZONTAL;
                content.addView(view, lp);
            }
            // The button appears when its text is non-null, so an empty string still shows an
            // empty button and reveals the button row.
            if (negativeText != null) {
                buttons.setVisibility(View.VISIBLE);
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(negativeText);
                // The lambda reads the listener field when clicked, so setNegativeButton on this
                // builder after create changes the listener of the dialog already built.
                negativeButton.setOnClickListener(v -> {
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    } else {
                        dialog.dismiss();
                    }
                });
            }
            if (positiveText != null) {
                buttons.setVisibility(View.VISIBLE);
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(positiveText);
                positiveButton.setOnClickListener(v -> {
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    } else {
                        dialog.dismiss();
                    }
                });
            }
            dialog.setContentView(root);
            dialog.setCancelable(cancelable);
            // Outside touches cancel only if the dialog is cancelable at all: setCancelable(false)
            // with canceledOnTouchOutside true gives false.
            dialog.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);
            fitWidth(dialog, context);
            return dialog;
        }
    }
}
