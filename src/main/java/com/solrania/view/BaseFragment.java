package com.solrania.view;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A screen fragment that names itself for the analytics screen events.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The screen's name in analytics; the class name unless the screen names itself.
     */
    public String getScreenName() {
        return getClass().getSimpleName();
    }

    /**
     * The screen event's parameters.
     */
    public Bundle getScreenInfoBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("item_category", "Screen");
        bundle.putString("Screen_Name", getScreenName());
        return bundle;
    }
}
