package com.banking.bankinglibrary.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.datacontainer.BillsDataChangeContainer;
import com.banking.bankinglibrary.model.datacontainer.EBillsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.PayeeDataContainer;
import com.banking.bankinglibrary.model.datacontainer.ScheduledBillDataContainer;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.FundingAccountsInfoObj;
import com.banking.bankinglibrary.services.NetworkService;
import com.banking.bankinglibrary.utils.Utils;

import java.util.ArrayDeque;
import java.util.Deque;

import app.session.AppSession;
import events.BillPayRequestErrorEvent;
import events.BillPayRequestSuccessEvent;

/**
 * Runs the Bill Pay start-up: the user's bill pay id, the payees and the funding accounts, one
 * request after the other. With payees loaded before, it asks first what changed since (1042) and
 * drops and reloads only the changed data. The outcome goes out on the shared event bus once: a
 * BillPayRequestSuccessEvent(1000) when all have loaded, else a BillPayRequestErrorEvent with the
 * failed answer and its status. A screen that was stopped meanwhile gets it again on resume().
 */
public final class FlowManager implements NetworkEventListener {

    private static FlowManager instance;

    private Context context;
    private Deque<BaseInfoObj> steps;
    private BaseInfoObj current;
    private long listenerId;
    private Object outcome;

    public static synchronized FlowManager getInstance() {
        if (instance == null) {
            instance = new FlowManager();
        }
        return instance;
    }

    /**
     * Starts the flow afresh. A registration just finished (registrationSuccess) or a first start
     * loads everything; a later start checks what changed first.
     */
    public void start(Activity host, boolean registrationSuccess) {
        stop();
        context = host.getApplicationContext();
        boolean loaded = !registrationSuccess
                && AppSession.getInstance().getDataContainer(PayeeDataContainer.class.getName()) != null;
        steps = new ArrayDeque<>();
        steps.add(new BaseInfoObj(BaseRequestCreator.REQUEST_BILLPAY_USERID));
        steps.add(new BaseInfoObj(loaded ? BaseRequestCreator.REQUEST_BILLPAY_DATA_CHANGE : BaseRequestCreator.REQUEST_GET_PAYEES));
        steps.add(new FundingAccountsInfoObj());
        send(steps.poll());
    }

    /** 1042 answered: what changed is dropped from the session, changed payees are loaded next. */
    private void applyDataChanges() {
        AppSession session = AppSession.getInstance();
        BillsDataChangeContainer changes = session.getDataContainer(BillsDataChangeContainer.class.getName());
        if (changes == null || changes.isPaymentsChanged()) {
            session.removeDataContainer(ScheduledBillDataContainer.class.getName());
        }
        if (changes == null || changes.isEBillsChanged()) {
            session.removeDataContainer(EBillsDataContainer.class.getName());
        }
        if (changes == null || changes.isPayeesChanged()) {
            session.removeDataContainer(PayeeDataContainer.class.getName());
            steps.addFirst(new BaseInfoObj(BaseRequestCreator.REQUEST_GET_PAYEES));
        }
    }

    /** Hands a finished flow's outcome to the screen again (it may have missed it while stopped). */
    public void resume() {
        if (outcome != null) {
            Utils.getSharedEventBus().post(outcome);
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
        current = request;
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
            if (current.getRequestType() == BaseRequestCreator.REQUEST_BILLPAY_DATA_CHANGE) {
                applyDataChanges();
            }
            if (!steps.isEmpty()) {
                send(steps.poll());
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
        Utils.getSharedEventBus().post(event);
    }
}
