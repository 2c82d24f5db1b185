/*
 * The receiving side of NetworkTask: one method, called with the task's id.
 */
package com.calmeto.android.plugin.net;

/**
 * Receives a network task's response by the task's id; null means the network failed.
 */
public interface ResultListener {
    void handleResult(int id, Object response);
}
