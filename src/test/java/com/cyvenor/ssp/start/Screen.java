package com.cyvenor.ssp.start;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Prints what a user of the example host would see: the screen's texts, started activities,
 * toasts and notifications; the stand-in server prints what it receives.
 */
public final class Screen {

    private static int toastsShown;

    private Screen() {
    }

    public static void say(String line) {
        System.out.println("[host] " + line);
    }

    /** Lets the main looper and the workers run for the given time. */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
        ShadowLooper.idleMainLooper();
    }

    /** Advances the main looper's clock, as playing time passes on the screen. */
    public static void play(long ms) {
        for (long t = 0; t < ms; t += 200) {
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            idle(20);
        }
    }

    /** Waits until the condition holds, running the main looper meanwhile. */
    public static boolean waitFor(long ms, Condition condition) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (condition.holds()) {
                return true;
            }
            idle(30);
        }
        return condition.holds();
    }

    public interface Condition {
        boolean holds();
    }

    /** The visible texts of the activity's window, in drawing order. */
    public static void show(String title, Activity activity) {
        say(title + ": " + texts(activity.getWindow().getDecorView()));
        toasts();
        started();
    }

    /** The visible texts under the view, in drawing order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Toasts shown since the last call. */
    public static void toasts() {
        List<android.widget.Toast> shown = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (int i = toastsShown; i < shown.size(); i++) {
            // the SDK's toasts are custom views: their texts, else the plain toast's text
            List<String> texts = new ArrayList<>();
            if (shown.get(i).getView() != null) {
                collect(shown.get(i).getView(), texts);
            }
            say("toast: " + (texts.isEmpty() ? ShadowToast.getTextOfLatestToast() : String.join(" ", texts)));
        }
        toastsShown = shown.size();
    }

    /** Activities started since the last call. */
    public static List<Intent> started() {
        List<Intent> list = new ArrayList<>();
        Intent intent;
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            say("activity started: " + intent.getComponent() + " " + intent.getAction() + " "
                    + (intent.getData() != null ? intent.getData() + " " : "") + intent.getExtras());
            list.add(intent);
        }
        return list;
    }

    public static void notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : Shadows.shadowOf(nm).getAllNotifications()) {
            say("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }

}
