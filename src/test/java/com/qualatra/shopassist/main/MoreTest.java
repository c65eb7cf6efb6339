/*
 * Opens the More screens from a signed-in dashboard and checks the contact page and the
 * change-password form. The contact page's texts must match what the backend supplies. Its email
 * and phone taps are checked through the intents Robolectric records. The password form is checked
 * through its toasts and the backend account it changes.
 */
package com.qualatra.shopassist.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.qualatra.shopassist.main.Dashboard.MainActivity;

import org.junit.Test;

public class MoreTest extends AppHarness {

    /**
     * Shared entry point for both tests: signs in and taps llSearch, from which rlContactUs and
     * rlCP are reached.
     */
    static MainActivity moreTab() throws Exception {
        MainActivity main = signIn("officer1", "secret1");
        tap(main.findViewById(R.id.llSearch));
        return main;
    }

    @Test
    public void contactShowsSupportEmailsAndCallsAfterPermission() throws Exception {
        MainActivity main = moreTab();
        tap(main.findViewById(R.id.rlContactUs));
        PolicyActivity policy = next(main, PolicyActivity.class);
        waitFor(() -> ((TextView) policy.findViewById(R.id.tvAIDetails)).getText().length() > 0);
        assertEquals(backend.support, ((TextView) policy.findViewById(R.id.tvAIDetails)).getText().toString());
        assertEquals("Meena Traders, 9811122233", ((TextView) policy.findViewById(R.id.tvStockiestDetails)).getText().toString());

        tap(policy.findViewById(R.id.txtEmail));
        // getNextStartedActivity takes the queued intent off the queue, so each later call sees
        // only an activity started after it.
        Intent chooser = shadowOf(policy).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // The first tap, made before CALL_PHONE is granted, only asks for the permission.
        // Robolectric records that request as a started REQUEST_PERMISSIONS activity, which must
        // be taken off the queue before the call intent can be read.
        tap(policy.findViewById(R.id.txtPhone));
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(policy).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(policy).getNextStartedActivity().getAction());
        shadowOf(policy).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(policy.findViewById(R.id.txtPhone));
        assertEquals(Intent.ACTION_CALL, shadowOf(policy).getNextStartedActivity().getAction());
    }

    @Test
    public void changePasswordChecksThenChangesIt() throws Exception {
        MainActivity main = moreTab();
        tap(main.findViewById(R.id.rlCP));
        ChangePasswordActivity change = next(main, ChangePasswordActivity.class);
        // Each row holds the old, new and confirm values, then the toast shown by the first check
        // that fails. All three fields are retyped for each row, so nothing carries over.
        String[][] refused = {
                {"", "", "", "Please enter Current Passward."},
                {"secret1", "abc", "", "Please enter valid New password"},
                {"secret1", "secret2", "", "Please enter Confirm Passward."},
                {"secret1", "secret2", "secret3", "New and Confirm password should be same. Please chack again."}};
        for (String[] input : refused) {
            type(change, R.id.edOldPass, input[0]);
            type(change, R.id.edNewPass, input[1]);
            type(change, R.id.edConfirmNewPass, input[2]);
            tap(change.findViewById(R.id.btn_english));
            assertEquals(input[3], toast());
        }
        // edNewPass is not retyped and still holds "secret2" from the last refused row. New and
        // confirm therefore match, and only the wrong old password can fail, at the backend.
        type(change, R.id.edOldPass, "wrong1");
        type(change, R.id.edConfirmNewPass, "secret2");
        tap(change.findViewById(R.id.btn_english));
        waitFor(() -> "Please try again.".equals(toast()));

        type(change, R.id.edOldPass, "secret1");
        tap(change.findViewById(R.id.btn_english));
        waitFor(() -> "Changed successfully.".equals(toast()));
        // The change must reach the backend's first account record, not just the form.
        assertEquals("secret2", backend.accounts.get(0).Password);
    }
}
