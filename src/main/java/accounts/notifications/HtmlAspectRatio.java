package accounts.notifications;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.core.models.response.HtmlContainer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.session.AppSession;

/**
 * Manages aspect ratio calculation for HTML content containers.
 * Caches both the resolved HTML content and parsed aspect ratio value.
 */
public class HtmlAspectRatio {
    
    /**
     * Matches single or double quoted values such as data-aspect-height="0.35", capturing 0.35; a
     * value starting with a dot, like .35, does not match.
     */
    public static final Pattern ASPECT_HEIGHT_PATTERN = 
            Pattern.compile("data-aspect-height=[\"'](\\d+\\.?\\d*)[\"']");
    
    public final HtmlContainer htmlContainer;
    public String htmlContent;
    public Double aspectHeight;
    public boolean dirty;
    
    /**
     * Creates a new HtmlAspectRatio for the given container.
     *
     * @param htmlContainer the HTML container, may be null
     */
    public HtmlAspectRatio(HtmlContainer htmlContainer) {
        this.htmlContainer = htmlContainer;
        // This flag only records whether a container was supplied; isValid returns it.
        this.dirty = htmlContainer != null;
    }
    
    /**
     * Recomputes the flag from whether a container is present.
     */
    public void resetDirty() {
        this.dirty = htmlContainer != null;
    }
    
    /**
     * Parses the aspect-height data attribute from the HTML content.
     */
    public final String extractAspectHeight() {
        // Reads the htmlContent field directly, so getHtml must have run first.
        Matcher matcher = ASPECT_HEIGHT_PATTERN.matcher(htmlContent);
        return matcher.find() ? matcher.group(1) : "";
    }
    
    /**
     * Returns the fully resolved HTML, replacing fiid and guid placeholders.
     * The result is cached for subsequent calls.
     *
     * @return the resolved HTML, or null if no container
     */
    public String getHtml() {
        // A null result from buildHtml is not cached, so it is rebuilt on every call when there is
        // no container.
        if (this.htmlContent == null) {
            this.htmlContent = buildHtml();
        }
        return this.htmlContent;
    }
    
    /**
     * Derives the aspect height from the "data-aspect-height" HTML attribute.
     * Missing, unparseable or greater than 0.5 values fall back to 0.4.
     * The result is cached for subsequent calls.
     *
     * @return the aspect height ratio
     */
    public double getAspectHeightValue() {
        getHtml();
        if (this.aspectHeight == null) {
            this.aspectHeight = this.htmlContent == null ? 0.4 : parseAspectRatio();
        }
        return this.aspectHeight;
    }
    
    /**
     * Returns whether a container is present.
     */
    public boolean isValid() {
        return dirty;
    }

    public final String buildHtml() {
        if (htmlContainer != null) {
            String guid = AppSession.getInstance().getDefaultProductGuid();
            String fiid = Utils.normalizeDiPrefix(Utils.getStringResource(R.string.fiid));
            // Every occurrence of each placeholder is replaced.
            return htmlContainer.getHtmlMessage().replace("@fiid@", fiid).replace("@guid@", guid);
        }
        return null;
    }

    public final double parseAspectRatio() {
        String extracted = extractAspectHeight();
        if (extracted.isEmpty()) {
            return 0.4;
        }

        try {
            double parsed = Double.parseDouble(extracted);
            // Example: 0.35 is kept and 0.6 becomes 0.4; 0 up to 0.5 passes unchanged.
            return parsed > 0.5 ? 0.4 : parsed;
        } catch (NumberFormatException e) {
            return 0.4;
        }
    }
}
