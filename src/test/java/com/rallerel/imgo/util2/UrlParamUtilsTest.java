/*
 * setParam adds a missing parameter in front of the fragment, replaces an existing value in place
 * and keeps the other parameters in order, and appends with & when a query is already there.
 */
package com.rallerel.imgo.util2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The real-URL requests of the player build their query through these rules. */
@RunWith(RobolectricTestRunner.class)
public class UrlParamUtilsTest {

    @Test
    public void addsReplacesAndKeepsFragment() {
        // The fragment stays last, so the new query goes between the path and #f.
        assertEquals("http://a.example/p?suuid=1#f", UrlParamUtils.setParam("http://a.example/p#f", "suuid", "1"));
        assertEquals("http://a.example/p?uid=7&id=2", UrlParamUtils.setParam("http://a.example/p?uid=7&id=1", "id", "2"));
        assertEquals("http://a.example/p?uid=7&id=3", UrlParamUtils.setParam("http://a.example/p?uid=7", "id", "3"));
    }

}
