package com.tencent.aai.auth;

/**
 * Stand-in for Tencent AAI's local credential provider: holds the secret key requests are signed
 * with.
 */
public class LocalCredentialProvider {
    private final String secretKey;

    public LocalCredentialProvider(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getSecretKey() {
        return secretKey;
    }
}
