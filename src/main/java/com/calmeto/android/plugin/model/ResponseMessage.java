/*
 * code starts at -1, so an answer with no code field never reads as success.
 */
package com.calmeto.android.plugin.model;

import java.io.Serializable;

/**
 * Base of the plug-in server's answers: code 0 is success, message the server's text.
 */
public class ResponseMessage implements Serializable {
    public int code = -1;
    public String message;
}
