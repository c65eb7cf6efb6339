/*
 * Checks the dashboard against the local backend: the tab bar, the synced catalogue list with its
 * photos and cart header, the plus and minus buttons that update the Cart table, and the step into
 * product details. Tests reach rows through row, which asks the list's adapter for a child view,
 * and read the cart summary through header. The signed-out cases show that the tabs and the plus
 * button send the user to LoginActivity instead.
 */
package com.qualatra.shopassist.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.qualatra.shopassist.main.Dashboard.MainActivity;
import com.qualatra.shopassist.main.Dashboard.fragment.CartFragment;
import com.qualatra.shopassist.main.Dashboard.fragment.MoreFragment;
import com.qualatra.shopassist.main.Dashboard.fragment.ProfileFragment;
import com.qualatra.shopassist.main.db_tables.Cart;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.List;

public class DashboardTest extends AppHarness {

    /** The catalogue row of an item, as the list asks the adapter for it. */
    static View row(MainActivity main, int group, int child) {
        ExpandableListView list = main.findViewById(R.id.rv_storelist);
        // With a null convertView, the adapter inflates a new row on each call, detached from the
        // list; the tests tap these rows directly.
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    static String header(MainActivity main) {
        // The cart summary, in the form "₹<total> / <units> Items".
        return ((TextView) main.findViewById(R.id.tvTotalPrice)).getText().toString();
    }

    @Test
    public void signedOutTabsOpenLogin() {
        // Built without signIn, so no sync has run.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int tab : new int[]{R.id.llCart, R.id.llProfile, R.id.llSearch}) {
            tap(main.findViewById(tab));
            // next takes the started intent off the queue, so each tab's check sees only its own
            // launch.
            next(main, LoginActivity.class);
        }
    }

    @Test
    public void tappedTabOpensItsFragmentHighlighted() throws Exception {
        MainActivity main = signIn("officer1", "secret1");
        // The selected tab's label turns to the accent colour, and the previously selected label
        // returns to grey.
        int accent = ContextCompat.getColor(main, R.color.colorAccent);
        tap(main.findViewById(R.id.llCart));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof CartFragment);
        assertEquals(accent, ((TextView) main.findViewById(R.id.tvCart)).getCurrentTextColor());
        tap(main.findViewById(R.id.llProfile));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof ProfileFragment);
        assertEquals(accent, ((TextView) main.findViewById(R.id.tvProfile)).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(main, R.color.grey), ((TextView) main.findViewById(R.id.tvCart)).getCurrentTextColor());
        // The Search tab shows MoreFragment.
        tap(main.findViewById(R.id.llSearch));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof MoreFragment);
        tap(main.findViewById(R.id.llHome));
        assertEquals(accent, ((TextView) main.findViewById(R.id.tvHome)).getCurrentTextColor());
    }

    @Test
    public void catalogueShowsCategoriesItemsPhotosAndCartHeader() throws Exception {
        // Breaks the kit's photo path, so its download fails.
        backend.items.get(1).PhotoIMG = "photos/missing.jpg";
        MainActivity main = signIn("officer1", "secret1");
        ExpandableListView list = main.findViewById(R.id.rv_storelist);
        // Three categories; the first holds the lamp and the kit.
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        View lamp = row(main, 0, 0);
        assertEquals("Solar Study Lamp", ((TextView) lamp.findViewById(R.id.tvName)).getText().toString());
        assertEquals("₹1250.0", ((TextView) lamp.findViewById(R.id.tvActualPrice)).getText().toString());
        // The sync saved the lamp's photo as 1.jpg, and it loads as a bitmap.
        assertTrue(((ImageView) lamp.findViewById(R.id.imgItem)).getDrawable() instanceof BitmapDrawable);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Android/data/com.qualatra.shopassist.main/data/1.jpg").isFile());
        // Nothing is in the cart yet.
        assertEquals("₹0.0 / 0 Items", header(main));

        // The lamp's row reused for the kit, whose photo never came, drops the lamp's picture.
        Drawable lampPhoto = ((ImageView) lamp.findViewById(R.id.imgItem)).getDrawable();
        // Passing lamp as convertView makes the adapter rebind that same view for the kit.
        list.getExpandableListAdapter().getChildView(0, 1, false, lamp, list);
        assertNotSame(lampPhoto, ((ImageView) lamp.findViewById(R.id.imgItem)).getDrawable());
    }

    @Test
    public void plusAndMinusKeepTheCartTable() throws Exception {
        MainActivity main = signIn("officer1", "secret1");
        View lamp = row(main, 0, 0);
        // Two taps on the same row give CartQty 2 and Amt 1250.0 × 2 = 2500.0.
        tap(lamp.findViewById(R.id.imgAdd));
        tap(lamp.findViewById(R.id.imgAdd));
        tap(row(main, 1, 0).findViewById(R.id.imgAdd));
        List<Cart> cart = new Select().from(Cart.class).where("id=?", 1).execute();
        assertEquals(2, cart.get(0).CartQty);
        assertEquals(2500.0, cart.get(0).Amt, 0);
        // 2500.0 plus the filter's 1899.0 is 4399.0, across 2 + 1 units.
        assertEquals("₹4399.0 / 3 Items", header(main));
        // Once the item is in the cart, the row changes from the plain price to price × quantity =
        // amount.
        assertEquals("₹1250.0 x 2 = 2500.0", ((TextView) lamp.findViewById(R.id.tvActualPrice)).getText().toString());

        // The kit's plus adds no Cart row, and the test expects id 2 to stay absent.
        tap(row(main, 0, 1).findViewById(R.id.imgAdd));
        assertEquals(0, new Select().from(Cart.class).where("id=?", 2).execute().size());

        // Minus lowers the quantity from 2 to 1; the next minus, at 1, deletes the row and hides
        // the minus button.
        tap(lamp.findViewById(R.id.imgMinus));
        assertEquals(1, ((Cart) new Select().from(Cart.class).where("id=?", 1).execute().get(0)).CartQty);
        tap(lamp.findViewById(R.id.imgMinus));
        assertEquals(0, new Select().from(Cart.class).where("id=?", 1).execute().size());
        assertEquals(View.INVISIBLE, lamp.findViewById(R.id.imgMinus).getVisibility());
        // Only the filter remains.
        assertEquals("₹1899.0 / 1 Items", header(main));
    }

    @Test
    public void signedOutPlusOpensLogin() throws Exception {
        MainActivity main = signIn("officer1", "secret1");
        // A stored token of "0" counts as signed out for the plus button.
        Utility.SetPreferences(main, "AccessToken", "0");
        tap(row(main, 0, 0).findViewById(R.id.imgAdd));
        next(main, LoginActivity.class);
        // The tap adds nothing to the cart.
        assertEquals(0, new Select().from(Cart.class).execute().size());
    }

    @Test
    public void itemRowOpensItsDetails() throws Exception {
        MainActivity main = signIn("officer1", "secret1");
        // Tapping the row's main area opens the details for that item.
        tap(row(main, 0, 0).findViewById(R.id.llMain));
        ProductDetailsActivity details = next(main, ProductDetailsActivity.class);
        assertEquals("Solar Study Lamp", ((TextView) details.findViewById(R.id.tvName)).getText().toString());
        assertEquals("₹1250.0", ((TextView) details.findViewById(R.id.tvCustomerPrice)).getText().toString());
        assertNotNull(((ImageView) details.findViewById(R.id.imgProduct)).getDrawable());
        LinearLayout bullets = details.findViewById(R.id.llProductDesc);
        // One bullet view per description row of the lamp; the first is bold and the second is
        // not, following each row's IsBold value.
        assertEquals(3, bullets.getChildCount());
        TextView first = bullets.getChildAt(0).findViewById(R.id.tvInner);
        assertEquals("5 hours of light on a full charge", first.getText().toString());
        assertEquals(Typeface.BOLD, first.getTypeface().getStyle());
        assertEquals(Typeface.NORMAL, ((TextView) bullets.getChildAt(1).findViewById(R.id.tvInner)).getTypeface().getStyle());
    }
}
