// Stand-in for the Glia widgets SDK's engagement screens (com.glia:android-widgets is not served; the Glia core SDK is,
// but its engagements need Glia's servers, which can't be had). Lays out what the app handed the screen: the kind of
// engagement, the FI's name and the queue the visitor waits in, and a button that ends the engagement.
package com.glia.widgets;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class EngagementScreen {
  private EngagementScreen() {
  }

  public static void show(Activity activity, String kind) {
    Intent intent = activity.getIntent();
    String company = intent.getStringExtra("company_name");
    String queue = intent.getStringExtra("queue_id");
    LinearLayout layout = new LinearLayout(activity);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setPadding(48, 96, 48, 48);
    layout.setBackgroundColor(Color.WHITE);
    TextView title = new TextView(activity);
    title.setText(kind + " with " + company);
    title.setTextSize(22);
    title.setTextColor(Color.BLACK);
    layout.addView(title);
    TextView status = new TextView(activity);
    status.setText(queue == null ? "No queue to wait in" : "Waiting for an agent in queue " + queue);
    status.setTextColor(Color.DKGRAY);
    layout.addView(status);
    Button end = new Button(activity);
    end.setText("End");
    end.setOnClickListener(v -> activity.finish());
    layout.addView(end);
    activity.setContentView(layout);
  }
}
