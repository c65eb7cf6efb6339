/*
 * Walks the registration form. One test opens it from login, fills every field, confirms the
 * success dialog and signs in with the new credentials. One changes the API key so the city list
 * request is refused. One taps submit again and again, fixing one field at a time, to see which
 * error each check sets. error reads the message a check put on a field.
 */
package com.qualatra.shopassist.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import com.qualatra.shopassist.main.Dashboard.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class RegisterTest extends AppHarness {

    /**
     * getError returns null when no error is set, so this throws NullPointerException and the test
     * fails.
     */
    static String error(RegisterActivity register, int field) {
        return ((EditText) register.findViewById(field)).getError().toString();
    }

    @Test
    public void registeredOfficerCanSignIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.llSignUP));
        RegisterActivity register = next(login, RegisterActivity.class);
        Spinner cities = register.findViewById(R.id.spCity);
        // The spinner has no adapter until the city list answer has been applied.
        waitFor(() -> cities.getAdapter() != null);
        // Three cities are offered. Position 1 is picked, and it is stored as CityID "2" in the
        // account's registration.
        assertEquals(3, cities.getAdapter().getCount());
        cities.setSelection(1);

        // fields and values are parallel arrays: field i is typed with value i, so both must keep
        // the same length and order.
        int[] fields = {R.id.edBranchCode, R.id.edName, R.id.edEmail, R.id.edPhone, R.id.edPassword, R.id.edConPassword,
                R.id.edEmailID, R.id.edBankName, R.id.edBankAccNo, R.id.edBranchName, R.id.edIFCENo, R.id.edAadharID, R.id.edPan};
        String[] values = {"BR02", "Sunita Patil", "sunita", "9822001122", "secret9", "secret9",
                "sunita@example.com", "State Bank", "12345678", "Nashik Road", "SBIN0001", "1234 5678 9012", "ABCDE1234F"};
        for (int i = 0; i < fields.length; i++) {
            type(register, fields[i], values[i]);
        }
        tap(register.findViewById(R.id.btn_english));
        // A successful registration shows a dialog, and its OK button closes the screen.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtOkBtn));
        assertTrue(register.isFinishing());
        // The new officer is the third account record, index 2.
        assertEquals("2", backend.accounts.get(2).profile.Registration.get("CityID"));

        MainActivity main = signIn("sunita", "secret9");
        // Signing in with the new name and password shows the account works, with UserID 202.
        assertEquals("202", Utility.getPreferences(main, "UserID"));
    }

    @Test
    public void refusedCityListLeavesTheCitySpinnerEmpty() throws Exception {
        // The app's requests no longer carry the backend's key, so the city request is refused.
        backend.apiKey = "another-key";
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        waitFor(() -> "Invalid API key.".equals(toast()));
        // A refused city list still sets an adapter, with zero entries.
        assertEquals(0, ((Spinner) register.findViewById(R.id.spCity)).getAdapter().getCount());
    }

    @Test
    public void registrationIsCheckedFieldByField() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each submit stops at the first failing field, so fields are fixed in form order: branch
        // code, phone, password, confirm, email ID.
        tap(register.findViewById(R.id.btn_english));
        assertEquals("Please enter District Code.", error(register, R.id.edBranchCode));
        type(register, R.id.edBranchCode, "BR01");
        type(register, R.id.edName, "Sunita");
        type(register, R.id.edEmail, "sunita");
        // Five digits fails the mobile check.
        type(register, R.id.edPhone, "98220");
        tap(register.findViewById(R.id.btn_english));
        assertEquals("Please enter valid Mobile Number.", error(register, R.id.edPhone));
        type(register, R.id.edPhone, "9822001122");
        // Three characters is below the 6 to 15 range named in the message.
        type(register, R.id.edPassword, "abc");
        tap(register.findViewById(R.id.btn_english));
        assertEquals("Password length must be between 6 to 15!", error(register, R.id.edPassword));
        type(register, R.id.edPassword, "secret9");
        type(register, R.id.edConPassword, "secret8");
        tap(register.findViewById(R.id.btn_english));
        assertEquals("Confirm Password and Password should be same.", error(register, R.id.edConPassword));
        type(register, R.id.edConPassword, "secret9");
        // "sunita@" fails the email ID check, while edEmail above took "sunita" without an error.
        type(register, R.id.edEmailID, "sunita@");
        tap(register.findViewById(R.id.btn_english));
        assertEquals("Please enter valid Email Id.", error(register, R.id.edEmailID));
    }
}
