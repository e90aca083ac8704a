/*
 * Checks the device password: prepare encodes it into a command frame, and execute sends that
 * frame once, reporting whether sending succeeded.
 */
package unnamed;

/**
 * 校验设备密码
 */
public class PasswordCheckTask extends ActionTask {
    public CommandFrame command;
    public final String password;

    public PasswordCheckTask(String password) {
        super("校验密码");
        this.password = password;
    }

    @Override
    public void reset() {
    }

    @Override
    public void prepare() {
        // The payload is a 0xfd byte followed by the decoded password, so n password bytes give n
        // + 1 bytes.
        byte[] pwdBytes = ByteUtils.hexToBytes(password);
        byte[] pwd = new byte[pwdBytes.length + 1];
        pwd[0] = (byte) 0xfd;
        System.arraycopy(pwdBytes, 0, pwd, 1, pwdBytes.length);
        command = new CommandFrame(pwd, new byte[]{(byte) 0xfd, 0x01});
    }

    @Override
    public boolean execute() throws Exception {
        if(send(command)){
            return true;
        }
        return false;
    }
}
