package cn.fenvovan.light.bean.resp;

/**
 * Reply of an account check: status 2 means the account exists; extra tells the region.
 */
public class AccountEnabled {
    /**
     * Read-only reply: the fields have no setters, so only deserialization fills them.
     */
    private int status;
    private String message;
    private AccountExistExtra extra;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public AccountExistExtra getExtra() {
        return extra;
    }
}
