package servicestate;

import com.banking.bankinglibrary.mcw.MCWError;
import com.banking.bankinglibrary.mcw.MCWServiceState;

/**
 * The state of the mobile cash withdrawal service, with the error that ended it, if any. The
 * session keeps the latest one.
 */
public class ServiceStateEvent {

    private final MCWServiceState state;
    private final MCWError error;

    public ServiceStateEvent(MCWServiceState state) {
        this(state, null);
    }

    public ServiceStateEvent(MCWServiceState state, MCWError error) {
        this.state = state;
        this.error = error;
    }

    public MCWServiceState getState() {
        return state;
    }

    public MCWError getError() {
        return error;
    }
}
