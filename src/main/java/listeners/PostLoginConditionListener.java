package listeners;

import com.banking.bankinglibrary.model.beans.PostLoginCondition.PostLoginConditionStatus;
import com.banking.bankinglibrary.model.beans.PostLoginCondition.PostLoginConditionType;

/**
 * The post-login conditions screen as its condition pages see it: a page reports that its
 * condition (contact info, PIN, disclosure, notification priming, TOTP) is handled, and the
 * screen goes on to the next one.
 */
public interface PostLoginConditionListener {

    void updateConditionStatus(PostLoginConditionType type, PostLoginConditionStatus status);
}
