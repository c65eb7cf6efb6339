/*
 * Checks the dashboard's Sync against locally saved orders: accepted uploads are deleted locally,
 * refused ones stay, and the dashboard restarts. order saves an offline order row and is shared
 * with OrdersTest.
 */
package com.qualatra.shopassist.main;

import static org.junit.Assert.assertEquals;

import com.activeandroid.query.Select;
import com.qualatra.shopassist.main.Dashboard.MainActivity;
import com.qualatra.shopassist.main.db_tables.Orders;

import org.junit.Test;

import java.util.List;

public class SyncTest extends AppHarness {

    /**
     * Saves an Orders row with a fixed customer name and mobile; items and qtys are lists in which
     * each entry ends in |.
     */
    static Orders order(String id, String items, String qtys) {
        Orders order = new Orders();
        order.id = id;
        order.Name = "Asha";
        order.Mobile = "9876543210";
        order.PartenerItemIDs = items;
        order.Qtys = qtys;
        order.save();
        return order;
    }

    @Test
    public void syncUploadsSavedOrdersAndKeepsTheRefusedOnes() throws Exception {
        MainActivity main = signIn("officer1", "secret1");
        order("20261217101500", "1|3|", "2|1|");
        // Item 99 makes this the order the backend refuses, so it is the row expected to remain.
        order("20261217101501", "99|", "1|");

        // Sync tapped again before the uploads answer sends no order twice.
        main.findViewById(R.id.tvSync).performClick();
        tap(main.findViewById(R.id.tvSync));
        waitFor(() -> main.isFinishing() && new Select().from(Orders.class).execute().size() == 1);

        List<Orders> left = new Select().from(Orders.class).execute();
        assertEquals("20261217101501", left.get(0).id);
        assertEquals(1, backend.orders.size());
        // The amount of the accepted order: two of item 1 and one of item 3.
        assertEquals(4399.0, backend.orders.get(0).Amount, 0);
        next(main, MainActivity.class);
    }
}
