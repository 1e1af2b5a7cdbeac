/*
 * Loads two gel lists from bundled JSON assets on first use and keeps them in static fields for
 * later calls. It also tests whether a touch point falls inside any triangle made from three
 * vertexes of a list. The remaining methods forward to these three under other names.
 */
package cn.fenvovan.light.utils;

import android.graphics.PointF;

import cn.fenvovan.light.bean.type.GelData;

import java.util.List;

public abstract class EffectListUtils {

    /**
     * Each cache stays null until its getter runs and is then shared by every caller.
     */
    private static List leeGels;
    private static List roscoGels;

    public static List getLeeGels() {
        // An empty list counts as not loaded, so an asset that parses to no entries is read and
        // parsed again on each call.
        if (leeGels == null || leeGels.size() == 0) {
            String gelText = CommonUtils.readAssetText("gel_lee.json");
            leeGels = JsonUtils.fromJsonList(gelText, GelData.class);
        }
        return leeGels;
    }

    public static List getRoscoGels() {
        if (roscoGels == null || roscoGels.size() == 0) {
            String gelText = CommonUtils.readAssetText("gel_rosco.json");
            roscoGels = JsonUtils.fromJsonList(gelText, GelData.class);
        }
        return roscoGels;
    }

    public static boolean isPointInAnyTriangle(List vertexes, PointF touchPoint) {
        //根据点的数量，取三个顶点拼成三角形，在三角形
        if (vertexes != null && vertexes.size() >= 3) {
            for (int i = 0; i < vertexes.size(); i++) {
                PointF pt1 = (PointF) vertexes.get(i);
                // Corners are taken at increasing offsets, so every triple of strictly increasing
                // indexes is tried once; four vertexes give (0,1,2), (0,1,3), (0,2,3) and (1,2,3).
                for (int j = 1; j < vertexes.size(); j++) {
                    // A larger j only lands further past the end, so the search for this first
                    // corner ends here.
                    if (i + j >= vertexes.size()) break;
                    PointF pt2 = (PointF) vertexes.get(i + j);
                    for (int k = 1; k < vertexes.size(); k++) {
                        if (i + j + k >= vertexes.size()) break;
                        PointF pt3 = (PointF) vertexes.get(i + j + k);
                        if (CommonUtils.isPointInTriangle(pt1, pt2, pt3, touchPoint)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    // Names the callers use: the gel lists and the point test above.

    public static List getGelList() {
        return getLeeGels();
    }

    public static List getExtraGelList() {
        return getRoscoGels();
    }

    public static List getDefaultLeeEffects() {
        return getLeeGels();
    }

    public static List getDefaultRoscoEffects() {
        return getRoscoGels();
    }

    public static List getLeeList() {
        return getLeeGels();
    }

    public static List getRoscoList() {
        return getRoscoGels();
    }

    public static boolean containsPoint(List vertexes, PointF point) {
        return isPointInAnyTriangle(vertexes, point);
    }

    // the adapter's two lists: Lee first, Rosco second
    public static List getList3200() {
        return getLeeGels();
    }

    public static List getList5600() {
        return getRoscoGels();
    }
}
