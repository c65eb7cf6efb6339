/*
 * Static FAQs screen: it reuses the policy layout, changes its heading text to "FAQs", and closes
 * with the left transition on back.
 */
package com.qualatra.shopassist.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

public class FAQsActivity extends Activity{
	private Activity _activity;
	WebView browser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_policy);
		setBodyUI();
	}

	private void setBodyUI() {
		// _activity must be set before the back handler can run, since onBackPressed passes it to
		// Utility.doAnim.
		_activity = this;
		
		((TextView) findViewById(R.id.tvFAQs)).setText("FAQs");
		
		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});	
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		Utility.doAnim(_activity,"left");
	}
}
