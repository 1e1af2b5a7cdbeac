package cn.fenvovan.light.bean.resp;

/**
 * Login token: sent back in a header named tokenName with the value tokenValue.
 */
public class TokenInfo {
    /**
     * The header name comes from the server as well, so it is not fixed in the app.
     */
    private String tokenName;
    private String tokenValue;

    public String getTokenName() {
        return tokenName;
    }

    public String getTokenValue() {
        return tokenValue;
    }
}
