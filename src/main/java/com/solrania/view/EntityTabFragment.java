/*
 * Builds a two-tab screen whose content area holds one child screen at a time. Creating the view
 * adds both tabs, registers this fragment as the tab listener and shows the first tab's screen.
 * Each later selection swaps in the screen for the selected position. Reselecting a tab does
 * nothing, so the screen already shown is not rebuilt.
 */
package com.solrania.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.solrania.plus.R;
import com.solrania.util.SharedPref;

/**
 * Home of a user with a primary store among several: one tab with the primary store's operations,
 * one with all the stores.
 */
public class EntityTabFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {

    public EntityTabFragment() {
    }

    public static EntityTabFragment newInstance() {
        return new EntityTabFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_entity_tab, container, false);
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.primary_store));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.all_stores));
        tabLayout.addOnTabSelectedListener(this);
        // The first tab added becomes selected before the listener is attached, so no selection
        // callback fires for it; without this call the content area would start empty.
        showTab(0);
        return view;
    }

    @Override
    public String getScreenName() {
        return "Entity tab screen";
    }

    /**
     * The tab's screen replaces the other in the tab content, outside the activity's back stack.
     */
    private void showTab(int position) {
        // Position 0 reads the primary store's id and name from preferences; any other position
        // gives the store list.
        Fragment fragment = position == 0
                ? OperationFragment.newInstance(SharedPref.getStringValue("primary_kid"),
                SharedPref.getStringValue("primary_kname"), getString(R.string.operations), null)
                : EntitiesFragment.newInstance(getString(R.string.entities));
        // The child fragment manager keeps the tab screen inside this fragment, so it goes away
        // with it.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_tab_content, fragment).commit();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        showTab(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
