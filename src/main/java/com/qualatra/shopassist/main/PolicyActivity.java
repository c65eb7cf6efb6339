/*
 * Shows support and stockist contact details fetched for the logged-in user, plus buttons to email
 * and phone support. onCreate inflates the layout and calls setBodyUI, which binds the views and
 * click handlers and checks the stored "AccessToken" preference. An empty or "0" token opens
 * LoginActivity; otherwise callServiceForGetProfile posts the "Officer_GetProfile" procedure
 * through Retrofit. The success callback then fills the two text views from the first row of the
 * first result set.
 */
package com.qualatra.shopassist.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatra.shopassist.main.ApiCaller.ApiCaller;
import com.qualatra.shopassist.main.model.RequestArgument;
import com.qualatra.shopassist.main.model.UserDetails;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class PolicyActivity extends Activity {

    /**
     * Set to this in setBodyUI and used as the context by the network callbacks and onBackPressed.
     */
    private Activity _activity;
    private TextView tvStockiestDetails, tvAIDetails;
    /**
     * Request code passed with the CALL_PHONE permission request so a permission result can be
     * matched to the call button.
     */
    public static final int MY_PERMISSIONS_REQUEST_CALL = 99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        setBodyUI();
    }

    private void setBodyUI() {
        // Must be assigned before the token check, because both the login redirect and
        // callServiceForGetProfile use _activity as their context.
        _activity = this;
        tvStockiestDetails = (TextView) findViewById(R.id.tvStockiestDetails);
        tvAIDetails = (TextView) findViewById(R.id.tvAIDetails);
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The login screen is pushed on top without finishing this one, and the profile request is
        // made only when a token exists at creation time.
        if(Utility.getPreferences(_activity,"AccessToken").equalsIgnoreCase("")||Utility.getPreferences(_activity,"AccessToken").equalsIgnoreCase("0")){
            Utility.doStartActivityWithoutFinish(_activity,LoginActivity.class,"right");
        }else{
            callServiceForGetProfile();
        }

        findViewById(R.id.txtEmail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // EXTRA_EMAIL expects a String array, hence the one-element array; the chooser
                // lets the user pick the mail app.
                Intent i = new Intent(Intent.ACTION_SEND);
                String[] emailIds = new String[1];
                emailIds[0] = "support@company.example";
                i.putExtra(Intent.EXTRA_EMAIL,emailIds);
                i.putExtra(Intent.EXTRA_SUBJECT, "Shop Support");
                i.setType("text/html");
                startActivity(Intent.createChooser(i, "Send mail"));
            }
        });
        findViewById(R.id.txtPhone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:+10000000000"));
                // ACTION_CALL needs CALL_PHONE at runtime; when it is not granted, this click only
                // asks for the permission and starts no call.
                if (ActivityCompat.checkSelfPermission(PolicyActivity.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(PolicyActivity.this, new String[]{android.Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL);
                } else {
                    startActivity(callIntent);
                }
            }
        });
    }

    private void callServiceForGetProfile() {
        // The progress dialog is closed in both the success and the failure callbacks.
        Utility.runProgressDialog(_activity);

        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestInterceptor.RequestFacade request) {
                // The header is built for each request, so it uses whatever token is stored when
                // the request is sent.
                request.addHeader("Authorization","bearer "+Utility.getPreferences(_activity,"AccessToken"));
                request.addHeader("Content-Type","application/json");
            }
        };
        RequestArgument requestList = new RequestArgument();
        // Names the server-side procedure to run; no arguments are set for this call.
        requestList.setProc("Officer_GetProfile");
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(5, TimeUnit.MINUTES);
        okHttpClient.setConnectTimeout(5, TimeUnit.MINUTES);
        RestAdapter restAdapter = new RestAdapter.Builder().setClient(new OkClient(okHttpClient))
                .setEndpoint(Utility.BASE_URL_API)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String s) {
                        Log.i("Res Location List----", s);
                    }
                }).setRequestInterceptor(requestInterceptor)
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .build();

        ApiCaller apiCaller = restAdapter.create(ApiCaller.class);
        // Asynchronous Retrofit call; on Android its callbacks run on the main thread, so they can
        // touch views directly.
        apiCaller.requestProcedure(requestList, new Callback<UserDetails>() {
            @Override
            public void failure(RetrofitError error) {
                Utility.showMessage("Oops, Something went wrong. Please try again.",_activity);
                Utility.stopProgressDialog();
            }

            @Override
            public void success(UserDetails result, Response response) {
                Utility.stopProgressDialog();
                try {
                    // getData holds a JSON string of nested arrays, with the outer array holding
                    // result sets of row objects; for example [[{"Support":"a","Stockist":"b"}]]
                    // sets the texts to "a" and "b".
                    JSONArray jsonArray = new JSONArray(result.getData());
                    if (jsonArray.length() > 0) {
                        JSONObject _object = jsonArray.getJSONArray(0).getJSONObject(0);

                        // A missing "Support" or "Stockist" key throws JSONException, which is
                        // caught below, leaving the layout's own text.
                        tvAIDetails.setText(""+_object.getString("Support"));
                        tvStockiestDetails.setText(""+_object.getString("Stockist"));

                    } else {
                        // An empty outer array means the server returned no result sets.
                        Toast.makeText(_activity, "NO Data found", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The left-direction transition is applied after the activity is finished.
        Utility.doAnim(_activity, "left");
    }
}
