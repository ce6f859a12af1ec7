/*
 * Runs a MediaWebView under Robolectric and reads the shadow's last loadDataWithBaseURL call and
 * last loaded address. Empty data and a null address must leave both unset. Real data must arrive
 * unchanged with the type text/html, and a real address must be loaded exactly as given.
 */
package com.brarotro.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.brarotro.push.media.MediaWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** A media web view loads given media data or a media address and ignores empty ones. */
@RunWith(RobolectricTestRunner.class)
public class MediaWebViewTest {

    @Test
    public void loadsOnlyGivenMedia() {
        MediaWebView view = new MediaWebView(RuntimeEnvironment.getApplication());
        ShadowWebView shadow = shadowOf(view);

        view.loadMediaData("");
        view.loadMediaUrl(null);
        // Both checks run before any real load, so a non-null value here could only come from the
        // empty calls.
        assertNull(shadow.getLastLoadDataWithBaseURL());
        assertNull(shadow.getLastLoadedUrl());

        view.loadMediaData("<video src=\"a.mp4\"></video>");
        assertEquals("<video src=\"a.mp4\"></video>", shadow.getLastLoadDataWithBaseURL().data);
        assertEquals("text/html", shadow.getLastLoadDataWithBaseURL().mimeType);
        view.loadMediaUrl("http://www.club.example/video");
        assertEquals("http://www.club.example/video", shadow.getLastLoadedUrl());
    }
}
