/*
 * Describes one firmware release as received for a light model. The outer object carries the
 * model, a mandatory-update flag and the files. Each nested Firmware gives a file's name, download
 * source, checksum, size, version and release notes in two languages. Both classes are read-only
 * and have no setters.
 */
package cn.fenvovan.light.bean.resp;

import java.util.List;

/**
 * Firmware release for one light model: its firmware files and whether the update is required.
 */
public class FirmwareVersionEntity {
    private String model;
    /**
     * A primitive flag, so it reads false when the reply leaves it out.
     */
    private boolean mustUpdate;
    /**
     * Null rather than empty when the reply has no files, because the field has no initial value.
     */
    private List<Firmware> firmwares;

    public String getModel() {
        return model;
    }

    public boolean isMustUpdate() {
        return mustUpdate;
    }

    public List<Firmware> getFirmwares() {
        return firmwares;
    }

    /**
     * One firmware file of a release (Bluetooth module or control board).
     */
    public static class Firmware {
        private String firmwareName;
        private String fileName;
        private String src;
        private String md5;
        /**
         * The size is an int, so it cannot hold a value above Integer.MAX_VALUE.
         */
        private int size;
        /**
         * The numeric code is kept apart from the display string versionName, which is the one
         * meant to be shown.
         */
        private int versionCode;
        private String versionName;
        /**
         * Release notes in two languages. Unlike DorraNexTemplate, this class offers no getter
         * that picks one by app language.
         */
        private String zhContent;
        private String enContent;

        public String getFirmwareName() {
            return firmwareName;
        }

        public String getFileName() {
            return fileName;
        }

        public String getSrc() {
            return src;
        }

        public String getMd5() {
            return md5;
        }

        public int getSize() {
            return size;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getZhContent() {
            return zhContent;
        }

        public String getEnContent() {
            return enContent;
        }
    }
}
