package interfaces;

/**
 * Receives the actions of the action bar's custom item views.
 */
public interface ActionListener {

    void dispatchAction(int action, Object payload);
}
