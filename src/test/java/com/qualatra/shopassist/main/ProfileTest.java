/*
 * Checks the dashboard's Profile tab. It covers what the tab shows and stores after loading, and
 * that a late answer is ignored once the tab is left. It also covers editing name and phone,
 * asking for a branch change, and logging out. profileTab signs in, opens the tab and waits until
 * the name field is filled. Effects on the backend are read back from its first account record.
 */
package com.qualatra.shopassist.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.qualatra.shopassist.main.Dashboard.MainActivity;
import com.qualatra.shopassist.main.db_tables.Cart;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class ProfileTest extends AppHarness {

    static MainActivity profileTab() throws Exception {
        MainActivity main = signIn("officer1", "secret1");
        tap(main.findViewById(R.id.llProfile));
        // The name stays empty until the profile answer is applied, so its text length shows that
        // the load has finished.
        waitFor(() -> ((TextView) main.findViewById(R.id.tvName)).getText().length() > 0);
        return main;
    }

    @Test
    public void profileTabShowsAndStoresTheProfile() throws Exception {
        MainActivity main = profileTab();
        assertEquals("Ravi Kumar", ((TextView) main.findViewById(R.id.tvName)).getText().toString());
        assertEquals("9876543210", ((TextView) main.findViewById(R.id.tvPhone)).getText().toString());
        assertEquals("ravi.kumar@example.com", ((TextView) main.findViewById(R.id.tvEmail)).getText().toString());
        assertTrue(((TextView) main.findViewById(R.id.tvBranchDetails)).getText().toString().contains("Hadapsar"));
        // Loading the profile also stores the stockist line and the support text as preferences.
        // This is the same stockist text MoreTest expects on the contact page.
        assertEquals("Meena Traders, 9811122233", Utility.getPreferences(main, "Stockist"));
        assertEquals(backend.support, Utility.getPreferences(main, "Support"));
    }

    @Test
    public void profileAnswerAfterLeavingTheTabIsDropped() throws Exception {
        MainActivity main = signIn("officer1", "secret1");
        // Holding the stand-in's lock keeps the profile answer back until the tab's fade-out ends.
        synchronized (backend) {
            tap(main.findViewById(R.id.llProfile));
            tap(main.findViewById(R.id.llHome));
            // Advancing the main looper one second lets the switch back to Home finish while the
            // answer is still held back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Once the lock is released the answer arrives; waiting for the latest dialog to close
        // marks its handling as done.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The Stockist preference stays empty, showing the late answer was not stored.
        assertEquals("", Utility.getPreferences(main, "Stockist"));
    }

    @Test
    public void editInfoChecksThenUpdatesTheProfile() throws Exception {
        MainActivity main = profileTab();
        tap(main.findViewById(R.id.tvEditInfo));
        EditInfoActivity edit = next(main, EditInfoActivity.class);
        assertEquals("Ravi Kumar", ((EditText) edit.findViewById(R.id.edName)).getText().toString());
        // A name of only a space is refused as if it were empty.
        type(edit, R.id.edName, " ");
        tap(edit.findViewById(R.id.tvSave));
        // Field checks report through setError on the EditText, not a toast, so the message is
        // read from the field.
        assertEquals("Please enter name", ((EditText) edit.findViewById(R.id.edName)).getError().toString());
        type(edit, R.id.edName, "Ravi K");
        // Five digits fails the mobile check; the ten-digit 9876500000 below is accepted.
        type(edit, R.id.edPhone, "98765");
        tap(edit.findViewById(R.id.tvSave));
        assertEquals("Please enter valid Mobile Number", ((EditText) edit.findViewById(R.id.edPhone)).getError().toString());
        type(edit, R.id.edPhone, "9876500000");
        tap(edit.findViewById(R.id.tvSave));
        waitFor(edit::isFinishing);
        assertEquals("Profile updated successfully.", toast());
        assertEquals("Ravi K", backend.accounts.get(0).profile.Name);
        assertEquals("9876500000", backend.accounts.get(0).profile.Phone);
    }

    @Test
    public void branchChangeRequestShowsTheBackendsAnswer() throws Exception {
        MainActivity main = profileTab();
        tap(main.findViewById(R.id.tvManageAddress));
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.edVlue)).setText("BR99");
        tap(popup.findViewById(R.id.txtOkBtn));
        // A refused code leaves the popup open, so the same dialog is reused for the second try.
        waitFor(() -> "Invalid branch code.".equals(toast()));
        assertTrue(popup.isShowing());
        ((EditText) popup.findViewById(R.id.edVlue)).setText("BR02");
        tap(popup.findViewById(R.id.txtOkBtn));
        waitFor(() -> "Branch Code have been successfully changed.".equals(toast()));
        assertEquals("BR02", backend.accounts.get(0).profile.BranchCode);
    }

    @Test
    public void logoutEmptiesTheCartAndForgetsTheToken() throws Exception {
        MainActivity main = signIn("officer1", "secret1");
        // An item is added through DashboardTest.row, so the cart is not empty before logout.
        tap(DashboardTest.row(main, 0, 0).findViewById(R.id.imgAdd));
        tap(main.findViewById(R.id.llProfile));
        tap(main.findViewById(R.id.tvLogout));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtOkBtn));
        assertEquals(0, new Select().from(Cart.class).execute().size());
        // Logout writes "0" rather than clearing the token; StartTest treats "0" as signed out and
        // opens login.
        assertEquals("0", Utility.getPreferences(main, "AccessToken"));
        assertTrue(main.isFinishing());
    }
}
