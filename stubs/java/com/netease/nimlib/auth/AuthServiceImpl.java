// Stand-in for the NetEase NIM SDK's sign-in (not served by any registry): plain; login takes the
// account as given and calls back onSuccess with the LoginInfo on the main looper.
package com.netease.nimlib.auth;

import android.text.TextUtils;

import com.netease.nimlib.h.g;
import com.netease.nimlib.h.i;
import com.netease.nimlib.h.j;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

public final class AuthServiceImpl extends i implements AuthService {
    private static volatile LoginInfo current;

    /** The signed-in account, or null. */
    public static String account() {
        LoginInfo info = current;
        return info == null ? null : info.getAccount();
    }

    @Override
    @SuppressWarnings("unchecked")
    public AbortableFuture<LoginInfo> login(final LoginInfo info) {
        j task = b();
        if (info == null || TextUtils.isEmpty(info.getAccount())) {
            // No account to sign in with.
            task.a(302).a();
        } else {
            current = info;
            task.b(info).a();
        }
        return new g<j>(task) {
            @Override
            public boolean abort() {
                boolean aborted = c.abort();
                if (aborted && current == info) {
                    current = null;
                }
                return aborted;
            }
        };
    }
}
