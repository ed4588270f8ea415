/*
 * Shows the likes recorded for one kid id as a list grouped by month and year, with a header item
 * carrying the group's count before each group's likes. When the view is created, likes are read
 * from ProfileService, and a network fetch through RestUtils is started if fetchFromNetwork is set
 * and either no likes are stored locally or the total saved in SharedPref exceeds the stored
 * count. Replies arrive as sticky EventBus events, which are received only between onResume and
 * onPause. A successful reply for this kid rebuilds the list with fetchFromNetwork cleared, so the
 * rebuild shows local data instead of fetching again. The refresh menu item always forces a new
 * fetch.
 */
package com.solrania.view.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrania.adapter.LikeViewListAdapter;
import com.solrania.custom_view.CustomProgressDialog;
import com.solrania.firebase.FirebaseUtil;
import com.solrania.firebase.ScreenInfoProvider;
import com.solrania.listener.RestCallListener;
import com.solrania.model.event.HTTPEventResponse;
import com.solrania.model.event.Response;
import com.solrania.model.view.Like;
import com.solrania.model.view.MonthYearPair;
import com.solrania.plus.R;
import com.solrania.service.ProfileService;
import com.solrania.util.AppUtils;
import com.solrania.util.LikeUtil;
import com.solrania.util.RestUtils;
import com.solrania.util.SharedPref;
import com.solrania.util.ShowToast;
import com.solrania.util.TimeUtil;
import com.solrania.util.ViewUtil;
import com.solrania.view.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LikeViewFragment extends BaseFragment implements RestCallListener, ScreenInfoProvider {
    public RecyclerView recyclerView;
    public TextView tvErrorText, txtTotalLikesCount;
    public LikeViewListAdapter mAdapter;
    public List<Object> mLikeList = null;
    public CustomProgressDialog mProgressDialog;
    public String mKid;
    public Context mContext;
    /**
     * Starts true so the first setupListAdapter call may fetch; either event handler sets it
     * false, and after that the list is rebuilt from local data only.
     */
    public boolean fetchFromNetwork = true;

    /**
     * The argument is cast to String, so passing any other type throws ClassCastException here.
     */
    public static LikeViewFragment newInstance(Object kid) {
        LikeViewFragment fragment = new LikeViewFragment();
        Bundle args = new Bundle();
        args.putString("kid", (String) kid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Bundle getScreenInfoBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("item_category", "Screen");
        // Passed with the screen name to FirebaseUtil.setScreen on every resume.
        bundle.putString("Screen_Name", getScreenName());
        return bundle;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mContext is assigned in onCreateView, which runs before onActivityCreated, so it is set
        // by this point.
        setActionBarTitle(mContext.getString(R.string.likes), "");
        setBackButtonStatus(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mKid = getArguments().getString("kid");
        }

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.like_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_like_view, container, false);
        recyclerView = view.findViewById(R.id.rv_likes);
        tvErrorText = view.findViewById(R.id.tv_error_text);
        txtTotalLikesCount = view.findViewById(R.id.total_like_count);
        mContext = getContext();
        return view;
    }

    /**
     * Clears the dialog and the submitted_online flag and stops further automatic fetches, but
     * does not rebuild the list. Removing the sticky event keeps it from being delivered again on
     * the next register.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(HTTPEventResponse response) {
        ViewUtil.dismissProgressDialog(mProgressDialog);
        SharedPref.setBooleanValue("submitted_online", false);
        if (!response.isSuccess) {
            ShowToast.setText(response.msg);
        }
        fetchFromNetwork = false;
        EventBus.getDefault().removeStickyEvent(response);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_refresh) {
            fetchLikes();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Paired with register in onResume; while paused, the latest sticky event of each type is
        // held by EventBus and delivered on the next resume.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        FirebaseUtil.setScreen(getActivity(), getScreenName(), getScreenInfoBundle());
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupListAdapter();
        setupRecyclerView();
    }

    public void setupListAdapter() {
        mLikeList = getAdapterLikeList(ProfileService.getLikes(mKid));
        int totalLikes = SharedPref.getIntValue(LikeUtil.getLikeKey(mKid));
        // Example: if 3 likes are stored locally and the saved total is 5, then 5 > 3 and a fetch
        // starts; if the saved total is 3, the local list is shown.
        if (fetchFromNetwork && (AppUtils.isEmpty(mLikeList) || totalLikes > ProfileService.getLikesCount(mKid))) {
            fetchLikes();
        } else {
            handleVisibilityIfNoLikesAvailable();
        }
        // The adapter is created once and later calls swap its data, so the RecyclerView keeps the
        // same adapter instance across rebuilds.
        if (mAdapter == null) {
            mAdapter = new LikeViewListAdapter(mContext, mLikeList);
        } else {
            mAdapter.updateList(mLikeList);
        }
    }

    public void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Response response) {
        ViewUtil.dismissProgressDialog(mProgressDialog);
        SharedPref.setBooleanValue("submitted_online", false);
        if (response.isSuccess) {
            // Only a successful reply with sync id 65 for this same kid rebuilds the list; any
            // other successful response is just consumed.
            if (65 == response.getSyncId() && Objects.equals(mKid, response.getKid())) {
                fetchFromNetwork = false;
                setupListAdapter();
            }
        } else {
            // On failure the list is rebuilt from local data whatever the kid, with fetching
            // disabled so the empty-state text is shown instead of another request.
            fetchFromNetwork = false;
            setupListAdapter();
            ShowToast.setTextLong(response.getMessage());
        }
        EventBus.getDefault().removeStickyEvent(response);
    }

    private void fetchLikes() {
        // When offline, only a toast is shown: no dialog opens, the flag is left unchanged and
        // list visibility is not updated.
        if (!AppUtils.isNetworkAvailable(mContext)) {
            ShowToast.setTextLong(mContext.getString(R.string.operation_requires_network));
        } else {
            // The dialog is built lazily on the first fetch and reused by later fetches.
            if (mProgressDialog == null) {
                mProgressDialog = new CustomProgressDialog(mContext);
                mProgressDialog.setMessage(mContext.getString(R.string.loading));
            }

            mProgressDialog.show();
            // Set before the request starts; both event handlers reset it to false.
            SharedPref.setBooleanValue("submitted_online", true);
            RestUtils.getLikes(mContext, mKid);
        }
    }

    /**
     * An empty list shows the error text and hides the list and total. Otherwise the saved total
     * selects the plural form, so a total of 1 uses the singular string, and the text is
     * lowercased.
     */
    private void handleVisibilityIfNoLikesAvailable() {
        if (AppUtils.isEmpty(mLikeList)) {
            tvErrorText.setText(mContext.getString(R.string.no_likes_received_yet));
            ViewUtil.setViewVisible(tvErrorText);
            ViewUtil.setViewVisibilityGone(recyclerView, txtTotalLikesCount);
        } else {
            ViewUtil.setViewVisibilityGone(tvErrorText);
            ViewUtil.setViewVisible(recyclerView, txtTotalLikesCount);
            int totalLikes = SharedPref.getIntValue(LikeUtil.getLikeKey(mKid));
            String totalLikeText = mContext.getResources().getQuantityString(R.plurals.pl_likes_received_in_total, totalLikes, totalLikes);
            ViewUtil.setTextView(txtTotalLikesCount, totalLikeText.toLowerCase());
        }
    }

    /**
     * Builds a flat list for the adapter in which each LikeTimestamp header is followed by that
     * month's likes. A TreeMap keeps the groups in MonthYearPair key order, which requires the
     * keys to be mutually comparable. Likes within a group keep their input order. Example: likes
     * from Mar, Jan and Mar of one year give a Jan header with count 1 and its like, then a Mar
     * header with count 2 and the first and third likes (if Jan sorts first).
     */
    private List<Object> getAdapterLikeList(List<Like> likeList) {
        if (AppUtils.isEmpty(likeList)) {
            // Null or empty input returns the shared empty list, which the caller then treats as
            // having no likes.
            return Collections.emptyList();
        }

        List<Object> adapterLikeList = new ArrayList<>();
        Map<MonthYearPair, List<Like>> groupedLikeList = new TreeMap<>();
        for (Like like : likeList) {
            // Each like is keyed by the month and year of its timestamp, and equal pairs share one
            // group.
            MonthYearPair monthYearPair = TimeUtil.getMonthAndYear(TimeUtil.getDateWithTimezoneWithMillis(like.getTimestamp(), null));
            List<Like> likesAgainstMonthYear = groupedLikeList.get(monthYearPair);
            if (likesAgainstMonthYear == null) {
                likesAgainstMonthYear = new ArrayList<>();
                likesAgainstMonthYear.add(like);

                groupedLikeList.put(monthYearPair, likesAgainstMonthYear);
            } else {
                likesAgainstMonthYear.add(like);
            }
        }

        for (Map.Entry<MonthYearPair, List<Like>> entry : groupedLikeList.entrySet()) {
            // Get likes against month and year
            List<Like> likesAgainstMonthYear = new ArrayList<>();
            likesAgainstMonthYear.addAll(entry.getValue());

            // If data is available in a particular month, proceed
            if (!likesAgainstMonthYear.isEmpty()) {
                // Add timestamp to the list
                Like.LikeTimestamp timestamp = new Like.LikeTimestamp();
                timestamp.month = entry.getKey().month;
                timestamp.year = entry.getKey().year;
                // The header count is the group's size, so it always matches the number of like
                // items that follow.
                timestamp.count = likesAgainstMonthYear.size();
                adapterLikeList.add(timestamp);

                adapterLikeList.addAll(likesAgainstMonthYear);
            }
        }

        return adapterLikeList;
    }

    @Override
    public String getScreenName() {
        // Used both for Firebase screen logging and in the screen info bundle.
        return "View like screen";
    }
}
