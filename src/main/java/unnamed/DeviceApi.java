/*
 * Static wrappers that send device requests as POSTs to paths under getBaseUrl() through
 * HTTPUtil.sendHttpPost, with each reply going to the caller's IResponseCallBack. Beans are
 * serialized with the inherited gson, while the list queries build their small JSON bodies by
 * hand. bindDevice and getAllDeviceList forward unchanged to addDevice and findAllDevices.
 */
package unnamed;

import com.cyteria.net.bean.DeviceBean;
import com.cyteria.net.bean.DeviceEventBean;
import com.cyteria.net.util.HTTPUtil;

public class DeviceApi extends LoginSession {

    public static void addDevice(DeviceBean deviceBean, HTTPUtil.IResponseCallBack callBack) {
        HTTPUtil.sendHttpPost(getBaseUrl(), "/api/rlDevice/add", gson.toJson(deviceBean), callBack);
    }

    public static void bindDevice(DeviceBean deviceBean, HTTPUtil.IResponseCallBack callBack) {
        addDevice(deviceBean, callBack);
    }

    public static void addDeviceEvent(DeviceEventBean deviceEventBean, HTTPUtil.IResponseCallBack callBack) {
        HTTPUtil.sendHttpPost(getBaseUrl(), "/api/rlSleepReport/add/event", gson.toJson(deviceEventBean), callBack);
    }

    public static void findAllDevices(HTTPUtil.IResponseCallBack callBack) {
        HTTPUtil.sendHttpPost(getBaseUrl(), "/api/rlDevice/findByMemberAll", "{}", callBack);
    }

    public static void getAllDeviceList(HTTPUtil.IResponseCallBack callBack) {
        findAllDevices(callBack);
    }

    public static void findDevicesByType(int deviceType, HTTPUtil.IResponseCallBack callBack) {
        // deviceType is appended as a bare JSON number, so 3 gives {"deviceType":3}.
        HTTPUtil.sendHttpPost(getBaseUrl(), "/api/rlDevice/findByList/1/1", "{\"deviceType\":" + deviceType + "}", callBack);
    }

    public static void findDefaultDevices(HTTPUtil.IResponseCallBack callBack) {
        // Sends the same request as findDevicesByType(0, callBack).
        HTTPUtil.sendHttpPost(getBaseUrl(), "/api/rlDevice/findByList/1/1", "{\"deviceType\":0}", callBack);
    }

    public static void deleteDevice(String deviceId, HTTPUtil.IResponseCallBack callBack) {
        // deviceId is joined into the path as given, and the body is empty.
        HTTPUtil.sendHttpPost(getBaseUrl(), "/api/rlDevice/del/" + deviceId, "", callBack);
    }
}
