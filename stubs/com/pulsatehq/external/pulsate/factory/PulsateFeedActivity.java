// Stand-in for the Pulsate in-app marketing SDK's feed screen (see PulsateFactory): the signed-in user's messages,
// newest first, the unread ones marked New; tapping one shows its text and reads it.
package com.pulsatehq.external.pulsate.factory;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class PulsateFeedActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LinearLayout layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setPadding(48, 96, 48, 48);
    layout.setBackgroundColor(Color.WHITE);
    layout.addView(text("Your messages", 24, Typeface.BOLD));
    PulsateFactory.LocalManager manager = PulsateFactory.manager();
    if (manager.messages.isEmpty()) {
      layout.addView(text("No messages yet", 16, Typeface.NORMAL));
    }
    for (PulsateFactory.Message message : manager.messages) {
      TextView title = text(message.read ? message.title : "New: " + message.title, 18,
          message.read ? Typeface.NORMAL : Typeface.BOLD);
      TextView body = text(message.text, 16, Typeface.NORMAL);
      body.setVisibility(TextView.GONE);
      title.setOnClickListener(v -> {
        manager.read(message);
        title.setText(message.title);
        title.setTypeface(null, Typeface.NORMAL);
        body.setVisibility(TextView.VISIBLE);
      });
      layout.addView(title);
      layout.addView(body);
    }
    ScrollView scroll = new ScrollView(this);
    scroll.addView(layout);
    setContentView(scroll);
  }

  private TextView text(String value, int size, int style) {
    TextView view = new TextView(this);
    view.setText(value);
    view.setTextSize(size);
    view.setTypeface(null, style);
    view.setTextColor(Color.BLACK);
    view.setPadding(0, 16, 0, 16);
    return view;
  }
}
