package listeners;

import android.os.Bundle;

import com.banking.bankinglibrary.p2p.P2PDataManager;

/**
 * Told by the P2PDataManager when the P2P data's status changes or a data request answers, and by
 * the P2P fragments when they raise an event for their screen.
 */
public interface P2PDataListener {

    void onDataStatusChanged(P2PDataManager.P2PDataStatus dataStatus);

    void onDataEvent(int requestId, Bundle args, int code);

    void onFragmentEvent(int requestId, Bundle args);
}
