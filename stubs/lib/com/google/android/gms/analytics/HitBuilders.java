/*
 * Builds hits as maps with plain keys and no hit type, unlike Google Analytics, which uses "&t",
 * "&ec", "&ea", "&el" and "&ev".
 */
package com.google.android.gms.analytics;

// Stands in for Google Analytics' hit builders (play-services-analytics, not served here): a hit
// is the map of its fields.

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class AppViewBuilder {
        public Map<String, String> build() {
            return new HashMap<>();
        }
    }

    public static class EventBuilder {
        private final Map<String, String> mParams = new HashMap<>();

        public EventBuilder setCategory(String category) {
            mParams.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            mParams.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            mParams.put("label", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            mParams.put("value", String.valueOf(value));
            return this;
        }

        public Map<String, String> build() {
            return mParams;
        }
    }
}
