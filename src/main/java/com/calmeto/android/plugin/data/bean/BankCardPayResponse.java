/*
 * Adds nothing to ResponseMessage; only code and message are filled from the answer.
 */
package com.calmeto.android.plugin.data.bean;


import com.calmeto.android.plugin.model.ResponseMessage;

public final class BankCardPayResponse extends ResponseMessage {
}
