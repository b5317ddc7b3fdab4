package com.banking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class, sdk = 34)
public class HostProbe {
    public static boolean serviceRan;
    public static class A extends Activity {
        @Override protected void onCreate(Bundle b) { super.onCreate(b); setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light); TextView t = new TextView(this); t.setText("Hello A"); setContentView(t);
            Toast.makeText(this, "Version x", Toast.LENGTH_SHORT).show();
            startService(new Intent(this, S.class));
            new Handler(Looper.getMainLooper()).postDelayed(() -> { startActivity(new Intent(this, B.class)); finish(); }, 3000); }
    }
    public static class B extends Activity {
        @Override protected void onCreate(Bundle b) { super.onCreate(b); TextView t = new TextView(this); t.setText("Hello B"); t.setHint("x"); setContentView(t); }
    }
    public static class S extends Service {
        @Override public IBinder onBind(Intent i) { return null; }
        @Override public int onStartCommand(Intent i, int f, int id) { serviceRan = true; stopSelf(); return START_NOT_STICKY; }
    }
    @Test public void t() throws Exception {
        AppHost host = new AppHost();
        ComponentName a = new ComponentName(host.app, A.class);
        shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(a);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN); f.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(a, f);
        shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(new ComponentName(host.app, B.class));
        shadowOf(host.app.getPackageManager()).addServiceIfNotPresent(new ComponentName(host.app, S.class));
        Activity first = host.launch();
        System.out.println("PROBE first=" + first.getClass().getSimpleName() + " texts=" + host.visibleTexts(first));
        AppHost.screenshot(first, new File("target/probe/1.png"));
        Activity next = host.runUntilNextScreen(10000);
        System.out.println("PROBE next=" + (next == null ? null : next.getClass().getSimpleName()) + " texts=" + (next == null ? null : host.visibleTexts(next)) + " service=" + serviceRan + " firstFinishing=" + first.isFinishing());
    }
}
