/*
 * Shows the cached firewall app list with one 3G and one Wi-Fi check per row, selected apps first.
 * The rows edit the same DroidApp objects that Api caches, so "apply" saves and applies exactly
 * what is checked. A 3G change with a package is also sent to WhiteListManager at once. The rules
 * are applied only when root access is confirmed first, and the firewall is marked enabled only
 * when applying succeeds.
 */
package com.tortafen.autoking.account.landeto;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.googlecode.landeto.R;
import com.tortafen.api.utility.UtilityApi;
import com.tortafen.autoking.common.manager.WhiteListManager;

import java.util.Arrays;
import java.util.Comparator;

/**
 * The firewall screen: every app that may use the network with its 3G (mobile) and Wi-Fi checks,
 * selected ones first. A 3G change is the user's own choice in the white list (WhiteListManager);
 * "apply" saves the checks and applies them as iptables rules.
 */
public class LandeToActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        ((TextView) findViewById(R.id.label_mode)).setText(getString(R.string.mode_header, getString(R.string.mode_whitelist)));
        findViewById(R.id.button_open_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The && stops at a failed root check, so no rules are saved or applied without
                // root. Each call shows its own error toast.
                if (Api.hasRootAccess(LandeToActivity.this, true) && Api.applyIptablesRules(LandeToActivity.this, true)) {
                    // The enabled flag is stored only after the rules applied with exit code 0.
                    Api.setEnabled(LandeToActivity.this, true);
                    UtilityApi.showToast(LandeToActivity.this, R.string.rules_applied);
                }
            }
        });
        showApplications();
    }

    private void showApplications() {
        // The clone lets the sort reorder only this list, while the DroidApp objects inside are
        // still the shared ones.
        final Api.DroidApp[] apps = Api.getApps(this).clone();
        Arrays.sort(apps, new Comparator<Api.DroidApp>() {
            @Override
            public int compare(Api.DroidApp o1, Api.DroidApp o2) {
                // An entry counts as selected when either of its checks is on.
                boolean s1 = o1.selected_3g || o1.selected_wifi;
                boolean s2 = o2.selected_3g || o2.selected_wifi;
                if (s1 != s2)
                    return s1 ? -1 : 1;
                // Entries in the same group are ordered by their joined names, ignoring case. For
                // example, an unselected "browser" comes before an unselected "Maps", and both
                // come after any selected entry.
                return o1.toString().compareToIgnoreCase(o2.toString());
            }
        });
        ((ListView) findViewById(R.id.listview)).setAdapter(new ArrayAdapter<Api.DroidApp>(this, R.layout.listitem, R.id.itemtext, apps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base adapter fills R.id.itemtext with DroidApp.toString(), which gives the
                // comma-joined names.
                final View row = super.getView(position, convertView, parent);
                final Api.DroidApp app = getItem(position);
                final CheckBox check3g = (CheckBox) row.findViewById(R.id.itemcheck_3g);
                final CheckBox checkWifi = (CheckBox) row.findViewById(R.id.itemcheck_wifi);
                // listeners off while a reused row takes this app's state
                check3g.setOnCheckedChangeListener(null);
                checkWifi.setOnCheckedChangeListener(null);
                check3g.setChecked(app.selected_3g);
                checkWifi.setChecked(app.selected_wifi);
                ImageView icon = (ImageView) row.findViewById(R.id.itemicon);
                // Loading the icon for every row bound keeps no icon cache.
                icon.setImageDrawable(app.appinfo == null ? null : app.appinfo.loadIcon(getPackageManager()));
                check3g.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // This changes the shared object, so the next saveRules stores the change.
                        app.selected_3g = isChecked;
                        // Special entries have no package, so they change only the stored
                        // selection.
                        if (app.appinfo == null)
                            return;
                        if (isChecked)
                            WhiteListManager.getInstance(LandeToActivity.this).allowAppByPackageName(app.appinfo.packageName);
                        else
                            WhiteListManager.getInstance(LandeToActivity.this).notAllowAppByPackageName(app.appinfo.packageName);
                    }
                });
                checkWifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // A Wi-Fi change is kept only in memory until "apply" saves it.
                        app.selected_wifi = isChecked;
                    }
                });
                return row;
            }
        });
    }
}
