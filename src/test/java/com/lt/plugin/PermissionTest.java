/*
 * Checks ActivityBase.requestPermissions for the microphone through HostActivity, recording each
 * answer as "granted never" text. A permission already held answers at once with no prompt.
 * Otherwise the system prompt is answered through answerPrompt. When the package manager says a
 * rationale is due, an explanation dialog comes first, and its buttons either lead on to the
 * prompt or answer refused without one. Each ask idles the main looper so that posted work runs
 * before the test looks.
 */
package com.lt.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    private static final String[] MIC = {Manifest.permission.RECORD_AUDIO};
    private HostActivity activity;
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    private void ask() {
        // Each answer is recorded as the two flags joined by a space, and idling lets any dialog
        // or prompt that was posted appear.
        activity.requestPermissions((granted, never) -> answers.add(granted + " " + never), MIC);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alreadyGrantedAnswersAtOnce() {
        shadowOf(activity.getApplication()).grantPermissions(MIC);
        ask();
        assertEquals(List.of("true false"), answers);
        // No prompt was raised, since the permission was already held.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void systemPromptAnswersYesAndNo() {
        ask();
        activity.answerPrompt(true);
        assertEquals(List.of("true false"), answers);

        // Revokes the grant from the first round, so the second ask prompts again.
        shadowOf(activity.getApplication()).denyPermissions(MIC);
        ask();
        activity.answerPrompt(false);
        // Denied with no rationale due: Android will not ask again.
        assertEquals(List.of("true false", "false true"), answers);
    }

    @Test
    public void explanationDialogConfirmedThenCancelled() {
        // With a rationale due, the explanation dialog appears before any system prompt.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(MIC[0], true);
        ask();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.permission_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming only leads on to the system prompt; the answer arrives once that prompt is
        // answered.
        activity.answerPrompt(true);
        assertEquals(List.of("true false"), answers);

        shadowOf(activity.getApplication()).denyPermissions(MIC);
        ask();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling answers refused without any prompt, and the second flag stays false.
        assertEquals(List.of("true false", "false false"), answers);
    }
}
