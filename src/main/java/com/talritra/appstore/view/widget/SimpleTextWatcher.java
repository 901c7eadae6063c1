package com.talritra.appstore.view.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher with empty before and after callbacks, for listeners that only need onTextChanged.
 */
public abstract class SimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
