/*
 * Lets a user change their password. The form is checked locally first, then the old and new
 * values go out through a Retrofit RestAdapter with a bearer token read from preferences. A
 * progress dialog from Utility spans the request and is stopped in both the success and the
 * failure callback. On an "OK" reply the screen closes through onBackPressed; otherwise a toast or
 * message is shown and the form stays open.
 */
package com.qualatra.shopassist.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.qualatra.shopassist.main.ApiCaller.ApiCaller;
import com.qualatra.shopassist.main.model.UserDetails;
import com.squareup.okhttp.OkHttpClient;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class ChangePasswordActivity extends AppCompatActivity {
    private Activity activity;
    private EditText edOldPass, edNewPass, edConfirmNewPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window calls must come before setContentView, because requesting a feature after
        // content is set throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_change_password);
        activity = this;
        initView();
    }

    public void initView() {
        edOldPass = (EditText) findViewById(R.id.edOldPass);
        edNewPass = (EditText) findViewById(R.id.edNewPass);
        edConfirmNewPass = (EditText) findViewById(R.id.edConfirmNewPass);

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        findViewById(R.id.btn_english).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCheckValidation();
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, so each tap reports only one problem in a
     * toast. The new value and the confirmation must each pass Utility.isPasswordVAlid and then be
     * exactly equal, case included. For example, if "Abc12345" and "abc12345" both pass the
     * validity check, they still fail the final equals.
     */
    private void mCheckValidation() {
        String strCurrent = edOldPass.getText().toString().trim();
        String strNew = edNewPass.getText().toString().trim();
        String strConfirm = edConfirmNewPass.getText().toString().trim();

        if (strCurrent.equalsIgnoreCase("")) {
            Toast.makeText(activity, "Please enter Current Passward.", Toast.LENGTH_SHORT).show();
        } else if (strNew.equalsIgnoreCase("")) {
            Toast.makeText(activity, "Please enter New Passward.", Toast.LENGTH_SHORT).show();
        } else if (!Utility.isPasswordVAlid(strNew)) {
            Toast.makeText(activity, "Please enter valid New password", Toast.LENGTH_SHORT).show();
        } else if (strConfirm.equalsIgnoreCase("")) {
            Toast.makeText(activity, "Please enter Confirm Passward.", Toast.LENGTH_SHORT).show();
        } else if (!Utility.isPasswordVAlid(strConfirm)) {
            Toast.makeText(activity, "Please enter valid Confirm Passward.", Toast.LENGTH_SHORT).show();
        } else if (!strNew.equals(strConfirm)) {
            Toast.makeText(activity, "New and Confirm password should be same. Please chack again.", Toast.LENGTH_SHORT).show();
        } else {
            mRequestForChangePassword();
        }
    }

    /**
     * The fields are read and trimmed again here, the same way mCheckValidation did. Only the old
     * and new passwords are sent, not the confirmation.
     */
    private void mRequestForChangePassword() {
        Utility.runProgressDialog(activity);
        // The interceptor runs on each request made through this adapter, so the token is read
        // from preferences when the request is sent, not when the adapter is built.
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("Authorization", "bearer " + Utility.getPreferences(activity, "AccessToken"));
            }
        };

        HashMap<String, String> request = new HashMap<>();
        request.put("OldPassword", edOldPass.getText().toString().trim());
        request.put("NewPassword", edNewPass.getText().toString().trim());
        OkHttpClient okHttpClient = new OkHttpClient();
        // Five-minute read and connect limits; a slower server or network ends in the failure
        // callback.
        okHttpClient.setReadTimeout(5, TimeUnit.MINUTES);
        okHttpClient.setConnectTimeout(5, TimeUnit.MINUTES);

        // BASIC keeps the token header and password body out of the log
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(Utility.BASE_URL_account)
                .setLog(new RestAdapter.Log() {
                    public void log(String msg) {
                        Log.i("Res Location List----", msg);
                    }
                })
                .setRequestInterceptor(requestInterceptor)
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .build();

        ApiCaller apiCaller = restAdapter.create(ApiCaller.class);
        // Passes the name "ChangePassword" and the field map to requestLogin. The reply is parsed
        // as UserDetails, and its error field decides the outcome.
        apiCaller.requestLogin("ChangePassword", request, new retrofit.Callback<UserDetails>() {
            // Network, HTTP and conversion errors land here, and the form keeps its text so the
            // user can try again.
            public void failure(RetrofitError error) {
                Utility.showMessage("Oops, Something went wrong. Please try again.", activity);
                Utility.stopProgressDialog();
            }

            public void success(UserDetails result, Response response) {
                Utility.stopProgressDialog();
                try {
                    // Only an error field equal to "OK", ignoring case, counts as success. A null
                    // result or field throws, shows the failure message and leaves the screen open.
                    if (result.getError().equalsIgnoreCase("OK")) {
                        Toast.makeText(activity, "Changed successfully.", Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    } else {
                        Toast.makeText(activity, "Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Utility.showMessage("Oops, Something went wrong. Please try again.", activity);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The success callback also calls this, so a successful change closes the screen the same
        // way the back arrow does.
        super.onBackPressed();
        Utility.doAnim(activity, "left");
        finish();
    }
}
