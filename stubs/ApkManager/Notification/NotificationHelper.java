// Stand-in for the mod tool's notification helper that Bead16 calls at start: posts one notification
// naming the app.
package ApkManager.Notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

public class NotificationHelper {
    private static final String CHANNEL_ID = "app";

    public static void showNotification(Context context) {
        CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(
                new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT));
        manager.notify(1, new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(appName)
                .build());
    }
}
