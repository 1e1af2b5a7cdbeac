/*
 * Maps a numeric model identifier to the client model that pairs with it. getModelClientIdentifier
 * first resolves the number to a ModelIdentifier constant by scanning all constants.
 * serverClientMap then translates that constant through a fixed switch. Either step yields null
 * when it finds nothing, so callers must handle a null result.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.model;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;

public class SigModelServerToClient {

    /**
     * modelServerIndex is compared with getId of each constant, not with the constant's ordinal or
     * its position in the array.
     */
    public static ModelIdentifier getModelClientIdentifier(int modelServerIndex) {
        ModelIdentifier modelServerItem = null;
        ModelIdentifier[] values = ModelIdentifier.values();
        for (ModelIdentifier modelIdentifier : values) {
            if (modelIdentifier.getId() == modelServerIndex) {
                modelServerItem = modelIdentifier;
                // The scan stops at the first constant whose id matches, so if two constants
                // shared an id, the one declared earlier in the enum would be used.
                break;
            }
        }

        if (modelServerItem == null) {
            // Returning here also keeps null out of the switch, which would throw
            // NullPointerException on a null enum value.
            return null;
        } else {
            return serverClientMap(modelServerItem);
        }
    }

    private static ModelIdentifier serverClientMap(ModelIdentifier modelServerItem) {
        ModelIdentifier modelClientItem = null;
        // There is no default branch. Client identifiers and any server constant not listed below
        // fall through and return the initial null.
        switch (modelServerItem) {
            case ConfigurationServer:
                modelClientItem = ModelIdentifier.ConfigurationClient;
                break;
            case HealthServer:
                modelClientItem = ModelIdentifier.HealthClient;
                break;
            case GenericOnOffServer:
                modelClientItem = ModelIdentifier.GenericOnOffClient;
                break;
            case GenericLevelServer:
                modelClientItem = ModelIdentifier.GenericLevelClient;
                break;
            case GenericDefaultTransitionTimeServer:
                modelClientItem = ModelIdentifier.GenericDefaultTransitionTimeClient;
                break;
            case GenericPowerOnOffServer:
                modelClientItem = ModelIdentifier.GenericPowerOnOffClient;
                break;
            case GenericPowerLevelServer:
                modelClientItem = ModelIdentifier.GenericPowerLevelClient;
                break;
            case GenericBatteryServer:
                modelClientItem = ModelIdentifier.GenericBatteryClient;
                break;
            case GenericLocationServer:
                modelClientItem = ModelIdentifier.GenericLocationClient;
                break;
            case GenericClientPropertyServer:
                // This server maps to GenericPropertyClient rather than to a client named after
                // the server itself.
                modelClientItem = ModelIdentifier.GenericPropertyClient;
                break;
            case SensorServer:
                modelClientItem = ModelIdentifier.SensorClient;
                break;
            case TimeServer:
                modelClientItem = ModelIdentifier.TimeClient;
                break;
            case SceneServer:
                modelClientItem = ModelIdentifier.SceneClient;
                break;
            case SchedulerServer:
                modelClientItem = ModelIdentifier.SchedulerClient;
                break;
            case LightLightnessServer:
                modelClientItem = ModelIdentifier.LightLightnessClient;
                break;
            case LightCTLServer:
                modelClientItem = ModelIdentifier.LightCTLClient;
                break;
            case LightCTLTemperatureServer:
                // Several servers share one client; the CTL temperature server maps to the same
                // client as the CTL server.
                modelClientItem = ModelIdentifier.LightCTLClient;
                break;
            case LightHSLServer:
                modelClientItem = ModelIdentifier.LightHSLClient;
                break;
            case LightHSLHueServer:
                // The hue and saturation servers both map to the HSL client, like the HSL server
                // itself.
                modelClientItem = ModelIdentifier.LightHSLClient;
                break;
            case LightHSLSaturationServer:
                modelClientItem = ModelIdentifier.LightHSLClient;
                break;
            case LightxyLServer:
                modelClientItem = ModelIdentifier.LightxyLClient;
                break;
            case LightLCServer:
                modelClientItem = ModelIdentifier.LightLCClient;
                break;
        }

        return modelClientItem;
    }
}
