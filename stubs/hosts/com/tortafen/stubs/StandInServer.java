package com.tortafen.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tortafen.api.web.WebServiceApi;
import com.tortafen.lib.telematics.utility.encode.TokenEncode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Stands in for the maker's web servers (account, telematics, the app's own API, store, TMC
 * upload, traffic monitor, ...): one in-memory HTTP server on a free loopback port.
 *
 * <p>{@link #start()} starts it and sets the one server setting (system property
 * {@link WebServiceApi#SERVER_PROPERTY}), so each layer's URL {@code https://host/path/Action}
 * arrives here as {@code /host/path/Action}. Requests are dispatched by the action (the last path
 * segment, case-insensitive). The envelope the agents use: POST
 * {@code {"input_code": passCode, "input_datas":[{...}]}} answered by
 * {@code {"output_code":1,"output_msg":"","output_data":[...]}}. {@code GetPass} hands out pass
 * codes; {@link Call#account()} tells which account a pass code was handed to.
 *
 * <p>To add actions: write {@code stubs/hosts/com/tortafen/stubs/<Area>Actions.java} with
 * {@code static void register(StandInServer server)} calling {@code server.on("ActionName", call ->
 * ...)} for each action, answering from {@code call.input} and the server's state with
 * {@link #ok(Object...)} / {@link #fail(int, String)} (or a String sent as is), and add one line
 * {@code <Area>Actions.register(this);} in {@link #registerActions()}. Keep an area's own state in
 * its Actions file (per server instance, e.g. a map created in register).
 *
 * <p>Alone: {@code mvn -o exec:java -Dexec.classpathScope=test
 * -Dexec.mainClass=com.tortafen.stubs.StandInServer -Dexec.args=8080}.
 */
public class StandInServer {

    public interface Action {
        /** Returns the whole answer: a JSONObject (see ok/fail) or a String sent as is. */
        Object answer(Call call) throws Exception;
    }

    /** One request as the server received it. */
    public static final class Call {
        public final StandInServer server;
        /** The action as sent (last path segment). */
        public final String action;
        public final String query;
        /** input_code of the envelope, or null. */
        public final String passCode;
        /** input_datas[0] of the envelope (an empty object when absent). */
        public final JSONObject input;

        Call(StandInServer server, String action, String query, String body) {
            this.server = server;
            this.action = action;
            this.query = query;
            JSONObject parsed = null;
            try {
                parsed = new JSONObject(body);
            } catch (JSONException e) {
                // not an envelope
            }
            this.passCode = parsed == null ? null : parsed.optString("input_code", null);
            JSONArray datas = parsed == null ? null : parsed.optJSONArray("input_datas");
            JSONObject first = datas == null ? null : datas.optJSONObject(0);
            this.input = first != null ? first : new JSONObject();
        }

        /** The account the pass code was handed to ("" for a device pass code), or null if unknown. */
        public String account() {
            return passCode == null ? null : server.passCodes.get(passCode);
        }
    }

    /** Pass code -> account it was handed to ("" when handed to a device). */
    public final Map<String, String> passCodes = new ConcurrentHashMap<>();
    /** Phone account -> password as the user types it. GetPass checks phone logins against it. */
    public final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** Actions received, in order. */
    public final List<String> received = new CopyOnWriteArrayList<>();

    private final Map<String, Action> actions = new ConcurrentHashMap<>();
    private final HttpServer http;

    /** Each area registers its actions here, one line each. */
    private void registerActions() {
        on("GetPass", this::getPass);
        WidgetActions.register(this);
        TelematicsActions.register(this);
        StoreActions.register(this);
        VersionActions.register(this);
        InfoActions.register(this);
        AccountActions.register(this);
        HubActions.register(this);
        MarketActions.register(this);
        TrafficActions.register(this);
    }

    /** Starts a new server on a free loopback port and points the server setting at it. */
    public static StandInServer start() throws IOException {
        return start(0);
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        System.setProperty(WebServiceApi.SERVER_PROPERTY, server.url());
        return server;
    }

    private StandInServer(int port) throws IOException {
        registerActions();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        http.start();
    }

    /** Base URL, e.g. http://127.0.0.1:41234/ */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /**
     * Stops the server. The server setting keeps naming it: what the app still has running after
     * a test or a run is refused on loopback at once, and never goes to the code's own hosts.
     */
    public void stop() {
        http.stop(0);
    }

    public void on(String action, Action handler) {
        actions.put(action.toLowerCase(Locale.ROOT), handler);
    }

    /**
     * Success envelope; each row (JSONObject, Map, ...) becomes an element of output_data, or a
     * single JSONArray is output_data itself.
     */
    public static JSONObject ok(Object... rows) throws JSONException {
        if (rows.length == 1 && rows[0] instanceof JSONArray) {
            return new JSONObject().put("output_code", 1).put("output_msg", "").put("output_data", rows[0]);
        }
        JSONArray data = new JSONArray();
        for (Object row : rows) {
            data.put(row instanceof Map ? new JSONObject((Map<?, ?>) row) : row);
        }
        return new JSONObject().put("output_code", 1).put("output_msg", "").put("output_data", data);
    }

    public static JSONObject fail(int code, String msg) throws JSONException {
        return new JSONObject().put("output_code", code).put("output_msg", msg).put("output_data", new JSONArray());
    }

    /** Hands out a new pass code bound to the given account ("" for a device). */
    public String issuePassCode(String account) {
        String code = UUID.randomUUID().toString().replace("-", "");
        passCodes.put(code, account);
        return code;
    }

    /**
     * GetPass: sourceid "2" logs in a phone account (password = TokenEncode.getPhoneID of the
     * typed one), any other source gets a pass code for the device id "did".
     */
    private Object getPass(Call call) throws JSONException {
        String did = call.input.optString("did");
        if ("2".equals(call.input.optString("sourceid"))) {
            String account = call.input.optString("account");
            String password = accounts.get(account);
            if (password == null || !TokenEncode.getPhoneID(password).equals(call.input.optString("password"))) {
                return fail(-4, "Wrong account or password");
            }
            return ok(new JSONObject().put("code", issuePassCode(account)).put("msg", ""));
        }
        if (did.isEmpty()) {
            return fail(-5, "Parameter lost: did");
        }
        return ok(new JSONObject().put("code", issuePassCode("")).put("msg", ""));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] segments = path.replaceAll("^/+|/+$", "").split("/+");
        String action = segments[segments.length - 1];
        String body = read(exchange.getRequestBody());
        Call call = new Call(this, action, exchange.getRequestURI().getRawQuery(), body);
        received.add(action);

        int status = 200;
        String answer;
        Action handler = actions.get(action.toLowerCase(Locale.ROOT));
        try {
            if (handler == null) {
                status = 404;
                answer = fail(-3, "No such function: " + action).toString();
            } else {
                answer = String.valueOf(handler.answer(call));
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = "{\"output_code\":-3,\"output_msg\":\"" + e.getClass().getSimpleName() + "\",\"output_data\":[]}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toString(StandardCharsets.UTF_8.name());
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stand-in server at " + server.url() + " (set -D" + WebServiceApi.SERVER_PROPERTY + "=" + server.url() + ")");
        Thread.currentThread().join();
    }
}
