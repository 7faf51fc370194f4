/*
 * Builds a PIN keypad entirely in code and keeps the typed digits in a StringBuilder that only
 * onKey changes. Each button forwards its own label to onKey, which edits the buffer and then
 * redraws the display as one mask character per digit, so the digits never appear on screen.
 * getInputText can be read at any time, and the caller decides when the PIN is complete.
 */
package net.alreria.vomoznet.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * On-screen PIN keypad: a row of masked digits over the keys 1 to 9, Clear, 0 and Delete. It holds
 * up to PIN_LENGTH digits, read back with getInputText.
 */
public class KeyboardView extends LinearLayout {

    /**
     * Caps the buffer: once four digits are held, further digit keys are ignored until Clear or
     * Delete makes room.
     */
    private static final int PIN_LENGTH = 4;
    /**
     * Laid out three per row, these twelve labels make four rows: 1-3, 4-6, 7-9, then Clear, 0,
     * Delete. onKey matches the labels themselves as commands.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "Clear", "0", "Delete"};

    private final StringBuilder inputText = new StringBuilder();
    private final TextView inputTextView;

    public KeyboardView(Context context) {
        this(context, null);
    }

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inputTextView = new TextView(context);
        inputTextView.setGravity(Gravity.CENTER);
        inputTextView.setTextSize(24);
        addView(inputTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            // A new row starts at indices 0, 3, 6 and 9, so row is already set before the first
            // button is added to it.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // Copied into a final local so that each listener captures its own label.
            final String key = KEYS[i];
            Button button = new Button(context);
            button.setText(key);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onKey(key);
                }
            });
            // Width 0 with weight 1 gives the three buttons of a row equal shares of its width.
            row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private void onKey(String key) {
        if (key.equals("Clear")) {
            inputText.setLength(0);
        } else if (key.equals("Delete")) {
            // Delete on an empty buffer does nothing rather than failing.
            if (inputText.length() > 0) {
                inputText.deleteCharAt(inputText.length() - 1);
            }
        } else if (inputText.length() < PIN_LENGTH) {
            inputText.append(key);
        }
        // Rebuilt from the buffer's length after every key, including ignored ones, so three
        // digits always show as three mask characters.
        StringBuilder masked = new StringBuilder();
        for (int i = 0; i < inputText.length(); i++) {
            masked.append('\u2022');
        }
        inputTextView.setText(masked);
    }

    /**
     * The digits entered so far, at most PIN_LENGTH of them.
     */
    public String getInputText() {
        return inputText.toString();
    }
}
