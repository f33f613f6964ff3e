// Stand-in for Taobao ACCS in Umeng push 6.0.1 (it can't run here: push service, native network layer): a config that nothing reads.
package com.taobao.accs;

public class AccsClientConfig {

    private AccsClientConfig() {
    }

    public static class Builder {
        public Builder setAppKey(String appKey) {
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            return this;
        }

        public Builder setTag(String tag) {
            return this;
        }

        public AccsClientConfig build() {
            return new AccsClientConfig();
        }
    }
}
