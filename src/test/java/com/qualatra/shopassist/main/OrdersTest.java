/*
 * Covers the past-orders list reached from Profile after an offline order has been uploaded.
 * pastOrders builds that state for each test: it saves an order locally, runs Sync, waits for the
 * dashboard to finish and reopen, then opens the list. row binds position 0 by hand, so assertions
 * read exactly what the adapter produces. The tests check the row's text and status colour,
 * resending an OTP and cancelling, and raising a complaint. Each result is compared with the order
 * records in the backend field.
 */
package com.qualatra.shopassist.main;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.qualatra.shopassist.backend.Backend;
import com.qualatra.shopassist.main.Dashboard.MainActivity;
import com.qualatra.shopassist.main.adapter.PastOrderAdapter;
import com.qualatra.shopassist.main.db_tables.Orders;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OrdersTest extends AppHarness {

    /** An order placed offline and uploaded by Sync, then the past orders list from Profile. */
    static OrderActivity pastOrders() throws Exception {
        MainActivity main = signIn("officer1", "secret1");
        // Item IDs 1 and 3 with quantities 2 and 1, each list ending in |. This is why the details
        // screen below shows two rows.
        SyncTest.order("20261217101500", "1|3|", "2|1|");
        tap(main.findViewById(R.id.tvSync));
        // Sync counts as done once the dashboard is finishing and no local order is left, meaning
        // the upload was accepted.
        waitFor(() -> main.isFinishing() && new Select().from(Orders.class).execute().isEmpty());
        MainActivity synced = next(main, MainActivity.class);
        tap(synced.findViewById(R.id.llProfile));
        tap(synced.findViewById(R.id.btnPastOrders));
        OrderActivity orders = next(synced, OrderActivity.class);
        waitFor(() -> ((RecyclerView) orders.findViewById(R.id.rlList)).getAdapter() != null);
        return orders;
    }

    /** Row 0 as the list binds it. */
    static View row(OrderActivity orders) {
        RecyclerView list = orders.findViewById(R.id.rlList);
        // A fresh holder bound through the adapter gives row 0's views without depending on the
        // RecyclerView having laid out its children.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, 0);
        return holder.itemView;
    }

    @Test
    public void pastOrdersShowStatusInColourAndOpenTheirDetails() throws Exception {
        OrderActivity orders = pastOrders();
        Backend.Order order = backend.orders.get(0);
        View row = row(orders);
        assertEquals("Order#" + order.ID, ((TextView) row.findViewById(R.id.tvOrderNumber)).getText().toString());
        // The order total shown on the row; SyncTest checks the same 4399.0 as the backend order's
        // Amount.
        assertEquals("₹4399.0", ((TextView) row.findViewById(R.id.tvPrice)).getText().toString());
        TextView status = row.findViewById(R.id.tvStatus);
        assertEquals("Pending", status.getText().toString());
        // The status is checked by its text colour as well as by its word.
        assertEquals(Color.parseColor("#F57C00"), status.getCurrentTextColor());

        tap(row.findViewById(R.id.llMain));
        PastCartDetailsListActivity details = next(orders, PastCartDetailsListActivity.class);
        waitFor(() -> ((RecyclerView) details.findViewById(R.id.list)).getAdapter() != null);
        assertEquals(2, ((RecyclerView) details.findViewById(R.id.list)).getAdapter().getItemCount());
    }

    @Test
    public void resendOtpAndCancelWorkOnCancellableOrders() throws Exception {
        OrderActivity orders = pastOrders();
        View row = row(orders);
        // Resend OTP is visible for this pending order; after the cancel below it is expected to
        // be GONE.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvResendOTP).getVisibility());
        tap(row.findViewById(R.id.tvResendOTP));
        assertEquals("Resend OTP", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtHeader)).getText().toString());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtOkBtn));
        // The toast repeats the order's Mobile, which SyncTest.order sets.
        waitFor(() -> "OTP sent to 9876543210.".equals(toast()));

        RecyclerView.Adapter<?> before = ((RecyclerView) orders.findViewById(R.id.rlList)).getAdapter();
        ((PastOrderAdapter) before).popupCancelOrder(0, "Are you sure you want to cancel this order?", "Cancel Order");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtOkBtn));
        // The list counts as reloaded once its adapter is no longer the one captured before
        // cancelling.
        waitFor(() -> ((RecyclerView) orders.findViewById(R.id.rlList)).getAdapter() != before);
        assertEquals("Cancelled", backend.orders.get(0).OrderStatus);
        // The old row view was bound before the cancel, so a fresh one is bound to see the new
        // status.
        row = row(orders);
        assertEquals("Cancelled", ((TextView) row.findViewById(R.id.tvStatus)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.tvResendOTP).getVisibility());
    }

    @Test
    public void complaintNeedsTextAndAnItem() throws Exception {
        OrderActivity orders = pastOrders();
        tap(row(orders).findViewById(R.id.tvComplain));
        CompaintCartDetailsListActivity complaint = next(orders, CompaintCartDetailsListActivity.class);
        RecyclerView list = complaint.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);

        // Empty complaint text is checked before the item selection, so the two toasts come in
        // this order.
        tap(complaint.findViewById(R.id.tvFillClient));
        assertEquals("Please enter complaint", toast());
        ((EditText) complaint.findViewById(R.id.edComplaint)).setText("Lamp does not charge");
        tap(complaint.findViewById(R.id.tvFillClient));
        assertEquals("Please select atleast one item.", toast());

        // The checkbox is ticked on a hand-bound holder of row 0, the first order line, item ID 1.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, 0);
        ((CheckBox) holder.itemView.findViewById(R.id.cbComplaint)).setChecked(true);
        // The ticked row scrolled away and back keeps its tick.
        list.getAdapter().bindViewHolder(holder, 1);
        list.getAdapter().bindViewHolder(holder, 0);
        tap(complaint.findViewById(R.id.tvFillClient));
        waitFor(complaint::isFinishing);
        assertEquals("Complaint raised successfully.", toast());
        Backend.Complaint raised = backend.orders.get(0).Complaints.get(0);
        // Only row 0 was ticked, so only item 1, the first entry of "1|3|", is sent.
        assertEquals("[1]", raised.ItemIDs.toString());
        assertEquals("Lamp does not charge", raised.Details);
    }
}
