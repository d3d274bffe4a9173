/*
 * Acts as the application object and as a front for a download service. At creation it asks
 * DownloadService for an interface, then forwards download commands to it. Events arriving through
 * onChanged and onState go out to listeners: first to tracked activities that implement
 * OnDownloadState, then to the registered listener list. Listeners can be tied to a view so they
 * are dropped when it detaches, and a per-download completion callback runs once when its item
 * reports complete. Until the interface arrives, commands do nothing and queries return false, 0
 * or -1.
 */
package com.test.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.StrictMode;
import android.view.View;

import com.test.base.utils.AlbumNotifyHelper;
import com.test.base.utils.AppUtils;
import com.test.base.utils.Settings;
import com.test.download.DownloadItem;
import com.test.download.DownloadService;
import com.test.download.IDownloadAidlInterface;
import com.test.download.OnDownloadState;
import com.test.http.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class BaseApp extends Application implements IDownloadAidlInterface,
        OnDownloadState, BaseActivityLifecycleCallbacks, View.OnAttachStateChangeListener,
        IComplete, Settings {

    /**
     * Set by init, which onCreate calls; getInstance throws NullPointerException with its message
     * while this is still null.
     */
    static BaseApp sInstance;

    /**
     * Null until DownloadService's onInterface callback delivers it; every forwarding method
     * checks it first and is a no-op without it.
     */
    IDownloadAidlInterface iDownloadAidlInterface;
    /**
     * Live activities, with the newest created at index 0; entries leave only in
     * onActivityDestroyed.
     */
    final ArrayList<Activity> activities = new ArrayList<>();
    final ArrayList<OnDownloadState> OnDownloadStateList = new ArrayList<>();
    /**
     * One completion callback per download id, removed when it fires or when that id is deleted.
     */
    final HashMap<Long, IComplete> completeCallbacks = new HashMap<>();
    /**
     * The listeners added with each view, dropped when that view detaches.
     */
    final HashMap<View, ArrayList<OnDownloadState>> viewStates = new HashMap<>();

    public static BaseApp getInstance() {
        return Objects.requireNonNull(sInstance,
                "please inherit BaseApplication or call setApplication.");
    }

    public static void init(BaseApp instance) {
        sInstance = instance;
    }

    /**
     * For an instance the system does not create: attachBaseContext runs before onCreate so this
     * wrapper already has a base context when onCreate hands it on.
     */
    public BaseApp(Context context) {
        attachBaseContext(context);
        onCreate();
    }

    public BaseApp() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init(this);
        new App(this);
        registerActivityLifecycleCallbacks(this);
        DownloadService.go(this, new DownloadService.OnIDownloadAidlInterface() {
            @Override
            public void onInterface(IDownloadAidlInterface iDownloadAidl) {
                iDownloadAidlInterface = iDownloadAidl;
            }
        });
        initPhotoError();
    }

    private void initPhotoError() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /**
     * Returns the live list, not a copy, so changes made by callers change who receives events.
     */
    public ArrayList<Activity> getActivities() {
        return activities;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(0, activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    public void addOnDownloadState(View view, OnDownloadState state) {
        addOnDownloadState(state);
        if (!viewStates.containsKey(view)) viewStates.put(view, new ArrayList<>());
        viewStates.get(view).add(state);
        // Removing before adding keeps this app registered once per view, however many listeners
        // the view gets.
        view.removeOnAttachStateChangeListener(this);
        view.addOnAttachStateChangeListener(this);
    }

    public void addOnDownloadState(OnDownloadState state) {
        // Duplicates are kept, so a listener added twice is notified twice; each
        // removeOnDownloadState call drops one occurrence.
        OnDownloadStateList.add(state);
    }

    public void removeOnDownloadState(OnDownloadState state) {
        OnDownloadStateList.remove(state);
    }

    public void addOnDownloadState(View view) {
        // A view that does not implement OnDownloadState is ignored.
        if (view instanceof OnDownloadState) {
            addOnDownloadState(view, (OnDownloadState) view);
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Drops what was added with this view, the view itself too when added through
        // addOnDownloadState(View).
        ArrayList<OnDownloadState> states = viewStates.remove(v);
        if (states != null) for (OnDownloadState s : states) OnDownloadStateList.remove(s);
        // A view that attaches again gets none of its listeners back unless they are added again.
        v.removeOnAttachStateChangeListener(this);
    }

    /**
     * Hook for subclasses, run in onChanged for every completed item after any per-id callback.
     */
    @Override
    public void onComplete(long downloadId) {
    }

    @Override
    public void onChanged(DownloadItem bean) {
        if (bean.isComplete()) {
            // Removing before calling makes each per-id callback fire at most once; the IComplete
            // given to download must be non-null, or requireNonNull throws here.
            if (completeCallbacks.containsKey(bean.getId()))
                Objects.requireNonNull(completeCallbacks.remove(bean.getId()))
                        .onComplete(bean.getId());
            onComplete(bean.getId());
        }
        // Iterating over copies lets a listener add or remove activities or listeners during
        // dispatch; an activity that is also in the listener list is notified twice.
        for (Activity a : new ArrayList<>(activities))
            if (a instanceof OnDownloadState)
                ((OnDownloadState) a).onChanged(bean);
        for (OnDownloadState l : new ArrayList<>(OnDownloadStateList))
            l.onChanged(bean);
    }

    @Override
    public void onState(DownloadItem bean, State state) {
        for (Activity a : new ArrayList<>(activities))
            if (a instanceof OnDownloadState)
                ((OnDownloadState) a).onState(bean, state);
        for (OnDownloadState l : new ArrayList<>(OnDownloadStateList))
            l.onState(bean, state);
    }

    @Override
    public void basicTypes(int anInt, long aLong, boolean aBoolean,
                           float aFloat, double aDouble, String aString) throws RemoteException {
        if (iDownloadAidlInterface != null)
            iDownloadAidlInterface.basicTypes(anInt, aLong, aBoolean, aFloat, aDouble, aString);
    }

    @Override
    public void pause(long id) throws RemoteException {
        if (iDownloadAidlInterface != null)
            iDownloadAidlInterface.pause(id);
    }

    @Override
    public void delete(long id) throws RemoteException {
        if (iDownloadAidlInterface != null)
            iDownloadAidlInterface.delete(id);
        // Dropped whether or not the service is bound, so the callback for this id no longer
        // fires.
        completeCallbacks.remove(id);
    }

    @Override
    public void stop(long id) throws RemoteException {
        if (iDownloadAidlInterface != null)
            iDownloadAidlInterface.stop(id);
    }

    @Override
    public boolean isRun(long id) throws RemoteException {
        if (iDownloadAidlInterface != null)
            return iDownloadAidlInterface.isRun(id);
        // Without the interface nothing counts as running; getRunCount likewise reports 0.
        return false;
    }

    @Override
    public void restart(long id) throws RemoteException {
        if (iDownloadAidlInterface != null)
            iDownloadAidlInterface.restart(id);
    }

    @Override
    public void start(long id) throws RemoteException {
        if (iDownloadAidlInterface != null)
            iDownloadAidlInterface.start(id);
    }

    @Override
    public int getRunCount() throws RemoteException {
        if (iDownloadAidlInterface != null)
            return iDownloadAidlInterface.getRunCount();
        return 0;
    }

    /**
     * Uses an empty name and description and fileLen 0; returns -1 when the service is unbound or
     * the remote call throws.
     */
    public long download(String url) {
        try {
            return download(url, "", "",
                    AlbumNotifyHelper.getPhotoMimeType(url),
                    0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Same defaults as the one-argument form, but the MIME type comes from AppUtils instead.
     */
    public long download(String url, IComplete iComplete) {
        try {
            return download(url, "", "",
                    AppUtils.getMimeType(url),
                    0, iComplete);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public long download(String url, String name, String description,
                         String mimeType, long fileLen, IComplete iComplete)
            throws RemoteException {
        long id = download(url, name, description, mimeType, fileLen);
        // Keyed by the returned id, which onChanged matches against DownloadItem.getId(); a failed
        // call (-1) keeps no callback.
        if (id != -1) completeCallbacks.put(id, iComplete);
        return id;
    }

    @Override
    public long download(String url, String name, String description,
                         String mimeType, long fileLen) throws RemoteException {
        if (iDownloadAidlInterface != null)
            return iDownloadAidlInterface.download(url, name, description, mimeType, fileLen);
        return -1;
    }

    @Override
    public IBinder asBinder() {
        // BaseApp is not a Binder; remote calls go through iDownloadAidlInterface instead.
        return null;
    }
}
