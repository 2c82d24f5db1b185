/*
 * A ResponseMessage with the payResult text, null when the answer lacks it.
 */
package com.calmeto.android.plugin.model.protocol;


import com.calmeto.android.plugin.model.ResponseMessage;

public final class PayResponse2 extends ResponseMessage {
    public String payResult;
}
