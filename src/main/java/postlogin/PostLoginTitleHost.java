package postlogin;

/**
 * The post-login screen, which shows the title of the condition being handled.
 */
public interface PostLoginTitleHost extends ActivityTitleListener {

    default void setPostLoginTitle(String title) {
        setTitle(title);
    }
}
