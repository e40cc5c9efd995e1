// Stands in for Saripaar's ValidationError (com.mobsandgeeks:android-saripaar is not served).
package com.mobsandgeeks.saripaar;

import android.content.Context;
import android.view.View;

import java.util.List;

/** The view that failed and the messages of the rules it broke. */
public class ValidationError {
    private final View view;
    private final List<String> messages;

    ValidationError(View view, List<String> messages) {
        this.view = view;
        this.messages = messages;
    }

    public View getView() {
        return view;
    }

    public String getCollatedErrorMessage(Context context) {
        return String.join("\n", messages);
    }
}
