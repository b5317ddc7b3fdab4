/*
 * Groups the pending approval items by kind into three lists (payments, templates and users), each
 * holding a subclass of ApprovalItem. Alongside them sit a delivery-date flag and a Boolean table
 * of which actions need out-of-band verification. Items go into parcels through Java
 * serialization: ApprovalItem writes itself as one serializable value, and each subclass's
 * CREATOR, built from the shared ItemCreator, reads it back and casts it to its class.
 */
package com.banking.bankinglibrary.model.JSON.bmaFiConfiguration;

import android.os.Parcel;
import android.os.Parcelable;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The items waiting for the business user's approval: payments, templates and users, with which
 * actions need out-of-band verification ([approval type][ApprovalState]).
 */
public class BusinessPaymentApprovalsDataContainer extends BaseDataContainer {

    /** What an approval item is; the ordinal indexes the out-of-band table. */
    public enum AccountType {
        PAYMENT, TEMPLATE, USER
    }

    /**
     * The ordinal gives the column of oobEnabledActions, so APPROVE is 0 and DECLINE is 1.
     */
    public enum ApprovalState {
        APPROVE, DECLINE
    }

    /**
     * What every approval item has: its id, type, name and the page with its details. Items travel
     * in parcels in their serialized form.
     */
    public static class ApprovalItem implements Parcelable, Serializable {
        private String approvalItemId;
        private String approvalType;
        private String name;
        private String type;
        private String detailUrl;
        private String callBackLookUpKey;
        private String callBackLookUpValue;

        public String getApprovalItemId() { return approvalItemId; }
        public String getApprovalType() { return approvalType; }
        public String getName() { return name; }
        public String getType() { return type; }
        public String getDetailUrl() { return detailUrl; }
        public String getCallBackLookUpKey() { return callBackLookUpKey; }
        public String getCallBackLookUpValue() { return callBackLookUpValue; }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The whole object, subclass fields included, goes in as one serialized value, so
            // every field must stay serializable.
            dest.writeSerializable(this);
        }
    }

    /** Reads back an approval item of type T written by {@link ApprovalItem#writeToParcel}. */
    private static final class ItemCreator<T extends ApprovalItem> implements Parcelable.Creator<T> {
        private final Class<T> type;

        ItemCreator(Class<T> type) {
            this.type = type;
        }

        @Override
        public T createFromParcel(Parcel in) {
            // cast throws ClassCastException when the parcel holds an object of another class.
            return type.cast(in.readSerializable());
        }

        @Override
        @SuppressWarnings("unchecked")
        public T[] newArray(int size) {
            // Array.newInstance builds an array whose component type is the real class, which a
            // generic new T[size] cannot do.
            return (T[]) java.lang.reflect.Array.newInstance(type, size);
        }
    }

    public static class Payment extends ApprovalItem {
        /**
         * Each concrete subclass declares its own CREATOR because Android reads the static CREATOR
         * field of the exact class named in the parcel.
         */
        public static final Creator<Payment> CREATOR = new ItemCreator<>(Payment.class);

        private double amount;
        private double achFileCredits;
        private double achFileDebits;
        private String date;
        private boolean recurring;

        public double getAmount() { return amount; }
        public double getAchFileCredits() { return achFileCredits; }
        public double getAchFileDebits() { return achFileDebits; }
        public String getDate() { return date; }
        public boolean isRecurring() { return recurring; }
    }

    public static class Template extends ApprovalItem {
        public static final Creator<Template> CREATOR = new ItemCreator<>(Template.class);

        private String account;
        private int numOfRecipients;

        public String getAccount() { return account; }
        public int getNumOfRecipients() { return numOfRecipients; }
    }

    public static class User extends ApprovalItem {
        public static final Creator<User> CREATOR = new ItemCreator<>(User.class);

        private String admin;

        public String getAdmin() { return admin; }
    }

    /**
     * The lists start empty, so they hold null only when something assigns null to them.
     */
    private List<Payment> payments = new ArrayList<>();
    private List<Template> templates = new ArrayList<>();
    private List<User> users = new ArrayList<>();
    private boolean modifyDeliveryDateEnabled;
    /**
     * The entries are boxed, so they can be null, and unboxing a null entry throws
     * NullPointerException; the table itself has no default. Example: whether declining a template
     * needs verification is oobEnabledActions[1][1], since TEMPLATE and DECLINE are both ordinal
     * 1.
     */
    private Boolean[][] oobEnabledActions;

    /**
     * The getters hand out the live lists and array, so changes made by callers show up in this
     * container.
     */
    public List<Payment> getPayments() { return payments; }
    public List<Template> getTemplates() { return templates; }
    public List<User> getUsers() { return users; }
    public boolean getModifyDeliveryDateEnabled() { return modifyDeliveryDateEnabled; }
    public Boolean[][] getOOBEnabledActionsAry() { return oobEnabledActions; }
}
