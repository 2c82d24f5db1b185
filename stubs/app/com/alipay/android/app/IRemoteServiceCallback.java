package com.alipay.android.app;

/**
 * Stand-in for the secure-pay service's client callback (outside code, not to be had here): the
 * client registers it around a payment; the stand-in service calls nothing on it.
 */
public interface IRemoteServiceCallback {
}
