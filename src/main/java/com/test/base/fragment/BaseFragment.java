/*
 * Base fragment that inflates getResource and joins a BaseActivity host's back-press list. It also
 * forwards back and full-screen flags to that host. For a non-null getAction it starts a broadcast
 * receiver in onActivityCreated, and onDestroy undoes these registrations. Activity results return
 * under this fragment's hashCode. Permission callbacks wait in a map keyed by their own hashCode
 * until the matching onRequestPermissionsResult removes them. Below API 23, requests resolve at
 * once as granted.
 */
package com.test.base.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.test.base.activity.BaseActivity;
import com.test.base.utils.FragmentUpgradeHelper;
import com.test.base.view.BindView;
import com.test.networkstatus.BaseBroadcastReceiver;

import java.util.HashMap;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.internal.CustomAdapt;

public abstract class BaseFragment extends BaseChangeVisibleFragment implements BindView, BaseActivity.IonBackPressed, BaseBroadcastReceiver.BroadcastReceiverInterface, CustomAdapt {

    public abstract int getResource();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A layout id of 0 means no view; getView then stays null, which postDelayed and
        // runOnUiThread check for.
        if (getResource() == 0) {
            return null;
        }
        return inflater.inflate(getResource(), container, false);
    }

    Activity activity;
    BaseBroadcastReceiver baseBroadcastReceiver;
    /**
     * Holds only one pending activity-result callback; a second startActivityForResult replaces
     * it.
     */
    private BaseActivity.Result result;
    /**
     * Keyed by the callback's hashCode, which is also used as the permission request code.
     */
    HashMap<Integer, BaseActivity.RequestPermissionsResult> permissionResults = new HashMap<>();

    public Activity getSaveActivity() {
        return activity;
    }

    public boolean checkPermissionStorage(String... permissions) {
        return BaseActivity.checkPermissionStorage(getActivity(), permissions);
    }

    public String[] getActions() {
        // Wraps the single getAction value; null means no receiver is started.
        return getAction() != null ? new String[]{getAction()} : null;
    }

    public void setCanBack(boolean isCanBack) {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setCanBack(isCanBack);
        }
    }

    public boolean isCanBack() {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            return ((BaseActivity) activity).isCanBack();
        }
        // Without a BaseActivity host, back counts as allowed.
        return true;
    }

    public void remove() {
        try {
            // commitAllowingStateLoss lets removal run even after state is saved; any failure,
            // such as a missing manager, is printed and ignored.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public Intent getIntent() {
        // Needs an attached fragment, since getActivity is otherwise null.
        return getActivity().getIntent();
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    public void replace(int id, Fragment fragment) {
        try {
            if (getActivity() != null) {
                // Uses this fragment's child manager, while replaceThis uses the manager that
                // holds this fragment.
                replace(getChildFragmentManager(), id, fragment);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void replaceThis(int id, Fragment fragment) {
        try {
            replace(getFragmentManager(), id, fragment);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public boolean isDestroy() {
        Activity activity = getActivity();
        // isDestroyed exists only from API 17, so older versions rely on the null and finishing
        // checks alone.
        return activity == null || activity.isFinishing() ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                        && activity.isDestroyed());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentUpgradeHelper.getInstance().registerFragment(this);
        // Cached so that getSaveActivity can still return the host after getActivity becomes null.
        activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).addIonBackPressed(this);
        }
        String[] actions = getActions();
        if (actions != null && actions.length > 0) {
            // The receiver is started against the host activity and unregistered from it in
            // onDestroy.
            baseBroadcastReceiver = BaseBroadcastReceiver.startSelf(getActivity(), actions);
            baseBroadcastReceiver.setBroadcastReceiverInterface(BaseFragment.this);
        }
    }

    @Override
    public void onDestroy() {
        FragmentUpgradeHelper.getInstance().unregisterFragment(this);
        if (baseBroadcastReceiver != null) {
            // Unregisters through getActivity, so this relies on the host still being attached at
            // onDestroy.
            getActivity().unregisterReceiver(baseBroadcastReceiver);
        }
        activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).removeIonBackPressed(this);
        }
        super.onDestroy();
    }

    public void showToastLong(String value) {
        // Calls getActivity directly, so this needs an attached fragment, and the task is not
        // wrapped in a try/catch; showToast goes through runOnUiThread instead.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), value, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void showToast(String value) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), value, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void upgradeApp(String param) {

    }

    public void postDelayed(Runnable runnable, long time) {
        // The task is dropped when there is no view or no host. View.postDelayed runs it on the
        // main thread.
        if (getView() != null && getActivity() != null) {
            getView().postDelayed(runnable, time);
        }
    }

    /**
     * With a host, Activity.runOnUiThread runs the task inline when already on the UI thread and
     * posts it otherwise. Without one, it posts through the view's main looper, and with neither
     * the task is dropped. Anything thrown is printed, never rethrown.
     */
    public void runOnUiThread(Runnable runnable) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                try {
                    runnable.run();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            });
        } else {
            View view = getView();
            if (view != null) {
                Handler handler = new Handler(view.getContext().getMainLooper());
                handler.post(() -> {
                    try {
                        runnable.run();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code equal to this fragment's hashCode reaches result; other codes pass
        // through untouched.
        if (result != null && requestCode == hashCode()) {
            result.onData(data, resultCode);
        }
    }

    public void startActivityForResult(Class<? extends Activity> cls, BaseActivity.Result result) {
        this.result = result;
        // For example, with a hashCode of 12345 the activity starts with request code 12345, and
        // onActivityResult hands result only that code.
        super.startActivityForResult(new Intent(getActivity(), cls), hashCode());
    }

    public void startActivityForResult(Intent intent, BaseActivity.Result result) {
        this.result = result;
        super.startActivityForResult(intent, hashCode());
    }

    public void permissionStorage(BaseActivity.PermissionStorageResult permissionStorageResult, String... permissions) {
        // Goes through requestPermissions below, so below API 23 this reports true at once.
        requestPermissions(permissions, new BaseActivity.RequestPermissionsResult() {
            @Override
            public void onResult(String[] requested, int[] grantResults) {
                // Any non-granted entry reports false, and so does the empty grantResults of an
                // interrupted request.
                if (grantResults.length == 0) {
                    permissionStorageResult.onResult(false);
                    return;
                }
                for (int i : grantResults) {
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        permissionStorageResult.onResult(false);
                        return;
                    }
                }
                permissionStorageResult.onResult(true);
            }
        });
    }

    public void requestPermissions(BaseActivity.RequestPermissionsResult result, String... permissions) {
        requestPermissions(permissions, result);
    }

    public static boolean checkPermission(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // From API 30 only all-files access is checked and the permissions argument is
            // ignored; below that, an empty list returns true.
            return Environment.isExternalStorageManager();
        }
        for (String permission : permissions) {
            if (BaseActivity.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks each permission on every API level; an empty list returns true.
     */
    public static boolean checkPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (BaseActivity.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermissions(String[] permissions, BaseActivity.RequestPermissionsResult permissionsResult) {
        System.out.println("requestPermissions");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The callback is stored before the request, so onRequestPermissionsResult can find it
            // by the same code; repeat requests with one callback object share one entry.
            permissionResults.put(permissionsResult.hashCode(), permissionsResult);
            requestPermissions(permissions, permissionsResult.hashCode());
        } else {
            // Below API 23 permissions are granted at install, so every entry is reported as
            // granted, synchronously.
            int[] grantResults = new int[permissions.length];
            for (int i = 0; i < grantResults.length; i++) {
                grantResults[i] = PackageManager.PERMISSION_GRANTED;
            }
            permissionsResult.onResult(permissions, grantResults);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        System.out.println("onRequestPermissionsResult");
        if (permissionResults.containsKey(requestCode)) {
            // remove both fetches and drops the entry, so each callback fires once; unknown codes
            // are ignored.
            permissionResults.remove(requestCode).onResult(permissions, grantResults);
        }
    }

    public void setFullScreenFlag(boolean isFullScreen) {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setFullScreen(isFullScreen);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Default answer for BaseActivity's back-press dispatch; subclasses override it to change
        // that answer.
        return true;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    @Override
    public float getSizeInDp() {
        // Design width in dp for AutoSize, which scales by width here: 1080x1920 portrait gives
        // 360, and 1920x1080 landscape gives 800.
        return AutoSizeConfig.getInstance().getScreenWidth() < AutoSizeConfig.getInstance().getScreenHeight() ? 360 : 800;
    }

    /**
     * The default null starts no broadcast receiver in onActivityCreated.
     */
    public String getAction() {
        return null;
    }

    @Override
    public void onAction(Intent intent) {

    }
}
