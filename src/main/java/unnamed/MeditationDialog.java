/*
 * Builds and updates a full-screen dialog with a swappable content area and a close icon.
 * MeditationDialogBuilder gathers the content, cancelability, close listener, visibility and
 * style. Its create method inflates the root, wires the close icon and fills the content area. The
 * builder keeps the last dialog it built, so updateContentView and setCloseVisible act on it while
 * it is open. Only create assigns the dialog's view fields, so showContent and setCloseVisible
 * need a dialog that came from create.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.xdk.sleep.R;

/**
 * The full-screen meditation dialog (countdown, calibration): a content area whose view can be
 * swapped while the dialog shows, and an optional close button.
 */
public class MeditationDialog extends android.app.Dialog {
    private LinearLayout contentLayout;
    private ImageView closeView;

    public MeditationDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class MeditationDialogBuilder {
        private final Context context;
        private View contentView;
        private ViewGroup.LayoutParams contentParams;
        private boolean cancelable = true;
        private View.OnClickListener closeListener;
        /**
         * Boxed so that null can mean not set, which lets isCloseShown fall back to whether a
         * listener exists.
         */
        private Boolean closeVisible;
        private int style = R.style.dialog_style;
        /**
         * The dialog most recently built by create; null before the first create.
         */
        private MeditationDialog dialog;

        public MeditationDialogBuilder(Context context) {
            this.context = context;
        }

        public MeditationDialogBuilder setContentView(View view, ViewGroup.LayoutParams params) {
            this.contentView = view;
            this.contentParams = params;
            return this;
        }

        /**
         * Replaces the content of the dialog already built (or of the next one).
         */
        public MeditationDialogBuilder updateContentView(View view, ViewGroup.LayoutParams params) {
            // The view is stored first, so a later create also uses it. With a dialog already
            // built, the view goes in at once and the close icon is evaluated again.
            setContentView(view, params);
            if (dialog != null) {
                dialog.showContent(view, params);
                dialog.setCloseVisible(isCloseShown());
            }
            return this;
        }

        public MeditationDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * The close button shows when a listener is set, unless setCloseVisible says otherwise.
         */
        public MeditationDialogBuilder setOnCloseListener(View.OnClickListener listener) {
            this.closeListener = listener;
            return this;
        }

        public MeditationDialogBuilder setCloseVisible(boolean visible) {
            this.closeVisible = visible;
            if (dialog != null) {
                dialog.setCloseVisible(visible);
            }
            return this;
        }

        public MeditationDialogBuilder setStyle(int style) {
            this.style = style;
            return this;
        }

        private boolean isCloseShown() {
            // An explicit setCloseVisible wins; otherwise a listener means visible. For example, a
            // listener with closeVisible null gives true, but closeVisible false gives false.
            return closeVisible != null ? closeVisible : closeListener != null;
        }

        public MeditationDialog build() {
            return create();
        }

        public MeditationDialog create() {
            // Each call makes a new dialog and replaces the builder's reference, so later updates
            // reach only the newest one.
            MeditationDialog meditationDialog = new MeditationDialog(context, style);
            View root = LayoutInflater.from(context).inflate(R.layout.dialog_meditation, null);
            meditationDialog.contentLayout = root.findViewById(R.id.ll_dialog_content);
            meditationDialog.closeView = root.findViewById(R.id.iv_dialog_close);
            meditationDialog.closeView.setOnClickListener(v -> {
                // The builder's listener is read at click time, so setOnCloseListener after create
                // still takes effect. With no listener, the icon just dismisses the dialog.
                if (closeListener != null) {
                    closeListener.onClick(v);
                } else {
                    meditationDialog.dismiss();
                }
            });
            meditationDialog.setContentView(root, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            meditationDialog.setCancelable(cancelable);
            meditationDialog.setCanceledOnTouchOutside(false);
            if (contentView != null) {
                meditationDialog.showContent(contentView, contentParams);
            }
            meditationDialog.setCloseVisible(isCloseShown());
            dialog = meditationDialog;
            return meditationDialog;
        }
    }

    private void showContent(View view, ViewGroup.LayoutParams params) {
        // Clears the area, so only one content view shows at a time.
        contentLayout.removeAllViews();
        // A view can have only one parent. Detaching it first lets the same view move here from
        // another layout without addView throwing IllegalStateException.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Null params leave the LinearLayout to supply its default layout params.
        if (params != null) {
            contentLayout.addView(view, params);
        } else {
            contentLayout.addView(view);
        }
    }

    public void setCloseVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden icon takes no space.
        closeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
