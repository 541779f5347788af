// Stand-in for the VelteLio deep-link/ad SDK's internal object check (not served by any registry).
package cn.veltelio.common.util;

public class g {
    /** True when the object is there. */
    public static boolean a(Object o) {
        return o != null;
    }
}
