/*
 * Shows the wishlist as a two-column grid with a back button; the items come entirely from
 * WishlistAdapter, which receives only this activity.
 */
package com.qualatra.shopassist.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qualatra.shopassist.main.adapter.WishlistAdapter;

public class WishlistActivity extends AppCompatActivity {

    RecyclerView lllist;
    private Activity _activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wishlist);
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
        lllist = (RecyclerView) findViewById(R.id.list);
        // The span count of 2 gives two items per row.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        lllist.setLayoutManager(mLayoutManager);
        lllist.setItemAnimator(new DefaultItemAnimator());
        WishlistAdapter adapter = new WishlistAdapter(_activity);
        lllist.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Utility.doAnim(_activity, "left");
    }


}
