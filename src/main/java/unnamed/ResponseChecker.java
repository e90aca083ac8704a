package unnamed;

/**
 * Sends opcode and parameters and passes the whole answer, byte 0 the echoed opcode, to check.
 */
public abstract class ResponseChecker implements CommandStep {
    public final byte[] request;

    public ResponseChecker(byte[] command, byte[] parameter) {
        // request is command followed by parameter; byte 0 is the opcode the answer must echo.
        request = new byte[command.length + parameter.length];
        System.arraycopy(command, 0, request, 0, command.length);
        System.arraycopy(parameter, 0, request, command.length, parameter.length);
    }

    public abstract boolean check(byte[] response);

    @Override
    public boolean run(BaseTask task) throws Exception {
        byte[] response = task.transceive(request);
        // check only sees answers of two bytes or more whose byte 0 echoes the opcode, so it can
        // read response[1].
        return response.length > 1 && response[0] == request[0] && check(response);
    }
}
