package permission;

import java.util.ArrayList;
import java.util.List;

import cn.fenvovan.light.bean.resp.Permission;

/**
 * The names of the permissions granted to the user account.
 */
public class PermissionParser {
    public static List<String> parse(List<Permission> permissions) {
        // Null gives an empty list; order and duplicates are kept as given.
        List<String> names = new ArrayList<>();
        if (permissions != null) {
            for (Permission permission : permissions) {
                names.add(permission.getName());
            }
        }
        return names;
    }
}
