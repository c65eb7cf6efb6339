/*
 * Lists cart entries from a list of CategorySameItem in a RecyclerView, inflating the shared
 * childrow layout into MyViewHolder, whose constructor looks up the row's views once.
 * onBindViewHolder fills in the name, picture and price for one position. It hides the quantity
 * text and the plus and minus icons, so these rows are read-only, and makes a tap on the row open
 * ProductDetailsActivity for that item. The adapter reads the caller's list directly, so each bind
 * shows whatever that list holds at that moment.
 */
package com.qualatra.shopassist.main.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatra.shopassist.main.ProductDetailsActivity;
import com.qualatra.shopassist.main.R;
import com.qualatra.shopassist.main.Utility;
import com.qualatra.shopassist.main.model.CategorySameItem;

import java.io.File;
import java.util.ArrayList;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.MyViewHolder> {

    Activity _activity;
    /**
     * The caller's list, read on every bind and by getItemCount; changes to it appear only after
     * the adapter is notified.
     */
    ArrayList<CategorySameItem> arrCat;

    public CartAdapter(Activity activity, ArrayList<CategorySameItem> arrCat) {
        _activity = activity;
        this.arrCat = arrCat;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.childrow, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // The childrow layout is also used by the editable category list, so its quantity controls
        // are switched off here.
        holder.tvIteQuantity.setVisibility(View.INVISIBLE);
        holder.imgMinus.setVisibility(View.INVISIBLE);
        holder.imgAdd.setVisibility(View.INVISIBLE);

        holder.llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rows with an empty PartnerItemID do not open; otherwise the id is passed to
                // ProductDetailsActivity under the "PartnerItemID" key, with "right" handed to
                // Utility as its last argument.
                if (!arrCat.get(position).getPartnerItemID().equalsIgnoreCase("")) {

                    Bundle _b = new Bundle();
                    _b.putString("PartnerItemID", arrCat.get(position).getPartnerItemID());
                    Utility.doStartActivityWithoutFinishBundle(_activity, ProductDetailsActivity.class, _b, "right");
                }
            }
        });

        // An empty PhotoIMG hides the image. Otherwise the picture is read from a local jpg named
        // after PartnerItemID; without that file the placeholder shows.
        if(arrCat.get(position).getPhotoIMG().equalsIgnoreCase(""))
        {
            holder.imgItem.setVisibility(View.GONE);
        }
        else
        {
            holder.imgItem.setVisibility(View.VISIBLE);

            // The path is built again on each bind and the file is decoded on the UI thread. A
            // reused holder therefore always gets either this bitmap or the placeholder, and never
            // keeps the picture of the row it showed before.
            File imgFile = new  File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data/com.qualatra.shopassist.main/data/"+ arrCat.get(position).getPartnerItemID()+".jpg");
            if(imgFile.exists()){
                holder.imgItem.setImageBitmap(BitmapFactory.decodeFile(imgFile.getAbsolutePath()));
            } else {
                holder.imgItem.setImageResource(R.drawable.itemplaceholder);
            }
        }

        // The line total is quantity times MRP: for MRP 50.0 and Qty 3 the text reads "₹50.0 x 3 =
        // 150.0", while Qty 0 shows only "₹50.0"; both branches keep the quantity text hidden.
        final int quan1 = arrCat.get(position).getQty();
        double val1 = quan1 * arrCat.get(position).getMRP();

        if(quan1==0)
        {
            holder.tvIteQuantity.setVisibility(View.INVISIBLE);
            holder.tvActualPrice.setText("₹" + arrCat.get(position).getMRP());
        }
        else
        {
            holder.tvIteQuantity.setVisibility(View.INVISIBLE);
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
        public ImageView imgAdd, imgMinus, imgItem;
        public LinearLayout llMain;

        public MyViewHolder(View view) {
            super(view);
            tvActualPrice = (TextView) view.findViewById(R.id.tvActualPrice);
            tvIteQuantity = (TextView) view.findViewById(R.id.tvIteQuantity);
            imgAdd = (ImageView) view.findViewById(R.id.imgAdd);
            imgMinus = (ImageView) view.findViewById(R.id.imgMinus);
            imgItem = (ImageView) view.findViewById(R.id.imgItem);
            tvName = (TextView) view.findViewById(R.id.tvName);
            llMain = (LinearLayout) view.findViewById(R.id.llMain);
        }
    }
}
