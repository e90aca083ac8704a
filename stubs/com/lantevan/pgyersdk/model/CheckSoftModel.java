// Stand-in for the update service SDK's answer model (Pgyer SDK, not served by Maven Central):
// the version the update server offers, read from its JSON answer.
package com.lantevan.pgyersdk.model;

public class CheckSoftModel {
    private String buildVersion;
    private int buildVersionNo;
    private String downloadURL;

    public String getBuildVersion() {
        return buildVersion;
    }

    public int getBuildVersionNo() {
        return buildVersionNo;
    }

    public String getDownloadURL() {
        return downloadURL;
    }
}
