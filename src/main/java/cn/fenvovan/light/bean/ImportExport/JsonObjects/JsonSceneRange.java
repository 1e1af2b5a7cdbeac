/*
 * Holds the first and last scene of a range as strings; nothing checks that the first comes before
 * the last or that either one is set.
 */
package cn.fenvovan.light.bean.ImportExport.JsonObjects;

public final class JsonSceneRange {
    private String firstScene;
    private String lastScene;

    public final String getFirstScene() {
        return this.firstScene;
    }

    public final String getLastScene() {
        return this.lastScene;
    }

    public final void setFirstScene(String firstScene) {
        this.firstScene = firstScene;
    }

    public final void setLastScene(String lastScene) {
        this.lastScene = lastScene;
    }
}
