/*
 * Pairs a request with the bytes its answer must start with. As a CommandStep, it sends through
 * the task and reports whether the answer matches.
 */
package unnamed;

/**
 * A request frame and the start of the answer that means success.
 */
public class CommandFrame implements CommandStep {
    public final byte[] request;
    public final byte[] expectedResponse;

    public CommandFrame(byte[] request, byte[] expectedResponse) {
        this.request = request;
        this.expectedResponse = expectedResponse;
    }

    public boolean matches(byte[] response) {
        // A null or shorter answer fails, while extra trailing bytes are allowed; for example,
        // expected {A1, 01} matches {A1, 01, 7F}.
        if (response == null || response.length < expectedResponse.length) {
            return false;
        }
        for (int i = 0; i < expectedResponse.length; i++) {
            if (response[i] != expectedResponse[i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean run(BaseTask task) throws Exception {
        // task.transceive throws CancelError once the run is stopped, instead of returning false.
        return matches(task.transceive(request));
    }
}
