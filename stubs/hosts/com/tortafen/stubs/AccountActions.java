package com.tortafen.stubs;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the account API's actions the account screens call (account.web.WebAgent): phone
 * registration with an SMS captcha ({@code PhoneRegister}, {@code CheckRegister},
 * {@code resendRegister}), account creation ({@code CreatePhoneAccount_Point}, which also binds
 * the unit to the account), the member profile ({@code getLKUserData}, {@code updatelkuserdata}),
 * the forgotten password ({@code SendForgetPasswordCaptcha}, {@code CheckForgetPasswordCaptcha},
 * {@code ChangeNewPassword}), the unit's binding ({@code CheckHardwareBinding},
 * {@code UnBindingHardware}: bound or not, active or suspended, registered and expiring when)
 * and the car ({@code CarBrandModelList} from stubs/data/account.json,
 * {@code GetCarInformation}), and the KKBOX account handed with the unit ({@code GetKKBOXAccount},
 * from {@link #kkboxAccounts}). Passwords go into {@link StandInServer#accounts}, which GetPass
 * checks. The terms actions are TelematicsActions'. Everything is kept in memory; the captcha
 * "sent by SMS" is in {@link #captchas}. A pass code the server did not hand out is refused (-2),
 * except by the unit's binding actions, which also take the device IMEI the account layer sends
 * when it has no pass code.
 */
public class AccountActions {

    private static final Map<StandInServer, AccountActions> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    private final StandInServer mServer;
    private final JSONObject mData;
    private final Random mRandom = new Random();

    /** The service a unit gets with its registration: a month. */
    public static final long FREE_PERIOD_MILLIS = 30L * 24 * 60 * 60 * 1000;

    /** Phone -> captcha last sent to it. */
    public final Map<String, String> captchas = new ConcurrentHashMap<>();
    /** Phones whose registration captcha was checked, so an account may be created. */
    public final Set<String> verified = ConcurrentHashMap.newKeySet();
    /** Phones whose account is suspended (only a test puts anything here). */
    public final Set<String> suspended = ConcurrentHashMap.newKeySet();
    /** Phone -> profile ({UserId, username, email, birthday, sex, living}). */
    public final Map<String, JSONObject> profiles = new ConcurrentHashMap<>();
    /** HardwareKey -> phone the unit is bound to. */
    public final Map<String, String> bindings = new ConcurrentHashMap<>();
    /** HardwareKey -> when it was first bound (epoch millis); kept when the server frees it. */
    public final Map<String, Long> registeredAt = new ConcurrentHashMap<>();
    /** HardwareKey -> when the service that came with its registration runs out (epoch millis). */
    public final Map<String, Long> expiresAt = new ConcurrentHashMap<>();
    /** HardwareKey -> the car ({Brand, Model, ManufactureYear, VehicleLicense}). */
    public final Map<String, JSONObject> cars = new ConcurrentHashMap<>();
    /** HardwareKey (the unit's IMSI) -> the KKBOX account handed with it ({Account, pwdCode}). */
    public final Map<String, JSONObject> kkboxAccounts = new ConcurrentHashMap<>();

    public static AccountActions of(StandInServer server) {
        return STATES.get(server);
    }

    private AccountActions(StandInServer server) throws IOException, JSONException {
        mServer = server;
        mData = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/account.json")), StandardCharsets.UTF_8));
    }

    static void register(StandInServer server) {
        AccountActions state;
        try {
            state = new AccountActions(server);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
        STATES.put(server, state);
        server.on("PhoneRegister", state::phoneRegister);
        server.on("CheckRegister", state::checkRegister);
        server.on("ResendRegister", state::resendRegister);
        server.on("CreatePhoneAccount_Point", state::createAccount);
        server.on("getLKUserData", state::getUserData);
        server.on("updatelkuserdata", state::updateUserData);
        server.on("SendForgetPasswordCaptcha", state::sendForgetPasswordCaptcha);
        server.on("CheckForgetPasswordCaptcha", state::checkForgetPasswordCaptcha);
        server.on("ChangeNewPassword", state::changeNewPassword);
        server.on("CheckHardwareBinding", state::checkHardwareBinding);
        server.on("UnBindingHardware", state::unBindingHardware);
        server.on("CarBrandModelList", state::carBrandModelList);
        server.on("GetCarInformation", state::getCarInformation);
        server.on("GetKKBOXAccount", state::getKkboxAccount);
    }

    private static JSONObject refused() throws JSONException {
        return StandInServer.fail(-2, "Pass code error");
    }

    /** The call comes from the unit: with a pass code handed out, or with its IMEI. */
    private static boolean fromUnit(StandInServer.Call call) {
        return call.account() != null || (call.passCode != null && !call.passCode.isEmpty());
    }

    private String sendCaptcha(String phone) {
        String captcha = String.format("%04d", mRandom.nextInt(10000));
        captchas.put(phone, captcha);
        return captcha;
    }

    private boolean captchaMatches(StandInServer.Call call) {
        String sent = captchas.get(call.input.optString("account"));
        return sent != null && sent.equals(call.input.optString("captcha"));
    }

    private static String decode(String base64) {
        return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
    }

    /**
     * 1: captcha sent; -4001: one was sent already (the same stays valid); -4002: already checked;
     * -4003: the phone has an account (log in); -4015: the account is suspended; -200: the unit
     * is bound to another account.
     */
    private Object phoneRegister(StandInServer.Call call) throws JSONException {
        if (call.account() == null) return refused();
        String phone = call.input.optString("account");
        String hardwareKey = call.input.optString("HardwareKey");
        if (!phone.matches("09\\d{8}")) return StandInServer.fail(-4004, "手機號碼格式錯誤");
        if (suspended.contains(phone)) return StandInServer.fail(-4015, "此帳號已停用，請聯絡客服");
        String boundTo = bindings.get(hardwareKey);
        if (boundTo != null && !boundTo.equals(phone)) return StandInServer.fail(-200, "此裝置已綁定其他帳號");
        if (mServer.accounts.containsKey(phone)) return StandInServer.fail(-4003, "此手機號碼已註冊，請登入");
        if (verified.contains(phone)) return StandInServer.fail(-4002, "手機號碼已驗證，請填寫會員資料");
        if (captchas.containsKey(phone)) return StandInServer.fail(-4001, "驗證碼已發送，請輸入簡訊中的驗證碼");
        sendCaptcha(phone);
        return StandInServer.ok().put("output_msg", "驗證碼已發送");
    }

    private Object checkRegister(StandInServer.Call call) throws JSONException {
        if (call.account() == null) return refused();
        if (!captchaMatches(call)) return StandInServer.fail(-4005, "驗證碼錯誤");
        String phone = call.input.optString("account");
        captchas.remove(phone);
        verified.add(phone);
        return StandInServer.ok(new JSONObject().put("localkingMember", mServer.accounts.containsKey(phone)));
    }

    private Object resendRegister(StandInServer.Call call) throws JSONException {
        if (call.account() == null) return refused();
        String phone = call.input.optString("account");
        if (!captchas.containsKey(phone)) return StandInServer.fail(-4006, "請先輸入手機號碼");
        sendCaptcha(phone);
        return StandInServer.ok();
    }

    /**
     * Creates the account of a checked phone, or updates the account whose password is given;
     * either way the unit is bound to it and the car stored. isInitial: the unit was bound to no
     * one before.
     */
    private Object createAccount(StandInServer.Call call) throws JSONException {
        if (call.account() == null) return refused();
        JSONObject in = call.input;
        String phone = in.optString("account");
        String password = decode(in.optString("password"));
        String hardwareKey = in.optString("hardwarekey");
        String existing = mServer.accounts.get(phone);
        String action;
        if (existing != null) {
            if (!existing.equals(password)) return StandInServer.fail(-4, "帳號或密碼錯誤");
            action = "update";
        } else if (verified.remove(phone)) {
            if (!password.matches("[A-Za-z0-9]{6,20}")) return StandInServer.fail(-4011, "密碼格式錯誤");
            mServer.accounts.put(phone, password);
            action = "create";
        } else {
            return StandInServer.fail(-4009, "手機號碼尚未驗證");
        }
        JSONObject profile = profiles.computeIfAbsent(phone, p -> new JSONObject());
        profile.put("UserId", profile.optInt("UserId", profiles.size()));
        for (String key : new String[]{"username", "birthday", "sex", "email", "living"}) {
            profile.put(key, in.optString(key));
        }
        if (!in.optString("carbrands").isEmpty()) {
            cars.put(hardwareKey, new JSONObject()
                    .put("Brand", in.optString("carbrands"))
                    .put("Model", in.optString("cartype"))
                    .put("ManufactureYear", in.optString("caryear"))
                    .put("VehicleLicense", in.optString("VehicleLicense")));
        }
        boolean isInitial = bind(hardwareKey, phone);
        return StandInServer.ok(new JSONObject().put("action", action).put("binding", hardwareKey).put("isInitial", isInitial));
    }

    /**
     * Binds the unit to the member; the first binding registers it, with the month of service
     * that comes with the unit. True when the unit was bound to no one before.
     */
    public boolean bind(String hardwareKey, String phone) {
        if (registeredAt.putIfAbsent(hardwareKey, System.currentTimeMillis()) == null) {
            expiresAt.put(hardwareKey, registeredAt.get(hardwareKey) + FREE_PERIOD_MILLIS);
        }
        return bindings.put(hardwareKey, phone) == null;
    }

    /** The profile of the member the pass code was handed to, or null. */
    private JSONObject profile(StandInServer.Call call) throws JSONException {
        String phone = call.account();
        if (phone == null || !mServer.accounts.containsKey(phone)) return null;
        JSONObject profile = profiles.get(phone);
        if (profile == null) {
            profile = new JSONObject().put("UserId", profiles.size() + 1);
            profiles.put(phone, profile);
        }
        return profile;
    }

    private Object getUserData(StandInServer.Call call) throws JSONException {
        JSONObject profile = profile(call);
        if (profile == null) return refused();
        return StandInServer.ok(new JSONObject()
                .put("username", profile.optString("username"))
                .put("userimage", "")
                .put("email", profile.optString("email"))
                .put("birthday", profile.optString("birthday"))
                .put("sex", profile.optString("sex"))
                .put("living", profile.optString("living"))
                .put("score", 0));
    }

    private Object updateUserData(StandInServer.Call call) throws JSONException {
        JSONObject profile = profile(call);
        if (profile == null) return refused();
        for (String key : new String[]{"username", "birthday", "sex", "email", "living"}) {
            profile.put(key, call.input.optString(key));
        }
        return StandInServer.ok();
    }

    private Object sendForgetPasswordCaptcha(StandInServer.Call call) throws JSONException {
        if (call.account() == null) return refused();
        String phone = call.input.optString("account");
        if (!mServer.accounts.containsKey(phone)) return StandInServer.fail(-4007, "此手機號碼尚未註冊");
        sendCaptcha(phone);
        return StandInServer.ok();
    }

    private Object checkForgetPasswordCaptcha(StandInServer.Call call) throws JSONException {
        if (call.account() == null) return refused();
        return captchaMatches(call) ? StandInServer.ok() : StandInServer.fail(-4005, "驗證碼錯誤");
    }

    /** The captcha checked before must still match; the new password is then the one that works. */
    private Object changeNewPassword(StandInServer.Call call) throws JSONException {
        if (call.account() == null) return refused();
        if (!captchaMatches(call)) return StandInServer.fail(-4005, "驗證碼錯誤");
        String phone = call.input.optString("account");
        String password = decode(call.input.optString("password"));
        if (!password.matches("[A-Za-z0-9]{6,20}")) return StandInServer.fail(-4011, "密碼格式錯誤");
        captchas.remove(phone);
        mServer.accounts.put(phone, password);
        return StandInServer.ok();
    }

    /**
     * status 1: bound (to the member or not, active unless suspended, with its register and expiry
     * times); 2: registered once but freed since; 0: never registered.
     */
    private Object checkHardwareBinding(StandInServer.Call call) throws JSONException {
        if (!fromUnit(call)) return refused();
        String hardwareKey = call.input.optString("HardwareKey");
        String phone = bindings.get(hardwareKey);
        if (phone == null) return StandInServer.ok(new JSONObject().put("status", registeredAt.containsKey(hardwareKey) ? 2 : 0));
        long expiry = expiresAt.getOrDefault(hardwareKey, 0L);
        return StandInServer.ok(new JSONObject()
                .put("status", 1)
                .put("isOwner", phone.equals(call.account()))
                .put("isActive", !suspended.contains(phone))
                .put("isExpired", expiry <= System.currentTimeMillis())
                .put("UserId", profiles.getOrDefault(phone, new JSONObject()).optInt("UserId"))
                .put("registerTimeMillis", registeredAt.getOrDefault(hardwareKey, 0L))
                .put("expiryTimeMillis", expiry));
    }

    private Object unBindingHardware(StandInServer.Call call) throws JSONException {
        if (!fromUnit(call)) return refused();
        String hardwareKey = call.input.optString("HardwareKey");
        boolean unbound = bindings.remove(hardwareKey) != null;
        cars.remove(hardwareKey);
        return StandInServer.ok(new JSONObject().put("unbinding", unbound));
    }

    private Object carBrandModelList(StandInServer.Call call) throws JSONException {
        if (call.account() == null) return refused();
        return StandInServer.ok(new JSONObject().put("brands", mData.getJSONArray("brands")));
    }

    private Object getCarInformation(StandInServer.Call call) throws JSONException {
        if (call.account() == null) return refused();
        String hardwareKey = call.input.optString("HardwareKey");
        JSONObject car = cars.get(hardwareKey);
        if (car == null) return StandInServer.fail(-4010, "查無車輛資料");
        String phone = bindings.get(hardwareKey);
        return StandInServer.ok(new JSONObject(car.toString())
                .put("HardwareKey", hardwareKey)
                .put("UserId", phone == null ? 0 : profiles.getOrDefault(phone, new JSONObject()).optInt("UserId")));
    }

    /** The KKBOX account held for the unit, received (1); -4016 when none is held for it. */
    private Object getKkboxAccount(StandInServer.Call call) throws JSONException {
        if (call.account() == null) return refused();
        JSONObject account = kkboxAccounts.get(call.input.optString("HardwareKey"));
        if (account == null) return StandInServer.fail(-4016, "此裝置沒有KKBOX帳號");
        return StandInServer.ok(new JSONObject(account.toString()).put("receive", 1));
    }
}
