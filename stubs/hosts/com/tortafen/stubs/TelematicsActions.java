package com.tortafen.stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the telematics API's actions the app calls (lib.telematics.web.WebAgent): the store
 * items and what a device bought of them ({@code GetPlusStoreBasicService}), vouchers
 * ({@code UseProjectVoucher}: a valid voucher grants its plan to the unit), the member's payment
 * setting ({@code GetUserPayment}, {@code CreateUserPayment}), order history
 * ({@code GetOrderMainByHardwarekey}: these orders and the store's paid ones), car news
 * ({@code GetCarNews}), road assistance ({@code GetRoadAssistance}) and the terms
 * ({@code PrivacyAndTermsCheck}, {@code PrivacyAndTermsAgree}, {@code AdTermsAgree}). The
 * catalogue, rescue lists and terms come from stubs/data/telematics.json; the rest is kept in
 * memory. Nothing is bought here: every item stays unpaid unless a test adds the device to
 * {@link #paid}, has the store approve its purchase, or hands out a voucher. A bought item's
 * {@code autoRenewing} is that of the store's order for it. A pass code the server did not hand
 * out is refused (-2), except by the terms answers, which also take the device IMEI the account
 * layer sends when it has no pass code.
 */
public class TelematicsActions {

    private static final Map<StandInServer, TelematicsActions> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    private final JSONObject mData;
    /** HardwareKey -> Mids bought (only a test puts anything here). */
    public final Map<String, Set<Integer>> paid = new ConcurrentHashMap<>();
    /** Voucher code -> Mid of the plan it grants (only a test hands vouchers out). */
    public final Map<String, Integer> vouchers = new ConcurrentHashMap<>();
    /** Voucher codes used. */
    public final Set<String> usedVouchers = ConcurrentHashMap.newKeySet();
    /** Account ("" for a device) -> payment type chosen. */
    public final Map<String, Integer> payments = new ConcurrentHashMap<>();
    /** HardwareKey -> orders ({SerialNumber, Content, Amount, EpochCreateTime, TrustType, IconURL}). */
    public final Map<String, List<JSONObject>> orders = new ConcurrentHashMap<>();
    /** The news published, in nid order ({nid, title, description, url, urlType, releaseEpochSecs, recipient}). */
    public final List<JSONObject> news = new CopyOnWriteArrayList<>();
    /** DeviceId -> privacy version agreed to. */
    public final Map<String, String> privacyAgreed = new ConcurrentHashMap<>();
    /** DeviceId -> advertising-terms version agreed to. */
    public final Map<String, String> adTermsAgreed = new ConcurrentHashMap<>();

    public static TelematicsActions of(StandInServer server) {
        return STATES.get(server);
    }

    private TelematicsActions() throws IOException, JSONException {
        mData = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/telematics.json")), StandardCharsets.UTF_8));
    }

    static void register(StandInServer server) {
        TelematicsActions state;
        try {
            state = new TelematicsActions();
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
        STATES.put(server, state);
        server.on("GetPlusStoreBasicService", state::getPlusStoreBasicService);
        server.on("UseProjectVoucher", state::useProjectVoucher);
        server.on("GetUserPayment", state::getUserPayment);
        server.on("CreateUserPayment", state::createUserPayment);
        server.on("GetOrderMainByHardwarekey", state::getOrders);
        server.on("GetCarNews", state::getCarNews);
        server.on("GetRoadAssistance", state::getRoadAssistance);
        server.on("PrivacyAndTermsCheck", state::privacyAndTermsCheck);
        server.on("PrivacyAndTermsAgree", call -> state.agree(call, "PrivacyVersion", state.privacyAgreed));
        server.on("AdTermsAgree", call -> state.agree(call, "AdTermsVersion", state.adTermsAgreed));
    }

    /** The member the pass code was handed to, or null (then the call is refused). */
    private static String member(StandInServer.Call call) {
        return call.account();
    }

    private static JSONObject refused() throws JSONException {
        return StandInServer.fail(-2, "Pass code error");
    }

    private Object getPlusStoreBasicService(StandInServer.Call call) throws JSONException {
        if (member(call) == null) return refused();
        String hardwareKey = call.input.optString("HardwareKey");
        if (hardwareKey.isEmpty()) return StandInServer.fail(-5, "Parameter lost: HardwareKey");
        Set<Integer> bought = paid.getOrDefault(hardwareKey, Collections.emptySet());
        List<JSONObject> storeOrders = StoreActions.of(call.server).orders;
        JSONArray items = new JSONArray();
        JSONArray store = mData.getJSONArray("store");
        for (int i = 0; i < store.length(); i++) {
            JSONObject item = new JSONObject(store.getJSONObject(i).toString());
            // 1 bought, 2 not bought
            item.put("Buyable", bought.contains(item.getInt("Mid")) ? 1 : 2);
            if (bought.contains(item.getInt("Mid"))) {
                // paid until UseDays from now (epoch seconds)
                item.put("LimitTimeEpoch", System.currentTimeMillis() / 1000 + item.optInt("UseDays") * 86400L);
                for (JSONObject order : storeOrders) {
                    if (order.getBoolean("paid") && order.getString("hardwarekey").equals(hardwareKey)
                            && order.getString("productId").equals(item.optString("productId"))) {
                        item.put("autoRenewing", order.getBoolean("autoRenew"));
                    }
                }
            }
            items.put(item);
        }
        return StandInServer.ok(items);
    }

    private Object useProjectVoucher(StandInServer.Call call) throws JSONException {
        if (member(call) == null) return refused();
        String code = call.input.optString("VoucherCode");
        Integer mid = vouchers.get(code);
        if (mid == null) return StandInServer.fail(-2, "Voucher not found");
        if (!usedVouchers.add(code)) return StandInServer.fail(-6, "Voucher already used");
        paid.computeIfAbsent(call.input.optString("HardwareKey"), k -> ConcurrentHashMap.newKeySet()).add(mid);
        return StandInServer.ok();
    }

    private Object getUserPayment(StandInServer.Call call) throws JSONException {
        String member = member(call);
        if (member == null) return refused();
        Integer type = payments.get(member);
        if (type == null) return StandInServer.fail(-2, "No payment set");
        return StandInServer.ok(new JSONObject().put("c_data", type == 1 ? "Credit card" : "Virtual account"));
    }

    private Object createUserPayment(StandInServer.Call call) throws JSONException {
        String member = member(call);
        if (member == null) return refused();
        if (!call.input.has("PaymentType")) return StandInServer.fail(-5, "Parameter lost: PaymentType");
        payments.put(member, call.input.getInt("PaymentType"));
        return StandInServer.ok();
    }

    private Object getOrders(StandInServer.Call call) throws JSONException {
        if (member(call) == null) return refused();
        String hardwareKey = call.input.optString("HardwareKey");
        JSONArray rows = new JSONArray(orders.getOrDefault(hardwareKey, Collections.emptyList()));
        for (JSONObject order : StoreActions.of(call.server).orders) {
            if (order.getBoolean("paid") && order.getString("hardwarekey").equals(hardwareKey)) {
                rows.put(new JSONObject().put("SerialNumber", "").put("Content", order.getString("title"))
                        .put("Amount", order.getInt("amount")).put("EpochCreateTime", order.getLong("created")).put("TrustType", "1"));
            }
        }
        return StandInServer.ok(rows);
    }

    private Object getCarNews(StandInServer.Call call) throws JSONException {
        if (member(call) == null) return refused();
        long after = call.input.optLong("nid");
        JSONArray newer = new JSONArray();
        for (JSONObject item : news) {
            if (item.getLong("nid") > after) newer.put(item);
        }
        return StandInServer.ok(newer);
    }

    private Object getRoadAssistance(StandInServer.Call call) throws JSONException {
        if (member(call) == null) return refused();
        JSONArray list = mData.getJSONObject("rescue").optJSONArray(call.input.optString("TypeName"));
        if (list == null) return StandInServer.fail(-2, "No data");
        return StandInServer.ok(list);
    }

    private Object privacyAndTermsCheck(StandInServer.Call call) throws JSONException {
        if (member(call) == null) return refused();
        String deviceId = call.input.optString("DeviceId");
        if (deviceId.isEmpty()) return StandInServer.fail(-5, "Parameter lost: DeviceId");
        JSONObject terms = mData.getJSONObject("privacy");
        String version = terms.getString("privacyVersion");
        String adVersion = terms.getString("adTermsVersion");
        return StandInServer.ok(new JSONObject()
                .put("needAgree", !version.equals(privacyAgreed.get(deviceId)))
                .put("privacyVersion", version)
                .put("privacyLink", terms.getString("privacyLink"))
                .put("ADneedAgree", !adVersion.equals(adTermsAgreed.get(deviceId)))
                .put("adTermsVersion", adVersion));
    }

    /** Records the device's answer ("1" agrees) to the terms version sent under versionKey. */
    private Object agree(StandInServer.Call call, String versionKey, Map<String, String> agreed) throws JSONException {
        // The terms are answered before any member signs in: the unit sends its IMEI then.
        if (member(call) == null && (call.passCode == null || call.passCode.isEmpty())) return refused();
        String deviceId = call.input.optString("DeviceId");
        if (deviceId.isEmpty()) return StandInServer.fail(-5, "Parameter lost: DeviceId");
        if ("1".equals(call.input.optString("Agree"))) {
            agreed.put(deviceId, call.input.optString(versionKey));
        } else {
            agreed.remove(deviceId);
        }
        return StandInServer.ok();
    }
}
