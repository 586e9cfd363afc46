package com.tortafen.stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stands in for the account API's {@code UpdateUserCarInformation}, which the member-service hub's
 * car profile calls: it keeps the unit's car in {@link AccountActions#cars}, where
 * {@code GetCarInformation} then finds it. It also publishes the car news of stubs/data/hub.json
 * into {@link TelematicsActions#news}, which {@code GetCarNews} serves. The hub's other actions
 * are AccountActions' and TelematicsActions'.
 */
public class HubActions {

    static void register(StandInServer server) {
        AccountActions account = AccountActions.of(server);
        try {
            JSONArray news = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/hub.json")), StandardCharsets.UTF_8)).getJSONArray("news");
            for (int i = 0; i < news.length(); i++) {
                TelematicsActions.of(server).news.add(news.getJSONObject(i));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
        server.on("UpdateUserCarInformation", call -> updateUserCarInformation(account, call));
    }

    private static Object updateUserCarInformation(AccountActions account, StandInServer.Call call) throws JSONException {
        if (call.account() == null) return StandInServer.fail(-2, "Pass code error");
        String hardwareKey = call.input.optString("hardwarekey");
        if (hardwareKey.isEmpty()) return StandInServer.fail(-5, "Parameter lost: hardwarekey");
        JSONObject car = new JSONObject();
        for (String key : new String[]{"Brand", "Model", "ManufactureYear", "VehicleLicense"}) {
            car.put(key, call.input.optString(key));
        }
        account.cars.put(hardwareKey, car);
        return StandInServer.ok(new JSONObject(car.toString()).put("HardwareKey", hardwareKey));
    }
}
