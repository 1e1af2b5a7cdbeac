package light.mesh;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Turns the UUID array of a command batch into the address list that the light store takes.
 */
public class BtDeviceScanner {
    public static List<String> toAddressList(String[] uuids) {
        // The list is copied into an ArrayList because Arrays.asList is fixed-size, so the result
        // can grow.
        return new ArrayList<>(Arrays.asList(uuids));
    }
}
