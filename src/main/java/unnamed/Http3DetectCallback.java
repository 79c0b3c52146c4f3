/*
 * Records the outcome of an HTTP/3 detection session when the session reports an event. Event code
 * 1 counts as success and any other code as failure. The result is stored under the network status
 * derived from connectInfo. The session is then closed, and an Http3DetectStat carrying the detect
 * key and target is committed with ret set to 1 or 0.
 */
package unnamed;

import anet.channel.statist.Http3DetectStat;
import anet.channel.status.NetworkStatusHelper;

/**
 * 回调 Http3DetectCallback 类的作用:
 * 当 HTTP/3 连接会话状态发生改变时，更新共享连接信息，记录统计数据，并向监控系统报告统计结果。
 *
 *
 * @Description 回调
 */
public class Http3DetectCallback implements SessionCallback {

    public final ConnectInfo connectInfo;

    public final DetectTarget statsHandle;

    public Http3DetectCallback(ConnectInfo connectInfo, DetectTarget statsHandle) {
        this.connectInfo = connectInfo;
        this.statsHandle = statsHandle;
    }

    @Override
    public void onSessionEvent(Session connSession, int event, SessionRequest sessionRequest) {
        boolean success = event == 1; // 判断 HTTP/3 是否连接成功

        // 更新共享连接信息
        Http3DetectHelper.getStore().putResult(NetworkStatusHelper.i(connectInfo.networkStatus), success);


        connSession.close(false); // 关闭会话
        // Built after the session is closed, so the stat is committed on every event, whatever its
        // code.
        Http3DetectStat stat = new Http3DetectStat(Http3DetectHelper.getDetectKey(), statsHandle);
        stat.ret = success ? 1 : 0; // 记录统计信息
        StatReporter.getInstance().commitStat(stat); // 提交统计信息
    }
}
