package com.tortafen.autoking.carservice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.SwitchCompat;

import com.tortafen.autoking.R;
import com.tortafen.lib.telematics.model.market.PlusStoreBasicItem;
import com.tortafen.stubs.StoreActions;
import com.tortafen.stubs.TelematicsActions;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

public class CarServicePurchaseOrderActivityTest extends HubScreensBase {

    @Test
    public void theAutoRenewSwitchShowsAndSetsTheStoresOrder() throws Exception {
        StoreActions store = StoreActions.of(server);
        // The order carries the same productId as the item below and the unit's IMSI as its
        // hardware key; its autoRenew of true is why the switch is expected checked at first.
        JSONObject order = new JSONObject().put("orderId", "o-1").put("hardwarekey", IMSI).put("packageName", "")
                .put("productId", "platform_month").put("amount", 199).put("paid", true).put("consumed", false)
                .put("autoRenew", true);
        store.orders.add(order);
        Set<Integer> bought = new HashSet<>();
        // 201 is the item's Mid below, listed among the unit's paid ids.
        bought.add(201);
        TelematicsActions.of(server).paid.put(IMSI, bought);
        PlusStoreBasicItem item = new PlusStoreBasicItem(new JSONObject().put("Mid", 201).put("productId", "platform_month")
                .put("PlusName", "Platform (month)").put("Type", 8).put("Buyable", 1).put("LimitTimeEpoch", 1767225600L));

        CarServicePurchaseOrderActivity screen = open(CarServicePurchaseOrderActivity.class,
                CarServicePurchaseOrderActivity.getIntent(app, item, IMSI));
        // waitUntil idles the main looper until the request arrives, and settle then lets its
        // answer reach the views before the switch is read.
        waitUntil(() -> server.received.contains("GetPlusStoreBasicService"));
        assertTrue(server.received.contains("GetPlusStoreBasicService"));
        settle();
        SwitchCompat renew = screen.findViewById(R.id.switch_car_purchase);
        assertTrue(renew.isChecked());

        click(renew);
        // The toast marks the end of the round trip, so the checks below run after the answer has
        // come back.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(server.received.contains("PlusOrderAutoRenewOff"));
        assertFalse(order.getBoolean("autoRenew"));
        assertFalse(renew.isChecked());
        assertEquals(app.getString(R.string.update_success), ShadowToast.getTextOfLatestToast());
    }
}
