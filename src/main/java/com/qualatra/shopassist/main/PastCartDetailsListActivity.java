/*
 * Shows the items of one past order. onCreate sets up the list and back icon, then sends the
 * Officer_PastOrderDetails procedure with the order ID from the launching intent's extras and the
 * stored token as a bearer header. Each returned row becomes a CategorySameItem holding name,
 * photo, price and quantity, and the list is shown through CartAdapter. Any exception during setup
 * is caught and printed, which keeps the screen open without items.
 */
package com.qualatra.shopassist.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatra.shopassist.main.ApiCaller.ApiCaller;
import com.qualatra.shopassist.main.adapter.CartAdapter;
import com.qualatra.shopassist.main.model.CategorySameItem;
import com.qualatra.shopassist.main.model.KeyValueObject;
import com.qualatra.shopassist.main.model.RequestArgument;
import com.qualatra.shopassist.main.model.UserDetails;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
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

public class PastCartDetailsListActivity extends Activity  {
    /**
     * Assigned at field initialisation, so it already refers to this activity when the interceptor
     * and callbacks use it.
     */
    private Activity _activity = this;

    TextView tvFillClient, tvPrice;


    private String strTopPrice;
    View rootView;
    RecyclerView lllist;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pastorder_details_list);
        // The catch covers both view setup and request building; a launch intent without extras,
        // for example, throws there.
        try {
            mInitialiseView();
            callServiceForGetItems();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private void mInitialiseView() {
        lllist = (RecyclerView) findViewById(R.id.list);

        // A vertical, non-reversed linear layout stacks one item per row.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(_activity, LinearLayoutManager.VERTICAL, false);
        lllist.setLayoutManager(mLayoutManager);
        lllist.setItemAnimator(new DefaultItemAnimator());
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Null until the first successful response, then replaced on each one.
     */
    ArrayList<CategorySameItem> arrCat;


    private void callServiceForGetItems() {
        Utility.runProgressDialog(_activity);
        // Adds the token, read from preferences when the request is sent, with a lowercase
        // "bearer" prefix, plus a JSON content type.
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("Authorization", "bearer " + Utility.getPreferences(_activity, "AccessToken"));
                request.addHeader("Content-Type", "application/json");
            }
        };
        RequestArgument requestList = new RequestArgument();
        requestList.setProc("Officer_PastOrderDetails");
        ArrayList<KeyValueObject> args = new ArrayList<>();
        KeyValueObject kvObject = new KeyValueObject();
        kvObject.setKey("ID");
        // The order ID is read as a String extra under "ID" and sent as the single argument, under
        // the same key.
        kvObject.setValue(getIntent().getExtras().getString("ID"));
        args.add(kvObject);
        requestList.setArgs(args);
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
                .setRequestInterceptor(requestInterceptor)
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .build();
        ApiCaller apiCaller = restAdapter.create(ApiCaller.class);
        apiCaller.requestProcedure(requestList, new Callback<UserDetails>() {
            @Override
            public void failure(RetrofitError error) {
                Utility.showMessage("Oops, Something went wrong. Please try again.", _activity);
                Utility.stopProgressDialog();
            }

            @Override
            public void success(UserDetails result, Response response) {
                Utility.stopProgressDialog();
                try {
                    // Only the first inner array is read. Price is stored as MRP through getDouble
                    // and Qty through getInt, so a numeric string such as "45.5" still converts.
                    // Non-numeric text or a missing key throws JSONException, which drops the
                    // whole list and shows the generic error. For example,
                    // [[{"Name":"Soap","PhotoIMG":"a.jpg","Price":45.5,"Qty":2}]] gives one item
                    // with MRP 45.5 and quantity 2. An empty outer array shows "NO Data found".
                    JSONArray jsonArray = new JSONArray(result.getData());
                    if (jsonArray.length() > 0) {
                        JSONArray jsonInnerArray = jsonArray.getJSONArray(0);
                        arrCat = new ArrayList<CategorySameItem>();
                        for (int j = 0; j < jsonInnerArray.length(); j++) {
                            JSONObject _object = jsonInnerArray.getJSONObject(j);

                            String PhotoIMG = _object.getString("PhotoIMG");
                            double MRP = _object.getDouble("Price");
                            int Qty = _object.getInt("Qty");
                            String Name = _object.getString("Name");

                            CategorySameItem dataObj = new CategorySameItem();
                            dataObj.setName(Name);
                            dataObj.setPhotoIMG(PhotoIMG);
                            dataObj.setMRP(MRP);
                            dataObj.setQty(Qty);
                            arrCat.add(dataObj);
                        }
                        CartAdapter adapter = new CartAdapter(_activity, arrCat);
                        lllist.setAdapter(adapter);
                    } else {
                        Toast.makeText(_activity, "NO Data found", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utility.showMessage("Oops, Something went wrong. Please try again.", _activity);
                }

            }
        });
    }

    public void HeaderPriceAndQuantity(String headerMsg) {
        tvPrice.setText(headerMsg);
    }

    /**
     * Used by both the back key and the back icon. It finishes the activity and then passes "left"
     * to Utility.doAnim.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Utility.doAnim(_activity, "left");
    }
}
