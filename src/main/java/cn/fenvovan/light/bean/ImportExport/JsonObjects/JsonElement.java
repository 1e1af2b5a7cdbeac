/*
 * Describes one element of a node: its index, its name, its location string and the array of
 * JsonModel entries it holds.
 */
package cn.fenvovan.light.bean.ImportExport.JsonObjects;

public final class JsonElement {
    private int index;
    private String location;
    private String name;
    /**
     * Starts as an empty array so that getModels returns no models instead of null on a fresh
     * object; setModels can still store null.
     */
    private JsonModel[] models = new JsonModel[0];

    public final int getIndex() {
        return this.index;
    }

    public final String getLocation() {
        return this.location;
    }

    public final JsonModel[] getModels() {
        return this.models;
    }

    public final String getName() {
        return this.name;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setLocation(String location) {
        this.location = location;
    }

    public final void setModels(JsonModel[] models) {
        this.models = models;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
