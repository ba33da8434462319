package iabutil;

/**
 * Stand-in for the billing helper's result: the store's response code, 0 for success.
 */
public class IabResult {
    private final int response;

    public IabResult(int response) {
        this.response = response;
    }

    public int getResponse() {
        return response;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
