/*
 * Tests, under Robolectric, how ShellActivity lets a page share an image, upload a file, and use
 * the camera or microphone, each only after the matching Android permission is answered. JUnit
 * builds a fresh instance per test, so each test gets its own activity, WebView and
 * WebChromeClient from the fields. Each test follows the same pattern: it starts the action from
 * the page side, then uses PageTest.grant or PageTest.answer to check that nothing happened before
 * the permission was answered. Finally it inspects the intent, callback or request that followed.
 */
package com.xxx.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.test.base.utils.UploadHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Sharing, uploading, camera and microphone from the page, each after its permission. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    /**
     * Fields and the initializer block run in textual order, so the activity below is set up
     * before noAllFilesAccess changes the storage mode.
     */
    Application app = RuntimeEnvironment.getApplication();
    /**
     * setup() drives the activity through create, start and resume, so the WebView exists and has
     * already been asked to load the url extra.
     */
    ShellActivity a = Robolectric.buildActivity(ShellActivity.class,
            new Intent(app, ShellActivity.class).putExtra("url", "https://page.example/")).setup().get();
    /**
     * The chrome client is taken from the shadow, so the tests call the app's own handlers
     * directly instead of going through a real WebView.
     */
    WebView web = PageTest.web(a);
    WebChromeClient chrome = shadowOf(web).getWebChromeClient();

    { PageTest.noAllFilesAccess(app); }

    @Test
    public void shareSavesTheImageAndOffersIt() throws Exception {
        // as on a device, the public folders lie in external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // A 4x3 bitmap compressed to PNG gives a small but real image for the share bridge to
        // decode and save.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // NO_WRAP keeps the Base64 text on one line, as a data URL needs.
        String url = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        ((ShareJavaScriptInterface) shadowOf(web).getJavascriptInterface("share")).send(url);
        // The check runs before the storage permission is answered, so a chooser started early
        // fails the test.
        PageTest.grant(a, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                () -> assertNull(shadowOf(app).peekNextStartedActivity()));
        // getNextStartedActivity removes the intent it returns. It can only find the chooser here
        // because the grant helper already drained the permission request.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals("content", stream.getScheme()); // a file:// link fails to start from Android 7 on
        assertTrue(stream.getPath().endsWith(".png"));
        // read() gives -1 on an empty stream, so a result of at least 0 proves the content Uri
        // resolves to a file with at least one byte.
        assertTrue(app.getContentResolver().openInputStream(stream).read() >= 0);
    }

    @Test
    public void uploadStartsAChooserAndAnswersThePage() throws Exception {
        // createIntent hands this intent back, so the test can check that the activity starts
        // exactly this picker.
        Intent picker = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
        // A minimal FileChooserParams in single-file mode, with one empty accept type and no
        // capture.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{""}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return picker; }
        };
        // A one-element array lets the lambda store the answer, since a lambda can only capture
        // effectively final locals.
        Uri[][] chosen = {null};
        // Returning true means the client has taken the request and will answer through the
        // callback.
        assertTrue(chrome.onShowFileChooser(web, uris -> chosen[0] = uris, params));
        // Nothing may be started for a result until READ_EXTERNAL_STORAGE is granted.
        PageTest.grant(a, Manifest.permission.READ_EXTERNAL_STORAGE,
                () -> assertNull(shadowOf(a).peekNextStartedActivityForResult()));
        // The grant helper already consumed the permission request, so the next activity started
        // for a result is the picker.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        Uri file = Uri.parse("content://media/external/file/7");
        // Delivers the picker's result to the activity as the system would. The callback should
        // then receive exactly this Uri.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, chosen[0]);
        // the handler's own chooser answers once too, as received when the file has no path
        List<Uri[]> got = new ArrayList<>();
        // Both the constructor and openFileChooser get the same collector, so any double answer
        // shows up as a second entry.
        UploadHandler h = new UploadHandler(a, got::add, params);
        h.openFileChooser(a, got::add, params);
        h.onActivityResult(UploadHandler.FILE_SELECTED, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(1, got.size());
        assertArrayEquals(new Uri[]{file}, got.get(0));
    }

    /**
     * A test double for PermissionRequest that records whether grant or deny was called. Its
     * origin is the test page, and it asks for one resource.
     */
    static class Request extends PermissionRequest {
        final String resource;
        /**
         * Stays null until grant is called, so a null value means the page was not granted
         * anything yet.
         */
        String[] granted;
        boolean denied;
        Request(String resource) { this.resource = resource; }
        public Uri getOrigin() { return Uri.parse("https://page.example/"); }
        public String[] getResources() { return new String[]{resource}; }
        public void grant(String[] resources) { granted = resources; }
        public void deny() { denied = true; }
    }

    @Test
    public void cameraAndMicrophoneAreGrantedAfterThePermission() throws Exception {
        // Each pair maps a WebView resource to the Android permission the activity must ask for
        // before granting that resource.
        String[][] cases = {{PermissionRequest.RESOURCE_VIDEO_CAPTURE, Manifest.permission.CAMERA},
                {PermissionRequest.RESOURCE_AUDIO_CAPTURE, Manifest.permission.RECORD_AUDIO}};
        for (String[] c : cases) {
            Request request = new Request(c[0]);
            chrome.onPermissionRequest(request);
            // The page must not be granted the resource while the Android permission is still
            // pending.
            PageTest.grant(a, c[1], () -> assertNull(request.granted));
            assertArrayEquals(new String[]{c[0]}, request.granted);
        }
        Request refused = new Request(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        chrome.onPermissionRequest(refused);
        // Answering with PERMISSION_DENIED must end in deny() and never in grant().
        PageTest.answer(a, Manifest.permission.CAMERA, PackageManager.PERMISSION_DENIED, () -> {});
        assertNull(refused.granted);
        assertTrue(refused.denied);
    }
}
