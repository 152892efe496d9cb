/*
 * Failure codes whose getValue text equals the constant's name, for example FETCH_BANK_LIST.
 */
package melderel.checkOut.api;

/**
 * The failures reported to the caller's OnCheckOutListener.
 */
public enum CheckOutErrorCode {
    FETCH_BANK_LIST("FETCH_BANK_LIST");

    private final String value;

    CheckOutErrorCode(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
