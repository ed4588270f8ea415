/*
 * Edits the transporter, tracking id and expected arrival date of a return made on this device.
 * onViewCreated fills the three fields from the stored return, and the date field opens a date
 * picker that can't go before today. Next writes the trimmed values back to the return, saves it,
 * then asks the host to open the comment screen for the same order and return id.
 */
package com.solrania.returns.ui.view;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.solrania.model.view.Order;
import com.solrania.plus.R;
import com.solrania.returns.data.ReturnsRepository;
import com.solrania.returns.model.Return;
import com.solrania.util.FragmentHandler;
import com.solrania.util.FragmentUtil;
import com.solrania.util.OrderUtil;
import com.solrania.util.SharedPref;
import com.solrania.util.TimeUtil;
import com.solrania.util.ViewUtil;

/**
 * The transporter of a return made here: its name, the tracking id and the estimated date of
 * arrival, all optional. Next keeps them on the return and goes on to its comments.
 */
public class ReturnTransporterEditFragment extends ReturnScreenFragment {
    /**
     * Set in onViewCreated and read by nextClicked, so they are only valid while the view exists.
     */
    public TextInputEditText tietTransporter;
    public TextInputEditText tietTrackingId;
    public TextInputEditText tietDateOfArrival;

    /**
     * The order must be an Order; rid names the return.
     */
    public static ReturnTransporterEditFragment newInstance(Object order, String rid, String title) {
        ReturnTransporterEditFragment fragment = new ReturnTransporterEditFragment();
        // The order and the return id are stored as arguments, which onCreate uses to load the
        // return.
        fragment.setArguments(arguments(order, rid));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_return_transporter_edit, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitle(getString(R.string.transporter) + " - " + mReturnId,
                SharedPref.getStringValue("kid_name"));
        setBackButtonStatus(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        tietTransporter = view.findViewById(R.id.tiet_transporter);
        tietTrackingId = view.findViewById(R.id.tiet_tracking_id);
        tietDateOfArrival = view.findViewById(R.id.tiet_date_of_arrival);
        // Earlier values are filled in, so coming back to this screen shows what was entered
        // before.
        ViewUtil.setTextToEditText(tietTransporter, mReturn.getTransporter());
        ViewUtil.setTextToEditText(tietTrackingId, mReturn.getTrackingId());
        ViewUtil.setTextToEditText(tietDateOfArrival, mReturn.getExpected_date_of_arrival());
        tietDateOfArrival.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = TimeUtil.getDatePicker(mContext, tietDateOfArrival);
                // The picker's earliest date is today, so an expected arrival can't be set in the
                // past.
                TimeUtil.setMinDateAsToday(dialog);
                dialog.show();
            }
        });

        LinearLayout llNext = view.findViewById(R.id.ll_send);
        ((ImageView) llNext.findViewById(R.id.img)).setImageResource(
                OrderUtil.getDrawableId(OrderUtil.OrderActions.NEXT));
        ((TextView) llNext.findViewById(R.id.txt)).setText(getString(R.string.next));
        llNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextClicked();
            }
        });
    }

    /**
     * Empty fields are kept as empty, which the request sends as none.
     */
    private void nextClicked() {
        // Each value is trimmed, so text of spaces alone is saved as empty.
        mReturn.setTransporter(tietTransporter.getText().toString().trim());
        mReturn.setTrackingId(tietTrackingId.getText().toString().trim());
        mReturn.setExpected_date_of_arrival(tietDateOfArrival.getText().toString().trim());
        // The return is saved before moving on, because the comment screen loads it again from the
        // repository by its id.
        ReturnsRepository.updateReturn(mReturn);

        FragmentHandler handler = FragmentHandler.initialize();
        // The handler carries the next screen, the order and the return id; it has to be filled
        // before onFragmentInteraction, which takes no arguments.
        handler.setNextFragId(FragmentUtil.Frag.FRAG_RETURN_COMMENT);
        handler.setPassedData(mOrder);
        handler.addExtraToMap("rid", mReturnId);
        mListener.onFragmentInteraction();
    }

    @Override
    public String getScreenName() {
        return "Return transporter screen";
    }
}
