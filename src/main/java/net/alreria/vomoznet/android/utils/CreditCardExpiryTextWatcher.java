package net.alreria.vomoznet.android.utils;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Rewrites a card expiry field as "MM/YY" while it is typed: at most four digits, with the slash
 * put in once the year begins, so "1226" shows as "12/26" and deleting back past the slash drops it.
 */
public class CreditCardExpiryTextWatcher implements TextWatcher {

    private final TextInputEditText editText;

    public CreditCardExpiryTextWatcher(TextInputEditText editText) {
        this.editText = editText;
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
        if (digits.length() > 4) {
            digits = digits.substring(0, 4);
        }
        String formatted = digits.length() > 2 ? digits.substring(0, 2) + "/" + digits.substring(2) : digits;
        if (!formatted.equals(editable.toString())) {
            // Detached while rewriting, since setText would call afterTextChanged again.
            editText.removeTextChangedListener(this);
            editText.setText(formatted);
            editText.setSelection(formatted.length());
            editText.addTextChangedListener(this);
        }
    }
}
