package com.qualatra.shopassist.main.adapter;

import android.app.Activity;

import com.qualatra.shopassist.main.R;

/**
 * Static rows: one per entry of the brands array.
 */
public class FilterBrandAdapter extends FilterSizeAdapter {

    public FilterBrandAdapter(Activity activity) {
        super(activity, R.array.filter_brands);
    }
}
