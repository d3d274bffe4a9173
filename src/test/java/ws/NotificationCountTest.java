/*
 * Checks that NotificationCounterService and OptNotificationService count active notifications
 * only from other apps that are not system apps. A package that is not installed still counts.
 * post() installs a system package and a user package and posts four notifications (own app,
 * system, user, not installed), so the expected count is two. Each count is triggered with a null
 * argument, so the numbers checked come from the shadow's list of active notifications.
 */
package ws;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.service.notification.NotificationListenerService;

import com.lannenix.notification.service.OptNotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationListenerService;

@RunWith(RobolectricTestRunner.class)
public class NotificationCountTest {

    /** Posts notifications of this app, a system app, an installed app and an unknown one. */
    static String post(NotificationListenerService s) {
        PackageInfo sys = new PackageInfo();
        sys.packageName = "a.sys";
        sys.applicationInfo = new ApplicationInfo();
        sys.applicationInfo.packageName = sys.packageName;
        // FLAG_SYSTEM marks this package as a system app, so its notification is left out.
        sys.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        PackageInfo user = new PackageInfo();
        user.packageName = "a.user";
        user.applicationInfo = new ApplicationInfo();
        user.applicationInfo.packageName = user.packageName;
        shadowOf(s.getPackageManager()).installPackage(sys);
        shadowOf(s.getPackageManager()).installPackage(user);
        ShadowNotificationListenerService shadow = shadowOf(s);
        Notification n = new Notification();
        // The service's own package is left out of the count.
        shadow.addActiveNotification(s.getPackageName(), 1, n);
        shadow.addActiveNotification("a.sys", 2, n);
        // a.gone is never installed, yet it is counted.
        shadow.addActiveNotification("a.gone", 4, n);
        // The key of the user app's notification, which the test cancels to see the count drop.
        return shadow.addActiveNotification("a.user", 3, n);
    }

    @Test
    public void countsOtherNonSystemApps() {
        NotificationCounterService c = Robolectric.buildService(NotificationCounterService.class).create().get();
        String key = post(c);
        // Counts a.user and a.gone, giving 2 in the static field.
        c.onStartCommand(null, 0, 1);
        assertEquals(2, NotificationCounterService.sNotificationCount);
        // Cancelling removes a.user's notification from the active list, and the next callback
        // recounts to 1.
        c.cancelNotification(key);
        c.onNotificationRemoved(null);
        assertEquals(1, NotificationCounterService.sNotificationCount);

        OptNotificationService o = Robolectric.buildService(OptNotificationService.class).create().get();
        key = post(o);
        // The second service is driven the other way round: the post callback counts first, and
        // onStartCommand recounts after the cancel.
        o.onNotificationPosted(null);
        assertEquals(2, OptNotificationService.sNotificationCount);
        o.cancelNotification(key);
        o.onStartCommand(null, 0, 1);
        assertEquals(1, OptNotificationService.sNotificationCount);
    }
}
