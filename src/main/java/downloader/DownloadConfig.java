/*
 * Holds process-wide downloader settings in one static instance that get returns. Until init is
 * called, the defaults apply: debug off and the tag FileDownloader. init builds a fresh instance
 * from a Builder and replaces the old one; instances are immutable, so one obtained earlier keeps
 * its values.
 */
package downloader;

/**
 * Downloader settings: whether progress is logged, and under which tag. The record database name is
 * kept with them; downloads here keep no records.
 */
public class DownloadConfig {

    /**
     * Built from default Builder values, so get never returns null even before init.
     */
    private static DownloadConfig config = new Builder().build();

    private final boolean debug;
    private final String tag;

    private DownloadConfig(Builder builder) {
        this.debug = builder.debug;
        this.tag = builder.tag;
    }

    /**
     * A later init replaces the settings for subsequent get calls only.
     */
    public static void init(Builder builder) {
        config = builder.build();
    }

    public static DownloadConfig get() {
        return config;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getTag() {
        return tag;
    }

    public static class Builder {
        private String dbName;
        private boolean debug;
        /**
         * Used as the tag whenever tag is not set on the builder.
         */
        private String tag = "FileDownloader";

        public Builder dbName(String dbName) {
            this.dbName = dbName;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Only debug and tag are copied into the new config.
         */
        public DownloadConfig build() {
            return new DownloadConfig(this);
        }
    }
}
