package com.valnotix.sleep.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps a decimal field to at most maxDigits digits before the point and decimals digits after it;
 * extra input is cut off as it is typed.
 */
public class DecimalInputTextWatcher implements TextWatcher {
    private final int maxDigits;
    private final int decimals;

    public DecimalInputTextWatcher(int maxDigits, int decimals) {
        this.maxDigits = maxDigits;
        this.decimals = decimals;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String text = editable.toString();
        if (text.isEmpty()) {
            return;
        }
        if (text.startsWith(".")) {
            editable.insert(0, "0");
            return;
        }
        int point = text.indexOf('.');
        if (point >= 0) {
            int second = text.indexOf('.', point + 1);
            if (second >= 0) {
                editable.delete(second, second + 1);
                return;
            }
            if (decimals <= 0) {
                editable.delete(point, text.length());
                return;
            }
            if (text.length() - point - 1 > decimals) {
                editable.delete(point + 1 + decimals, text.length());
                return;
            }
            if (point > maxDigits) {
                editable.delete(maxDigits, point);
            }
        } else if (text.length() > maxDigits) {
            editable.delete(maxDigits, text.length());
        }
    }
}
