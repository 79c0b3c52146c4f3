package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.xdk.sleep.R;

/**
 * Explanations in the sleep report: a sleep stage (setStage: 0 REM, 1 light, 2 deep) or, with
 * setType(2), the body-movement index.
 */
public class TipDialog {

    /**
     * A listener that can also be handed where a CustomViewDialog listener is expected.
     */
    public interface TipDialogListener extends CustomViewDialog.TipDialogListener {
        void onConfirm(String data);

        @Override
        default void onResult(String result) {
            onConfirm(result);
        }
    }

    public static class Builder {
        private final Activity activity;
        private int stage = -1;
        private int type = 0;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setStage(int stage) {
            this.stage = stage;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public void show() {
            String title;
            String content;
            if (type == 2) {
                title = "体动指标";
                content = "体动指标反映睡眠中身体活动的多少。体动越少，说明睡眠越安稳；体动频繁可能与睡眠环境、身体不适或情绪紧张有关。";
            } else if (stage == 0) {
                title = "快速眼动睡眠";
                content = "快速眼动（REM）睡眠是大脑活跃、多梦的阶段，与记忆整理和情绪调节有关，正常约占整晚睡眠的20%-25%。";
            } else if (stage == 1) {
                title = "浅睡";
                content = "浅睡是从清醒进入深睡的过渡阶段，容易被外界声音或光线唤醒，正常约占整晚睡眠的50%-60%。";
            } else {
                title = "深睡";
                content = "深睡时身体得到最充分的休息和恢复，不易被唤醒，正常约占整晚睡眠的15%-25%。";
            }
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_normal_tip, null);
            TextView titleView = view.findViewById(R.id.tv_title);
            titleView.setText(title);
            TextView contentView = view.findViewById(R.id.tv_content);
            contentView.setText(content);
            new CustomViewDialog(activity).show(activity.getString(R.string.str_confirm), view, null);
        }
    }
}
