package com.banking.bankinglibrary.model.beans;

import java.util.Comparator;

/**
 * Something the user must deal with after login before the accounts show (disclosures, contact
 * data, PIN, notification priming, TOTP), and whether it has been handled.
 */
public class PostLoginCondition {

    /** The conditions, in the order they are presented. */
    public enum PostLoginConditionType {
        E_SIGN, E_SIGN_NEW, TCPA, TCPA_NEW, SECONDARY_DISCLOSURE, EMAIL, LOGINID, PIN, PERMISSION_PRIMING, TOTP_PROMPT
    }

    public enum PostLoginConditionStatus {
        NOT_HANDLED, HANDLED
    }

    /** Orders conditions by their type's place in {@link PostLoginConditionType}. */
    public static class PostLoginConditionComparator implements Comparator<PostLoginCondition> {
        @Override
        public int compare(PostLoginCondition first, PostLoginCondition second) {
            return first.type.compareTo(second.type);
        }
    }

    private final PostLoginConditionType type;

    private PostLoginConditionStatus status = PostLoginConditionStatus.NOT_HANDLED;

    public PostLoginCondition(PostLoginConditionType type) {
        this.type = type;
    }

    public PostLoginConditionType getType() {
        return type;
    }

    public PostLoginConditionStatus getStatus() {
        return status;
    }

    public void setStatus(PostLoginConditionStatus status) {
        this.status = status;
    }
}
