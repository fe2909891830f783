/*
 * Runs as a Robolectric test that drives the plug-ins from a script file, one command per line,
 * and prints each command and every answer. run sets up a local server, a HostActivity on the page
 * URL, a device id, a simulated GPS fix and a fake recording length, then reads the script line by
 * line. A line names a plug-in method, a wait, a popup button, a screen or a choice list. Plug-in
 * calls go through call, which reaches the plug-in by reflection and counts answers through print.
 * pump moves the main looper on in 50 ms steps, answering permission prompts and printing what the
 * server received.
 */
package com.lt.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.choice.ui.ChoiceExample;

import com.lt.plugin.alipay.Alipay;
import com.lt.plugin.alipaylogin.AlipayLogin;
import com.lt.plugin.amaploc.AmapLoc;
import com.lt.plugin.audiorecorder.AudioRecorder;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import pluginapi.PluginCallback;

/**
 * The example host: runs the lines of an input file against the plug-ins, prints every answer, and
 * plays the person and the device from settings (see README). Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    /**
     * Permissions are allowed unless the host.permissions property is exactly deny; leaving it
     * unset allows them.
     */
    private final boolean allow = !"deny".equals(System.getProperty("host.permissions"));
    /**
     * Keys are the part of a script command before the dot, for example AmapLoc in
     * AmapLoc.getCurrentPosition.
     */
    private final Map<String, Object> plugins = Map.of("Alipay", new Alipay(), "AlipayLogin", new AlipayLogin(),
            "AmapLoc", new AmapLoc(), "AudioRecorder", new AudioRecorder());
    private LocalServer server;
    private HostActivity activity;
    /**
     * Counts the answers printed so far; call and run compare it with an earlier value to tell
     * whether a call has answered.
     */
    private int answers;

    @Test
    public void run() throws Exception {
        server = new LocalServer();
        String page = System.getProperty("host.url", server.url("/app/index.html"));
        activity = Robolectric.buildActivity(HostActivity.class, new Intent().putExtra("url", page)).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID,
                System.getProperty("host.deviceId", "5f3a9c0e27b14d68"));
        System.out.println("host: page " + page + ", server " + server.url("/"));

        // host.gps is given as latitude,longitude; by default the fix is 31.2304, 121.4737 with 8
        // m accuracy.
        String[] gps = System.getProperty("host.gps", "31.2304,121.4737").split(",");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(Double.parseDouble(gps[0]));
        fix.setLongitude(Double.parseDouble(gps[1]));
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        // Registers a duration for the recording file with the media player shadow, so a player
        // opened on it reports host.audioSeconds times 1000 ms, which is 3000 by default.
        File recording = PluginUtils.getAppFile(activity, "record_audio.mp3");
        int seconds = Integer.parseInt(System.getProperty("host.audioSeconds", "3"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getPath()), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));

        for (String line : Files.readAllLines(Path.of(System.getProperty("host.input", "src/test/resources/example/sample.txt")))) {
            // $SERVER becomes the server's base URL with no trailing slash, so "$SERVER/upload"
            // turns into a full local URL.
            line = line.replace("$SERVER", server.url("")).trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // The command is the first word; the JSON argument runs from the first brace to the
            // end of the line, or is an empty object when the line has no brace.
            String name = line.split(" ")[0];
            JSONObject json = new JSONObject(line.contains("{") ? line.substring(line.indexOf('{')) : "{}");
            if (name.equals("wait")) {
                // "wait 1000" moves the clock on 1000 ms in 50 ms steps, on top of the 300 ms that
                // every line gets.
                pump(Long.parseLong(line.split(" ")[1]));
            } else if (name.equals("Popup")) {
                // Clicks the confirm button when the line ends with confirm and the cancel button
                // otherwise, inside the newest popup window.
                View popup = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
                popup.findViewById(line.endsWith("confirm") ? recordui.Ids.confirmButton : recordui.Ids.cancelButton).performClick();
            } else if (name.equals("Splash") || name.equals("Fullscreen")) {
                screen(name, json);
            } else if (name.equals("Choice")) {
                choice(json);
            } else {
                int before = answers;
                call(name, json);
                // The sample audio is copied only once startRecord has answered, so the file
                // exists for later calls that read the recording.
                if (name.equals("AudioRecorder.startRecord") && answers > before) {
                    // The microphone's part: Robolectric's MediaRecorder writes nothing.
                    Files.copy(Path.of(System.getProperty("host.audio", "src/test/resources/example/voice.mp3")),
                            recording.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            // Every command is followed by 300 ms of looper time, so the callbacks it posted can
            // run before the next line.
            pump(300);
        }
        server.close();
    }

    private void call(String name, JSONObject json) throws Exception {
        // The command must have the form Plugin.method with a name from plugins; without a dot
        // substring throws, and with an unknown name getClass throws on null.
        Object plugin = plugins.get(name.substring(0, name.indexOf('.')));
        String method = name.substring(name.indexOf('.') + 1);
        int before = answers;
        // Alipay is called directly: pay takes the orderInfo field, and any other Alipay method
        // runs interceptPayUrl on the url field and prints its boolean.
        if (plugin instanceof Alipay && method.equals("pay")) {
            ((Alipay) plugin).pay(activity, json.optString("orderInfo"), result -> print("pay: " + result));
        } else if (plugin instanceof Alipay) {
            print("intercepted: " + ((Alipay) plugin).interceptPayUrl(activity, json.optString("url"), url -> print("return url: " + url)));
        } else {
            PluginCallback callback = (code, data, keep) -> print("code=" + code + " keep=" + keep + " data=" + data);
            // Other plug-ins must have a public method of that name taking JSONObject,
            // ActivityBase and PluginCallback; the callback prints the code, the keep flag and the
            // data.
            plugin.getClass().getMethod(method, JSONObject.class, ActivityBase.class, PluginCallback.class)
                    .invoke(plugin, json, activity, callback);
        }
        // Waits for the first answer for at most 300 steps of 50 ms, which is 15 s of looper time
        // and as much real time; methods whose name ends in Listener are not waited for.
        for (int i = 0; i < 300 && answers == before && !method.endsWith("Listener"); i++) {
            pump(50);
        }
    }

    /**
     * Lets the main looper and the clock run for millis, answering prompts and printing what the
     * server gets.
     */
    private void pump(long millis) throws InterruptedException {
        // Works in steps of 50 ms, so millis is rounded up to a multiple of 50: 120 runs three
        // steps, which is 150 ms.
        for (long spent = 0; spent < millis; spent += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Loops because answering one prompt can lead straight to another once the looper
            // idles.
            while (activity.answerPrompt(allow)) {
                System.out.println("  (permission prompt " + (allow ? "allowed)" : "denied)"));
                shadowOf(Looper.getMainLooper()).idle();
            }
            for (String request; (request = server.requests.poll()) != null; ) {
                // Non-printable characters, including anything outside ASCII, print as dots.
                System.out.println("  server got: " + request.replaceAll("[^\\x20-\\x7e]", "."));
            }
            // The real sleep gives the server thread and any background threads time to deliver
            // before the next step.
            Thread.sleep(50);
        }
    }

    /**
     * Every answer passes through here, so the count in answers stays in step with what was
     * printed.
     */
    private void print(String answer) {
        answers++;
        System.out.println("  " + answer);
    }

    /**
     * Copies the JSON fields into intent extras: booleans and ints keep their type, and anything
     * else, including longs and doubles, becomes its string form.
     */
    private void screen(String name, JSONObject extras) {
        Intent intent = new Intent();
        for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = extras.opt(key);
            if (value instanceof Boolean) {
                intent.putExtra(key, (Boolean) value);
            } else if (value instanceof Integer) {
                intent.putExtra(key, (Integer) value);
            } else {
                intent.putExtra(key, String.valueOf(value));
            }
        }
        if (name.equals("Splash")) {
            Activity splash = Robolectric.buildActivity(Screens.Splash.class, intent).setup().get();
            int background = shadowOf(splash.findViewById(pluginapi.Ids.splashContainer).getBackground()).getCreatedFromResId();
            System.out.println("  background " + splash.getResources().getResourceEntryName(background) + ", ad image "
                    + (splash.findViewById(pluginapi.Ids.adImage).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
            // Idles past the splash timer, which waits 800 ms and then at least 5000 ms:
            // k_time_out 1000 or no k_time_out gives 5800 ms, and 7000 gives 7800 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800 + Math.max(5000, extras.optInt("k_time_out"))));
            System.out.println("  finished after the time-out: " + splash.isFinishing());
        } else {
            Activity screen = Robolectric.buildActivity(Screens.Fullscreen.class, intent).setup().get();
            View back = screen.findViewById(pluginapi.Ids.backButton);
            System.out.println("  back button " + (back.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
            // Only a visible back button is clicked, and its effect is reported through
            // isFinishing.
            if (back.getVisibility() == View.VISIBLE) {
                back.performClick();
                System.out.println("  back pressed, finished: " + screen.isFinishing());
            }
        }
    }

    private void choice(JSONObject options) throws Exception {
        List<String> clicks = new ArrayList<>();
        // Each Choice command gets a fresh plain Activity, so no earlier list stays on screen.
        RecyclerView list = ChoiceExample.show(Robolectric.buildActivity(Activity.class).setup().get(), options, clicks);
        // Idling lets the RecyclerView lay out its rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            StringBuilder shown = new StringBuilder("  row " + i + ":");
            for (int c = 0; c < row.getChildCount(); c++) {
                View view = row.getChildAt(c);
                // Check boxes and radio buttons print as [x] or [ ]; every other child is cast to
                // TextView and prints its text.
                shown.append(view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? " [x]" : " [ ]")
                        : " " + ((TextView) view).getText());
            }
            System.out.println(shown + (row.isEnabled() ? "" : " (disabled)"));
        }
        if (options.has("click")) {
            // click and longClick are indexes into the laid-out child rows; the listener lines
            // they cause are printed after both clicks.
            list.getChildAt(options.getInt("click")).performClick();
        }
        if (options.has("longClick")) {
            list.getChildAt(options.getInt("longClick")).performLongClick();
        }
        clicks.forEach(click -> System.out.println("  " + click));
    }
}
