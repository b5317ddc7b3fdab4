package com.banking.bankinglibrary.controller;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.Stack;

import app.session.AppSession;

/**
 * Base of the app's fragments. Keeps the stack of live fragments (cleared when the session
 * ends), builds the intents that restart the app or open the login screen, and gives subclasses
 * findView and the inject hook (Hilt fragments inject their fields there).
 */
public abstract class BaseFragment extends Fragment {

    /** The app's fragments that are created and not yet destroyed, most recent on top. */
    public static final Stack<BaseFragment> fragmentStack = new Stack<>();

    static final String LOGIN_ACTIVITY = "com.banking.bankinglibrary.activities.LoginActivity";

    /** The intent that starts the app from its launcher screen. */
    public static Intent getLaunchIntent(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(context.getPackageName());
        }
        return intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /** A new start of the app, as from the launcher. */
    public static Intent newIntent(Context context) {
        return getLaunchIntent(context);
    }

    /** The login screen, where a user without a session lands. */
    public static Intent getLogIntent(Context context) {
        return new Intent().setClassName(context, LOGIN_ACTIVITY);
    }

    /** The home screen of a user without a session: the login screen. */
    public static Intent createHomeIntent(Context context) {
        return getLogIntent(context);
    }

    public static boolean isSessionActive() {
        return AppSession.getInstance().isLoggedIn();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentStack.push(this);
    }

    @Override
    public void onDestroy() {
        fragmentStack.remove(this);
        super.onDestroy();
    }

    /** Field injection hook; fragments built by the injector override it. */
    public void inject() {
    }

    /** This fragment's layout, set by onCreateView when it inflates it. */
    public View rootView;

    /**
     * The view with the given id in this fragment's layout (rootView, else the fragment's view),
     * or null. Every findView variant looks up through here, so a fragment can widen the search.
     */
    public View findViewByIdOrFallback(int id) {
        View root = rootView != null ? rootView : getView();
        return root != null ? root.findViewById(id) : null;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewByIdOrFallback(id);
    }

    public <T extends View> T findViewById(int id) {
        return findView(id);
    }

    public View findViewInRoot(int id) {
        return findViewByIdOrFallback(id);
    }

    public View findViewInLayout(int id) {
        return findViewByIdOrFallback(id);
    }

    /** Dialog of the given id that the host asks this fragment for; none by default. */
    public Dialog onCreateDialog(int id) {
        return null;
    }
}
