// Stand-in for the update service SDK's version-check callback (Pgyer SDK, not served by Maven Central).
package com.lantevan.pgyersdk.callback;

import com.lantevan.pgyersdk.model.CheckSoftModel;

public interface CheckoutCallBack {
    void onFail(String error);

    void onNewVersionExist(CheckSoftModel model);

    void onNonentityVersionExist(String version);
}
