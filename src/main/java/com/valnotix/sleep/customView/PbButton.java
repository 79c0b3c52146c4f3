/*
 * A button with a built-in progress bar for a two-step record action: a first click enters record
 * mode and calls onClickStart, then a long press runs a three-second timer that fills the bar.
 * Holding for the full time, or the timer running out, calls finishRecording, which leaves record
 * mode and calls onRecordFinished. Releasing earlier calls stopProgress, which resets the bar but
 * stays in record mode. The RecordCallback must be set through setPbButtonClick before the button
 * is touched, because these paths call it directly.
 */
package com.valnotix.sleep.customView;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xdk.sleep.R;

import unnamed.AppState;

public class PbButton extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {
    public TextView textView = null;
    public ProgressBar progressBar = null;
    public RelativeLayout rootLayout;
    public long pressStartTime = 0;
    public boolean startRecord = false;

    /**
     * Ticks about every 20 ms for 3 seconds, adding 3 to the bar each time; onFinish ends the
     * recording even while the finger is still down.
     */
    public CountDownTimer timer = new CountDownTimer(3000, 20) {
        @Override
        public void onTick(long millisUntilFinished) {
            progressBar.setProgress(progressBar.getProgress() + 3);
        }

        @Override
        public void onFinish() {
            finishRecording();
        }
    };
    public RecordCallback callback;

    public PbButton(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public PbButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PbButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Cancels an unfinished press by resetting the timer, press time and bar, but keeps
     * startRecord so another long press can retry.
     */
    public final void stopProgress() {
        timer.cancel();
        pressStartTime = 0;
        progressBar.setProgress(0);
        textView.setText(getResources().getText(R.string.str_stop));
    }

    public boolean getStartRecord() {
        return startRecord;
    }

    /**
     * Leaves record mode entirely, so the next click starts a new round.
     */
    public final void finishRecording() {
        timer.cancel();
        startRecord = false;
        pressStartTime = 0;
        textView.setText(getResources().getText(R.string.str_start));
        progressBar.setProgress(0);
        callback.onRecordFinished();
    }

    public final void initView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.pb_button, null);
        textView = v.findViewById(R.id.tv);
        progressBar = v.findViewById(R.id.pb);
        rootLayout = v.findViewById(R.id.rl_view);
        addView(v);

        rootLayout.setOnLongClickListener(this);
        rootLayout.setOnClickListener(this);
        rootLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a release or cancel during a started long press counts. Returning false lets the
                // click and long-click listeners still receive the touch.
                if ((event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) && startRecord) {
                    // pressStartTime is 0 when no long press has begun or the timer has already
                    // finished, so a plain release does nothing.
                    if (pressStartTime != 0) {
                        if (System.currentTimeMillis() - pressStartTime >= 3000) {
                            finishRecording();
                        } else {
                            stopProgress();
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Starts the timer only in record mode. Returning true consumes the long press, so no click
     * follows on release.
     */
    @Override
    public boolean onLongClick(View v) {
        if (startRecord && v.getId() == R.id.rl_view) {
            timer.start();
            pressStartTime = System.currentTimeMillis();
            textView.setText("长按中...");
            callback.onLongPressStart();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_view && !startRecord) {
            startRecord = true;
            textView.setText(R.string.str_stop);
            callback.onClickStart();
        }
    }

    /**
     * Stores the callback and, if AppState.isRecording is set, enters record mode at once and
     * calls onClickStart.
     */
    public void setPbButtonClick(RecordCallback recordCallback) {
        this.callback = recordCallback;
        if (AppState.isRecording) {
            startRecord = true;
            textView.setText(R.string.str_stop);
            callback.onClickStart();
        }
    }

    public void setText(int id) {
        textView.setText(getResources().getText(id));
    }

    public interface RecordCallback {
        void onRecordFinished();

        void onLongPressStart();

        void onClickStart();
    }
}
