package oobevents;

/**
 * Posted when the user asks for the out-of-band code again: whether a text message was chosen
 * and whether the number cannot take texts.
 */
public class ResendOOBEvent {

    private final boolean textOption;
    private final boolean textNotEligible;

    public ResendOOBEvent(boolean textOption, boolean textNotEligible) {
        this.textOption = textOption;
        this.textNotEligible = textNotEligible;
    }

    public boolean isTextOption() {
        return textOption;
    }

    public boolean isTextNotEligible() {
        return textNotEligible;
    }
}
