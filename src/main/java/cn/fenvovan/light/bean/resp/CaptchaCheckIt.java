/*
 * Holds a captchaType string, a token string and two boolean flags, result and opAdmin, which are
 * both false until set. The flags are read through isResult and isOpAdmin.
 */
package cn.fenvovan.light.bean.resp;

public class CaptchaCheckIt {
    private String captchaType;

    private boolean opAdmin;

    private boolean result;

    private String token;

    public String getCaptchaType() {
        return captchaType;
    }

    public String getToken() {
        return token;
    }

    public boolean isOpAdmin() {
        return opAdmin;
    }

    public boolean isResult() {
        return result;
    }

    public void setCaptchaType(String captchaType) {
        this.captchaType = captchaType;
    }

    public void setOpAdmin(boolean opAdmin) {
        this.opAdmin = opAdmin;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
