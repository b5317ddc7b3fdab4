package propertyholders;

import android.content.Context;

/** A group of process-wide properties that PropertyFactory sets up at application start. */
public interface PropertyHolder {

    void init(Context applicationContext);
}
