/*
 * Shows a non-focusable recording popup with an elapsed-time label, a level indicator and two
 * buttons. Either button records its choice and dismisses the popup. The dismiss hook then passes
 * the choice to the DismissListener as a cancel flag, and only the confirm button yields false.
 */
package com.lt.plugin.audiorecorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import recordui.Ids;
import recordui.Layouts;
import recordui.PopupBase;

class RecordPopup extends PopupBase implements View.OnClickListener, PopupWindow.OnDismissListener {
    private final TextView timeText;
    private final ImageView levelIndicator;

    /**
     * Starts true, so a dismissal before any button click is reported as a cancel.
     */
    private boolean cancelOnDismiss = true;
    private DismissListener dismissListener;

    RecordPopup(Context context) {
        super(context);

        View contentView = LayoutInflater.from(context).inflate(Layouts.recordPopup, null);
        setContentView(contentView);
        setOnDismissListener(this);
        setFocusable(false);
        setOutsideTouchable(false);
        contentView.setFocusable(true);

        View cancelButton = contentView.findViewById(Ids.cancelButton);
        View confirmButton = contentView.findViewById(Ids.confirmButton);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        levelIndicator = contentView.findViewById(android.R.id.progress);
        timeText = contentView.findViewById(android.R.id.text1);
    }

    @Override
    public void onClick(View view) {
        cancelOnDismiss = !(view.getId() == Ids.confirmButton);
        dismiss();
    }

    @Override
    public void onDismiss() {
        if (dismissListener != null) {
            dismissListener.onDismissed(cancelOnDismiss);
        }
    }

    void setAmplitude(int amplitude) {
        // Maps dB to a drawable level as 60 × amplitude + 3000 using integer math, e.g. 50 dB
        // gives 6000 and 0 dB gives 3000.
        levelIndicator.getDrawable().setLevel(6000 * amplitude / 100 + 3000);
    }

    void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    void updateTime(long duration) {
        long minute = duration / 60;
        long second = duration % 60;
        // Zero-pads values below 10, e.g. 125 seconds shows "02:05"; 6000 seconds shows "100:00".
        timeText.setText((minute < 10 ? "0" + minute : minute) + ":" +
                (second < 10 ? "0" + second : second));
    }

    public interface DismissListener {
        void onDismissed(boolean isCanceled);
    }

}
