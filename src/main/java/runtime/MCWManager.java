package runtime;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import accounts.notifications.QrSessionState;

import app.session.AppSession;

import client.EventBusClient;

import com.banking.bankinglibrary.mcw.MCWError;
import com.banking.bankinglibrary.mcw.MCWServiceState;
import com.banking.bankinglibrary.mcw.MCWTransaction;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.MCW.MCWAuthTokenDataContainer;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.InitiateMCWInteractionInfoObj;
import com.banking.bankinglibrary.model.request.beans.OAuth2TokenExchangeInfoObj;
import com.banking.bankinglibrary.services.NetworkService;
import com.banking.bankinglibrary.utils.Utils;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import mcwevents.AuthenticatingEvent;
import mcwevents.CompleteEvent;
import mcwevents.ErrorEvent;
import mcwevents.InitiatingEvent;
import servicestate.ServiceStateEvent;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Runs a card-less ATM withdrawal for MCWService, through the app's own requests and NetworkService:
 * it exchanges the session for an MCW token at the scanned ATM (OAuth2TokenExchangeRequest), then
 * starts the ATM interaction (1071, InitiateMCWInteractionRequest) with that token. Each step is posted
 * on the app's event bus (AuthenticatingEvent, InitiatingEvent, then CompleteEvent or ErrorEvent with
 * the app's MCWError) and kept as the session's service state (AppSession.setPreferences), which
 * MCWServiceActivity replays; a completed withdrawal is no longer staged.
 */
public final class MCWManager {
  /** Longer than the requests' own 30 s network time-out. */
  private static final long ANSWER_SECONDS = 40;

  private final EventBusClient bus;
  private final MCWTransaction transaction;
  private final QrSessionState sessionState;

  public MCWManager(EventBusClient bus, MCWCallback callback, MCWTransaction transaction, QrSessionState sessionState) {
    this.bus = bus;
    this.transaction = transaction;
    this.sessionState = sessionState;
  }

  public void process() {
    step(MCWServiceState.FETCH_AUTH_TOKEN, null, new AuthenticatingEvent());
    AppSession session = AppSession.getInstance();
    session.removeDataContainer(MCWAuthTokenDataContainer.class.getName());
    OAuth2TokenExchangeInfoObj exchange = new OAuth2TokenExchangeInfoObj();
    exchange.setTransaction(transaction);
    MCWAuthTokenDataContainer token = send(exchange) == 2002
        ? session.getDataContainer(MCWAuthTokenDataContainer.class.getName()) : null;
    if (token == null || Utils.isBlank(token.getAccessToken())) {
      fail(MCWError.MCW_OAUTH2_NETWORK_ERROR);
      return;
    }
    transaction.setOAuth2Token(token.getAccessToken());

    step(MCWServiceState.INITIATE_TRANSACTION, null, new InitiatingEvent());
    InitiateMCWInteractionInfoObj initiate = new InitiateMCWInteractionInfoObj();
    initiate.setTransaction(transaction);
    session.setError(BaseRequestCreator.REQUEST_INITIATE_MCW_INTERACTION, null);
    int result = send(initiate);
    if (result == 2002) {
      sessionState.clear();
      step(MCWServiceState.RESULT_SUCCESS, null, new CompleteEvent());
    } else if (result == 2008) {
      ErrorDataContainer error = session.getError(BaseRequestCreator.REQUEST_INITIATE_MCW_INTERACTION);
      int status = error != null ? error.getHttpStatusCode() : 0;
      fail(status == 401 || status == 403 ? MCWError.MCW_INITIATE_AUTH_ERROR
          : status >= 400 && status < 500 ? MCWError.MCW_INITIATE_BAD_REQUEST_ERROR : MCWError.MCW_UNKNOWN_ERROR);
    } else {
      // 2004 is NetworkService's answer to a response whose transaction id is not the request's.
      fail(result == 2004 ? MCWError.MCW_TID_MISMATCH : MCWError.MCW_INTERACTION_NETWORK_ERROR);
    }
  }

  private void step(MCWServiceState state, MCWError error, Object event) {
    AppSession.getInstance().setPreferences(new ServiceStateEvent(state, error));
    bus.post(event);
  }

  private void fail(MCWError error) {
    step(MCWServiceState.RESULT_FAILED, error, new ErrorEvent(error));
  }

  /** Sends the request through the app's NetworkService and waits for its result code (Message.arg1). */
  private int send(BaseInfoObj infoObj) {
    CompletableFuture<Integer> result = new CompletableFuture<>();
    AppSession session = AppSession.getInstance();
    Context context = Utils.getAppContext();
    new Handler(Looper.getMainLooper()).post(() -> {
      session.putInfoObj(infoObj, infoObj.getRequestId());
      session.registerListener(infoObj.getRequestId(), msg -> result.complete(msg.arg1));
      context.startService(new Intent(context, NetworkService.class).putExtra("requestId", infoObj.getRequestId()));
    });
    try {
      return result.get(ANSWER_SECONDS, TimeUnit.SECONDS);
    } catch (Exception e) {
      session.removeListener(infoObj.getRequestId());
      return 2009;
    }
  }
}
