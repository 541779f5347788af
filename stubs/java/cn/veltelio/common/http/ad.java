// Stand-in for the VelteLio deep-link/ad SDK (not served by any registry): the callback of an HTTP
// request, told on the main thread.
package cn.veltelio.common.http;

public interface ad<T> {
    /** The reply. */
    void a(T reply);

    /** The request failed (no connection, bad status, unreadable reply). */
    void a(Exception error);
}
