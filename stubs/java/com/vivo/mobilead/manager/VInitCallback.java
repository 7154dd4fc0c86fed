// Stand-in for the vivo ad SDK's VInitCallback: the answer to VivoAdManager.init (suceess [sic] or failed).
package com.vivo.mobilead.manager;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface VInitCallback {
    void suceess();

    void failed(VivoAdError error);
}
