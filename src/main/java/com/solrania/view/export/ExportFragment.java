/*
 * Runs the export screen. onCreate reads an ExportData from the arguments, onCreateView binds the
 * views, and onViewCreated wires the export button. onActivityCreated then sets the action bar
 * title with the kiosk name, the filter note, the prompt text and a prefilled email address, all
 * through ExportViewModel. Pressing export checks the email, saves it under ueml and asks
 * RestUtils to start the export. Replies arrive as EventBus events between onResume and onPause:
 * failures appear as toasts, and a matching success opens a confirmation dialog.
 */
package com.solrania.view.export;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.solrania.firebase.FirebaseUtil;
import com.solrania.firebase.ScreenInfoProvider;
import com.solrania.listener.RestCallListener;
import com.solrania.model.event.ExportMsg;
import com.solrania.model.event.HTTPEventResponse;
import com.solrania.plus.R;
import com.solrania.util.AlertDialogUtils;
import com.solrania.util.AppUtils;
import com.solrania.util.NetworkUtil;
import com.solrania.util.RestUtils;
import com.solrania.util.SharedPref;
import com.solrania.util.ShowToast;
import com.solrania.view.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This fragment holds the views and methods to handle export screen
 */
public class ExportFragment extends BaseFragment implements RestCallListener, ScreenInfoProvider {

    public Unbinder unbinder;
    /**
     * Read from the arguments in onCreate. Later steps dereference it and its export type, so the
     * arguments must hold it under bundle_obj with a type set.
     */
    public ExportData exportData;
    public String mTitle = "";
    public Context mContext;
    public ExportViewModel mViewModel;
    @BindView(R.id.ll_export)
    public View mBtnExport;
    @BindView(R.id.txt_email)
    public TextInputEditText tietEmail;
    @BindView(R.id.txt_filter_note)
    public TextView txtFilterNote;
    @BindView(R.id.txt_export_msg)
    public TextView txtExportMsg;

    public ExportFragment() {
    }

    /**
     * If any further notes if there was any filters like tag, In that message this will identify the notes
     */
    private void addNotesIfAny() {
        // -1 is the view model's value for "no note". The note view is only shown when there is a
        // note, for example for an ORDERS export with a non-empty tag.
        @StringRes int noteResId = mViewModel.getNoteIfAny(exportData);
        if (noteResId != -1) {
            txtFilterNote.setVisibility(View.VISIBLE);
            txtFilterNote.setText(getString(noteResId));
        }
    }

    /**
     * To initiate the ExportFragment
     */
    public static ExportFragment newInstance(Bundle bundle) {
        ExportFragment exportFragment = new ExportFragment();
        exportFragment.setArguments(bundle);
        return exportFragment;
    }

    /**
     * This method is used to show msg which gives information that export has been initiated
     * to certain email id
     *
     * @param exportType inventory/transaction/order
     */
    private void showInitiatedMessage(String exportType) {
        // If message received is not for the current screen type, then no need to show message
        if (!exportData.getExportType().getType().equalsIgnoreCase(exportType)) {
            return;
        }
        // -1 means the type string matched none of inventory, orders or transactions, and in that
        // case no dialog is shown.
        int exportedTypeStringResId = mViewModel.getExportedTypeString(exportType);
        if (exportedTypeStringResId == -1) {
            return;
        }
        // The message inserts the localised type name and the address currently in the email
        // field, not a value carried by the event. Both buttons only dismiss the dialog.
        AlertDialogUtils.getAlertDialog(getContext(), getString(R.string.success),
                getString(R.string.export_initiated, getString(exportedTypeStringResId),
                        tietEmail.getText().toString()), getString(R.string.ok),
                null, true, new AlertDialogUtils.AlertMagnatic() {
                    @Override
                    public void NegativeMethod(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }

                    @Override
                    public void PositiveMethod(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
    }

    public Bundle getScreenInfoBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("item_category", "Screen");
        bundle.putString("Screen_Name", getScreenName());
        return bundle;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitle(mTitle, exportData.getKioskName());
        setBackButtonStatus(true);
        // The view model is created here, after onCreate, so addNotesIfAny and the calls below
        // must not run any earlier.
        mViewModel = ViewModelProviders.of(this).get(ExportViewModel.class);
        addNotesIfAny();
        // to load the previous mapped mail id
        mViewModel.getEmailId(SharedPref.getStringValue("uid")).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable final String emailId) {
                // getEmailId sets its value before returning, so this observer receives it once
                // the fragment is active. An empty value leaves the field as it is.
                if (!TextUtils.isEmpty(emailId)) {
                    tietEmail.setText(emailId);
                }
            }
        });
        // Setting the export message
        @StringRes int exportedTypeStringResId =
                mViewModel.getExportedTypeString(exportData.getExportType().getType());
        if (exportedTypeStringResId != -1) {
            txtExportMsg.setText(getString(R.string.enter_email_to_export,
                    getString(exportedTypeStringResId)));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the ExportData under bundle_obj, as passed in from the activity's intent extras.
        // mTitle stays empty when no ExportData is present.
        exportData = getArguments().getParcelable("bundle_obj");
        if (exportData != null) {
            mTitle = exportData.getTitle();
        }
        mContext = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_export, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view fields bound in onCreateView, because the fragment can outlive its view.
        unbinder.unbind();
    }

    /**
     * Listening to the eventbus response which reflects success and error response
     *
     * @param event it is a model class that response with success and error msg
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ExportMsg event) {
        // Any failure shows its message, whichever kiosk it concerns. A success is acted on only
        // when its kid equals this screen's kiosk id, ignoring case. showInitiatedMessage then
        // also requires the export type to match.
        if (!event.isSuccess) {
            ShowToast.setText(event.message);
        }
        if (event.isSuccess && exportData.getKioskId().equalsIgnoreCase(event.kid)) {
            showInitiatedMessage(event.exportType);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HTTPEventResponse event) {
        // Shows the message of any failed HTTP event and ignores successes.
        if (!event.isSuccess)
            ShowToast.setText(event.msg);
    }

    @Override
    public void onPause() {
        // Unregistering here pairs with registering in onResume, so events are delivered only
        // while the fragment is resumed.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        FirebaseUtil.setScreen(getActivity(), getScreenName(), getScreenInfoBundle());
        // The listener is attached here because the bound views exist only after onCreateView.
        mBtnExport.setOnClickListener(exportOnClickListener);
    }

    public String getScreenName() {
        return "Exports screen";
    }

    /**
     * This click listener is used to export the data to the email id provided
     */
    public View.OnClickListener exportOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A null editor text is treated as empty, and the input is trimmed before validation.
            final String emailId = tietEmail.getText() == null ? "" : tietEmail.getText().toString().trim();
            if (AppUtils.isValidEmail(emailId)) {
                // When offline, only a toast is shown; the email is still saved and the export
                // request is still made.
                if (!NetworkUtil.isConnected(mContext))
                    ShowToast.setText(getString(R.string.network_not_available_added_to_sync));
                // Storing the email id
                SharedPref.setStringValue("ueml", emailId);
                // The address saved under ueml just above is the value ExportViewModel.getEmailId
                // prefers next time. The request is sent with the untrimmed field text and the
                // whole ExportData, and its outcome comes back through onEvent.
                RestUtils.getExport(exportData.getKioskId(), tietEmail.getText().toString(), exportData);
            } else {
                ShowToast.setText(getString(R.string.invalid_email_address));
            }

        }
    };

}
