/*
 * Turns an index into one of the app's theme colours by cycling through six key colours or four
 * group colours, using the index's remainder. The other public methods forward to one of these two
 * under the names callers use.
 */
package cn.fenvovan.light.utils;

import android.content.Context;

import cn.fenvovan.light.R;

public abstract class ColorUtils2 {

    //获取关键帧颜色
    public static int getKeyColor(Context context, int index) {
        // The first colour is loaded before the switch, so an index with no matching case keeps
        // it. A negative index gives a negative remainder and matches no case, e.g. -1 % 6 = -1.
        int color = context.getResources().getColor(R.color.kfKeyColor1, null);
        // Colours repeat every six indexes, so index 7 gives 7 % 6 = 1 and the second key colour.
        switch (index % 6) {
            case 0:
                color = context.getResources().getColor(R.color.kfKeyColor1, null);
                break;
            case 1:
                color = context.getResources().getColor(R.color.kfKeyColor2, null);
                break;
            case 2:
                color = context.getResources().getColor(R.color.kfKeyColor3, null);
                break;
            case 3:
                color = context.getResources().getColor(R.color.kfKeyColor4, null);
                break;
            case 4:
                color = context.getResources().getColor(R.color.kfKeyColor5, null);
                break;
            case 5:
                color = context.getResources().getColor(R.color.kfKeyColor6, null);
                break;
        }
        return color;
    }

    //获取组关键帧颜色
    public static int getGroupColor(Context context, int index) {
        int color = context.getResources().getColor(R.color.kfGroupColor1, null);
        // Same cycle with four entries: index 9 gives 9 % 4 = 1, the second group colour, and
        // negative indexes keep the first.
        switch (index % 4) {
            case 0:
                color = context.getResources().getColor(R.color.kfGroupColor1, null);
                break;
            case 1:
                color = context.getResources().getColor(R.color.kfGroupColor2, null);
                break;
            case 2:
                color = context.getResources().getColor(R.color.kfGroupColor3, null);
                break;
            case 3:
                color = context.getResources().getColor(R.color.kfGroupColor4, null);
                break;
        }
        return color;
    }

    // Names the callers use: presets (keys) take the key colours, sequences the group colours.

    public static int getPresetColor(Context context, int index) {
        return getKeyColor(context, index);
    }

    public static int pickColor(Context context, int index) {
        return getKeyColor(context, index);
    }

    public static int getPaletteColor(Context context, int index) {
        return getKeyColor(context, index);
    }

    /**
     * Sequence index 4 wraps back to the first group colour, while preset index 4 still gets the
     * fifth key colour.
     */
    public static int getSequenceColor(Context context, int index) {
        return getGroupColor(context, index);
    }

    public static int getIndexedColor(Context context, int index) {
        return getGroupColor(context, index);
    }
}
