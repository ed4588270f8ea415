package com.solrania.view.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.solrania.model.dao.Sync;
import com.solrania.model.view.Media;
import com.solrania.plus.R;
import com.solrania.service.SyncService;
import com.solrania.syncadapter.SyncUtils;
import com.solrania.util.ImageUtils;
import com.solrania.util.SharedPref;
import com.solrania.view.BaseFragment;

import java.io.File;

/**
 * Shows a photo just taken of a store or user and uploads it: the upload is queued as a request of
 * method 26 whose payload is the Media (file and store or user id) as JSON. The answer reaches the
 * store or user screen as a Response of sync id 26.
 */
public class ImageFragment extends BaseFragment {
    public Media mMedia;
    public String mTitle;

    public ImageFragment() {
    }

    /**
     * @param media the Media of the photo taken
     * @param title screen title
     */
    public static ImageFragment newInstance(Object media, String title) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString("media", new Gson().toJson(media));
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMedia = new Gson().fromJson(getArguments().getString("media"), Media.class);
            mTitle = getArguments().getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        ImageView imgPhoto = view.findViewById(R.id.img_photo);
        if (mMedia != null && mMedia.filePath != null) {
            imgPhoto.setImageBitmap(ImageUtils.getDownSizedBitmap(new File(mMedia.filePath)));
        }
        view.findViewById(R.id.ll_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadImage();
                getActivity().onBackPressed();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitle(mTitle == null ? getString(R.string.photo) : mTitle, "");
        setBackButtonStatus(true);
    }

    /**
     * Queues the upload of the photo for the sync adapter.
     */
    private void uploadImage() {
        if (mMedia == null) {
            return;
        }
        Sync sync = new Sync();
        sync.setId(SharedPref.getStringValue("uid") + "#" + mMedia.domainKey + "#26#" + System.currentTimeMillis());
        sync.setHeader(2);
        sync.setMethod(26);
        sync.setKiosk_id(mMedia.domainKey);
        sync.setTimestamp(System.currentTimeMillis());
        sync.setPayload(new Gson().toJson(mMedia));
        new SyncService().updateSyncData(sync);
        SyncUtils.TriggerRefresh(sync.getHeader(), sync.getMethod(), sync.getUrl());
    }

    @Override
    public String getScreenName() {
        return "Image screen";
    }
}
