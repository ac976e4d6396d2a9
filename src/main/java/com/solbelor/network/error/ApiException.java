/*
 * Checked exception wrapping the URI, I/O and JSON failures of ApiClient calls.
 */
package com.solbelor.network.error;

public class ApiException extends Exception {
    protected int code = 0;

    public ApiException() {
        super();
    }

    public ApiException(Throwable cause) {
        super(cause);
    }
}
