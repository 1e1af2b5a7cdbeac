/*
 * Checks an address range with inclusive bounds; every failing case gets the same message.
 */
package com.belrinor.bluetoothmesh.adk.importer;

/**
 * Checks that an address range lies within min..max and does not run backwards.
 */
class RangeValidator implements Validating {
    private final Integer lowAddress;
    private final Integer highAddress;
    private final int min;
    private final int max;
    private final String name;

    RangeValidator(Integer lowAddress, Integer highAddress, int min, int max, String name) {
        this.lowAddress = lowAddress;
        this.highAddress = highAddress;
        this.min = min;
        this.max = max;
        this.name = name;
    }

    @Override
    public ImportError validate() {
        // The null tests come first so that short-circuiting stops before a null Integer is
        // unboxed; with min 1 and max 100, 10..100 and 5..5 pass, while 10..101 and 7..3 fail.
        if (lowAddress == null || highAddress == null || lowAddress < min || highAddress > max || lowAddress > highAddress) {
            return new ImportError(name + " should lie within " + min + ".." + max + " with its low address first");
        }
        return null;
    }
}
