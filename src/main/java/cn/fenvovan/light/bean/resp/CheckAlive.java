/*
 * Holds a single isAlive flag, which is false until setAlive is called.
 */
package cn.fenvovan.light.bean.resp;

public class CheckAlive {
    boolean isAlive;

    public boolean isAlive() {
        return isAlive;
    }

    public void setAlive(boolean alive) {
        isAlive = alive;
    }
}
