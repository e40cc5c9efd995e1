// Stands in for com.brasavia.logdnaandroidclient.Line, from the app's renamed copy of the LogDNA
// Android client, of which no source or artifact exists: one log line (app, level, text, time and
// custom fields) as LogDna.log takes it.
package com.brasavia.logdnaandroidclient;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Line {

    private final String app;
    private final String level;
    private final String line;
    private final long timestamp;
    private final List<CustomField> customFields;

    private Line(Builder builder) {
        this.app = builder.app;
        this.level = builder.level;
        this.line = builder.line;
        this.timestamp = System.currentTimeMillis();
        this.customFields = Collections.unmodifiableList(new ArrayList<>(builder.customFields));
    }

    public String getLevel() {
        return level;
    }

    /** The line as the JSON object LogDNA's ingest API takes; custom fields go under "meta". */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("timestamp", timestamp);
        json.addProperty("line", line);
        json.addProperty("app", app);
        json.addProperty("level", level);
        if (!customFields.isEmpty()) {
            JsonObject meta = new JsonObject();
            for (CustomField field : customFields) {
                meta.addProperty(field.getKey(), field.getValue());
            }
            json.add("meta", meta);
        }
        return json;
    }

    public static final class CustomField {
        private final String key;
        private final String value;

        public CustomField(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    public static final class Builder {
        private String app;
        private String level;
        private String line;
        private final List<CustomField> customFields = new ArrayList<>();

        public Builder setApp(String app) {
            this.app = app;
            return this;
        }

        public Builder setLevel(String level) {
            this.level = level;
            return this;
        }

        public Builder setLine(String line) {
            this.line = line;
            return this;
        }

        public Builder addCustomField(CustomField field) {
            customFields.add(field);
            return this;
        }

        public Line build() {
            return new Line(this);
        }
    }
}
