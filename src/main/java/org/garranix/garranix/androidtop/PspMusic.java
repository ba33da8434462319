package org.garranix.garranix.androidtop;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Turns the config's values (links, billing values) and the access key from
 * NativeApp.Musicppsspp back into their text. They travel as Base64 of their UTF-8 text.
 */
public class PspMusic {

    /**
     * Built as a field initializer, before the activity has a context; decrypt needs none.
     */
    public PspMusic(Context context) {
    }

    public String decrypt(String encoded) {
        return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
