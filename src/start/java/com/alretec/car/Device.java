package com.alretec.car;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alretec.car.util.SpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the Android system does around the app under Robolectric: it starts the activities that the
 * app asks for, runs the main looper while the app's requests come back over the network, and reads
 * what the screen shows.
 */
public final class Device {
    /**
     * Real time waitUntil allows before it fails.
     */
    private static final long TIMEOUT_MS = 20000;

    private Device() {
    }

    /**
     * Clears what an app run before left in static caches, as on a fresh install: utilcode's cached
     * preferences and FileProvider's roots, which point into the folders of the run before.
     */
    public static void freshInstall() {
        // Utilcode keeps preferences in a static cache. Clearing it means no flag carries over
        // from a test before, such as the update check.
        SpUtils.clearAllSp();
        try {
            // FileProvider caches its roots per authority in this static map. Left in place, they
            // would point into the folders of the run before.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static <T extends Activity> T start(Class<T> type) {
        return start(new Intent(app(), type));
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            // The intent must name its activity class explicitly, or getComponent returns null.
            // setup() takes the activity through create, start and resume.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the activities that the app asked for since the last call, in the order asked, and
     * returns the last one, which shows; null when none was asked for.
     */
    public static Activity startNext() {
        List<Intent> intents = new ArrayList<>();
        // getNextStartedActivity hands out the newest start first. Inserting at the front restores
        // the order the starts were asked in.
        for (Intent intent = shadowOf(app()).getNextStartedActivity(); intent != null; intent = shadowOf(app()).getNextStartedActivity()) {
            intents.add(0, intent);
        }
        Activity shown = null;
        for (Intent intent : intents) {
            shown = start(intent);
        }
        return shown;
    }

    /**
     * Runs the main looper until the condition holds.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        // idle() runs what is due without moving the clock on. The sleep gives background threads
        // time to post their answers.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // Fails the test instead of hanging when the condition never holds.
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The texts on the activity's window and on the dialogs that show, in order.
     */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (TextView view : shownTextViews(activity)) {
            // Empty texts are skipped.
            if (view.getText().length() > 0) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    /**
     * Taps the shown view whose text is the given one; false when none shows it.
     */
    public static boolean tap(Activity activity, String text) {
        for (TextView view : shownTextViews(activity)) {
            // contentEquals compares the text regardless of its CharSequence type. The first match
            // wins, in the order of the activity window, then the dialogs.
            if (text.contentEquals(view.getText())) {
                view.performClick();
                // Runs what the click posted, so the app has reacted before the caller looks
                // again.
                shadowOf(Looper.getMainLooper()).idle();
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the action and returns the status that the app ended the process with, which the
     * process survives here; null when it didn't end it.
     */
    public static Integer exitStatus(Runnable action) {
        // Carries the exit status out of System.exit as an exception. It extends SecurityException
        // because that is what checkExit throws.
        class Exit extends SecurityException {
            final int status;

            Exit(int status) {
                this.status = status;
            }
        }
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }

            @Override
            public void checkPermission(Permission permission) {
            }
        });
        try {
            action.run();
            return null;
        } catch (Exit exit) {
            return exit.status;
        } finally {
            // Always reset, so later tests exit and run normally.
            System.setSecurityManager(null);
        }
    }

    /**
     * The text of the latest toast, or null.
     */
    public static String toast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        View view = ShadowToast.getLatestToast().getView();
        // A toast with its own view shows its text in android.R.id.message. Otherwise the text is
        // the one set on the toast.
        TextView message = view == null ? null : view.findViewById(android.R.id.message);
        return message != null ? message.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    private static List<View> roots(Activity activity) {
        List<View> roots = new ArrayList<>();
        roots.add(activity.getWindow().getDecorView());
        // Only dialogs still showing count; dismissed dialogs stay in Robolectric's list.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        return roots;
    }

    /**
     * The text views shown on the activity's window and on the dialogs that show, in order.
     */
    private static List<TextView> shownTextViews(Activity activity) {
        List<TextView> views = new ArrayList<>();
        for (View root : roots(activity)) {
            collect(root, views);
        }
        return views;
    }

    private static void collect(View view, List<TextView> views) {
        // A hidden view hides its whole subtree, so none of it is collected.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            views.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }
}
