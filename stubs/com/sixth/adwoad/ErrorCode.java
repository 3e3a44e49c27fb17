/*
 * Stand-in for the Adwo ad SDK (not available here): the members the adapters call, nothing more.
 */
package com.sixth.adwoad;

public class ErrorCode {
    private String errorString;

    public ErrorCode(String errorString) {
        this.errorString = errorString;
    }

    public String getErrorString() {
        return errorString;
    }
}
