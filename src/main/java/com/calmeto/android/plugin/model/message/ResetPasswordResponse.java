/*
 * Adds no fields; the reset outcome is read from code and message alone.
 */
package com.calmeto.android.plugin.model.message;


import com.calmeto.android.plugin.model.ResponseMessage;

public final class ResetPasswordResponse extends ResponseMessage {
}
