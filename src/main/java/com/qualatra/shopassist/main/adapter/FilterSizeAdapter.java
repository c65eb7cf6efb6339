/*
 * Shows one text row per entry of a string-array resource, sizes by default; a subclass picks
 * another array through the package-private constructor.
 */
package com.qualatra.shopassist.main.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualatra.shopassist.main.R;

/**
 * Static rows: one per entry of the sizes array.
 */
public class FilterSizeAdapter extends RecyclerView.Adapter<FilterSizeAdapter.MyViewHolder> {
    /**
     * Its length is the row count, and the bound position indexes it directly.
     */
    String[] arrRows;

    public FilterSizeAdapter(Activity activity) {
        this(activity, R.array.filter_sizes);
    }

    /**
     * Package-private, so only adapters in this package, such as the brands adapter, choose which
     * array to show.
     */
    FilterSizeAdapter(Activity activity, int rows) {
        arrRows = activity.getResources().getStringArray(rows);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvFilter;

        public MyViewHolder(View view) {
            super(view);
            tvFilter = (TextView) view.findViewById(R.id.tvFilter);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_filter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Holders are reused, so each bind must set the text to replace the previous row's.
        holder.tvFilter.setText(arrRows[position]);
    }

    @Override
    public int getItemCount() {
        return arrRows.length;
    }
}
