package listeners;

import com.banking.bankinglibrary.model.beans.PostLoginCondition;

import postlogin.PostLoginTitleHost;

/**
 * The screen that walks the user through the conditions to meet after login (disclosures, PIN,
 * contact details ...): each step reports its condition's new status and may set the title.
 */
public interface PostLoginConditionListener extends PostLoginTitleHost {

    void updateConditionStatus(PostLoginCondition.PostLoginConditionType type,
                               PostLoginCondition.PostLoginConditionStatus status);
}
