package com.cyteria.common.util;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

public class ViewUtil {

    public static final int MSMSECOND = 60;

    /**
     * Read by all countdowns. Passing clean stops a running one by changing this value.
     */
    public static int recLen = MSMSECOND;

    private static boolean running = false;

    public static void countdown(final TextView textView, final  Handler handler, Context context, boolean clean) {
        if (clean){
            // 让正在进行的倒计时在下一次回调时结束
            if (running) {
                recLen = 1;
            }
        } else {
            textView.setClickable(false);//倒计时期间不能点击
            running = true;
            final Runnable runnableTen = new Runnable() {
                // Each countdown keeps its own count, so two at once neither speed up nor disturb
                // each other; clean still stops a running one through recLen.
                private int left = MSMSECOND;

                @Override
                public void run() {
                    left = Math.min(left, recLen) - 1;
                    if (left > 0) {
                        textView.setText(left + "s");
                        handler.postDelayed(this, 1000);
                    } else {
                        // Resetting here lets the next countdown start again from 60.
                        recLen = MSMSECOND;
                        running = false;
                        textView.setClickable(true);
                        textView.setText("重新获取");
                    }
                }
            };
            handler.postDelayed(runnableTen, 1000);
        }
    }

}
