package com.zenlevio.toolslib.network;

/**
 * The backend answered that the login token is no longer valid (errorCode 5001).
 */
public class TokenOutException extends RuntimeException {

    /**
     * Unchecked, so it passes through code that declares no exceptions.
     */
    public TokenOutException() {
        super("token out");
    }
}
