package com.tortafen.autoking.mail.ui;

import android.app.Activity;
import android.os.Bundle;

import com.tortafen.autoking.R;

/**
 * Shows the mail content layout and reads nothing from its intent.
 */
public class MailContentActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mail_content);
	}

}
