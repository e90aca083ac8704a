package unnamed;

/**
 * Checks the card's current password (FD pwd[15] -> FD 01); the card takes a new one on this
 * connection only after it.
 */
public class OldPwdCommand extends PwdCommand {

    public OldPwdCommand(String password) {
        // The refusal text is raised when the answer is not FD 01.
        super(0xfd, password, "旧密码错误");
    }
}
