/*
 * Maps each listed SIG model to its numeric model identifier, which getId returns exactly as the
 * constant was built with.
 */
package com.belrinor.bluetoothmesh.adk.data_model.model;

/**
 * The Bluetooth SIG models with their model identifiers.
 */
public enum ModelIdentifier {
    /**
     * Identifiers cluster by area: 0x0000-0x0003 configuration and health, 0x1000-0x1015 generic,
     * 0x1100-0x1102 sensor, 0x1200-0x1208 time, scene and scheduler, 0x1300-0x1311 lighting.
     */
    ConfigurationServer(0x0000),
    ConfigurationClient(0x0001),
    HealthServer(0x0002),
    HealthClient(0x0003),
    GenericOnOffServer(0x1000),
    GenericOnOffClient(0x1001),
    GenericLevelServer(0x1002),
    GenericLevelClient(0x1003),
    GenericDefaultTransitionTimeServer(0x1004),
    GenericDefaultTransitionTimeClient(0x1005),
    GenericPowerOnOffServer(0x1006),
    GenericPowerOnOffSetupServer(0x1007),
    GenericPowerOnOffClient(0x1008),
    GenericPowerLevelServer(0x1009),
    GenericPowerLevelSetupServer(0x100A),
    GenericPowerLevelClient(0x100B),
    GenericBatteryServer(0x100C),
    GenericBatteryClient(0x100D),
    GenericLocationServer(0x100E),
    GenericLocationSetupServer(0x100F),
    GenericLocationClient(0x1010),
    GenericAdminPropertyServer(0x1011),
    GenericManufacturerPropertyServer(0x1012),
    GenericUserPropertyServer(0x1013),
    GenericClientPropertyServer(0x1014),
    GenericPropertyClient(0x1015),
    /**
     * SensorServer has ordinal 26 but id 0x1100, so ordinal() can never stand in for getId().
     */
    SensorServer(0x1100),
    SensorSetupServer(0x1101),
    SensorClient(0x1102),
    TimeServer(0x1200),
    TimeSetupServer(0x1201),
    TimeClient(0x1202),
    SceneServer(0x1203),
    SceneSetupServer(0x1204),
    SceneClient(0x1205),
    SchedulerServer(0x1206),
    SchedulerSetupServer(0x1207),
    SchedulerClient(0x1208),
    LightLightnessServer(0x1300),
    LightLightnessSetupServer(0x1301),
    LightLightnessClient(0x1302),
    LightCTLServer(0x1303),
    LightCTLSetupServer(0x1304),
    LightCTLClient(0x1305),
    LightCTLTemperatureServer(0x1306),
    LightHSLServer(0x1307),
    LightHSLSetupServer(0x1308),
    LightHSLClient(0x1309),
    LightHSLHueServer(0x130A),
    LightHSLSaturationServer(0x130B),
    LightxyLServer(0x130C),
    LightxyLSetupServer(0x130D),
    LightxyLClient(0x130E),
    LightLCServer(0x130F),
    LightLCSetupServer(0x1310),
    LightLCClient(0x1311);

    /**
     * Set once in the constructor, so each constant's identifier stays fixed.
     */
    private final int id;

    ModelIdentifier(int id) {
        this.id = id;
    }

    /**
     * Returns the raw identifier, for example 0x1000 for GenericOnOffServer; no lookup from number
     * back to constant is defined here.
     */
    public int getId() {
        return id;
    }
}
