/*
 * Mutable value object for one patch's identity: model, Bluetooth name, firmware version text, MAC
 * address and UID text. BleEEGService.parseQueryReply builds it with the five-argument
 * constructor, taking name and MAC from the connection and the rest from the reply bytes. toString
 * quotes all five fields and prints null for unset ones. There is no equals or hashCode, so two
 * instances compare by identity.
 */
package valnotix.sdk.core.bleDeviceSdk.sdklib.bean;

/**
 * 设备信息，由查询指令(AA01C1BB)的应答解析得到：
 * 型号(如 BM05BF)、蓝牙名称、固件版本、设备内记录的UID("yyyy-MM-dd HH:mm:ss"，空表示没有)。
 */
public class DeviceInfo {
    private String type;
    private String name;
    private String version;
    private String mac;
    private String UID;

    public DeviceInfo() {
    }

    public DeviceInfo(String type, String name, String version, String mac, String uid) {
        this.type = type;
        this.name = name;
        this.version = version;
        this.mac = mac;
        this.UID = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    @Override
    public String toString() {
        return "DeviceInfo{type='" + type + "', name='" + name + "', version='" + version
                + "', mac='" + mac + "', UID='" + UID + "'}";
    }
}
