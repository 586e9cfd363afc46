/*
 * Builds the JSON body that reports a location-fix state. It holds the pass code and a one-element
 * input_datas array that pairs the IMSI, under HardwareKey, with the state number, under
 * LocateStatus. @State has no retention or value constraints, so nothing checks which int is
 * passed.
 */
package com.tortafen.autoking.common.web.post;

import android.content.Context;

import com.tortafen.api.model.WebPostImpl;
import com.tortafen.api.utility.UtilityApi;

import org.json.JSONException;
import org.json.JSONStringer;

public class UpdateLocateStatusPost extends WebPostImpl {

    /**
     * These numbers are written unchanged into LocateStatus, so the sent values depend on them.
     */
    public static final int ALREADY_LOCATE = 1;
    public static final int NOT_LOCATE = 7;
    public static final int ACC_OFF = 0;

    public @interface State{}

	private Context mContext;
	private int mState;

	public UpdateLocateStatusPost(Context context, @State int state) {
		super();
		mContext = context;
		mState = state;
	}

	public UpdateLocateStatusPost(Context context, @State int state, String passCode) {
		super();
		mContext = context;
		mState = state;
		mPassCode = passCode;
	}

	@Override
	public String getJSONResult() {
		String content;

		JSONStringer js;

		try {
			js = new JSONStringer();

			js.object();

			js.key("input_code").value(mPassCode);

			js.key("input_datas");
			js.array();
			{
				js.object();
				{
					js.key("HardwareKey").value(UtilityApi.getIMSI(mContext));
					js.key("LocateStatus").value(mState);		// 1:定位成功	7:定位失敗
				}
				js.endObject();
			}
			js.endArray();

			js.endObject();

			content = js.toString();

		} catch (JSONException e) {
			e.printStackTrace();
			// A JSON failure yields null, which the caller has to handle.
			content = null;
		}

		return content;
	}

}
