/*
 * Opens DebugActivity through HubScreensBase's open helper, clicks its debug button and checks
 * that the next started component's class name equals CarServiceActivityTest's.
 */
package com.tortafen.debug;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.tortafen.autoking.R;
import com.tortafen.autoking.carservice.ui.HubScreensBase;
import com.tortafen.debug.service.ui.CarServiceActivityTest;

import org.junit.Test;

public class DebugActivityTest extends HubScreensBase {

    @Test
    public void theDebugConsoleOpensItsOwnHub() throws Exception {
        DebugActivity console = open(DebugActivity.class, new Intent(app, DebugActivity.class));
        click(console.findViewById(R.id.debug_btn));
        assertEquals(CarServiceActivityTest.class.getName(), nextStarted().getComponent().getClassName());
    }
}
