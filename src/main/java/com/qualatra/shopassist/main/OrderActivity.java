/*
 * Lists the signed-in officer's past orders. On creation it checks connectivity and sends the
 * Officer_PastOrders procedure with the stored access token as a bearer header. The returned rows
 * are parsed into PastOrder objects and a new PastOrderAdapter is set on the list. RefreshPage,
 * from the refreshPage interface, repeats the whole request. Each reload replaces arrPastOrder and
 * the adapter rather than updating them.
 */
package com.qualatra.shopassist.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.qualatra.shopassist.main.ApiCaller.ApiCaller;
import com.qualatra.shopassist.main.adapter.PastOrderAdapter;
import com.qualatra.shopassist.main.interfaces.refreshPage;
import com.qualatra.shopassist.main.model.PastOrder;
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

/**
 * Implements refreshPage so that other code holding this activity can start a reload through
 * RefreshPage.
 */
public class OrderActivity extends Activity implements refreshPage {
    private Activity _activity;
    RecyclerView rlList;
    /**
     * Null until the first successful response, then rebuilt from scratch on each one.
     */
    ArrayList<PastOrder> arrPastOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        setBodyUI();
    }

    private void setBodyUI() {
        _activity = this;
        // The request starts before rlList is looked up. Its callback comes back through the main
        // thread only after this method has returned, so rlList is assigned by the time the
        // adapter is set.
        callAPIForGetOrder();
        rlList = (RecyclerView) findViewById(R.id.rlList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(_activity, LinearLayoutManager.VERTICAL, false);
        rlList.setLayoutManager(mLayoutManager);
        rlList.setItemAnimator(new DefaultItemAnimator());
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * With no connection only a toast appears, and the list keeps its current adapter, which is
     * none on first open.
     */
    private void callAPIForGetOrder() {
        if (Utility.getUtilityInstance().getConnectivityStatus(_activity)) {
            callServiceForGetItems();
        } else {
            Toast.makeText(_activity, "Please check internet connection.", Toast.LENGTH_SHORT).show();
        }
    }

    private void callServiceForGetItems() {
        Utility.runProgressDialog(_activity);
        // The interceptor runs for each request, so the token is read from preferences when the
        // request is sent, not when the activity was created.
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("Authorization", "bearer " + Utility.getPreferences(_activity, "AccessToken"));
                request.addHeader("Content-Type", "application/json");
            }
        };
        RequestArgument requestList = new RequestArgument();
        // No arguments are added, so the request carries only the procedure name and the
        // Authorization header.
        requestList.setProc("Officer_PastOrders");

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
                    // Only the first inner array is read, and each row must hold all eight keys or
                    // getString throws and the whole list is dropped with the generic error. For
                    // example, [[{"ID":"12",...},{"ID":"13",...}]] gives two PastOrder items. An
                    // empty outer array shows "NO Data found", while [[]] sets an adapter with no
                    // items and shows no toast.
                    JSONArray jsonArray = new JSONArray(result.getData());
                    if (jsonArray.length() > 0) {
                        JSONArray jsonInnerArray = jsonArray.getJSONArray(0);
                        arrPastOrder = new ArrayList<PastOrder>();
                        for (int j = 0; j < jsonInnerArray.length(); j++) {
                            JSONObject _object = jsonInnerArray.getJSONObject(j);
                            String ID = _object.getString("ID");
                            String CreatedOn = _object.getString("CreatedOn");
                            String Column1 = _object.getString("Column1");
                            String OrderStatus = _object.getString("OrderStatus");
                            String OrderStatusColor = _object.getString("OrderStatusColor");
                            String Name = _object.getString("Name");
                            String ModeOfPayment = _object.getString("ModeOfPayment");
                            String IsCancellable = _object.getString("IsCancellable");
                            PastOrder dataObj = new PastOrder();
                            dataObj.setID(ID);
                            dataObj.setCreatedOn(CreatedOn);
                            dataObj.setName(Name);
                            dataObj.setColumn1(Column1);
                            dataObj.setOrderStatus(OrderStatus);
                            dataObj.setOrderStatusColor(OrderStatusColor);
                            dataObj.setModeOfPayment(ModeOfPayment);
                            dataObj.setIsCancellable(IsCancellable);
                            arrPastOrder.add(dataObj);
                        }
                        PastOrderAdapter adapter = new PastOrderAdapter(_activity, arrPastOrder);
                        rlList.setAdapter(adapter);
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
    /**
     * Finishes the screen and passes "left" to Utility.doAnim; the back icon routes here as well.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Utility.doAnim(_activity, "left");
    }

    /**
     * Called through refreshPage. It reruns the connectivity check and the request, so the
     * progress dialog shows again.
     */
    @Override
    public void RefreshPage() {
        callAPIForGetOrder();
    }
}
