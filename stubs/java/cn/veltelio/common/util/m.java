// Stand-in for the VelteLio deep-link/ad SDK's internal collection check (not served by any registry).
package cn.veltelio.common.util;

import java.util.Collection;

public class m {
    /** True when the collection holds at least one element. */
    public static boolean b(Collection<?> c) {
        return c != null && !c.isEmpty();
    }
}
