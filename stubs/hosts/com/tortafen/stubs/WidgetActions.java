/*
 * Registers handlers for seven action names on a StandInServer and answers them from maps kept for
 * that server, which of looks up again. Each handler first runs refused, which fails with -2 on an
 * empty pass code and with -5 on the first listed key that is empty, and then reads or changes the
 * entries under the key it names. Reserved navigations get a running RowId, fixed zero fields and
 * a creation time in add.
 */
package com.tortafen.stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the widget service's server actions: the TMC upload API ({@code UploadCarPosition},
 * probe points of the car), and the app's own API for the G-sensor push ({@code gSensorSendPush}),
 * the head unit's firmware versions ({@code UploadDeviceInformation}), the locate/ACC status
 * ({@code UpdateLocateStatus}) and the reserved (remote) navigation list ({@code InsertReservedNavi},
 * {@code GetReservedNavi}, {@code removeAllReservedNavi}). Everything is kept per device key in
 * memory and answered from it; a call without a pass code or its device key is refused.
 */
public class WidgetActions {

    private static final Map<StandInServer, WidgetActions> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    /** Device id ("did") -> probe points uploaded, one "lat,lon,speed,angle,road,track,epoch,state" string each (hex). */
    public final Map<String, List<String>> carPositions = new ConcurrentHashMap<>();
    /** HardwareKey of each G-sensor push asked for, in order. */
    public final List<String> gSensorPushes = new CopyOnWriteArrayList<>();
    /** IMSI -> the device information last uploaded. */
    public final Map<String, JSONObject> deviceInformation = new ConcurrentHashMap<>();
    /** HardwareKey -> locate statuses uploaded, in order. */
    public final Map<String, List<Integer>> locateStatuses = new ConcurrentHashMap<>();
    /** HardwareKey -> reserved navigations, in the order they were posted. */
    public final Map<String, List<JSONObject>> reservedNavis = new ConcurrentHashMap<>();
    private int mNextRowId = 1;

    public static WidgetActions of(StandInServer server) {
        return STATES.get(server);
    }

    static void register(StandInServer server) {
        WidgetActions state = new WidgetActions();
        STATES.put(server, state);
        server.on("UploadCarPosition", state::uploadCarPosition);
        server.on("gSensorSendPush", state::gSensorSendPush);
        server.on("UploadDeviceInformation", state::uploadDeviceInformation);
        server.on("UpdateLocateStatus", state::updateLocateStatus);
        server.on("InsertReservedNavi", state::insertReservedNavi);
        server.on("GetReservedNavi", state::getReservedNavi);
        server.on("removeAllReservedNavi", state::removeAllReservedNavi);
    }

    private synchronized JSONObject add(JSONObject row) throws JSONException {
        row.put("RowId", mNextRowId++).put("UserId", 0).put("poiId", 0).put("FavoriteId", 0).put("IsRead", 0)
                .put("CreatedTime", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ROOT).format(new Date()));
        reservedNavis.computeIfAbsent(row.getString("HardwareKey"), k -> new CopyOnWriteArrayList<>()).add(row);
        return row;
    }

    private static JSONObject refused(StandInServer.Call call, String... keys) throws JSONException {
        if (call.passCode == null || call.passCode.isEmpty()) {
            return StandInServer.fail(-2, "Parameter lost: input_code");
        }
        for (String key : keys) {
            if (call.input.optString(key, "").isEmpty()) {
                return StandInServer.fail(-5, "Parameter lost: " + key);
            }
        }
        return null;
    }

    private Object uploadCarPosition(StandInServer.Call call) throws JSONException {
        JSONObject refused = refused(call, "did");
        if (refused != null) {
            return refused;
        }
        List<String> points = carPositions.computeIfAbsent(call.input.getString("did"), k -> new CopyOnWriteArrayList<>());
        String array = call.input.isNull("str_Array") ? "" : call.input.optString("str_Array");
        for (String point : array.split(";")) {
            if (!point.isEmpty()) {
                points.add(point);
            }
        }
        return StandInServer.ok(new JSONObject().put("count", points.size()));
    }

    private Object gSensorSendPush(StandInServer.Call call) throws JSONException {
        JSONObject refused = refused(call, "HardwareKey");
        if (refused != null) {
            return refused;
        }
        gSensorPushes.add(call.input.getString("HardwareKey"));
        return StandInServer.ok();
    }

    private Object uploadDeviceInformation(StandInServer.Call call) throws JSONException {
        JSONObject refused = refused(call, "imsi");
        if (refused != null) {
            return refused;
        }
        deviceInformation.put(call.input.getString("imsi"), call.input);
        return StandInServer.ok();
    }

    private Object updateLocateStatus(StandInServer.Call call) throws JSONException {
        JSONObject refused = refused(call, "HardwareKey", "LocateStatus");
        if (refused != null) {
            return refused;
        }
        locateStatuses.computeIfAbsent(call.input.getString("HardwareKey"), k -> new CopyOnWriteArrayList<>())
                .add(call.input.getInt("LocateStatus"));
        return StandInServer.ok();
    }

    private Object insertReservedNavi(StandInServer.Call call) throws JSONException {
        JSONObject refused = refused(call, "HardwareKey", "PoiName");
        if (refused != null) {
            return refused;
        }
        JSONObject in = call.input;
        add(new JSONObject()
                .put("HardwareKey", in.getString("HardwareKey")).put("Name", in.getString("PoiName"))
                .put("Lat", in.optInt("Lat")).put("Lon", in.optInt("Lon"))
                .put("city", in.optString("city")).put("town", in.optString("town"))
                .put("address", in.optString("address")).put("ubcode", in.optString("ubcode"))
                .put("favType", in.optInt("favType")));
        return StandInServer.ok();
    }

    private Object getReservedNavi(StandInServer.Call call) throws JSONException {
        JSONObject refused = refused(call, "HardwareKey");
        if (refused != null) {
            return refused;
        }
        List<JSONObject> rows = reservedNavis.getOrDefault(call.input.getString("HardwareKey"), new ArrayList<>());
        return StandInServer.ok(new JSONArray(rows));
    }

    private Object removeAllReservedNavi(StandInServer.Call call) throws JSONException {
        JSONObject refused = refused(call, "HardwareKey");
        if (refused != null) {
            return refused;
        }
        reservedNavis.remove(call.input.getString("HardwareKey"));
        return StandInServer.ok();
    }
}
