// Stand-in for the VelteLio deep-link/ad SDK (not served by any registry): plain session statistics;
// there is nothing kept to flush when the process ends.
package cn.veltelio;

public class Session {
    public static void onKillProcess() {
        cn.veltelio.common.c.a_2.g("session ended");
    }
}
