/*
 * Opens screens that need no sign-in straight from Robolectric. It checks their navigation, fixed
 * content and list sizes. The last test inflates three layouts and walks each view tree to check
 * every custom widget's font. rows reads a RecyclerView's item count.
 */
package com.qualatra.shopassist.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualatra.shopassist.main.Dashboard.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

public class ScreensTest extends AppHarness {

    /**
     * Throws NullPointerException if the list has no adapter yet. The callers pass screens whose
     * lists are filled by setup().
     */
    static int rows(android.app.Activity activity, int list) {
        return ((RecyclerView) activity.findViewById(list)).getAdapter().getItemCount();
    }

    @Test
    public void accountScreensLeadToAddressEditing() throws Exception {
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        tap(account.findViewById(R.id.tvManageAddress));
        ManageAddressActivity manage = next(account, ManageAddressActivity.class);
        // tvEdit2 opens EditAddessActivity, and tapping Save there finishes that screen.
        tap(manage.findViewById(R.id.tvEdit2));
        EditAddessActivity edit = next(manage, EditAddessActivity.class);
        tap(edit.findViewById(R.id.tvSave));
        assertTrue(edit.isFinishing());
        AddNewAddressActivity add = Robolectric.buildActivity(AddNewAddressActivity.class).setup().get();
        tap(add.findViewById(R.id.imgBack));
        assertTrue(add.isFinishing());
    }

    @Test
    public void staticScreensOpenWithTheirContent() throws Exception {
        FAQsActivity faqs = Robolectric.buildActivity(FAQsActivity.class).setup().get();
        assertEquals("FAQs", ((TextView) faqs.findViewById(R.id.tvFAQs)).getText().toString());
        // The wishlist and the category grid below both start with seven entries.
        assertEquals(7, rows(Robolectric.buildActivity(WishlistActivity.class).setup().get(), R.id.list));
        ProductCategoryActivity category = Robolectric.buildActivity(ProductCategoryActivity.class).setup().get();
        // The header text is set by calling the activity's method directly, then read back from
        // tvTotalPrice.
        category.getHeaderPriceAndQuantity("₹0.0 / 0 Items");
        assertEquals("₹0.0 / 0 Items", ((TextView) category.findViewById(R.id.tvTotalPrice)).getText().toString());
        OrderPlacedActivity placed = Robolectric.buildActivity(OrderPlacedActivity.class).setup().get();
        tap(placed.findViewById(R.id.tvGotoHome));
        next(placed, MainActivity.class);
    }

    @Test
    public void categoryGridSortsAndFilters() throws Exception {
        CategoryWiseShoesActivity grid = Robolectric.buildActivity(CategoryWiseShoesActivity.class).setup().get();
        assertEquals(7, rows(grid, R.id.list));
        tap(grid.findViewById(R.id.llSort));
        Dialog sort = ShadowDialog.getLatestDialog();
        assertTrue(sort.isShowing());
        // imgClose dismisses the sort dialog and leaves the grid open.
        tap(sort.findViewById(R.id.imgClose));
        assertFalse(sort.isShowing());
        tap(grid.findViewById(R.id.llFilter));
        FilterActivity filter = next(grid, FilterActivity.class);
        // The filter screen lists five size entries and four brand entries.
        assertEquals(5, rows(filter, R.id.llListSize));
        assertEquals(4, rows(filter, R.id.llListBrand));
    }

    @Test
    public void everyCustomViewLoadsItsFont() {
        Set<String> loaded = new HashSet<>();
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        // The set holds class names, so a custom view used in several of these layouts counts
        // once; six different classes must be found.
        for (int layout : new int[]{R.layout.activity_checkout, R.layout.activity_login, R.layout.grouprow}) {
            collect(inflater.inflate(layout, null), loaded);
        }
        assertEquals(6, loaded.size());
    }

    /**
     * Recursive walk: a view whose class sits in a package ending in ".custom" must be a TextView
     * with a non-default typeface, or the cast or the assertion fails. Children of any ViewGroup
     * are visited depth first.
     */
    static void collect(View view, Set<String> loaded) {
        if (view.getClass().getPackage().getName().endsWith(".custom")) {
            assertNotEquals(Typeface.DEFAULT, ((TextView) view).getTypeface());
            loaded.add(view.getClass().getSimpleName());
        }
        // The instanceof test in the loop condition ends the walk at leaf views without a separate
        // check.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), loaded);
        }
    }
}
