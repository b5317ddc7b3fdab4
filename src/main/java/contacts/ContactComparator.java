package contacts;

import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactEntry;

import java.util.Comparator;

/**
 * Orders P2P contacts by first name, then last name, ignoring case; missing names sort first.
 */
public class ContactComparator implements Comparator<P2PContactEntry> {

    private static String text(String value) {
        return value == null ? "" : value;
    }

    @Override
    public int compare(P2PContactEntry first, P2PContactEntry second) {
        int byFirst = text(first.getFirstName()).compareToIgnoreCase(text(second.getFirstName()));
        return byFirst != 0 ? byFirst : text(first.getLastName()).compareToIgnoreCase(text(second.getLastName()));
    }
}
