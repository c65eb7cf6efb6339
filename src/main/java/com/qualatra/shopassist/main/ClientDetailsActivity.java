/*
 * Collects the customer's name, phone, address and receipt or loan number for an order, then
 * forwards them to CheckoutActivity along with the cart data this screen received. A radio group
 * switches isCashOrLoan between cash and loan. Proceed runs checkValidation, which reaches
 * GoToCheckOut only when every check passes.
 */
package com.qualatra.shopassist.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class ClientDetailsActivity extends AppCompatActivity {
    private Activity _activityClientDetails;
    private EditText edCustomerID, edName, edPhone, edAddress1, edAddress2, edPincode, edLoanApplication;
    private RadioGroup rgLoan;
    LinearLayout llLoanNo;
    RadioButton rbCash, rbLoan;
    /**
     * 0 means cash, which is the starting value, and 1 means loan; only the radio group listener
     * changes it.
     */
    int isCashOrLoan = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_client_details);
        setBodyUI();
    }

    private void setBodyUI() {
        _activityClientDetails = this;
        rgLoan = (RadioGroup) findViewById(R.id.rgLoan);
        llLoanNo = (LinearLayout) findViewById(R.id.llLoanNo);
        edCustomerID = (EditText) findViewById(R.id.edCustomerID);
        edName = (EditText) findViewById(R.id.edName);
        edPhone = (EditText) findViewById(R.id.edPhone);
        edAddress1 = (EditText) findViewById(R.id.edAddress1);
        edAddress2 = (EditText) findViewById(R.id.edAddress2);
        edPincode = (EditText) findViewById(R.id.edPincode);
        edLoanApplication = (EditText) findViewById(R.id.edLoanApplication);


        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.tvProceed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkValidation();
            }
        });
        rgLoan.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                RadioButton rb = (RadioButton) radioGroup.findViewById(checkedId);
                // clearCheck reports -1 and findViewById then returns null, so this guard skips
                // that case.
                if (null != rb && checkedId > -1) {
                    // Matches on the button's visible text, trimmed and ignoring case, so any
                    // button not labelled "Loan" counts as cash.
                    if (rb.getText().toString().trim().equalsIgnoreCase("Loan")) {
                        isCashOrLoan = 1;
                        llLoanNo.setVisibility(View.VISIBLE);
                    } else {
                        isCashOrLoan = 0;
                        llLoanNo.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }


    /**
     * Checks stop at the first failure, set an error on that field and return. The phone text from
     * getStringFromEditText must be 10 to 15 characters inclusive, so "98765" fails and
     * "9876543210" passes. The receipt field must be filled before the cash or loan branch runs,
     * whichever mode is chosen.
     */
    private void checkValidation() {

        if (Utility.getUtilityInstance().getStringFromEditText(edName).length() <= 0) {
            edName.setError("Please enter Name.");
            return;
        } else if (Utility.getUtilityInstance().getStringFromEditText(edPhone).length() < 10 || Utility.getUtilityInstance().getStringFromEditText(edPhone).length() > 15) {
            edPhone.setError("Please enter valid Mobile Number.");
            return;
        } else if (Utility.getUtilityInstance().getStringFromEditText(edLoanApplication).length() <= 0) {
            edLoanApplication.setError("Please enter Cash Receipt Number");
            return;
        } else {
            if (isCashOrLoan == 1) {
                if (Utility.getUtilityInstance().getStringFromEditText(edLoanApplication).length() <= 0) {
                    edLoanApplication.setError("Please enter Cash Receipt Number");
                    return;
                } else {
                    GoToCheckOut();
                }
            } else {
                GoToCheckOut();
            }
        }
    }

    /**
     * Supplies every extra that CheckoutActivity reads: Email is always empty and City is always
     * "-1". The cart list and total are copied unchanged from this screen's own intent.
     */
    private void GoToCheckOut() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("CartData", getIntent().getSerializableExtra("CartData"));
        bundle.putString("CartTotalAmount", getIntent().getStringExtra("CartTotalAmount"));
        // Concatenating with "" after trimming sends an empty string, never null, for a blank
        // field.
        bundle.putString("Name", "" + edName.getText().toString().trim());
        bundle.putString("Email", "");
        bundle.putString("PhoneNumber", "" + edPhone.getText().toString().trim());
        bundle.putString("Address1", "" + edAddress1.getText().toString().trim());
        bundle.putString("Address2", "" + edAddress2.getText().toString().trim());
        bundle.putString("Pincode", "" + edPincode.getText().toString().trim());
        bundle.putString("Loan", "" + edLoanApplication.getText().toString().trim());
        bundle.putString("City", "-1");
        Utility.doStartActivityWithoutFinishBundle(_activityClientDetails, CheckoutActivity.class, bundle, "right");
    }

    /**
     * The back arrow also ends here, and the "left" transition is played before finish.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utility.doAnim(_activityClientDetails, "left");
        finish();
    }
}
