/*
 * Implements MgSspSdkCallback for the example jobs. A fragment or view the SDK hands over is kept
 * in one of two fields, attached to the activity's container and started; back() and close() later
 * act on whichever field is set. Login requests go to Host.login. The static helpers act as the
 * user on a RecyclerView found under a root: they print cards, inject touch sequences, tap
 * players, spot the SDK's error panel by its tv_msg view and read the playing video from the
 * StandIn request log.
 */
package com.cyvenor.ssp.start;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvenor.ssp.MgSspLoginStatusReceiver;
import com.cyvenor.ssp.R;
import com.cyvenor.ssp.SspViewInterface;
import com.cyvenor.ssp.callback.MgSspSdkCallback;
import com.cyvenor.ssp.fragment.SspFragment;

import java.util.List;

import standin.Catalog;
import standin.StandIn;

/**
 * The example host around a list of the SDK: puts the fragment or view it is handed into its
 * container and starts it, answers login with its test account; and what its user sees and does
 * on a list (cards, drags, finger taps).
 */
public final class ListHost implements MgSspSdkCallback {

    private final Host host;
    /**
     * Set by onStarted(SspFragment) and cleared by close(); back() and close() check this field
     * before view.
     */
    public SspFragment fragment;
    public SspViewInterface view;

    public ListHost(Host host) {
        this.host = host;
    }

    @Override
    public void onStarted(SspFragment fragment) {
        Screen.say("onStarted: a fragment (" + fragment.getClass().getSimpleName() + "), the host adds and starts it");
        this.fragment = fragment;
        // commitNow attaches the fragment synchronously, so its view exists before start(true)
        // runs and before a caller looks up its list.
        host.activity.getSupportFragmentManager().beginTransaction()
                .add(host.activity.container.getId(), fragment).commitNow();
        fragment.start(true);
    }

    @Override
    public void onStarted(SspViewInterface view) {
        Screen.say("onStarted: a view (" + view.getClass().getSimpleName() + "), the host adds and starts it");
        this.view = view;
        // -1, -1 is MATCH_PARENT in both directions, so the view fills the container.
        host.activity.container.addView((View) view, new ViewGroup.LayoutParams(-1, -1));
        view.start();
    }

    @Override
    public void gotoLogin(MgSspLoginStatusReceiver receiver) {
        Host.login(receiver);
    }

    @Override
    public void onFail(int code, String msg) {
        Screen.say("onFail(" + code + ", \"" + msg + "\")");
    }

    /** Back as the host routes it: true when the list used it. */
    public boolean back() {
        return fragment != null ? fragment.onClickBack() : view.onBackPress();
    }

    /** Removes the list: the fragment's own teardown, or the view's destroy. */
    public void close() {
        // the host closes in an event of its own, after what the last one posted
        Screen.idle(100);
        // The fragment is checked before the view, and both fields are nulled afterwards, so a
        // second close() only idles.
        if (fragment != null) {
            host.activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        } else if (view != null) {
            view.destroy();
            host.activity.container.removeView((View) view);
        }
        fragment = null;
        view = null;
        Screen.idle(200);
    }

    // ---- what the user sees and does

    public static RecyclerView list(View root) {
        // Depth-first in child index order, stopping at the first RecyclerView found; null when
        // the tree holds none.
        if (root instanceof RecyclerView) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The cards on screen, one line each: adapter position and texts. */
    public static void cards(String title, RecyclerView list) {
        // The count is the adapter's total, while the loop prints only the children laid out now,
        // which can be fewer.
        Screen.say(title + " (" + list.getAdapter().getItemCount() + " items loaded):");
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            Screen.say("  #" + list.getChildAdapterPosition(card) + " " + Screen.texts(card));
        }
        Screen.toasts();
        Screen.started();
    }

    /** A finger drag up the list by dy pixels, then the list settles. */
    public static void drag(RecyclerView list, int dy) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // Starts at 80% of the height and moves up. On a 1000 px list with dy 300 it goes from y
        // 800 to y 500 in ten 30 px MOVEs 30 ms apart, then UP at 900 ms.
        float y = list.getHeight() * 0.8f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x, y - dy * i / 10f, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, x, y - dy, 0));
        Screen.play(1000);
    }

    /** A finger tap at the middle of the view; a tap on a video waits out the double-tap time. */
    public static void tap(View view) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // 400 ms of looper time outlasts Android's standard 300 ms double-tap timeout before the
        // caller goes on.
        Screen.play(400);
    }

    /**
     * Lets the list play for the given seconds, printing the card on top and what plays each time
     * either changes.
     */
    public static void watch(RecyclerView list, int seconds) {
        // Starting from an empty string makes the first sample always print; after that, a line
        // prints only when the top card or the playing video changes.
        String last = "";
        // Runs from 0 to seconds inclusive, so watch(rv, 40) takes 41 samples over 41 s of looper
        // time.
        for (int t = 0; t <= seconds; t++) {
            View top = list.getChildAt(0);
            String now = (top == null ? "no card" : "card #" + list.getChildAdapterPosition(top)) + ", playing " + playing();
            if (!now.equals(last)) {
                Screen.say(t + " s: " + now + " " + (top == null ? "" : Screen.texts(top)));
                last = now;
            }
            Screen.play(1000);
        }
    }

    /** The player's controls in the view: tapped up when hidden, then printed. */
    public static void controls(View player) {
        if (Screen.find(player, "Full screen") == null && Screen.find(player, "Exit full screen") == null) {
            Screen.say("tap the video");
            tap(player);
        }
        Screen.say("controls: " + Screen.texts(player));
    }

    /** A tap on the video of the card at the position, scrolled on screen first; the card. */
    public static View tapVideo(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        Screen.play(300);
        // Requires the card to be laid out after 300 ms of play, since findViewByPosition returns
        // null otherwise.
        View card = rv.getLayoutManager().findViewByPosition(position);
        Screen.say("tap the video of card #" + position);
        card.findViewById(R.id.player_container).performClick();
        return card;
    }

    /** The SDK's error panel shown under root (a card, a page), or null. */
    public static View errorPanel(View root) {
        View msg = root.findViewById(R.id.tv_msg);
        // The panel is taken to be tv_msg's grandparent, so this depends on that nesting; an
        // absent or hidden tv_msg means no panel.
        return msg != null && msg.isShown() ? (View) msg.getParent().getParent() : null;
    }

    /** The message of the SDK's error panel under root once it shows, within 5 s of play; or null. */
    public static String errorMessage(final View root) {
        // The wait's result is ignored; errorPanel is checked again, so a panel that never showed
        // yields null.
        Screen.waitFor(5000, new Screen.Condition() {
            @Override
            public boolean holds() {
                return errorPanel(root) != null;
            }
        });
        View panel = errorPanel(root);
        return panel == null ? null : String.valueOf(((TextView) panel.findViewById(R.id.tv_msg)).getText());
    }

    /** The video the player streams now, from the stand-in's log: "id title", or "-". */
    public static String playing() {
        List<StandIn.Request> streams = StandIn.get().received("/stream/play.m3u8");
        if (streams.isEmpty()) {
            return "-";
        }
        // Only the last /stream/play.m3u8 request counts; its id is looked up in the catalog, and
        // an id the catalog lacks gives "?".
        Catalog.Video v = StandIn.get().catalog.video(streams.get(streams.size() - 1).param("id"));
        return v == null ? "?" : v.id + " " + v.title;
    }
}
