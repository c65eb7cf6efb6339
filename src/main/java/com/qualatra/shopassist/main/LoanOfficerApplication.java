/*
 * Initializes ActiveAndroid with the application context when the process starts, before any
 * activity runs.
 */
package com.qualatra.shopassist.main;

import android.app.Application;

import com.activeandroid.ActiveAndroid;

public class LoanOfficerApplication extends Application{

	@Override
	public void onCreate() {
		super.onCreate();
		
		ActiveAndroid.initialize(this);
	}
}
