/*
 * MaisRequest with null event type, headers and callback, and no API call set.
 */
package app.notifications.requests;

public class EmptyMaisRequest extends MaisRequest {

    protected EmptyMaisRequest() {
        super(null, null, null);
    }

}
