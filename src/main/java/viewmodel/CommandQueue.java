package viewmodel;

import android.os.Message;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.datacontainer.billpay.Disclosure;
import com.banking.bankinglibrary.model.datacontainer.billpay.DisclosuresDataContainer;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;

import app.session.AppSession;

/**
 * The bill pay disclosures screen's state. It listens for the answers to the disclosures request
 * and the accept request the screen sends: the first disclosure loaded (or noDisclosures when the
 * bank has none or the list could not be loaded), and whether accepting it succeeded or failed.
 */
public class CommandQueue extends ViewModel implements NetworkEventListener {

    private final MutableLiveData<Disclosure> disclosure = new MutableLiveData<>();
    private final MutableLiveData<Boolean> noDisclosures = new MutableLiveData<>();
    private final MutableLiveData<Boolean> acceptSuccess = new MutableLiveData<>();
    private final MutableLiveData<Boolean> acceptError = new MutableLiveData<>();

    public MutableLiveData<Disclosure> getDisclosure() {
        return disclosure;
    }

    public MutableLiveData<Boolean> getNoDisclosures() {
        return noDisclosures;
    }

    public MutableLiveData<Boolean> getAcceptSuccess() {
        return acceptSuccess;
    }

    public MutableLiveData<Boolean> getAcceptError() {
        return acceptError;
    }

    @Override
    public void onNetworkEvent(Message msg) {
        boolean success = Status.fromCode(msg.arg1) == Status.SUCCESS || Status.fromCode(msg.arg1) == Status.COMPLETED;
        AppSession session = AppSession.getInstance();
        if (msg.arg2 == BaseRequestCreator.REQUEST_BILL_PAY_DISCLOSURES) {
            DisclosuresDataContainer container = (DisclosuresDataContainer) session
                    .getDataContainer(DisclosuresDataContainer.class.getName());
            if (success && container != null && container.getDisclosures() != null
                    && !container.getDisclosures().isEmpty()) {
                disclosure.setValue(container.getDisclosures().get(0));
            } else {
                noDisclosures.setValue(true);
            }
        } else if (msg.arg2 == BaseRequestCreator.REQUEST_BILL_PAY_ACCEPT_DISCLOSURE) {
            if (success) {
                acceptSuccess.setValue(true);
            } else {
                acceptError.setValue(true);
            }
        }
    }
}
