/*
 * Shows one product's details for the item whose ID arrives as the "PartnerItemID" intent extra.
 * onCreate calls setBodyUI, which binds every view and then runs GetDataFromDB. GetDataFromDB
 * reads the product from the local ActiveAndroid tables and loads its picture from a jpg file on
 * external storage named after the ID. callServiceForGetDetails instead fills the same views from
 * the server's "Officer_GetItemDetails" procedure and loads the picture over the network with
 * Picasso. Both paths rebuild arrProductDesc and hand it to InflateProductDetails, which renders
 * each description line as a bullet row.
 */
package com.qualatra.shopassist.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.qualatra.shopassist.main.ApiCaller.ApiCaller;
import com.qualatra.shopassist.main.db_tables.Item;
import com.qualatra.shopassist.main.db_tables.ItemDesc;
import com.qualatra.shopassist.main.db_tables.Item_State2;
import com.qualatra.shopassist.main.model.KeyValueObject;
import com.qualatra.shopassist.main.model.ProductDescription;
import com.qualatra.shopassist.main.model.RequestArgument;
import com.qualatra.shopassist.main.model.UserDetails;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.LinePageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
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

public class ProductDetailsActivity extends Activity {
    private Activity _activity;
    private TextView tvCash, tvLoan, tvRSP, tvName, tvCode, tvShortDesc, tvAmount, tvCustomerPrice;
    private TextView tvDiscount, tv21, tv22, tv23;
    private ImageView imgProduct;
    ViewPager pagerBanner;
    LinePageIndicator titles;
    private LinearLayout llProductDesc;
    /**
     * Description lines for the current product, rebuilt by whichever load path runs before it is
     * rendered.
     */
    private ArrayList<ProductDescription> arrProductDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        setBodyUI();
    }


    private void setBodyUI() {
        _activity = this;
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvCash = (TextView) findViewById(R.id.tvCash);
        tvLoan = (TextView) findViewById(R.id.tvLoan);
        tvRSP = (TextView) findViewById(R.id.tvRSP);
        imgProduct = (ImageView) findViewById(R.id.imgProduct);
        tvName = (TextView) findViewById(R.id.tvName);
        tvCode = (TextView) findViewById(R.id.tvCode);
        tvShortDesc = (TextView) findViewById(R.id.tvShortDesc);
        tvAmount = (TextView) findViewById(R.id.tvAmount);
        tvCustomerPrice = (TextView) findViewById(R.id.tvCustomerPrice);
        llProductDesc = (LinearLayout) findViewById(R.id.llProductDesc);
        tvDiscount = (TextView) findViewById(R.id.tvDiscount);
        tv21 = (TextView) findViewById(R.id.tv21);
        tv22 = (TextView) findViewById(R.id.tv22);
        tv23 = (TextView) findViewById(R.id.tv23);
        GetDataFromDB();
    }

    private void GetDataFromDB() {
        // The intent must carry "PartnerItemID" as a String extra; the first matching Item row
        // supplies every field set below.
        List<Item> listItems = new Select().from(Item.class).where("id=?", getIntent().getExtras().getString("PartnerItemID")).execute();
        List<Item_State2> listItems1 = new Select().from(Item_State2.class).where("Code=?", listItems.get(0).Code).execute();
        // All ItemDesc rows are loaded and then filtered in memory by id in the loop below.
        List<ItemDesc> listItemDesc = new Select().from(ItemDesc.class).execute();
        try {
            tvName.setText(listItems.get(0).Name);
            tvCode.setText(listItems.get(0).Code);
            tvShortDesc.setText(listItems.get(0).ShortDesc);
            // Money fields get a rupee-sign prefix; for example an MRP of 1499 displays as
            // "₹1499".
            tvAmount.setText("₹" + listItems.get(0).MRP);
            tvCustomerPrice.setText("₹" + listItems.get(0).Price);
            tv21.setText("₹" + listItems.get(0).Downpayment);
            tv22.setText("₹" + listItems.get(0).EMIAmount);
            tv23.setText(listItems.get(0).LoanTenure);
            tvCash.setText(listItems.get(0).IsSellingOption_Cash);
            tvLoan.setText(listItems.get(0).IsSellingOption_Loan);
            tvRSP.setText(listItems.get(0).IsSellingOption_RSP);
            tvDiscount.setText(listItems.get(0).Discount);
            // The image path is external storage plus /Android/data/<package>/data/<ID>.jpg, so ID
            // "42" reads ".../data/42.jpg"; if the file is absent, the image view keeps its layout
            // image.
            File imgFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Android/data/com.qualatra.shopassist.main/data/" + getIntent().getExtras().getString("PartnerItemID") + ".jpg");
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                imgProduct.setImageBitmap(myBitmap);
            }
            arrProductDesc = new ArrayList<>();
            for (int i = 0; i < listItemDesc.size(); i++) {
                // Long.parseLong on the extra throws NumberFormatException for a non-numeric ID;
                // the catch below then skips the description rows while the fields already set
                // stay visible.
                if(listItemDesc.get(i).id==Long.parseLong( getIntent().getExtras().getString("PartnerItemID"))) {
                    ProductDescription objProductDesc = new ProductDescription();
                    objProductDesc.setDescription(listItemDesc.get(i).Description);
                    objProductDesc.setBold(listItemDesc.get(i).IsBold);
                    arrProductDesc.add(objProductDesc);
                }
            }
            // Any exception in this block is printed and swallowed, so the views keep whatever was
            // set before it.
            InflateProductDetails(arrProductDesc);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callServiceForGetDetails() {
        // The dialog is closed in both the success and the failure callbacks.
        Utility.runProgressDialog(this);

        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestInterceptor.RequestFacade request) {
                request.addHeader("Authorization", "bearer " + Utility.getPreferences(ProductDetailsActivity.this, "AccessToken"));
                request.addHeader("Content-Type", "application/json");
            }
        };
        RequestArgument requestList = new RequestArgument();
        requestList.setProc("Officer_GetItemDetails");

        ArrayList<KeyValueObject> args = new ArrayList<>();

        KeyValueObject kvObject = new KeyValueObject();
        kvObject.setKey("PartnerItemID");
        // Arguments travel as a key/value list: the item ID from the intent and the API key from
        // Utility.
        kvObject.setValue(getIntent().getExtras().getString("PartnerItemID"));
        args.add(kvObject);

        KeyValueObject kvObject1 = new KeyValueObject();
        kvObject1.setKey("APIKey");
        kvObject1.setValue(Utility.BASE_APIKey);
        args.add(kvObject1);

        requestList.setArgs(args);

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
        apiCaller.requestProcedure(requestList, new Callback<UserDetails>() {
            @Override
            public void failure(RetrofitError error) {
                Utility.showMessage("Oops, Something went wrong. Please try again.", ProductDetailsActivity.this);
                Utility.stopProgressDialog();
            }

            @Override
            public void success(UserDetails result, Response response) {
                Utility.stopProgressDialog();
                try {
                    // Only a body code of "200" counts as success; any other code shows the
                    // generic error message.
                    if (result.getCode().equalsIgnoreCase("200")) {
                        JSONArray jsonArray = new JSONArray(result.getData());
                        if (jsonArray.length() > 0) {
                            // The first row of the first result set holds the product fields.
                            JSONObject _object = jsonArray.getJSONArray(0).getJSONObject(0);
                            tvName.setText(_object.getString("Name"));
                            tvCode.setText(_object.getString("Code"));
                            tvShortDesc.setText(_object.getString("ShortDesc"));
                            tvAmount.setText("₹" + _object.getString("MRP"));
                            tvCustomerPrice.setText("₹" + _object.getString("Price"));
                            tv21.setText("₹" + _object.getString("Downpayment"));
                            tv22.setText("₹" + _object.getString("EMIAmount"));
                            tv23.setText(_object.getString("LoanTenure"));
                            // PhotoIMG is appended to BASE_URL, and Picasso loads the resulting
                            // URL asynchronously into imgProduct.
                            Picasso.with(ProductDetailsActivity.this).load(Utility.BASE_URL + _object.getString("PhotoIMG")).into(imgProduct);
                            // The second result set holds the description lines; if it is missing,
                            // a JSONException is caught below and the product fields already set
                            // remain.
                            JSONArray jsonArrayDesc = jsonArray.getJSONArray(1);
                            arrProductDesc = new ArrayList<>();
                            for (int i = 0; i < jsonArrayDesc.length(); i++) {
                                JSONObject _objectDesc = jsonArrayDesc.getJSONObject(i);
                                ProductDescription objProductDesc = new ProductDescription();
                                objProductDesc.setDescription(_objectDesc.getString("Description"));
                                // getBoolean accepts either JSON booleans or the strings "true"
                                // and "false"; any other value throws JSONException.
                                objProductDesc.setBold(_objectDesc.getBoolean("IsBold"));
                                arrProductDesc.add(objProductDesc);
                            }
                            InflateProductDetails(arrProductDesc);
                        }
                    } else {
                        Utility.showMessage("Oops, Something went wrong. Please try again.", ProductDetailsActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void InflateProductDetails(ArrayList<ProductDescription> arrDescription) {
        // An empty list leaves llProductDesc unchanged, so earlier rows or the layout's default
        // content stay visible.
        if (arrDescription.size() != 0) {
            LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Clearing first keeps a second load from appending duplicate rows.
            llProductDesc.removeAllViews();
            for (int i = 0; i < arrDescription.size(); i++) {
                View rowView = vi.inflate(R.layout.row_bullet_product, null);
                TextView tvInner = (TextView) rowView.findViewById(R.id.tvInner);
                tvInner.setText(arrDescription.get(i).getDescription());
                if(arrDescription.get(i).isBold()){
                    // Only bold lines change typeface; the others keep the row layout's own style.
                    tvInner.setTypeface(null, Typeface.BOLD);
                }
                llProductDesc.addView(rowView);
            }
            llProductDesc.invalidate();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The left-direction transition runs after the activity is finished.
        Utility.doAnim(_activity, "left");
    }
}
