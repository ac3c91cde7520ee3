/*
 * Checks under Robolectric that the manifest's launcher loads its bundled HTML page into a WebView
 * and hands the page's first link to the next screen. followPortalLink drives the launcher as the
 * system would and returns the intent it started. The tests compare that intent's target with the
 * first-launch preference in the app's prefs. The second test also clicks through the introduction
 * to Home and then relaunches, so it expects the introduction to leave the prefs past the first
 * launch.
 */
package com.beldelio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.beldelio.R;
import com.beldelio.UMApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The launcher that the manifest names, its bundled page, and where the page's portal link leads:
 * the introduction on the first launch, which ends in Home, and Home straight away after that.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchingScreenActivityTest {

    /**
     * Reassigned on each followPortalLink call, so the relaunch in the second test replaces the
     * first instance.
     */
    private LaunchingScreenActivity launcher;

    /** Starts the launcher as the system does, and gives its bundled page's first link to the WebView. */
    private Intent followPortalLink() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The intent is resolved from the package manager, not built from the class, so the next
        // assertion fails if the manifest's launcher entry moves to another activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LaunchingScreenActivity.class.getName(), launch.getComponent().getClassName());
        launcher = Robolectric.buildActivity(LaunchingScreenActivity.class, launch).setup().get();
        WebView webView = launcher.findViewById(R.id.webView);
        ShadowWebView web = shadowOf(webView);
        String url = web.getLastLoadedUrl();
        assertEquals("file:///android_asset/webpages/index.html", url);
        String page;
        try (InputStream in = launcher.getAssets().open(url.substring("file:///android_asset/".length()))) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Html.fromHtml turns each anchor into a URLSpan in document order, so links[0] is the
        // page's first link. A page with no links would make links[0] throw.
        Spanned text = Html.fromHtml(page, Html.FROM_HTML_MODE_LEGACY);
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        assertTrue(links[0].getURL().contains("citizenportal.example"));
        // A foreign URL must stay in the WebView (false). The portal link is taken over (true) and
        // finishes the launcher, which isFinishing then confirms.
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.org/"));
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, links[0].getURL()));
        assertTrue(launcher.isFinishing());
        // Null here would make the callers' getComponent throw.
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void portalLinkOfTheBundledPageOpensHome() throws Exception {
        // Clearing the flag before the launch makes the launcher skip the introduction.
        UMApp.getApp().getPrefs().setFirstLaunch(false);
        assertEquals(HomeActivity.class.getName(), followPortalLink().getComponent().getClassName());
    }

    @Test
    public void firstLaunchGoesThroughTheIntroductionAndTheNextStraightToHome() throws Exception {
        // No flag is set first, so the fresh test app counts as a first launch.
        Intent next = followPortalLink();
        assertEquals(IntroductionActivity.class.getName(), next.getComponent().getClassName());

        IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class, next).setup().get();
        ViewPager pager = intro.findViewById(R.id.viewPager);
        assertEquals(5, pager.getAdapter().getCount());
        // The pager's children are only the pages it has laid out, so the loop looks among those
        // for the first page's title instead of asking the adapter for all five.
        boolean firstPageShown = false;
        for (int i = 0; i < pager.getChildCount(); i++)
            firstPageShown |= "Report Illegal Mining".equals(((TextView) pager.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(firstPageShown);
        TextView start = intro.findViewById(R.id.tvLoginNow);
        assertEquals(intro.getString(R.string.start_now), start.getText().toString());
        // The start button must open Home and finish the introduction.
        start.performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());

        // This relaunch now goes straight to Home.
        assertEquals(HomeActivity.class.getName(), followPortalLink().getComponent().getClassName());
    }
}
