/*
 * Tests the AmapLoc plug-in against a HostActivity whose page comes from a LocalServer, with the
 * location manager's shadow holding a GPS fix at 31.23, 121.47. locate calls getCurrentPosition
 * and keeps idling the looper and answering permission prompts until none is left, recording each
 * answer as the code, the keep flag and the data. Positions sent to postToUrl reach the server on
 * another thread, so the tests poll its queue with a timeout. tearDown stops the server after each
 * test.
 */
package com.lt.plugin.amaploc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.lt.plugin.HostActivity;
import com.lt.plugin.LocalServer;
import com.lt.plugin.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmapLocTest {
    private LocalServer server;
    private HostActivity activity;
    private final AmapLoc plugin = new AmapLoc();
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        // The page URL is the base for relative postToUrl values.
        activity = Robolectric.buildActivity(HostActivity.class,
                new Intent().putExtra("url", server.url("/app/page.html"))).setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * do-while idles at least once, then repeats after every prompt answered, since a granted
     * permission lets the plug-in go on and possibly ask again.
     */
    private void locate(JSONObject options, boolean allow) {
        plugin.getCurrentPosition(options, activity, (code, data, keep) -> answers.add(code + " " + keep + " " + data));
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (activity.answerPrompt(allow));
    }

    @Test
    public void onceAnswersPositionAndPostsItRelativeToPage() throws Exception {
        // "position" resolves against /app/page.html to /app/position.
        locate(new JSONObject().put("postToUrl", "position"), true);
        assertEquals(1, answers.size());
        // A single request answers code 0 with keep false.
        assertTrue(answers.get(0), answers.get(0).startsWith("0 false {\"latitude\":31.23,\"longitude\":121.47,"));
        assertTrue(answers.get(0), answers.get(0).contains("\"success\":true"));
        // Posting happens off the test thread, so poll waits up to 10 s for a body that carries
        // latitude=31.23.
        String posted = server.requests.poll(10, TimeUnit.SECONDS);
        assertTrue(posted, posted.startsWith("/app/position ") && posted.contains("latitude=31.23"));
    }

    @Test
    public void watchAnswersEveryIntervalWithNotificationUntilStopped() throws Exception {
        // watch with watchInterval 2 asks for repeated answers; here postToUrl is an absolute URL.
        locate(new JSONObject().put("watch", true).put("watchInterval", 2).put("notifyContent", "On the way")
                .put("postToUrl", server.url("/watch")), true);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The watch shows a notification under id 2001, with notify_title as its title and
        // notifyContent as its text.
        Notification shown = shadowOf(notifications).getNotification(2001);
        assertEquals(activity.getString(R.string.notify_title), shadowOf(shown).getContentTitle().toString());
        assertEquals("On the way", shadowOf(shown).getContentText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // One answer at the start plus one at each 2 s of the 4 s idled makes 3, and the latest
        // one carries keep true.
        assertEquals(3, answers.size());
        assertTrue(answers.get(2), answers.get(2).startsWith("0 true {\"latitude\":31.23"));
        assertTrue(server.requests.poll(10, TimeUnit.SECONDS).startsWith("/watch "));

        List<String> stopped = new ArrayList<>();
        // stop answers code 0 with data that prints as nothing, hence "0".
        plugin.stop(new JSONObject(), activity, (code, data, keep) -> stopped.add(code + data));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(List.of("0"), stopped);
        // After stop, 10 s of looper time adds no answers and the notification is gone.
        assertEquals(3, answers.size());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void refusedPermissionOrUndeclaredPermissionAnswersNoPosition() throws Exception {
        // A refused prompt answers code 1 with a message that there is no location permission.
        locate(new JSONObject(), false);
        assertEquals(List.of("1 false 没有地理定位权限"), answers);

        // Reinstalls the package with no declared permissions; the call then answers once, with
        // code 0 and success false in the data.
        PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
        info.requestedPermissions = new String[0];
        shadowOf(activity.getPackageManager()).installPackage(info);
        answers.clear();
        locate(new JSONObject(), true);
        assertEquals(1, answers.size());
        assertTrue(answers.get(0), answers.get(0).startsWith("0 false {") && answers.get(0).contains("\"success\":false"));
    }

    @Test
    public void deviceIdIsThePlatformsId() {
        // getDeviceId answers the platform's ANDROID_ID unchanged as deviceId.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        plugin.getDeviceId(new JSONObject(), activity, (code, data, keep) -> answers.add(code + " " + data));
        assertEquals(List.of("0 {\"deviceId\":\"a1b2c3\"}"), answers);
    }
}
