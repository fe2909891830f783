/*
 * Shows the item texts of a shared ChoiceConfig as RecyclerView rows, each a LinearLayout holding
 * one compound button and one label. onCreateViewHolder inflates the given layout and applies the
 * config's view style. onBindViewHolder reads text, checked state, disabled positions, tint and
 * ids from the config, then may swap button and label to suit the alignment and the layout
 * direction. Clicks and long clicks go through the ViewHolder to the optional listener. The config
 * is read at bind time, so changes to it appear when a row is next bound.
 */
package app.choice.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import tint.CompoundButtonTint;
import util.ViewStyles;

class ChoiceAdapter extends RecyclerView.Adapter<ChoiceAdapter.ViewHolder> {

    /**
     * For a plain click the returned boolean is ignored, while for a long click it becomes the
     * value onLongClick reports as consumed.
     */
    interface OnItemClickListener {
        boolean onItemClick(ChoiceConfig config, View item, int position, CharSequence text, boolean longClick);
    }

    private final ChoiceConfig config;
    /**
     * May stay null, in which case clicks and long clicks do nothing.
     */
    private OnItemClickListener onItemClickListener;
    private final int itemLayoutRes;
    /**
     * Read once in the constructor, so later changes to config.item.alignment do not reach this
     * adapter.
     */
    private final TextAlignment alignment;

    ChoiceAdapter(ChoiceConfig config, int itemLayoutRes) {
        this.config = config;
        this.itemLayoutRes = itemLayoutRes;
        alignment = config.item.alignment ;
    }

    void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        ArrayList<CharSequence> items = config.item.items;
        // A null item list gives zero rows, so onBindViewHolder is never asked to read it.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        View view = viewHolder.itemView;
        boolean disabled = ViewStyles.isDisabled(position, config.item.disabledPositions);
        // Disabled rows pass the text colour through ViewStyles.dim with 0.4, while enabled rows
        // use it as given.
        int color = disabled
                ? ViewStyles.dim(config.item.textColor, 0.4f)
                : config.item.textColor;

        viewHolder.itemView.setEnabled(!disabled);
        // The mode fixes the cast, so the layout must hold a RadioButton for SINGLE and a CheckBox
        // for MULTI, or the cast throws; other modes leave the button as it is.
        switch (config.mode) {
            case SINGLE:
                RadioButton radiobutton = (RadioButton) viewHolder.button;
                // Only one checkedIndex exists, so at most one row shows a checked radio.
                boolean isChecked = config.item.checkedIndex == position;
                // A colour state list, when present, wins over the single tint colour.
                if(config.item.colorStateList != null){
                    CompoundButtonTint.setRadioButtonTintList(radiobutton, config.item.colorStateList) ;
                }else {
                    CompoundButtonTint.setRadioButtonTint(radiobutton, config.item.tint) ;
                }

                radiobutton.setChecked(isChecked);
                radiobutton.setEnabled(!disabled);
                break;
            case MULTI:
                CheckBox checkbox = (CheckBox) viewHolder.button;
                // Membership in checkedPositions is tested by adapter position, so several rows
                // can be checked at once.
                boolean isMultiChecked = config.checkedPositions.contains(position);
                if(config.item.colorStateList != null){
                    CompoundButtonTint.setCheckBoxTintList(checkbox, config.item.colorStateList) ;
                }else {
                    CompoundButtonTint.setCheckBoxTint(checkbox, config.item.tint) ;
                }
                checkbox.setChecked(isMultiChecked);
                checkbox.setEnabled(!disabled);
                break;
            default:
                break;
        }
        viewHolder.label.setText(config.item.items.get(position));
        viewHolder.label.setTextColor(color);
        config.applyTextStyle(viewHolder.label, config.item.textStyle);

        // This runs on every bind, but after one swap the child-type checks no longer match, so a
        // recycled row is not flipped back.
        arrangeItemView((ViewGroup) view);

        // When ids is null the row's id is left untouched; positions past the array's end get
        // NO_ID, which clears an id left over from a recycled row.
        if (config.item.ids != null) {
            if (position < config.item.ids.length) {
                view.setId(config.item.ids[position]);
            } else {
                view.setId(View.NO_ID);
            }
        }

        // On API 21 and up, when there are exactly two children, the background of the button is
        // cleared, looking first at index 0 and then at index 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup root = (ViewGroup) view;
            if (root.getChildCount() == 2) {
                if (root.getChildAt(0) instanceof CompoundButton) {
                    root.getChildAt(0).setBackground(null);
                } else if (root.getChildAt(1) instanceof CompoundButton) {
                    root.getChildAt(1).setBackground(null);
                }
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The view is not attached here because RecyclerView adds it to the parent itself.
        View view = inflater.inflate(itemLayoutRes, parent, false);
        ViewStyles.applyStyle(view, config.getViewStyle());
        return new ViewHolder(view, this);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void arrangeItemView(ViewGroup root) {
        ((LinearLayout) root).setGravity(alignment.getGravity() | Gravity.CENTER_VERTICAL);
        if (root.getChildCount() == 2) {
            if (alignment == TextAlignment.END && !isRtl() && root.getChildAt(0) instanceof CompoundButton) {
                // For end alignment in a left-to-right layout, the radio or check box moves
                // behind the label in 2 steps.
                //
                // First is to remove the two children.
                CompoundButton button = (CompoundButton) root.getChildAt(0);
                root.removeView(button);
                // With the button gone, the label has moved to index 0.
                TextView label = (TextView) root.getChildAt(0);
                root.removeView(label);

                //Second is to reverse padding of the label.
                label.setPadding(label.getPaddingRight(), label.getPaddingTop(),
                        label.getPaddingLeft(), label.getPaddingBottom());
                //Add the views back in reversed order.
                root.addView(label);
                root.addView(button);
            } else if (alignment == TextAlignment.START && isRtl() && root.getChildAt(1) instanceof CompoundButton) {
                CompoundButton button = (CompoundButton) root.getChildAt(1);
                root.removeView(button);
                TextView label = (TextView) root.getChildAt(0);
                root.removeView(label);
                //Use the right padding of the label on both sides.
                label.setPadding(label.getPaddingRight(), label.getPaddingTop(),
                        label.getPaddingRight(), label.getPaddingBottom());
                //Add the views back in reversed order.
                root.addView(button);
                root.addView(label);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean isRtl() {
        // The direction comes from the host context's configuration, not from the row view, so a
        // layoutDirection set on a single view is not seen.
        android.content.res.Configuration cfg = config.getHost().getContext().getResources().getConfiguration();
        return cfg.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Holds the button and label of one item.
     */
    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        /**
         * The adapter reference lets a click read the listener and config at that moment, so a
         * listener set after the holder was made is still used.
         */
        final ChoiceAdapter adapter;

        final CompoundButton button;
        final TextView label;

        ViewHolder(View itemView, ChoiceAdapter adapter) {
            super(itemView);
            // Both ids must exist in the inflated layout; a missing label would fail at the first
            // bind.
            button = itemView.findViewById(ResourceIds.buttonId);
            label = itemView.findViewById(ResourceIds.labelId);
            this.adapter = adapter;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION, seen while a row is being removed or laid out, drops the click.
            if (adapter.onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                CharSequence data = null;
                // If the item list is null or shorter than the position, the text stays null but
                // the listener is still called.
                if (adapter.config.item.items != null && getAdapterPosition() < adapter.config.item.items.size()) {
                    data = adapter.config.item.items.get(getAdapterPosition());
                }
                adapter.onItemClickListener.onItemClick(adapter.config, v, getAdapterPosition(), data, false);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (adapter.onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                CharSequence data = null;
                if (adapter.config.item.items != null && getAdapterPosition() < adapter.config.item.items.size()) {
                    data = adapter.config.item.items.get(getAdapterPosition());
                }
                return adapter.onItemClickListener.onItemClick(adapter.config, v, getAdapterPosition(), data, true);
            }
            // With no listener, or with no position, the long press is reported as not consumed.
            return false;
        }

    }

}
