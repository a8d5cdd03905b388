/*
 * Select adapter of language strings that holds a reference to the language settings activity and
 * adds nothing to the base adapter.
 */
package com.elbetia.apeasypower.activity;

import android.content.Context;

import app.widget.SelectAdapter;

public final class SetLanguageLoader extends SelectAdapter<String> {
    public final SetLanguageActivity activity;

    public SetLanguageLoader(SetLanguageActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

}
