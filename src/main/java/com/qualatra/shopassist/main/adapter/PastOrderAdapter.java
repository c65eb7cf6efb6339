/*
 * Binds a list of past orders into recycler rows that show the order number, customer name, date,
 * price, payment mode and a colour-coded status. Taps on a row or on its complaint control open a
 * detail screen, passing the order's ID in a Bundle under "ID". The resend-OTP control opens a
 * confirmation dialog through popupCancelOrder, and the dialog's title string decides whether
 * confirming sends the resend-OTP call or the cancel-order call. Both calls build a fresh Retrofit
 * client that sends the stored access token as a bearer header and show a progress dialog while
 * waiting. A successful cancel asks the hosting activity, through its refreshPage interface, to
 * reload.
 */
package com.qualatra.shopassist.main.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatra.shopassist.main.ApiCaller.ApiCaller;
import com.qualatra.shopassist.main.CompaintCartDetailsListActivity;
import com.qualatra.shopassist.main.PastCartDetailsListActivity;
import com.qualatra.shopassist.main.R;
import com.qualatra.shopassist.main.Utility;
import com.qualatra.shopassist.main.interfaces.refreshPage;
import com.qualatra.shopassist.main.model.KeyValueObject;
import com.qualatra.shopassist.main.model.PastOrder;
import com.qualatra.shopassist.main.model.RequestArgument;
import com.qualatra.shopassist.main.model.UserDetails;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class PastOrderAdapter extends RecyclerView.Adapter<PastOrderAdapter.MyViewHolder> {
    /**
     * The list is held by reference. getItemCount and every click handler index into it, so it
     * must still hold the bound positions when a click arrives.
     */
    ArrayList<PastOrder> arrCat;
    Activity _activity;
    refreshPage _refreshPage;

    public PastOrderAdapter(Activity activity, ArrayList<PastOrder> arrCat) {
        this._activity = activity;
        this.arrCat = arrCat;
        // The activity must implement refreshPage, or construction fails with a
        // ClassCastException.
        _refreshPage = (refreshPage) activity;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvDate;
        public TextView tvStatus;
        public TextView tvPrice;
        public TextView clientName;
        public LinearLayout llMain;
        public TextView tvModeOfPayment;

        public TextView tvOrderNumber;
        public TextView tvResendOTP;
        public TextView tvCancel;
        public TextView tvComplain;


        /**
         * Looks up the row's child views once for each inflated row, so each rebind only sets
         * text, visibility and listeners.
         */
        public MyViewHolder(View view) {
            super(view);
            clientName = (TextView) view.findViewById(R.id.clientName);
            tvStatus = (TextView) view.findViewById(R.id.tvStatus);
            tvDate = (TextView) view.findViewById(R.id.tvDate);
            tvPrice = (TextView) view.findViewById(R.id.tvPrice);
            llMain = (LinearLayout) view.findViewById(R.id.llMain);
            tvModeOfPayment = (TextView) view.findViewById(R.id.tvModeOfPayment);

            tvResendOTP = (TextView) view.findViewById(R.id.tvResendOTP);
            tvComplain = (TextView) view.findViewById(R.id.tvComplain);
            tvOrderNumber = (TextView) view.findViewById(R.id.tvOrderNumber);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the row XML's layout params without
        // attaching the row, since the RecyclerView adds it itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_past_order, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Every listener here captures this position, so a tap acts on whichever order sat at that
        // index when the row was last bound.
        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("ID", arrCat.get(position).getID());
                Utility.doStartActivityWithoutFinishBundle(_activity, PastCartDetailsListActivity.class, bundle, "right");
            }
        });

        // The flag arrives as a string, and only "1" (case ignored) shows the resend-OTP control.
        // The else branch matters because a recycled row may keep visibility from its previous
        // order. A null flag throws here.
        if (arrCat.get(position).getIsCancellable().equalsIgnoreCase("1")) {
            holder.tvResendOTP.setVisibility(View.VISIBLE);
        } else {
            holder.tvResendOTP.setVisibility(View.GONE);
        }

        holder.tvOrderNumber.setText("Order#" + arrCat.get(position).getID());
        holder.tvModeOfPayment.setText(arrCat.get(position).getModeOfPayment());

        holder.clientName.setText(arrCat.get(position).getName());
        holder.tvDate.setText(arrCat.get(position).getCreatedOn());
        // Column1 holds the amount shown after the rupee sign, so "250" displays as ₹250.
        holder.tvPrice.setText("₹" + arrCat.get(position).getColumn1());
        holder.tvStatus.setText(arrCat.get(position).getOrderStatus());
        // parseColor accepts forms such as "#RRGGBB". An unparseable colour string throws
        // IllegalArgumentException and aborts the bind.
        holder.tvStatus.setTextColor(Color.parseColor(arrCat.get(position).getOrderStatusColor()));
        holder.tvResendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked before the dialog opens, so an offline user gets a toast
                // and no request is attempted.
                if (Utility.getUtilityInstance().getConnectivityStatus(_activity)) {
                    // This title must match the "Resend OTP" check in popupCancelOrder, or
                    // confirming sends a cancel request instead.
                    popupCancelOrder(position, "Are you sure you want to resend OTP?", "Resend OTP");
                } else {
                    Toast.makeText(_activity, "Please check internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.tvComplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("ID", arrCat.get(position).getID());
                Utility.doStartActivityWithoutFinishBundle(_activity, CompaintCartDetailsListActivity.class, bundle, "right");
            }
        });



    }

    /**
     * Shows a confirmation dialog built from popup_logout with the given header and message. The
     * title also selects the action: any title other than "Resend OTP" (case ignored) leads to a
     * cancel-order request for the order at pos.
     */
    public void popupCancelOrder(final int pos, String message, final String Title) {
        final Dialog dialogMapMain = new Dialog(_activity);
        dialogMapMain.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature has to run before setContentView, because Android throws once
        // content has been added.
        dialogMapMain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMapMain.setContentView(R.layout.popup_logout);
        dialogMapMain.getWindow().setGravity(Gravity.CENTER);
        dialogMapMain.setCancelable(true);
        dialogMapMain.getWindow().setDimAmount(0.5f);
        dialogMapMain.show();
        TextView txtHeader = (TextView) dialogMapMain.findViewById(R.id.txtHeader);
        txtHeader.setText(Title);
        TextView txtMessage = (TextView) dialogMapMain.findViewById(R.id.txtMessage);
        txtMessage.setText(message);
        dialogMapMain.findViewById(R.id.txtOkBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, and the request then opens its own progress dialog.
                dialogMapMain.dismiss();
                if (Title.equalsIgnoreCase("Resend OTP")) {
                    mServerRequestForResendOTP(arrCat.get(pos).getID());
                } else {
                    mServerRequestForCancelOrder(arrCat.get(pos).getID());
                }
            }
        });
        dialogMapMain.findViewById(R.id.txtCancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogMapMain.dismiss();
            }

        });
    }

    /**
     * Calls the Helper_ResendOTP procedure with a single argument, ID, and on success only shows
     * the server's message; the list is not refreshed.
     */
    private void mServerRequestForResendOTP(String ID) {
        Utility.runProgressDialog(_activity);
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                // The token is read from preferences each time the interceptor runs, that is, once
                // per request.
                request.addHeader("Authorization", "bearer " + Utility.getPreferences(_activity, "AccessToken"));
                request.addHeader("Content-Type", "application/json");

            }
        };

        RequestArgument requestList = new RequestArgument();
        requestList.setProc("Helper_ResendOTP");
        ArrayList<KeyValueObject> args = new ArrayList<KeyValueObject>();
        KeyValueObject kvObject = new KeyValueObject();
        kvObject.setKey("ID");
        // Concatenating with an empty string turns a null ID into the text "null" instead of
        // throwing.
        kvObject.setValue("" + ID);
        args.add(kvObject);


        requestList.setArgs(args);

        OkHttpClient okHttpClient = new OkHttpClient();
        // Both timeouts are five minutes, so a stalled server keeps the progress dialog up that
        // long before failure runs.
        okHttpClient.setReadTimeout(5, TimeUnit.MINUTES);
        okHttpClient.setConnectTimeout(5, TimeUnit.MINUTES);

        // BASIC keeps the Authorization header out of the log
        RestAdapter restAdapter = new RestAdapter.Builder().setClient(new OkClient(okHttpClient)).setEndpoint(Utility.BASE_URL_API).setLog(new RestAdapter.Log() {
            @Override
            public void log(String message) {
                Log.i("Res Location List----", message);
            }
        }).setRequestInterceptor(requestInterceptor).setLogLevel(RestAdapter.LogLevel.BASIC).build();
        // A new client and RestAdapter are built for each call, so nothing is shared between
        // requests.
        ApiCaller apiCaller = restAdapter.create(ApiCaller.class);

        // Both requests go through requestProcedure. Only the proc name and its argument
        // differ.
        apiCaller.requestProcedure(requestList, new Callback<UserDetails>() {
            @Override
            public void failure(RetrofitError error) {
                // Network, HTTP and conversion errors all land here with one generic message. The
                // progress dialog is closed on both outcomes.
                Utility.showMessage("Oops, Something went wrong. Please try again.", _activity);
                Utility.stopProgressDialog();
            }

            @Override
            public void success(UserDetails result, Response response) {
                Utility.stopProgressDialog();
                // A null result throws inside the try and is only printed, so the user sees no
                // message in that case.
                try {
                    Utility.showMessage("" + result.getMessage(), _activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Follows the same request pattern as the resend call, but uses procedure Officer_CancelOrder
     * and sends the order ID under the key OfficerOrderID.
     */
    private void mServerRequestForCancelOrder(String ID) {
        Utility.runProgressDialog(_activity);
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("Authorization", "bearer " + Utility.getPreferences(_activity, "AccessToken"));
                request.addHeader("Content-Type", "application/json");

            }
        };

        RequestArgument requestList = new RequestArgument();
        requestList.setProc("Officer_CancelOrder");
        ArrayList<KeyValueObject> args = new ArrayList<KeyValueObject>();
        KeyValueObject kvObject = new KeyValueObject();
        kvObject.setKey("OfficerOrderID");
        kvObject.setValue("" + ID);
        args.add(kvObject);

        requestList.setArgs(args);

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(5, TimeUnit.MINUTES);
        okHttpClient.setConnectTimeout(5, TimeUnit.MINUTES);

        // BASIC keeps the Authorization header out of the log
        RestAdapter restAdapter = new RestAdapter.Builder().setClient(new OkClient(okHttpClient)).setEndpoint(Utility.BASE_URL_API).setLog(new RestAdapter.Log() {
            @Override
            public void log(String message) {
                Log.i("Res Location List----", message);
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
                // Success does not inspect the response body. The hosting activity is asked to
                // reload, so the cancelled order's new status appears.
                Utility.stopProgressDialog();
                try {
                    _refreshPage.RefreshPage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count tracks the backing list's current size, so the list must not be null.
        return arrCat.size();
    }
}
