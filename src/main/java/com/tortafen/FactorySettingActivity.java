package com.tortafen;

/**
 * The factory settings page that advanced settings opens by the hidden taps: the factory tools
 * (ids, map copy from USB, offline mode).
 */
public class FactorySettingActivity extends FactoryModeActivity {
}
