/*
 * A list of the business users an admin manages, each a User with an id, a name, a status string,
 * admin and access flags, and contact destinations. Status checks compare the string to the
 * STATUS_ constants while ignoring case, and holdUser and unholdUser set status and access
 * together. A User is parcelled by writing itself as one Serializable, so Destinations,
 * Destination and DestinationId all implement Serializable.
 */
package com.banking.bankinglibrary.model.JSON.userConfiguration;

import android.os.Parcel;
import android.os.Parcelable;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The users of a business customer the signed-in admin manages (access, hold, unlock, reset).
 */
public class UserAccessConfiguration extends BaseDataContainer {

    /** A business user: id, name, status, admin flag and where a password reset can be sent. */
    public static class User implements Serializable, Parcelable {

        public static final String STATUS_ACTIVE = "Active";
        public static final String STATUS_LOCKED = "Locked";
        public static final String STATUS_ON_HOLD = "On Hold";
        public static final String STATUS_PENDING = "Pending";

        /**
         * Reads the single Serializable that writeToParcel wrote and casts it; no fields are read
         * one by one, so every nested type must stay Serializable.
         */
        public static final Creator<User> CREATOR = new Creator<User>() {
            @Override
            public User createFromParcel(Parcel in) {
                return (User) in.readSerializable();
            }

            @Override
            public User[] newArray(int size) {
                return new User[size];
            }
        };

        /** The contacts of a user. */
        public static class Destinations implements Serializable {

            /** One contact: its id, the number or address, and the protocol (SMS, VOICE, EMAIL). */
            public static class Destination implements Serializable {
                private DestinationId destinationId;
                private String contactInfo;
                private String protocol;

                public DestinationId getDestinationId() {
                    return destinationId;
                }

                public String getContactInfo() {
                    return contactInfo;
                }

                public String getProtocol() {
                    return protocol;
                }
            }

            public static class DestinationId implements Serializable {
                private String value;

                public String getValue() {
                    return value;
                }
            }

            /**
             * Starts as an empty list, so a freshly built Destinations can be iterated without a
             * null check.
             */
            private List<Destination> destinationList = new ArrayList<>();

            public List<Destination> getDestinationList() {
                return destinationList;
            }
        }

        private String userId;
        private String firstName;
        private String lastName;
        private String status;
        private boolean admin;
        private boolean access;
        private Destinations destinations;

        public String getUserId() { return userId; }
        public String getFirstName() { return firstName; }
        public String getLastName() { return lastName; }
        public String getStatus() { return status; }
        public boolean isAdmin() { return admin; }
        public Destinations getDestinations() { return destinations; }

        /**
         * Case-insensitive and null-safe, because equalsIgnoreCase is called on the constant: a
         * null status gives false, and "ACTIVE" counts as active.
         */
        public boolean isUserActive() {
            return STATUS_ACTIVE.equalsIgnoreCase(status);
        }

        public boolean isUserLocked() {
            return STATUS_LOCKED.equalsIgnoreCase(status);
        }

        public boolean isLocked() {
            return isUserLocked();
        }

        public boolean isPending() {
            return STATUS_PENDING.equalsIgnoreCase(status);
        }

        /** Whether the user has mobile access. */
        public boolean isAccess() {
            return access;
        }

        /** The user was put on hold. */
        public void holdUser() {
            // Changes only this object; it sets the status to "On Hold" and access to false
            // together, so isUserActive and isAccess both read false afterwards.
            status = STATUS_ON_HOLD;
            access = false;
        }

        /** The user was taken off hold. */
        public void unholdUser() {
            // The reverse of holdUser: status becomes "Active" and access becomes true whatever
            // the status was before, so a locked or pending user unheld this way reads as active.
            status = STATUS_ACTIVE;
            access = true;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The whole User, including its Destinations, goes in as one Serializable, and
            // createFromParcel reads it back the same way.
            dest.writeSerializable(this);
        }
    }

    private List<User> users = new ArrayList<>();

    public List<User> getUsers() {
        return users;
    }
}
