package com.solrania.returns.ui.view;

import android.content.Context;
import android.os.Bundle;

import com.solrania.Exception.ListenerNotFoundException;
import com.solrania.firebase.ScreenInfoProvider;
import com.solrania.listener.OnFragmentInteractionListener;
import com.solrania.model.view.Order;
import com.solrania.returns.data.ReturnsRepository;
import com.solrania.returns.model.Return;
import com.solrania.view.BaseFragment;

/**
 * A screen of one return of an order (its info, transporter, comments and review): the order from
 * the "order" argument, the return named by returnId(), and the host as the listener that every
 * move to another screen goes through.
 */
public abstract class ReturnScreenFragment extends BaseFragment implements ScreenInfoProvider {
    public Context mContext;
    public Order mOrder;
    public String mReturnId;
    public Return mReturn;
    public OnFragmentInteractionListener mListener;

    /**
     * The arguments of a return screen: the order, which must be an Order, and rid naming the
     * return.
     */
    static Bundle arguments(Object order, String rid) {
        Bundle args = new Bundle();
        args.putParcelable("order", (Order) order);
        args.putString("rid", rid);
        return args;
    }

    /**
     * The return's id: the "rid" argument.
     */
    protected String returnId() {
        return getArguments().getString("rid");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new ListenerNotFoundException(context + " must implement OnFragmentInteractionListener");
        }
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mOrder = getArguments().getParcelable("order");
            mReturnId = returnId();
            mReturn = ReturnsRepository.getReturn(mReturnId);
        }
    }
}
