package com.tortafen.stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the store (billing) API the store SDK calls (localking.store.web.WebAgent):
 * billing support, product details, card, buyer and invoice settings, purchases, consuming and
 * auto-renew. The products are the store items of stubs/data/telematics.json (an app's items are
 * those with its PackageName, the maker's own services have none); types 3, 4, 8, 9 are
 * subscriptions. Everything else is kept in memory per device (hardware key).
 * <p>
 * The card arrives encrypted with the app's public key; the stand-in holds no private key, so it
 * keeps the encrypted card as it came and answers only that a card is stored. No bank stands
 * behind it: an order is unpaid (code 0) unless a test has called {@link #approvePayments} for the
 * device. No purchase is signed, so the app's signature check refuses every listed purchase. A
 * pass code the server did not hand out is refused (-2).
 */
public class StoreActions {

    private static final Map<StandInServer, StoreActions> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    private final StandInServer mServer;
    private final JSONArray mCatalogue;
    /** HardwareKey -> encrypted card as sent by VerifyCredit2. */
    public final Map<String, String> cards = new ConcurrentHashMap<>();
    /** HardwareKey -> buyer and invoice settings as sent by VerifyBuyerSetting. */
    public final Map<String, JSONObject> invoices = new ConcurrentHashMap<>();
    /** HardwareKey -> virtual account {vrBank, vrAccount, vrBalance}. */
    public final Map<String, JSONObject> virtualAccounts = new ConcurrentHashMap<>();
    /** Every order received, paid or not ({orderId, hardwarekey, packageName, productId, title, amount, created, paid, consumed, autoRenew}). */
    public final List<JSONObject> orders = new CopyOnWriteArrayList<>();
    /** Devices whose orders the bank approves; only a test adds to it. */
    private final Set<String> mApproved = Collections.newSetFromMap(new ConcurrentHashMap<>());

    public static StoreActions of(StandInServer server) {
        return STATES.get(server);
    }

    /** From now on, the bank approves (pays) the orders of this device. */
    public void approvePayments(String hardwarekey) {
        mApproved.add(hardwarekey);
    }

    private StoreActions(StandInServer server) throws IOException, JSONException {
        mServer = server;
        mCatalogue = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/telematics.json")), StandardCharsets.UTF_8))
                .getJSONArray("store");
    }

    static void register(StandInServer server) {
        StoreActions state;
        try {
            state = new StoreActions(server);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
        STATES.put(server, state);
        server.on("isBillingSupported", call -> state.answer(call, state::isBillingSupported));
        server.on("GetSkuDetails", call -> state.answer(call, state::getSkuDetails));
        server.on("IsExistCardUser", call -> state.answer(call, state::isExistCardUser));
        server.on("VerifyCredit2", call -> state.answer(call, state::verifyCredit));
        server.on("IsExistInvoice", call -> state.answer(call, state::isExistInvoice));
        server.on("VerifyBuyerSetting", call -> state.answer(call, state::verifyBuyerSetting));
        server.on("ResetPaySetting", call -> state.answer(call, state::resetPaySetting));
        server.on("IsExistVirtualCard", call -> state.answer(call, state::isExistVirtualCard));
        server.on("ShowVirtualAccount", call -> state.answer(call, state::showVirtualAccount));
        server.on("GetBuyIntent2", call -> state.answer(call, state::getBuyIntent));
        server.on("GetPurchases", call -> state.answer(call, state::getPurchases));
        server.on("ConsumePurchase", call -> state.answer(call, state::consumePurchase));
        server.on("PlusOrderAutoRenewOff", call -> state.answer(call, state::plusOrderAutoRenewOff));
    }

    /** Refuses calls without a pass code handed out by the server. */
    private Object answer(StandInServer.Call call, StandInServer.Action action) throws Exception {
        if (call.account() == null) {
            return StandInServer.fail(-2, "PassCode錯誤");
        }
        return action.answer(call);
    }

    private static JSONObject answer(int code, String msg, JSONObject row) throws JSONException {
        return new JSONObject().put("output_code", code).put("output_msg", msg)
                .put("output_data", new JSONArray().put(row));
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** The products of an app ("" = the maker's own services). */
    private List<JSONObject> products(String packageName) {
        List<JSONObject> list = new CopyOnWriteArrayList<>();
        for (int i = 0; i < mCatalogue.length(); i++) {
            JSONObject item = mCatalogue.optJSONObject(i);
            if (item.optString("PackageName", "").equals(packageName == null ? "" : packageName)) {
                list.add(item);
            }
        }
        return list;
    }

    private JSONObject product(String packageName, String productId) {
        for (JSONObject item : products(packageName)) {
            if (item.optString("productId").equals(productId)) {
                return item;
            }
        }
        return null;
    }

    private static boolean isSubscription(JSONObject item) {
        int type = item.optInt("Type");
        return type == 3 || type == 4 || type == 8 || type == 9;
    }

    private static Set<String> ids(JSONObject input) {
        Set<String> ids = new HashSet<>();
        JSONArray list = input.optJSONArray("productIds");
        for (int i = 0; list != null && i < list.length(); i++) {
            ids.add(list.optString(i));
        }
        return ids;
    }

    private Object isBillingSupported(StandInServer.Call call) throws JSONException {
        boolean supported = !products(call.input.optString("packageName")).isEmpty();
        return answer(1, supported ? "" : "此應用程式未開放購買", new JSONObject().put("billingSupported", supported));
    }

    private Object getSkuDetails(StandInServer.Call call) throws JSONException {
        List<JSONObject> items = products(call.input.optString("packageName"));
        if (items.isEmpty()) {
            return StandInServer.fail(-1, "PackageName錯誤");
        }
        Set<String> wanted = ids(call.input);
        JSONArray rows = new JSONArray();
        for (JSONObject item : items) {
            if (!wanted.isEmpty() && !wanted.contains(item.optString("productId"))) {
                continue;
            }
            int raw = item.optInt("RawPrice");
            int pay = item.optInt("PayPrice");
            rows.put(new JSONObject()
                    .put("productId", item.optString("productId"))
                    .put("type", isSubscription(item) ? "subs" : "inapp")
                    .put("title", item.optString("PlusName"))
                    .put("price", String.valueOf(pay))
                    .put("priceInt", pay)
                    .put("discount", raw > pay ? "原價 $" + raw : ""));
        }
        return StandInServer.ok(rows);
    }

    /** The stored buyer and invoice settings of a device, with the card's state. */
    private JSONObject cardUser(String hardwarekey) throws JSONException {
        JSONObject invoice = invoices.get(hardwarekey);
        JSONObject user = invoice == null ? new JSONObject() : new JSONObject(invoice.toString());
        user.remove("hardwarekey");
        if (cards.containsKey(hardwarekey)) {
            user.put("cardtype", "").put("cardmsg", "已儲存信用卡");
        }
        return user;
    }

    private Object isExistCardUser(StandInServer.Call call) throws JSONException {
        String hardwarekey = call.input.optString("hardwarekey");
        if (!cards.containsKey(hardwarekey)) {
            return StandInServer.fail(-9, "查無信用卡資料");
        }
        return StandInServer.ok(cardUser(hardwarekey));
    }

    /** Keeps the encrypted card; it must be the Base64 of one 2048-bit RSA block. */
    private Object verifyCredit(StandInServer.Call call) throws JSONException {
        String hardwarekey = call.input.optString("hardwarekey");
        String credit = call.input.optString("credit");
        if (empty(hardwarekey) || empty(credit)) {
            return StandInServer.fail(-5, "參數遺失");
        }
        byte[] block;
        try {
            block = Base64.getDecoder().decode(credit);
        } catch (IllegalArgumentException e) {
            block = new byte[0];
        }
        if (block.length != 256) {
            return StandInServer.fail(-101, "無法取得信用卡資料");
        }
        cards.put(hardwarekey, credit);
        return StandInServer.ok();
    }

    private Object isExistInvoice(StandInServer.Call call) throws JSONException {
        String hardwarekey = call.input.optString("hardwarekey");
        if (!invoices.containsKey(hardwarekey)) {
            return StandInServer.fail(-9, "查無發票資料");
        }
        return StandInServer.ok(cardUser(hardwarekey));
    }

    /** Checks the invoice setting of its formula (1 member carrier, 2 certificate, 3 mobile barcode, 4 donation, 5 company). */
    private Object verifyBuyerSetting(StandInServer.Call call) throws JSONException {
        JSONObject in = call.input;
        String hardwarekey = in.optString("hardwarekey");
        if (empty(hardwarekey)) {
            return StandInServer.fail(-5, "參數遺失");
        }
        if (empty(in.optString("email"))) {
            return StandInServer.fail(-1, "電子郵件不可空白");
        }
        switch (in.optInt("formula", -1)) {
            case 1:
                break;
            case 2:
                if (empty(in.optString("citizenDigitalCertificate"))) {
                    return StandInServer.fail(-1, "自然人憑證不可空白");
                }
                break;
            case 3:
                if (!in.optString("phoneBarCode").matches("/[0-9A-Z.+\\-]{7}")) {
                    return StandInServer.fail(-1, "手機條碼格式錯誤");
                }
                break;
            case 4:
                if (!in.optString("lovecode").matches("\\d{3,7}")) {
                    return StandInServer.fail(-1, "愛心碼格式錯誤");
                }
                break;
            case 5:
                if (!in.optString("companyNo").matches("\\d{8}") || empty(in.optString("company"))) {
                    return StandInServer.fail(-1, "統一編號或公司抬頭錯誤");
                }
                break;
            default:
                return StandInServer.fail(-1, "發票類型錯誤");
        }
        invoices.put(hardwarekey, new JSONObject(in.toString()));
        return StandInServer.ok();
    }

    /** chsType 1 clears the card, 2 the card and the invoice settings. */
    private Object resetPaySetting(StandInServer.Call call) throws JSONException {
        String hardwarekey = call.input.optString("hardwarekey");
        int type = call.input.optInt("chsType");
        if (type != 1 && type != 2) {
            return StandInServer.fail(-1, "參數格式錯誤");
        }
        cards.remove(hardwarekey);
        if (type == 2) {
            invoices.remove(hardwarekey);
        }
        return StandInServer.ok();
    }

    private Object isExistVirtualCard(StandInServer.Call call) throws JSONException {
        String hardwarekey = call.input.optString("hardwarekey");
        if (!virtualAccounts.containsKey(hardwarekey)) {
            return StandInServer.fail(-9, "查無虛擬帳號");
        }
        return StandInServer.ok(cardUser(hardwarekey));
    }

    private Object showVirtualAccount(StandInServer.Call call) throws JSONException {
        JSONObject account = virtualAccounts.get(call.input.optString("hardwarekey"));
        return account == null ? StandInServer.fail(-9, "查無虛擬帳號") : StandInServer.ok(account);
    }

    /** Takes the order; it is paid only for a device a test approved, and only by card on file. */
    private Object getBuyIntent(StandInServer.Call call) throws JSONException {
        JSONObject in = call.input;
        String hardwarekey = in.optString("hardwarekey");
        JSONObject item = product(in.optString("packageName"), in.optString("productId"));
        if (item == null) {
            return StandInServer.fail(-1, "查無此商品");
        }
        if (in.optInt("amount") != item.optInt("PayPrice")) {
            return StandInServer.fail(-1, "金額錯誤");
        }
        int payType = in.optInt("payType");
        if (payType == 1 ? !cards.containsKey(hardwarekey) : !virtualAccounts.containsKey(hardwarekey)) {
            return StandInServer.fail(-9, "查無付款資料");
        }
        boolean paid = mApproved.contains(hardwarekey);
        JSONObject order = new JSONObject()
                .put("orderId", UUID.randomUUID().toString())
                .put("hardwarekey", hardwarekey)
                .put("packageName", in.optString("packageName"))
                .put("productId", item.optString("productId"))
                .put("title", item.optString("Modename"))
                .put("amount", in.optInt("amount"))
                .put("created", System.currentTimeMillis() / 1000)
                .put("paid", paid)
                .put("consumed", false)
                .put("autoRenew", paid && isSubscription(item));
        orders.add(order);
        if (!paid) {
            return answer(0, "付款未完成：銀行未授權此筆交易", new JSONObject().put("orderId", order.getString("orderId")).put("bankResponse", "declined"));
        }
        TelematicsActions market = TelematicsActions.of(mServer);
        if (market != null) {
            market.paid.computeIfAbsent(hardwarekey, k -> ConcurrentHashMap.newKeySet()).add(item.optInt("Mid"));
        }
        return StandInServer.ok(new JSONObject().put("orderId", order.getString("orderId")).put("bankResponse", "approved"));
    }

    /** The device's paid, unused items among the products asked for. No signature: none verifies. */
    private Object getPurchases(StandInServer.Call call) throws JSONException {
        String hardwarekey = call.input.optString("hardwarekey");
        String packageName = call.input.optString("packageName");
        Set<String> wanted = ids(call.input);
        JSONArray rows = new JSONArray();
        for (JSONObject order : orders) {
            if (order.getBoolean("paid") && !order.getBoolean("consumed")
                    && order.getString("hardwarekey").equals(hardwarekey)
                    && order.getString("packageName").equals(packageName)
                    && (wanted.isEmpty() || wanted.contains(order.getString("productId")))) {
                rows.put(new JSONObject().put("productId", order.getString("productId"))
                        .put("orderId", order.getString("orderId")).put("hardwareKey", hardwarekey).put("signature", ""));
            }
        }
        return StandInServer.ok(rows);
    }

    private Object consumePurchase(StandInServer.Call call) throws JSONException {
        String hardwarekey = call.input.optString("hardwarekey");
        String productId = call.input.optString("productId");
        for (JSONObject order : orders) {
            if (order.getBoolean("paid") && !order.getBoolean("consumed")
                    && order.getString("hardwarekey").equals(hardwarekey) && order.getString("productId").equals(productId)) {
                order.put("consumed", true);
                return StandInServer.ok(new JSONObject().put("consumed", true));
            }
        }
        return StandInServer.ok(new JSONObject().put("consumed", false));
    }

    /** Sets auto-renew on the device's paid subscriptions among the products; -7 when it has none. */
    private Object plusOrderAutoRenewOff(StandInServer.Call call) throws JSONException {
        String hardwarekey = call.input.optString("hardwarekey");
        Set<String> wanted = ids(call.input);
        boolean renew = call.input.optInt("autoRenew") == 1;
        boolean found = false;
        for (JSONObject order : orders) {
            JSONObject item = product(order.getString("packageName"), order.getString("productId"));
            if (order.getBoolean("paid") && order.getString("hardwarekey").equals(hardwarekey)
                    && wanted.contains(order.getString("productId")) && item != null && isSubscription(item)) {
                order.put("autoRenew", renew);
                found = true;
            }
        }
        return found ? StandInServer.ok() : StandInServer.fail(-7, "查無用戶資料");
    }
}
