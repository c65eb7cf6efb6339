/*
 * Shows the shopping cart from the local ActiveAndroid database. Cart rows are inner-joined with
 * Item rows, mapped to CartItemModel and then to CategorySameItem. The result is shown through
 * CartAdapter under a header giving total price and item count. The inflated view is cached in
 * rootView, so the query runs only on this instance's first onCreateView. The fill-client button
 * forwards the list and header text to ClientDetailsActivity.
 */
package com.qualatra.shopassist.main.Dashboard.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.Cache;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.qualatra.shopassist.main.ClientDetailsActivity;
import com.qualatra.shopassist.main.R;
import com.qualatra.shopassist.main.Utility;
import com.qualatra.shopassist.main.adapter.CartAdapter;
import com.qualatra.shopassist.main.db_tables.Cart;
import com.qualatra.shopassist.main.db_tables.Item;
import com.qualatra.shopassist.main.model.CartItemModel;
import com.qualatra.shopassist.main.model.CategorySameItem;

import java.util.ArrayList;

public class CartFragment extends Fragment {
    View rootView;
    private Activity _activity = getActivity();
    RecyclerView lllist;
    TextView tvPrice;
    TextView tvFillClient;
    /**
     * Holds the header text, for example "₹130.5 / 3 Items". It is shown in tvPrice and also
     * passed on as CartTotalAmount.
     */
    private String strTopPrice;
    /**
     * This list feeds both the adapter and the CartData extra, so the next screen receives exactly
     * what is displayed.
     */
    ArrayList<CategorySameItem> arrCat;

    public CartFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // On reuse, the cached view is returned without re-querying, so the cart shown is the one
        // read on first creation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_cart, container, false);
            try {
                // Views must be bound first because callServiceForGetItems writes into lllist,
                // tvPrice and tvFillClient.
                mInitialiseView();
                callServiceForGetItems();
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else {
            // Detach the cached view from its previous parent before reuse
            if(rootView.getParent()!=null)
            {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    private void mInitialiseView(){
        lllist = (RecyclerView) rootView.findViewById(R.id.list);
        tvPrice = (TextView) rootView.findViewById(R.id.tvFAQs);
        tvFillClient = (TextView) rootView.findViewById(R.id.tvFillClient);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(_activity, LinearLayoutManager.VERTICAL, false);
        lllist.setLayoutManager(mLayoutManager);
        lllist.setItemAnimator(new DefaultItemAnimator());

        tvFillClient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // arrCat and strTopPrice are set only when the cart has rows; with an empty cart
                // this button is hidden.
                bundle.putSerializable("CartData", arrCat);
                bundle.putString("CartTotalAmount", strTopPrice);
                // The bundle is handed to ClientDetailsActivity, and this screen stays on the back
                // stack.
                Utility.doStartActivityWithoutFinishBundle(getActivity(), ClientDetailsActivity.class,bundle,"right");
            }
        });
    }

    private void callServiceForGetItems(){
        // With an inner join, a cart row appears only if an Item row has the same id. Sorting on
        // UPPER(Name) makes the order case-insensitive.
        From query = new Select()
                .from(Cart.class)
                .innerJoin(Item.class)
                .on("Cart.id=Item.id").orderBy("UPPER(Item.Name) ASC");

        // The raw query returns columns from both tables in one cursor; getArguments binds any
        // parameters the builder produced.
        Cursor c = Cache.openDatabase().rawQuery(query.toSql(), query.getArguments());

        ArrayList<CartItemModel> mArrayList = new ArrayList<CartItemModel>();
        // On an empty result, isAfterLast is already true, so the loop is skipped and the list
        // stays empty.
        c.moveToFirst();
        while (c.isAfterLast() == false) {
            CartItemModel _cart = new CartItemModel();
            _cart.setCategory(c.getString(c.getColumnIndex("Category")));
            // id is the join key, so it holds the same value in both tables and serves as the
            // partner item id.
            _cart.setPartnerItemID(c.getLong(c.getColumnIndex("id")));
            _cart.setName(c.getString(c.getColumnIndex("Name")));
            _cart.setShortDesc(c.getString(c.getColumnIndex("ShortDesc")));
            _cart.setPhotoIMG(c.getString(c.getColumnIndex("PhotoIMG")));
            _cart.setPrice(c.getDouble(c.getColumnIndex("Price")));
            _cart.setMRP(c.getDouble(c.getColumnIndex("MRP")));
            _cart.setQty(c.getInt(c.getColumnIndex("CartQty")));
            mArrayList.add(_cart);
            c.moveToNext();
        }
        c.close();
        try {
            // INVISIBLE hides the button but keeps its layout space, so the screen layout does not
            // shift.
            if(mArrayList.size() == 0)
                tvFillClient.setVisibility(View.INVISIBLE);

            if (mArrayList.size() > 0){
                ArrayList<CategorySameItem> arr = new ArrayList<CategorySameItem>();
                arrCat = new ArrayList<CategorySameItem>();

                double totalAmount = 0;
                int totalQTY = 0;
                // The loop builds the display list and totals the cart in one pass.
                for (int j = 0; j < mArrayList.size(); j++) {
                    CartItemModel _cart = mArrayList.get(j);

                    CategorySameItem dataObj = new CategorySameItem();
                    dataObj.setCategory(_cart.getCategory());
                    dataObj.setPartnerItemID(""+_cart.getPartnerItemID());
                    dataObj.setName(_cart.getName());
                    dataObj.setShortDesc(_cart.getShortDesc());
                    dataObj.setPhotoIMG(_cart.getPhotoIMG());
                    dataObj.setMRP(_cart.getPrice());
                    dataObj.setQty(_cart.getQty());
                    arrCat.add(dataObj);

                    totalQTY = totalQTY+_cart.getQty();
                    // The total is quantity times unit price summed over rows. For example, 2 at
                    // 50.0 and 1 at 30.5 give 130.5 for 3 items.
                    totalAmount = totalAmount+(_cart.getQty()*_cart.getPrice());
                }
                CartAdapter adapter = new CartAdapter(getActivity(),arrCat);
                lllist.setAdapter(adapter);

                // Double concatenation prints Java's default form, so a whole total appears as
                // "100.0", not "100".
                strTopPrice = "\u20B9"+totalAmount+" / "+totalQTY+" Items";
                System.out.println("TopPrice:"+strTopPrice);
                HeaderPriceAndQuantity(strTopPrice);
            } else {
                // The toast is shown when the cart has no rows.
                Toast.makeText(getActivity(),"NO Data found",Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This only sets the header text; the formatting is done by the caller.
     */
    public void HeaderPriceAndQuantity(String headerMsg){
        tvPrice.setText(headerMsg);
    }
}
