/*
 * Stand-in for Google's Cast framework, which runs inside the Google Play services app of a phone
 * and talks to a cast device, neither of which is here (see README). Only what Accueil uses.
 */
package com.google.android.gms.cast;

/**
 * A stand-in cast device: it keeps the media it was last asked to play, where a run can read it.
 */
public class CastDevice {

    private final String friendlyName;
    private MediaInfo loadedMedia;
    private boolean autoplay;

    public CastDevice(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void load(MediaInfo mediaInfo, boolean autoplay) {
        this.loadedMedia = mediaInfo;
        this.autoplay = autoplay;
    }

    public MediaInfo getLoadedMedia() {
        return loadedMedia;
    }

    public boolean isAutoplay() {
        return autoplay;
    }
}
