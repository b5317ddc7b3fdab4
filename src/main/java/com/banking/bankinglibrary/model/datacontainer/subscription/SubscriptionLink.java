/*
 * Holds one alert an account can be subscribed to and carries it between Android components as a
 * Parcelable. writeToParcel writes five values and CREATOR reads them back in the same order. The
 * event type and the condition go through Java serialization, and the push flag travels as an int.
 * The copy constructor and reset copy references only, so two links made this way share one
 * SubscriptionCondition object. isMatchingAccountAndType ignores the subscription id and push
 * state, so a stored link and a freshly built one can be paired by account and event alone.
 */
package com.banking.bankinglibrary.model.datacontainer.subscription;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One alert of an account the user can switch on: event type, account, condition, whether push
 * delivery is on, and the server's subscription id once subscribed.
 */
public class SubscriptionLink implements Parcelable {

    /**
     * Must read in exactly the order writeToParcel writes; if the two orders differ, values land
     * in the wrong fields or the cast of a serializable fails.
     */
    public static final Creator<SubscriptionLink> CREATOR = new Creator<SubscriptionLink>() {
        @Override
        public SubscriptionLink createFromParcel(Parcel in) {
            SubscriptionLink link = new SubscriptionLink();
            link.subscriptionId = in.readString();
            link.accountIdentifier = in.readString();
            link.eventType = (EventTypeEnum) in.readSerializable();
            link.subscriptionCondition = (SubscriptionCondition) in.readSerializable();
            // Any nonzero int counts as true; writeToParcel only ever writes 1 or 0.
            link.pushOn = in.readInt() != 0;
            return link;
        }

        @Override
        public SubscriptionLink[] newArray(int size) {
            return new SubscriptionLink[size];
        }
    };

    private String subscriptionId;
    private String accountIdentifier;
    private EventTypeEnum eventType;
    private SubscriptionCondition subscriptionCondition;
    private boolean pushOn;

    /**
     * Used by CREATOR: all fields start null and pushOn false until the parcel values are
     * assigned.
     */
    public SubscriptionLink() {
    }

    public SubscriptionLink(String accountIdentifier, EventTypeEnum eventType, SubscriptionCondition condition) {
        this.accountIdentifier = accountIdentifier;
        this.eventType = eventType;
        this.subscriptionCondition = condition;
    }

    /** A copy of another link. */
    public SubscriptionLink(SubscriptionLink other) {
        reset(other);
    }

    /** Takes over every value of the other link. */
    public void reset(SubscriptionLink other) {
        // Shallow: the condition object is shared, so setting an editor value on one link's
        // condition also changes the other link's.
        subscriptionId = other.subscriptionId;
        accountIdentifier = other.accountIdentifier;
        eventType = other.eventType;
        subscriptionCondition = other.subscriptionCondition;
        pushOn = other.pushOn;
    }

    /** Whether the other link is for the same account and event type. */
    public boolean isMatchingAccountAndType(SubscriptionLink other) {
        // Event types are enum constants, so == is enough. The account id comparison is null-safe,
        // and two null ids match. Example: links for account "A" with LOW_BALANCE match even when
        // only one has a subscription id.
        return other != null && eventType == other.eventType
                && (accountIdentifier == null ? other.accountIdentifier == null : accountIdentifier.equals(other.accountIdentifier));
    }

    /** Forgets the server subscription (after unsubscribing). */
    public void clearSubscriptionID() {
        // After this, getSubscriptionId returns null while the account, event, condition and push
        // flag are left unchanged.
        subscriptionId = null;
    }

    public String getSubscriptionId() { return subscriptionId; }
    public void setSubscriptionId(String subscriptionId) { this.subscriptionId = subscriptionId; }
    public String getAccountIdentifier() { return accountIdentifier; }
    public EventTypeEnum getEventType() { return eventType; }
    public SubscriptionCondition getSubscriptionCondition() { return subscriptionCondition; }
    public boolean isPushOn() { return pushOn; }
    public void setPushOn(boolean pushOn) { this.pushOn = pushOn; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subscriptionId);
        dest.writeString(accountIdentifier);
        // The enum goes through writeSerializable, and CREATOR casts the result back to
        // EventTypeEnum.
        dest.writeSerializable(eventType);
        dest.writeSerializable(subscriptionCondition);
        dest.writeInt(pushOn ? 1 : 0);
    }
}
