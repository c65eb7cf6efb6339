/*
 * Hosts an expandable list of product categories and their items through CategoryAndItemAdapter.
 * It implements onHeaderPriceQuantityUpdate so the adapter can push a title into the header text
 * view. onCreate sets the layout and runs setBodyUI inside a try block that prints and swallows
 * any exception, which can leave the screen only partly set up. setBodyUI gives the adapter an
 * inflater and this activity as its listener before attaching it to the list.
 */
package com.qualatra.shopassist.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.qualatra.shopassist.main.adapter.CategoryAndItemAdapter;
import com.qualatra.shopassist.main.interfaces.onHeaderPriceQuantityUpdate;

public class ProductCategoryActivity extends AppCompatActivity implements onHeaderPriceQuantityUpdate {
    CategoryAndItemAdapter mNewAdapter;
    ExpandableListView rv_storelist;
    Activity _activity;
    TextView toolbar_title ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_item);

        try {
            setBodyUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-cancelable dialog telling the user the cart is empty; its only button dismisses it.
     */
    private void alertForSelectItem() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(ProductCategoryActivity.this);
        builder.setMessage("Your cart is empty. Please choose at least 1 item.")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setBodyUI() {
        _activity = this;
        rv_storelist = (ExpandableListView) findViewById(R.id.rv_storelist);
        // The layout's header text view shows the title passed to getHeaderPriceAndQuantity.
        toolbar_title = (TextView) findViewById(R.id.tvTotalPrice);
        rv_storelist.setDividerHeight(2);
        // A null indicator removes the default expand/collapse arrow from group rows.
        rv_storelist.setGroupIndicator(null);
        rv_storelist.setClickable(true);
        // Passing this registers the activity as the target of getHeaderPriceAndQuantity calls
        // from the adapter.
        mNewAdapter.setInflater((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE), this);
        rv_storelist.setAdapter(mNewAdapter);


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Utility.doAnim(ProductCategoryActivity.this, "left");
    }

    @Override
    public void getHeaderPriceAndQuantity(String title) {
        // The "" + title concatenation shows a null title as the text "null" instead of passing
        // null to setText.
        this.toolbar_title.setText(""+title);
    }
}
