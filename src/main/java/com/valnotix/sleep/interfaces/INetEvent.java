package com.valnotix.sleep.interfaces;

/**
 * Told by NetStateReceiver when the network state changes (NetUtils.getNetWorkState: -1 none,
 * 0 mobile, 1 wifi).
 */
public interface INetEvent {

    void onNetChange(int netMobile);
}
