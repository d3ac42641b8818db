/*
 * Drives the SDK's web flows as a user would, on the Host's activity: the VIP page and its login,
 * account updates, the user-token check, jumps to the full app and the common web page. Each step
 * triggers something through MgSspSdk and lets the main looper run with Screen.idle. It then takes
 * the activity the SDK started from Screen.started, builds it with Robolectric and plays its
 * WebView through WebPage, calling the page's bridge as the page's scripts would. The jump step
 * changes the shadow package manager and the server config, and undoes both before the common page
 * runs.
 */
package com.cyvenor.ssp.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.cyvenor.ssp.MgSspLoginStatusReceiver;
import com.cyvenor.ssp.MgSspSdk;
import com.cyvenor.ssp.MgtvJumpDataCallback;
import com.cyvenor.ssp.R;
import com.cyvenor.ssp.activity.SspCommonWebActivity;
import com.cyvenor.ssp.activity.SspVipWebActivity;
import com.cyvenor.ssp.auth.SspConfigStore;
import com.cyvenor.ssp.authbase.AccountInfo;
import com.cyvenor.ssp.authbase.MgSspAccountCallback;
import com.cyvenor.ssp.authbase.UserTokenLoader;
import com.rallerel.imgo.util2.AppInfo;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import standin.StandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The VIP page and its login through the host, the account update, the user-token check, the jump
 * to the full app (deep link, download page, app store) and the common web page.
 */
class WebJob implements StartLauncher.Job {

    /** The full app as another app installed on the phone, taking the imgotv links. */
    static final ComponentName FULL_APP = new ComponentName("com.example.videoapp", "com.example.videoapp.PlayerActivity");

    @Override
    public void run(Host host) throws Exception {
        // Init runs again here unless the stored auth status is 0, so the steps below always start
        // from an SDK that has been through init.
        if (SspConfigStore.getInstance().getAuthStatus() != 0) {
            host.init(Host.MID, Host.C_TOKEN);
        }
        vipPage(host);
        account();
        userToken(host);
        jump(host);
        commonPage();
    }

    private void vipPage(Host host) {
        // Clears any account first, so the VIP page opens with no account and the login below
        // starts from none.
        MgSspSdk.get().updateAccountInfo(null);
        AccountInfo account = new AccountInfo();
        // The VIP URL carries the host's mid as its channel parameter.
        account.setVipurl(AccountInfo.defaultVipUrl + "&channel=" + Host.MID);
        Screen.say("MgSspSdk.startAccountBiz(vipurl=" + account.getVipurl() + ")");
        MgSspSdk.get().startAccountBiz(host.activity, account, new MgSspAccountCallback() {
            @Override
            public void onResult(int result, String immkey) {
                Screen.say("account callback: onResult(" + result + ", \"" + immkey + "\")");
            }

            @Override
            public void gotoLogin(MgSspLoginStatusReceiver receiver) {
                Screen.say("account callback: gotoLogin");
                Host.login(receiver);
            }
        });
        // Gives the main looper 800 ms for the SDK to start its activity. open then builds that
        // activity from the first intent Screen.started returns.
        Screen.idle(800);
        ActivityController<SspVipWebActivity> vip = open(SspVipWebActivity.class, Screen.started());
        // load fetches the URL the activity gave its WebView and plays the page events to the
        // view's clients. bridge() only returns an object once the activity has registered its JS
        // interface.
        WebPage page = new WebPage((WebView) vip.get().findViewById(R.id.vip_web)).load();
        Screen.show("VIP page", vip.get());
        Screen.say("page asks getActiveState() -> " + page.bridge().getActiveState());

        Screen.say("user taps \"Log in\"");
        // Makes the page script's login call. The SDK asks the host through gotoLogin, and
        // lastScript shows the event the SDK sent back to the page.
        page.bridge().requestLogin("vip");
        Screen.say("page receives: " + page.lastScript());
        Screen.say("SDK account now: openId=" + AppInfo.getOpenId() + ", token=" + AppInfo.getToken());

        Screen.say("user switches to another app and back");
        // The last script and getActiveState are printed between pause and resume to show what the
        // page is told on each change.
        vip.pause();
        Screen.say("page receives: " + page.lastScript() + "; getActiveState() -> " + page.bridge().getActiveState());
        vip.resume();
        Screen.say("page receives: " + page.lastScript());

        Screen.say("page reports an error");
        page.bridge().onError("payment failed (code 17)");
        // Lets any toast posted by onError appear before Screen.toasts prints them.
        Screen.idle(300);
        Screen.toasts();

        Screen.say("user taps \"Report\"");
        page.bridge().openPage("https://union.api.media.example/h5/report.html?vcode=1001");
        // Only prints what openPage started; no activity is built from that intent.
        Screen.started();

        Screen.say("user taps \"Close\"");
        page.bridge().closePage();
        Screen.say("VIP page finishing: " + vip.get().isFinishing());
        // Takes the VIP activity through the rest of its lifecycle so it does not stay resumed
        // into the next steps.
        vip.pause().stop().destroy();
        Screen.idle(300);
    }

    private void account() {
        AccountInfo info = new AccountInfo();
        info.setOpenId("open-77");
        info.setToken("token-77");
        // The print reads AppInfo right after the update. The null update then clears the account,
        // and the second print wraps the values in quotes so an empty string is visible.
        MgSspSdk.get().updateAccountInfo(info);
        Screen.say("updateAccountInfo(open-77): openId=" + AppInfo.getOpenId() + ", token=" + AppInfo.getToken());
        MgSspSdk.get().updateAccountInfo(null);
        Screen.say("updateAccountInfo(null): openId=\"" + AppInfo.getOpenId() + "\", token=\"" + AppInfo.getToken() + "\"");
    }

    private void userToken(Host host) {
        // Passes whatever AccountInfo the host login reports to the SDK, so the token checks below
        // run with a logged-in user.
        Host.login(new MgSspLoginStatusReceiver() {
            @Override
            public void result(int status, AccountInfo info) {
                MgSspSdk.get().updateAccountInfo(info);
            }
        });
        // Three checks in turn. Before the last one, the server is told to answer the next
        // /GetUserByUnionToken call with 503 once.
        for (String round : Arrays.asList("first check", "same user again", "server down")) {
            if (round.equals("server down")) {
                StandIn.get().failNext("/GetUserByUnionToken", 1, 503);
            }
            // A Boolean array where null means "no answer yet", so the wait ends on either true or
            // false. After 6 s with no answer, the print shows null.
            final Boolean[] changed = new Boolean[1];
            UserTokenLoader.refreshUserToken(host.app, new UserTokenLoader.ChangeListener() {
                @Override
                public void onChanged(boolean userChanged) {
                    changed[0] = userChanged;
                }
            });
            Screen.waitFor(6000, new Screen.Condition() {
                @Override
                public boolean holds() {
                    return changed[0] != null;
                }
            });
            Screen.say("user-token check (" + round + "): changed=" + changed[0] + ", uid=" + AppInfo.getUid());
        }
    }

    private void jump(Host host) {
        final Activity activity = host.activity;
        MgtvJumpDataCallback callback = new MgtvJumpDataCallback() {
            @Override
            public void onResult(boolean ok, String msg) {
                Screen.say("jump data callback: onResult(" + ok + ", \"" + msg + "\")");
            }
        };
        Screen.say("requestMgtvJumpData(vcode=9999)");
        // Asks for jump data for two vcodes in turn, giving each a second of main-looper time for
        // its request and callback.
        MgSspSdk.get().requestMgtvJumpData(activity, Host.MID, "9999", callback);
        Screen.idle(1000);
        Screen.say("requestMgtvJumpData(vcode=1001)");
        MgSspSdk.get().requestMgtvJumpData(activity, Host.MID, "1001", callback);
        Screen.idle(1000);

        Screen.say("the full app is installed; user taps the button");
        // Registers the app with a VIEW/DEFAULT filter for its link scheme, so intent resolution
        // finds an app that can take the jump link.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(FULL_APP);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("imgotv");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(FULL_APP, filter);
        MgSspSdk.get().jumpTo(activity, "1001");
        Screen.idle(200);
        // Takes the latest dialog, which is expected to come from jumpTo. Its texts are printed,
        // and clicking right_button acts as the user's OK tap.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Screen.say("dialog: " + Screen.texts(dialog.getWindow().getDecorView()));
        Screen.say("user taps OK");
        dialog.findViewById(R.id.right_button).performClick();
        Screen.idle(500);
        Screen.started();

        Screen.say("without the full app; user taps the button");
        // With the app removed again, the first intent that jumpTo starts is built as
        // SspCommonWebActivity, and its download page is loaded.
        shadowOf(activity.getPackageManager()).removeActivity(FULL_APP);
        MgSspSdk.get().jumpTo(activity, "1001");
        Screen.idle(500);
        ActivityController<SspCommonWebActivity> download = open(SspCommonWebActivity.class, Screen.started());
        new WebPage((WebView) download.get().findViewById(R.id.vip_web)).load();
        Screen.show("download page", download.get());
        download.pause().stop().destroy();

        Screen.say("the back end now points to the app store; user taps the button");
        StandIn.get().catalog.config.put("appDownloadUrl", "market://details?id=com.example.videoapp");
        MgSspSdk.get().requestMgtvJumpData(activity, Host.MID, "1001", callback);
        Screen.idle(1000);
        MgSspSdk.get().jumpTo(activity, "1001");
        Screen.idle(500);
        Screen.started();
        StandIn.get().catalog.config.remove("appDownloadUrl");
    }

    private void commonPage() {
        Intent intent = new Intent();
        intent.putExtra("webUrl", "https://union.api.media.example/h5/report.html?vcode=1002");
        intent.putExtra("vcode", "1002");
        // Makes the next /h5/report.html request fail once, so the first load below meets the
        // failure and the activity can show its error state.
        StandIn.get().failNext("/h5/report.html", 1, 0);
        // Aims the intent at the SDK activity class by name. setup runs create, start and resume.
        ActivityController<SspCommonWebActivity> common = Robolectric.buildActivity(SspCommonWebActivity.class,
                intent.setClassName("com.cyvenor.ssp", SspCommonWebActivity.class.getName())).setup();
        SspCommonWebActivity activity = common.get();
        WebPage page = new WebPage((WebView) activity.findViewById(R.id.vip_web)).load();
        Screen.show("report page", activity);
        Screen.say("user taps the error text");
        activity.findViewById(R.id.error_view).performClick();
        // After the tap on the error view, load fetches the view's current URL again, and the one
        // failure has now been used up.
        page.load();
        Screen.show("report page", activity);

        // tap resolves the relative href against the current URL and loads it unless the
        // activity's WebViewClient takes the link.
        page.tap("report.html?vcode=1002&kind=sound");
        Screen.show("report page", activity);

        Screen.say("user taps the picture field");
        final Uri[][] picked = new Uri[1][];
        // Calls the activity's chrome client directly with hand-built params for opening one image
        // with no capture. The chooser intent it starts is then read from the shadow activity.
        shadowOf(page.view).getWebChromeClient().onShowFileChooser(page.view, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked[0] = value;
            }
        }, new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
            }
        });
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Screen.say("chooser: " + chooser.getStringExtra(Intent.EXTRA_TITLE) + " " + chooser.getParcelableExtra(Intent.EXTRA_INTENT));
        Screen.say("user picks a picture");
        // Feeds the picked content URI back as the activity result. picked shows whether the
        // client passed it on to the page's ValueCallback, or null if nothing arrived.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/31")));
        Screen.say("page receives the file: " + (picked[0] == null ? null : Arrays.toString(picked[0])));

        Screen.say("user taps \"Send\"");
        // The report page's Send button calls requestLogin with an empty source.
        page.bridge().requestLogin("");
        Screen.say("page receives: " + page.lastScript());
        Screen.say("user taps Close");
        activity.findViewById(R.id.close_web).performClick();
        // After the first Close, load fetches whatever page the view now holds. The second Close's
        // effect shows in the isFinishing print.
        page.load();
        Screen.say("user taps Close");
        activity.findViewById(R.id.close_web).performClick();
        Screen.say("report page finishing: " + activity.isFinishing());
        common.pause().stop().destroy();
    }

    /** Builds the SDK activity from the first started intent, as the system would. */
    private static <T extends Activity> ActivityController<T> open(Class<T> type, List<Intent> started) {
        // get(0) throws if the SDK started nothing, which ends the run at that step.
        return Robolectric.buildActivity(type, started.get(0)).setup();
    }
}
