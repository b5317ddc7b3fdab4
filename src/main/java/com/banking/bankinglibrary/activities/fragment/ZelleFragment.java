package com.banking.bankinglibrary.activities.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;

import app.session.AppSession;

/**
 * Starting point of the Zelle screens: once shown, it asks its host to open Zelle for the active
 * banking profile (a Fiserv host loads its Zelle page for the profile, a Jack Henry host launches
 * the Zelle SDK with it). Hosts get failures through their listener.
 */
public class ZelleFragment extends BankingBaseFragment {

    /** Host of the Fiserv Zelle page. */
    public interface Listener {
        void onZelleRequest(String productGuid);

        void onNetworkEvent(NetworkEventListener.Status status, int errorCode);

        void onDataError(ErrorDataContainer errorDataContainer);
    }

    /** Host of the Jack Henry Zelle SDK. */
    public interface ZelleListener {
        void onZelleLaunch(String accountId);

        void onNetworkError(NetworkEventListener.Status status, int transactionType);

        void onErrorContainer(ErrorDataContainer container);
    }

    private static final String KEY_STARTED = "ZelleFragment_started";

    private boolean started;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        started = savedInstanceState != null && savedInstanceState.getBoolean(KEY_STARTED);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflaterWithFactory(inflater).inflate(R.layout.zelle_fragment, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!started) {
            started = true;
            String profile = AppSession.getInstance().getActiveProductGuid();
            if (getActivity() instanceof Listener) {
                ((Listener) getActivity()).onZelleRequest(profile);
            } else if (getActivity() instanceof ZelleListener) {
                ((ZelleListener) getActivity()).onZelleLaunch(profile);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_STARTED, started);
        super.onSaveInstanceState(outState);
    }

    /** Drops the payment under way: the next time the screen shows, Zelle opens anew. */
    public void cancelPayment() {
        started = false;
    }
}
