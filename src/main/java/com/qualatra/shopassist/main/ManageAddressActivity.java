/*
 * Shows the address screen. Both edit links open the same EditAddessActivity on top of this
 * screen, and the back icon and save link both just close it. No address data is read or written
 * here.
 */
package com.qualatra.shopassist.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

public class ManageAddressActivity extends Activity {
    private Activity _activity;
    WebView browser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_address);
        setBodyUI();
    }

    private void setBodyUI() {
        _activity = this;

        findViewById(R.id.tvEdit2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.doStartActivityWithoutFinish(_activity, EditAddessActivity.class, "right");
            }
        });
        findViewById(R.id.tvEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.doStartActivityWithoutFinish(_activity, EditAddessActivity.class, "right");
            }
        });
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.tvSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Shared by the back key, the back icon and the save link, so all three leave this screen the
     * same way. After the activity finishes, "left" is passed to Utility.doAnim for the exit
     * animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Utility.doAnim(_activity, "left");
    }
}
