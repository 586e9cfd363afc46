package com.tortafen.stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the app's own API's version actions: the update check ({@code ClientUpdateByVer},
 * {@code InstallerUpdateByVer}, the older {@code ClientUpdate}) offers the newest version of the
 * package asked for when it is newer than the version code sent, and {@code GetVersionRecords}
 * lists a package's versions, newest first. Both answer from the version list held here (seeded
 * from stubs/data/versions.json; a test may change it). A unit not signed in sends its IMEI as pass
 * code, so any pass code is taken; a request without one is refused.
 */
public class VersionActions {

    private static final Map<StandInServer, VersionActions> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    /** PackageName, VersionCode, VersionName, ReleaseDate, Description, ApkURL, FileSize each. */
    public final List<JSONObject> versions = new CopyOnWriteArrayList<>();

    public static VersionActions of(StandInServer server) {
        return STATES.get(server);
    }

    static void register(StandInServer server) {
        VersionActions state = new VersionActions();
        try {
            JSONArray seed = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/data/versions.json")), StandardCharsets.UTF_8));
            for (int i = 0; i < seed.length(); i++) {
                state.versions.add(seed.getJSONObject(i));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("stubs/data/versions.json", e);
        }
        STATES.put(server, state);
        server.on("ClientUpdateByVer", state::clientUpdate);
        server.on("InstallerUpdateByVer", state::clientUpdate);
        server.on("ClientUpdate", state::clientUpdate);
        server.on("GetVersionRecords", state::getVersionRecords);
    }

    /** The versions of a package, newest first. */
    private List<JSONObject> versionsOf(String packageName) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject version : versions) {
            if (version.optString("PackageName").equals(packageName)) {
                list.add(version);
            }
        }
        list.sort((a, b) -> b.optInt("VersionCode") - a.optInt("VersionCode"));
        return list;
    }

    private Object clientUpdate(StandInServer.Call call) throws JSONException {
        if (call.passCode == null || call.passCode.isEmpty()) {
            return StandInServer.fail(-2, "Pass code error");
        }
        if (!call.input.has("PackageName") || !call.input.has("VersionCode")) {
            return StandInServer.fail(-5, "Parameter lost: PackageName, VersionCode");
        }
        List<JSONObject> list = versionsOf(call.input.getString("PackageName"));
        if (!list.isEmpty() && list.get(0).optInt("VersionCode") > call.input.getInt("VersionCode")) {
            return StandInServer.ok(list.get(0));
        }
        return StandInServer.ok();
    }

    private Object getVersionRecords(StandInServer.Call call) throws JSONException {
        if (call.passCode == null || call.passCode.isEmpty()) {
            return StandInServer.fail(-2, "Pass code error");
        }
        return StandInServer.ok(new JSONArray(versionsOf(call.input.optString("PackageName"))));
    }
}
