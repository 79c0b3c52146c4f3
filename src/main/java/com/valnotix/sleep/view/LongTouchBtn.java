/*
 * Button that reports a hold. Each ACTION_DOWN stamps a start time and starts a background task
 * that polls every 10 ms. If the press lasts longer than holdTimeout ms, the task calls
 * onLongPress; if the press ends first, it calls onRelease. Both callbacks run on the task's
 * worker thread.
 */
package com.valnotix.sleep.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

@SuppressLint("AppCompatCustomView")
public class LongTouchBtn extends Button {

	/**
	 * These are volatile because the UI thread writes them while the task thread reads them.
	 */
	public volatile boolean pressed = false;
	public volatile long pressStartTime = 0;
	public int holdTimeout;
	public LongTouchListener listener;

	public interface LongTouchListener {
		void onLongPress();

		void onRelease();
	}

	public class LongTouchTask extends AsyncTask<Void, Integer, Void> {
		/**
		 * Captures the press time when the task is created, on the UI thread.
		 */
		private final long startTime = pressStartTime;

		@Override
		public Void doInBackground(Void... params) {
			// A newer press changes pressStartTime, which also ends this loop, so the older task
			// then calls onRelease.
			while (pressed && pressStartTime == startTime) {
				if (System.currentTimeMillis() - startTime > holdTimeout) {
					listener.onLongPress();
					return null;
				} else {
					pauseTask(10);
				}
			}
			listener.onRelease();
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}
	}

	public final void pauseTask(int time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public LongTouchBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}



	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			pressStartTime = System.currentTimeMillis();
			pressed = true;
			new LongTouchTask().execute();
		} else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			pressed = false;
		}
		// The base Button still handles every event, so normal clicks keep working.
		return super.onTouchEvent(event);
	}
}
