package com.qualatra.shopassist.main.adapter;

import android.app.Activity;

/**
 * The category grid shows the same static product cards as the wishlist.
 */
public class CategoryWiseProductAdapter extends WishlistAdapter {

    public CategoryWiseProductAdapter(Activity activity) {
        super(activity);
    }
}
