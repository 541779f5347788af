// Stand-in for the NetEase NIM SDK (not served by any registry): sign-in service (plain, see AuthServiceImpl).
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

public interface AuthService {
    AbortableFuture<LoginInfo> login(LoginInfo info);
}
