// Stand-in for the vivo ad SDK's AdParams: the request parameters of one ad position.
package com.vivo.mobilead.unified.base;

public class AdParams {

    private final String positionId;
    private String wxAppid;
    private int refreshIntervalSeconds;
    private int fetchTimeout;
    private int floorPrice = -1;
    private int splashOrientation;

    private AdParams(String positionId) {
        this.positionId = positionId;
    }

    public String getPositionId() {
        return positionId;
    }

    public static class Builder {
        private final AdParams params;

        public Builder(String positionId) {
            params = new AdParams(positionId);
        }

        public Builder setWxAppid(String wxAppid) {
            params.wxAppid = wxAppid;
            return this;
        }

        public Builder setRefreshIntervalSeconds(int seconds) {
            params.refreshIntervalSeconds = seconds;
            return this;
        }

        public Builder setFetchTimeout(int timeoutMs) {
            params.fetchTimeout = timeoutMs;
            return this;
        }

        public Builder setFloorPrice(int floorPrice) {
            params.floorPrice = floorPrice;
            return this;
        }

        public Builder setSplashOrientation(int orientation) {
            params.splashOrientation = orientation;
            return this;
        }

        public AdParams build() {
            return params;
        }
    }
}
