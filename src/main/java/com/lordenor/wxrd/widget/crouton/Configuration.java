package com.lordenor.wxrd.widget.crouton;

/**
 * How long a crouton stays on screen.
 */
public class Configuration {
    int durationMs = 3000;

    public static class Builder {
        private final Configuration configuration = new Configuration();

        /** Display time in milliseconds. */
        public Builder setDuration(int durationMs) {
            configuration.durationMs = durationMs;
            return this;
        }

        public Configuration build() {
            return configuration;
        }
    }
}
