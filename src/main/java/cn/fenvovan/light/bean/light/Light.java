/*
 * Plain record of a light's numeric id and mac string.
 */
package cn.fenvovan.light.bean.light;

public class Light {
    private long id;
    private String mac; //mac地址


    public long getId() {
        return id;
    }

    public String getMac() {
        return mac;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    @Override
    public String toString() {
        // With id 5 and no mac set this returns Light{id=5, mac='null'}, since string
        // concatenation prints null as the text null.
        return "Light{" +
                "id=" + id +
                ", mac='" + mac + '\'' +
                '}';
    }
}
