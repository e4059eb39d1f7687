/*
 * Stand-in for br.com.sapereaude:maskededittext's MaskedEditText, which no registry serves here.
 * An EditText that formats the typed digits into its mask ('#' is a digit place) and shows the
 * hint's characters in the places not yet filled, so that its text holds them until the number
 * is complete.
 */
package br.com.sapereaude.maskedEditText;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MaskedEditText extends AppCompatEditText {
    private String mask;
    private String digits = "";
    private boolean formatting;

    public MaskedEditText(Context context) {
        this(context, null);
    }

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                if (formatting || mask == null) return;
                digits = readDigits(editable.toString());
                format();
            }
        });
    }

    public void setMask(String mask) {
        this.mask = mask;
        digits = digits.substring(0, Math.min(digits.length(), places()));
        format();
    }

    private int places() {
        int count = 0;
        for (char c : mask.toCharArray()) if (c == '#') count++;
        return count;
    }

    /** The digits in the text: those in the mask's places when the text is a formatted one. */
    private String readDigits(String text) {
        StringBuilder result = new StringBuilder();
        String prefix = mask.substring(0, Math.max(mask.indexOf('#'), 0));
        if (text.length() == mask.length() && text.startsWith(prefix)) {
            for (int i = 0; i < mask.length(); i++) {
                if (mask.charAt(i) != '#') continue;
                if (!Character.isDigit(text.charAt(i))) break;
                result.append(text.charAt(i));
            }
        } else {
            if (text.startsWith(prefix)) text = text.substring(prefix.length());
            for (char c : text.toCharArray()) if (Character.isDigit(c)) result.append(c);
        }
        return result.length() > places() ? result.substring(0, places()) : result.toString();
    }

    private void format() {
        CharSequence hint = getHint();
        StringBuilder text = new StringBuilder();
        int place = 0;
        int cursor = -1;
        for (char c : mask.toCharArray()) {
            if (c != '#') {
                text.append(c);
                continue;
            }
            if (place < digits.length()) {
                text.append(digits.charAt(place));
            } else {
                if (cursor < 0) cursor = text.length();
                text.append(hint != null && place < hint.length() ? hint.charAt(place) : ' ');
            }
            place++;
        }
        formatting = true;
        setText(text);
        setSelection(cursor < 0 ? text.length() : cursor);
        formatting = false;
    }
}
