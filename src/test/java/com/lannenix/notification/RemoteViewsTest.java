/*
 * Robolectric tests for the notification wrapper and the action-code helpers. The first test posts
 * notification 7 through BaseRemoteViews, fires its content, delete and button PendingIntents, and
 * checks that each reaches the lambda registered for it once the main looper has drained. The
 * second test round-trips action codes through an Intent and a Bundle and checks the entrance,
 * external and auto-open rules for every code.
 */
package com.lannenix.notification;

import static com.lannenix.notification.ActionResolver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import com.mh69.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemoteViewsTest {

    @Test
    public void notificationReachesListeners() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager m = app.getSystemService(NotificationManager.class);
        ShadowNotificationManager nm = shadowOf(m);
        List<String> got = new ArrayList<>();
        // The last argument serves as the notification id and is appended to the channel id and
        // the channel name.
        BaseRemoteViews v = new BaseRemoteViews(app, R.layout.toast_custom, R.mipmap.ic_launcher, 7);
        v.setOnContentPendingIntent(id -> got.add("content" + id));
        v.setOnDismissPendingIntent(() -> got.add("dismiss"));
        v.setOnClickPendingIntent(5, id -> got.add("click" + id));
        v.showNotification();

        Notification n = nm.getNotification(7);
        assertEquals("foreground_function7", n.getChannelId());
        assertEquals("foreground_service7", m.getNotificationChannel("foreground_function7").getName());
        n.contentIntent.send();
        n.deleteIntent.send();
        // FLAG_NO_CREATE only returns an intent that already exists with request code 5 and the
        // view's action. If setOnClickPendingIntent had not registered one, this would return null
        // and the send would fail.
        PendingIntent.getBroadcast(app, 5, new Intent(v.getAction()), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE).send();
        // The broadcasts are delivered on the main looper, so it is drained before `got` is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("content7", "dismiss", "click5"), got);
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R); // before 12
        PendingIntent button;
        try {
            v.setOnClickPendingIntent(6, id -> got.add("click" + id));
            button = v.getPendingIntent(6, new Intent(v.getAction()));
        } finally {
            // The real level is restored in finally, so later code never sees the lowered value
            // even if the calls above throw.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Both sends reach the callback, so the button intent can be fired more than once.
        button.send();
        button.send(); // a second tap
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("content7", "dismiss", "click5", "click6", "click6"), got);

        v.cancelNotification();
        assertNull(nm.getNotification(7));
    }

    @Test
    public void actionResolverMapping() {
        Intent i = new Intent();
        // An intent with no action set reads back as FROM_MAIN.
        assertEquals(FROM_MAIN, parseAction(i));
        setAction(i, FROM_MENU_COOLING);
        assertEquals(FROM_MENU_COOLING, parseAction(i));
        Bundle b = new Bundle();
        setAction(b, FROM_EXTERNAL_HOME);
        assertEquals(FROM_EXTERNAL_HOME, parseAction(b));
        // the entrance of each action, 0..22: Open, Notification, External, Menu
        String map = "ONNNNNEEEENNNEEEEEMMMMO";
        // For every code, isFromExternal is true only on an 'E' entrance, and isAutoOpt holds for
        // codes 1 to 21, that is, all except the first and the last.
        for (int a = 0; a < map.length(); a++) {
            String e = getAdEntrance(a);
            assertEquals(map.charAt(a), e == AppSaAdEntrance.EN_INTERNAL_OPEN ? 'O' : e == AppSaAdEntrance.EN_NOTIFICATION ? 'N' : e == AppSaAdEntrance.EN_EXTERNAL_ENTER ? 'E' : e == AppSaAdEntrance.EN_MENU ? 'M' : '?');
            assertEquals(map.charAt(a) == 'E', isFromExternal(a));
            assertEquals(a > 0 && a < 22, isAutoOpt(a));
        }
    }
}
