/*
 * Shows a RecyclerView of CategorySameItem rows, each with a checkbox, so the user can pick items.
 * Ticking a box adds the item's ID to the static CompaintCartDetailsListActivity.arrItemID list
 * and unticking removes it, while arrFlag remembers each position's tick across holder reuse. A
 * tap on the row opens ProductDetailsActivity for its PartnerItemID, and pictures are loaded from
 * the server through Picasso.
 */
package com.qualatra.shopassist.main.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatra.shopassist.main.CompaintCartDetailsListActivity;
import com.qualatra.shopassist.main.ProductDetailsActivity;
import com.qualatra.shopassist.main.R;
import com.qualatra.shopassist.main.Utility;
import com.qualatra.shopassist.main.model.CategorySameItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CompaintCartAdapter extends RecyclerView.Adapter<CompaintCartAdapter.MyViewHolder> {

    Activity _activity;
    ArrayList<CategorySameItem> arrCat;

    /**
     * Holds one flag per arrCat position, each set to false in the constructor; it must stay the
     * same length as arrCat, because every bind reads it by position.
     */
    ArrayList<Boolean> arrFlag=new ArrayList<>();

    public CompaintCartAdapter(Activity activity, ArrayList<CategorySameItem> arrCat) {
        _activity = activity;
        this.arrCat = arrCat;

        for (int i=0;i<arrCat.size();i++) {
            arrFlag.add(false);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.complaintchildrow, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // The checked state is restored from arrFlag on every bind because RecyclerView reuses
        // holders. The listener of the row this holder showed before is dropped first, so the
        // restore does not untick that row.
        holder.cbComplaint.setOnCheckedChangeListener(null);
        if(arrFlag.get(position)) {
            holder.cbComplaint.setChecked(true);
        } else {
            holder.cbComplaint.setChecked(false);
        }

        holder.cbComplaint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                // arrFlag and the shared arrItemID change together: each tick adds this row's ID
                // and each untick takes it out again.
                arrFlag.set(position, isChecked);
                if (isChecked) {
                    CompaintCartDetailsListActivity.arrItemID.add(arrCat.get(position).getID());
                } else {
                    // Removes by index, using indexOf to find where this row's ID sits, so a row
                    // that is ticked and then unticked leaves the list as it was.
                    CompaintCartDetailsListActivity.arrItemID.remove(CompaintCartDetailsListActivity.arrItemID.indexOf(arrCat.get(position).getID()));
                }
            }
        });

        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rows with an empty PartnerItemID do not open the details screen; otherwise the
                // id is sent under the "PartnerItemID" key.
                if (!arrCat.get(position).getPartnerItemID().equalsIgnoreCase("")) {

                    Bundle _b = new Bundle();
                    _b.putString("PartnerItemID", arrCat.get(position).getPartnerItemID());
                    Utility.doStartActivityWithoutFinishBundle(_activity, ProductDetailsActivity.class, _b, "right");
                }
            }
        });

        if(arrCat.get(position).getPhotoIMG().equalsIgnoreCase(""))
        {
            holder.imgItem.setVisibility(View.GONE);
        }
        else
        {
            holder.imgItem.setVisibility(View.VISIBLE);
            // The image URL is Utility.BASE_URL followed by PhotoIMG. The placeholder shows until
            // the download finishes, including on a reused holder, and rows with an empty PhotoIMG
            // hide the image altogether.
            Picasso.with(_activity).load(Utility.BASE_URL + arrCat.get(position).getPhotoIMG()).placeholder(R.drawable.itemplaceholder).into(holder.imgItem);
        }

        // The price text multiplies quantity by MRP: MRP 50.0 with Qty 2 reads "₹50.0 x 2 =
        // 100.0", and Qty 0 shows just "₹50.0".
        int quan1 = arrCat.get(position).getQty();
        double val1 = quan1 * arrCat.get(position).getMRP();

        if(quan1==0)
        {
            holder.tvActualPrice.setText("₹" + arrCat.get(position).getMRP());
        }
        else
        {
            holder.tvActualPrice.setText("₹" + arrCat.get(position).getMRP()+" x "+quan1+ " = "+val1);
        }

        holder.tvName.setText(arrCat.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return arrCat.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvActualPrice, tvIteQuantity, tvName;
        public ImageView imgItem;
        public LinearLayout llMain;
        private CheckBox cbComplaint;


        public MyViewHolder(View view) {
            super(view);
            tvActualPrice = (TextView) view.findViewById(R.id.tvActualPrice);
            tvIteQuantity = (TextView) view.findViewById(R.id.tvIteQuantity);
            imgItem = (ImageView) view.findViewById(R.id.imgItem);
            tvName = (TextView) view.findViewById(R.id.tvName);
            llMain = (LinearLayout) view.findViewById(R.id.llMain);
            cbComplaint = (CheckBox) view.findViewById(R.id.cbComplaint);
        }
    }
}
