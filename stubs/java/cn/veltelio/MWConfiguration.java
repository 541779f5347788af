// Stand-in for the VelteLio deep-link/ad SDK (not served by any registry): the settings given to
// VelteLioSDK.initSDK.
package cn.veltelio;

import android.content.Context;

public class MWConfiguration {
    private boolean logEnable;

    public MWConfiguration(Context context) {
    }

    public MWConfiguration setLogEnable(boolean enable) {
        this.logEnable = enable;
        return this;
    }

    public boolean isLogEnable() {
        return logEnable;
    }
}
