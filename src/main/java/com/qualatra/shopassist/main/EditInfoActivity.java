/*
 * Lets the user change the profile name, with the name and phone number prefilled from the "Name"
 * and "PhoneNumber" extras. Save runs checkValidation, and only input that passes it reaches
 * callServiceForEditProfile. That method posts the trimmed name and phone to the
 * "Officer_EditProfile" procedure with the stored bearer token. A reply whose code is "200" shows
 * a success message and closes the screen; any other code, or a failed call, shows an error and
 * keeps the screen open.
 */
package com.qualatra.shopassist.main;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.qualatra.shopassist.main.ApiCaller.ApiCaller;
import com.qualatra.shopassist.main.model.KeyValueObject;
import com.qualatra.shopassist.main.model.RequestArgument;
import com.qualatra.shopassist.main.model.UserDetails;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class EditInfoActivity extends Activity{
	private Activity _activity;
	EditText edName,edPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_info);
		// Hides the status bar for this screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setBodyUI();
	}

	private void setBodyUI() {
		_activity = this;
		edName = (EditText) findViewById(R.id.edName);
		edPhone = (EditText) findViewById(R.id.edPhone);
		edName.setText(getIntent().getExtras().getString("Name"));
		edPhone.setText(getIntent().getExtras().getString("PhoneNumber"));
		// The phone field is shown but cannot be edited by the user, so the number sent is the one
		// passed in.
		edPhone.setEnabled(false);
		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});	
		findViewById(R.id.tvSave).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkValidation();
			}
		});	
	}

	private void checkValidation() {
		// Only the first failing check sets an error. The phone must be exactly ten characters
		// after trimming, so "98765" fails and "9876543210" passes; its content is not checked for
		// digits.
		if(edName.getText().toString().trim().equalsIgnoreCase("")){
			edName.setError("Please enter name");
		}else if(edPhone.getText().toString().trim().equalsIgnoreCase("")){
			edPhone.setError("Please enter Mobile Number");
		}else if(edPhone.getText().toString().trim().length()!=10){
			edPhone.setError("Please enter valid Mobile Number");
		}else{
			callServiceForEditProfile();
		}
	}

	private void callServiceForEditProfile() {
		Utility.runProgressDialog(this);
		RequestInterceptor requestInterceptor = new RequestInterceptor() {
			@Override
			public void intercept(RequestFacade request) {
				request.addHeader("Authorization", "bearer " + Utility.getPreferences(EditInfoActivity.this,"AccessToken"));
				request.addHeader("Content-Type", "application/json");
			}
		};
		RequestArgument requestList = new RequestArgument();
		requestList.setProc("Officer_EditProfile");
		ArrayList<KeyValueObject> arrKeyValue = new ArrayList<KeyValueObject>();
		KeyValueObject kvObject = new KeyValueObject();
		kvObject.setKey("Name");
		kvObject.setValue(edName.getText().toString().trim());
		arrKeyValue.add(kvObject);

		KeyValueObject kvObject1 = new KeyValueObject();
		kvObject1.setKey("Phone");
		kvObject1.setValue(edPhone.getText().toString().trim());
		arrKeyValue.add(kvObject1);

		requestList.setArgs(arrKeyValue);

		OkHttpClient okHttpClient = new OkHttpClient();
		// Five-minute read and connect timeouts keep the progress dialog visible for as long as a
		// stalled request lasts.
		okHttpClient.setReadTimeout(5, TimeUnit.MINUTES);
		okHttpClient.setConnectTimeout(5, TimeUnit.MINUTES);

		RestAdapter restAdapter = new RestAdapter.Builder().setClient(new OkClient(okHttpClient)).setEndpoint(Utility.BASE_URL_API).setLog(new RestAdapter.Log() {
			@Override
			public void log(String msg) {
				Log.i("Res Location List----", msg);
			}
		}).setRequestInterceptor(requestInterceptor).setLogLevel(RestAdapter.LogLevel.BASIC).build();
		ApiCaller apiCaller = restAdapter.create(ApiCaller.class);
		apiCaller.requestProcedure(requestList, new Callback<UserDetails>() {
			@Override
			public void failure(RetrofitError error) {
				Utility.showMessage("Oops, Something went wrong. Please try again.", EditInfoActivity.this);
				Utility.stopProgressDialog();
			}

			@Override
			public void success(UserDetails result, Response response) {
				Utility.stopProgressDialog();
				try {
					// The server's code is compared as text, ignoring case; a null code throws,
					// which the catch only prints, leaving the screen open with no message.
					if(result.getCode().equalsIgnoreCase("200")){
						Utility.showMessage("Profile updated successfully.", EditInfoActivity.this);
						onBackPressed();
					}else{
						Utility.showMessage("Oops, Something went wrong. Please try again.", EditInfoActivity.this);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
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
