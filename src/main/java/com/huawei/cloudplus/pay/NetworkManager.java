package com.huawei.cloudplus.pay;

/**
 * The connection that a NetworkHostnameVerifier serves; it holds nothing the verifier reads.
 */
class NetworkManager {
}
