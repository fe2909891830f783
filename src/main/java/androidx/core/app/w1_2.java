package androidx.core.app;

import android.content.Context;

/**
 * The code's name for NotificationManagerCompat.
 */
public class w1_2 {
    private final NotificationManagerCompat manager;

    private w1_2(NotificationManagerCompat manager) {
        this.manager = manager;
    }

    /**
     * from
     */
    public static w1_2 ʾ(Context context) {
        return new w1_2(NotificationManagerCompat.from(context));
    }

    /**
     * createNotificationChannel
     */
    public void ʽ(e0_2 channel) {
        manager.createNotificationChannel(channel.channel);
    }
}
