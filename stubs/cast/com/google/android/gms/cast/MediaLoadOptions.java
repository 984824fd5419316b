/*
 * Stand-in for Google's Cast framework, which runs inside the Google Play services app of a phone
 * and talks to a cast device, neither of which is here (see README). Only what Accueil uses.
 */
package com.google.android.gms.cast;

public class MediaLoadOptions {

    private boolean autoplay = true;

    public boolean getAutoplay() {
        return autoplay;
    }

    public static class Builder {
        private final MediaLoadOptions options = new MediaLoadOptions();

        public Builder setAutoplay(boolean autoplay) {
            options.autoplay = autoplay;
            return this;
        }

        public MediaLoadOptions build() {
            return options;
        }
    }
}
