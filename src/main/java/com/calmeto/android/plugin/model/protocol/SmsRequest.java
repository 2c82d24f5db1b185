package com.calmeto.android.plugin.model.protocol;

import java.io.Serializable;

/**
 * A phone number and a resend flag, both public fields.
 */
public final class SmsRequest implements Serializable {
    public String phoneNo;
    public boolean resend;
}
