/*
 * Stand-in for Google's Cast framework, which runs inside the Google Play services app of a phone
 * and talks to a cast device, neither of which is here (see README). Only what Accueil uses.
 */
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;

/**
 * Hands media to the session's device.
 */
public class RemoteMediaClient {

    private final CastDevice castDevice;

    public RemoteMediaClient(CastDevice castDevice) {
        this.castDevice = castDevice;
    }

    public void load(MediaInfo mediaInfo, MediaLoadOptions loadOptions) {
        castDevice.load(mediaInfo, loadOptions.getAutoplay());
    }
}
