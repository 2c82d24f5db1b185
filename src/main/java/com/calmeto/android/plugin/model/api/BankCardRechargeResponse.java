/*
 * Carries only the ResponseMessage code and message of a recharge answer.
 */
package com.calmeto.android.plugin.model.api;


import com.calmeto.android.plugin.model.ResponseMessage;

public final class BankCardRechargeResponse extends ResponseMessage {
}
