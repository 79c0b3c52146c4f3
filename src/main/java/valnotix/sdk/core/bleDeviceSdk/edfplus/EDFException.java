/*
 * Checked exception that carries a numeric code read through getErrNum. Its message text overrides
 * the superclass message.
 */
package valnotix.sdk.core.bleDeviceSdk.edfplus;

public class EDFException extends Exception {

    private int error;
    private String err_str;

    public EDFException(int error, String err_str) {
        this.error = error;
        this.err_str = err_str;
    }

    public int getErrNum() {
        return error;
    }

    @Override
    public String getMessage() {
        return err_str;
    }
}
