// Stand-in for the FT (Financial Town) video-call SDK's screen branding (vendor SDK that no registry serves): the one
// set of drawables its paged screens show as header logo and background, set by the app before a call starts.
package videocall;

public final class PagedFragment {

  private static final PagedFragment INSTANCE = new PagedFragment();

  public int headerLogoDrawableId;
  public int backgroundStringId;

  public static PagedFragment getInstance() {
    return INSTANCE;
  }
}
