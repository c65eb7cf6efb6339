/*
 * Inflates the address edit layout and binds its back and save controls, both of which call
 * onBackPressed, so the screen closes with the "left" transition from Utility.doAnim.
 */
package com.qualatra.shopassist.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

public class AddNewAddressActivity extends Activity {
    private Activity _activity;
    WebView browser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        setBodyUI();
    }

    private void setBodyUI(){
        // _activity must be set here, during onCreate, because onBackPressed later passes it to
        // Utility.doAnim.
        _activity = this;
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        findViewById(R.id.tvSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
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
