package cn.fenvovan.light.bean.resp;

import cn.fenvovan.light.bean.ImportExport.MeshData;

/**
 * Reply of a login: the token, the user profile, the user's backed-up mesh network and whether
 * the account exists in the other region.
 */
public class LoginData {
    private TokenInfo token;
    private UserInfo info;
    /**
     * Comes with the login so the app can restore the user's network from it.
     */
    private MeshData meshData;
    /**
     * The same extra as AccountEnabled's, telling the region.
     */
    private AccountExistExtra extra;

    public TokenInfo getToken() {
        return token;
    }

    public UserInfo getInfo() {
        return info;
    }

    public MeshData getMeshData() {
        return meshData;
    }

    public AccountExistExtra getExtra() {
        return extra;
    }
}
