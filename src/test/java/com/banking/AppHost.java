package com.banking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import bankserver.BankServer;
import bankserver.LoginRoutes;

import accounts.notifications.PreferencesHelper;
import app.session.AppSession;

import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.model.datacontainer.ClientCredentialSuccessDC;
import com.banking.bankinglibrary.navigation.NavigationManager;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the Android host for the app under Robolectric: starts the launcher activity the way the
 * launcher does, runs the services the app starts, opens the activities it starts and lets time
 * pass on the main thread. As a test's rule, the bank's server stand-in runs on the default port
 * meanwhile.
 */
public final class AppHost extends ExternalResource {

    static {
        // XML read with SAX as on Android: element local names (see AndroidSaxParsers).
        System.setProperty("javax.xml.parsers.SAXParserFactory", AndroidSaxParsers.class.getName());
    }

    public final Application app = RuntimeEnvironment.getApplication();
    public final List<ServiceController<? extends Service>> services = new ArrayList<>();
    /** Every service intent the app started, in order. */
    public final List<Intent> serviceIntents = new ArrayList<>();
    public ActivityController<? extends Activity> current;
    public BankServer server;
    private int startId;
    private int toastsSeen;

    /** Starts the bank's server stand-in on the port the app's base URLs name. */
    public void startServer() throws Exception {
        server = BankServer.start(BankServer.DEFAULT_PORT);
    }

    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * For a test class run with @LazyApplication(LazyLoad.ON): as on a device, the bank's server runs
     * and the device has its id before the app's process starts, so the app's start reaches the server.
     */
    public static AppHost startedOnDevice() {
        BankServer server = BankServer.start(BankServer.DEFAULT_PORT);
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, DEVICE_ID);
        AppHost host = new AppHost();
        host.server = server;
        return host;
    }

    /** The device's id (Settings.Secure.ANDROID_ID), which the JVM host does not give. */
    private static final String DEVICE_ID = "a1b2c3d4e5f60718";

    @Override
    protected void before() throws Exception {
        // As on Android, where each test's app is a new process: no MFA success is left from an earlier
        // test's login in the static AppSession (the poll screen's onResume replayed it, logging in twice).
        AppSession.getInstance().removeDataContainer(ClientCredentialSuccessDC.class.getName());
        // Nor logged in with an earlier test's navigation, which the static manager keeps until logout
        // (the next login's first screens read the tab bar from the earlier user configuration).
        // setLoggedIn also stores the status, which a new install's preferences don't hold (the splash would
        // take them for an upgrade's).
        if (AppSession.getInstance().isLoggedIn()) {
            AppSession.getInstance().setLoggedIn(false);
            PreferencesHelper.remove("LOGIN_STATUS");
            NavigationManager.INSTANCE.clearCaches();
        }
        if (server == null) {
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
            startServer();
        }
    }

    @Override
    protected void after() {
        stop();
    }

    /** The launcher's intent for this package (MAIN/LAUNCHER), started as a new task. */
    public Activity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(intent);
    }

    @SuppressWarnings("unchecked")
    public Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (current != null && current.get().getClass() == type && !current.get().isFinishing()
                && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            // As Android does: a single-top start of the screen on top goes to it (onNewIntent), unless
            // that screen is finishing.
            return current.pause().newIntent(intent).resume().postResume().get();
        }
        // As Android does: the next screen is created before the finishing one is destroyed.
        ActivityController<? extends Activity> previous = current;
        current = Robolectric.buildActivity(type, intent).setup();
        if (previous != null && previous.get().isFinishing()) {
            previous.pause().stop().destroy();
        }
        return current.get();
    }

    /**
     * Lets up to maxMillis of main-thread time pass (background threads run meanwhile), running
     * the services the app starts. Returns the next activity the app opens, or null.
     */
    public Activity runUntilNextScreen(long maxMillis) throws Exception {
        Intent next = nextScreenIntent(maxMillis);
        return next == null ? null : open(next);
    }

    /** Like runUntilNextScreen, but hands back the intent the app started instead of opening it. */
    public Intent nextScreenIntent(long maxMillis) throws Exception {
        for (long waited = 0; waited < maxMillis; waited += 100) {
            runStartedServices();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                // The system's permission prompt over the screen: she dismisses it, nothing is
                // granted (a test that needs a permission grants it beforehand).
                shadowOf(current.get()).receiveResult(next, Activity.RESULT_CANCELED, null);
            } else if (next != null) {
                return next;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Real time for the request threads (Volley, the server) between steps of main-thread time.
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * As Android does: a stopped service is destroyed, and a start goes to the running service of
     * its class (onStartCommand on the same instance); only a service that isn't running is created.
     */
    @SuppressWarnings("unchecked")
    private void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> running = running(intent);
            if (running != null) {
                running.destroy();
                services.remove(running);
            }
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            serviceIntents.add(intent);
            ServiceController<? extends Service> running = running(intent);
            if (running == null) {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                services.add(running = Robolectric.buildService(type, intent).create());
            }
            running.withIntent(intent).startCommand(0, ++startId);
        }
        running(null);
    }

    /** The running service the intent names (or null); the services that stopped themselves are destroyed. */
    private ServiceController<? extends Service> running(Intent intent) {
        ServiceController<? extends Service> found = null;
        for (ServiceController<? extends Service> service : new ArrayList<>(services)) {
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                services.remove(service);
            } else if (intent != null && service.get().getClass().getName().equals(intent.getComponent().getClassName())) {
                found = service;
            }
        }
        return found;
    }

    /**
     * The texts a user sees on the screen, top to bottom, those of a dialog shown over it, and the
     * toast shown since the last call.
     */
    public List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            List<String> dialogTexts = new ArrayList<>();
            collect(dialog.getWindow().getDecorView(), dialogTexts);
            dialogTexts.forEach(text -> texts.add("(dialog) " + text));
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            texts.add("(toast) " + ShadowToast.getTextOfLatestToast());
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                texts.add(shown.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * What a user does on a screen of the way in: on login she enters user and password and
     * presses the login button, picks "text me" for the second factor, and says "not now" to a
     * post-login prompt. False when the screen is none of these.
     */
    public boolean act(Activity screen, String user, String password) {
        String name = screen.getClass().getSimpleName();
        if (name.equals("LoginActivity")) {
            ((EditText) view(screen, "Edt_UserId")).setText(user);
            ((EditText) view(screen, "Edt_Password")).setText(password);
            view(screen, "Btn_Login").performClick();
        } else if (name.equals("PostLoginConditionsActivity")) {
            view(screen, "post_login_prompt_skip").performClick();
        } else if (name.equals("MFAConfirmIdActivity")) {
            view(screen, "btn_text_me").performClick();
        } else {
            return name.equals("SplashActivity") || name.equals("MFAPollStatusActivity");
        }
        return true;
    }

    /** When the app asked for the text to the user's phone, she approves it there. */
    public boolean answerPhone(Intent next) {
        String number = next.getStringExtra("phoneNumber");
        return next.getComponent().getClassName().endsWith("MFAPollStatusActivity") && number != null
                && LoginRoutes.phoneReply(server, number, "YES");
    }

    /**
     * From the launcher through login (second factor on her phone, post-login prompts) to the
     * first screen that is not on the way in: home, for a user who has one. Null when the app stops
     * on the way.
     */
    public Activity logIn(String user, String password) throws Exception {
        return logIn(launch(), user, password);
    }

    /** The same from a screen of the way in already shown, e.g. the login screen after a logout. */
    public Activity logIn(Activity screen, String user, String password) throws Exception {
        while (screen != null && act(screen, user, password)) {
            Intent next = nextScreenIntent(15000);
            if (next == null) {
                return null;
            }
            answerPhone(next);
            screen = open(next);
        }
        return screen;
    }

    /** The view with the given id name on the screen; fails when it shows none. */
    public static View view(Activity screen, String idName) {
        View v = screen.findViewById(screen.getResources().getIdentifier(idName, "id", screen.getPackageName()));
        if (v == null) {
            throw new IllegalStateException(screen.getClass().getSimpleName() + " shows no " + idName);
        }
        return v;
    }

    /** The view under root showing exactly this text, or null. */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the clickable view under root that holds the text (or, as an icon, is described by it). */
    public static boolean tap(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())
                || root.isClickable() && text.contentEquals(String.valueOf(root.getContentDescription()))) {
            for (View at = root; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
                if (at.isClickable()) {
                    return at.performClick();
                }
            }
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (tap(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** From home, the More tab's landing page, then the row with the given label: the screen it opens. */
    public Activity openFromMore(Activity home, String label) throws Exception {
        NavigationManager.INSTANCE.navigateToItem((IFSActivityController) home, NavigationManager.INSTANCE.getItemById("more"));
        Activity more = open(nextScreenIntent(3000));
        shadowOf(Looper.getMainLooper()).idle();
        if (!tap(more.getWindow().getDecorView(), label)) {
            throw new IllegalStateException("More shows no " + label);
        }
        return open(nextScreenIntent(3000));
    }

    /** The activity a dialog's context stands for (its themed wrappers unwrapped), or null. */
    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The dialogs still showing, over whichever screen showed them. */
    public static List<Dialog> dialogsShowing() {
        List<Dialog> showing = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && !showing.contains(dialog)) {
                showing.add(dialog);
            }
        }
        return showing;
    }

    /** Draws the activity's window as it is shown, with the dialogs showing over it, into a PNG file. */
    public static File screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // As the phone's screen shows them: each dialog of this screen over it, on its dimmed ground, centred.
        for (Dialog dialog : dialogsShowing()) {
            if (activityOf(dialog.getContext()) != activity) {
                continue;
            }
            View window = dialog.getWindow().getDecorView();
            if (window.getWidth() == 0) {
                window.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
                window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            }
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb(Math.round(params.dimAmount * 255), 0, 0, 0));
            }
            canvas.save();
            canvas.translate((width - window.getWidth()) / 2f, (height - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
