/*
 * Covers the path from cart to placed order: the Cart tab's lines and total, the client-details
 * form's checks and the extras it passes on, and the checkout that writes an Orders row and
 * empties the cart. Two of the tests build on cartTab, which signs in against the local backend
 * and adds two lamps and one water filter, so their expected totals come from those three units.
 */
package com.qualatra.shopassist.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.qualatra.shopassist.main.Dashboard.MainActivity;
import com.qualatra.shopassist.main.db_tables.Cart;
import com.qualatra.shopassist.main.db_tables.Orders;
import com.qualatra.shopassist.main.model.CategorySameItem;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class CheckoutTest extends AppHarness {

    /** Signs in, puts two lamps and one water filter in the cart, and opens the Cart tab. */
    static MainActivity cartTab() throws Exception {
        // The same three taps as DashboardTest's cart test, so both expect "₹4399.0 / 3 Items".
        MainActivity main = signIn("officer1", "secret1");
        tap(DashboardTest.row(main, 0, 0).findViewById(R.id.imgAdd));
        tap(DashboardTest.row(main, 0, 0).findViewById(R.id.imgAdd));
        // Group 1's first child is the water filter; one tap gives it a quantity of 1.
        tap(DashboardTest.row(main, 1, 0).findViewById(R.id.imgAdd));
        tap(main.findViewById(R.id.llCart));
        return main;
    }

    @Test
    public void cartTabListsTheLinesAndTotal() throws Exception {
        // Breaks the filter's photo path, so its download fails and no photo file is saved for it.
        backend.items.get(2).PhotoIMG = "photos/missing.jpg";
        MainActivity main = cartTab();
        RecyclerView list = main.findViewById(R.id.list);
        // Two lines, not three: the two lamps share one line with quantity 2.
        assertEquals(2, list.getAdapter().getItemCount());
        // The lamp's holder reused for the filter, whose photo never came, drops the lamp's picture.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        // Position 1 is the lamp and position 0 is the filter; the cart lists them in that order,
        // as the extras below also show.
        list.getAdapter().bindViewHolder(holder, 1);
        Drawable lampPhoto = ((ImageView) holder.itemView.findViewById(R.id.imgItem)).getDrawable();
        list.getAdapter().bindViewHolder(holder, 0);
        assertNotSame(lampPhoto, ((ImageView) holder.itemView.findViewById(R.id.imgItem)).getDrawable());
        // 1250.0 × 2 for the lamps plus 1899.0 for the filter gives 4399.0, and 2 + 1 units give
        // "3 Items".
        assertEquals("₹4399.0 / 3 Items", ((TextView) main.findViewById(R.id.tvFAQs)).getText().toString());
        tap(main.findViewById(R.id.tvFillClient));
        ClientDetailsActivity client = next(main, ClientDetailsActivity.class);
        // The cart is passed as a serialized list under "CartData" in the list's order, so index 0
        // is the filter and index 1 is the lamp line with Qty 2.
        List<CategorySameItem> lines = (List<CategorySameItem>) client.getIntent().getSerializableExtra("CartData");
        assertEquals("Gravity Water Filter 15 L", lines.get(0).getName());
        assertEquals(2, lines.get(1).getQty());
    }

    @Test
    public void clientDetailsAreCheckedThenPassedToCheckout() throws Exception {
        // Built directly with only the total extra, so the form is checked without a signed-in
        // cart.
        ClientDetailsActivity client = Robolectric.buildActivity(ClientDetailsActivity.class,
                new Intent().putExtra("CartTotalAmount", "₹1250.0 / 1 Items")).setup().get();
        // With the form empty, the name is checked first and its message appears as the field's
        // error.
        tap(client.findViewById(R.id.tvProceed));
        assertEquals("Please enter Name.", ((EditText) client.findViewById(R.id.edName)).getError().toString());
        type(client, R.id.edName, "Asha");
        // Nine and sixteen digits both fail; the ten-digit number below passes.
        for (String phone : new String[]{"987654321", "9876543210123456"}) {
            type(client, R.id.edPhone, phone);
            tap(client.findViewById(R.id.tvProceed));
            assertEquals("Please enter valid Mobile Number.", ((EditText) client.findViewById(R.id.edPhone)).getError().toString());
        }
        type(client, R.id.edPhone, "9876543210");
        tap(client.findViewById(R.id.tvProceed));
        // Once the name and phone are valid, the receipt number is checked next, in the
        // edLoanApplication field.
        assertEquals("Please enter Cash Receipt Number", ((EditText) client.findViewById(R.id.edLoanApplication)).getError().toString());
        type(client, R.id.edLoanApplication, "R-77");
        tap(client.findViewById(R.id.tvProceed));
        Intent checkout = shadowOf(client).getNextStartedActivity();
        assertEquals(CheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        Bundle extras = checkout.getExtras();
        // The receipt number travels under the "Loan" key, and the total string passes through
        // unchanged.
        assertEquals("Asha", extras.getString("Name"));
        assertEquals("R-77", extras.getString("Loan"));
        assertEquals("₹1250.0 / 1 Items", extras.getString("CartTotalAmount"));
    }

    @Test
    public void checkoutSavesTheOrderAndEmptiesTheCart() throws Exception {
        MainActivity main = cartTab();
        tap(main.findViewById(R.id.tvFillClient));
        ClientDetailsActivity client = next(main, ClientDetailsActivity.class);
        type(client, R.id.edName, "Asha");
        type(client, R.id.edPhone, "9876543210");
        type(client, R.id.edLoanApplication, "R-77");
        tap(client.findViewById(R.id.tvProceed));
        CheckoutActivity checkout = next(client, CheckoutActivity.class);
        // Expects the backend's stockist address as the place to collect from.
        assertEquals("Shop 4, Market Yard Road, Hadapsar, Pune 411028", ((TextView) checkout.findViewById(R.id.tvCollectFrom)).getText().toString());
        // The same two lines as in the cart.
        assertEquals(2, ((RecyclerView) checkout.findViewById(R.id.rlList)).getAdapter().getItemCount());

        tap(checkout.findViewById(R.id.tvCheckout));
        // With the cash-collect box unticked, the tap only shows this toast.
        assertEquals("Please check cash collect option.", toast());
        ((CheckBox) checkout.findViewById(R.id.cbAccept)).setChecked(true);
        tap(checkout.findViewById(R.id.tvCheckout));

        Orders order = (Orders) new Select().from(Orders.class).execute().get(0);
        // IDs and quantities each end with "|" and follow the same order: lamp 1 with quantity 2,
        // then filter 3 with quantity 1.
        assertEquals("1|3|", order.PartenerItemIDs);
        assertEquals("2|1|", order.Qtys);
        assertEquals("Asha", order.Name);
        assertEquals("R-77", order.LoanApplicationNo);
        // The order id is a 14-character string.
        assertEquals(14, order.id.length());
        // The Cart table is empty once the order is stored.
        assertEquals(0, new Select().from(Cart.class).execute().size());
        assertEquals("Order placed successfully.", toast());
        // Placing the order opens the dashboard again.
        next(checkout, MainActivity.class);
    }
}
