/*
 * Shows a fullscreen registration form, fills its city spinner from a server procedure call, and
 * posts the completed form to a registration endpoint. On creation the views are bound and, if the
 * device is online, the city list is fetched. That call's success callback rebuilds two parallel
 * ID and name lists and ends, in a finally block, by rebinding the spinner, whose selection writes
 * strSelectedCityID. The submit button runs a chain of field checks that stops at the first
 * failing field, and the registration request is sent only when every check passes and the device
 * is online. An "OK" result opens a confirmation dialog whose button leaves the screen through
 * onBackPressed.
 */
package com.qualatra.shopassist.main;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.qualatra.shopassist.main.ApiCaller.ApiCaller;
import com.qualatra.shopassist.main.model.KeyValueObject;
import com.qualatra.shopassist.main.model.RequestArgument;
import com.qualatra.shopassist.main.model.UserDetails;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

public class RegisterActivity extends AppCompatActivity {

    /**
     * Set to this activity in setBodyUI before any network call starts, because the callbacks and
     * the connectivity checks use it as their context.
     */
    private Activity _activityRegister;
    private Spinner spCity;
    private EditText edBranchCode, edName, edEmail, edPhone, edPassword, edConPassword, edEmailID, edAddress1, edVillageName, edPincode;
    private EditText edBankName, edBankAccNo, edBranchName, edIFCENo, edAadharID, edPan;

    /**
     * Holds "0" until a city list loads, then the first city's ID, then whichever ID the spinner
     * selects; it is sent as CityID on registration.
     */
    private String strSelectedCityID = "0";
    /**
     * Kept parallel to strCityName, so a spinner position indexes both lists. Both start empty,
     * so a refused city request leaves an empty spinner.
     */
    private ArrayList<String> strCityID = new ArrayList<>();
    private ArrayList<String> strCityName = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView, because Android rejects window
        // features requested after content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_register);
        setBodyUI();
    }

    /**
     * Binds every form field, wires the sign-in link and submit button, and starts the city fetch,
     * so it must run after setContentView.
     */
    private void setBodyUI() {
        _activityRegister = this;
        spCity = findViewById(R.id.spCity);
        edBranchCode = findViewById(R.id.edBranchCode);
        edName = findViewById(R.id.edName);
        edEmail = findViewById(R.id.edEmail);
        edPhone = findViewById(R.id.edPhone);
        edPassword = findViewById(R.id.edPassword);
        edConPassword = findViewById(R.id.edConPassword);

        edEmailID = findViewById(R.id.edEmailID);
        edAddress1 = findViewById(R.id.edAddress1);
        edVillageName = findViewById(R.id.edVillageName);
        edPincode = findViewById(R.id.edPincode);
        edBankName = findViewById(R.id.edBankName);
        edBankAccNo = findViewById(R.id.edBankAccNo);
        edBranchName = findViewById(R.id.edBranchName);
        edIFCENo = findViewById(R.id.edIFCENo);
        edAadharID = findViewById(R.id.edAadharID);
        edPan = findViewById(R.id.edPan);

        // The sign-in link just goes back through onBackPressed, which also plays the "left"
        // animation and finishes this screen.
        findViewById(R.id.llSignIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.btn_english).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkValidation();
            }
        });

        // When the device is offline no city request is made, so the spinner never gets an adapter
        // and strSelectedCityID stays "0".
        if (Utility.getUtilityInstance().getConnectivityStatus(_activityRegister))
            CallServiceForGetCityCBO();
        else
            Toast.makeText(_activityRegister, "Please check internet connection!", Toast.LENGTH_SHORT).show();

    }

    /**
     * The checks run in a fixed order, and each tap marks at most the first field that fails. For
     * example, a 5-character phone number gets its error even if the bank fields below it are
     * empty. Passwords of 1 to 5 characters fail the length check. Only when nothing fails does
     * the connectivity check and submit run.
     */
    private void checkValidation() {
        if (Utility.getUtilityInstance().getStringFromEditText(edBranchCode).length() <= 0)
            edBranchCode.setError("Please enter District Code.");
        else if (Utility.getUtilityInstance().getStringFromEditText(edName).length() <= 0)
            edName.setError("Please enter CAP Name.");
        else if (Utility.getUtilityInstance().getStringFromEditText(edEmail).length() <= 0)
            edEmail.setError("Please enter a valid Email ID");
        else if (Utility.getUtilityInstance().getStringFromEditText(edPhone).length() < 10 || Utility.getUtilityInstance().getStringFromEditText(edPhone).length() > 12)
            edPhone.setError("Please enter valid Mobile Number.");
        else if (Utility.getUtilityInstance().getStringFromEditText(edPassword).length() <= 0)
            edPassword.setError("Please enter the Password");
        else if (Utility.getUtilityInstance().getStringFromEditText(edPassword).length() <= 5)
            edPassword.setError("Password length must be between 6 to 15!");
        else if (Utility.getUtilityInstance().getStringFromEditText(edConPassword).length() <= 0)
            edConPassword.setError("Please enter the Confirm Password");
        else if (!Utility.getUtilityInstance().getStringFromEditText(edPassword).equals(edConPassword.getText().toString().trim()))
            edConPassword.setError("Confirm Password and Password should be same.");
        else if (Utility.getUtilityInstance().getStringFromEditText(edEmailID).length() <= 0)
            edEmailID.setError("Please enter Email Id.");
        else if (!Utility.getUtilityInstance().isValidEmail(edEmailID.getText().toString().trim()))
            edEmailID.setError("Please enter valid Email Id.");
        else if (Utility.getUtilityInstance().getStringFromEditText(edBankName).length() <= 0)
            edBankName.setError("Please enter Bank Name.");
        else if (Utility.getUtilityInstance().getStringFromEditText(edBankAccNo).length() <= 0)
            edBankAccNo.setError("Please enter Bank Account Number.");
        else if (Utility.getUtilityInstance().getStringFromEditText(edBranchName).length() <= 0)
            edBranchName.setError("Please enter Branch Name.");
        else if (Utility.getUtilityInstance().getStringFromEditText(edIFCENo).length() <= 0)
            edIFCENo.setError("Please enter IFSC Code.");
        else if (Utility.getUtilityInstance().getStringFromEditText(edAadharID).length() <= 0)
            edAadharID.setError("Please enter Aadhar ID.");
        else if (Utility.getUtilityInstance().getStringFromEditText(edPan).length() <= 0)
            edPan.setError("Please enter PAN.");
        else {
            // Connectivity is checked again at submit time, because the network state may have
            // changed since the screen opened.
            if (Utility.getUtilityInstance().getConnectivityStatus(_activityRegister))
                callServiceForAddUser();
            else
                Toast.makeText(this, "Please check internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    // Call WebService to register the user
    private void callServiceForAddUser() {
        // The progress dialog started here is stopped in both the failure and the success
        // callback.
        Utility.runProgressDialog(_activityRegister);
        // The keys are the server's field names, and each value is the trimmed field text.
        HashMap<String, String> request = new HashMap<String, String>();
        // UserName comes from edEmail while Email comes from edEmailID; these are two separate
        // form fields.
        request.put("UserName", edEmail.getText().toString().trim());
        request.put("Password", edPassword.getText().toString().trim());
        // The password field fills both Password and ConfirmPassword, so the confirm field only
        // matters for the local match check in checkValidation.
        request.put("ConfirmPassword", edPassword.getText().toString().trim());
        request.put("Phone", edPhone.getText().toString().trim());
        request.put("Name", edName.getText().toString().trim());
        request.put("BranchCode", edBranchCode.getText().toString().trim());
        request.put("Email", edEmailID.getText().toString().trim());
        request.put("AddressLine1", edAddress1.getText().toString().trim());
        request.put("AddressLine2", edVillageName.getText().toString().trim());
        // This is whatever the spinner last set, or the first loaded city, or "0" if no list ever
        // loaded.
        request.put("CityID", strSelectedCityID);
        request.put("Pincode", edPincode.getText().toString().trim());

        request.put("BankName", edBankName.getText().toString().trim());
        request.put("BankAccNo", edBankAccNo.getText().toString().trim());
        request.put("BranchName", edBranchName.getText().toString().trim());
        request.put("IFSC_Code", edIFCENo.getText().toString().trim());
        request.put("AadharCardNo", edAadharID.getText().toString().trim());
        request.put("PAN", edPan.getText().toString().trim());


        // A new client is built for each call, with read and connect timeouts of five minutes
        // each.
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(5, TimeUnit.MINUTES);
        okHttpClient.setConnectTimeout(5, TimeUnit.MINUTES);
        // With BASIC logging, Retrofit writes the request and response lines through the custom
        // logger under a fixed tag.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(Utility.BASE_URL_account)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(final String msg) {
                        Log.i("Res Location List----", msg);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.BASIC).build();

        ApiCaller apiCaller = restAdapter.create(ApiCaller.class);
        // Retrofit 1 on Android delivers these callbacks on the main thread, so they can touch
        // views and show toasts directly.
        apiCaller.requestLogin("OfficerRegister", request, new Callback<UserDetails>() {
            @Override
            public void failure(RetrofitError error) {
                Utility.showMessage("Oops, Something went wrong. Please try again.", _activityRegister);
                Utility.stopProgressDialog();
            }

            @Override
            public void success(UserDetails result, Response response) {
                Utility.stopProgressDialog();
                try {
                    // A null result or a null getResult() throws inside the try, and the catch
                    // below turns that into the generic error message.
                    if (result.getResult().equalsIgnoreCase("OK")) {
                        popupApprovel();
                    } else {
                        // Concatenating with "" means a null server message is shown as the text
                        // "null" rather than crashing.
                        Toast.makeText(_activityRegister, "" + result.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e) {
                    Utility.showMessage("Oops, Something went wrong. Please try again.", _activityRegister);
                }
            }
        });
    }

    /**
     * Shows a centered confirmation dialog with a transparent window background and 50% dim behind
     * it. Because it is cancelable, back or an outside tap only closes the dialog, while the OK
     * button also leaves the screen.
     */
    public void popupApprovel() {

        final Dialog dialogMapMain = new Dialog(this);
        dialogMapMain.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature has to be called before setContentView on the dialog.
        dialogMapMain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMapMain.setContentView(R.layout.popup_confirm_approvel);
        dialogMapMain.getWindow().setGravity(Gravity.CENTER);
        dialogMapMain.setCancelable(true);
        dialogMapMain.getWindow().setDimAmount(0.5f);
        dialogMapMain.show();
        dialogMapMain.findViewById(R.id.txtOkBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the activity finishes, so its window is not left
                // attached to a finished activity.
                dialogMapMain.dismiss();
                onBackPressed();
            }
        });
    }

    /**
     * Builds a procedure request named "Officer_GetCityList" whose only argument is the APIKey
     * key/value pair, and sends it to the API endpoint.
     */
    private void CallServiceForGetCityCBO() {
        Utility.runProgressDialog(this);
        RequestArgument requestList = new RequestArgument();
        requestList.setProc("Officer_GetCityList");
        ArrayList<KeyValueObject> args = new ArrayList<KeyValueObject>();
        KeyValueObject kvObject = new KeyValueObject();
        kvObject.setKey("APIKey");
        kvObject.setValue(Utility.BASE_APIKey);
        args.add(kvObject);
        requestList.setArgs(args);
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(5, TimeUnit.MINUTES);
        okHttpClient.setConnectTimeout(5, TimeUnit.MINUTES);
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(Utility.BASE_URL_API)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(final String msg) {
                        Log.i("Res Location List----", msg);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.BASIC).build();

        ApiCaller apiCaller = restAdapter.create(ApiCaller.class);
        // Success needs code "200". The data string is then parsed as a JSON array whose first
        // element is itself an array of objects that each carry "ID" and "Name".
        apiCaller.requestProcedure(requestList, new Callback<UserDetails>() {
            @Override
            public void failure(RetrofitError error) {
                Utility.showMessage("Oops, Something went wrong. Please try again.", RegisterActivity.this);
                Utility.stopProgressDialog();
            }

            @Override
            public void success(UserDetails result, Response response) {
                Utility.stopProgressDialog();
                try {
                    if ("200".equalsIgnoreCase(result.getCode())) {
                        JSONArray jsonArray = new JSONArray(result.getData());
                        // Fresh lists replace the old ones, so a reload never appends to earlier
                        // entries.
                        strCityID = new ArrayList<>();
                        strCityName = new ArrayList<>();
                        if (jsonArray.length() > 0) {
                            JSONArray jsonInnerArray = jsonArray.getJSONArray(0);
                            for (int j = 0; j < jsonInnerArray.length(); j++) {
                                JSONObject _object = jsonInnerArray.getJSONObject(j);
                                // The first city's ID is taken as the default because the spinner
                                // starts at position 0.
                                if (j == 0)
                                    strSelectedCityID = _object.getString("ID");
                                strCityID.add(_object.getString("ID"));
                                strCityName.add(_object.getString("Name"));
                            }
                        } else {
                            Toast.makeText(RegisterActivity.this, "NO Data found", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(RegisterActivity.this, "" + result.getMessage(),
                                Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after the 200, empty and non-200 paths alike, so the spinner always
                    // gets an adapter over the current lists, which are empty if nothing was
                    // parsed.
                    setDataLevel();
                }
            }
        });
    }

    /**
     * Binds the city names to the spinner and keeps strSelectedCityID in step with the selection.
     */
    private void setDataLevel() {
        try {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, strCityName);
            spCity.setAdapter(adapter);
            // Selects the first entry without animation, matching the default ID chosen while
            // parsing.
            spCity.setSelection(0, false);
            spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes strCityID directly. For example, position 2 picks the
                    // third ID, which relies on the two lists being filled in the same order.
                    strSelectedCityID = strCityID.get(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The sign-in link and the confirmation dialog both route through here, so every exit plays
     * the "left" transition and finishes the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utility.doAnim(_activityRegister, "left");
        finish();
    }
}
