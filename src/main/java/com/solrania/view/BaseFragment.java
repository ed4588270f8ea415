package com.solrania.view;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.solrania.model.event.Message;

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

    /**
     * A message from the EventBus, for the screens that subscribe to them; nothing by default.
     */
    public void onEvent(Message message) {
    }

    /**
     * Shows the screen's title, with the store it is for under it, in the activity's action bar.
     */
    public void setActionBarTitle(String title, String subTitle) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setSubtitle(subTitle);
        }
    }

    /**
     * Shows or hides the action bar's back (up) button.
     */
    public void setBackButtonStatus(boolean isEnabled) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isEnabled);
        }
    }

    private ActionBar getSupportActionBar() {
        return getActivity() instanceof AppCompatActivity
                ? ((AppCompatActivity) getActivity()).getSupportActionBar() : null;
    }
}
