/*
 * An immutable pair read by YeepayService.showPage: the id picks the page class, and for some ids
 * the type or from value in the data does too.
 */
package com.calmeto.android.plugin.model;

import android.os.Bundle;

/**
 * Asks the service for page id, handing data to the page's onPageCreate.
 */
public final class PageEvent {
    public final int id;
    public final Bundle data;

    public PageEvent(int id, Bundle data) {
        this.id = id;
        this.data = data;
    }
}
