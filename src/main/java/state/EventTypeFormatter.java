package state;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;

import com.banking.bankinglibrary.activities.fragment.SubscriptionCallbacks;
import com.banking.bankinglibrary.model.datacontainer.AccountDetailsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.model.datacontainer.subscription.EventTypeEnum;
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionLink;
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionThreshold;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import app.session.AppSession;

/**
 * The state store of the notification settings (PushNotificationActivity): the session's accounts
 * and, for each, one alert subscription link per event type. A link switched on gets a
 * subscription id; switched off, it loses it. The links live as long as the screen and go with its
 * saved state; they are not sent to the alert subscription service (MAIS), whose sender the app
 * does not have. Results are reported to the listener set by the settings screen.
 */
public class EventTypeFormatter {
    private static final String LINKS_KEY = "SUBSCRIPTION_STORE_LINKS";

    public final List<SubscriptionLink> links = new ArrayList<>();
    public SubscriptionCallbacks listener;
    public WeakReference<Activity> activity;
    public boolean loaded;

    public EventTypeFormatter() {
    }

    /** Accounts in the session's account list; none before the accounts are loaded. */
    public List<Account> getAccounts() {
        final AccountDetailsDataContainer details = (AccountDetailsDataContainer) AppSession.getInstance()
                .getDataContainer(AccountDetailsDataContainer.class.getName());
        if (details == null || details.getList() == null) {
            return Collections.emptyList();
        }
        return details.getList();
    }

    /** The account's links, one per event type, created the first time they are asked for. */
    public synchronized List<SubscriptionLink> getSubscriptionLinks(Account account) {
        final List<SubscriptionLink> accountLinks = new ArrayList<>();
        for (final SubscriptionLink link : links) {
            if (account.getAcctIdentifier() != null && account.getAcctIdentifier().equals(link.getAccountIdentifier())) {
                accountLinks.add(link);
            }
        }
        if (accountLinks.isEmpty()) {
            for (final EventTypeEnum type : EventTypeEnum.values()) {
                final boolean amount = type == EventTypeEnum.LOW_BALANCE || type == EventTypeEnum.HIGH_BALANCE
                        || type == EventTypeEnum.LARGE_WITHDRAWAL || type == EventTypeEnum.LARGE_DEPOSIT;
                final SubscriptionThreshold condition = new SubscriptionThreshold(amount);
                condition.setEditorValue("");
                final SubscriptionLink link = new SubscriptionLink(account.getAcctIdentifier(), type, condition);
                accountLinks.add(link);
                links.add(link);
            }
        }
        return accountLinks;
    }

    /** Ready once the links are loaded and a screen listens. */
    public boolean isReady() {
        return loaded && listener != null;
    }

    /** Applies a batch of edited links and reports each result, then the end of the batch. */
    public void sendUpdates(List<SubscriptionLink> updates) {
        final SubscriptionCallbacks callbacks = listener;
        for (final SubscriptionLink update : updates) {
            SubscriptionLink stored = null;
            synchronized (this) {
                for (final SubscriptionLink link : links) {
                    if (link.isMatchingAccountAndType(update)) {
                        stored = link;
                        break;
                    }
                }
            }
            if (stored == null) {
                if (callbacks != null) {
                    callbacks.onSubscriptionCreationFailed(update.getEventType(), update.getAccountIdentifier());
                }
                continue;
            }
            final String previousId = stored.getSubscriptionId();
            stored.reset(update);
            if (update.isPushOn() && previousId == null) {
                stored.setSubscriptionId(UUID.randomUUID().toString());
                if (callbacks != null) {
                    callbacks.onSubscriptionCreated(new SubscriptionLink(stored));
                }
            } else if (!update.isPushOn() && previousId != null) {
                stored.clearSubscriptionID();
                if (callbacks != null) {
                    callbacks.onSubscriptionDeleted(previousId);
                }
            } else {
                stored.setSubscriptionId(previousId);
                if (callbacks != null) {
                    callbacks.onSubscriptionUpdated(new SubscriptionLink(stored));
                }
            }
        }
        if (callbacks != null) {
            callbacks.onUpdatesSent();
        }
    }

    /**
     * The settings screen listens from here on. The first listener hears that the links are loaded;
     * each one hears that a condition left open can be shown again.
     */
    public void setListener(SubscriptionCallbacks callbacks) {
        listener = callbacks;
        if (callbacks != null) {
            if (!loaded) {
                loaded = true;
                callbacks.onSubscriptionsLoaded();
            }
            callbacks.onPendingConditionReady();
        }
    }

    public void setActivity(Activity host) {
        activity = new WeakReference<>(host);
    }

    /** The screen stops listening (paused). */
    public void detach() {
        listener = null;
        activity = null;
    }

    /** The screen is gone: nothing is kept. */
    public synchronized void release() {
        detach();
        links.clear();
        loaded = false;
    }

    public synchronized void saveState(Bundle outState) {
        outState.putParcelableArray(LINKS_KEY, links.toArray(new SubscriptionLink[0]));
    }

    public synchronized void restoreState(Bundle savedState) {
        final Parcelable[] saved = savedState.getParcelableArray(LINKS_KEY);
        if (saved != null) {
            links.clear();
            for (final Parcelable link : saved) {
                links.add((SubscriptionLink) link);
            }
        }
    }
}
