/*
 * Holds integer mode and type constants and seven fixed int arrays, which are filled once in the
 * static initializer.
 */
package app.res;

public abstract class AttrIds {

    /**
     * The mode values 0 to 2 and type values 0 and 1 are compile-time constants. Code using them
     * keeps the old value until it is recompiled.
     */
    public static final int modeNone = 0x00000000;
    public static final int modeOne = 0x00000001;
    public static final int modeTwo = 0x00000002;

    public static final int typeNone = 0x00000000;
    public static final int typeOne = 0x00000001;

    /**
     * Each array is assigned exactly once, in the static block below, when the class is
     * initialized and before any code can read it.
     */
    public static final int[] attrsPrimary;
    public static final int[] attrsSecondary;
    public static final int[] attrsExtended;
    public static final int[] attrsBasic;
    public static final int[] attrsCompact;
    public static final int[] attrsLayout;
    public static final int[] attrsSimple;

    static {
        // The seven arrays hold 5, 7, 10, 3, 2, 12 and 2 values in declaration order. Some values
        // recur across arrays: 16843173 opens both this array and attrsSimple.
        attrsPrimary = new int[] {
                16843173,
                16843551,
                16844359,
                2130968622,
                2130969269,
        };

        // Seven consecutive values, ascending by one.
        attrsSecondary = new int[] {
                2130969154,
                2130969155,
                2130969156,
                2130969157,
                2130969158,
                2130969159,
                2130969160,
        };

        attrsExtended = new int[] {
                16844082,
                16844083,
                16844095,
                16844143,
                16844144,
                2130969152,
                2130969161,
                2130969162,
                2130969163,
                2130970014,
        };

        // attrsCompact is this array without its middle value.
        attrsBasic = new int[] {16842755, 16842960, 16842961};

        attrsCompact = new int[] {16842755, 16842961};

        attrsLayout =
                new int[] {
                        16843165,
                        16843166,
                        16843169,
                        16843170,
                        16843171,
                        16843172,
                        16843265,
                        16843275,
                        16844048,
                        16844049,
                        16844050,
                        16844051,
                };

        attrsSimple = new int[] {16843173, 16844052};
    }
}
