package com.tortafen.autoking.common.ui;

import com.tortafen.debug.DebugActivity;

/**
 * The developer screen About opens once debug mode is on: the debug console.
 */
public class DeveloperActivity extends DebugActivity {
}
