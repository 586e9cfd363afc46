package com.tortafen.stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Set;

/**
 * Stands in for the market API's price trial ({@code PreCalculatePrice}): what an old customer
 * pays to renew, worked out for the device (HardwareKey) from the store items of
 * stubs/data/telematics.json and what the device has bought (TelematicsActions' paid items). A
 * device that holds a platform plan pays nothing more (0); any other pays the renewal item's
 * price. The market's other actions (store list, vouchers, orders) are TelematicsActions'.
 */
public class MarketActions {

    private static final int TYPE_PLATFORM_MONTH_RENT = 8;
    private static final int TYPE_PLATFORM_YEAR_RENT = 9;
    private static final int TYPE_OLD_CUSTOMER_RENEWAL = 12;

    private final StandInServer mServer;
    private final JSONArray mCatalogue;

    private MarketActions(StandInServer server) throws IOException, JSONException {
        mServer = server;
        mCatalogue = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/telematics.json")), StandardCharsets.UTF_8))
                .getJSONArray("store");
    }

    static void register(StandInServer server) {
        MarketActions state;
        try {
            state = new MarketActions(server);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
        server.on("PreCalculatePrice", state::preCalculatePrice);
    }

    private Object preCalculatePrice(StandInServer.Call call) throws JSONException {
        if (call.account() == null) return StandInServer.fail(-2, "Pass code error");
        String hardwareKey = call.input.optString("HardwareKey");
        if (hardwareKey.isEmpty()) return StandInServer.fail(-5, "Parameter lost: HardwareKey");
        TelematicsActions market = TelematicsActions.of(mServer);
        Set<Integer> bought = market == null ? Collections.emptySet()
                : market.paid.getOrDefault(hardwareKey, Collections.emptySet());
        JSONObject renewal = null;
        for (int i = 0; i < mCatalogue.length(); i++) {
            JSONObject item = mCatalogue.getJSONObject(i);
            int type = item.optInt("Type");
            if ((type == TYPE_PLATFORM_MONTH_RENT || type == TYPE_PLATFORM_YEAR_RENT) && bought.contains(item.optInt("Mid"))) {
                return StandInServer.ok(new JSONObject().put("status", 1).put("price", 0)
                        .put("message", "您的服務方案仍在有效期間\\n無需續約"));
            }
            if (type == TYPE_OLD_CUSTOMER_RENEWAL) {
                renewal = item;
            }
        }
        if (renewal == null) return StandInServer.fail(-2, "No renewal plan");
        int price = renewal.optInt("PayPrice");
        return StandInServer.ok(new JSONObject().put("status", 1).put("price", price)
                .put("message", String.format("舊客戶續約：%s\\n試算價格 NT$ %d（%d 天）",
                        renewal.optString("Modename", renewal.optString("PlusName")), price, renewal.optInt("UseDays"))));
    }
}
