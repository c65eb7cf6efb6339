/*
 * Collects static helpers the screens share, plus a few instance methods reached through
 * getUtilityInstance. The backend addresses are fixed when the class loads. Preferences live in
 * the private "ShopAssist" file, and SyncData reads the "AccessToken" from it to sign each
 * procedure call. SyncData ties the rest together: it raises the shared progress dialog, posts the
 * Officer_SyncData procedure, rewrites the three catalogue tables from the returned result sets
 * and downloads photos on a worker thread. Only then, back on the main thread, does it drop the
 * dialog and move to the dashboard; each handled outcome of the sync calls stopProgressDialog.
 */
package com.qualatra.shopassist.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.Toast;

import com.activeandroid.query.Delete;
import com.qualatra.shopassist.main.ApiCaller.ApiCaller;
import com.qualatra.shopassist.main.Dashboard.MainActivity;
import com.qualatra.shopassist.main.db_tables.Item;
import com.qualatra.shopassist.main.db_tables.ItemDesc;
import com.qualatra.shopassist.main.db_tables.Stockist_Address;
import com.qualatra.shopassist.main.model.RequestArgument;
import com.qualatra.shopassist.main.model.UserDetails;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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
 * Shared helpers: backend addresses, preferences, screen changes, progress dialog, input checks
 * and the offline catalogue sync.
 */
public class Utility {
    /**
     * The backend's address is one setting, the system property "shopassist.base"; unset, it is
     * this machine.
     */
    public static final String BASE_URL = System.getProperty("shopassist.base", "http://127.0.0.1:8080") + "/";
    public static final String BASE_URL_API = BASE_URL + "api";
    public static final String BASE_URL_account = BASE_URL + "account";
    public static final String BASE_APIKey = "shopassist-local";

    /**
     * Created on the first getUtilityInstance call and reused after that.
     */
    private static Utility utility;
    /**
     * Shared by all screens; holds the dialog last shown by runProgressDialog, or null once
     * stopped.
     */
    private static ProgressDialog progressDialog;

    public static Utility getUtilityInstance() {
        if (utility == null)
            utility = new Utility();
        return utility;
    }

    /**
     * Gives "" when the key was never set.
     */
    public static String getPreferences(Context context, String key) {
        // Reads the same private "ShopAssist" file that SetPreferences writes.
        return context.getSharedPreferences("ShopAssist", Context.MODE_PRIVATE).getString(key, "");
    }

    public static void SetPreferences(Context context, String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // getPreferences call right after sees the new value.
        context.getSharedPreferences("ShopAssist", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void doStartActivityWithFinish(Activity activity, Class<?> screen, String animation) {
        // The transition override comes after startActivity and finish, as Android requires, so
        // the chosen animation applies to this switch.
        activity.startActivity(new Intent(activity, screen));
        activity.finish();
        doAnim(activity, animation);
    }

    public static void doStartActivityWithoutFinish(Activity activity, Class<?> screen, String animation) {
        activity.startActivity(new Intent(activity, screen));
        doAnim(activity, animation);
    }

    public static void doStartActivityWithoutFinishBundle(Activity activity, Class<?> screen, Bundle bundle, String animation) {
        // Unlike doStartActivityWithFinish, the caller stays open, and the new screen receives the
        // bundle's extras.
        activity.startActivity(new Intent(activity, screen).putExtras(bundle));
        doAnim(activity, animation);
    }

    /**
     * "right" slides the new screen in from the right, "left" slides back to the left, and "no"
     * plays nothing.
     */
    public static void doAnim(Activity activity, String animation) {
        // animation must not be null, since equalsIgnoreCase is called on it; any value other than
        // "right" or "left", not only "no", clears the transition.
        if (animation.equalsIgnoreCase("right"))
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        else if (animation.equalsIgnoreCase("left"))
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        else
            activity.overridePendingTransition(0, 0);
    }

    /**
     * Only one progress dialog shows at a time: a new one replaces the last.
     */
    public static void runProgressDialog(Context context) {
        // Dismissing first keeps a second call from leaving an earlier dialog on screen with no
        // reference left to close it.
        stopProgressDialog();
        // Indeterminate and not cancelable, so the user cannot dismiss it; the caller must call
        // stopProgressDialog.
        progressDialog = ProgressDialog.show(context, "", "Please wait...", true, false);
    }

    public static void stopProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // Reset even when the dialog was not showing, so a later stop does nothing.
        progressDialog = null;
    }

    public static void showMessage(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A password has 6 to 15 characters.
     */
    public static boolean isPasswordVAlid(String password) {
        // Counts characters as given, with no trimming: "abc12" (5) fails, "abc123" (6) passes,
        // and a 16-character string fails.
        return password.length() >= 6 && password.length() <= 15;
    }

    public boolean getConnectivityStatus(Context context) {
        // With no active network this is null and reported as not connected; a network that is
        // still connecting also gives false.
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public String getStringFromEditText(EditText editText) {
        return editText.getText().toString().trim();
    }

    public boolean isValidEmail(String email) {
        // Matches the whole string against Android's address pattern, so pass it already trimmed
        // text.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Replaces the Item, ItemDesc and Stockist_Address rows with the backend's catalogue, saves each
     * item's photo where the lists read it, then opens MainActivity and finishes the caller.
     */
    public void SyncData(final Activity activity, final String animation) {
        // The dialog stays up across the request, the table rewrite and the photo downloads; each
        // outcome below takes it down.
        runProgressDialog(activity);
        RequestInterceptor requestInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                // The token is read each time a request is sent, not when SyncData is called.
                request.addHeader("Authorization", "bearer " + getPreferences(activity, "AccessToken"));
                request.addHeader("Content-Type", "application/json");
            }
        };
        RequestArgument requestList = new RequestArgument();
        // Only the procedure name is set; this sync passes no arguments.
        requestList.setProc("Officer_SyncData");

        final OkHttpClient okHttpClient = new OkHttpClient();
        // Five-minute timeouts; the photo downloads below reuse this client and so share these
        // limits.
        okHttpClient.setReadTimeout(5, TimeUnit.MINUTES);
        okHttpClient.setConnectTimeout(5, TimeUnit.MINUTES);
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient)).setEndpoint(BASE_URL_API)
                .setRequestInterceptor(requestInterceptor)
                .build();
        ApiCaller apiCaller = restAdapter.create(ApiCaller.class);
        apiCaller.requestProcedure(requestList, new Callback<UserDetails>() {
            @Override
            public void failure(RetrofitError error) {
                // On this path nothing in the database has changed yet.
                showMessage("Oops, Something went wrong. Please try again.", activity);
                stopProgressDialog();
            }

            @Override
            public void success(UserDetails result, Response response) {
                try {
                    // Any code other than "200" leaves the tables untouched and shows the server's
                    // message; a null message shows as "null" through the string concatenation.
                    if (!result.getCode().equalsIgnoreCase("200")) {
                        stopProgressDialog();
                        showMessage("" + result.getMessage(), activity);
                        return;
                    }
                    // Result sets: Item rows, ItemDesc rows, Stockist_Address rows.
                    JSONArray jsonArray = new JSONArray(result.getData());
                    // All three tables are emptied before any row is parsed, so rows the backend
                    // no longer sends do not survive a completed sync.
                    new Delete().from(Item.class).execute();
                    new Delete().from(ItemDesc.class).execute();
                    new Delete().from(Stockist_Address.class).execute();

                    final ArrayList<Item> arrItems = new ArrayList<>();
                    // Result set 0 holds one Item per object; every field read here must be
                    // present, or the getter throws JSONException and the catch below ends the
                    // sync.
                    JSONArray jsonItems = jsonArray.getJSONArray(0);
                    for (int i = 0; i < jsonItems.length(); i++) {
                        JSONObject _object = jsonItems.getJSONObject(i);
                        Item item = new Item();
                        // The key comes from PartnerItemID, and the photo file below is named from
                        // it, so item 1 saves as "1.jpg".
                        item.id = _object.getLong("PartnerItemID");
                        item.Code = _object.getString("Code");
                        item.Name = _object.getString("Name");
                        item.Category = _object.getString("Category");
                        item.MRP = _object.getDouble("MRP");
                        item.Price = _object.getDouble("Price");
                        item.Discount = _object.getString("Discount");
                        item.ShortDesc = _object.getString("ShortDesc");
                        item.PhotoIMG = _object.getString("PhotoIMG");
                        item.Qty = _object.getInt("Qty");
                        item.Downpayment = _object.getString("Downpayment");
                        item.LoanTenure = _object.getString("LoanTenure");
                        item.EMIAmount = _object.getString("EMIAmount");
                        item.IsSellingOption_Cash = _object.getString("IsSellingOption_Cash");
                        item.IsSellingOption_Loan = _object.getString("IsSellingOption_Loan");
                        item.IsSellingOption_RSP = _object.getString("IsSellingOption_RSP");
                        item.EMIStates1 = _object.getString("EMIStates1");
                        item.save();
                        // Kept for the photo thread, which needs each item's id and PhotoIMG.
                        arrItems.add(item);
                    }
                    JSONArray jsonDesc = jsonArray.getJSONArray(1);
                    for (int i = 0; i < jsonDesc.length(); i++) {
                        JSONObject _object = jsonDesc.getJSONObject(i);
                        ItemDesc itemDesc = new ItemDesc();
                        // Descriptions are keyed by their item's PartnerItemID, which links them
                        // to the Item rows.
                        itemDesc.id = _object.getLong("PartnerItemID");
                        itemDesc.Description = _object.getString("Description");
                        itemDesc.IsBold = _object.getBoolean("IsBold");
                        itemDesc.save();
                    }
                    JSONArray jsonAddress = jsonArray.getJSONArray(2);
                    for (int i = 0; i < jsonAddress.length(); i++) {
                        JSONObject _object = jsonAddress.getJSONObject(i);
                        Stockist_Address address = new Stockist_Address();
                        // Stockist addresses take their key from their own ID field.
                        address.id = _object.getLong("ID");
                        address.Address = _object.getString("Address");
                        address.save();
                    }

                    // Photos are fetched off the main thread; the dashboard opens once they are saved.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Photos go to the app's folder on external storage; mkdirs returns
                            // false without error when the folder already exists.
                            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.qualatra.shopassist.main/data");
                            dir.mkdirs();
                            for (Item item : arrItems) {
                                try {
                                    // A non-2xx answer writes no file and the loop moves on; an
                                    // IOException is printed and likewise skips only that item.
                                    com.squareup.okhttp.Response photo = okHttpClient.newCall(new Request.Builder().url(BASE_URL + item.PhotoIMG).build()).execute();
                                    if (photo.isSuccessful()) {
                                        // One file per item, named <id>.jpg; FileOutputStream
                                        // truncates it, so a later sync replaces the old photo.
                                        FileOutputStream out = new FileOutputStream(new File(dir, item.id + ".jpg"));
                                        out.write(photo.body().bytes());
                                        out.close();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Back on the main thread, because the dialog and the activity switch
                            // must run there; this happens after every photo has been tried,
                            // whether or not it was saved.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    stopProgressDialog();
                                    // The caller finishes, so pressing back from the dashboard
                                    // does not return to the screen that started the sync.
                                    doStartActivityWithFinish(activity, MainActivity.class, animation);
                                }
                            });
                        }
                    }).start();
                } catch (JSONException e) {
                    // Reached when Data is not a JSON array, lacks one of the three sets, or a row
                    // is missing a field.
                    stopProgressDialog();
                    showMessage("Oops, Something went wrong. Please try again.", activity);
                }
            }
        });
    }
}
