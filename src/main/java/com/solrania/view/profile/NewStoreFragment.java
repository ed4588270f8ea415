package com.solrania.view.profile;

import com.solrania.model.request.UpdateKioskOrUser;
import com.solrania.util.FragmentHandler;
import com.solrania.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A store being created together with its users. NewUserFragment hands each user it builds on
 * through FragmentHandler's passed data; HomeActivity calls setUsers when the user screen closes
 * above this one (tag "FRAG_NEW_STORE").
 */
public class NewStoreFragment extends BaseFragment {
    public List<UpdateKioskOrUser.User> mUsers = new ArrayList<>();

    public NewStoreFragment() {
    }

    /**
     * Takes the user the closed user screen left as passed data, once.
     */
    public void setUsers() {
        FragmentHandler fragmentHandler = FragmentHandler.initialize();
        Object passed = fragmentHandler.getPassedData();
        if (passed instanceof UpdateKioskOrUser.User && !mUsers.contains(passed)) {
            mUsers.add((UpdateKioskOrUser.User) passed);
        }
    }
}
