// Stand-in for the Jumptap SDK's ad request settings; not the real SDK.
package com.jumptap.adtag;

public class JtAdWidgetSettings {

    private String publisherId;
    private int refreshPeriod;
    private boolean shouldSendLocation;

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public void setRefreshPeriod(int refreshPeriod) {
        this.refreshPeriod = refreshPeriod;
    }

    public void setShouldSendLocation(boolean shouldSendLocation) {
        this.shouldSendLocation = shouldSendLocation;
    }
}
