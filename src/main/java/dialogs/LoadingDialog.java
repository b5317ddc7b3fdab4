package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A dialog with a spinner and a message, shown while the deposit screens wait; it cannot be
 * cancelled by the user. theme 0 uses the context's dialog theme.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String title, String message, int theme) {
        super(context, theme);
        if (title != null) {
            setTitle(title);
        }
        setCancelable(false);
        int padding = Math.round(24 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);
        setContentView(layout);
    }
}
