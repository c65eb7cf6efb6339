/*
 * Account menu that opens the address manager or the profile editor on top of itself, and leaves
 * with a leftward animation on back.
 */
package com.qualatra.shopassist.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class MyAccountActivity extends Activity {
    private Activity _activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        setBodyUI();
    }

    private void setBodyUI() {
        _activity = this;

        findViewById(R.id.tvManageAddress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.doStartActivityWithoutFinish(_activity, ManageAddressActivity.class, "right");
            }
        });
        findViewById(R.id.tvEditInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.doStartActivityWithoutFinish(_activity, EditInfoActivity.class, "right");
            }
        });

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Shared by the hardware back key and the back icon. Both finish the activity and then pass
     * "left" to Utility.doAnim.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Utility.doAnim(_activity, "left");
    }
}
