/*
 * Drives the login screen end to end against the records in the inherited backend field. One path
 * signs in and checks what the app keeps locally: token, role and the synced catalogue. The others
 * tap through each refusal and the forgot-password popup, checking the toast each one produces.
 */
package com.qualatra.shopassist.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.activeandroid.query.Select;
import com.qualatra.shopassist.main.Dashboard.MainActivity;
import com.qualatra.shopassist.main.db_tables.Item;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppHarness {

    @Test
    public void officerSignsInAndTheCatalogueSyncs() throws Exception {
        MainActivity main = signIn("officer1", "secret1");

        // The stored AccessToken is looked up in backend.tokens, so this proves the app kept the
        // token issued for user 101, not just any non-empty string.
        String token = Utility.getPreferences(main, "AccessToken");
        assertEquals("101", backend.tokens.get(token).UserID);
        assertEquals("Officer", Utility.getPreferences(main, "Role"));
        // Every catalogue item the backend holds must be in the local Item table after sign-in.
        assertEquals(backend.items.size(), new Select().from(Item.class).execute().size());
    }

    @Test
    public void refusedSignInsShowWhy() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.btnsignin));
        // These checks are answered on the device, so the toast is asserted at once; only the
        // backend answers below are awaited with waitFor.
        assertEquals("Please enter CAP Agent Code.", toast());
        type(login, R.id.edName, "officer1");
        tap(login.findViewById(R.id.btnsignin));
        assertEquals("Please enter Password.", toast());

        type(login, R.id.password, "wrong");
        tap(login.findViewById(R.id.btnsignin));
        waitFor(() -> "Invalid user name or password.".equals(toast()));

        type(login, R.id.edName, "stockist1");
        type(login, R.id.password, "secret1");
        tap(login.findViewById(R.id.btnsignin));
        waitFor(() -> "Invalid login. Please download app for Stockist.".equals(toast()));
        // After a refused role the token preference reads back as empty.
        assertEquals("", Utility.getPreferences(login, "AccessToken"));

        // Name and password are still filled from the stockist attempt, so only the missing
        // network can stop this tap, and its toast shows straight away.
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(login.findViewById(R.id.btnsignin));
        assertEquals("Please check internet connection!", toast());
    }

    @Test
    public void forgotPasswordShowsTheBackendsAnswer() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.tvfgtpassword));
        Dialog popup = ShadowDialog.getLatestDialog();
        tap(popup.findViewById(R.id.txtOkBtn));
        assertEquals("Please enter valid Mobile Number.", toast());

        ((android.widget.EditText) popup.findViewById(R.id.edVlue)).setText("9876543210");
        tap(popup.findViewById(R.id.txtOkBtn));
        waitFor(() -> "Your password has been sent to your registered mobile number.".equals(toast()));
    }
}
