/*
 * Strips every non-digit from the card number field on each edit, regroups the digits in blocks of
 * four separated by spaces, and updates the brand icon beside the field. Only afterTextChanged
 * does any work. It writes the text back only when the formatted form differs from what is shown,
 * and then always sets the icon from CreditCardUtils.getCardType. No length cap is applied, so a
 * long input keeps gaining groups.
 */
package net.alreria.vomoznet.android.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;

import com.google.android.material.textfield.TextInputEditText;

import net.alreria.vomoznet.android.R;

/**
 * Rewrites a card number field as digit groups of four ("4111 1111 1111 1111") while it is typed,
 * and shows the brand of the number in the icon beside it.
 */
public class CreditCardFormatTextWatcher implements TextWatcher {

    private final TextInputEditText editText;
    private final ImageView brandIcon;

    public CreditCardFormatTextWatcher(TextInputEditText editText, ImageView brandIcon) {
        this.editText = editText;
        this.brandIcon = brandIcon;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String digits = editable.toString().replaceAll("\\D", "");
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // A space goes before indexes 4, 8, 12 and so on, never before the first digit:
            // "41111111" becomes "4111 1111".
            if (i > 0 && i % 4 == 0) {
                formatted.append(' ');
            }
            formatted.append(digits.charAt(i));
        }
        // When the text is already formatted nothing is written, so the cursor stays where the
        // user put it.
        if (!formatted.toString().equals(editable.toString())) {
            // Detached while rewriting, since setText would call afterTextChanged again.
            editText.removeTextChangedListener(this);
            editText.setText(formatted);
            // The caret is put at the end after setText. An edit made in the middle of the number
            // therefore sends the caret to the end.
            editText.setSelection(formatted.length());
            editText.addTextChangedListener(this);
        }

        // 1 = Visa, 2 = Mastercard, 3 = Discover, 4 = Amex
        int cardType = CreditCardUtils.getCardType(digits);
        // The brand is read from the bare digits, so the spaces never affect prefix matching. A
        // result of 0, or any other unlisted value, shows the blank card.
        if (cardType == 1) {
            brandIcon.setImageResource(R.drawable.ic_visa);
        } else if (cardType == 2) {
            brandIcon.setImageResource(R.drawable.ic_mastercard);
        } else if (cardType == 3) {
            brandIcon.setImageResource(R.drawable.ic_discover);
        } else if (cardType == 4) {
            brandIcon.setImageResource(R.drawable.ic_amex);
        } else {
            brandIcon.setImageResource(R.mipmap.ic_blank_card);
        }
    }
}
