// Stands in for Saripaar's Validator (com.mobsandgeeks:android-saripaar is not served): checks the
// @NotEmpty and @Password rules on the controller's text view fields.
package com.mobsandgeeks.saripaar;

import android.widget.TextView;

import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Validator {

    public interface ValidationListener {
        void onValidationSucceeded();

        void onValidationFailed(List<ValidationError> errors);
    }

    private final Object controller;
    private ValidationListener listener;

    public Validator(Object controller) {
        this.controller = controller;
    }

    public void setValidationListener(ValidationListener listener) {
        this.listener = listener;
    }

    /** Checks every annotated field, in declaration order, and tells the listener the outcome. */
    public void validate() {
        List<ValidationError> errors = new ArrayList<>();
        for (Class<?> type = controller.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                NotEmpty notEmpty = field.getAnnotation(NotEmpty.class);
                Password password = field.getAnnotation(Password.class);
                if (notEmpty == null && password == null) {
                    continue;
                }
                TextView view = viewOf(field);
                String text = view.getText() == null ? "" : view.getText().toString();
                List<String> messages = new ArrayList<>();
                if (notEmpty != null && text.trim().isEmpty()) {
                    messages.add(notEmpty.message());
                }
                if (password != null && text.length() < password.min()) {
                    messages.add(password.message());
                }
                if (!messages.isEmpty()) {
                    errors.add(new ValidationError(view, messages));
                }
            }
        }
        if (errors.isEmpty()) {
            listener.onValidationSucceeded();
        } else {
            listener.onValidationFailed(errors);
        }
    }

    private TextView viewOf(Field field) {
        try {
            field.setAccessible(true);
            return (TextView) field.get(controller);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
