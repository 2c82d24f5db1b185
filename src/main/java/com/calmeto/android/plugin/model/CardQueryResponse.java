/*
 * Answer to ApiClient.queryMerchant. fromJson fills the String[] fields from JSON arrays, and
 * feeMap from an object whose values are read as strings.
 */
package com.calmeto.android.plugin.model;

import java.util.Map;

public final class CardQueryResponse extends ResponseMessage {
    public boolean signVerified;
    public int creditState;
    public int storeState;
    public int gameCardStatus;
    public int mobileCardStatus;
    public String[] creditBankIds;
    public String[] storeBankIds;
    public String[] gameCardIds;
    public String[] mobileCardIds;
    public Map feeMap;

    public final Map getFeeMap() {
        return feeMap;
    }
}
