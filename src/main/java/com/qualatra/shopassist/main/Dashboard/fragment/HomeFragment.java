/*
 * Shows the stored catalogue items grouped by category in an expandable list, with a header giving
 * the cart's total amount and item count, and uploads orders saved offline when the sync button is
 * tapped. onCreateView inflates the layout once and calls mInitialiseView, which finds the views
 * and then has GetItemDataFromDB build Category groups from the Item table and sum the Cart table.
 * The sync handler passes each Orders row to callServiceForCheckout, with the shared ordersSending
 * set holding the ids whose requests are still open, and then calls Utility.SyncData.
 * callServiceForGetItems builds the same category structure from a server response instead of the
 * local tables.
 */
package com.qualatra.shopassist.main.Dashboard.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.qualatra.shopassist.main.ApiCaller.ApiCaller;
import com.qualatra.shopassist.main.R;
import com.qualatra.shopassist.main.Utility;
import com.qualatra.shopassist.main.adapter.CategoryAndItemAdapter;
import com.qualatra.shopassist.main.db_tables.Cart;
import com.qualatra.shopassist.main.db_tables.Item;
import com.qualatra.shopassist.main.db_tables.Orders;
import com.qualatra.shopassist.main.model.Category;
import com.qualatra.shopassist.main.model.KeyValueObject;
import com.qualatra.shopassist.main.model.RequestArgument;
import com.qualatra.shopassist.main.model.UserDetails;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.HashSet;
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

public class HomeFragment extends Fragment {
    /**
     * Inflated at most once per fragment instance and returned again on later onCreateView calls.
     */
    View rootView;
    ExpandableListView rv_storelist;
    CategoryAndItemAdapter mNewAdapter;
    /**
     * Static so the static HeaderPriceAndQuantity can write to it; it holds the view found by the
     * instance that most recently ran mInitialiseView.
     */
    public static TextView tvTotalPrice;
    /**
     * Category groups in the order each category first appears, each owning its item list; both
     * loaders replace it with a new list.
     */
    ArrayList<Category> arrCat;
    /** Ids of the saved orders whose upload has not answered yet; a later sync skips them. */
    static final HashSet<String> ordersSending = new HashSet<>();

    private Activity _activity = getActivity();

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    public HomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call inflates and initialises, so a later call returns the existing view
        // without reloading items or totals.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_product_item, container,
                    false);
            // An exception during setup is printed and the view is still returned as far as it
            // got.
            try {
                mInitialiseView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A view can have only one parent, so it is detached from its previous container
            // before being returned; adding it while it still has a parent would throw
            // IllegalStateException.
            if (rootView.getParent() != null)
                ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    private void mInitialiseView() {
        // Both views must be found before GetItemDataFromDB runs, since it sets the list adapter
        // and writes the header text.
        tvTotalPrice = (TextView) rootView.findViewById(R.id.tvTotalPrice);
        rv_storelist = (ExpandableListView) rootView.findViewById(R.id.rv_storelist);
        rv_storelist.setDividerHeight(2);
        rv_storelist.setGroupIndicator(null);
        rv_storelist.setClickable(true);

        GetItemDataFromDB();

        rootView.findViewById(R.id.tvSync).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When there is no connection nothing is read and only the toast is shown.
                if (Utility.getUtilityInstance().getConnectivityStatus(getActivity())) {
                    List<Orders> allOrders = new Select().from(Orders.class).execute();
                    if (allOrders.size() > 0) {

                        // Each order goes out as its own asynchronous request. Connectivity is
                        // checked again per order, and an order skipped here stays in the table
                        // for the next sync. An order still being sent is not sent again.
                        for (int i = 0; i < allOrders.size(); i++) {
                            if (Utility.getUtilityInstance().getConnectivityStatus(getActivity())) {
                                // HashSet.add returns false for an id already in the set; both
                                // checkout callbacks remove the id, which allows it to be sent
                                // again.
                                if (ordersSending.add(allOrders.get(i).id))
                                    callServiceForCheckout(allOrders.get(i));
                            } else {
                                Toast.makeText(getActivity(), "Please check internet connection.", Toast.LENGTH_SHORT).show();
                            }

                        }
                        // The requests above have only been started, so this runs before any of
                        // them has answered; both branches make the same call.
                        Utility.getUtilityInstance().SyncData(getActivity(), "no");
                    } else {
                        Utility.getUtilityInstance().SyncData(getActivity(), "no");

                    }
                } else {
                    Toast.makeText(getActivity(), "Please check internet connection.", Toast.LENGTH_SHORT).show();
                }


            }
        });
    }

    /**
     * Turns every Item row into a model item inside its category's group, then writes the cart
     * totals to the header.
     */
    private void GetItemDataFromDB() {
        List<Item> listItems = new Select().from(Item.class).execute();
        System.out.println("Size is:" + listItems.size());
        try {
            if (listItems.size() > 0) {


                ArrayList<String> arrTemp = new ArrayList<>();
                arrCat = new ArrayList<>();
                for (int j = 0; j < listItems.size(); j++) {


                    // Example: rows with categories A, B, A give arrCat [A, B], where A holds the
                    // first and third items and B holds the second.
                    String Category = listItems.get(j).Category;
                    // The numeric row id becomes the model item's string id through the "" +
                    // concatenation.
                    long PartnerItemID = listItems.get(j).id;
                    String ShortDesc = listItems.get(j).ShortDesc;
                    String PhotoIMG = listItems.get(j).PhotoIMG;
                    double MRP = listItems.get(j).Price;
                    int Qty = listItems.get(j).Qty;
                    String Name = listItems.get(j).Name;

                    String IsSellingOption_Cash = listItems.get(j).IsSellingOption_Cash;
                    String IsSellingOption_Loan = listItems.get(j).IsSellingOption_Loan;
                    String IsSellingOption_RSP = listItems.get(j).IsSellingOption_RSP;
                    String Discount = listItems.get(j).Discount;

                    // arrTemp holds the category names in the same order as arrCat, so indexOf on
                    // the name gives the position of its group.
                    if (!arrTemp.contains(Category)) {
                        arrTemp.add(Category);
                        arrCat.add(new Category(Category));
                    }
                    ArrayList<com.qualatra.shopassist.main.model.Item> arrItem = arrCat.get(arrTemp.indexOf(Category)).getStoreItems();
                    // When a group has no list yet, one is created and attached so that later rows
                    // of the same category append to it.
                    if (arrItem == null) {
                        arrItem = new ArrayList<>();
                        arrCat.get(arrTemp.indexOf(Category)).setStoreItems(arrItem);
                    }
                    arrItem.add(new com.qualatra.shopassist.main.model.Item("" + PartnerItemID, Name, ShortDesc, PhotoIMG, MRP, Qty, IsSellingOption_Cash, IsSellingOption_Loan, IsSellingOption_RSP, Discount));
                }

                mNewAdapter = new CategoryAndItemAdapter(getActivity(), arrCat);
                mNewAdapter.setInflater((LayoutInflater) getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE), getActivity());
                rv_storelist.setAdapter(mNewAdapter);
            } else {
                // With no items, no adapter is set, but the cart totals below are still computed
                // and shown.
                Toast.makeText(getActivity(), "NO Data found", Toast.LENGTH_SHORT).show();
            }

            // The totals come only from the Cart rows, not from the items. Example: rows (CartQty
            // 2, Amt 100.0) and (1, 50.5) give "₹150.5 / 3 Items".
            List<Cart> listTotalCart = new Select().from(Cart.class).execute();
            double totalAmount = 0;
            int totalQTY = 0;

            for (int i = 0; i < listTotalCart.size(); i++) {
                totalQTY = totalQTY + listTotalCart.get(i).CartQty;
                totalAmount = totalAmount + listTotalCart.get(i).Amt;
            }
            HeaderPriceAndQuantity("₹" + totalAmount + " / " + totalQTY + " Items");

        } catch (Exception e) {
            // An exception is only printed; the list or the header may then be left as they were.
            e.printStackTrace();
        }
    }


    /**
     * Fetches the item list through the "Officer_GetItemList" procedure and rebuilds the list and
     * header from the reply; the progress dialog started here is stopped in both callbacks.
     */
    private void callServiceForGetItems() {
        Utility.runProgressDialog(getActivity());
        final RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                // The access token is read from preferences each time a request is intercepted,
                // not when the adapter is built.
                request.addHeader("Authorization", "bearer " + Utility.getPreferences(getActivity(), "AccessToken"));
                request.addHeader("Content-Type", "application/json");
            }
        };


        // The procedure's only argument is the API key.
        RequestArgument requestList = new RequestArgument();
        requestList.setProc("Officer_GetItemList");
        ArrayList<KeyValueObject> args = new ArrayList<>();
        KeyValueObject kvObject = new KeyValueObject();
        kvObject.setKey("APIKey");
        kvObject.setValue(Utility.BASE_APIKey);
        args.add(kvObject);
        requestList.setArgs(args);


/* set response time */
        OkHttpClient okHttpClient = new OkHttpClient();
        // Both the connect and read timeouts are five minutes.
        okHttpClient.setReadTimeout(5, TimeUnit.MINUTES);
        okHttpClient.setConnectTimeout(5, TimeUnit.MINUTES);


        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(Utility.BASE_URL_API).setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String msg) {

                        Log.i("Res Location List----", msg);

                    }
                })
                .setRequestInterceptor(requestInterceptor)
                .setLogLevel(RestAdapter.LogLevel.BASIC).build();

        ApiCaller apiCaller = restAdapter.create(ApiCaller.class);
        // Retrofit 1 runs this call asynchronously and delivers the callbacks on the main thread,
        // so they can touch views directly.
        apiCaller.requestProcedure(requestList, new Callback<UserDetails>() {
            @Override
            public void failure(RetrofitError error) {
                Utility.showMessage("Oops, Something went wrong. Please try again.", getActivity());
                Utility.stopProgressDialog();
            }

            @Override
            public void success(UserDetails result, Response response) {
                Utility.stopProgressDialog();

                JSONArray jsonArray;
                try {
                    // Any code other than "200", compared without case, shows the server's message
                    // as a toast instead.
                    if (result.getCode().equalsIgnoreCase("200")) {
                        // The data field is a JSON string holding an array: index 0 is the array
                        // of item objects and index 1 is an array whose first object carries
                        // Amount and Qty.
                        jsonArray = new JSONArray(result.getData());
                        if (jsonArray.length() > 0) {

                            JSONArray jsonInnerArray = jsonArray.getJSONArray(0);
                            // If the array has only one element this throws JSONException, which
                            // is caught below, and the list stays unchanged.
                            JSONArray jsonQtyAmount = jsonArray.getJSONArray(1);


                            ArrayList<String> arrTemp = new ArrayList<>();
                            arrCat = new ArrayList<>();
                            for (int j = 0; j < jsonInnerArray.length(); j++) {

                                // Any missing key makes the getters throw JSONException, which
                                // abandons the whole list, not only that item.
                                JSONObject _object = jsonInnerArray.getJSONObject(j);


                                String Category = _object.getString("Category");
                                String PartnerItemID = _object.getString("PartnerItemID");
                                String ShortDesc = _object.getString("ShortDesc");
                                String PhotoIMG = _object.getString("PhotoIMG");
                                double MRP = _object.getDouble("Price");
                                int Qty = _object.getInt("Qty");
                                String Name = _object.getString("Name");

                                String IsSellingOption_Cash = _object.getString("IsSellingOption_Cash");
                                String IsSellingOption_Loan = _object.getString("IsSellingOption_Loan");
                                String IsSellingOption_RSP = _object.getString("IsSellingOption_RSP");
                                String Discount = _object.getString("Discount");

                                // Same grouping as GetItemDataFromDB, except that PartnerItemID
                                // arrives from the server as a string.
                                if (!arrTemp.contains(Category)) {
                                    arrTemp.add(Category);
                                    arrCat.add(new Category(Category));
                                }

                                ArrayList<com.qualatra.shopassist.main.model.Item> arrItem = arrCat.get(arrTemp.indexOf(Category)).getStoreItems();
                                if (arrItem == null) {
                                    arrItem = new ArrayList<>();
                                    arrCat.get(arrTemp.indexOf(Category)).setStoreItems(arrItem);
                                }

                                arrItem.add(new com.qualatra.shopassist.main.model.Item(PartnerItemID, Name, ShortDesc, PhotoIMG, MRP, Qty, IsSellingOption_Cash, IsSellingOption_Loan, IsSellingOption_RSP, Discount));
                            }


                            JSONObject jsonobjectQTYAmount = jsonQtyAmount.getJSONObject(0);
                            // Here the header shows the server's Amount and Qty strings unchanged
                            // rather than totals from the local Cart table.
                            HeaderPriceAndQuantity("₹" + jsonobjectQTYAmount.getString("Amount") + " / " + jsonobjectQTYAmount.getString("Qty") + " Items");


                            mNewAdapter = new CategoryAndItemAdapter(getActivity(), arrCat);
                            mNewAdapter.setInflater((LayoutInflater) getActivity().getSystemService(
                                    Context.LAYOUT_INFLATER_SERVICE), getActivity());
                            rv_storelist.setAdapter(mNewAdapter);
                        } else {
                            Toast.makeText(getActivity(), "NO Data found", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(getActivity(), "" + result.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

        });
    }

    /**
     * Uploads one saved order through "Officer_SaveOrder_FromOffline", with ten fields as
     * key/value arguments in a fixed order. A "200" reply deletes the row, so the next sync does
     * not send it again; any other outcome leaves the row in the table to be retried.
     */
    private void callServiceForCheckout(final Orders orders) {

        final RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("Authorization", "bearer " + Utility.getPreferences(getActivity(), "AccessToken"));
                request.addHeader("Content-Type", "application/json");
            }
        };
        /** Creating an object for RequestArgument pogo class */
        RequestArgument requestList = new RequestArgument();
        requestList.setProc("Officer_SaveOrder_FromOffline");

        ArrayList<KeyValueObject> args = new ArrayList<>();

        KeyValueObject kvObject = new KeyValueObject();
        kvObject.setKey("Name");
        kvObject.setValue(orders.Name);
        args.add(kvObject);

        KeyValueObject kvObject1 = new KeyValueObject();
        kvObject1.setKey("Email");
        kvObject1.setValue(orders.Email);
        args.add(kvObject1);

        KeyValueObject kvObject2 = new KeyValueObject();
        kvObject2.setKey("Mobile");
        kvObject2.setValue(orders.Mobile);
        args.add(kvObject2);

        KeyValueObject kvObject3 = new KeyValueObject();
        kvObject3.setKey("AddressLine1");
        kvObject3.setValue(orders.AddressLine1);
        args.add(kvObject3);

        KeyValueObject kvObject4 = new KeyValueObject();
        kvObject4.setKey("AddressLine2");
        kvObject4.setValue(orders.AddressLine2);
        args.add(kvObject4);

        KeyValueObject kvObject5 = new KeyValueObject();
        kvObject5.setKey("CityID");
        kvObject5.setValue(orders.CityID);
        args.add(kvObject5);

        KeyValueObject kvObject6 = new KeyValueObject();
        kvObject6.setKey("Pincode");
        kvObject6.setValue(orders.Pincode);
        args.add(kvObject6);

        KeyValueObject kvObject7 = new KeyValueObject();
        kvObject7.setKey("LoanApplicationNo");
        kvObject7.setValue(orders.LoanApplicationNo);
        args.add(kvObject7);

        KeyValueObject kvObject8 = new KeyValueObject();
        kvObject8.setKey("PartnerItemIDs");
        // The server key is "PartnerItemIDs" and takes the order's PartenerItemIDs string as
        // stored; Qtys below is passed the same way.
        kvObject8.setValue(orders.PartenerItemIDs);
        args.add(kvObject8);

        KeyValueObject kvObject9 = new KeyValueObject();
        kvObject9.setKey("Qtys");
        kvObject9.setValue(orders.Qtys);
        args.add(kvObject9);


        requestList.setArgs(args);

/* set response time */
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(5, TimeUnit.MINUTES);
        okHttpClient.setConnectTimeout(5, TimeUnit.MINUTES);


        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(Utility.BASE_URL_API).setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String msg) {

                        Log.i("Res Location List----", msg);

                    }
                })
                .setRequestInterceptor(requestInterceptor)
                .setLogLevel(RestAdapter.LogLevel.BASIC).build();

        ApiCaller apiCaller = restAdapter.create(ApiCaller.class);
        apiCaller.requestProcedure(requestList, new Callback<UserDetails>() {
            @Override
            public void failure(RetrofitError error) {
                // The id is released first, so a later sync can retry this order, whose row is
                // still in the table.
                ordersSending.remove(orders.id);
                // After SyncData has reopened the dashboard this fragment has no activity left.
                if (isAdded())
                    Utility.showMessage("Oops, Something went wrong. Please try again.", getActivity());

            }

            @Override
            public void success(UserDetails result, Response response) {
                // Released on every answer, before the code is checked.
                ordersSending.remove(orders.id);

                try {
                    // Only code "200" removes the row. An exception here, for example from a null
                    // code, is printed and the row is kept.
                    if (result.getCode().equalsIgnoreCase("200")) {

                        System.out.println("Where:id='" + orders.getId() + "'");
                        // Deletes by matching the id column against this order's id.
                        new Delete().from(Orders.class).where("id='" + orders.id + "'").execute();


                    } else {

                        Utility.showMessage("Oops, Something went wrong. Please try again.", getActivity());

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

        });
    }


    /**
     * Replaces the header text; mInitialiseView must have run at least once so that tvTotalPrice
     * is set.
     */
    public static void HeaderPriceAndQuantity(String headerMsg) {
        tvTotalPrice.setText(headerMsg);

    }


}
