/*
 * Collects free-text feedback and queues it for upload instead of sending it at once. onCreateView
 * sets the activity title from the argument and wires the send button. onClick trims the text and
 * rejects empty input. It then builds a sync record for method 22, saves it, triggers a sync and
 * closes the screen.
 */
package com.solrania.view.sign_up;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.solrania.model.dao.Sync;
import com.solrania.plus.R;
import com.solrania.service.SyncService;
import com.solrania.syncadapter.SyncUtils;
import com.solrania.util.SharedPref;
import com.solrania.util.ShowToast;
import com.solrania.view.BaseFragment;

/**
 * The feedback screen. The text is queued as a feedback request (method 22), sent with the other
 * uploads, and the screen closes.
 */
public class FeedbackFragment extends BaseFragment implements View.OnClickListener {

    public static final String ARG_TITLE = "title";
    public EditText edtFeedback;

    public FeedbackFragment() {
    }

    public static FeedbackFragment newInstance(String title) {
        FeedbackFragment fragment = new FeedbackFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        edtFeedback = view.findViewById(R.id.edt_feedback);
        view.findViewById(R.id.btn_send).setOnClickListener(this);
        if (getArguments() != null) {
            getActivity().setTitle(getArguments().getString(ARG_TITLE));
        }
        return view;
    }

    @Override
    public String getScreenName() {
        return "Feedback screen";
    }

    @Override
    public void onClick(View v) {
        String text = edtFeedback.getText().toString().trim();
        // Because of the trim, whitespace-only text counts as empty.
        if (text.isEmpty()) {
            ShowToast.setText(getString(R.string.please_enter_feedback));
            return;
        }
        // One timestamp serves as both the id suffix and the record's time, so the two always
        // agree.
        long now = System.currentTimeMillis();
        Sync sync = new Sync();
        // The id joins user id, kiosk id, method and time with '#', for example u1#k1#22#1234.
        // Sends made in different milliseconds therefore get distinct records.
        sync.setId(SharedPref.getStringValue("uid") + "#" + SharedPref.getStringValue("kid") + "#22#" + now);
        sync.setHeader(2);
        sync.setMethod(22);
        sync.setUrl("type=22");
        sync.setPayload(text);
        sync.setKiosk_id(SharedPref.getStringValue("kid"));
        sync.setTimestamp(now);
        // The record is saved before the sync is triggered, so the sync can find it.
        new SyncService().saveSyncData(sync);
        // The header, method and url match the values set on the record.
        SyncUtils.TriggerRefresh(2, 22, "type=22");
        ShowToast.setText(getString(R.string.feedback_queued));
        getActivity().onBackPressed();
    }
}
