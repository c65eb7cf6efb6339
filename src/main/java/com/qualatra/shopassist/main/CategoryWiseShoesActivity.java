/*
 * Shows products in a two-column grid backed by CategoryWiseProductAdapter. A sort popup slides in
 * from the bottom, and a filter button opens FilterActivity over this screen. The back arrow and
 * the system back key share onBackPressed, which closes the activity and plays the "left"
 * transition.
 */
package com.qualatra.shopassist.main;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.qualatra.shopassist.main.adapter.CategoryWiseProductAdapter;

public class CategoryWiseShoesActivity extends AppCompatActivity {

    /**
     * Set to this when the object is constructed, so it is ready for the adapter and every click
     * callback without waiting for onCreate.
     */
    private Activity _activity = this;
    RecyclerView lllist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_wise_list);
        initialiseView();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initialiseView() {

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        lllist = (RecyclerView)findViewById(R.id.list);
        // Two spans per row, and each item takes one cell by default, so items sit side by side in
        // pairs.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        lllist.setLayoutManager(mLayoutManager);
        lllist.setItemAnimator(new DefaultItemAnimator());
        final CategoryWiseProductAdapter adapter = new CategoryWiseProductAdapter(_activity);
        lllist.setAdapter(adapter);

        findViewById(R.id.llSort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupSort();
            }
        });

        findViewById(R.id.llFilter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.doStartActivityWithoutFinish(_activity, FilterActivity.class, "no");
            }
        });
    }

    public void popupSort() {
        // Each tap builds a fresh Dialog held only in this local variable and in its close
        // listener.
        final Dialog dialogMapMain = new Dialog(_activity);
        dialogMapMain.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        // The title feature must be requested before setContentView, or the dialog throws at
        // runtime.
        dialogMapMain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMapMain.setContentView(R.layout.popup_sort);
        // Full screen width, only as tall as the sort layout, anchored to the bottom with the
        // background behind it dimmed to half.
        dialogMapMain.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogMapMain.getWindow().getAttributes().windowAnimations = R.style.animationdialog;
        dialogMapMain.getWindow().setGravity(Gravity.BOTTOM);
        // Not cancelable, so back presses and outside touches leave it open, and imgClose is the
        // only control here that dismisses it.
        dialogMapMain.setCancelable(false);
        dialogMapMain.getWindow().setDimAmount(.5f);
        dialogMapMain.show();

        dialogMapMain.findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogMapMain.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Utility.doAnim(_activity, "left");
    }
}
