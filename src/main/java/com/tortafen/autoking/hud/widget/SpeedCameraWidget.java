/*
 * Speed-camera panel: a camera-type icon plus a SpeedCamDistWidget showing the distance to the
 * camera. The instance update reads GPS state, speed limit, distance, maximum alert distance and
 * camera type from EngineAidlObservable. It caps the distance at 999, stores these values and
 * their formatted text in fields, and hands the distance to the child widget. The static update
 * does the same reads for a RemoteViews, sets the icon by view id and delegates the digits to
 * SpeedCamDistWidget's static updateDist, without the cap.
 */
package com.tortafen.autoking.hud.widget;

import android.content.Context;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import com.tortafen.autoking.R;
import com.tortafen.autoking.hud.utility.EngineAidlObservable;
import com.tortafen.autoking.hud.utility.navi.LayCameraHelper;

public class SpeedCameraWidget extends LinearLayout {

    private static final String TAG = "SpeedCamWidget";

    SpeedCamDistWidget mSpeedCamDistWidget;
    ImageView mImageCameraType;

    int mIconResId = -1;
    /**
     * Sample values shown until the first update replaces them.
     */
    String mTextToDrawSpeed = "99";
    String mTextToDrawDist = "85";

    double mLimitSpeed = 0;
    double mDistToCamera = 0;

    double mMaxStartToAlertDist = 0;
    /**
     * Larger distances are clamped to this before display, so the value fits the three digit slots
     * of SpeedCamDistWidget.
     */
    static final int DIST_TO_CAMERA_MAX_VALUE = 999;

    static final boolean DEBUG = false;

    public SpeedCameraWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public SpeedCameraWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpeedCameraWidget(Context context) {
        super(context);
        init(context);
    }

    /**
     * The layout is inflated without a parent and then added, so this view wraps the layout's
     * root; views are looked up on that root before it is added. In the layout editor a sample cop
     * icon id is preset.
     */
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_speed_camera, null);
        findViews(view);
        addView(view);

        if (isInEditMode()) {
            mIconResId = R.drawable.camera_type_cop;
        }
    }

    private void findViews(View view) {
        mImageCameraType = (ImageView) view.findViewById(R.id.imageview_speed_cam_type);
        mSpeedCamDistWidget = (SpeedCamDistWidget) view.findViewById(R.id.speed_cam_dist_widget);
    }

    boolean bReplaceIcon = false;

    /**
     * limitSpeed is an int here, so this call resolves to the int overload of update below.
     */
    public void update(EngineAidlObservable carInfoHelper) throws RemoteException {
        boolean isGPSActive = carInfoHelper.hasGpsSignal();
        int limitSpeed = carInfoHelper.getCameraSpeedLimit();
        double distance = carInfoHelper.getDistToCamera();
        double maxAlertDist = carInfoHelper.getCarCameraMaxDistance();
        int cam_type = carInfoHelper.getCameraType();

        update(isGPSActive, limitSpeed, distance, maxAlertDist, cam_type);
    }


    /**
     * Example: a distance of 1250 becomes 999, giving the text "999" and digits 9, 9, 9.
     */
    public void update(boolean isGPSActive, int limitSpeed, double distance, double maxAlertDist, int camera_type) {
        if (distance > DIST_TO_CAMERA_MAX_VALUE) {
            distance = DIST_TO_CAMERA_MAX_VALUE;
        }

        mLimitSpeed = limitSpeed;
        mDistToCamera = distance;
        mMaxStartToAlertDist = maxAlertDist;

        mTextToDrawSpeed = String.valueOf(limitSpeed);
        mTextToDrawDist = getDrawDistFormat(distance);

        updateIconType(camera_type);

        mImageCameraType.setImageResource(LayCameraHelper.getImageResIdByCamType(camera_type));
        mSpeedCamDistWidget.updateDist(isGPSActive, distance);
    }

    /**
     * context is passed through to SpeedCamDistWidget, which does not read it; the distance is not
     * clamped on this path.
     */
    public static void update(Context context, RemoteViews remoteViews, EngineAidlObservable carInfoHelper) throws RemoteException {
        boolean isGPSActive = carInfoHelper.hasGpsSignal();
        double limitSpeed = carInfoHelper.getCameraSpeedLimit();
        double distance = carInfoHelper.getDistToCamera();
        double maxAlertDist = carInfoHelper.getCarCameraMaxDistance();
        int cam_type = carInfoHelper.getCameraType();

        int resId = LayCameraHelper.getImageResIdByCamType(cam_type);
        remoteViews.setImageViewResource(R.id.imageview_speed_cam_type, resId);
        SpeedCamDistWidget.updateDist(context, remoteViews, isGPSActive, distance);
    }

    /**
     * %3.0f rounds to a whole number and left-pads to width 3, e.g. 42.6 gives " 43" and 999 gives
     * "999".
     */
    static String getDrawDistFormat(double dist) {
        return String.format("%3.0f", dist);
    }

    /**
     * A camera type of -1 keeps the previous icon value and flag; any other value is stored in
     * mIconResId as it is, the camera type number itself.
     */
    void updateIconType(int camera_type) {
        if (camera_type != -1) {
            bReplaceIcon = true;
            mIconResId = camera_type;
        }
    }
}
