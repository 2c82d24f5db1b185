/*
 * Holds the data passed to the service's showDialog: a code, a type, an optional title, a message,
 * labels for the main and extra buttons, and whether the dialog can be cancelled. The
 * five-argument form has no extra button and can be cancelled. The four-argument form fixes the
 * type at 9.
 */
package com.calmeto.android.plugin.model;

public final class DialogInfo
{
    public DialogInfo(int code,int type,String title,String msg,String buttonText){
    	this(code,type,title,msg,buttonText, null,true);
    }
    public DialogInfo(int code,int type,String title,String msg, String buttonText,String extraButtonText,boolean cancelable)
    {
        this.code = code;
        this.type = type;
        this.title = title;
        this.message = msg;
        this.buttonText = buttonText;
        this.extraButton = extraButtonText;
        this.cancelable = cancelable;
    }

    public DialogInfo(int code, String msg, String buttonText, String extraButtonText)
    {
        this(code, 9, null, msg, buttonText, extraButtonText,true);
    }
    public int code;
    public int type;
    public String title;
    public String message;
    public String buttonText;
    public String extraButton;
    public boolean cancelable = true;
}
