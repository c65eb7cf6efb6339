/*
 * Shows the signed-in officer's profile in a fragment and offers buttons for past orders, editing
 * info, a branch-change request and logout. The layout is inflated once and cached in rootView,
 * and its text views are bound a single time by mInitialiseView. Each onResume fetches the profile
 * again, which fills the views and the Name and PhoneNumber fields that the edit-info button later
 * passes on. Both server calls build a fresh RestAdapter whose interceptor adds the bearer token,
 * then send a RequestArgument naming a server procedure. The reply's data is a JSON string of
 * nested arrays, and only its first row is read. Logout is local: it empties the Cart table,
 * finishes the task's activities and overwrites the stored token.
 */
package com.qualatra.shopassist.main.Dashboard.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Delete;
import com.qualatra.shopassist.main.ApiCaller.ApiCaller;
import com.qualatra.shopassist.main.EditInfoActivity;
import com.qualatra.shopassist.main.OrderActivity;
import com.qualatra.shopassist.main.R;
import com.qualatra.shopassist.main.Utility;
import com.qualatra.shopassist.main.db_tables.Cart;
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

public class ProfileFragment extends Fragment {
    /**
     * Kept across onCreateView calls so that the views and listeners are set up only on the first
     * inflation.
     */
    View rootView;
    private Activity _activity = getActivity();
    private TextView tvName , tvEmail , tvPhone , tvBranchDetails , tvStockiestDetails;
    /**
     * Both stay null until the first successful profile reply, so edit info opened before then
     * passes null values in its bundle.
     */
    private String Name, PhoneNumber;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On later calls the cached view is returned as is, so mInitialiseView runs only once per
        // fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_my_account, container, false);
            // Any exception while binding views is only printed, so a missing view id leaves the
            // remaining fields and listeners unset.
            try {
                mInitialiseView();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Reuse the cached view; detach it from its previous parent first
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }

        }
        return rootView;
    }


    // Set Values and Listners
    private void mInitialiseView() {


        tvName = (TextView) rootView.findViewById(R.id.tvName);
        tvEmail = (TextView) rootView.findViewById(R.id.tvEmail);
        tvPhone = (TextView) rootView.findViewById(R.id.tvPhone);
        tvBranchDetails = (TextView) rootView.findViewById(R.id.tvBranchDetails);
        tvStockiestDetails = (TextView) rootView.findViewById(R.id.tvStockiestDetails);
        rootView.findViewById(R.id.tvLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupLogout();
            }
        });
        rootView.findViewById(R.id.btnPastOrders).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.doStartActivityWithoutFinish(getActivity(), OrderActivity.class, "right");
            }
        });
        rootView.findViewById(R.id.tvManageAddress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupChangeRequest();
            }
        });
        rootView.findViewById(R.id.tvEditInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The keys "Name" and "PhoneNumber" must match the ones EditInfoActivity reads
                // from its bundle.
                Bundle bundle = new Bundle();
                bundle.putString("Name", Name);
                bundle.putString("PhoneNumber", PhoneNumber);
                Utility.doStartActivityWithoutFinishBundle(getActivity(), EditInfoActivity.class, bundle, "right");
            }
        });


    }

    // Change Request popUp
    public void popupChangeRequest() {
        // The dialog reuses the popup_fgt_password layout and overwrites its header, hint and
        // button texts for a branch-code request.
        final Dialog dialogMapMain = new Dialog(getActivity());
        dialogMapMain.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogMapMain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMapMain.setContentView(R.layout.popup_fgt_password);
        dialogMapMain.getWindow().setGravity(Gravity.CENTER);
        dialogMapMain.setCancelable(true);
        dialogMapMain.getWindow().setDimAmount(0.5f);
        dialogMapMain.show();
        TextView tvHeader = (TextView) dialogMapMain.findViewById(R.id.tvHeader);
        TextView tvSubHeader = (TextView) dialogMapMain.findViewById(R.id.tvSubHeader);

        final EditText edVlue = (EditText) dialogMapMain.findViewById(R.id.edVlue);
        TextView txtOkBtn = (TextView) dialogMapMain.findViewById(R.id.txtOkBtn);
        edVlue.setHint("Enter branch code");
        tvHeader.setText("Change Request");
        tvSubHeader.setText("Please enter new branch code.");
        txtOkBtn.setText("Submit");
        txtOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is handed to the call so that only a reply with an empty ErrMessage
                // dismisses it. On an error message or a network failure it stays open and the
                // user can retry. The branch code is trimmed, but an empty code is still sent.
                callServiceforChangeBranch(edVlue.getText().toString().trim(), dialogMapMain);
            }
        });

    }

    // LogOut Request popUp
    public void popupLogout() {
        // Cancel only dismisses the dialog. OK dismisses it first and then clears the local
        // session.
        final Dialog dialogMapMain = new Dialog(getActivity());
        dialogMapMain.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogMapMain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMapMain.setContentView(R.layout.popup_logout);
        dialogMapMain.getWindow().setGravity(Gravity.CENTER);
        dialogMapMain.setCancelable(true);
        dialogMapMain.getWindow().setDimAmount(0.5f);
        dialogMapMain.show();
        TextView txtMessage = (TextView) dialogMapMain.findViewById(R.id.txtMessage);
        TextView txtOkBtn = (TextView) dialogMapMain.findViewById(R.id.txtOkBtn);
        TextView txtCancelBtn = (TextView) dialogMapMain.findViewById(R.id.txtCancelBtn);
        txtMessage.setText("Are you sure you want to Logout from the application?");
        txtCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogMapMain.dismiss();
            }
        });
        txtOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogMapMain.dismiss();
                callServiceForEmptyCart();
            }
        });

    }
    // changeBranch

    private void callServiceforChangeBranch(String strBranchCode, final Dialog dialogMapMain) {
        // The progress dialog started here is stopped in both the failure and the success
        // callback.
        Utility.runProgressDialog(getActivity());
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestInterceptor.RequestFacade request) {
                // The interceptor reads the token from preferences each time a request is built,
                // so a token saved after login is used without rebuilding anything.
                request.addHeader("Authorization", "bearer " + Utility.getPreferences(getActivity(), "AccessToken"));
                request.addHeader("Content-Type", "application/json");
            }
        };

        RequestArgument requestList = new RequestArgument();
        // The server runs the procedure named here with the BranchCode argument. Args is a list of
        // key/value pairs.
        requestList.setProc("Officer_ChangeBranchCode");
        ArrayList<KeyValueObject> args = new ArrayList<>();

        KeyValueObject kvObject = new KeyValueObject();
        kvObject.setKey("BranchCode");
        kvObject.setValue(strBranchCode);
        args.add(kvObject);
        requestList.setArgs(args);

        OkHttpClient okHttpClient = new OkHttpClient();
        // Both timeouts are five minutes, so the progress dialog can remain on screen that long
        // before failure is called.
        okHttpClient.setReadTimeout(5, TimeUnit.MINUTES);
        okHttpClient.setConnectTimeout(5, TimeUnit.MINUTES);
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(Utility.BASE_URL_API)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String msg) {
                        Log.i("Res Location List----", msg);
                    }
                })
                .setRequestInterceptor(requestInterceptor)
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .build();
        // Every operation goes through requestProcedure; only the Proc name inside
        // RequestArgument selects what the server runs.
        ApiCaller apiCaller = restAdapter.create(ApiCaller.class);
        apiCaller.requestProcedure(requestList, new Callback<UserDetails>() {
            @Override
            public void failure(RetrofitError error) {
                Utility.showMessage("Oops, Something went wrong. Please try again.", getActivity());
                Utility.stopProgressDialog();
            }

            @Override
            public void success(UserDetails result, Response response) {
                Utility.stopProgressDialog();
                // result.getData() holds a JSON array as text. For example,
                // "[[{\"ErrMessage\":\"\"}]]" gives outer length 1, and row 0 of result set 0 has
                // an empty ErrMessage, which counts as success.
                JSONArray jsonArray = null;
                try {
                    jsonArray = new JSONArray(result.getData());
                    if (jsonArray.length() > 0) {
                        // If the outer array is not empty but its first inner array is, or if
                        // ErrMessage is missing, a JSONException is raised. It is only printed, so
                        // no message is shown.
                        JSONObject _object = jsonArray.getJSONArray(0).getJSONObject(0);

                        // An empty ErrMessage means success. Any other text is shown to the user
                        // unchanged.
                        if (_object.getString("ErrMessage").equalsIgnoreCase("")) {
                            Toast.makeText(getActivity(), "Branch Code have been successfully changed.", Toast.LENGTH_SHORT).show();
                            dialogMapMain.dismiss();
                        } else {
                            Toast.makeText(getActivity(), "" + _object.getString("ErrMessage"), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(getActivity(), "NO Data found", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Refresh profile data when the fragment is shown
    @Override
    public void onResume() {
        super.onResume();

        // The profile is reloaded on every resume, so edits made in EditInfoActivity appear when
        // the user returns. Without a connection only a toast is shown, and the views keep their
        // previous text.
        if (Utility.getUtilityInstance().getConnectivityStatus(getActivity())) {
            callServiceForGetProfile();

        } else {
            Toast.makeText(getActivity(), "Please check internet connection.", Toast.LENGTH_SHORT).show();
        }

    }

    private void callServiceForGetProfile() {
        Utility.runProgressDialog(getActivity());
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestInterceptor.RequestFacade request) {
                request.addHeader("Authorization", "bearer " + Utility.getPreferences(getActivity(), "AccessToken"));
                request.addHeader("Content-Type", "application/json");
            }
        };

        RequestArgument requestList = new RequestArgument();
        // This request has no args. The token in the Authorization header is the only thing that
        // tells the server which user it is.
        requestList.setProc("Officer_GetProfile");
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(5, TimeUnit.MINUTES);
        okHttpClient.setConnectTimeout(5, TimeUnit.MINUTES);
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(Utility.BASE_URL_API)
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
                // A fragment left before the answer has no activity to show the message on.
                if (isAdded())
                    Utility.showMessage("Oops, Something went wrong. Please try again.", getActivity());
                Utility.stopProgressDialog();
            }

            @Override
            public void success(UserDetails result, Response response) {
                // The progress dialog is stopped before the isAdded check, so it is dismissed even
                // when the reply is dropped.
                Utility.stopProgressDialog();
                // The next resume fetches the profile again, so an answer for a fragment that was
                // left meanwhile is dropped.
                if (!isAdded())
                    return;
                JSONArray jsonArray = null;
                try {
                    jsonArray = new JSONArray(result.getData());
                    if (jsonArray.length() > 0) {
                        // The first row of the first result set holds every profile field. A
                        // missing key throws a JSONException, and the views filled before that key
                        // keep their new text.
                        JSONObject _object = jsonArray.getJSONArray(0).getJSONObject(0);
                        // Name and PhoneNumber are kept in fields because the edit-info click
                        // handler sends them on.
                        Name = _object.getString("Name");
                        PhoneNumber = _object.getString("Phone");
                        tvName.setText(Name);
                        tvEmail.setText(_object.getString("Email"));
                        tvPhone.setText(PhoneNumber);
                        tvBranchDetails.setText(_object.getString("Branch"));
                        tvStockiestDetails.setText(_object.getString("Stockist"));
                        // Support and Stockist are also saved to preferences under those keys,
                        // each prefixed with "" so a string is stored.
                        Utility.SetPreferences(getActivity(), "Support", "" + _object.getString("Support"));
                        Utility.SetPreferences(getActivity(), "Stockist", "" + _object.getString("Stockist"));
                    } else {
                        Toast.makeText(getActivity(), "NO Data found", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // LogOut: clear the cart table and reset the access token
    private void callServiceForEmptyCart() {
        // The cart table is emptied before the activities finish, so the next session starts with
        // no items.
        new Delete().from(Cart.class).execute();
        try {
            // finishAffinity only schedules the activities to finish, so getActivity still returns
            // the activity for the next line. The token is overwritten with "0" rather than
            // removed. If finishAffinity throws, the token is left unchanged.
            getActivity().finishAffinity();
            Utility.SetPreferences(getActivity(), "AccessToken", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
