/*
 * Collects the uids that may use the network into one cached array of DroidApp entries and keeps
 * each entry's 3G and Wi-Fi choice in the shared preferences as '|'-joined uid lists.
 * applyIptablesRules first saves the current choices and reads them back. It then builds one shell
 * script that creates or flushes the four landeto chains, hooks landeto into OUTPUT, sends each
 * mobile and Wi-Fi interface to its own chain, and adds the per-uid rules. The script runs through
 * su, and a non-zero exit code names the step that failed.
 */
package com.tortafen.autoking.account.landeto;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tortafen.api.utility.UtilityApi;
import com.tortafen.autoking.common.manager.WhiteListManager;

import java.io.DataOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * The firewall: per-uid iptables rules for the mobile (3G/4G) and Wi-Fi interfaces, kept in the
 * LandeTo preferences and applied through the head unit's root shell. In whitelist mode only the
 * selected uids may send on an interface.
 */
public class Api {
    private static final String TAG = "LandeTo";

    public static final String PREF_3G_UIDS = "AllowedUids3G";
    public static final String PREF_WIFI_UIDS = "AllowedUidsWifi";
    public static final String PREF_ENABLED = "Enabled";

    /** "(Any application)": selecting it lets every uid through. */
    public static final int SPECIAL_UID_ANY = -10;
    /** "(Kernel)": packets that no uid owns. */
    public static final int SPECIAL_UID_KERNEL = -11;

    /**
     * The trailing '+' is the iptables wildcard, so "rmnet+" matches rmnet0, rmnet1 and so on.
     */
    private static final String[] ITFS_3G = {"rmnet+", "pdp+", "ppp+", "ccmni+", "wwan+", "usb+"};
    private static final String[] ITFS_WIFI = {"wlan+", "eth+", "tiwlan+", "ra+"};

    /** Built once; the screen and WhiteListManager change the selections on these objects. */
    private static DroidApp[] applications;
    /**
     * Only a success is cached here, so after a failure every check runs su again.
     */
    private static boolean hasroot;

    public static class DroidApp {
        public int uid;
        /**
         * Packages that share one uid are listed together, and appinfo is then the first of them.
         */
        public String[] names;
        public ApplicationInfo appinfo;
        public boolean selected_wifi;
        public boolean selected_3g;

        @Override
        public String toString() {
            StringBuilder s = new StringBuilder();
            for (String name : names) {
                if (s.length() != 0)
                    s.append(", ");
                s.append(name);
            }
            return s.toString();
        }
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(WhiteListManager.PREFS_NAME, 0);
    }

    private static Set<Integer> parseUids(String uids) {
        Set<Integer> set = new HashSet<Integer>();
        // Empty tokens are skipped, so "" gives an empty set, and "10045|abc|10046" gives {10045,
        // 10046} with "abc" logged.
        StringTokenizer st = new StringTokenizer(uids, "|");
        while (st.hasMoreTokens()) {
            try {
                set.add(Integer.valueOf(st.nextToken()));
            } catch (NumberFormatException e) {
                Log.w(TAG, "bad uid", e);
            }
        }
        return set;
    }

    /** Apps that may use the network, one entry per uid, with their saved selections. */
    public static DroidApp[] getApps(Context ctx) {
        // Later calls return the same array and ignore ctx, so any change to the selections is
        // made on these shared objects.
        if (applications != null)
            return applications;
        final SharedPreferences prefs = prefs(ctx);
        final Set<Integer> uids3g = parseUids(prefs.getString(PREF_3G_UIDS, ""));
        final Set<Integer> uidsWifi = parseUids(prefs.getString(PREF_WIFI_UIDS, ""));
        final PackageManager pm = ctx.getPackageManager();
        final HashMap<Integer, DroidApp> map = new HashMap<Integer, DroidApp>();
        final List<DroidApp> list = new ArrayList<DroidApp>();
        // The special entries come first and have no appinfo, so they show no icon and no package
        // name.
        addSpecial(list, SPECIAL_UID_ANY, "(Any application)");
        addSpecial(list, SPECIAL_UID_KERNEL, "(Kernel)");
        for (String name : new String[]{"root", "shell", "gps"}) {
            // A result of -1 means the name has no uid on this device, and that entry is left out.
            int uid = android.os.Process.getUidForName(name);
            if (uid != -1)
                addSpecial(list, uid, name);
        }
        for (PackageInfo pkg : pm.getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
            // Only packages that request INTERNET are listed.
            if (pkg.applicationInfo == null || !hasInternet(pkg.requestedPermissions))
                continue;
            final ApplicationInfo info = pkg.applicationInfo;
            final String label = String.valueOf(info.loadLabel(pm));
            DroidApp app = map.get(info.uid);
            if (app == null) {
                app = new DroidApp();
                app.uid = info.uid;
                app.names = new String[]{label};
                app.appinfo = info;
                map.put(info.uid, app);
                list.add(app);
            } else {
                // A second package with the same uid adds its label to the entry. For example, "A"
                // followed by "B" on one uid gives the names ["A", "B"], shown as "A, B".
                String[] names = new String[app.names.length + 1];
                System.arraycopy(app.names, 0, names, 0, app.names.length);
                names[app.names.length] = label;
                app.names = names;
            }
        }
        for (DroidApp app : list) {
            app.selected_3g = uids3g.contains(app.uid);
            app.selected_wifi = uidsWifi.contains(app.uid);
        }
        applications = list.toArray(new DroidApp[list.size()]);
        return applications;
    }

    private static void addSpecial(List<DroidApp> list, int uid, String name) {
        DroidApp app = new DroidApp();
        app.uid = uid;
        app.names = new String[]{name};
        list.add(app);
    }

    private static boolean hasInternet(String[] permissions) {
        if (permissions == null)
            return false;
        for (String permission : permissions) {
            if (Manifest.permission.INTERNET.equals(permission))
                return true;
        }
        return false;
    }

    /** Stores the selected uids of each interface ('|'-joined). */
    public static void saveRules(Context ctx) {
        final StringBuilder uids3g = new StringBuilder();
        final StringBuilder uidsWifi = new StringBuilder();
        // This reads the shared DroidApp objects, so it saves whatever the screen has checked so
        // far.
        for (DroidApp app : getApps(ctx)) {
            if (app.selected_3g) {
                if (uids3g.length() != 0)
                    uids3g.append('|');
                uids3g.append(app.uid);
            }
            if (app.selected_wifi) {
                if (uidsWifi.length() != 0)
                    uidsWifi.append('|');
                uidsWifi.append(app.uid);
            }
        }
        prefs(ctx).edit().putString(PREF_3G_UIDS, uids3g.toString())
                .putString(PREF_WIFI_UIDS, uidsWifi.toString()).commit();
    }

    /** Saves the current selections and applies them; false when the shell fails. */
    public static boolean applyIptablesRules(Context ctx, boolean showErrors) {
        // The rules are built from the values just stored, so the preferences and the applied
        // rules always match.
        saveRules(ctx);
        final SharedPreferences prefs = prefs(ctx);
        // A missing BlockMode counts as whitelist, and any other value gives blacklist rules.
        final boolean whitelist = "whitelist".equals(prefs.getString("BlockMode", "whitelist"));
        final StringBuilder script = new StringBuilder();
        for (String chain : new String[]{"landeto", "landeto-3g", "landeto-wifi", "landeto-reject"}) {
            // An existing chain is kept and a missing one is created. The flush that follows lets
            // the rules be applied again without piling up duplicates.
            script.append("iptables -L ").append(chain).append(" >/dev/null 2>/dev/null || iptables --new ").append(chain).append(" || exit 2\n");
            script.append("iptables -F ").append(chain).append(" || exit 3\n");
        }
        // The jump is added only when the OUTPUT listing has no "landeto" in it, so repeated runs
        // add one hook only.
        script.append("iptables -L OUTPUT | grep -q landeto || iptables -A OUTPUT -j landeto || exit 4\n");
        // landeto-reject is flushed above, so it always ends up with exactly this one REJECT rule.
        script.append("iptables -A landeto-reject -j REJECT || exit 5\n");
        for (String itf : ITFS_3G)
            script.append("iptables -A landeto -o ").append(itf).append(" -j landeto-3g || exit 6\n");
        for (String itf : ITFS_WIFI)
            script.append("iptables -A landeto -o ").append(itf).append(" -j landeto-wifi || exit 7\n");
        appendChainRules(script, "landeto-3g", parseUids(prefs.getString(PREF_3G_UIDS, "")), whitelist);
        appendChainRules(script, "landeto-wifi", parseUids(prefs.getString(PREF_WIFI_UIDS, "")), whitelist);
        // Each line ends in "|| exit N", so the first failing command stops the script with its
        // own code from 2 to 11. A code of -1 means su could not be run.
        int code = runScriptAsRoot(script.toString());
        if (code != 0 && showErrors)
            UtilityApi.showToast(ctx, "Error applying iptables rules. Exit code: " + code);
        return code == 0;
    }

    private static void appendChainRules(StringBuilder script, String chain, Set<Integer> uids, boolean whitelist) {
        // In whitelist mode a matched uid returns to OUTPUT and is allowed, and in blacklist mode
        // a matched uid is rejected.
        final String target = whitelist ? "RETURN" : "landeto-reject";
        if (uids.contains(SPECIAL_UID_ANY)) {
            // every application: whitelist lets all through, blacklist blocks all
            script.append("iptables -A ").append(chain).append(" -j ").append(target).append(" || exit 8\n");
            // Any other uids in the set are ignored when "(Any application)" is selected.
            return;
        }
        for (Integer uid : uids) {
            if (uid == SPECIAL_UID_KERNEL) {
                // The negated range matches packets whose owner is not a uid from 0 to 999999999,
                // which is what the "(Kernel)" entry stands for.
                script.append("iptables -A ").append(chain).append(" -m owner ! --uid-owner 0:999999999 -j ").append(target).append(" || exit 9\n");
            } else if (uid >= 0) {
                // Negative uids other than the two special ones are skipped.
                script.append("iptables -A ").append(chain).append(" -m owner --uid-owner ").append(uid).append(" -j ").append(target).append(" || exit 10\n");
            }
        }
        // The catch-all is added only in whitelist mode. For example, the uids {10045} give a
        // RETURN rule for 10045, and every other packet on that interface is then rejected.
        if (whitelist)
            script.append("iptables -A ").append(chain).append(" -j landeto-reject || exit 11\n");
    }

    /** Removes every rule of the firewall's chains. */
    public static boolean purgeIptables(Context ctx, boolean showErrors) {
        // The four chains are flushed, but the chains and the OUTPUT hook stay. A flush that fails
        // does not stop the ones after it, and the code is that of the last command.
        int code = runScriptAsRoot("iptables -F landeto\niptables -F landeto-reject\niptables -F landeto-3g\niptables -F landeto-wifi\n");
        if (code != 0 && showErrors)
            UtilityApi.showToast(ctx, "Error purging iptables. Exit code: " + code);
        return code == 0;
    }

    public static boolean hasRootAccess(Context ctx, boolean showErrors) {
        if (!hasroot) {
            // "exit 0" succeeds only when su starts and runs the shell.
            hasroot = runScriptAsRoot("exit 0") == 0;
            if (!hasroot && showErrors)
                UtilityApi.showToast(ctx, "Could not acquire root access.");
        }
        return hasroot;
    }

    /**
     * The unit's own iptables is used (the lib's bundled binaries are not part of this build):
     * true when the shell's PATH has it.
     */
    public static boolean assertBinaries(Context ctx, boolean showErrors) {
        final String path = System.getenv("PATH");
        if (path != null) {
            // Each PATH entry is checked in turn. For example, "/sbin:/system/bin" looks for
            // /sbin/iptables and then /system/bin/iptables.
            for (String dir : path.split(":")) {
                if (new File(dir, "iptables").exists())
                    return true;
            }
        }
        Log.w(TAG, "iptables not found on PATH " + path);
        return false;
    }

    public static boolean isEnabled(Context ctx) {
        // The firewall counts as off until setEnabled stores true.
        return prefs(ctx).getBoolean(PREF_ENABLED, false);
    }

    public static void setEnabled(Context ctx, boolean enabled) {
        prefs(ctx).edit().putBoolean(PREF_ENABLED, enabled).commit();
    }

    /** Runs the script in a root shell and returns its exit code. */
    private static int runScriptAsRoot(String script) {
        try {
            Process process = Runtime.getRuntime().exec("su");
            DataOutputStream out = new DataOutputStream(process.getOutputStream());
            out.writeBytes(script);
            // The final exit ends the shell, so waitFor returns the script's exit code.
            out.writeBytes("\nexit\n");
            out.flush();
            return process.waitFor();
        } catch (Exception e) {
            Log.w(TAG, "root shell", e);
            return -1;
        }
    }
}
