/*
 * Hosts a GameWebView for a web page or game, configured from intent extras in onCreate. The
 * activity registers itself as the view's State and DownloadListener, so page events come back
 * here: URL overrides, downloads, share requests, file choosers, media permission requests and
 * Invoke bridge calls. Each device-facing action first goes through permissionStorage and
 * continues in its callback. When both the game and close extras are set, a close button opens a
 * confirmation dialog that finishes the activity.
 */
package com.xxx.shell;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.android.myview.StatusBarHeight;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mh69.R;
import com.test.base.BaseApp;
import com.test.base.activity.BaseActivity;
import com.test.base.dialog.BaseDialog;
import com.test.base.utils.AlbumNotifyHelper;
import com.test.base.utils.UploadHandler;

import java.io.File;
import java.util.Arrays;
import java.util.Timer;

public class ShellActivity extends BaseActivity implements ShellWebView.State, DownloadListener {

    private int appId;
    String url = "";

    /**
     * Set to true only by closePage, just before finish.
     */
    boolean mini = false;

    /**
     * Assigned in onCreate, so getInstance returns the most recently created ShellActivity.
     */
    private static ShellActivity instance;
    GameWebView gameWebView;

    public static ShellActivity getInstance() {
        return instance;
    }

    /**
     * When true, the next reloadUrl refreshes the page's money display instead of reloading, then
     * clears the flag.
     */
    private boolean shoppingBuy = false;
    WebViewCloseDialog closeDialog;
    Timer timer;

    boolean fullScreen = false;

    /**
     * The fullScreen argument travels as the "window" extra, and "game" is always true for
     * activities started this way. A context that is not an Activity has no task of its own, so
     * FLAG_ACTIVITY_NEW_TASK is needed to start the activity from it.
     */
    public static final void start(Context context, String url, int requestedOrientation, boolean fullScreen, boolean close) {
        Intent intent = new Intent(context, ShellActivity.class)
                .putExtra("url", url)
                .putExtra("requestedOrientation", requestedOrientation)
                .putExtra("window", fullScreen)
                .putExtra("game", true)
                .putExtra("close", close);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        instance = this;
        AndroidBug5497Workaround.assistActivity(this);
        FrameLayout webView = findViewById(R.id.webView);
        // Missing extras are filled with a default URL, portrait orientation and no full screen.
        // The hasExtra("url") branch below therefore always runs, and gameWebView is non-null for
        // onKeyDown, onResume and onDestroy.
        if (!getIntent().hasExtra("url")) {
            getIntent()
                    .putExtra("url", "https://app.example")
                    .putExtra("requestedOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .putExtra("window", false);
        }

        if (getIntent().hasExtra("url")) {
            this.url = getIntent().getStringExtra("url");
            // Anonymous subclass that routes the page's close requests to this activity:
            // hiddenClose dismisses the close dialog if it exists, and closeWebView finishes the
            // activity.
            gameWebView = new GameWebView(this, this.url) {
                @Override
                public void hiddenClose() {
                    if (ShellActivity.this.closeDialog != null) {
                        ShellActivity.this.closeDialog.dismiss();
                    }
                }

                @Override
                public void closeWebView() {
                    ShellActivity.this.finish();
                }
            };
            gameWebView.setState(this);
            gameWebView.setBackgroundColor(Color.TRANSPARENT);
            gameWebView.setDownloadListener(this);
            // ViewGroup.addView throws if the child already has a parent, so any existing parent
            // is detached first.
            if (gameWebView.getParent() != null) {
                ((ViewGroup) gameWebView.getParent()).removeView(gameWebView);
            }
            webView.addView(gameWebView);
        }
        if (getIntent().hasExtra("title")) {
            this.title = getIntent().getStringExtra("title");
        }
        if (getIntent().hasExtra("close")) {
            this.close = getIntent().getBooleanExtra("close", false);
        }

        if (getIntent().hasExtra("game")) {
            if (getIntent().getBooleanExtra("game", false)) {
                this.game = true;
            }
        }
        // title is null when the extra is absent, so an empty string is shown instead.
        setText(R.id.title, title == null ? "" : title);

        if (getIntent().hasExtra("appId")) {
            this.appId = getIntent().getIntExtra("appId", 0);
        }

        if (getIntent().hasExtra("requestedOrientation")) {
            System.out.println("requestedOrientation:" + getIntent().getIntExtra("requestedOrientation", getRequestedOrientation()));
            int requestedOrientation = getIntent().getIntExtra("requestedOrientation", getRequestedOrientation());
            setRequestedOrientation(requestedOrientation);
            // Only exact SCREEN_ORIENTATION_LANDSCAPE counts as landscape; sensor or reverse
            // landscape values leave it false.
            landscape = requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        if (game) {
            findViewById(R.id.statusBar).setVisibility(View.GONE);
        }
        // The "window" extra requests a full-screen window without the system status bar.
        if (getIntent().hasExtra("window") && getIntent().getBooleanExtra("window", false)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            fullScreen = true;
        }

        // titleVisible starts false. When it is true, the top bar appears only in portrait with a
        // non-empty title, and the root background turns white.
        if (titleVisible) {
            if (landscape || TextUtils.isEmpty(this.title)) {
                findViewById(R.id.fl_top).setVisibility(View.GONE);
            } else {
                findViewById(R.id.fl_top).setVisibility(View.VISIBLE);
                // NoDoubleClickListener keeps rapid taps on back from calling finish more than
                // once in 2 s.
                findViewById(R.id.img_back).setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onMyClick(View view) {
                        finish();
                    }
                });

                if (getIntent().hasExtra("icon")) {
                    String iconUrl = getIntent().getStringExtra("icon");
                    if (!TextUtils.isEmpty(iconUrl)) {
                        RoundedImageView roundedImage = findViewById(R.id.riv_app);
                    }
                } else if (getIntent().hasExtra("openMini")) {

                }
                findViewById(R.id.root).setBackgroundColor(Color.WHITE);
            }
        } else {
            findViewById(R.id.fl_top).setVisibility(View.GONE);
        }
    }

    boolean close;

    boolean game;
    float initMenuPopWinPositionX = 0.0F;

    float initMenuPopWinPositionY = 0.0F;

    String title;
    Bitmap icon;
    String iconUrl;
    boolean landscape = false;
    boolean titleVisible = false;
    boolean isOtherPageReturn = false;

    /**
     * Invoked only for configuration changes the activity handles itself; landscape is recomputed
     * from the new orientation. In landscape, or without a title, both the status bar and the top
     * bar are hidden. Otherwise the status bar shows while the top bar stays hidden and ll_parent
     * becomes invisible.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        StatusBarHeight statusBar = findViewById(R.id.statusBar);
        if (landscape || TextUtils.isEmpty(this.title)) {
            statusBar.setVisibility(View.GONE);
            findViewById(R.id.fl_top).setVisibility(View.GONE);
        } else {
            statusBar.setVisibility(View.VISIBLE);
            findViewById(R.id.fl_top).setVisibility(View.GONE);
            findViewById(R.id.ll_parent).setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through web history only for non-game pages that have history; games and
        // pages at their first entry fall through to the default handling.
        if (!game && gameWebView.canGoBack()) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                gameWebView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The State is set again on every resume so the view keeps reporting to this activity.
        gameWebView.setState(this);
        gameWebView.onResume();
        // When flagged, reloads once and clears the flag so later resumes do not reload again.
        if (isOtherPageReturn) {
            reloadUrl();
            isOtherPageReturn = false;
        }
    }

    /**
     * Either asks the page to refresh its money display, when a purchase flag is set, or reloads
     * the URL this activity was opened with.
     */
    public void reloadUrl() {
        if (shoppingBuy) {
            refreshMoney();
            shoppingBuy = false;
        } else {
            gameWebView.loadUrl(url);
        }
    }

    public void refreshMoney() {
        if (null != gameWebView) {
            // Posted to the view so evaluateJavascript runs on the UI thread. The script's return
            // value is ignored.
            gameWebView.post(() -> gameWebView.evaluateJavascript("javascript:window.refreshMoney()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {

                }
            }));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy, and any timer is cancelled and released.
        gameWebView.destroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Returning true in every case means WebView never navigates on its own. Non-empty URLs that
     * do not start with "http" (for example "mailto:a@b") are handed to another app. Everything
     * else, including https, is loaded in the same view.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        System.out.println("shouldOverrideUrlLoading:" + url);
        if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing component and selector leaves the system to pick the handler from the
                // action, category and data alone. An exception such as having no app for the
                // scheme is caught and logged.
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                this.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            webView.loadUrl(url);
        }

        return true;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            // The download is built and started by the application object; a RemoteException from
            // that call is logged and the download is dropped.
            BaseApp.getInstance().start(BaseApp.getInstance().download(url, userAgent, contentDisposition, mimetype, contentLength));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onShare(String url) {
        // A base64 data URL is saved to the album and then offered to a share chooser
        if (url.indexOf("base64") != -1) {
            // Only the text after the last comma is decoded. For "data:image/png;base64,AAAA" that
            // is "AAAA"; a URL without a comma is decoded whole. URLs that do not contain "base64"
            // are ignored.
            String[] parts = url.split("[,]");
            byte[] bs = Base64.decode(parts[parts.length - 1], Base64.DEFAULT);
            // When the storage permission is denied, nothing is saved or shared.
            permissionStorage(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionStorageResult() {
                @Override
                public void onResult(boolean granted) {
                    if (granted) {
                        // The image is saved under the current time in milliseconds plus ".png".
                        ShellActivity.this.runOnUiThread(() -> AlbumNotifyHelper.savePhotoAlbum(ShellActivity.this.getActivity(), BitmapFactory.decodeByteArray(bs, 0, bs.length), String.valueOf(System.currentTimeMillis()) + ".png", new AlbumNotifyHelper.ISavePhotoAlbum() {
                            @Override
                            public void onSave(File file, boolean isSave) {
                                // The share chooser opens whether or not the save succeeded, and a
                                // toast reports the file path or the failure.
                                ShellActivity.this.runOnUiThread(() -> {
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.setType("image/*");
                                    intent.putExtra(Intent.EXTRA_TEXT, "content");
                                    intent.putExtra(Intent.EXTRA_TITLE, "example_title");
                                    intent.putExtra(Intent.EXTRA_SUBJECT, "example_subject");
                                    // The authority is the package name plus ".fileprovider",
                                    // which must match a provider declared for the app.
                                    // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read
                                    // the content URI.
                                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ShellActivity.this, getPackageName() + ".fileprovider", file));
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    ShellActivity.this.startActivity(Intent.createChooser(intent, "分享一下"));
                                    Toast.makeText(ShellActivity.this.getActivity(), isSave ? "保存成功" + file.getPath() : "保存失败！", Toast.LENGTH_SHORT).show();
                                });
                            }
                        }));
                    }
                }
            });
        }
    }

    /**
     * Returning true tells WebView that this activity will answer filePathCallback itself. The
     * answer comes either as null when no picker intent exists, or through UploadHandler.onResult_
     * once the picker returns.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        System.out.println("onShowFileChooser" + fileChooserParams.getClass() + " " + Arrays.toString(fileChooserParams.getAcceptTypes()));
        permissionStorage(Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionStorageResult() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    Intent intent = UploadHandler.openFileChooser_(ShellActivity.this.getActivity(), filePathCallback, fileChooserParams);
                    // No app can pick this type: the page is answered with no file.
                    if (intent == null) {
                        filePathCallback.onReceiveValue(null);
                        return;
                    }
                    // The camera and camcorder file paths stored in the picker intent are passed
                    // on, so onResult_ can find a file that was captured instead of picked.
                    Result result = new Result() {
                        @Override
                        public void onData(Intent data, int resultCode) {
                            UploadHandler.onResult_(ShellActivity.this.getActivity(), resultCode, data, filePathCallback, null,
                                    intent.hasExtra("mCameraFilePath") ? intent.getStringExtra("mCameraFilePath") : null,
                                    intent.hasExtra("mCamcorderFilePath") ? intent.getStringExtra("mCamcorderFilePath") : null
                            );
                        }
                    };
                    System.out.println(intent);
                    // A capture request asks for the camera permission first, but the picker is
                    // launched whatever the answer.
                    if (fileChooserParams.isCaptureEnabled()) {
                        ShellActivity.this.permissionStorage(Manifest.permission.CAMERA, new PermissionStorageResult() {
                            @Override
                            public void onResult(boolean granted) {
                                ShellActivity.this.startActivityForResult(intent, result);
                            }
                        });
                    } else if (Intent.ACTION_CHOOSER.equals(intent.getAction()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ShellActivity.this.startActivityForResult(fileChooserParams.createIntent(), result);
                    } else {
                        // Otherwise a chooser is built over GET_CONTENT for openable files of any
                        // type, narrowed by the page's accept types through EXTRA_MIME_TYPES.
                        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
                        Intent content = new Intent(Intent.ACTION_GET_CONTENT);
                        content.addCategory(Intent.CATEGORY_OPENABLE);
                        content.setType("*/*");
                        content.putExtra(Intent.EXTRA_MIME_TYPES, fileChooserParams.getAcceptTypes());
                        chooser.putExtra(Intent.EXTRA_INTENT, content);
                        ShellActivity.this.startActivityForResult(chooser, result);
                    }
                }
            }
        });
        return true;
    }


    @Override
    public void onPermissionRequest(final PermissionRequest request) {
        // Each resource is checked separately, and each matching grant covers every requested
        // resource. A request for both camera and microphone therefore receives two answers; the
        // second grant or deny throws IllegalStateException, which is caught and logged.
        for (String res : request.getResources()) {
            System.out.println("onPermissionRequest:" + res);
            if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(res)) {
                permissionStorage(Manifest.permission.CAMERA, new PermissionStorageResult() {
                    @Override
                    public void onResult(boolean granted) {
                        try {
                            if (granted) request.grant(request.getResources());
                            else request.deny();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(res)) {
                permissionStorage(Manifest.permission.RECORD_AUDIO, new PermissionStorageResult() {
                    @Override
                    public void onResult(boolean granted) {
                        try {
                            if (granted) request.grant(request.getResources());
                            else request.deny();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }


    @Override
    public Object Invoke(String method, String params, Runnable callback) {
        // For "deviceInfo", the phone-state permission is asked for and the callback runs whether
        // it was granted or not. null is returned because the answer arrives through the callback.
        // Every other method goes to the State interface's default.
        if ("deviceInfo".equals(method)) {
            System.out.println("Invoke:deviceInfo");
            permissionStorage(Manifest.permission.READ_PHONE_STATE, new PermissionStorageResult() {
                @Override
                public void onResult(boolean granted) {
                    System.out.println("Invoke:deviceInfo_");
                    callback.run();
                }
            });
            return null;
        }
        return ShellWebView.State.super.Invoke(method, params, callback);
    }

    @Override
    public void setOrientation(int orientation) {
        this.getActivity().setRequestedOrientation(orientation);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The loading overlay is looked up each time and is hidden only if the layout contains it.
        ConstraintLayout cltLoading = findViewById(R.id.clt_loading);
        if (cltLoading != null) {
            cltLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The close button appears only when both the game and close extras were true.
        if (game && close) {
            visibleCloseDialog();
        }
    }

    private void visibleCloseDialog() {
        View closeView = findViewById(R.id.web_view_close);
        closeView.setVisibility(View.VISIBLE);
        closeView.setOnClickListener((v) -> {
            showCloseDialog();
        });
    }

    /**
     * The dialog is created once and reused, and isShowing keeps a second tap from showing it
     * twice.
     */
    private void showCloseDialog() {
        if (closeDialog == null) {
            closeDialog = new WebViewCloseDialog(this);
        }
        if (!closeDialog.isShowing()) {
            closeDialog.show();
        }
    }

    /**
     * Confirmation dialog for closing: touching outside does not dismiss it, cancel just closes
     * the dialog, and confirm calls minimize.
     */
    class WebViewCloseDialog extends BaseDialog implements View.OnClickListener {

        public WebViewCloseDialog(Context context) {
            super(context);
            setCanceledOnTouchOutside(false);
            setContentView(R.layout.web_view_close);
            findViewById(R.id.dialog_btn_cancel).setOnClickListener(this);
            findViewById(R.id.dialog_btn_sure).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.dialog_btn_cancel) {
                cancel();
            } else if (id == R.id.dialog_btn_sure) {
                minimize();
            }
        }

        @Override
        public int getGravity() {
            return Gravity.CENTER;
        }
    }

    private void minimize() {
        closePage();
    }

    /**
     * Without a web view there is nothing to close, so the call is ignored; otherwise mini is set
     * and the activity finishes.
     */
    private void closePage() {
        if (gameWebView == null) {
            return;
        }
        mini = true;
        finish();
    }
}
