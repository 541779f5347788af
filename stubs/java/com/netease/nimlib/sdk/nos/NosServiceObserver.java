// Stand-in for the NetEase NIM SDK (not served by any registry): observers of file transfers
// (implemented by com.netease.nimlib.h.b).
package com.netease.nimlib.sdk.nos;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.nos.model.NosTransferInfo;

public interface NosServiceObserver {
    void observeNosTransferStatus(Observer<NosTransferInfo> observer, boolean register);
}
