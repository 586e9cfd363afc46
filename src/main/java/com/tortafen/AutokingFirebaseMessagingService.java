/*
 * Receives Firebase Cloud Messaging callbacks and turns data-payload messages into local
 * notifications. onMessageReceived reads the action, title and body strings and a JSON value
 * string from the data map, parses the JSON into an ActionData, and passes everything to
 * switchCase. switchCase picks a branch by the exact action string. Some branches first refresh
 * TrafficMonitorManager's cached service state or build a PendingIntent from the action data, and
 * every branch then posts through MyNotificationManager, with unknown actions getting a plain
 * notification. When the developer flag is on, each message that reaches switchCase is also stored
 * in the car news database.
 */
package com.tortafen;

import android.app.PendingIntent;
import android.content.Context;

import com.RedeemManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.tortafen.api.utility.MyNotificationManager;
import com.tortafen.autoking.R;
import com.tortafen.autoking.carservice.ui.CarServiceActivity;
import com.tortafen.autoking.common.manager.TrafficMonitorManager;
import com.tortafen.autoking.common.utility.DebugHelper;
import com.tortafen.autoking.market.ui.MarketActivity;
import com.tortafen.fcm.ActionData;
import com.tortafen.lib.telematics.db.pushs.CarPushItem;
import com.tortafen.lib.telematics.utility.FormalString;

public class AutokingFirebaseMessagingService extends FirebaseMessagingService
{
    private final String TAG = getClass().getSimpleName();

    private static final String ACTION = "action";
    private static final String TITLE = "title";
    private static final String VALUE = "value";
    private static final String BODY = "body";
    private static final String SOUND = "sound";

    private static final String ACTION_PURCHASE_NET_SUCCESS = "purchaseNETSuccess";
    private static final String ACTION_KKBOX_SERIAL_NUMBER = "KKBOXSerial";
    private static final String ACTION_EXPIRED = "Expired";
    private static final String ACTION_AUTO_NEWING_FAIL = "autoNewingFail";
    private static final String ACTION_PUSH_CAR_MESSAGE = "pushCarMessage";



    @Override
    public void onNewToken(String token)
    {
        // The new token is only logged; nothing here stores it or sends it anywhere.
        DebugHelper.debugLog(TAG, "Message token: " + token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        // A message whose data map is empty is skipped entirely, so a message that has only a
        // notification part produces nothing in this method.
        DebugHelper.debugLog(TAG, "From:" + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0)
        {
            String action = remoteMessage.getData().get(ACTION);
            String title = remoteMessage.getData().get(TITLE);
            String msg = remoteMessage.getData().get(BODY);
            String sound = remoteMessage.getData().get(SOUND);


            // VALUE holds a JSON object string whose fields Gson maps onto ActionData, such as the
            // mid, serial number and event epoch that switchCase reads.
            String actionData = remoteMessage.getData().get(VALUE);

            // Gson returns null for a null or empty value string. Actions that read action data
            // in switchCase still need a value object.
            ActionData actionDataObject = new Gson().fromJson(actionData, ActionData.class);


            // switchCase receives the application context and passes it to every manager and
            // notification call.
            switchCase(getApplicationContext(), action, title, msg, actionDataObject);

        }

    }

    private void switchCase(final Context context, String action, String title, String body, ActionData actionData)
    {

        // The formatted time is discarded, and the call is skipped when actionData is null.
        if (actionData != null)
        {
            FormalString.getDisplayChineseFormatTime(actionData.getEventepoch());
        }

        // Actions are matched case-sensitively with equals, so a value such as "expired" falls
        // through to the default plain notification.
        if (action.equals(ACTION_PUSH_CAR_MESSAGE))
        {
            MyNotificationManager.notify(context, title, body, R.drawable.ic_info, null);

        }
        else if (action.equals(ACTION_PURCHASE_NET_SUCCESS))
        {
            int basicID = actionData.getMid();
            // A mid of 0 skips only the cached-result update; the limit info is still refreshed
            // and the notification is still shown.
            if(basicID != 0)
            {
                TrafficMonitorManager.getInstance(context).updateCachedPlusStoreBasicServiceResultAfterPurchased(basicID);
            }

            TrafficMonitorManager.getInstance(context).updateLimitInfoOnPushReceived();
            MyNotificationManager.notify(context, title, body, R.drawable.ic_info, null);

        }
        else if (action.equals(ACTION_KKBOX_SERIAL_NUMBER))
        {
            String serialNumber = actionData.getSerialNumber();

            // Tapping this notification fires the broadcast that RedeemManager builds from the
            // serial number in the payload.
            PendingIntent pendingIntent = RedeemManager.getKkboxRedeemPendingIntentBroadcast(context, serialNumber);

            MyNotificationManager.notify(context, title, body, R.drawable.ic_info, pendingIntent);
        }
        else if (action.equals(ACTION_AUTO_NEWING_FAIL))
        {
            PendingIntent carServicePendingIntent = CarServiceActivity.getCarServicePendingIntent(context, 8);

            // Unlike the other branches, this uses the notify overload that takes a numeric first
            // argument and a trailing -1, with a PendingIntent that opens the car service screen.
            MyNotificationManager.notify(context, 10, title, body, R.drawable.ic_info, carServicePendingIntent, -1);
        }
        else if (action.equals(ACTION_EXPIRED))
        {
            int basicID = actionData.getMid();
            TrafficMonitorManager.getInstance(context).updateCachedPlusStoreBasicServiceResultAfterExpired(basicID);


            int layoutId = 11;
            // Tapping the notification opens MarketActivity with layout id 11.
            PendingIntent pendingIntent = MyNotificationManager.getPendingIntent(context, MarketActivity.getIntent(context, layoutId));
            MyNotificationManager.notify(context, title, body, R.drawable.ic_info, pendingIntent);
        }
        else
        {
            MyNotificationManager.notify(context, title, body, R.drawable.ic_info, null);
        }

        // This runs after whichever branch was taken, so with the developer flag set, every
        // message dispatched here is also saved by title and body.
        if(DebugHelper.bDeveloperFunction)
        {
            CarPushItem.Helper.saveCarPushItemToCarNewsDB(context, title, body);
        }


    }

    @Override
    public void onDeletedMessages()
    {
        super.onDeletedMessages();
    }

}
