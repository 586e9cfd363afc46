package com.tortafen.lib.telematics.db.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tortafen.lib.telematics.db.pushs.CarPushItem;
import com.tortafen.lib.telematics.model.web.reponse.news.CarNewsResponseResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CarNewsDbAdapterTest {

    @Test
    public void newsKeepTheirReadMarkWhenFetchedAgain() {
        Context context = RuntimeEnvironment.getApplication();
        String reply = "{\"output_code\":1,\"output_msg\":\"\",\"output_data\":["
                + "{\"nid\":7,\"title\":\"Recall\",\"description\":\"Brakes\",\"url\":\"\",\"urlType\":0,\"releaseEpochSecs\":1700000000,\"recipient\":1},"
                + "{\"nid\":9,\"title\":\"Update\",\"description\":\"Maps\",\"url\":\"https://news.example/9\",\"urlType\":4,\"releaseEpochSecs\":1700000500,\"recipient\":1}]}";
        ArrayList<CarNewsItem> fetched = new CarNewsResponseResult(reply).getList();
        assertEquals(9, CarNewsItem.Helper.findTheLargestNid(fetched));

        CarNewsDbAdapter.Helper.insertAll(context, fetched);
        CarNewsDbAdapter.Helper.updateCarNewsItemHasRead(context, fetched.get(1));
        CarNewsDbAdapter.Helper.insertAll(context, new CarNewsResponseResult(reply).getList());
        CarPushItem.Helper.saveCarPushItemToCarNewsDB(context, "Pushed", "Hello");

        ArrayList<CarNewsItem> stored = CarNewsDbAdapter.Helper.getAllCarNewsItem(context);
        assertEquals(3, CarNewsDbAdapter.Helper.getCount(context));
        CarNewsItem pushed = stored.get(0);
        assertEquals("Hello", pushed.getDescription());
        assertFalse(pushed.getHasRead());
        assertTrue(stored.get(1).getHasRead());
        assertEquals("https://news.example/9", stored.get(1).getUrl());
        assertFalse(stored.get(2).getHasRead());

        CarNewsDbAdapter.Helper.remove(context, stored.get(2));
        assertEquals(2, CarNewsDbAdapter.Helper.getCount(context));
    }
}
