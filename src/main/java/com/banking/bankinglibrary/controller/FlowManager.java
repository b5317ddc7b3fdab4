package com.banking.bankinglibrary.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.FundingAccountsInfoObj;
import com.banking.bankinglibrary.services.NetworkService;
import com.banking.bankinglibrary.utils.Utils;

import app.session.AppSession;
import events.BillPayRequestErrorEvent;
import events.BillPayRequestSuccessEvent;

/**
 * Runs the Bill Pay start-up: the user's bill pay id, the payees and the funding accounts, one
 * request after the other. The outcome goes out on the shared event bus once: a
 * BillPayRequestSuccessEvent(1000) when all have loaded, else a BillPayRequestErrorEvent with the
 * failed answer and its status. A screen that was stopped meanwhile gets it again on resume().
 */
public final class FlowManager implements NetworkEventListener {

    private static FlowManager instance;

    private Context context;
    private BaseInfoObj[] steps;
    private int step;
    private long listenerId;
    private Object outcome;

    public static synchronized FlowManager getInstance() {
        if (instance == null) {
            instance = new FlowManager();
        }
        return instance;
    }

    /**
     * Starts the flow afresh. Every start loads fresh data, so a registration just finished
     * (registrationSuccess) is picked up like any other start.
     */
    public void start(Activity host, boolean registrationSuccess) {
        stop();
        context = host.getApplicationContext();
        steps = new BaseInfoObj[] {
                new BaseInfoObj(BaseRequestCreator.REQUEST_BILLPAY_USERID),
                new BaseInfoObj(BaseRequestCreator.REQUEST_GET_PAYEES),
                new FundingAccountsInfoObj()
        };
        step = 0;
        send(steps[step]);
    }

    /** Hands a finished flow's outcome to the screen again (it may have missed it while stopped). */
    public void resume() {
        if (outcome != null) {
            Utils.getSharedFjHelper().post(outcome);
        }
    }

    /** Ends the flow: a request still running is no longer listened to. */
    public void stop() {
        if (steps != null) {
            AppSession.getInstance().removeListener(listenerId);
        }
        steps = null;
        outcome = null;
    }

    private void send(BaseInfoObj request) {
        AppSession session = AppSession.getInstance();
        listenerId = request.getRequestId();
        session.setRequestType(request.getRequestType());
        session.putRequest(request, request.getRequestId());
        session.registerListener(listenerId, this);
        Intent intent = new Intent(context, NetworkService.class);
        intent.putExtra("requestId", request.getRequestId());
        context.startService(intent);
    }

    @Override
    public void onNetworkEvent(Message msg) {
        if (steps == null) {
            return;
        }
        AppSession.getInstance().removeListener(listenerId);
        Status status = Status.fromCode(msg.arg1);
        if (status == Status.SUCCESS || status == Status.COMPLETED) {
            step++;
            if (step < steps.length) {
                send(steps[step]);
                return;
            }
            finish(new BillPayRequestSuccessEvent(1000));
        } else {
            finish(new BillPayRequestErrorEvent(Message.obtain(msg), status));
        }
    }

    private void finish(Object event) {
        steps = null;
        outcome = event;
        Utils.getSharedFjHelper().post(event);
    }
}
