/*
 * Carries the arguments for the sensor request kinds named by its static factories, and the
 * factories are the only way to build one because both constructors are private. Each factory
 * fills just the fields its request kind uses. Fields it does not set keep Java defaults: null for
 * the byte arrays and 0 for settingPropertyId. Readers use the getters, and there are no setters,
 * so an object's fields change only through the arrays it holds.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.base;

public class SensorPropertiesGet {
    private byte[] rawValueX;
    private byte[] rawValueX1;
    private byte[] rawValueX2;
    private int settingPropertyId;
    private int propertyId;

    /**
     * Used by the factories that need more than the property ID; they then assign fields directly
     * on the new instance.
     */
    private SensorPropertiesGet() {

    }

    private SensorPropertiesGet(int propertyId) {
        this.propertyId = propertyId;
    }

    /**
     * The descriptor, cadence-status, settings-status and status factories all build the same
     * object, holding only the property ID.
     */
    public static SensorPropertiesGet SensorPropertiesGetForDescriptor(int propertyId) {
        return new SensorPropertiesGet(propertyId);
    }

    public static SensorPropertiesGet SensorPropertiesGetForSensorCadenceStatus(int propertyId) {
        return new SensorPropertiesGet(propertyId);
    }

    public static SensorPropertiesGet SensorPropertiesGetForSensorColumnStatus(int propertyId, byte[] rawValueX) {
        SensorPropertiesGet sensorPropertiesGet = new SensorPropertiesGet();
        sensorPropertiesGet.propertyId = propertyId;
        // The caller's array is kept by reference, so later changes to it show through
        // getRawValueX.
        sensorPropertiesGet.rawValueX = rawValueX;
        return sensorPropertiesGet;
    }

    public static SensorPropertiesGet SensorPropertiesGetForSensorSeriesStatus(int propertyId, byte[] rawValueX1, byte[] rawValueX2) {
        SensorPropertiesGet sensorPropertiesGet = new SensorPropertiesGet();
        sensorPropertiesGet.propertyId = propertyId;
        sensorPropertiesGet.rawValueX1 = rawValueX1;
        sensorPropertiesGet.rawValueX2 = rawValueX2;
        return sensorPropertiesGet;
    }

    public static SensorPropertiesGet SensorPropertiesGetForSensorSettingStatus(int propertyId, int settingPropertyId) {
        SensorPropertiesGet sensorPropertiesGet = new SensorPropertiesGet();
        sensorPropertiesGet.propertyId = propertyId;
        sensorPropertiesGet.settingPropertyId = settingPropertyId;
        return sensorPropertiesGet;
    }

    public static SensorPropertiesGet SensorPropertiesGetForSensorSettingsStatus(int propertyId) {
        return new SensorPropertiesGet(propertyId);
    }

    public static SensorPropertiesGet SensorPropertiesGetForSensorStatus(int propertyId) {
        return new SensorPropertiesGet(propertyId);
    }

    public int getPropertyId() {
        return this.propertyId;
    }

    /**
     * Null unless the object came from the column-status factory.
     */
    public byte[] getRawValueX() {
       return this.rawValueX;
    }

    /**
     * Both X1 and X2 stay null unless the series-status factory built the object; neither value is
     * checked for null there.
     */
    public byte[] getRawValueX1() {
        return this.rawValueX1;
    }

    public byte[] getRawValueX2() {
        return this.rawValueX2;
    }

    public int getSettingPropertyId() {
        return this.settingPropertyId;
    }
}
