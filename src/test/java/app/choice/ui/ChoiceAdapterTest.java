/*
 * Robolectric tests that build a choice list from JSON options through ChoiceExample and check the
 * rows it binds. One case covers single choice with end alignment in a left-to-right locale,
 * including disabled rows, row ids and click reporting. The other covers multi choice with start
 * alignment under a right-to-left locale.
 */
package app.choice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChoiceAdapterTest {
    private final List<String> clicks = new ArrayList<>();

    private RecyclerView show(String options) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = ChoiceExample.show(activity, new JSONObject(options), clicks);
        // Runs pending main-looper work so the RecyclerView has laid out and bound its rows before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static ViewGroup row(RecyclerView list, int position) {
        // Assumes the row at position is laid out, since findViewHolderForAdapterPosition returns
        // null for a position with no view holder.
        return (ViewGroup) list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static CompoundButton button(ViewGroup row) {
        return row.findViewById(ResourceIds.buttonId);
    }

    @Test
    public void singleChoiceEndInLeftToRight() throws Exception {
        RecyclerView list = show("{\"mode\":\"SINGLE\",\"alignment\":\"END\",\"items\":[\"Tea\",\"Coffee\",\"Milk\"],"
                + "\"checked\":[1],\"disabled\":[2],\"ids\":[101,102]}");
        assertFalse(button(row(list, 0)).isChecked());
        assertTrue(button(row(list, 1)).isChecked());
        // With END alignment in left-to-right, the label comes first and the button second.
        assertTrue(row(list, 0).getChildAt(0) instanceof TextView && row(list, 0).getChildAt(1) instanceof CompoundButton);

        ViewGroup disabled = row(list, 2);
        assertFalse(disabled.isEnabled() || button(disabled).isEnabled());
        // The disabled label keeps the default text alpha scaled by 0.4, with the same rounding as
        // ViewStyles.dim.
        assertEquals(Math.round(0xDE * 0.4f), Color.alpha(((TextView) disabled.findViewById(ResourceIds.labelId)).getCurrentTextColor()));
        assertEquals(101, row(list, 0).getId());
        // ids lists two values for three rows, so the third row has no id set.
        assertEquals(View.NO_ID, disabled.getId());

        row(list, 0).performClick();
        assertTrue(row(list, 1).performLongClick());
        // Each click is recorded as its kind, position and label, in the order performed.
        assertEquals(List.of("click 0 Tea", "long click 1 Coffee"), clicks);
    }

    @Test
    public void multiChoiceStartInRightToLeft() throws Exception {
        // The ldrtl qualifier makes the layout right-to-left, and START then puts the button
        // first.
        RuntimeEnvironment.setQualifiers("ar-ldrtl");
        RecyclerView list = show("{\"mode\":\"MULTI\",\"alignment\":\"START\",\"items\":[\"Tea\",\"Coffee\",\"Milk\"],"
                + "\"checked\":[0,2]}");
        assertTrue(button(row(list, 0)).isChecked() && button(row(list, 2)).isChecked());
        assertFalse(button(row(list, 1)).isChecked());
        ViewGroup row = row(list, 1);
        assertTrue(row.getChildAt(0) instanceof CompoundButton);
        TextView label = (TextView) row.getChildAt(1);
        // The label's left and right padding must match under right-to-left.
        assertEquals(label.getPaddingRight(), label.getPaddingLeft());
    }
}
