// Stand-in for the VelteLio deep-link/ad SDK (not served by any registry): plain. initSDK applies the
// configuration (its log switch drives the SDK log); there is no SDK server to register with.
package cn.veltelio;

public class VelteLioSDK {
    public static void initSDK(MWConfiguration config) {
        cn.veltelio.common.c.a_2.setEnabled(config.isLogEnable());
        cn.veltelio.common.c.a_2.g("SDK initialised");
    }
}
