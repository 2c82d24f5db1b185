/*
 * Account, way, answer and new password, which toJson writes under their own names.
 */
package com.calmeto.android.plugin.model.message;

import java.io.Serializable;

public final class ResetPasswordRequest implements Serializable {
    public String account;
    public String way;
    public String answer;
    public String newPassword;
}
