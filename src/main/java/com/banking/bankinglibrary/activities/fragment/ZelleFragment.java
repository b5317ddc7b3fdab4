package com.banking.bankinglibrary.activities.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.ZelleTokenDataContainer;
import com.banking.bankinglibrary.model.request.beans.ZelleTokenInfoObj;

import app.session.AppSession;

/**
 * Starting point of the Zelle screens: once shown, it asks its host to open Zelle. A Fiserv host
 * loads its Zelle page for the active banking profile; for a Jack Henry host it first fetches the
 * user's Zelle token (1113), which the host launches the Zelle SDK with. Hosts get failures through
 * their listener.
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
            if (getActivity() instanceof Listener) {
                ((Listener) getActivity()).onZelleRequest(AppSession.getInstance().getActiveProductGuid());
            } else if (getActivity() instanceof ZelleListener) {
                AppSession.getInstance().removeDataContainer(ZelleTokenDataContainer.class.getName());
                sendRequest(new ZelleTokenInfoObj());
            }
        }
    }

    /** The Zelle token came: the Jack Henry host launches the SDK with it. */
    @Override
    public void onNotificationPending() {
        ZelleTokenDataContainer token = AppSession.getInstance().getDataContainer(ZelleTokenDataContainer.class.getName());
        if (token != null && token.getToken() != null) {
            ((ZelleListener) getActivity()).onZelleLaunch(token.getToken());
        } else {
            ((ZelleListener) getActivity()).onErrorContainer(new ErrorDataContainer());
        }
    }

    @Override
    public void handleErrorMessage(Message msg) {
        if (getActivity() instanceof ZelleListener) {
            ((ZelleListener) getActivity()).onNetworkError(NetworkEventListener.Status.fromCode(msg.arg1), msg.arg2);
        } else {
            super.handleErrorMessage(msg);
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
