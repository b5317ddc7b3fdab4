package postlogin;

/**
 * A screen whose title a hosted step can set.
 */
public interface ActivityTitleListener {

    void setTitle(CharSequence title);
}
