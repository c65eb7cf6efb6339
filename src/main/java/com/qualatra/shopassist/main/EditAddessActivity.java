/*
 * Screen showing the edit-address layout with two controls, back and save, both of which simply
 * close the activity with the left transition; nothing is read or sent.
 */
package com.qualatra.shopassist.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

public class EditAddessActivity extends Activity{
	private Activity _activity;
	WebView browser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_address);
		setBodyUI();
	}

	private void setBodyUI() {
		// _activity is set here, so onBackPressed relies on setBodyUI having run in onCreate.
		_activity = this;
		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});	
		findViewById(R.id.tvSave).setOnClickListener(new View.OnClickListener() {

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
