/*
 * Builds MainActivity with Robolectric and checks its web page handling through the shadow
 * WebView. The checks cover the start URL, settings and bridge, the progress bar, load and SSL
 * errors, links handed to other apps, the bridge's dialog, back presses and the geolocation and
 * alert prompts. Each test calls the captured WebViewClient and WebChromeClient directly, as the
 * engine would. It then reads the result from the last loaded URL, the started intents, the
 * dialogs and the toasts.
 */
package com.beltaren.online.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.beltaren.online.Constants;
import com.beltaren.online.R;
import com.beltaren.online.utils.ActivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The start address the tests expect: the default URL with the query g=1 appended.
     */
    private static final String START = Constants.defaultUrl + "?g=1";
    private MainActivity activity;
    private WebView webView;
    private ProgressBar pb;
    private ShadowWebView web;
    private WebViewClient client;
    private WebChromeClient chrome;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(R.id.webView);
        pb = activity.findViewById(R.id.pb);
        web = shadowOf(webView);
        client = web.getWebViewClient();
        chrome = web.getWebChromeClient();
    }

    @Test
    public void startOpensTheSiteWithItsSettingsAndBridge() {
        assertTrue(webView.isShown());
        assertTrue(pb.isShown());
        assertEquals(100, pb.getMax());
        assertEquals(START, web.getLastLoadedUrl());
        WebSettings settings = webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertEquals(WebSettings.LOAD_NO_CACHE, settings.getCacheMode());
        assertFalse(settings.supportZoom());
        assertTrue(web.getJavascriptInterface("beltaren") instanceof MainActivity.MJavaScriptInterface);
    }

    @Test
    public void progressMovesTheBarAndHidesItWhenDone() {
        client.onPageStarted(webView, START, null);
        assertEquals(View.VISIBLE, pb.getVisibility());
        assertEquals(10, pb.getProgress());
        // A report of 5 is expected to leave the bar at 0 while 42 is copied as is, so low
        // progress values are not passed straight through.
        chrome.onProgressChanged(webView, 5);
        assertEquals(0, pb.getProgress());
        chrome.onProgressChanged(webView, 42);
        assertEquals(42, pb.getProgress());
        chrome.onProgressChanged(webView, 100);
        assertEquals(View.INVISIBLE, pb.getVisibility());
    }

    @Test
    public void loadErrorHidesTheBarAndLoadsTheStartPageOnceOrABlankOne() {
        webView.loadUrl("http://localhost:8080/other");
        // A failed request that is not for the main frame is expected to leave the current page
        // alone.
        client.onReceivedError(webView, request("http://localhost:8080/logo.png", false), null);
        assertEquals("http://localhost:8080/other", web.getLastLoadedUrl());
        // A main-frame failure is expected to reload the start page; after that the bar stays
        // hidden through progress reports until a page start shows it again.
        client.onReceivedError(webView, request("http://localhost:8080/other", true), null);
        assertEquals(START, web.getLastLoadedUrl());
        chrome.onProgressChanged(webView, 42);
        assertEquals(View.INVISIBLE, pb.getVisibility());
        client.onPageStarted(webView, START, null);
        assertEquals(View.VISIBLE, pb.getVisibility());
        // A second main-frame failure, now on the start page itself, is expected to load
        // about:blank instead of retrying.
        client.onReceivedError(webView, request(START, true), null);
        assertEquals("about:blank", web.getLastLoadedUrl());

        webView.loadUrl("http://localhost:8080/other");
        // With no active network, as NetUtil.isNetworkAvailable reads it, a main-frame failure is
        // expected to go to about:blank as well.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        client.onReceivedError(webView, request("http://localhost:8080/other", true), null);
        assertEquals("about:blank", web.getLastLoadedUrl());
    }

    @Test
    public void sslErrorCancelsTheLoad() {
        // SslErrorHandler has no public constructor, so Robolectric builds one; the null SslError
        // shows the cancel is expected whatever the error.
        SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
        client.onReceivedSslError(webView, handler, null);
        assertTrue(shadowOf(handler).wasCancelCalled());
    }

    @Test
    public void phoneMailAndSmsLinksGoToTheSystemOthersStay() {
        // Each scheme is expected to be consumed and handed to the system as an ACTION_VIEW intent
        // carrying the URL unchanged.
        for (String url : new String[]{"tel:10086", "mailto:a@b.c", "sms:10086"}) {
            assertTrue(client.shouldOverrideUrlLoading(webView, request(url, true)));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(url, intent.getDataString());
        }
        // An http link is consumed too, but it is loaded in the same WebView and no intent is
        // started.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("http://localhost:8080/news", true)));
        assertEquals("http://localhost:8080/news", web.getLastLoadedUrl());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // checkActivities makes Robolectric throw ActivityNotFoundException when no app resolves
        // an intent; the tel link must still return true, so that failure is expected to be
        // caught.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, request("tel:10086", true)));
    }

    @Test
    public void bridgeShowsAndClosesTheProgressDialogAndClosesTheApp() {
        MainActivity.MJavaScriptInterface bridge = (MainActivity.MJavaScriptInterface) web.getJavascriptInterface("beltaren");
        bridge.showProgressDialog("正在加载");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("正在加载", shadowOf((ProgressDialog) dialog).getMessage());
        bridge.showProgressDialog("正在提交");
        // Showing again while the dialog is up reuses it, so there is still one dialog and only
        // its message has changed.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("正在提交", shadowOf((ProgressDialog) dialog).getMessage());
        bridge.closeProgressDialog();
        assertFalse(dialog.isShowing());
        // closeApp's first step; the process kill and System.exit after it would end the test JVM.
        ActivityManager.getInstance().popAllActivity();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backGoesBackInThePageElseAsksForASecondPress() {
        web.pushEntryToHistory("http://localhost:8080/a");
        web.pushEntryToHistory("http://localhost:8080/b");
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        // The second press is expected not to go back again but to show the double-press hint and
        // keep the activity running.
        activity.onBackPressed();
        assertEquals("再按一次返回,可直接退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void geolocationIsAllowedAndAlertsAreTakenAndConfirmed() {
        List<Boolean> answers = new ArrayList<>();
        // The lambda acts as the GeolocationPermissions.Callback and records the allow flag it is
        // given.
        chrome.onGeolocationPermissionsShowPrompt("http://localhost:8080", (origin, allow, retain) -> answers.add(allow));
        assertEquals(List.of(true), answers);
        // The JsResult receiver gets the outcome once the result is confirmed or cancelled, so
        // reading true means confirm was called and the alert was reported as handled.
        assertTrue(chrome.onJsAlert(webView, START, "hi", new JsResult(result -> answers.add(result.getResult()))));
        assertEquals(List.of(true, true), answers);
    }

    /**
     * Builds a GET request with a user gesture and no headers; only the URL and the main-frame
     * flag vary between calls.
     */
    static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}
