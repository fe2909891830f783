package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * The code's name for NotificationCompat.Builder.
 */
public class h0_2 extends NotificationCompat.Builder {
    public h0_2(Context context, String channelId) {
        super(context, channelId);
    }

    /**
     * setContentIntent
     */
    public h0_2 ʾ(PendingIntent intent) {
        setContentIntent(intent);
        return this;
    }

    /**
     * setSmallIcon
     */
    public h0_2 ˈ(int icon) {
        setSmallIcon(icon);
        return this;
    }

    /**
     * setContentTitle
     */
    public h0_2 ˆ(CharSequence title) {
        setContentTitle(title);
        return this;
    }

    /**
     * setContentText
     */
    public h0_2 ʿ(CharSequence text) {
        setContentText(text);
        return this;
    }

    /**
     * build
     */
    public Notification ʻ() {
        return build();
    }
}
