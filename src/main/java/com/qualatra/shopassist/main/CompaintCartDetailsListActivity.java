/*
 * Shows the items of one past order, fetched from the server by the order ID passed in the intent
 * extras, and lets the user file a complaint against some of them. onCreate wires the views, then
 * calls the "Officer_PastOrderDetails" procedure, and its success callback builds CategorySameItem
 * rows for CompaintCartAdapter. The static arrItemID list holds the selected item IDs. The submit
 * button checks the text and the selection, then sends "Officer_SetOrderComplaint" with the order
 * ID, the joined IDs and the trimmed complaint text. Both calls show a progress dialog that each
 * of their callbacks stops.
 */
package com.qualatra.shopassist.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatra.shopassist.main.ApiCaller.ApiCaller;
import com.qualatra.shopassist.main.adapter.CompaintCartAdapter;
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

public class CompaintCartDetailsListActivity extends Activity{
	private Activity _activity = this;
	RecyclerView lllist;
	TextView tvPrice,tvFillClient;
	private EditText edComplaint;
	View rootView;
	ArrayList<CategorySameItem> arrCat;
	private String strTopPrice;
	/**
	 * Shared, static list of selected item IDs, reset to empty in mInitialiseView and read when
	 * submitting; this class only clears and reads it, so entries added before onCreate are
	 * dropped.
	 */
	public static ArrayList<String> arrItemID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaint_details_list);
		try{
			// Views must be set up first, because the fetch callback sets the adapter on lllist;
			// any exception here, such as missing intent extras, is only printed.
			mInitialiseView();	
			callServiceForGetItems();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void mInitialiseView() {
		arrItemID = new ArrayList<String>();

		edComplaint = (EditText) findViewById(R.id.edComplaint);
		lllist = (RecyclerView) findViewById(R.id.list);
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(_activity,LinearLayoutManager.VERTICAL,false);
		lllist.setLayoutManager(mLayoutManager);
		lllist.setItemAnimator(new DefaultItemAnimator());

		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		findViewById(R.id.tvFillClient).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in this order and stop at the first failure: empty complaint text, no
				// selected item, then no connectivity; the request is sent only when all three
				// pass.
				if(edComplaint.getText().toString().equalsIgnoreCase("")){
					Toast.makeText(_activity, "Please enter complaint", Toast.LENGTH_SHORT).show();
				}else if(arrItemID.size()==0){
					Toast.makeText(_activity, "Please select atleast one item.", Toast.LENGTH_SHORT).show();
				}else if(Utility.getUtilityInstance().getConnectivityStatus(_activity)){
					mServerCallForComplaint();
				}else{
					Toast.makeText(_activity, "Please check internet connection.", Toast.LENGTH_SHORT).show();
				}
			}
		});	

	}

	private void mServerCallForComplaint() {
		Utility.runProgressDialog(_activity);
		RequestInterceptor requestInterceptor = new RequestInterceptor() {
			@Override
			public void intercept(RequestFacade request) {
				// The token is read from preferences each time a request is built, so a token
				// saved after this screen opened is still used.
				request.addHeader("Authorization", "bearer " + Utility.getPreferences(_activity,"AccessToken"));
				request.addHeader("Content-Type", "application/json");
			}
		};
		RequestArgument requestList = new RequestArgument();
		requestList.setProc("Officer_SetOrderComplaint");
		ArrayList<KeyValueObject> arrKeyValue = new ArrayList<KeyValueObject>();
		KeyValueObject kvObject = new KeyValueObject();
		kvObject.setKey("ID");
		// The order ID comes from the "ID" extra; if the intent has no extras, this throws before
		// any request is sent.
		kvObject.setValue(getIntent().getExtras().getString("ID"));
		arrKeyValue.add(kvObject);
		
		// Selected item ids are sent as one "|"-separated value
		KeyValueObject kvObject1 = new KeyValueObject();
		kvObject1.setKey("ItemIDKeys");
		// Each ID is followed by "|" and the last separator is cut off, so ["12","15"] becomes
		// "12|15|" and then "12|15"; an empty list sends an empty string.
		if(arrItemID.size()>0) {
			String str = "";
			for(int i=0;i<arrItemID.size();i++) {
				str = str+arrItemID.get(i)+"|";
			}
			System.out.println("Data is:"+str);		
			kvObject1.setValue(str.substring(0, str.length()-1));
		}else{
			kvObject1.setValue("");
		}
		arrKeyValue.add(kvObject1);
		
		KeyValueObject kvDetails = new KeyValueObject();
		kvDetails.setKey("Details");
		kvDetails.setValue(edComplaint.getText().toString().trim());
		arrKeyValue.add(kvDetails);
		
		requestList.setArgs(arrKeyValue);
		OkHttpClient okHttpClient = new OkHttpClient();
		// Read and connect timeouts are both five minutes, so a stalled server keeps the progress
		// dialog up that long before failure runs.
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
				Utility.showMessage("Oops, Something went wrong. Please try again.", _activity);
				Utility.stopProgressDialog();
			}
			@Override
			public void success(UserDetails result, Response response) {
				// The response body is not examined: any successful reply is reported as raised,
				// and the screen closes.
				Utility.stopProgressDialog();
				try {
					Toast.makeText(_activity, "Complaint raised successfully.", Toast.LENGTH_SHORT).show();
					onBackPressed();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Loads the order's items by calling "Officer_PastOrderDetails" with only the "ID" extra, then
	 * fills lllist on success.
	 */
	private void callServiceForGetItems() {
		Utility.runProgressDialog(_activity);
		RequestInterceptor requestInterceptor = new RequestInterceptor() {
			@Override
			public void intercept(RequestFacade request) {
				request.addHeader("Authorization", "bearer " + Utility.getPreferences(_activity,"AccessToken"));
				request.addHeader("Content-Type", "application/json");
			}
		};
		RequestArgument requestList = new RequestArgument();
		requestList.setProc("Officer_PastOrderDetails");
		ArrayList<KeyValueObject> arrKeyValue = new ArrayList<KeyValueObject>();
		KeyValueObject kvObject = new KeyValueObject();
		kvObject.setKey("ID");
		kvObject.setValue(getIntent().getExtras().getString("ID"));
		arrKeyValue.add(kvObject);
		requestList.setArgs(arrKeyValue);
		OkHttpClient okHttpClient = new OkHttpClient();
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
				Utility.showMessage("Oops, Something went wrong. Please try again.", _activity);
				Utility.stopProgressDialog();
			}
			@Override
			public void success(UserDetails result, Response response) {
				Utility.stopProgressDialog();
				try {
					// result.getData() must hold a JSON array whose first element is itself the
					// array of item objects; other elements are ignored.
					JSONArray jsonArray = new JSONArray(result.getData());
					// An empty outer array shows "NO Data found" and leaves the list without an
					// adapter; an empty inner array still sets an adapter with no rows.
					if(jsonArray.length()>0){
						JSONArray jsonInnerArray = jsonArray.getJSONArray(0);
						ArrayList<String> arrString = new ArrayList<String>();
						// arrCat is replaced, not appended to, on each successful fetch.
						arrCat = new ArrayList<CategorySameItem>();
						for (int j = 0; j < jsonInnerArray.length(); j++) {
							CategorySameItem dataObj;
							// Every object needs PhotoIMG, Price, Qty, Name and ID; a missing key
							// or wrong type throws JSONException, which abandons the whole list
							// and shows the error message. The server's Price is stored as the
							// item's MRP.
							JSONObject _object = jsonInnerArray.getJSONObject(j);
							String PhotoIMG = _object.getString("PhotoIMG");
							double MRP = _object.getDouble("Price");
							int Qty = _object.getInt("Qty");
							String Name = _object.getString("Name");
							String ID = _object.getString("ID");
							dataObj = new CategorySameItem();
							dataObj.setName(Name);
							dataObj.setPhotoIMG(PhotoIMG);
							dataObj.setMRP(MRP);
							dataObj.setQty(Qty);
							dataObj.setID(ID);
							arrCat.add(dataObj);
						}
						CompaintCartAdapter adapter = new CompaintCartAdapter(_activity,arrCat);
						lllist.setAdapter(adapter);
					}else{
						Toast.makeText(_activity, "NO Data found", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Utility.showMessage("Oops, Something went wrong. Please try again.", _activity);
				}
			}
		});
	}

	public void HeaderPriceAndQuantity(String headerMsg){
		tvPrice.setText(headerMsg);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		Utility.doAnim(_activity,"left");
	}
}
