/*
 * Opens the company rules screen and checks that its WebView was given the rules URL with
 * JavaScript enabled.
 */
package com.tortafen.autoking.about.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.tortafen.autoking.R;
import com.tortafen.autoking.carservice.ui.HubScreensBase;

import org.junit.Test;

public class CompanyRuleActivityTest extends HubScreensBase {

    @Test
    public void companyRulesLoadTheRulesPageInItsOwnView() {
        CompanyRuleActivity rules = open(CompanyRuleActivity.class, new Intent(app, CompanyRuleActivity.class));
        WebView page = rules.findViewById(R.id.webView_company_rule_link);
        // getLastLoadedUrl reports the URL passed to loadUrl; Robolectric's WebView fetches
        // nothing.
        assertEquals("http://www.company.example/about/rule/", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
    }
}
