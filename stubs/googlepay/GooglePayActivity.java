// Stand-in for Google Pay's add-card screen (see GooglePay): the card a wallet SDK pushes, with Add and Cancel; once
// the card is added the screen says so.
package googlepay;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GooglePayActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String name = getIntent().getStringExtra("name");
    String last4 = getIntent().getStringExtra("last4");
    LinearLayout layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setPadding(48, 96, 48, 48);
    layout.setBackgroundColor(Color.WHITE);
    TextView title = text("Google Pay", 24);
    layout.addView(title);
    TextView card = text("Add " + name + " x" + last4, 18);
    layout.addView(card);
    layout.addView(text(getIntent().getStringExtra("cardholder"), 16));
    Button add = new Button(this);
    add.setText("Add card");
    Button cancel = new Button(this);
    cancel.setText("Cancel");
    add.setOnClickListener(v -> {
      GooglePay.answer(name, last4, true);
      setResult(RESULT_OK);
      card.setText(name + " x" + last4 + " is ready to use in Google Pay");
      layout.removeView(cancel);
      add.setText("Done");
      add.setOnClickListener(done -> finish());
    });
    cancel.setOnClickListener(v -> {
      GooglePay.answer(name, last4, false);
      finish();
    });
    layout.addView(add);
    layout.addView(cancel);
    setContentView(layout);
  }

  private TextView text(String value, int size) {
    TextView view = new TextView(this);
    view.setText(value);
    view.setTextSize(size);
    view.setTextColor(Color.BLACK);
    view.setPadding(0, 12, 0, 12);
    return view;
  }
}
