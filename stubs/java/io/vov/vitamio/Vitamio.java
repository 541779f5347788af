// Stand-in for the Vitamio player SDK (not served by any registry): the plain player needs no native
// libraries, so there is nothing to unpack and it is always ready.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {
    public static boolean isInitialized(Context context) {
        return true;
    }
}
