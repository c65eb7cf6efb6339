/*
 * Signs an officer in and offers password recovery by mobile number. A sign-in tap runs
 * checkValidation, which stops on an empty agent code, an empty password or no connection;
 * otherwise callServiceForLogin posts the trimmed credentials to the account endpoint. An "OK"
 * result reaches addInPreference, which saves the user ID, access token and role only for the
 * Officer role, then starts data sync. The forgot-password dialog sends the number as an argument
 * of a named procedure to the API endpoint and shows the server's Result text. Each request builds
 * its own Retrofit adapter and keeps a progress dialog up until its callback runs.
 */
package com.qualatra.shopassist.main;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.qualatra.shopassist.main.ApiCaller.ApiCaller;
import com.qualatra.shopassist.main.model.KeyValueObject;
import com.qualatra.shopassist.main.model.RequestArgument;
import com.qualatra.shopassist.main.model.UserDetails;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class LoginActivity extends AppCompatActivity {
    /**
     * Lets the anonymous listeners and Retrofit callbacks pass this activity to Utility helpers;
     * it is set in setBodyUI before any listener is attached.
     */
    private Activity _activityLogin;
    private EditText edName;
    private EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, because the framework rejects window
        // features once content has been added, so this order must be kept.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);

        setBodyUI();
    }

    private void setBodyUI() {
        _activityLogin = this;

        edName = (EditText) findViewById(R.id.edName);
        password = (EditText) findViewById(R.id.password);
        findViewById(R.id.btnsignin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkValidation();
            }
        });
        findViewById(R.id.llSignUP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.doStartActivityWithoutFinish(_activityLogin, RegisterActivity.class, "right");
            }
        });

        findViewById(R.id.tvfgtpassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupFwdPassword();
            }
        });
    }

    /**
     * The checks run in order and stop at the first failure, so only one toast shows. Both values
     * are trimmed before comparison, so spaces alone count as empty: an agent code of "  " with an
     * empty password shows only the agent code message.
     */
    private void checkValidation() {
        if (edName.getText().toString().trim().equalsIgnoreCase("")) {
            Toast.makeText(this, "Please enter CAP Agent Code.", Toast.LENGTH_SHORT).show();
        } else if (password.getText().toString().trim().equalsIgnoreCase("")) {
            Toast.makeText(this, "Please enter Password.", Toast.LENGTH_SHORT).show();
        } else {
            if (Utility.getUtilityInstance().getConnectivityStatus(this)) {
                callServiceForLogin();
            } else {
                Toast.makeText(this, "Please check internet connection!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds a borderless, centred dialog with the screen behind dimmed to half strength. It is
     * cancelable, so the back key closes it without sending anything. The number is only checked
     * for being non-blank, so any non-blank text is sent as the mobile number.
     */
    public void popupFwdPassword() {
        final Dialog dialogMapMain = new Dialog(LoginActivity.this);
        dialogMapMain.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogMapMain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMapMain.setContentView(R.layout.popup_fgt_password_phone_no);
        dialogMapMain.getWindow().setGravity(Gravity.CENTER);
        dialogMapMain.setCancelable(true);
        dialogMapMain.getWindow().setDimAmount(0.5f);
        dialogMapMain.show();


        final EditText edVlue = (EditText) dialogMapMain.findViewById(R.id.edVlue);

        dialogMapMain.findViewById(R.id.txtOkBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edVlue.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(LoginActivity.this, "Please enter valid Mobile Number.", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog closes before the connectivity check, so with no connection the
                    // user sees the toast and must reopen the dialog to try again.
                    dialogMapMain.dismiss();
                    if (Utility.getUtilityInstance().getConnectivityStatus(LoginActivity.this)) {
                        mForgotPasswordServerRequest("" + edVlue.getText().toString().trim());
                    } else {
                        Toast.makeText(LoginActivity.this, "Please check internet connection.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * The args list holds the API key first and the mobile number second. Unlike the order
     * screens, this request sets no Authorization header.
     */
    private void mForgotPasswordServerRequest(String number) {
        Utility.runProgressDialog(_activityLogin);
        RequestArgument requestList = new RequestArgument();
        requestList.setProc("Officer_ForgotPassword");
        ArrayList<KeyValueObject> args = new ArrayList<>();
        KeyValueObject kvObject = new KeyValueObject();
        kvObject.setKey("APIKey");
        kvObject.setValue(Utility.BASE_APIKey);
        args.add(kvObject);
        KeyValueObject kvObject1 = new KeyValueObject();
        kvObject1.setKey("MobileNo");
        kvObject1.setValue(number);
        args.add(kvObject1);
        requestList.setArgs(args);


        // A new client and adapter are built on every call. With five-minute read and connect
        // timeouts, a stalled server keeps the progress dialog up that long before failure runs.
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(5, TimeUnit.MINUTES);
        okHttpClient.setConnectTimeout(5, TimeUnit.MINUTES);
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient)).setEndpoint(Utility.BASE_URL_API)
                .setLog(new RestAdapter.Log() {


                    @Override
                    public void log(String msg) {
                        Log.i("Res Location List----", msg);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .build();
        ApiCaller apiCaller = restAdapter.create(ApiCaller.class);
        apiCaller.requestProcedure(requestList, new Callback<UserDetails>() {
            @Override
            public void failure(RetrofitError error) {
                Utility.showMessage("Oops, Something went wrong. Please try again.", _activityLogin);
                Utility.stopProgressDialog();
            }

            @Override
            public void success(UserDetails result, Response response) {
                Utility.stopProgressDialog();
                try {
                    // Data is parsed as an array of arrays, and the first object of the first
                    // inner array carries the Result text. For example, [[{"Result":"Sent"}]]
                    // shows a "Sent" toast. An empty outer array shows nothing. An empty inner
                    // array, a missing Result or invalid JSON throws and falls to the generic
                    // error.
                    JSONArray jsonArray = new JSONArray(result.getData());
                    if (jsonArray.length() > 0) {
                        JSONArray jsonInnerArray = jsonArray.getJSONArray(0);
                        JSONObject _object = jsonInnerArray.getJSONObject(0);
                        Toast.makeText(_activityLogin, "" + _object.getString("Result"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Utility.showMessage("Oops, Something went wrong. Please try again.", _activityLogin);
                }
            }
        });
    }

    private void callServiceForLogin() {
        Utility.runProgressDialog(_activityLogin);
        // Credentials go as a string map under the UserName and Password keys. Both are trimmed,
        // so leading or trailing spaces in a password are not sent.
        HashMap<String, String> request = new HashMap<>();
        request.put("UserName", edName.getText().toString().trim());
        request.put("Password", password.getText().toString().trim());

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(5, TimeUnit.MINUTES);
        okHttpClient.setConnectTimeout(5, TimeUnit.MINUTES);
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient)).setEndpoint(Utility.BASE_URL_account)
                .setLog(new RestAdapter.Log() {


                    @Override
                    public void log(String msg) {
                        Log.i("Res Location List----", msg);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .build();
        ApiCaller apiCaller = restAdapter.create(ApiCaller.class);
        apiCaller.requestLogin("APILogin", request, new Callback<UserDetails>() {
            @Override
            public void failure(RetrofitError error) {
                Utility.showMessage("Oops, Something went wrong. Please try again.", _activityLogin);
                Utility.stopProgressDialog();
            }

            @Override
            public void success(UserDetails result, Response response) {
                Utility.stopProgressDialog();
                try {
                    // Result is compared with "OK" ignoring case; any other value shows the
                    // server's message. A null Result throws inside the try, so the generic error
                    // shows instead.
                    if (result.getResult().equalsIgnoreCase("OK")) {
                        addInPreference(result);
                    } else {
                        Toast.makeText(_activityLogin, "" + result.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Utility.showMessage("Oops, Something went wrong. Please try again.", _activityLogin);
                }
            }
        });
    }

    /**
     * Only the Officer role, in any letter case, is stored. For other roles nothing is saved and
     * no navigation happens here; a toast names their role. All three preferences are written
     * before SyncData is called.
     */
    private void addInPreference(UserDetails result) {
        if (result.getRole().equalsIgnoreCase("Officer")) {
            Utility.SetPreferences(_activityLogin, "UserID", result.getUserID());
            Utility.SetPreferences(_activityLogin, "AccessToken", result.getAccessToken());
            Utility.SetPreferences(_activityLogin, "Role", result.getRole());
            Utility.getUtilityInstance().SyncData(_activityLogin, "left");
        } else
            Toast.makeText(_activityLogin, "Invalid login. Please download app for " + result.getRole() + ".", Toast.LENGTH_SHORT).show();

    }
}
