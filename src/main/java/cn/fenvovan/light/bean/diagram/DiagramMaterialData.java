/*
 * Groups drawable materials by category. There are five flat lists (camera, modifier, person,
 * place, tool) and a nested DiagramMaterialLightData for lights, and these six field names match
 * the constants of DiagramMaterialType. Every field is null until its setter runs, so check it
 * before iterating.
 */
package cn.fenvovan.light.bean.diagram;

import java.util.List;

public class DiagramMaterialData {

    private List<DiagramMaterial> camera;
    /**
     * Only lights sit one level deeper: they are split by light kind inside
     * DiagramMaterialLightData instead of being held as a single list.
     */
    private DiagramMaterialLightData lights;
    private List<DiagramMaterial> modifier;
    private List<DiagramMaterial> person;
    private List<DiagramMaterial> place;
    private List<DiagramMaterial> tool;

    public List<DiagramMaterial> getCamera() {
        return camera;
    }

    public DiagramMaterialLightData getLights() {
        return lights;
    }

    public List<DiagramMaterial> getModifier() {
        return modifier;
    }

    public List<DiagramMaterial> getPerson() {
        return person;
    }

    public List<DiagramMaterial> getPlace() {
        return place;
    }

    public List<DiagramMaterial> getTool() {
        return tool;
    }

    public void setCamera(List<DiagramMaterial> camera) {
        this.camera = camera;
    }

    public void setLights(DiagramMaterialLightData lights) {
        this.lights = lights;
    }

    public void setModifier(List<DiagramMaterial> modifier) {
        this.modifier = modifier;
    }

    public void setPerson(List<DiagramMaterial> person) {
        this.person = person;
    }

    public void setPlace(List<DiagramMaterial> place) {
        this.place = place;
    }

    public void setTool(List<DiagramMaterial> tool) {
        this.tool = tool;
    }

}
