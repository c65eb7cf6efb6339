/*
 * Shows a fullscreen splash screen, makes sure storage write permission is granted, then after 3
 * seconds opens either the login screen or the main screen depending on the stored "AccessToken"
 * preference. If permission is already held, the delayed navigation starts at once. Otherwise a
 * request is made, and onRequestPermissionsResult either continues to the same navigation or
 * closes the splash. The delayed task is posted on a field Handler so onDestroy can cancel it.
 */
package com.qualatra.shopassist.main;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.qualatra.shopassist.main.Dashboard.MainActivity;

public class SplashActivity extends Activity {

	/**
	 * Both storage permissions are requested together, but only WRITE is checked at start, and
	 * only grantResults[0], the WRITE entry by array order, decides the outcome.
	 */
	String [] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
	private Activity _activitySplash;
	/**
	 * This request code is the one matched in onRequestPermissionsResult, and results carrying any
	 * other code are ignored.
	 */
	private int STORAGE_PERMISSION_CODE = 23;
	private static final int REQUEST_WRITE_STORAGE = 112;
	private final Handler handler = new Handler();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);

		_activitySplash = this;
		checkPermission();
	}

	@Override
	protected void onDestroy() {
		// A splash closed during the delay opens no screen afterwards.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}


	private void checkPermission() {
		int result = ContextCompat.checkSelfPermission(_activitySplash,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (result == PackageManager.PERMISSION_GRANTED) {
			setBodyUI();
		} else {
			requestPermission();
		}
	}

	/**
	 * Both branches make the same request; when Android reports that a rationale should be shown,
	 * a toast explaining the need is added first.
	 */
	private void requestPermission() {
		if (ActivityCompat.shouldShowRequestPermissionRationale(_activitySplash,

				Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			Toast.makeText(this, "The app was not allowed to write to your storage. Hence, it cannot function properly. " +
					"Please consider granting it this permission.", Toast.LENGTH_SHORT).show();
			ActivityCompat.requestPermissions(_activitySplash, PERMISSIONS, STORAGE_PERMISSION_CODE);
		} else {
			ActivityCompat.requestPermissions(_activitySplash, PERMISSIONS, STORAGE_PERMISSION_CODE);
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == STORAGE_PERMISSION_CODE) {
			// An empty result array, as when the request is interrupted, counts as a denial and
			// closes the splash.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setBodyUI();
			} else {
				finish();
			}
		}
	}

	// Opens the next screen after a short delay
	private void setBodyUI() {

		// The runnable runs after 3000 ms on this activity's handler, which onDestroy clears.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// An empty or "0" token counts as signed out and leads to login, while any other
				// value opens the main screen. Both paths finish the splash with the "right"
				// transition.
				if (Utility.getPreferences(_activitySplash, "AccessToken").equalsIgnoreCase("")
						|| Utility.getPreferences(_activitySplash, "AccessToken").equalsIgnoreCase("0"))
					Utility.doStartActivityWithFinish(_activitySplash, LoginActivity.class, "right");
				else
					Utility.doStartActivityWithFinish(_activitySplash, MainActivity.class, "right");
			}
		}, 3000);
	}
}
