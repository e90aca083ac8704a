package unnamed;

/**
 * Sets the card's new password (FE pwd[15] -> FE 01), after OldPwdCommand matched on the same
 * connection.
 */
public class NewPwdCommand extends PwdCommand {

    public NewPwdCommand(String password) {
        // password must be 30 hex digits, giving a 16-byte frame.
        super(0xfe, password, "新密码设置失败");
    }
}
