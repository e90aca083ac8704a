package unnamed;

/**
 * Authorizes the app on a board that asks for it: sends the app's code and key, keeps the code
 * the board answers with.
 */
public class AuthCodeTask extends BaseTask {
    private final byte[] authCode;
    private final byte[] authKey;
    private byte[] result;

    public AuthCodeTask(byte[] authCode, byte[] authKey) {
        super("认证");
        this.authCode = authCode;
        this.authKey = authKey;
    }

    /**
     * Null until execute has succeeded.
     */
    public byte[] getAuthCode() {
        return result;
    }

    @Override
    public boolean execute() throws Exception {
        // Frame layout: 0xa1, the code in bytes 1..20, the key in 21..40. Both arrays need at
        // least 20 bytes or arraycopy throws.
        byte[] frame = new byte[41];
        frame[0] = (byte) 0xa1;
        System.arraycopy(authCode, 0, frame, 1, 20);
        System.arraycopy(authKey, 0, frame, 21, 20);
        byte[] response = transceive(frame);
        // Expected answer: 0xa1, status 0x01, then the 20 code bytes kept as the result.
        if (response.length < 22 || response[0] != (byte) 0xa1 || response[1] != 0x01) {
            return false;
        }
        result = new byte[20];
        System.arraycopy(response, 2, result, 0, 20);
        return true;
    }
}
