/*
 * setupViews sets the empty view, then runs the server call on a new cached thread pool and fills
 * the list from its callback. Until records arrive, or if the call fails, the list has no adapter
 * and the empty text view shows in its place.
 */
package com.tortafen.autoking.common.ui;

import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.tortafen.api.web.WebAgentCallback;
import com.tortafen.api.web.WebAsyncTask;
import com.tortafen.api.web.WebCallback;
import com.tortafen.autoking.R;
import com.tortafen.autoking.common.web.WebAgent;
import com.tortafen.autoking.versionupdate.getVersionRecordParse;
import com.tortafen.autoking.versionupdate.getVersionRecordsPost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The version history of the app (GetVersionRecords): one row per version, its date and what
 * changed.
 */
public class VersionRecordActivity extends BaseActivity {

    /**
     * These keys are shared by each row map and the SimpleAdapter's from-array, which maps them to
     * text1 and text2.
     */
    private static final String KEY_TITLE = "title", KEY_DESCRIPTION = "description";

    ListView mListView;
    TextView mEmptyTextView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_version_record;
    }

    @Override
    public void getBundle() {
    }

    @Override
    public void findViews() {
        mListView = findViewById(R.id.listView_version_record);
        mEmptyTextView = findViewById(R.id.textView_version_record_empty);
    }

    @Override
    public void setupViews() {
        setSystembarTitle(R.string.version_record_title);
        mListView.setEmptyView(mEmptyTextView);

        new WebAsyncTask<getVersionRecordParse>(this, new WebAgentCallback<getVersionRecordParse>() {
            @Override
            public getVersionRecordParse getWebAgentResult() throws Exception {
                return WebAgent.getVersionRecords(VersionRecordActivity.this, new getVersionRecordsPost(VersionRecordActivity.this));
            }
        }).setWebCallback(new WebCallback<getVersionRecordParse>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onResultSucceed(getVersionRecordParse result) {
                // A result that reports no success leaves the list empty with the empty view's
                // default text; only onResultFail swaps in the failure text.
                if (result != null && result.isSuccess()) {
                    showVersionRecords(result.getVersionRecords());
                }
            }

            @Override
            public void onResultFail() {
                mEmptyTextView.setText(R.string.version_record_fail);
            }

            @Override
            public void onResultFinal() {
            }
        }).setNetworkHandler(true).executeOnExecutor(Executors.newCachedThreadPool());
    }

    private void showVersionRecords(List<getVersionRecordParse.VersionRecord> versionRecords) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (getVersionRecordParse.VersionRecord record : versionRecords) {
            Map<String, String> row = new HashMap<>();
            // The title line is the version name and the release date joined by two spaces.
            row.put(KEY_TITLE, record.mVersionName + "  " + record.mReleaseDate);
            row.put(KEY_DESCRIPTION, record.mDescription);
            rows.add(row);
        }
        // simple_list_item_2 puts the title on its first line and the description under it; an
        // empty record list still leaves the empty view showing.
        mListView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{KEY_TITLE, KEY_DESCRIPTION}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    @Override
    public void setupListeners() {
    }
}
