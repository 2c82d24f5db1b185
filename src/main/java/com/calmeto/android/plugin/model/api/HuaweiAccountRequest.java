/*
 * Four public strings naming account, device, merchant and sdkVersion, which toJson writes under
 * their own names.
 */
package com.calmeto.android.plugin.model.api;

import java.io.Serializable;

public final class HuaweiAccountRequest implements Serializable {
    public String accountName;
    public String deviceId;
    public String merchantNo;
    public String sdkVersion;
}
