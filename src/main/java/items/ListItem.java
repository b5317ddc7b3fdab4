package items;

/**
 * One row of a picker list (payee, funding account, eBill amount): a name line and a number line
 * (account number or amount; either may be empty), listed under a section title.
 */
public interface ListItem {

    String getName();

    String getNumber();

    /** The section the row is listed under: the upper-case first letter of its name, "#" for others. */
    default String getSectionTitle() {
        String name = getName();
        if (name == null || name.isEmpty() || !Character.isLetter(name.charAt(0))) {
            return "#";
        }
        return name.substring(0, 1).toUpperCase(java.util.Locale.US);
    }

    /** Whether the row shows the eBill icon. */
    default boolean hasEBill() {
        return false;
    }

    /** The second line's label (e.g. the last payment's amount); empty when there is none. */
    default String getSecondaryLabel() {
        return "";
    }

    /** Whether the second line also shows its info text, after the conjunction ("on"). */
    default boolean showsSecondaryInfo() {
        return false;
    }

    default String getSecondaryInfo() {
        return "";
    }
}
