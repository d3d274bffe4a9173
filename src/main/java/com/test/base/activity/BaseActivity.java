/*
 * Base Activity that adds shared behaviour to the platform lifecycle. onCreate picks a light or
 * night theme from the system UI mode, restores a saved orientation, applies status-bar styling,
 * registers a broadcast receiver when a subclass names an action, and registers with
 * ActivityHelper. AutoSize density adaptation is reapplied on resume, restart, configuration
 * change and every getResources call, keyed off a cached density. Permission and activity-result
 * requests store their callbacks by request code, and the matching result methods look them up and
 * dispatch. Back presses pass through a canBack gate, registered listeners, a full-screen flag and
 * a double-press-to-exit check.
 */
package com.test.base.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.test.base.R;
import com.test.base.utils.ActivityHelper;
import com.test.base.utils.NavBarUtil;
import com.test.base.utils.StatusBarUtil;
import com.test.base.view.BindView;
import com.test.networkstatus.BaseBroadcastReceiver;
import com.xxx.dolog.DoLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.internal.CustomAdapt;
import me.jessyan.autosize.utils.ScreenUtils;

/**********************************************************************
 * 功能描述: activity基类
 *
 *
 * 示例
 *
 *  class a extend BaseActivity
 *
 * *********************************************************************/
public class BaseActivity extends Activity implements BindView, BaseBroadcastReceiver.BroadcastReceiverInterface, CustomAdapt {
    public static final String OldOrientation = "OldOrientation";
    /**
     * Key that onCreate reads from the SharedPreferences file named after this class; when it is
     * absent, the current requested orientation is kept.
     */
    public static final String Orientation = "Orientation";
    /**
     * Created only when getActions returns a non-empty array; onDestroy unregisters it when it is
     * non-null.
     */
    BaseBroadcastReceiver baseBroadcastReceiver;
    /**
     * Last display density seen after AutoSize adaptation; it starts at 0, so the first
     * setDensityByAutoSize call adapts.
     */
    private float density;
    /**
     * Time in ms of the last back press that showed the exit hint.
     */
    private long mPressedTime;
    RequestPermissionsResult requestPermissionsResult;
    /**
     * Single pending callback for startActivityForResult(Intent, Result); a later call replaces
     * it.
     */
    private Result result;
    /**
     * Off by default, so back leaves at once unless a subclass turns on the double-press rule.
     */
    boolean pressedTime = false;
    /**
     * -1 means no theme has been chosen yet.
     */
    int theme = -1;
    /**
     * While true, one back press only clears this flag instead of leaving.
     */
    boolean isFullScreen = false;
    /**
     * Maps a view id to its rect from the starting activity; onCreate may replace it with the
     * intent extra, and setContentView animates each listed view.
     */
    HashMap<Integer, Rect> rectHashMap = new HashMap<>();
    /**
     * Pending permission callbacks keyed by request code, which is the callback's own hashCode.
     */
    HashMap<Integer, RequestPermissionsResult> permissionResults = new HashMap<>();
    /**
     * When false, onBackPressed ignores the key entirely.
     */
    Boolean canBack = new Boolean(true);

    /**
     * Wraps the subclass action in a one-element array, or returns null when getAction returns
     * null so onCreate registers no receiver.
     */
    public String[] getActions() {
        return getAction() != null ? new String[]{getAction()} : null;
    }

    /**
     * Delegates to the overload taking a FragmentManager; any Throwable is printed and swallowed.
     */
    public void replace(int id, Fragment frame) {
        try {
            replace(getFragmentManager(), id, frame);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void removeFragment(Fragment fragment) {
        try {
            removeFragment(getFragmentManager(), fragment);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否能按一次退出
     */
    public boolean isPressedTime() {
        return pressedTime;
    }

    /**
     * 活动界面是否可以按一次退出
     */
    public void setPressedTime(boolean pressedTime) {
        this.pressedTime = pressedTime;
    }

    /**
     * 按下返回键是否大于2秒
     */
    public boolean isBackNowTime() {
        // Example: with pressedTime on, a press 3000 ms after the last hint returns true and
        // records the time, so the hint shows; a second press 500 ms later returns false and the
        // activity finishes. mPressedTime starts at 0, so the first press counts as more than 2 s.
        boolean shouldExit = false;
        long currentTime = System.currentTimeMillis();
        if ((currentTime - mPressedTime) > 2000 && pressedTime) {
            shouldExit = true;
        }
        if (shouldExit) {
            mPressedTime = currentTime;
        }
        return shouldExit;
    }

    /**
     * 设置全屏
     */
    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }

    @Override
    public void onBackPressed() {
        if (!canBack) {
            return;
        }
        // Listeners run in registration order; the first that returns false consumes the press,
        // and no later one runs.
        for (final IonBackPressed ionBackPressed : ionBackPressed_list) {
            if (!ionBackPressed.onBackPressed()) return;
        }
        if (isFullScreen) {
            setFullScreen(false);
            return;
        }
        if (isBackNowTime()) {
            Toast.makeText(this, "再按一次退出" + getAppName(this), Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
        }
    }

    /////通过InputMethodManager判断输入法是否处于活动状态
    public static boolean isShowSoftInput(Context context) {
        // Without a view argument, isActive checks whether any view is currently active in the
        // input method.
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        return inputMethodManager.isActive();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this precedes
        // super.onCreate and any subclass setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//不显示标题
        super.onCreate(savedInstanceState);
        // The theme is set before any layout is inflated so that inflated views pick it up.
        setDarkMode(savedInstanceState);
        String[] action = getActions();
        if (action != null && action.length > 0) {
            baseBroadcastReceiver = BaseBroadcastReceiver.startSelf(this, action);
            baseBroadcastReceiver.setBroadcastReceiverInterface(this);
        }

        android.content.SharedPreferences sharedPreferences = getSharedPreferences(BaseActivity.class.getName(), Context.MODE_PRIVATE);
        setRequestedOrientation(sharedPreferences.getInt(Orientation, getRequestedOrientation()));


        setStatusBarTranslucent();
        // The extra is put by the startActivity overloads that take a map or view ids; the cast is
        // unchecked.
        if (getIntent().hasExtra("rectHashMap")) {
            rectHashMap = (HashMap<Integer, Rect>) getIntent().getSerializableExtra("rectHashMap");
        }
        // Paired with unregisterActivity in onDestroy.
        ActivityHelper.getInstance().registerActivity(this);
        DoLog.get().openPageDoLog(this);
    }



    /**
     * Pads the bottom of the content frame by the navigation bar height while the window is full
     * screen and the bar shows, and sets it to 0 when the bar is hidden. Splash pages pass no
     * callback, so their padding is left alone.
     */
    private void tryNavChange() {

        if (isSplash()) {
            NavBarUtil.tryAdapterNavigationBar(this, null);
        } else {
            NavBarUtil.tryAdapterNavigationBar(this, (showNavBar, navigationBarHeight) -> {
                if (NavBarUtil.isFullScreen(getWindow())) {
                    FrameLayout contentView = findViewById(android.R.id.content);
                    contentView.setPadding(0, 0, 0, !showNavBar ? 0 : navigationBarHeight);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Screen size is refreshed first because getSizeInDp reads it to choose the design width.
        setScreenWidthHeight();
        setDensityByAutoSize();
    }

    /**
     * 设置夜间模式
     *
     * @param savedInstanceState
     */
    private void setDarkMode(Bundle savedInstanceState) {

        // On a fresh instance the theme is still -1, so it is derived from the current night mode.
        if (theme == -1) {
            theme = getDarkMode();
            setTheme(theme);
        } else {
            if (savedInstanceState != null) {
                theme = savedInstanceState.getInt("theme");
                setTheme(theme);
            }
        }

    }

    private int getDarkMode() {
        // Starts at the night theme, which is kept only if the masked value matches none of the
        // cases. Example: a light system gives UI_MODE_NIGHT_NO and so LightAppTheme; undefined
        // also maps to light.
        int mode = R.style.NightAppTheme;
        switch (getContext().getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                mode = R.style.NightAppTheme;
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                mode = R.style.LightAppTheme;
                break;
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                mode = R.style.LightAppTheme;
                break;
        }
        return mode;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
            // Stored after super so that onRestoreInstanceState and setDarkMode can read it back;
            // any exception during saving is printed and ignored.
            outState.putInt("theme", theme);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so the theme already applied is not changed here; only the field is
        // refreshed for the next save.
        theme = savedInstanceState.getInt("theme");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setScreenWidthHeight();
        setDensityByAutoSize();

    }

    @Override
    public Resources getResources() {
        // Every resources lookup re-checks density; the check is cheap while the cached density
        // still matches.
        setDensityByAutoSize();
        return super.getResources();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        setScreenWidthHeight();
        setDensityByAutoSize();
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    @Override
    public float getSizeInDp() {

        // Portrait (width less than height) scales to a 360 dp design width, landscape or square
        // to 800 dp. Example: 1080 by 2340 px gives 360, so 1 dp becomes 3 px.
        return AutoSizeConfig.getInstance().getScreenWidth() < AutoSizeConfig.getInstance().getScreenHeight() ? 360 : 800;
    }

    /**
     * 界面尺寸大小和反转适配
     */
    public void setScreenWidthHeight() {
        int[] screenSize = ScreenUtils.getScreenSize(getApplicationContext());
        int width = screenSize[0];
        int height = screenSize[1];
        // These values feed the orientation test in getSizeInDp.
        AutoSizeConfig.getInstance().setScreenWidth(width);
        AutoSizeConfig.getInstance().setScreenHeight(height);
    }

    /**
     * 尺寸适配
     */
    private void setDensityByAutoSize() {
        // super.getResources is used throughout because this class's getResources calls back into
        // this method and would recurse without end.
        float density = super.getResources().getDisplayMetrics().density;
        // Compares against the density left by the last adaptation, so the conversion reruns only
        // after the density has been reset, for example by a configuration change.
        if (this.density != density) {
            setScreenWidthHeight();
            try {
                AutoSizeCompat.autoConvertDensityOfCustomAdapt(super.getResources(), this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Re-read after conversion so that the cache holds the adapted value, not the system
            // one.
            this.density = super.getResources().getDisplayMetrics().density;
        }

    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, while the receiver is still tied to this live
        // context.
        if (baseBroadcastReceiver != null) unregisterReceiver(baseBroadcastReceiver);
        super.onDestroy();
        ActivityHelper.getInstance().unregisterActivity(this);
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after inflation so that findViewById can locate the ids passed from the previous
        // activity.
        scaleView();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        scaleView();
    }

    void scaleView() {
        if (null != rectHashMap) {
            for (int id : rectHashMap.keySet()) {
                View view = findViewById(id);
                if (view != null) {
                    scaleView(view, rectHashMap.get(id));
                }
            }
        }
    }

    @Override
    public void startActivity(Class c) {
        startActivity(new Intent(this, c));
    }

    public void startActivity(Class c, HashMap<Integer, Rect> rectHashMap) {
        startActivity(new Intent(this, c).putExtra("rectHashMap", rectHashMap));
    }

    /**
     * Example: ids for a header and for a view not on screen record only the header's rect, in its
     * own coordinates from getLocalVisibleRect; the next activity animates its views with the same
     * ids.
     */
    public void startActivity(Class c, int... id) {
        HashMap<Integer, Rect> rectHashMap = new HashMap<>();
        for (int i : id) {
            View view = findViewById(i);
            if (view != null) {
                Rect rect = new Rect();
                view.getLocalVisibleRect(rect);
                System.out.println("startActivity:" + rect);
                rectHashMap.put(i, rect);
            }
        }
        startActivity(new Intent(this, c).putExtra("rectHashMap", rectHashMap));
    }

    public static int checkSelfPermission(Context context, String permission) {
        // A null permission throws NullPointerException with this message; otherwise the check
        // uses this process's pid and uid.
        requireNonNull(permission, "permission must be non-null");
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Below API 23 nothing is requested and no result callback follows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    public static <T> T requireNonNull(T obj, String message) {
        Objects.requireNonNull(obj, message);
        return obj;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes go only to super, but for a storage request waiting on API 30.
        if (result != null && requestCode == hashCode()) {
            result.onData(data, resultCode);
        }
        // Back from the all-files-access screen: the waiting request learns whether it is held.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R && permissionResults.containsKey(requestCode)) {
            permissionResults.remove(requestCode).onResult(new String[]{android.Manifest.permission.MANAGE_EXTERNAL_STORAGE},
                    new int[]{Environment.isExternalStorageManager() ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        }
    }

    @Override
    public View getView() {
        return getWindow().getDecorView();
    }


    /**
     * The activity's own hashCode serves as the request code, which onActivityResult matches to
     * route the result to this callback.
     */
    public void startActivityForResult(Intent intent, Result result) {
        this.result = result;
        super.startActivityForResult(intent, hashCode());
    }


    /**
     * 跳转网页
     *
     * @param context
     * @param url
     */
    public static void startBrowsable(Context context, String url) {
        // Invalid input shows a toast and starts nothing.
        boolean matchUrl = Patterns.WEB_URL.matcher(url).matches();
        if (!matchUrl) {
            Toast.makeText(context, "URL 非法，请输入有效的URL链接:" + url, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .addCategory(Intent.CATEGORY_BROWSABLE));
        // Limiting the intent to this app's package means only this app's own browsable activities
        // can handle the URL.
        intent.setPackage(context.getPackageName());
        // A context outside an activity has no task to join, so a new task is requested.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    /**
     * 构建跳转网页的 Intent
     *
     * @param context
     * @param url
     */
    public static Intent Browsable(Context context, String url) {
        // Unlike startBrowsable, this method does not validate the URL.
        System.out.println("Browsable:" + url);
        Intent intent = new Intent(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .addCategory(Intent.CATEGORY_BROWSABLE));
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }


    /**
     * 对带 rect 的视图做缩放动画
     * Grows the view upward from its bottom edge to its own height; the rect only marks the view.
     *
     * @param view
     * @param rect
     */
    public void scaleView(View view, Rect rect) {
        if (rect == null) return;
        Animation scaleAnimation = new ScaleAnimation(1f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        // Fill-after keeps the full-height end state once the one-second run ends.
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(1000);
        view.startAnimation(scaleAnimation);
    }

    /**
     * 读写权限检查
     *
     * @param context
     * @param permission
     * @return
     */
    public static boolean checkPermissionStorage(Context context, String permission) {
        // From API 30 on, the permission argument is ignored and the answer is whether the app
        // holds all-files access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            return checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }

    }



    public static boolean checkPermissionStorage(Context context, String... permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            // Every permission must be granted; an empty list returns true.
            for (String s : permission) {
                if (checkSelfPermission(context, s) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }
    }

    public static boolean checkPermission(Context context, String... permission) {
        // No API-level branch here, unlike checkPermissionStorage; an empty list returns true.
        for (String s : permission) {
            if (checkSelfPermission(context, s) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取应用程序名称
     */
    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // When the label is literal text rather than a resource, labelRes is 0, the lookup
            // throws, and the catch returns an empty string.
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    public interface PermissionStorageResult {
        void onResult(boolean isSuccess);
    }

    public void permissionStorage(String permission) {
        // Passes no callback, so the outcome is not reported.
        permissionStorage(permission, null);
    }

    public void permissionStorage(PermissionStorageResult permissionStorageResult, String... permission) {
        requestPermissions(permission, new RequestPermissionsResult() {
            @Override
            public void onResult(String[] permissions, int[] grantResults) {
                // The callback fires only when every permission is granted; any denial, or the
                // empty answer of an interrupted request, ends with no call.
                if (grantResults.length == 0) return;
                for (int  grantResult: grantResults){
                    if (grantResult != PackageManager.PERMISSION_GRANTED) return;
                }
                permissionStorageResult.onResult(true);
            }
        });
    }
    /**
     * 读写权限
     *
     * @param permission
     */
    public void permissionStorage(String permission, PermissionStorageResult permissionStorageResult) {
        System.out.println("permissionStorage");
        // Below API 23 permissions are granted at install time, so the callback gets true without
        // asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {permission};
            if (checkPermissionStorage(BaseActivity.this, permission)) {
                if (permissionStorageResult != null) permissionStorageResult.onResult(true);
            } else {
                requestPermissions(permissions, new RequestPermissionsResult() {
                    @Override
                    public void onResult(String[] requested, int[] grantResults) {
                        System.out.println("permission:" + permission);
                        // Only the first result is reported, matching the single permission
                        // requested; an empty answer from an interrupted request gives no
                        // callback.
                        if (permissionStorageResult != null && grantResults.length > 0)
                            permissionStorageResult.onResult(grantResults[0] == PackageManager.PERMISSION_GRANTED);
                    }
                });
            }
        } else {
            if (permissionStorageResult != null) permissionStorageResult.onResult(true);
        }
    }

    public void requestPermissions(String[] permission, RequestPermissionsResult requestPermissionsResult) {
        System.out.println("requestPermissions");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Each callback is keyed by its own hashCode, which is also the request code.
            // onRequestPermissionsResult, or onActivityResult on API 30, removes the entry when the
            // result arrives.
            permissionResults.put(requestPermissionsResult.hashCode(), requestPermissionsResult);
            // On API 30 exactly, the settings screen for all-files access replaces the runtime
            // dialog, and the permission names passed in are not sent. If the screen for this
            // package is missing, the general all-files list opens with the same request code.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                try {
                    startActivityForResult(intent, requestPermissionsResult.hashCode());
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                    startActivityForResult(intent, requestPermissionsResult.hashCode());
                }


            } else
                requestPermissions(permission, requestPermissionsResult.hashCode());
        } else {
            // Below API 23 the callback runs at once with every entry granted; for example, two
            // names give two PERMISSION_GRANTED values.
            int[] grantResults = new int[permission.length];
            for (int i = 0; i < grantResults.length; i++) {
                grantResults[i] = PackageManager.PERMISSION_GRANTED;
            }
            requestPermissionsResult.onResult(permission, grantResults);
        }
    }

    public void requestPermissions(RequestPermissionsResult requestPermissionsResult, String... permission) {
        System.out.println("requestPermissions");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Same bookkeeping as the array overload, but every API level from 23 up uses the
            // runtime dialog.
            permissionResults.put(requestPermissionsResult.hashCode(), requestPermissionsResult);
            requestPermissions(permission, requestPermissionsResult.hashCode());
        } else {
            int[] grantResults = new int[permission.length];
            for (int i = 0; i < grantResults.length; i++) {
                grantResults[i] = PackageManager.PERMISSION_GRANTED;
            }
            requestPermissionsResult.onResult(permission, grantResults);
        }
    }

    /**
     * 读写权限检查
     *
     * @param permission
     * @return
     */
    public boolean checkPermissionStorage(String... permission) {
        return checkPermissionStorage(this, permission);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes with no stored callback, such as requests made through the static helper, are
        // ignored; removing the entry keeps a callback from firing twice.
        if (permissionResults.containsKey(requestCode)) {
            permissionResults.remove(requestCode).onResult(permissions, grantResults);
        }
    }

    public interface Result {

        /**
         * Codes other than RESULT_OK, such as RESULT_CANCELED, are dropped unless an implementer
         * overrides this method.
         */
        default void onData(Intent intent, int resultCode) {
            if (resultCode == RESULT_OK) {
                onData(intent);
            }
        }

        /**
         * 本方法在 {@link #onData(Intent, int)}
         * 中调用。 可复写完成 RESULT_OK 的处理
         *
         * @param data
         */
        default void onData(Intent data) {
        }

    }

    public interface RequestPermissionsResult {
        void onResult(String[] permissions, int[] grantResults);
    }

    public void goIntentSetting() {
        // Opens this app's system details page, where the user can grant permissions by hand; a
        // failure to start it is printed and ignored.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static final void setOrientation(Activity activity, int orientation) {
        // Skips the call when the orientation already matches, so no repeated orientation request
        // is made.
        if (activity != null && (activity instanceof Activity) && activity.getRequestedOrientation() != orientation) {
            activity.setRequestedOrientation(orientation);
        }
    }

    @Override
    public void onAction(Intent intent) {

    }

    @Override
    public Context getContext() {
        // getDarkMode reads the configuration through this context.
        return BindView.super.getContext();
    }


    private void setStatusBarTranslucent() {
        // Subclasses opt out by returning false from needSteepStateBar.
        if (!needSteepStateBar()) {
            return;
        }
        //需要让头部控件上移
        StatusBarUtil.setTranslucentForImageView(this, 0, getOffsetView());
    }

    /**
     * 子类重写以返回状态栏透明时需要偏移的 View
     */
    protected View getOffsetView() {

        // The default of null passes no offset view to StatusBarUtil.
        return null;
    }

    /**
     * 是否需要应对状态栏
     *
     * @return true ：沉浸； false ：不沉浸
     */
    protected boolean needSteepStateBar() {
        return true;
    }

    /**
     * 是不是闪屏页面
     *
     * @return
     */
    protected boolean isSplash() {
        return false;
    }

    public void setCanBack(Boolean canBack) {
        this.canBack = canBack;
    }

    public Boolean isCanBack() {
        return canBack;
    }

    public interface IonBackPressed {
        boolean onBackPressed();
    }

    /**
     * Kept in insertion order; onBackPressed walks it on each press.
     */
    final ArrayList<IonBackPressed> ionBackPressed_list = new ArrayList<>();

    public void addIonBackPressed(IonBackPressed ionBackPressed) {
        // A listener already present by equals is not added twice, so one removal drops it.
        if (!ionBackPressed_list.contains(ionBackPressed)) {
            ionBackPressed_list.add(ionBackPressed);
        }
    }

    public void removeIonBackPressed(IonBackPressed ionBackPressed) {
        ionBackPressed_list.remove(ionBackPressed);
    }

    public void showToastLong(String string) {
        // Posting to the UI thread lets background threads call this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, string, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void showToast(String string) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, string, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public String getAction(){
        // Subclasses return an action here to make onCreate register a receiver whose broadcasts
        // arrive in onAction.
        return null;
    }

}
