package com.tortafen.stubs;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the traffic-monitor API: {@code UploadNetworkTraffic} keeps the last usage a
 * device (its DeviceId, the IMSI) uploaded, {@code GetLatestNetworkTraffic} hands it back with the
 * device's limit, {@code GetNetworkTrafficLimit} tells the limit held for the device (HardwareKey).
 * A device with no limit set has bought none (Limitbyte 0, DeadLineEpoch -1). The AuthKey of an
 * upload is kept but not checked: the service's key is not known here. A pass code the server
 * did not hand out is refused (-2).
 */
public class TrafficActions {

    private static final Map<StandInServer, TrafficActions> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    /** DeviceId -> the NetworkTraffic object last uploaded. */
    public final Map<String, JSONObject> uploads = new ConcurrentHashMap<>();
    /** Device -> its limit: Limitbyte, StartEpoch, DeadLineEpoch (ms). */
    public final Map<String, JSONObject> limits = new ConcurrentHashMap<>();

    public static TrafficActions of(StandInServer server) {
        return STATES.get(server);
    }

    static void register(StandInServer server) {
        TrafficActions state = new TrafficActions();
        STATES.put(server, state);
        server.on("UploadNetworkTraffic", state::upload);
        server.on("GetLatestNetworkTraffic", state::latest);
        server.on("GetNetworkTrafficLimit", state::limit);
    }

    /** Sets the limit held for a device. */
    public void setLimit(String device, long limitBytes, long startEpoch, long deadLineEpoch) throws JSONException {
        limits.put(device, new JSONObject().put("Limitbyte", limitBytes).put("StartEpoch", startEpoch).put("DeadLineEpoch", deadLineEpoch));
    }

    private JSONObject limitOf(String device) throws JSONException {
        JSONObject limit = limits.get(device);
        limit = limit == null ? new JSONObject().put("Limitbyte", 0).put("StartEpoch", 0).put("DeadLineEpoch", -1)
                : new JSONObject(limit.toString());
        return limit.put("ServerTimeEpoch", System.currentTimeMillis());
    }

    private Object upload(StandInServer.Call call) throws JSONException {
        if (call.account() == null) return StandInServer.fail(-2, "Pass code error");
        JSONObject traffic = call.input.optJSONObject("NetworkTraffic");
        if (traffic == null || traffic.optString("DeviceId").isEmpty() || traffic.optJSONArray("AppData") == null) {
            return StandInServer.fail(-5, "Parameter lost: NetworkTraffic");
        }
        uploads.put(traffic.getString("DeviceId"), traffic);
        return StandInServer.ok(new JSONObject().put("DeviceId", traffic.getString("DeviceId"))
                .put("BackupTimeMillis", traffic.optLong("BackupTimeMillis")));
    }

    private Object latest(StandInServer.Call call) throws JSONException {
        if (call.account() == null) return StandInServer.fail(-2, "Pass code error");
        String device = call.input.optString("HardwareKey");
        JSONObject traffic = uploads.get(device);
        if (traffic == null) return StandInServer.fail(-3, "No data");
        JSONObject answer = new JSONObject(traffic.toString());
        answer.remove("AuthKey");
        return StandInServer.ok(answer.put("NetworkTrafficLimitInfo", limitOf(device)));
    }

    private Object limit(StandInServer.Call call) throws JSONException {
        if (call.account() == null) return StandInServer.fail(-2, "Pass code error");
        String device = call.input.optString("HardwareKey");
        if (device.isEmpty()) return StandInServer.fail(-5, "Parameter lost: HardwareKey");
        return StandInServer.ok(limitOf(device));
    }
}
