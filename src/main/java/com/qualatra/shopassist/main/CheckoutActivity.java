/*
 * Final step of an order. It shows the cart lines and total passed in by the previous screen, plus
 * the first saved stockist address as the pickup point. When the cash-collect box is ticked,
 * checkout builds an Orders row from the customer extras and the local Cart table. It then saves
 * the row, empties Cart and restarts at MainActivity.
 */
package com.qualatra.shopassist.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Time;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.qualatra.shopassist.main.Dashboard.MainActivity;
import com.qualatra.shopassist.main.adapter.CartAdapter;
import com.qualatra.shopassist.main.db_tables.Cart;
import com.qualatra.shopassist.main.db_tables.Orders;
import com.qualatra.shopassist.main.db_tables.Stockist_Address;
import com.qualatra.shopassist.main.model.CategorySameItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CheckoutActivity extends Activity {
    private Activity _activity;
    RecyclerView rlList;
    private TextView tvCollectFrom, tvTotalAmount;
    private CheckBox cbAccept;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        setBodyUI();
    }

    private void setBodyUI() {
        _activity = this;

        tvCollectFrom = (TextView) findViewById(R.id.tvCollectFrom);
        cbAccept = (CheckBox) findViewById(R.id.cbAccept);
        rlList = (RecyclerView) findViewById(R.id.rlList);
        tvTotalAmount = (TextView) findViewById(R.id.tvTotalAmount);
        try {
            // getExtras or the string can be null when the extra is missing; the catch then leaves
            // the total label at its layout default instead of crashing.
            tvTotalAmount.setText("" + getIntent().getExtras().getString("CartTotalAmount").trim());
        } catch (Exception e) {
            e.printStackTrace();
        }

        //recyclerView
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(_activity, LinearLayoutManager.VERTICAL, false);
        rlList.setLayoutManager(mLayoutManager);
        rlList.setItemAnimator(new DefaultItemAnimator());
        // "CartData" is cast unchecked, and if the extra is absent the adapter receives null.
        final CartAdapter adapter = new CartAdapter(_activity, (ArrayList<CategorySameItem>) getIntent().getSerializableExtra("CartData"));
        rlList.setAdapter(adapter);

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.tvCheckout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cbAccept.isChecked()) {
                    callServiceForCheckout();
                } else {
                    Toast.makeText(_activity, "Please check cash collect option.", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Runs once from onCreate, so a stockist address saved later shows only when the screen is
        // reopened.
        callServiceForGetCollectFrom();
    }

    /**
     * Only queries the local Stockist_Address table. With several rows the first one returned is
     * shown; with none, the label keeps its layout text.
     */
    private void callServiceForGetCollectFrom() {
        List<Stockist_Address> address = new Select().from(Stockist_Address.class).execute();

        for (int i = 0; i < address.size(); i++) {
            System.out.println("Address:" + address.get(i).Address);
        }
        if (address.size() > 0) {
            tvCollectFrom.setText("" + address.get(0).Address);
        }

    }

    private void callServiceForCheckout() {
        String PartnerItemIDs = "";
        String Qtys = "";

        //To retrive List
        List<Cart> cartList = new Select().from(Cart.class).execute();

        // Each cart row appends its id and its quantity, each followed by a pipe, so the two
        // strings stay aligned by position. Example: rows (id 5, qty 2) and (id 9, qty 1) give
        // "5|9|" and "2|1|", trailing pipe included. An empty cart gives two empty strings.
        for (int i = 0; i < cartList.size(); i++) {
            PartnerItemIDs = PartnerItemIDs + cartList.get(i).id + "|";
            Qtys = Qtys + cartList.get(i).CartQty + "|";
        }

        Orders _orders = new Orders();
        // These keys match the ones ClientDetailsActivity puts in its bundle, which sends "City"
        // as "-1".
        _orders.Name = getIntent().getExtras().getString("Name");
        _orders.Email = getIntent().getExtras().getString("Email");
        _orders.Mobile = getIntent().getExtras().getString("PhoneNumber");
        _orders.AddressLine1 = getIntent().getExtras().getString("Address1");
        _orders.AddressLine2 = getIntent().getExtras().getString("Address2");
        _orders.CityID = getIntent().getExtras().getString("City");
        _orders.Pincode = getIntent().getExtras().getString("Pincode");
        _orders.LoanApplicationNo = getIntent().getExtras().getString("Loan");
        _orders.PartenerItemIDs = PartnerItemIDs;
        _orders.Qtys = Qtys;
        //For Current Date
        Time t = new Time(Time.getCurrentTimezone());
        t.setToNow(); // get system time
        String date1 = t.format("%Y%m%d");
        //For Time
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("HHmmss", Locale.ENGLISH);
        String timeText = dateFormat.format(date);
        //Date and time
        String horafecha = date1 + timeText;
        System.out.println("DateTime:" + horafecha);
        // The id is the eight-digit local date followed by the six-digit 24-hour time, fourteen
        // digits in all, so ids sort by when the order was placed.
        _orders.id = horafecha;

        _orders.save();
        //For deleting all row form table
        new Delete().from(Cart.class).execute();

        Utility.showMessage("Order placed successfully.",this);
        // Finishes this task's activities that share this affinity before MainActivity is opened,
        // so back from there does not return into the checkout flow.
        finishAffinity();
        Utility.doStartActivityWithFinish(_activity,MainActivity.class, "left");

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Utility.doAnim(_activity, "left");
    }
}
