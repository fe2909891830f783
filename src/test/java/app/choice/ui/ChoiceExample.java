/*
 * Builds a RecyclerView choice list from a JSON options object, hands it to a ChoiceAdapter and
 * makes it the activity's content. show reads the mode and alignment by enum name and copies the
 * items as strings. The optional checked, disabled and ids arrays become numbers through numbers,
 * which gives an empty list when a key is missing. Clicks and long clicks reach the caller only as
 * text lines added to the clicks list, so the caller reads that list after performing clicks.
 */
package app.choice.ui;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lt.plugin.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An example caller: shows a choice list, as options such as
 * {"mode":"MULTI","alignment":"START","items":["Tea","Coffee"],"checked":[0],"disabled":[1],"ids":[7]}
 * describe it, and adds each click to clicks.
 */
public final class ChoiceExample {
    public static RecyclerView show(Activity activity, JSONObject options, List<String> clicks) throws JSONException {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        ChoiceConfig config = new ChoiceConfig(list);
        // valueOf needs the exact constant name, so a misspelled or lower-case mode or alignment
        // throws IllegalArgumentException; a missing key falls back to SINGLE or START.
        config.mode = ChoiceConfig.Mode.valueOf(options.optString("mode", "SINGLE"));
        config.item.alignment = TextAlignment.valueOf(options.optString("alignment", "START"));
        config.item.items = new ArrayList<>();
        JSONArray items = options.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            config.item.items.add(items.getString(i));
        }
        List<Integer> checked = numbers(options, "checked");
        // The first checked position becomes checkedIndex and all of them go to checkedPositions:
        // checked [2,0] gives checkedIndex 2, while no checked array gives -1.
        config.item.checkedIndex = checked.isEmpty() ? -1 : checked.get(0);
        config.checkedPositions.addAll(checked);
        config.item.disabledPositions = new HashSet<>(numbers(options, "disabled"));
        // With no ids array this is an empty int array, not null.
        config.item.ids = numbers(options, "ids").stream().mapToInt(Integer::intValue).toArray();

        // The row layout follows the mode: SINGLE uses the single-choice row, and every other mode
        // uses the multi-choice row.
        ChoiceAdapter adapter = new ChoiceAdapter(config, config.mode == ChoiceConfig.Mode.SINGLE
                ? R.layout.choice_item_single : R.layout.choice_item_multi);
        // Each click becomes a line such as "click 1 Coffee" or "long click 0 Tea".
        adapter.setOnItemClickListener((c, item, position, text, longClick) ->
                clicks.add((longClick ? "long click " : "click ") + position + " " + text));
        list.setAdapter(adapter);
        activity.setContentView(list);
        return list;
    }

    /**
     * Returns the key's array as integers in order; a missing or non-array key gives an empty
     * list, and an element that is not a number makes getInt throw JSONException.
     */
    private static List<Integer> numbers(JSONObject options, String key) throws JSONException {
        List<Integer> values = new ArrayList<>();
        JSONArray array = options.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            values.add(array.getInt(i));
        }
        return values;
    }
}
