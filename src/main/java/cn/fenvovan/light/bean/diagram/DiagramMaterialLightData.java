/*
 * Holds the lights category of DiagramMaterialData as three lists, one each for pan, spot and tube
 * lights. Each list is null until set and is stored by reference, so a caller's later edits to it
 * show through the getter.
 */
package cn.fenvovan.light.bean.diagram;

import java.util.List;

public class DiagramMaterialLightData {
    private List<DiagramMaterial> panlights;
    private List<DiagramMaterial> spotlights;
    private List<DiagramMaterial> tubelights;

    public List<DiagramMaterial> getPanlights() {
        return panlights;
    }

    public List<DiagramMaterial> getSpotlights() {
        return spotlights;
    }

    public List<DiagramMaterial> getTubelights() {
        return tubelights;
    }

    public void setPanlights(List<DiagramMaterial> panlights) {
        this.panlights = panlights;
    }

    public void setSpotlights(List<DiagramMaterial> spotlights) {
        this.spotlights = spotlights;
    }

    public void setTubelights(List<DiagramMaterial> tubelights) {
        this.tubelights = tubelights;
    }
}
