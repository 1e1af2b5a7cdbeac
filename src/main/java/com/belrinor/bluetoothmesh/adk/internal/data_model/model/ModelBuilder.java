/*
 * Maps a numeric SIG model ID to a model object that carries a readable name, its owning element
 * and two boolean flags; vendor model IDs are wrapped in a generic vendor model. buildSigModel
 * first finds the ModelIdentifier with a matching ID, then picks the name and flag pair in a
 * switch. IDs that match no identifier fall back to an unknown-model entry with both flags false.
 * Only SensorServer produces the SensorServerModel subtype; every other case builds a plain
 * SigModelImpl.
 */
package com.belrinor.bluetoothmesh.adk.internal.data_model.model;

import com.belrinor.bluetoothmesh.adk.data_model.model.ModelIdentifier;
import com.belrinor.bluetoothmesh.adk.internal.data_model.element.ElementImpl;

public class ModelBuilder {
    /**
     * Linear scan over ModelIdentifier.values(); the first identifier whose getId equals id wins,
     * so duplicate IDs in the enum would resolve to the earliest constant.
     */
    public SigModelImpl buildSigModel(int id, ElementImpl meshElement) {
        ModelIdentifier modelIdentifier = null;
        for (ModelIdentifier value : ModelIdentifier.values()) {
            if (value.getId() == id) {
                modelIdentifier = value;
                break;
            }
        }

        // An unmatched ID still yields a model rather than null, named as unknown and given false
        // for both flags.
        if (modelIdentifier == null)
            return new SigModelImpl(id, "Model is not know", false, false, meshElement);

        // The flag pairs below are false/false for the configuration and health models and Time
        // Setup Server, and false/true for most setup servers. Every other model gets true/true,
        // including Sensor Setup Server and Light LC Setup Server. A new enum identifier needs its
        // own case here, or it quietly gets the unknown-model fallback.
        switch (modelIdentifier) {
            case ConfigurationServer:
                return new SigModelImpl(id, "Configuration Server", false, false, meshElement);

            case ConfigurationClient:
                return new SigModelImpl(id, "Configuration Client", false, false, meshElement);

            case HealthServer:
                return new SigModelImpl(id, "Health Server", false, false, meshElement);

            case HealthClient:
                return new SigModelImpl(id, "Health Client", false, false, meshElement);

            case GenericOnOffServer:
                return new SigModelImpl(id, "Generic OnOff Server", true, true, meshElement);

            case GenericOnOffClient:
                return new SigModelImpl(id, "Generic OnOff Client", true, true, meshElement);

            case GenericLevelServer:
                return new SigModelImpl(id, "Generic Level Server", true, true, meshElement);

            case GenericLevelClient:
                return new SigModelImpl(id, "Generic Level Client", true, true, meshElement);

            case GenericDefaultTransitionTimeServer:
                return new SigModelImpl(id, "Generic Default Transition Time Server", true, true, meshElement);

            case GenericDefaultTransitionTimeClient:
                return new SigModelImpl(id, "Generic Default Transition Time Client", true, true, meshElement);

            case GenericPowerOnOffServer:
                return new SigModelImpl(id, "Generic Power OnOff Server", true, true, meshElement);

            case GenericPowerOnOffSetupServer:
                return new SigModelImpl(id, "Generic Power OnOff Setup Server", false, true, meshElement);

            case GenericPowerOnOffClient:
                return new SigModelImpl(id, "Generic Power OnOff Client", true, true, meshElement);

            case GenericPowerLevelServer:
                return new SigModelImpl(id, "Generic Power Level Server", true, true, meshElement);

            case GenericPowerLevelSetupServer:
                return new SigModelImpl(id, "Generic Power Level Setup Server", false, true, meshElement);

            case GenericPowerLevelClient:
                return new SigModelImpl(id, "Generic Power Level Client", true, true, meshElement);

            case GenericBatteryServer:
                return new SigModelImpl(id, "Generic Battery Server", true, true, meshElement);

            case GenericBatteryClient:
                return new SigModelImpl(id, "Generic Battery Client", true, true, meshElement);

            case GenericLocationServer:
                return new SigModelImpl(id, "Generic Location Server", true, true, meshElement);

            case GenericLocationSetupServer:
                return new SigModelImpl(id, "Generic Location Setup Server", false, true, meshElement);

            case GenericLocationClient:
                return new SigModelImpl(id, "Generic Location Client", true, true, meshElement);

            case GenericAdminPropertyServer:
                return new SigModelImpl(id, "Generic Admin Property Server", true, true, meshElement);

            case GenericManufacturerPropertyServer:
                return new SigModelImpl(id, "Generic Manufacturer Property Server", true, true, meshElement);

            case GenericUserPropertyServer:
                return new SigModelImpl(id, "Generic User Property Server", true, true, meshElement);

            case GenericClientPropertyServer:
                return new SigModelImpl(id, "Generic Client Property Server", true, true, meshElement);

            case GenericPropertyClient:
                return new SigModelImpl(id, "Generic Property Client", true, true, meshElement);

            // The only case that builds a subclass; changing it to SigModelImpl would lose the
            // SensorServerModel type for sensor servers.
            case SensorServer:
                return new SensorServerModel(id, "Sensor Server", true, true, meshElement);

            // Unlike most other setup servers, this one gets true for both flags.
            case SensorSetupServer:
                return new SigModelImpl(id, "Sensor Setup Server", true, true, meshElement);

            case SensorClient:
                return new SigModelImpl(id, "Sensor Client", true, true, meshElement);

            case TimeServer:
                return new SigModelImpl(id, "Time Server", true, true, meshElement);

            // The only setup server given false for both flags, matching the configuration and
            // health models.
            case TimeSetupServer:
                return new SigModelImpl(id, "Time Setup Server", false, false, meshElement);

            case TimeClient:
                return new SigModelImpl(id, "Time Client", true, true, meshElement);

            case SceneServer:
                return new SigModelImpl(id, "Scene Server", true, true, meshElement);

            case SceneSetupServer:
                return new SigModelImpl(id, "Scene Setup Server", false, true, meshElement);

            case SceneClient:
                return new SigModelImpl(id, "Scene Client", true, true, meshElement);

            case SchedulerServer:
                return new SigModelImpl(id, "Scheduler Server", true, true, meshElement);

            case SchedulerSetupServer:
                return new SigModelImpl(id, "Scheduler Setup Server", false, true, meshElement);

            case SchedulerClient:
                return new SigModelImpl(id, "Scheduler Client", true, true, meshElement);

            case LightLightnessServer:
                return new SigModelImpl(id, "Light Lightness Server", true, true, meshElement);

            case LightLightnessSetupServer:
                return new SigModelImpl(id, "Light Lightness Setup Server", false, true, meshElement);

            case LightLightnessClient:
                return new SigModelImpl(id, "Light Lightness Client", true, true, meshElement);

            case LightCTLServer:
                return new SigModelImpl(id, "Light CTL Server", true, true, meshElement);

            case LightCTLSetupServer:
                return new SigModelImpl(id, "Light CTL Setup Server", false, true, meshElement);

            case LightCTLClient:
                return new SigModelImpl(id, "Light CTL Client", true, true, meshElement);

            case LightCTLTemperatureServer:
                return new SigModelImpl(id, "Light CTL Temperature Server", true, true, meshElement);

            case LightHSLServer:
                return new SigModelImpl(id, "Light HSL Server", true, true, meshElement);

            case LightHSLSetupServer:
                return new SigModelImpl(id, "Light HSL Setup Server", false, true, meshElement);

            case LightHSLClient:
                return new SigModelImpl(id, "Light HSL Client", true, true, meshElement);

            case LightHSLHueServer:
                return new SigModelImpl(id, "Light HSL Hue Server", true, true, meshElement);

            case LightHSLSaturationServer:
                return new SigModelImpl(id, "Light HSL Saturation Server", true, true, meshElement);

            case LightxyLServer:
                return new SigModelImpl(id, "Light xyL Server", true, true, meshElement);

            case LightxyLSetupServer:
                return new SigModelImpl(id, "Light xyL Setup Server", false, true, meshElement);

            case LightxyLClient:
                return new SigModelImpl(id, "Light xyL Client", true, true, meshElement);

            case LightLCServer:
                return new SigModelImpl(id, "Light LC Server", true, true, meshElement);

            // Also given true for both flags, like Sensor Setup Server.
            case LightLCSetupServer:
                return new SigModelImpl(id, "Light LC Setup Server", true, true, meshElement);

            case LightLCClient:
                return new SigModelImpl(id, "Light LC Client", true, true, meshElement);
        }


        // Reached only when a matched identifier has no case, since every case returns; Java needs
        // this return because the switch has no default.
        return new SigModelImpl(id, "Model is not know", false, false, meshElement);
    }

    /**
     * The id is passed through unchanged and every vendor model gets the same generic name; no
     * lookup is done.
     */
    public VendorModelImpl buildVendorModel(int id, ElementImpl meshElement) {
        return new VendorModelImpl(id, "Vendor model", meshElement);
    }
}
