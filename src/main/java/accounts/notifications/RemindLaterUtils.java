/*
 * Decides whether a rating prompt is due by comparing event counts from a RatingPrompter against
 * static thresholds. loadThresholds has to run with the customer type before shouldRemind, because
 * the thresholds are static fields that start at 0, and with a threshold of 0 any count of 0 or
 * more passes. Types 0 and 2 set all seven thresholds, while type 1 sets four and leaves the
 * login-club thresholds at their earlier values. The remindLaterEnabled flag is kept through its
 * getter and setter and is not read by shouldRemind.
 */
package accounts.notifications;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.components.RatingPrompter;
import com.banking.bankinglibrary.utils.Utils;

/**
 * RemindLaterUtils holds the thresholds of the Remind Later feature.
 * This class determines whether a prompt is to be displayed once the thresholds are reached.
 */
public final class RemindLaterUtils {

    /**
     * Starts as false and is not consulted by shouldRemind.
     */
    public static boolean remindLaterEnabled;
    /**
     * A count at or above one of these three per-event thresholds triggers a prompt on its own for
     * types 0 and 1.
     */
    public static int billPayThreshold;
    public static int transferThreshold;
    public static int rdcThreshold;
    /**
     * Login count that has to be reached together with the matching login-club threshold.
     */
    public static int loginEventThreshold;
    /**
     * These apply only paired with loginEventThreshold, in types 0 and 2; type 1 never reads them.
     */
    public static int billPayLoginClubThreshold;
    public static int transferLoginClubThreshold;
    public static int rdcLoginClubThreshold;

    /**
     * Type 0 prompts when either the event's own threshold or the login-club pair is met, type 1
     * uses only the own threshold, and type 2 uses only the login-club pair; any other type or
     * event name gives false. With transferThreshold 5, loginEventThreshold 10 and
     * transferLoginClubThreshold 2, three transfers and twelve logins give true for type 0, false
     * for type 1 and true for type 2.
     */
    public static boolean shouldRemind(RatingPrompter prompter, int type, String remindLaterEvent) {
        boolean shouldPrompt = false;
        if (type == 0) {
            if (remindLaterEvent.equals("EVENT_TRANSFER")) {
                shouldPrompt =
                        prompter.getEventCount("EVENT_TRANSFER")>= transferThreshold || (prompter.getEventCount("LOGIN_EVENT") >= loginEventThreshold && prompter.getEventCount("EVENT_TRANSFER")>= transferLoginClubThreshold);
            } else if (remindLaterEvent.equals("EVENT_BILLPAY")) {
                shouldPrompt =
                        prompter.getEventCount("EVENT_BILLPAY")>= billPayThreshold || (prompter.getEventCount("LOGIN_EVENT") >= loginEventThreshold && prompter.getEventCount("EVENT_BILLPAY")>= billPayLoginClubThreshold);
            } else if (remindLaterEvent.equals("EVENT_RDC")){
                shouldPrompt =
                        prompter.getEventCount("EVENT_RDC")>= rdcThreshold || (prompter.getEventCount("LOGIN_EVENT") >= loginEventThreshold && prompter.getEventCount("EVENT_RDC")>= rdcLoginClubThreshold);
            }
        } else if (type == 1){
            if (remindLaterEvent.equals("EVENT_TRANSFER")) {
                shouldPrompt = prompter.getEventCount("EVENT_TRANSFER") >= transferThreshold;
            } else if (remindLaterEvent.equals("EVENT_BILLPAY")) {
                shouldPrompt = prompter.getEventCount("EVENT_BILLPAY")>= billPayThreshold;
            } else if (remindLaterEvent.equals("EVENT_RDC")){
                shouldPrompt = prompter.getEventCount("EVENT_RDC")>= rdcThreshold;
            }
        } else if(type == 2) {
            if (remindLaterEvent.equals("EVENT_TRANSFER")) {
                shouldPrompt = (prompter.getEventCount("LOGIN_EVENT") >= loginEventThreshold && prompter.getEventCount("EVENT_TRANSFER")>= transferLoginClubThreshold);
            } else if (remindLaterEvent.equals("EVENT_BILLPAY")) {
                shouldPrompt = (prompter.getEventCount("LOGIN_EVENT") >= loginEventThreshold && prompter.getEventCount("EVENT_BILLPAY")>= billPayLoginClubThreshold);
            } else if (remindLaterEvent.equals("EVENT_RDC")){
                shouldPrompt = (prompter.getEventCount("LOGIN_EVENT") >= loginEventThreshold && prompter.getEventCount("EVENT_RDC")>= rdcLoginClubThreshold);
            }
        }

        return shouldPrompt;
    }

    public static boolean getRemindLaterEnabled() {
        return remindLaterEnabled;
    }

    public static void setRemindLaterEnabled(boolean remindLaterEnabled) {
        RemindLaterUtils.remindLaterEnabled = remindLaterEnabled;
    }

    /**
     * Loads the threshold values for the given customer type from the integer resources.
     *
     * @param type customer type
     */
    public static void loadThresholds(int type) {
        // Type 0 reads the New_ resources, type 1 the Exist_ ones and type 2 the RemindLater_
        // ones; any other type leaves every threshold unchanged.
        if( type == 0) {
                billPayThreshold = Utils.getIntegerResource(R.integer.New_NumBillPayEventToPrompt);
                transferThreshold = Utils.getIntegerResource(R.integer.New_NumTransferEventToPrompt);
                rdcThreshold = Utils.getIntegerResource(R.integer.New_NumRDCEventToPrompt);
                billPayLoginClubThreshold = Utils.getIntegerResource(R.integer.New_NumBillPayLoginClubEventsToPrompt);
                transferLoginClubThreshold = Utils.getIntegerResource(R.integer.New_NumTransferLoginClubEventToPrompt);
                rdcLoginClubThreshold = Utils.getIntegerResource(R.integer.New_NumRDCLoginClubEventsToPrompt);
                loginEventThreshold = Utils.getIntegerResource(R.integer.New_NumLoginEventsToPrompt);
        } else if (type == 1) {
                // Only four thresholds are loaded here, so the three login-club thresholds keep 0
                // or whatever an earlier load set.
                billPayThreshold = Utils.getIntegerResource(R.integer.Exist_NumBillPayEventToPrompt);
                transferThreshold = Utils.getIntegerResource(R.integer.Exist_NumTransferEventToPrompt);
                rdcThreshold = Utils.getIntegerResource(R.integer.Exist_NumRDCEventToPrompt);
                loginEventThreshold = Utils.getIntegerResource(R.integer.Exist_NumLoginEventsToPrompt);
        } else if(type == 2){
                billPayThreshold = Utils.getIntegerResource(R.integer.RemindLater_NumBillPayEventToPrompt);
                transferThreshold = Utils.getIntegerResource(R.integer.RemindLater_NumTransferEventToPrompt);
                rdcThreshold = Utils.getIntegerResource(R.integer.RemindLater_NumRDCEventToPrompt);
                billPayLoginClubThreshold = Utils.getIntegerResource(R.integer.RemindLater_NumBillPayLoginClubEventsToPrompt);
                transferLoginClubThreshold = Utils.getIntegerResource(R.integer.RemindLater_NumTransferLoginClubEventToPrompt);
                rdcLoginClubThreshold = Utils.getIntegerResource(R.integer.RemindLater_NumRDCLoginClubEventToPrompt);
                loginEventThreshold = Utils.getIntegerResource(R.integer.RemindLater_NumLoginEventsToPrompt);
        }
    }
}
