package rating;

import android.app.Activity;

import com.banking.bankinglibrary.components.RatingPrompter;

/**
 * Lets a screen show the app-rating prompt among its startup dialogs: due once a login made it so
 * (RatingPrompter.promptIfEligible), and shown on the given screen.
 */
public class RateAppHelper {

    public boolean shouldPrompt() {
        RatingPrompter prompter = RatingPrompter.getInstance(null);
        return prompter != null && prompter.isPromptDue();
    }

    public void showPrompt(Activity activity) {
        RatingPrompter.getInstance(activity).show();
    }
}
