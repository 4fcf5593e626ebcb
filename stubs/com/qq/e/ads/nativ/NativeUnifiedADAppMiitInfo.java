// Stand-in for the gdt ad network SDK's app info: only what DrawVideoAdImpl calls.
package com.qq.e.ads.nativ;

public class NativeUnifiedADAppMiitInfo {
    public String appName;

    public String getAppName() {
        return appName;
    }
}
