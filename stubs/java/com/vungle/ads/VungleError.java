// Stand-in for the Vungle SDK (com.vungle.ads): the error handed to failure callbacks.
package com.vungle.ads;

public class VungleError {
    private final String errorMessage;

    VungleError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
