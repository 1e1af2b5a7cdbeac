package cn.fenvovan.light.bean.resp;

/**
 * A permission granted to the user account.
 */
public class Permission {
    private String name;

    /**
     * Only the name is kept, so a permission is known by its name alone.
     */
    public String getName() {
        return name;
    }
}
