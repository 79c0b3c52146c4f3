/* Stand-in server (the app's backend is not available): the device paths of DeviceApi, per signed-in member. */
package com.xdk.sleep.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A member's bound devices. Adding a MAC the member already has updates that device. The device
 * events of sleep reports are kept as sent, for the report area to read.
 */
public class DeviceArea implements ApiArea {
    private Store store;

    @Override
    public void register(StubServer server) {
        store = server.getStore();
        server.post("/api/rlDevice/add", this::add);
        server.post("/api/rlDevice/findByMemberAll", r -> list(devicesOf(r.member().id, null)));
        server.postPrefix("/api/rlDevice/findByList/", this::findByList);
        server.postPrefix("/api/rlDevice/del/", this::delete);
        server.post("/api/rlSleepReport/add/event", this::addEvent);
    }

    private Object add(Request r) throws ApiException {
        Store.Member member = r.member();
        String mac = r.string("mac");
        if (mac == null || mac.isEmpty()) {
            throw new ApiException("设备 MAC 不能为空");
        }
        Store.Device device = null;
        for (Store.Device d : devicesOf(member.id, null)) {
            if (mac.equalsIgnoreCase(d.mac)) {
                device = d;
            }
        }
        if (device == null) {
            device = new Store.Device();
            device.id = store.nextId();
            device.memberId = member.id;
            device.createTime = Store.now();
            device.mac = mac;
            store.devices.put(device.id, device);
        }
        device.deviceName = r.string("deviceName");
        device.deviceNumber = r.string("deviceNumber");
        device.deviceType = r.number("deviceType", 0);
        device.electricQuantity = r.string("electricQuantity");
        device.semaphore = r.string("semaphore");
        device.status = r.string("status");
        return json(device);
    }

    /** Path rest "PAGE/SIZE", body {"deviceType":n}: {"totalCount":..,"data":[one page]}. */
    private Object findByList(Request r) throws ApiException {
        Store.Member member = r.member();
        String[] parts = r.pathRest.split("/");
        int page;
        int size;
        try {
            page = Integer.parseInt(parts[0]);
            size = Integer.parseInt(parts[1]);
        } catch (RuntimeException e) {
            throw new ApiException("分页参数错误");
        }
        if (page < 1 || size < 1) {
            throw new ApiException("分页参数错误");
        }
        List<Store.Device> all = devicesOf(member.id, r.number("deviceType", 0));
        int from = Math.min((page - 1) * size, all.size());
        int to = Math.min(from + size, all.size());
        JsonObject result = new JsonObject();
        result.addProperty("totalCount", all.size());
        result.add("data", list(all.subList(from, to)));
        return result;
    }

    private Object delete(Request r) throws ApiException {
        Store.Member member = r.member();
        long id;
        try {
            id = Long.parseLong(r.pathRest);
        } catch (NumberFormatException e) {
            throw new ApiException("设备不存在");
        }
        Store.Device device = store.devices.get(id);
        if (device == null || device.memberId != member.id) {
            throw new ApiException("设备不存在");
        }
        store.devices.remove(id);
        return null;
    }

    private Object addEvent(Request r) throws ApiException {
        Store.Member member = r.member();
        JsonObject event = r.json().deepCopy();
        event.addProperty("id", store.nextId());
        event.addProperty("memberId", member.id);
        event.addProperty("createTime", Store.now());
        store.deviceEvents.add(event);
        return event.get("id");
    }

    /** The member's devices, oldest first; type null means every type. */
    private List<Store.Device> devicesOf(long memberId, Long type) {
        List<Store.Device> list = new ArrayList<>();
        for (Store.Device d : store.devices.values()) {
            if (d.memberId == memberId && (type == null || d.deviceType == type)) {
                list.add(d);
            }
        }
        return list;
    }

    private static JsonArray list(List<Store.Device> devices) {
        JsonArray array = new JsonArray();
        for (Store.Device d : devices) {
            array.add(json(d));
        }
        return array;
    }

    /** The DeviceBean of the app. */
    private static JsonObject json(Store.Device d) {
        JsonObject o = new JsonObject();
        o.addProperty("id", d.id);
        o.addProperty("createTime", d.createTime);
        o.addProperty("deviceName", d.deviceName);
        o.addProperty("deviceNumber", d.deviceNumber);
        o.addProperty("deviceType", d.deviceType);
        o.addProperty("electricQuantity", d.electricQuantity);
        o.addProperty("mac", d.mac);
        o.addProperty("semaphore", d.semaphore);
        o.addProperty("status", d.status);
        return o;
    }
}
