// Stand-in for Google Analytics' hit builders: an event (category, action, label) and a screen
// view with custom dimensions, each built into the map a tracker sends.
package com.google.android.gms.a;

import java.util.HashMap;
import java.util.Map;

public class f {

    /** Event builder. */
    public static class b {
        private final Map<String, String> hit = new HashMap<String, String>();

        public b() {
            hit.put("&t", "event");
        }

        public b a(String category) {
            hit.put("&ec", category);
            return this;
        }

        public b b(String action) {
            hit.put("&ea", action);
            return this;
        }

        public b c(String label) {
            hit.put("&el", label);
            return this;
        }

        public Map<String, String> a() {
            return new HashMap<String, String>(hit);
        }
    }

    /** Screen view builder. */
    public static class a_2 {
        private final Map<String, String> hit = new HashMap<String, String>();

        public a_2() {
            hit.put("&t", "screenview");
        }

        /** Sets custom dimension number index. */
        public a_2 a(int index, String value) {
            hit.put("&cd" + index, value);
            return this;
        }

        public Map<String, String> a() {
            return new HashMap<String, String>(hit);
        }
    }
}
