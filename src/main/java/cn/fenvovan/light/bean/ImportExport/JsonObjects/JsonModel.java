/*
 * Describes one model entry: its id string, its publish settings, its subscribed addresses, its
 * bound key indexes and its known addresses.
 */
package cn.fenvovan.light.bean.ImportExport.JsonObjects;

public final class JsonModel {
    /**
     * Unlike the other arrays this one has no initializer, so it is null until it is set.
     */
    private String[] knownAddresses;
    private String modelId;
    private JsonPublish publish;
    private String[] subscribe = new String[0];
    /**
     * This is Integer[] rather than int[], so entries may be null. Subscribe and bind start as
     * empty arrays, so a fresh object returns zero-length arrays for them.
     */
    private Integer[] bind = new Integer[0];

    public final Integer[] getBind() {
        return this.bind;
    }

    public final String[] getKnownAddresses() {
        return this.knownAddresses;
    }

    public final String getModelId() {
        return this.modelId;
    }

    public final JsonPublish getPublish() {
        return this.publish;
    }

    public final String[] getSubscribe() {
        return this.subscribe;
    }

    public final void setBind(Integer[] bind) {
        this.bind = bind;
    }

    public final void setKnownAddresses(String[] knownAddresses) {
        this.knownAddresses = knownAddresses;
    }

    public final void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public final void setPublish(JsonPublish publish) {
        this.publish = publish;
    }

    public final void setSubscribe(String[] subscribe) {
        this.subscribe = subscribe;
    }
}
