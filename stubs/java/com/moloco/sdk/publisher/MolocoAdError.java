/*
 * Stand-in for the Moloco ad error (an ad SDK that is not part of this build).
 */
package com.moloco.sdk.publisher;

public class MolocoAdError {
    public enum ErrorType {
        AD_LOAD_FAILED(1000), AD_SHOW_ERROR(2000);

        private final int errorCode;

        ErrorType(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    private final ErrorType errorType;
    private final String description;

    public MolocoAdError(ErrorType errorType, String description) {
        this.errorType = errorType;
        this.description = description;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public String getDescription() {
        return description;
    }
}
