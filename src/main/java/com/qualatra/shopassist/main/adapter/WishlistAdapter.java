/*
 * Shows a fixed number of wishlist rows inflated from row_wishist with no backing data, so every
 * row displays what the layout itself contains. Binding only adds a strike-through to the
 * old-price text.
 */
package com.qualatra.shopassist.main.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualatra.shopassist.main.R;

public class WishlistAdapter extends RecyclerView.Adapter<WishlistAdapter.MyViewHolder> {
    Activity _activity;

    public WishlistAdapter(Activity activity) {
        this._activity = activity;

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvOldPrice;

        public MyViewHolder(View view) {
            super(view);
            tvOldPrice = (TextView) view.findViewById(R.id.tvOldPrice);

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_wishist, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // OR-ing keeps the view's existing paint flags and adds strike-through, and applying it
        // again to a recycled row changes nothing.
        holder.tvOldPrice.setPaintFlags(holder.tvOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    public int getItemCount() {
        // The count is a constant, so seven rows always appear.
        return 7;
    }
}
