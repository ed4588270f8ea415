/*
 * Shows a list of image paths as a column of photos, each loaded from a fixed base address plus
 * the path. newInstance copies the list and title into the fragment's arguments, onCreate reads
 * them back into mUrls and mTitle, and onCreateView builds one ImageView per entry.
 * onActivityCreated then sets the action bar title and the back button. The views come only from
 * the arguments, so the fragment relies on being created through newInstance.
 */
package com.solrania.view.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrania.plus.R;
import com.solrania.util.ViewUtil;
import com.solrania.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of a store or user, one below the other, from the serving URLs the profile screen
 * hands on (FragmentUtil.convertMediaListToArrayList).
 */
public class GalleryFragment extends BaseFragment {
    /**
     * Filled in onCreate from the "urls" argument; onCreateView adds one photo per entry, in list
     * order.
     */
    public ArrayList<String> mUrls;
    public String mTitle;

    public GalleryFragment() {
    }

    /**
     * @param urls  List of String serving URLs
     * @param title screen title
     */
    @SuppressWarnings("unchecked")
    public static GalleryFragment newInstance(Object urls, String title) {
        GalleryFragment fragment = new GalleryFragment();
        Bundle args = new Bundle();
        // A null list becomes an empty one, so the gallery shows no photos. Otherwise the list is
        // copied into a new ArrayList, the type putStringArrayList accepts. The cast is unchecked,
        // so a List of Strings is expected.
        args.putStringArrayList("urls", urls == null ? new ArrayList<String>() : new ArrayList<>((List<String>) urls));
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUrls = getArguments().getStringArrayList("urls");
            mTitle = getArguments().getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        LinearLayout llGallery = view.findViewById(R.id.ll_gallery);
        // Every photo is 240 dp tall, converted to pixels once for all rows, and fills the width.
        int height = ViewUtil.dpToPx(240);
        for (String url : mUrls) {
            ImageView image = new ImageView(getContext());
            image.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            // Bottom padding of 8 dp separates each photo from the next.
            image.setPadding(0, 0, 0, ViewUtil.dpToPx(8));
            // The same address the profile screens load their photo from.
            ViewUtil.picasoViewThumb("https://web.inventory.example/" + url, image, getContext(), 0, 0,
                    R.drawable.default_entity_profile, null);
            llGallery.addView(image);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Falls back to the generic gallery string when no title was passed.
        setActionBarTitle(mTitle == null ? getString(R.string.gallery) : mTitle, "");
        setBackButtonStatus(true);
    }

    @Override
    public String getScreenName() {
        return "Gallery screen";
    }
}
