/*
 * Shows a centred toast with a custom layout and text. Every request goes to a Handler on the main
 * looper, so callers on any thread can use it. Before building a new toast, the handler cancels
 * the one held in the static mToast, so the newest message replaces any earlier one. Resource-id
 * overloads resolve the string first and then use the same path.
 */
package com.cyteria.common.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyteria.common.base.BaseApplication;
import com.valnotix.common.R;

public class ToastUtil {

	private static final String TAG = "ToastUtil";

	private static Toast mToast;
	/**
	 * Each message carries the text in obj and the toast duration in arg2. The what and arg1
	 * fields are not read.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Cancelling before showing lets rapid calls replace the visible toast instead of
			// queueing behind it.
			hideToast();
			String s = (String) msg.obj;
			int duration = msg.arg2;
			View view = LayoutInflater.from(BaseApplication.getContext()).inflate(R.layout.layout_custom_toast, null);
			TextView tv = (TextView) view.findViewById(R.id.text);
			tv.setText(s);
			mToast = new Toast(BaseApplication.getContext());
			mToast.setView(view);
			mToast.setDuration(duration);
			mToast.setGravity(Gravity.CENTER,0,0);
			mToast.show();
		}
	};

	public static void hideToast(){
		if(mToast!=null){
			mToast.cancel();
		}
	}

	public static void showErrorToast(){
		showToast("请求出错,请稍后重试", Toast.LENGTH_SHORT);
	}

	public static void showLongToast(String msg){
		new StringBuilder().append("showLongToast: ").append(msg);
		showToast(msg, Toast.LENGTH_LONG);
	}

	public static void showShortToast(String msg){
		showToast(msg,Toast.LENGTH_SHORT);
	}

	/**
	 * 短时间弹出ResId
	 */
	public static void showShortToast(int resId){
		showToast(resId,Toast.LENGTH_SHORT);
	}

	public static void showLongToast(int resId){
		showToast(resId,Toast.LENGTH_LONG);
	}

	/**
	 * 显示信息
	 */
	public static void showToast(String msg, int duration) {
		// obtainMessage(what, arg1, arg2, obj) puts the duration in arg2, which is where
		// handleMessage reads it.
		mHandler.sendMessage(mHandler.obtainMessage(0, 0, duration, msg));
	}

	/**
	 * 显示信息
	 */
	public static void showToast(int resId, int duration) {
		// The string is looked up on the calling thread before the handler is posted.
		showToast(BaseApplication.getContext().getString(resId), duration);
	}

}
