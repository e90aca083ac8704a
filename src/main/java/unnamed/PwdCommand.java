package unnamed;

import miriren.tnepd.driver.exception.CommonError;
import miriren.tnepd.driver.exception.EPDException;

import com.miriren.workcard.R;

import java.io.IOException;

/**
 * A password frame sent on its own over a tag connection: the opcode and the 15 bytes of a
 * 30-hex-digit password; the card answers the opcode and 01 when done (protocol: TagConnection).
 */
public abstract class PwdCommand {
    private final CommandFrame frame;
    private final String refusal;
    private byte[] response;
    private IOException error;

    protected PwdCommand(int opcode, String password, String refusal) {
        // A 30-digit password gives 15 bytes, so the request is 16 bytes with the opcode first.
        byte[] pwdBytes = ByteUtils.hexToBytes(password);
        byte[] request = new byte[pwdBytes.length + 1];
        request[0] = (byte) opcode;
        System.arraycopy(pwdBytes, 0, request, 1, pwdBytes.length);
        // The expected answer is the opcode followed by 01.
        frame = new CommandFrame(request, new byte[]{(byte) opcode, 0x01});
        this.refusal = refusal;
    }

    /** Sends the frame; a failure is reported by checkResult. */
    public void send(TagConnection connection) {
        // Cleared first, so checkResult never sees the outcome of an earlier send.
        response = null;
        error = null;
        // A null connection leaves both null, and checkResult then reports no connection.
        if (connection == null) {
            return;
        }
        try {
            response = connection.transceive(frame.request);
        } catch (IOException e) {
            error = e;
        }
    }

    public void checkResult() throws EPDException {
        // Checked in this order: transport error, then no answer, then a wrong answer with the
        // refusal text.
        if (error != null) {
            throw AbstractTask.toEPDException(error);
        }
        if (response == null) {
            throw new CommonError("no connection", R.string.driver_err_connect_error);
        }
        if (!frame.matches(response)) {
            throw new CommonError("refused: " + ByteUtils.bytesToHex(response), refusal, R.string.driver_err_common_suggest);
        }
    }
}
