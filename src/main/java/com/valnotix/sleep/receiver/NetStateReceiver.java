/*
 * Listens for connectivity broadcasts and forwards each change of network state to the home page
 * listener. The last state and the time each state was last accepted live in static fields, so
 * they persist across receiver instances and suppress repeated broadcasts.
 */
package com.valnotix.sleep.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.cyteria.common.util.NetUtils;
import com.valnotix.sleep.flex2.main.fragment.SleepHomePageFragment;
import com.valnotix.sleep.interfaces.INetEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

public class NetStateReceiver extends BroadcastReceiver {

    /**
     * Taken from SleepHomePageFragment.instance when the receiver is created; it stays null if no
     * instance exists then, and a later instance is not picked up.
     */
    public INetEvent listener = SleepHomePageFragment.instance;
    /**
     * Starts at -3, outside the states 0, 1 and -1 handled below, so the first broadcast of any of
     * those passes.
     */
    public static int lastNetState = -3;
    public static long lastTimeState0, lastTimeState1, lastTimeStateMinus1;

    public long currentTimestamp() {
        // Packs the formatted date-time digits into a long at one-second resolution, so two calls
        // in the same second give equal values.
        return Long.valueOf(new SimpleDateFormat("yyyyMMddhhmmss").format(new Date()));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        new StringBuilder().append("onReceive: ").append(intent.getAction());
        if (Objects.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
            long ts = currentTimestamp();
            int st = NetUtils.getNetWorkState(context);
            // Drops a broadcast that repeats the last accepted state in the same second as the last
            // accepted change, which collapses bursts.
            if (st == lastNetState && (ts == lastTimeState0 || ts == lastTimeState1 || ts == lastTimeStateMinus1)) {
                return;
            }
            // A state other than 0, 1 or -1, or a repeat of lastNetState, falls through every
            // branch and leaves the stored values unchanged.
            if (st == 0 && lastNetState != 0) {
                lastTimeState0 = ts;
                lastNetState = st;
                if (listener != null) {
                    listener.onNetChange(NetUtils.getNetWorkState(context));
                }
            } else if (st == 1 && lastNetState != 1) {
                lastTimeState1 = ts;
                lastNetState = st;
                if (listener != null) {
                    listener.onNetChange(NetUtils.getNetWorkState(context));
                }
            } else if (st == -1 && lastNetState != -1) {
                lastTimeStateMinus1 = ts;
                lastNetState = st;
                if (listener != null) {
                    listener.onNetChange(NetUtils.getNetWorkState(context));
                }
            }
        }
    }
}
