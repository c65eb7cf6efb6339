/*
 * Filter screen with two horizontal lists, one backed by FilterSizeAdapter and one by
 * FilterBrandAdapter, each built from the activity alone. The close icon and the back key both
 * finish it with the left transition. No filter choice is read or returned here.
 */
package com.qualatra.shopassist.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qualatra.shopassist.main.adapter.FilterBrandAdapter;
import com.qualatra.shopassist.main.adapter.FilterSizeAdapter;

public class FilterActivity extends Activity {
	private Activity _activity;
	RecyclerView llListSize,llListBrand;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter);
		setBodyUI();
	}

	private void setBodyUI() {
		_activity = this;	
		llListSize = (RecyclerView) findViewById(R.id.llListSize);
		// Horizontal and not reversed, so size options scroll left to right.
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(_activity,LinearLayoutManager.HORIZONTAL,false);
		llListSize.setLayoutManager(mLayoutManager);
		llListSize.setItemAnimator(new DefaultItemAnimator());

		FilterSizeAdapter sizeAdapter = new FilterSizeAdapter(_activity);
		llListSize.setAdapter(sizeAdapter);

		llListBrand = (RecyclerView) findViewById(R.id.llListBrand);
		// A second LayoutManager is needed because RecyclerView refuses a LayoutManager already
		// attached to another RecyclerView.
		RecyclerView.LayoutManager mLayoutManager1 = new LinearLayoutManager(_activity,LinearLayoutManager.HORIZONTAL,false);
		llListBrand.setLayoutManager(mLayoutManager1);
		llListBrand.setItemAnimator(new DefaultItemAnimator());

		FilterBrandAdapter brandAdapter = new FilterBrandAdapter(_activity);
		llListBrand.setAdapter(brandAdapter);

		findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});	
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		Utility.doAnim(_activity,"left");
	}
}
