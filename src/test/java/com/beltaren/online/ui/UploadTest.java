/*
 * Checks how MainActivity's file chooser answers a page's upload request. Each test opens the
 * chooser through the captured MyWebChromeClient with a recording callback, then clicks an item of
 * the source dialog and answers any permission request. It then feeds the started app's result
 * back through the shadow activity and checks the single answer the page got. start installs a
 * fake WebView provider that turns results into uris before any result arrives.
 */
package com.beltaren.online.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewFactory;
import android.webkit.WebViewFactoryProvider;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.beltaren.online.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    /**
     * The content uri that the fake gallery and recorder return as result data.
     */
    private static final Uri PICKED = Uri.parse("content://media/external/1");
    private MainActivity activity;
    private ShadowActivity screen;
    private WebView webView;
    private MainActivity.MyWebChromeClient chrome;
    /** What the page's callback received, one entry per call. */
    private final List<Uri[]> answers = new ArrayList<>();

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        screen = shadowOf(activity);
        webView = activity.findViewById(R.id.webView);
        chrome = (MainActivity.MyWebChromeClient) shadowOf(webView).getWebChromeClient();
        // FileProvider keeps its roots across tests, while each test has a new data folder.
        ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear();
        // Robolectric has no WebView engine: this one reads a picker's answer as the system's does.
        ClassLoader loader = WebViewFactoryProvider.class.getClassLoader();
        // Every Statics method answers like parseFileChooserResult: RESULT_OK with an intent gives
        // a one-element array of its data, and anything else gives null. So RESULT_OK with data
        // PICKED reads as {PICKED}, while RESULT_CANCELED reads as null.
        Object statics = Proxy.newProxyInstance(loader, new Class<?>[]{WebViewFactoryProvider.Statics.class},
                (proxy, method, args) -> (int) args[0] == Activity.RESULT_OK && args[1] != null
                        ? new Uri[]{((Intent) args[1]).getData()} : null);
        // Every provider method returns the Statics proxy, so getStatics reaches it; get(null) and
        // set(null) work because both fields are static.
        field(WebViewFactory.class, "sProviderInstance").set(null, Proxy.newProxyInstance(loader, new Class<?>[]{WebViewFactoryProvider.class},
                (proxy, method, args) -> statics));
    }

    /**
     * getDeclaredField searches only the given class, not its supertypes; setAccessible lets the
     * tests read and write fields that are not public.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Opens the chooser for one accept type in MODE_OPEN, with the test's list as the page
     * callback; the chooser is expected to be the newest dialog.
     */
    private AlertDialog choose(String accept) {
        chrome.onShowFileChooser(webView, answers::add, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{accept}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void pick(AlertDialog dialog, int item) {
        // Clicks the list row at index item, as a user tap would.
        shadowOf(dialog.getListView()).performItemClick(item);
    }

    private void answerPermissions(int result) {
        ShadowActivity.PermissionsRequest request = screen.getLastRequestedPermission();
        // Answers every requested permission the same way, using the request code the activity
        // asked with so it can match the reply to its request.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private void assertAnswered(Uri... uris) {
        // Exactly one answer is required, so a helper that runs a second round must clear the list
        // first.
        assertEquals(1, answers.size());
        assertArrayEquals(uris, answers.get(0));
    }

    /** Picks the input's item again, and the app it starts cancels. */
    private void assertCancelAnswersNull(String accept, int item) {
        answers.clear();
        pick(choose(accept), item);
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // The cast passes null as the whole array, so the callback must have received null itself,
        // not an array holding null.
        assertAnswered((Uri[]) null);
    }

    @Test
    public void imageInputOffersCameraAndGalleryAndCancelAnswersEmpty() {
        AlertDialog dialog = choose("image/*");
        assertEquals("请选择来源", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("拍照", dialog.getListView().getItemAtPosition(0));
        assertEquals("从相册选择", dialog.getListView().getItemAtPosition(1));
        // Neither back nor an outside tap may close the dialog, so its button is the only way out
        // without choosing.
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // AlertDialog button clicks go through a handler message, so the main looper runs before
        // the answer is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the dialog answers a one-element array holding Uri.EMPTY, unlike an app that
        // cancels, which answers null.
        assertAnswered(Uri.EMPTY);
    }

    @Test
    public void cameraPhotoGoesToThePageAndCancelAnswersNull() {
        // Granting CAMERA beforehand means picking the item starts the camera without asking.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        pick(choose("image/*"), 0);
        Intent camera = screen.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        screen.receiveResult(camera, Activity.RESULT_OK, null);
        // The result data is null here, so the answer can only be the EXTRA_OUTPUT uri that the
        // capture intent carried.
        assertAnswered(output);

        assertCancelAnswersNull("image/*", 0);
    }

    @Test
    public void cameraPermissionGrantedStartsTheCamera() {
        pick(choose("image/*"), 0);
        assertEquals(Manifest.permission.CAMERA, screen.getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, screen.getNextStartedActivityForResult().intent.getAction());
        assertEquals(0, answers.size());
    }

    @Test
    public void cameraPermissionRefusedAnswersEmpty() {
        // A rationale flag of true marks the refusal as one that may be asked again, which gives
        // the shorter toast and no settings page.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        pick(choose("image/*"), 0);
        answerPermissions(PackageManager.PERMISSION_DENIED);
        assertEquals("权限申请失败", ShadowToast.getTextOfLatestToast());
        assertAnswered(Uri.EMPTY);
    }

    @Test
    public void cameraPermissionRefusedForGoodOpensTheSettings() {
        // Here the rationale flag stays false, so the refusal counts as final: the toast asks for
        // a manual grant and the app settings page opens.
        pick(choose("image/*"), 0);
        answerPermissions(PackageManager.PERMISSION_DENIED);
        assertEquals("权限申请失败，请手动授予权限", ShadowToast.getTextOfLatestToast());
        assertAnswered(Uri.EMPTY);
        Intent settings = screen.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    @Test
    public void galleryImageGoesToThePageAndCancelAnswersNull() {
        pick(choose("image/*"), 1);
        Intent picker = screen.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        screen.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(PICKED));
        assertAnswered(PICKED);

        assertCancelAnswersNull("image/*", 1);
    }

    @Test
    public void galleryOrVideoCaptureWithoutAnAppAnswersEmpty() {
        // With checkActivities on, no app resolves the intents, so starting one fails; both the
        // gallery and the video recorder are expected to answer Uri.EMPTY rather than nothing.
        shadowOf(activity.getApplication()).checkActivities(true);
        pick(choose("image/*"), 1);
        assertAnswered(Uri.EMPTY);
        answers.clear();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        pick(choose("video/*"), 0);
        assertAnswered(Uri.EMPTY);
    }

    @Test
    public void videoInputRecordsWithBothPermissionsOrPicksAVideo() {
        AlertDialog dialog = choose("video/*");
        assertEquals("录像", dialog.getListView().getItemAtPosition(0));
        pick(dialog, 0);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                screen.getLastRequestedPermission().requestedPermissions);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        Intent capture = screen.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        // Quality 1 asks for high quality, and 52428800 is 50 × 1024 × 1024 bytes, a 50 MiB limit.
        assertEquals(1, capture.getIntExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0));
        assertEquals(52428800L, capture.getLongExtra(MediaStore.EXTRA_SIZE_LIMIT, 0));
        // Unlike the photo, the recording's uri comes from the result data.
        screen.receiveResult(capture, Activity.RESULT_OK, new Intent().setData(PICKED));
        assertAnswered(PICKED);
        assertCancelAnswersNull("video/*", 0);

        pick(choose("video/*"), 1);
        assertEquals("video/*", screen.getNextStartedActivityForResult().intent.getType());
    }

    @Test
    public void olderWebViewGetsTheSameChoicesThroughItsSingleUriCallback() {
        List<Uri> single = new ArrayList<>();
        // This entry point takes a ValueCallback of a single Uri; the same source dialog is
        // expected, and the picked uri arrives alone, not in an array.
        chrome.openFileChooser(single::add);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("拍照", dialog.getListView().getItemAtPosition(0));
        pick(dialog, 1);
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(PICKED));
        assertEquals(List.of(PICKED), single);
    }
}
