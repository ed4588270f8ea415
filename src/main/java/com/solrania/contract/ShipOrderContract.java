/*
 * The view shows or hides consignment, tracking, delivery and customer or vendor sections,
 * validates the form and confirms the save. The presenter loads data for an entity, saves, and
 * reads or stores transporters per kiosk. The presenter also has register and unregister calls.
 */
package com.solrania.contract;

import com.solrania.model.view.Order;
import com.solrania.model.view.VTransporter;

import java.util.List;

public interface ShipOrderContract {

    interface View {

        boolean isShipment();

        void renderConsignmentDetails();

        void hideConsignmentDetails();

        void renderTrackingDetails();

        void renderReferenceIdDateOfArrivalDetails();

        void hideDeliveryDetails();

        void renderCustomerVendorDetails();

        void initializeButtonActions();

        void initializeTransporter();

        void setTrackingData();

        void activityBackPress();

        void setAllFieldsChanges(boolean hasChanges);

        boolean isValidForm();

        void defaultCustomerPickUp();

        void dismissProgressDialog();

        boolean isActiveDeliveryRequests();

        void showConfirmationDialog();

        void showTransporterSelectionDialog(List<VTransporter> transporters);

        void handleTransportersCallFailed();
    }

    interface Presenter {

        void loadData(String entityId);

        List<VTransporter> getTransporters(String kioskId);

        void saveClicked();

        void saveTransporter(String kioskId, VTransporter vTransporter);

        /**
         * getTransporters returns a list directly, but this method returns nothing, so its results
         * can only reach the screen through view callbacks such as showTransporterSelectionDialog
         * or handleTransportersCallFailed.
         */
        void fetchTransporters(String kioskId, String keyword);

        void register();

        void unregister();

        /**
         * This version judges a given order, while the View method of the same name takes no
         * argument.
         */
        boolean isActiveDeliveryRequests(Order order);
    }

}
