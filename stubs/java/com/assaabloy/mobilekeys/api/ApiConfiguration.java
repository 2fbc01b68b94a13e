// Stand-in for the vendor mobile-keys library (not served by any registry): members the app calls only.
package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.analytics.AnalyticsConfiguration;
import com.assaabloy.mobilekeys.api.hce.NfcParameters;

import java.util.Map;

public final class ApiConfiguration {
    final String applicationId;
    final String applicationDescription;
    final String environment;
    final Map<String, String> eventParameters;
    final NfcParameters nfcParameters;
    final String networkParameters;
    final AnalyticsConfiguration analyticsConfiguration;
    final String appIdForNotification;

    private ApiConfiguration(Builder b) {
        applicationId = b.applicationId;
        applicationDescription = b.applicationDescription;
        environment = b.environment;
        eventParameters = b.eventParameters;
        nfcParameters = b.nfcParameters;
        networkParameters = b.networkParameters;
        analyticsConfiguration = b.analyticsConfiguration;
        appIdForNotification = b.appIdForNotification;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public NfcParameters getNfcParameters() {
        return nfcParameters;
    }

    public static final class Builder {
        private String applicationId;
        private String applicationDescription;
        private String environment;
        private Map<String, String> eventParameters;
        private NfcParameters nfcParameters;
        private String networkParameters;
        private AnalyticsConfiguration analyticsConfiguration;
        private String appIdForNotification;

        public Builder setApplicationId(String value) {
            applicationId = value;
            return this;
        }

        public Builder setApplicationDescription(String value) {
            applicationDescription = value;
            return this;
        }

        public Builder setEnvironment(String value) {
            environment = value;
            return this;
        }

        public Builder setEventParameters(Map<String, String> value) {
            eventParameters = value;
            return this;
        }

        public Builder setNfcParameters(NfcParameters value) {
            nfcParameters = value;
            return this;
        }

        public Builder setNetworkParameters(String value) {
            networkParameters = value;
            return this;
        }

        public Builder setAnalyticsConfiguration(AnalyticsConfiguration value) {
            analyticsConfiguration = value;
            return this;
        }

        public Builder setAppIdForNotification(String value) {
            appIdForNotification = value;
            return this;
        }

        public ApiConfiguration build() {
            return new ApiConfiguration(this);
        }
    }
}
