/*
 * Wraps a version-check response: a status string plus an optional nested data object with
 * version, immediately and url, read through getters that substitute defaults when parts are
 * absent.
 */
package com.d2.tripnbuy.coupon.networking.response.data;

import com.fasterxml.jackson.annotation.JsonProperty;

public class VersionInfoData {

    @JsonProperty("status")
    private String status;

    @JsonProperty("data")
    private Data data;

    /**
     * A missing status is replaced by "" and stored, so later calls return the same empty string.
     */
    public String getStatus() {
        if (status == null) {
            status = "";
        }
        return status;
    }

    /**
     * Without a data object returns "0"; with one, returns its version as is, which may be null,
     * and the two getters below follow the same pattern with "" as the default.
     */
    public String getVersion() {
        String version = "0";
        if (data != null) {
            version = data.getVersion();
        }
        return version;
    }

    public String getImmediately() {
        String immediately = "";
        if (data != null) {
            immediately = data.getImmediately();
        }
        return immediately;
    }

    public String getUrl() {
        String url = "";
        if (data != null) {
            url = data.getUrl();
        }
        return url;
    }

    private static class Data {

        @JsonProperty("version")
        private String version;

        @JsonProperty("immediately")
        private String immediately;

        @JsonProperty("url")
        private String url;

        public String getVersion() {
            return version;
        }

        public String getImmediately() {
            return immediately;
        }

        public String getUrl() {
            return url;
        }
    }
}
