package com.solrania.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrania.adapter.EntitiesAdapter;
import com.solrania.listener.AdapterInterface;
import com.solrania.model.dao.KioskUser;
import com.solrania.model.event.DownloadProgressEvent;
import com.solrania.model.event.EntitiesOnScrollEvent;
import com.solrania.model.view.Entity;
import com.solrania.plus.R;
import com.solrania.service.InventoryService;
import com.solrania.service.ProfileService;
import com.solrania.util.SharedPref;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The user's stores. Tapping a downloaded store opens its operations; tapping one not yet
 * downloaded fetches it, and the row follows the download's progress.
 */
public class EntitiesFragment extends BaseFragment implements AdapterInterface {

    public static final String ARG_TITLE = "title";
    public EntitiesAdapter adapter;

    public EntitiesFragment() {
    }

    public static EntitiesFragment newInstance(String title) {
        EntitiesFragment fragment = new EntitiesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_entities, container, false);
        if (getArguments() != null && getParentFragment() == null) {
            getActivity().setTitle(getArguments().getString(ARG_TITLE));
        }
        List<Entity> entities = new ArrayList<>();
        ProfileService profileService = new ProfileService();
        for (KioskUser kioskUser : new InventoryService().getKioskUserObjListManaged(SharedPref.getStringValue("uid"))) {
            Entity entity = profileService.getEntity(kioskUser.getKid());
            if (entity != null) {
                entities.add(entity);
            }
        }
        adapter = new EntitiesAdapter(getActivity(), entities, this);
        RecyclerView recyclerView = view.findViewById(R.id.rv_entities);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public String getScreenName() {
        return "Entities screen";
    }

    @Override
    public void hideRefreshMenu() {
    }

    /**
     * A store's download moved on: its row shows the new step. A finished download is kept, so
     * the store opens directly the next time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadProgressEvent event) {
        adapter.updateDownloadProgressStatus(event.getKid(), event.getStatus());
        if (event.getStatus() == DownloadProgressEvent.INVENTORY) {
            new InventoryService().saveEntityStatus(event.getKid(), event.getStatus());
        }
    }

    /**
     * More stores arrived for the list. They are saved by then, so each row is read back as the
     * list shows it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EntitiesOnScrollEvent event) {
        List<Entity> entities = new ArrayList<>();
        ProfileService profileService = new ProfileService();
        if (event.entities != null) {
            for (com.solrania.model.response.Entity received : event.entities) {
                Entity entity = profileService.getEntity(received.kid);
                if (entity != null) {
                    entities.add(entity);
                }
            }
        }
        adapter.appendList(entities);
        adapter.notifyDataSetChanged();
    }

    /**
     * The host opens the screen that fragHandler's next id names.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }
}
