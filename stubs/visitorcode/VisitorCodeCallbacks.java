// Stand-in for the Glia widgets SDK's visitor code callbacks (com.glia:android-widgets is not served): the visitor code
// screen implements it; the widgets call none of its members here.
package visitorcode;

public interface VisitorCodeCallbacks {
}
