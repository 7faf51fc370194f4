/*
 * Reformats an EditText's contents as a currency amount in the default locale, with the symbol
 * removed, as each keystroke arrives. All digits are read as cents, so typing shifts the amount
 * left. It holds the field weakly, so the field is not kept alive by the watcher.
 */
package net.alreria.vomoznet.android;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

public class MoneyWatcher implements TextWatcher {
    private final WeakReference<EditText> editTextWeakReference;

    public MoneyWatcher(EditText editText) {
        editTextWeakReference = new WeakReference<EditText>(editText);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        EditText editText = editTextWeakReference.get();
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
        // Every mark but the digits goes: symbol, separators and the grouping spaces of some locales.
        String regex = "[^\\p{Nd}]";

        if (editText == null) return;
        String s = editable.toString();
        if (s.isEmpty()) return;
        // Detached before setText, because setText would otherwise call afterTextChanged again
        // without end; it is re-attached once the text is set.
        editText.removeTextChangedListener(this);
        String cleanString = s.replaceAll(regex, "");
        // The rest is read as cents: "1234" gives 1234.00 / 100 = 12.34. No digit at all, as
        // after a lone separator, reads as 0.
        BigDecimal parsed = new BigDecimal(cleanString.isEmpty() ? "0" : cleanString).setScale(2, BigDecimal.ROUND_FLOOR)
                .divide(new BigDecimal(100), BigDecimal.ROUND_FLOOR);

        // Locale grouping and decimal marks stay after the symbol is cut. For example, typing 5
        // after "12.34" in a US locale gives "12.345", then the digits 12345, then 123.45, shown
        // as "123.45".
        String formatted = format.format(parsed)
                .replace(format.getCurrency().getSymbol(), "");

        editText.setText(formatted);
        // Puts the cursor at the end so the next digit is appended.
        editText.setSelection(formatted.length());
        editText.addTextChangedListener(this);
    }
}
