/*
 * Static helpers that act as the user's eyes, hands and clock, printing to stdout with a "[host]"
 * prefix. idle lets real time pass while draining the main looper, and play advances the looper
 * clock in 200 ms steps with a short idle after each. waitFor alternates the two until a condition
 * holds or a real-time limit passes. Text reads and finds skip anything not VISIBLE, and toasts()
 * and started() consume only what appeared since their last call, so each item prints once.
 */
package com.cyvenor.ssp.start;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * What a user of the example host sees and does: prints the screen's texts, started activities,
 * toasts and notifications (the stand-in server prints what it receives); taps; time passing;
 * the phone's network.
 */
public final class Screen {

    /**
     * How many toasts have already been printed; shownToasts skips that many from Robolectric's
     * list.
     */
    private static int toastsShown;

    private Screen() {
    }

    public static void say(String line) {
        System.out.println("[host] " + line);
    }

    /** Lets the main looper and the workers run for the given time. */
    public static void idle(long ms) {
        // A real-time loop that drains the main looper every 20 ms, so work posted from worker
        // threads gets run, with one last drain after the deadline. An interrupt ends it early
        // without that drain.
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
        // Works in 200 ms steps: play(1000) runs five, giving 1000 ms of looper time plus at least
        // 100 ms of real time. A value from 1 to 199 still runs one full step, and 0 runs none.
        for (long t = 0; t < ms; t += 200) {
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            idle(20);
        }
    }

    /**
     * Lets time pass (the main looper's clock, the workers and the network) until the condition
     * holds, at most the given real time; whether it holds. The clock runs ahead of real time,
     * so that playing videos take less of it.
     */
    public static boolean waitFor(long ms, Condition condition) {
        long end = System.currentTimeMillis() + ms;
        // The condition is checked before any time passes, so one that already holds returns at
        // once. Each miss adds 200 ms of looper clock and at least 30 ms of real time, and only
        // real time counts toward the limit.
        while (!condition.holds()) {
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            play(200);
            idle(30);
        }
        return true;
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
        // An INVISIBLE or GONE view is skipped together with all its children; the ancestors above
        // root are not checked.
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

    /** The toasts shown since toasts() was last called, not yet printed. */
    public static List<Toast> shownToasts() {
        List<Toast> shown = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // If the recorded count exceeds the list size, min makes the sublist empty rather than out
        // of range.
        return shown.subList(Math.min(toastsShown, shown.size()), shown.size());
    }

    /** Prints the toasts shown since the last call and returns their texts. */
    public static List<String> toasts() {
        List<String> list = new ArrayList<>();
        for (Toast toast : shownToasts()) {
            // the SDK's toasts are custom views: their texts, else the plain toast's text
            String text = toast.getView() != null ? String.join(" ", texts(toast.getView()))
                    : ReflectionHelpers.<String>getField(Shadow.extract(toast), "text");
            say("toast: " + text);
            list.add(text);
        }
        // each test has a new Application with no toasts yet
        toastsShown = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
        return list;
    }

    /** Activities started since the last call. */
    public static List<Intent> started() {
        List<Intent> list = new ArrayList<>();
        Intent intent;
        // getNextStartedActivity removes each intent as it returns it, so the loop drains the
        // queue and a later call sees only newer starts.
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
        // Prints every posted notification on each call; unlike toasts, nothing records which ones
        // were already printed.
        for (Notification n : Shadows.shadowOf(nm).getAllNotifications()) {
            say("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }

    /** The first visible view under root showing the text, or null. */
    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the whole text, so "Play" does not match "Play again"; the search
        // goes depth-first in child order.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tap on the text: the first clickable view holding it gets the click; false when none. */
    public static boolean press(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            say("(no \"" + text + "\" on screen)");
            return false;
        }
        say("tap \"" + text + "\"");
        // Climbs from the text view to the first clickable ancestor, as for a label inside a
        // button; if none is clickable, the topmost View gets the click.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // 300 ms of looper time lets the click's effects run before the caller looks at the
        // screen.
        play(300);
        return true;
    }

    /** The phone on Wi-Fi or offline, and the change broadcast. */
    public static void network(boolean connected) {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, connected,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // Robolectric's networks have no type name
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        Context app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        // The broadcast follows setActiveNetworkInfo, so receivers that ask ConnectivityManager
        // see the new state; idle(100) then delivers it on the main looper.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
    }
}
