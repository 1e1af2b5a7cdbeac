/*
 * Carries an int countdown and a repeat flag through plain accessors; the flag's getter is
 * isIsRepeat and its setter setIsRepeat.
 */
package cn.fenvovan.light.bean.resp;

public class VeriCodeCountdown {

    private int countdown;
    
    private boolean isRepeat;

    public int getCountdown() {
        return countdown;
    }

    public boolean isIsRepeat() {
        return isRepeat;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public void setIsRepeat(boolean isRepeat) {
        this.isRepeat = isRepeat;
    }

}
