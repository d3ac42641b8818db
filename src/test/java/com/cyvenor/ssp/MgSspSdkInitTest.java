/*
 * Robolectric tests of SDK init. With the host's mid and token, init returns 0, loads the server
 * config and then fetches follow-up configs, while each refused init returns a code of its own. In
 * oversea mode the config request takes a fallback host until an answer supplies domains, and an
 * area switch is stored, sent on the next init and broadcast only when asked. restore runs after
 * every test to undo the oversea and area changes and init again.
 */
package com.cyvenor.ssp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cyvenor.ssp.auth.SspConfigStore;
import com.cyvenor.ssp.start.Host;
import com.cyvenor.ssp.start.Screen;
import com.cyvenor.ssp.start.Sdk;
import com.cyvenor.ssp.utils.language.SspCache;
import com.rallerel.imgo.net.ServerUrls;
import com.rallerel.imgo.util.AreaCodeManager;
import com.rallerel.imgo.util2.AppInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

/** MgSspSdk.init against the stand-in, its failure codes, a setting and the area switch. */
@RunWith(RobolectricTestRunner.class)
public class MgSspSdkInitTest {

    /**
     * Sdk.init returns the result code, where 0 is success as the tests assert.
     */
    private static int init(String mid, String cToken) {
        return Sdk.init(mid, cToken);
    }

    @After
    public void restore() throws Exception {
        MgSspSdk.get().setIsOverSea(false);
        // Undoes the area set by the area test, without a broadcast.
        MgSspSdk.get().changeAreaLanguage(-1, false);
        Sdk.ready();
    }

    @Test
    public void initWithTheHostsMidTakesTheServerConfig() throws Exception {
        assertEquals(0, Sdk.ready());
        assertTrue(SspConfigStore.getInstance().isReady());
        // The cxid is the mid with a cx- prefix, e.g. mid M gives cx-M.
        assertEquals("cx-" + Host.MID, AppInfo.getCxid());
        assertTrue(MgSspSdk.get().needShowLoading());
        // The loading title and the VIP hint come from the config that the StandIn catalog serves.
        assertEquals(StandIn.get().catalog.config.get("loadingTitle"), MgSspSdk.get().getLoadingTitle());
        assertEquals(StandIn.get().catalog.config.get("vipVideoHint"), AppInfo.getVipMessage());
        // the follow-up configs are fetched after the result
        final StandIn standIn = StandIn.get();
        // These follow-up requests arrive after init has returned, so they are polled.
        assertTrue(Screen.waitFor(10000, new Screen.Condition() {
            @Override
            public boolean holds() {
                return !standIn.received("/config/play").isEmpty() && !standIn.received("/mobile/getConfig").isEmpty();
            }
        }));
    }

    @Test
    public void refusedInitsGiveTheCodesOfTheirCause() throws Exception {
        Sdk.standIn();
        // Each refusal gets a distinct code: an unknown mid, a wrong token for a known mid, an old
        // mid with its token, and a server error on the config request.
        assertEquals(100005, init("no-such-mid", "x"));
        assertEquals(100006, init(Host.MID, "wrong-token"));
        assertEquals(100003, init("old-mid", "old-token"));
        StandIn.get().failNext("/api/sdkConfig", 1, 503);
        // The 503 applies to one request only, so later inits are unaffected.
        assertEquals(110000, init(Host.MID, Host.C_TOKEN));
    }

    @Test
    public void overseaRequestsTakeTheFallbackHostsBeforeInitAndTheAnswersDomainsAfter() throws Exception {
        Sdk.standIn();
        StandIn.get().clearReceived();
        assertEquals(0, init(Host.MID, Host.C_TOKEN));
        // Outside oversea mode the config request goes to the default union host.
        assertEquals("union.api.media.example", StandIn.get().received("/api/sdkConfig").get(0).host);
        // oversea in a process that has no init answer yet
        ServerUrls.domainConfig = null;
        // With domainConfig cleared, oversea init has no domains from an answer, so it uses the
        // fallback oversea host and sends oversea=1.
        MgSspSdk.get().setIsOverSea(true);
        StandIn.get().clearReceived();
        assertEquals(0, init(Host.MID, Host.C_TOKEN));
        // The first oversea request is the one made before any answer.
        StandIn.Request first = StandIn.get().received("/api/sdkConfig").get(0);
        assertEquals("ounion.api.media.example", first.host);
        assertEquals("1", first.param("oversea"));
        StandIn.get().clearReceived();
        // Once the oversea init has answered, its domains are used, so the host changes again.
        assertEquals(0, init(Host.MID, Host.C_TOKEN));
        assertEquals("api.global.media.example", StandIn.get().received("/api/sdkConfig").get(0).host);
    }

    @Test
    public void areaSwitchIsKeptSentAndBroadcast() throws Exception {
        Sdk.ready();
        final List<Integer> broadcasts = new ArrayList<>();
        // Collects the area code of each language-change broadcast, or -99 when the extra is
        // missing.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getIntExtra("area_code", -99));
            }
        }, new IntentFilter("ssp.language.change"));

        // Area 18 with broadcast is stored in AreaCodeManager, cached under the current-area key
        // and broadcast once.
        MgSspSdk.get().changeAreaLanguage(18, true);
        // idle lets the broadcast be delivered before the asserts.
        Screen.idle(100);
        assertEquals(18, AreaCodeManager.getAreaCode());
        assertEquals("[18]", broadcasts.toString());
        assertEquals(18, ((com.cyvenor.ssp.utils.language.AreaInfo) SspCache.getInstance().get("ssp_area_current")).areaCode);

        StandIn.get().clearReceived();
        assertEquals(0, init(Host.MID, Host.C_TOKEN));
        // The stored area goes out as the abroad param of the next config request.
        assertEquals("18", StandIn.get().received("/api/sdkConfig").get(0).param("abroad"));

        // without the flag the area changes but nothing is broadcast
        MgSspSdk.get().changeAreaLanguage(6, false);
        Screen.idle(100);
        assertEquals(6, AreaCodeManager.getAreaCode());
        // Checks only that 6 was not broadcast; the earlier 18 stays in the list.
        assertFalse(broadcasts.contains(6));
    }
}
