/*
 * Confirmation screen after an order. Its home link clears the activities below it and opens
 * MainActivity, while back simply leaves with a leftward animation.
 */
package com.qualatra.shopassist.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.qualatra.shopassist.main.Dashboard.MainActivity;

public class OrderPlacedActivity extends Activity {
    private Activity _activity;
    WebView browser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_placed);
        setBodyUI();
    }

    private void setBodyUI() {
        _activity = this;

        findViewById(R.id.tvGotoHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity closes this activity and those below it with the same affinity in
                // the task before MainActivity starts. As a result, back from the home screen does
                // not return into the order flow.
                finishAffinity();
                Utility.doStartActivityWithFinish(_activity, MainActivity.class, "left");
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
