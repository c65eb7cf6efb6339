/*
 * Shows the profile tab, whose two rows open PolicyActivity and ChangePasswordActivity through
 * Utility.doStartActivityWithoutFinish with "right", keeping the current activity on the back
 * stack. The view is inflated once and reused, as in HomeFragment.
 */
package com.qualatra.shopassist.main.Dashboard.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qualatra.shopassist.main.ChangePasswordActivity;
import com.qualatra.shopassist.main.PolicyActivity;
import com.qualatra.shopassist.main.R;
import com.qualatra.shopassist.main.Utility;

import java.util.ArrayList;

public class MoreFragment extends Fragment {
    View rootView;
    LinearLayout llBrand, llPopularSearches;
    private Activity _activity = getActivity();
    ArrayList<Boolean> arrBoolean = new ArrayList<>();

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    public MoreFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call inflates and wires the rows; later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_profile, container,
                    false);
            try {
                mInitialiseView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The reused view is removed from its previous parent, because a view that still has a
            // parent cannot be added again.
            if (rootView.getParent() != null)
                ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    private void mInitialiseView() {


        // The rlContactUs row opens PolicyActivity.
        rootView.findViewById(R.id.rlContactUs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.doStartActivityWithoutFinish(getActivity(), PolicyActivity.class,"right");

            }
        });




        rootView.findViewById(R.id.rlCP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.doStartActivityWithoutFinish(getActivity(), ChangePasswordActivity.class,"right");

            }
        });

    }


}
