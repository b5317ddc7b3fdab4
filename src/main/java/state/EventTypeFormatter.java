package state;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.SubscriptionCallbacks;
import com.banking.bankinglibrary.model.datacontainer.AccountDetailsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.model.datacontainer.subscription.EventTypeEnum;
import com.banking.bankinglibrary.model.datacontainer.subscription.Subscription;
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionLink;
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionThreshold;
import com.banking.bankinglibrary.model.datacontainer.subscription.Subscriptions;
import com.banking.bankinglibrary.utils.Utils;

import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.notifications.requests.GetEventTypesRequest;
import app.notifications.requests.GetSubscriptionsRequest;
import app.notifications.requests.MaisRequest;
import app.notifications.requests.SubscribeRequest;
import app.notifications.requests.UnsubscribeRequest;
import app.notifications.requests.UpdateSubscriptionRequest;
import app.response.XmlResponseParser;
import app.session.AppSession;
import callbacks.MaisCallback;
import listeners.SecondaryListener;
import transport.DownloadCallback;
import transport.DownloadTask;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The state store of the notification settings (PushNotificationActivity): the session's accounts
 * and, for each, one alert subscription link per event type the alert subscription service (MAIS)
 * offers. The event types and the user's subscriptions are loaded from MAIS when the settings
 * screen first listens; a link switched on is subscribed (POST), a changed condition updated (PUT)
 * and a link switched off unsubscribed (DELETE). Results are reported to the listener set by the
 * settings screen; a MAIS that can't be reached is reported to the screen's activity.
 */
public class EventTypeFormatter implements MaisCallback {
    private static final String LINKS_KEY = "SUBSCRIPTION_STORE_LINKS";

    /** The event types MAIS offers, with the condition a new alert starts with. */
    @Root(name = "eventTypes", strict = false)
    public static class EventTypes {
        @ElementList(entry = "eventType", inline = true, required = false)
        public List<EventType> types = new ArrayList<>();
    }

    @Root(name = "eventType", strict = false)
    public static class EventType {
        @Element(name = "name")
        public String name;
        @Element(name = "defaultValue", required = false)
        public String defaultValue;
    }

    public final List<SubscriptionLink> links = new ArrayList<>();
    public SubscriptionCallbacks listener;
    public WeakReference<Activity> activity;
    public boolean loaded;
    public boolean loading;
    /** The offered event types with their default condition, in MAIS order. */
    public final Map<EventTypeEnum, String> eventTypes = new LinkedHashMap<>();
    /** The user's subscriptions as MAIS listed them. */
    public final List<Subscription> subscriptions = new ArrayList<>();
    public RequestQueue queue;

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

    /**
     * The account's links, one per offered event type, created the first time they are asked for:
     * on, with the subscription's id and condition, where the user has subscribed.
     */
    public synchronized List<SubscriptionLink> getSubscriptionLinks(Account account) {
        final List<SubscriptionLink> accountLinks = new ArrayList<>();
        for (final SubscriptionLink link : links) {
            if (account.getAcctIdentifier() != null && account.getAcctIdentifier().equals(link.getAccountIdentifier())) {
                accountLinks.add(link);
            }
        }
        if (accountLinks.isEmpty()) {
            for (final Map.Entry<EventTypeEnum, String> type : eventTypes.entrySet()) {
                final EventTypeEnum eventType = type.getKey();
                final boolean amount = eventType == EventTypeEnum.LOW_BALANCE || eventType == EventTypeEnum.HIGH_BALANCE
                        || eventType == EventTypeEnum.LARGE_WITHDRAWAL || eventType == EventTypeEnum.LARGE_DEPOSIT;
                final SubscriptionThreshold condition = new SubscriptionThreshold(amount);
                condition.setEditorValue(type.getValue() == null ? "" : type.getValue());
                final SubscriptionLink link = new SubscriptionLink(account.getAcctIdentifier(), eventType, condition);
                for (final Subscription subscription : subscriptions) {
                    if (eventType.name().equals(subscription.getEventType())
                            && link.getAccountIdentifier() != null && link.getAccountIdentifier().equals(subscription.getAccountId())) {
                        link.setSubscriptionId(subscription.getSubscriptionId());
                        link.setPushOn(true);
                        condition.setEditorValue(subscription.getAmount() == null ? "" : subscription.getAmount());
                    }
                }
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

    /**
     * Sends a batch of edited links to MAIS and reports each result, then, once every answer is in,
     * the end of the batch.
     */
    public void sendUpdates(List<SubscriptionLink> updates) {
        final int[] outstanding = {updates.size() + 1};
        final Runnable answered = () -> {
            if (--outstanding[0] == 0 && listener != null) {
                listener.onUpdatesSent();
            }
        };
        for (final SubscriptionLink update : updates) {
            SubscriptionLink found = null;
            synchronized (this) {
                for (final SubscriptionLink link : links) {
                    if (link.isMatchingAccountAndType(update)) {
                        found = link;
                        break;
                    }
                }
            }
            final SubscriptionLink stored = found;
            if (stored == null) {
                if (listener != null) {
                    listener.onSubscriptionCreationFailed(update.getEventType(), update.getAccountIdentifier());
                }
                answered.run();
                continue;
            }
            final String previousId = stored.getSubscriptionId();
            if (update.isPushOn() && previousId == null) {
                send(new SubscribeRequest(url(R.string.mais_subscriptions_url), headers(), this, toSubscription(update)), answer -> {
                    if (answer != null && listener != null) {
                        stored.reset(update);
                        stored.setSubscriptionId(((Subscription) answer).getSubscriptionId());
                        keep((Subscription) answer);
                        listener.onSubscriptionCreated(new SubscriptionLink(stored));
                    } else if (listener != null) {
                        listener.onSubscriptionCreationFailed(update.getEventType(), update.getAccountIdentifier());
                    }
                    answered.run();
                }, Subscription.class);
            } else if (!update.isPushOn() && previousId != null) {
                send(new UnsubscribeRequest(url(R.string.mais_subscription_url, previousId), headers(), this, previousId,
                        update.getEventType()), answer -> {
                    if (answer != null && listener != null) {
                        stored.reset(update);
                        stored.clearSubscriptionID();
                        listener.onSubscriptionDeleted(previousId);
                    } else if (listener != null) {
                        // Still subscribed: the switch goes back on.
                        stored.setPushOn(true);
                        listener.onSubscriptionUpdateError(new SubscriptionLink(stored));
                    }
                    answered.run();
                }, Subscription.class);
            } else if (previousId != null) {
                send(new UpdateSubscriptionRequest(url(R.string.mais_subscription_url, previousId), headers(), this,
                        toSubscription(update)), answer -> {
                    if (answer != null && listener != null) {
                        stored.reset(update);
                        stored.setSubscriptionId(previousId);
                        keep((Subscription) answer);
                        listener.onSubscriptionUpdated(new SubscriptionLink(stored));
                    } else if (listener != null) {
                        // Refused: the condition MAIS keeps is shown again.
                        for (final Subscription kept : subscriptions) {
                            if (previousId.equals(kept.getSubscriptionId())) {
                                stored.getSubscriptionCondition().setEditorValue(kept.getAmount());
                            }
                        }
                        listener.onSubscriptionUpdateError(new SubscriptionLink(stored));
                    }
                    answered.run();
                }, Subscription.class);
            } else {
                // Off and never subscribed: only the condition changes here.
                stored.reset(update);
                answered.run();
            }
        }
        answered.run();
    }

    /**
     * The settings screen listens from here on. The first listener starts the load from MAIS and
     * hears when the links are loaded; each one hears that a condition left open can be shown again.
     */
    public void setListener(SubscriptionCallbacks callbacks) {
        listener = callbacks;
        if (callbacks != null) {
            if (loaded) {
                callbacks.onPendingConditionReady();
            } else if (!loading) {
                loading = true;
                callbacks.requestLoadingIndicator();
                load();
            }
        }
    }

    /** Event types, then the user's subscriptions; a failure tells the screen MAIS is unavailable. */
    public final void load() {
        send(new GetEventTypesRequest(url(R.string.mais_event_types_url), headers(), this), types -> {
            if (types == null) {
                unavailable();
                return;
            }
            synchronized (this) {
                eventTypes.clear();
                for (final EventType type : ((EventTypes) types).types) {
                    final EventTypeEnum eventType = EventTypeEnum.fromString(type.name);
                    if (eventType != null) {
                        eventTypes.put(eventType, type.defaultValue);
                    }
                }
            }
            send(new GetSubscriptionsRequest(url(R.string.mais_subscriptions_url), headers(), this), list -> {
                loading = false;
                if (list == null) {
                    unavailable();
                    return;
                }
                synchronized (this) {
                    subscriptions.clear();
                    subscriptions.addAll(((Subscriptions) list).getSubscriptions());
                    loaded = true;
                }
                if (listener != null) {
                    listener.onSubscriptionsLoaded();
                    listener.onPendingConditionReady();
                }
            }, Subscriptions.class);
        }, EventTypes.class);
    }

    /** Keeps the subscription as MAIS answered it (replacing the one with its id). */
    public final synchronized void keep(Subscription answer) {
        for (int i = subscriptions.size() - 1; i >= 0; i--) {
            if (subscriptions.get(i).getSubscriptionId().equals(answer.getSubscriptionId())) {
                subscriptions.remove(i);
            }
        }
        subscriptions.add(answer);
    }

    public final void unavailable() {
        loading = false;
        final Activity host = activity == null ? null : activity.get();
        if (host instanceof SecondaryListener) {
            ((SecondaryListener) host).onServiceUnavailable(null, null);
        }
    }

    /** What a MAIS request answers: the parsed body, or null when it failed. */
    public interface Answer {
        void onAnswer(Object body);
    }

    /** Sends the request with its subscription (if any) as XML body; the answer comes on the main thread. */
    public final void send(final MaisRequest request, final Answer answer, final Class<?> type) {
        if (queue == null) {
            queue = Volley.newRequestQueue(Utils.getAppContext());
        }
        final DownloadTask task = new DownloadTask(Utils.getAppContext(), request.getApiCall(), queue);
        task.setHeaders(request.getHeaders());
        task.setShouldCache(false);
        task.setRetryCount(0);
        final Subscription body = request instanceof SubscribeRequest ? ((SubscribeRequest) request).getSubscription()
                : request instanceof UpdateSubscriptionRequest ? ((UpdateSubscriptionRequest) request).getSubscription() : null;
        if (body != null) {
            try {
                final StringWriter xml = new StringWriter();
                XmlResponseParser.serializer.write(body, xml);
                task.setBody(xml.toString());
                task.setContentType("application/xml; charset=utf-8");
            } catch (Exception e) {
                answer.onAnswer(null);
                return;
            }
        }
        task.execute(new DownloadCallback<Object>() {
            @Override
            public void onResponse(Object response) {
                answer.onAnswer(response);
            }

            @Override
            public Object parseResponse(com.android.volley.NetworkResponse response) {
                try {
                    return XmlResponseParser.serializer.read(type, new String(response.data, StandardCharsets.UTF_8));
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.logDebug("EventTypeFormatter", request.getEventType() + " failed: " + error);
                answer.onAnswer(null);
            }
        });
    }

    public static Subscription toSubscription(SubscriptionLink link) {
        final Subscription subscription = new Subscription();
        subscription.setSubscriptionId(link.getSubscriptionId());
        subscription.setAccountId(link.getAccountIdentifier());
        subscription.setEventType(link.getEventType().name());
        final String value = link.getSubscriptionCondition().getEditorValue();
        subscription.setAmount(value == null || value.isEmpty() ? null : value.replace(",", ""));
        return subscription;
    }

    /** A MAIS address (base_url and the path resource, formatted with the customer and args). */
    public static String url(int pathId, Object... args) {
        final Object[] all = new Object[args.length + 1];
        all[0] = AppSession.getInstance().getFiCustomerId();
        System.arraycopy(args, 0, all, 1, args.length);
        return Utils.getStringResource(R.string.base_url) + String.format(Utils.getStringResource(pathId), all);
    }

    /** MAIS calls carry the user's session token. */
    public static Map<String, String> headers() {
        final Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + AppSession.getInstance().getOauthToken());
        headers.put("Accept", "application/xml");
        return headers;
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
        if (queue != null) {
            queue.stop();
            queue = null;
        }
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
