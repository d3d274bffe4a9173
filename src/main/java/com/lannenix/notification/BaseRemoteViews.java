/*
 * Wraps a custom notification layout as a RemoteViews and routes taps on it back into Java
 * callbacks through broadcasts. Each instance has one id, used as the notification id and appended
 * to its broadcast action and channel names, so several instances can coexist. Click, content and
 * dismiss listeners become broadcast PendingIntents carrying an "id" extra; showNotification
 * registers a NotificationReceiver for the action with this object as handler, and onAction
 * matches the extra back to a listener. Listener setters must run before createNotification, which
 * reads the stored PendingIntents.
 */
package com.lannenix.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import java.lang.reflect.Method;
import java.util.HashMap;

public class BaseRemoteViews extends RemoteViews implements NotificationReceiver.NotificationInterface {
    String action;
    /**
     * Starts as this object's identity hash; the four-argument constructor overwrites it, and it
     * is also the id passed to notify and cancel.
     */
    int id = hashCode();
    Context context;
    /**
     * init builds the full action as package name + this suffix + "_" + id, so package p with id
     * 42 gives p_NOTIFICATION_ACTION_42.
     */
    protected static final String NOTIFICATION_ACTION = "_NOTIFICATION_ACTION";
    NotificationManager notificationManager;
    PendingIntent dismissPendingIntent;
    PendingIntent contentPendingIntent;
    RemoteViews mContentView;
    RemoteViews mBigContentView;
    /**
     * Set by cancelNotification and cleared once showNotification has posted; while set,
     * notifyDataSetChanged() does not repost.
     */
    boolean cancel;
    public boolean ongoing = true;
    public int icon = -1;

    /**
     * The getters append the id, giving each instance its own channel such as
     * foreground_function42.
     */
    public String CHANNEL_ID = "foreground_function";
    public String CHANNEL_NAME = "foreground_service";
    public String CHANNEL_DESC = "function_service";
    /**
     * Keyed by view id; onAction looks up the broadcast's "id" extra here, and registering the
     * same view again replaces the earlier listener.
     */
    HashMap<Integer, OnClickPendingIntent> OnClickPendingIntents = new HashMap<>();

    public interface OnDismissPendingIntent {
        void dismiss();
    }

    public interface OnContentPendingIntent {
        void onContentClick(int id);
    }

    /**
     * writeToParcel writes nothing and CREATOR returns a listener whose OnClick does nothing, so
     * listeners only act while held in OnClickPendingIntents.
     */
    public interface OnClickPendingIntent extends Parcelable {
        void OnClick(int id);

        android.os.Parcelable.Creator<Parcel> CREATOR = new Parcelable.Creator() {
            public OnClickPendingIntent createFromParcel(Parcel in) {
                System.out.println("createFromParcel"+in);
                return new OnClickPendingIntent(){
                    @Override
                    public void OnClick(int id) {

                    }
                };
            }

            public OnClickPendingIntent[] newArray(int size) {
                return new OnClickPendingIntent[size];
            }
        };

        @Override
        default int describeContents() {
            return 0;
        }

        @Override
        default void writeToParcel(Parcel dest, int flags) {
        }

    }

    OnDismissPendingIntent onDismissPendingIntent;
    OnContentPendingIntent onContentPendingIntent;

    public Uri sound;

    public int getId() {
        return id;
    }

    public void setDismissPendingIntent(PendingIntent dismissPendingIntent) {
        this.dismissPendingIntent = dismissPendingIntent;
    }

    public void setContentView(RemoteViews mContentView) {
        this.mContentView = mContentView;
    }

    public void setBigContentView(RemoteViews mBigContentView) {
        this.mBigContentView = mBigContentView;
    }

    public String getCHANNEL_ID() {
        return CHANNEL_ID + getId();
    }

    public String getCHANNEL_DESC() {
        return CHANNEL_DESC + getId();
    }

    public String getCHANNEL_NAME() {
        return CHANNEL_NAME + getId();
    }

    public String getAction() {
        System.out.println("getAction"+action);
        return action;
    }

    public void setAction(String action) {
        System.out.println("setAction"+action);
        this.action = action;
    }

    public Context getContext() {
        return context;
    }

    public BaseRemoteViews(Context context, int layoutId, int icon) {
        // Field initializers run after super(), so id already holds hashCode() when passed to
        // init.
        super(context.getPackageName(), layoutId);
        init(context, layoutId, icon, id);
    }

    public BaseRemoteViews(Context context, int layoutId, int icon, int id) {
        super(context.getPackageName(), layoutId);
        init(context, layoutId, icon, id);
    }

    /**
     * Must run before any listener setter, since those read getAction() and context to build their
     * PendingIntents.
     */
    void init(Context context, int layoutId, int icon, int id) {
        this.context = context;
        this.icon = icon;
        this.id = id;
        setAction(context.getPackageName() + NOTIFICATION_ACTION+"_"+getId());
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void setContentPendingIntent(PendingIntent contentPendingIntent) {
        this.contentPendingIntent = contentPendingIntent;
    }

    public void setOnContentPendingIntent(OnContentPendingIntent onContentPendingIntents) {
        this.onContentPendingIntent = onContentPendingIntents;
        // The listener's hashCode serves as both request code and "id" extra, so onAction can
        // recognise it and it gets a PendingIntent distinct from others on the same action.
        setContentPendingIntent(getPendingIntent(onContentPendingIntents.hashCode(), new Intent(getAction()).putExtra("id", onContentPendingIntents.hashCode())));
    }

    public void setOnDismissPendingIntent(OnDismissPendingIntent onDismissPendingIntents) {
        this.onDismissPendingIntent = onDismissPendingIntents;
        setDismissPendingIntent(getPendingIntent(onDismissPendingIntents.hashCode(), new Intent(getAction()).putExtra("id", onDismissPendingIntents.hashCode())));
    }

    public PendingIntent getPendingIntent(Intent intent) {
        return getPendingIntent(0, intent);
    }

    /**
     * PendingIntents with the same action and request code count as one whatever their extras,
     * hence distinct request codes from callers. From Android 12 (S) a mutability flag is
     * required, so FLAG_IMMUTABLE is used there and 0 before.
     */
    public PendingIntent getPendingIntent(int requestCode, Intent intent) {

        return Build.VERSION.SDK_INT >=Build.VERSION_CODES.S?PendingIntent.getBroadcast(context, requestCode, intent,  PendingIntent.FLAG_IMMUTABLE): PendingIntent.getBroadcast(context, requestCode, intent, 0);
    }

    public void setOnClickPendingIntent(int viewId, OnClickPendingIntent onClickPendingIntents) {
        Intent intent = new Intent(getAction());
        Bundle bundle = new Bundle();
        bundle.putInt("id", viewId);
        intent.putExtras(bundle);
        OnClickPendingIntents.put(viewId, onClickPendingIntents);
        // The view id doubles as request code; the intent is attached to this RemoteViews and
        // takes effect only when the notification is next built and posted.
        setOnClickPendingIntent(viewId,getPendingIntent(viewId,intent));
    }

    @Override
    public void onAction(Intent intent) {
         // The three checks run independently, so an id that equals a listener hashCode and a
         // registered view id fires every match.
         if (intent.getExtras().containsKey("id")) {
            int id = intent.getIntExtra("id", -1);
            System.out.println("onAction:"+id);
            if (onDismissPendingIntent != null && id == onDismissPendingIntent.hashCode()) {
                onDismissPendingIntent.dismiss();
            }
            if (onContentPendingIntent != null && id == onContentPendingIntent.hashCode()) {
                // The content callback receives this notification's id, not the broadcast id.
                onContentPendingIntent.onContentClick(getId());
            }
            if (OnClickPendingIntents.containsKey(id)) {
                    OnClickPendingIntents.get(id).OnClick(id);
            }
        }
    }
    public void Click(int id) {
    }



    public static void cancelNotification(Context context, int notifyId) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notifyId);
    }

    public static void cancelNotificationAll(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * Cancels only this instance's id and marks it so later notifyDataSetChanged() calls stay
     * silent.
     */
    public void cancelNotification() {
        cancel = true;
        notificationManager.cancel(getId());

    }

    public void showNotification() {
        // Cancels first so a repost starts fresh, then binds a new receiver to this object before
        // notifying, so taps already have a handler.
        cancelNotification();
        NotificationReceiver.startSelf(context, getAction()).setNotificationInterface(this);
        notificationManager.notify(getId(), createNotification());
        cancel = false;
    }

    /**
     * Reposts under the same id to push layout changes; any error is printed and swallowed.
     */
    public void notifyDataSetChanged() {
        try {
            if (!cancel) {
                notificationManager.notify(getId(), createNotification());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike the no-argument form, this ignores the cancel flag and posts under the given id.
     */
    public void notifyDataSetChanged(Context context, int notifyId) {
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(notifyId, createNotification());
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public Notification createNotification() {
        // 兼容性版本
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, getCHANNEL_ID())
                .setSmallIcon(icon)
                .setOngoing(ongoing)
                .setSound(sound)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setVisibility(Notification.VISIBILITY_SECRET);

        // Passes this object as the layout plus the separately set normal and expanded views,
        // which stay null unless their setters were called.
        builder.setContent(this);
        builder.setCustomContentView(mContentView);
        builder.setCustomBigContentView(mBigContentView);
        if (dismissPendingIntent != null) builder.setDeleteIntent(dismissPendingIntent);
        if (contentPendingIntent != null) builder.setContentIntent(contentPendingIntent);

        Notification notification = builder.build();

        // On Android O and later the builder's channel must exist before notify; every notify here
        // follows createNotification, so creating it after build suffices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannelId();
        }

        return notification;
    }

    public void createChannelId() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(getCHANNEL_ID(), getCHANNEL_NAME(), NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(getCHANNEL_DESC());
            // The channel is silent on O and later, so the sound field only takes effect through
            // the builder on older versions.
            notificationChannel.setSound(null, null);
            context.getSystemService(NotificationManager.class).createNotificationChannel(notificationChannel);
        }
    }



    public void collapseStatusBar() {
        try {
            Object statusBarManager = context.getSystemService("statusbar");
            Method collapse;
            // The status bar service is reached by reflection: collapse up to API 16,
            // collapsePanels after; any failure is printed and ignored.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                collapse = statusBarManager.getClass().getMethod("collapse");
            } else {
                collapse = statusBarManager.getClass().getMethod("collapsePanels");
            }
            collapse.invoke(statusBarManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
