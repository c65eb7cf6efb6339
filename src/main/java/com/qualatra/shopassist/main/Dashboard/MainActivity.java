/*
 * Hosts the dashboard: a full-screen activity with a four-tab bottom bar and one frame that shows
 * the selected tab's fragment. Every tab tap goes through onClick. Home always opens. Cart,
 * Profile and Search first check the stored AccessToken and open LoginActivity instead when it is
 * empty or "0". When the token is valid, changeUI restyles the bar and loadFragment swaps a fresh
 * fragment into the frame. The tab views are looked up once in setBodyUI, which must run before
 * changeUI touches them.
 */
package com.qualatra.shopassist.main.Dashboard;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatra.shopassist.main.Dashboard.fragment.CartFragment;
import com.qualatra.shopassist.main.Dashboard.fragment.HomeFragment;
import com.qualatra.shopassist.main.Dashboard.fragment.MoreFragment;
import com.qualatra.shopassist.main.Dashboard.fragment.ProfileFragment;
import com.qualatra.shopassist.main.LoginActivity;
import com.qualatra.shopassist.main.R;
import com.qualatra.shopassist.main.Utility;

/**
 * The activity is its own click listener, so one switch in onClick handles all four tab
 * containers.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * This holds the activity itself and serves as the Context for ContextCompat colour lookups in
     * changeUI.
     */
    private Activity _activityMain;
    /**
     * These tab icons are swapped between active and inactive drawables by changeUI.
     */
    private ImageView imgHome,imgsearch,imgcart,imgprofile;
    /**
     * These tab labels get the accent colour and a black underline when selected, and grey with a
     * transparent underline otherwise.
     */
    private TextView tvHome,tvSearch,tvCart,tvProfile;
    private FrameLayout frame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; calling requestFeature after
        // content is added throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Sets the full-screen flag so the status bar is hidden while this activity is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // Runs after setContentView because every findViewById in setBodyUI needs the inflated
        // layout.
        setBodyUI();
    }

    private void setBodyUI(){
        _activityMain = this;
        frame = (FrameLayout) findViewById(R.id.frame);

        // All four tab containers share one listener; the view id picks the branch in onClick.
        findViewById(R.id.llHome).setOnClickListener(this);
        findViewById(R.id.llSearch).setOnClickListener(this);
        findViewById(R.id.llCart).setOnClickListener(this);
        findViewById(R.id.llProfile).setOnClickListener(this);

        imgHome = (ImageView) findViewById(R.id.imgHome);
        imgsearch = (ImageView) findViewById(R.id.imgsearch);
        imgcart = (ImageView) findViewById(R.id.imgcart);
        imgprofile = (ImageView) findViewById(R.id.imgprofile);

        tvHome = (TextView) findViewById(R.id.tvHome);
        tvSearch = (TextView) findViewById(R.id.tvSearch);
        tvCart = (TextView) findViewById(R.id.tvCart);
        tvProfile = (TextView) findViewById(R.id.tvProfile);

        // The Home fragment is shown at start-up without calling changeUI, so the bar's first look
        // comes from the layout itself.
        loadFragment(new HomeFragment(),"Home");
    }

    /**
     * Replaces whatever fragment is in the frame with the given one. A new fragment instance is
     * passed on every tap, and nothing is added to the back stack, so Back leaves the activity
     * rather than returning to the previous tab.
     */
    public void loadFragment(Fragment fragment, String tag){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Custom animations apply only to operations added after this call, so it must come before
        // replace.
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        fragmentTransaction.replace(R.id.frame, fragment, tag);
        // Allows the commit even after the activity state has been saved, avoiding an
        // IllegalStateException. The cost is that the swap can be lost if the activity is later
        // restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llHome:
                // The bar is restyled before the fragment swap. Both are synchronous from the
                // caller's view, since the transaction itself runs later.
                changeUI(1);
                loadFragment(new HomeFragment(), "Product");
                break;
            case R.id.llCart:
                // An empty token and "0" both count as logged out. For example, with "0" stored,
                // LoginActivity opens on top without finishing this activity. The tab bar and the
                // frame stay as they were, so returning from login shows the previous tab.
                if(Utility.getPreferences(MainActivity.this, "AccessToken").equalsIgnoreCase("") || Utility.getPreferences(MainActivity.this, "AccessToken").equalsIgnoreCase("0")){
                    Utility.doStartActivityWithoutFinish(MainActivity.this, LoginActivity.class, "right");
                }else{
                    changeUI(3);
                    loadFragment(new CartFragment(), "Cart");
                }
                break;
            case R.id.llProfile:
                // This is the same logged-out check as for Cart; Profile is only highlighted and
                // loaded when a token is present.
                if(Utility.getPreferences(MainActivity.this, "AccessToken").equalsIgnoreCase("") || Utility.getPreferences(MainActivity.this, "AccessToken").equalsIgnoreCase("0")){
                    Utility.doStartActivityWithoutFinish(MainActivity.this, LoginActivity.class, "right");
                }else{
                    changeUI(4);
                    loadFragment(new ProfileFragment(), "Profile");
                }
                break;
            // The Search container opens MoreFragment and uses changeUI index 2, the "More"
            // styling.
            case R.id.llSearch:
                if(Utility.getPreferences(MainActivity.this, "AccessToken").equalsIgnoreCase("") || Utility.getPreferences(MainActivity.this, "AccessToken").equalsIgnoreCase("0")){
                    Utility.doStartActivityWithoutFinish(MainActivity.this, LoginActivity.class, "right");
                }else {
                    changeUI(2);
                    loadFragment(new MoreFragment(), "More");
                }
                break;

            default:
                break;
        }
    }

    /**
     * The type numbers are 1 for Home, 2 for Search/More, 3 for Cart and 4 for Profile. Each case
     * sets all four labels and all four icons, so the result does not depend on which tab was
     * selected before. Home uses the products_dark and products_light icons, while the others use
     * active and inactive drawables.
     */
    private void changeUI(int type){
        switch (type){
            case 1:
                // Home Screen ui
                tvHome.setTextColor(ContextCompat.getColor(_activityMain, R.color.colorAccent));
                tvHome.setBackgroundResource(R.drawable.bottom_line_black);

                tvSearch.setTextColor(ContextCompat.getColor(_activityMain, R.color.grey));
                tvCart.setTextColor(ContextCompat.getColor(_activityMain, R.color.grey));
                tvProfile.setTextColor(ContextCompat.getColor(_activityMain, R.color.grey));

                tvSearch.setBackgroundResource(R.drawable.bottom_line_trans);
                tvCart.setBackgroundResource(R.drawable.bottom_line_trans);
                tvProfile.setBackgroundResource(R.drawable.bottom_line_trans);

                imgHome.setImageDrawable(getResources().getDrawable(R.drawable.products_dark));
                imgsearch.setImageDrawable(getResources().getDrawable(R.drawable.search_inactive));
                imgcart.setImageDrawable(getResources().getDrawable(R.drawable.cart_inactive));
                imgprofile.setImageDrawable(getResources().getDrawable(R.drawable.profile_inactive));
                break;
            case 2:
                //More Screen ui
                tvSearch.setTextColor(ContextCompat.getColor(_activityMain, R.color.colorAccent));
                tvSearch.setBackgroundResource(R.drawable.bottom_line_black);

                tvHome.setTextColor(ContextCompat.getColor(_activityMain, R.color.grey));
                tvCart.setTextColor(ContextCompat.getColor(_activityMain, R.color.grey));
                tvProfile.setTextColor(ContextCompat.getColor(_activityMain, R.color.grey));

                tvHome.setBackgroundResource(R.drawable.bottom_line_trans);
                tvCart.setBackgroundResource(R.drawable.bottom_line_trans);
                tvProfile.setBackgroundResource(R.drawable.bottom_line_trans);

                imgHome.setImageDrawable(getResources().getDrawable(R.drawable.products_light));
                imgsearch.setImageDrawable(getResources().getDrawable(R.drawable.search_active));
                imgcart.setImageDrawable(getResources().getDrawable(R.drawable.cart_inactive));
                imgprofile.setImageDrawable(getResources().getDrawable(R.drawable.profile_inactive));
                break;
            case 3:
                //Cart Screen ui
                tvCart.setTextColor(ContextCompat.getColor(_activityMain, R.color.colorAccent));
                tvCart.setBackgroundResource(R.drawable.bottom_line_black);

                tvHome.setTextColor(ContextCompat.getColor(_activityMain, R.color.grey));
                tvSearch.setTextColor(ContextCompat.getColor(_activityMain, R.color.grey));
                tvProfile.setTextColor(ContextCompat.getColor(_activityMain, R.color.grey));

                tvHome.setBackgroundResource(R.drawable.bottom_line_trans);
                tvSearch.setBackgroundResource(R.drawable.bottom_line_trans);
                tvProfile.setBackgroundResource(R.drawable.bottom_line_trans);

                imgHome.setImageDrawable(getResources().getDrawable(R.drawable.products_light));
                imgsearch.setImageDrawable(getResources().getDrawable(R.drawable.search_inactive));
                imgcart.setImageDrawable(getResources().getDrawable(R.drawable.cart_active));
                imgprofile.setImageDrawable(getResources().getDrawable(R.drawable.profile_inactive));
                break;
            case 4:
                //Profile Screen UI
                tvProfile.setTextColor(ContextCompat.getColor(_activityMain, R.color.colorAccent));
                tvProfile.setBackgroundResource(R.drawable.bottom_line_black);

                tvHome.setTextColor(ContextCompat.getColor(_activityMain, R.color.grey));
                tvCart.setTextColor(ContextCompat.getColor(_activityMain, R.color.grey));
                tvSearch.setTextColor(ContextCompat.getColor(_activityMain, R.color.grey));

                tvHome.setBackgroundResource(R.drawable.bottom_line_trans);
                tvCart.setBackgroundResource(R.drawable.bottom_line_trans);
                tvSearch.setBackgroundResource(R.drawable.bottom_line_trans);

                imgHome.setImageDrawable(getResources().getDrawable(R.drawable.products_light));
                imgsearch.setImageDrawable(getResources().getDrawable(R.drawable.search_inactive));
                imgcart.setImageDrawable(getResources().getDrawable(R.drawable.cart_inactive));
                imgprofile.setImageDrawable(getResources().getDrawable(R.drawable.profile_active));
                break;

            // Any other number leaves the bar's styling unchanged.
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This only writes a line to standard output; no state is released here.
        System.out.println("OnDestroy");
    }
}
