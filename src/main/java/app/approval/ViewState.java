package app.approval;

import android.os.Parcelable;

/**
 * State of a single item view, together with the object it stands for. Screens pass it between
 * them in intents, so it is Parcelable.
 */
public interface ViewState extends Parcelable {

    int getType();

    String getTitle();

    String getDescription();

    String getLabel();

    boolean isPressed();

    void setPressed(boolean pressed);

    boolean isVisible();

    void setVisible(boolean visible);

    boolean isEnabled();

    void setEnabled(boolean enabled);

    long getDuration();

    boolean isExpanded();

    void setExpanded(boolean expanded);

    boolean isSelected();

    void setSelected(boolean selected);

    boolean isChecked();

    void setChecked(boolean checked);

    /**
     * Nullable, so a view may stand for no object at all.
     */
    Object getTarget();

    boolean matchesTarget(Object target);
}
