package com.belrinor.bluetoothmesh.adk.configuration_control;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Immutable apart from the features set, which the set-based constructor stores without copying,
 * so callers should not change it afterwards.
 */
public class HeartbeatPublication {
    private final int destinationAddress;
    private final int countLogarithm;
    private final int periodLogarithm;
    private final int ttl;
    private final Set<Feature> features;
    private final int netKeyIndex;

    /**
     * @param destinationAddress Address where messages will be published.
     * @param countLogarithm Logarithm of the number of heartbeat messages to publish.
     * @param periodLogarithm Logarithm of the period between publishing heartbeat messages.
     * @param ttl Time-to-live of published heartbeat messages.
     * @param featuresBitmask Bitmask of features that trigger heartbeats:
     *                        0 - Relay feature
     *                        1 - Proxy feature
     *                        2 - Friend feature
     *                        3 - Low Power feature
     * @param netKeyIndex NetKey used for publishing.
     */
    public HeartbeatPublication(int destinationAddress, int countLogarithm, int periodLogarithm, int ttl, int featuresBitmask, int netKeyIndex) {
        this.destinationAddress = destinationAddress;
        this.countLogarithm = countLogarithm;
        this.periodLogarithm = periodLogarithm;
        this.ttl = ttl;
        // Only the low four bits are read and higher bits are dropped; for example, 0b0101 gives
        // {RELAY, FRIEND}.
        features = createFeaturesFromBitmask(featuresBitmask);
        this.netKeyIndex = netKeyIndex;
    }

    public HeartbeatPublication(int destinationAddress, int countLogarithm, int periodLogarithm, int ttl, Set<Feature> features, int netKeyIndex) {
        this.destinationAddress = destinationAddress;
        this.countLogarithm = countLogarithm;
        this.periodLogarithm = periodLogarithm;
        this.ttl = ttl;
        // The set is stored as given; a null set makes equals and getFeatures fail or return null.
        this.features = features;
        this.netKeyIndex = netKeyIndex;
    }

    private Set<Feature> createFeaturesFromBitmask(int featuresBitmask) {
        Set<Feature> initFeatures = new HashSet<>();
        int bitmask = featuresBitmask, currentBit = 0;
        // The loop stops after bit 3 because Feature defines only bits 0 to 3.
        while (currentBit < 4) {
            // A negative mask gives remainder -1 in Java, so its set bits in the low nibble are
            // never added; masks are expected to be non-negative.
            if (bitmask % 2 == 1) {
                initFeatures.add(Feature.fromBit(currentBit));
            }
            // The arithmetic shift keeps the sign, which does not matter because only the first
            // four bits are tested.
            bitmask >>= 1;
            currentBit ++;
        }
        return initFeatures;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HeartbeatPublication that = (HeartbeatPublication) o;
        // Features are compared as sets, so insertion order and set type do not affect equality.
        return destinationAddress == that.destinationAddress &&
                netKeyIndex == that.netKeyIndex &&
                countLogarithm == that.countLogarithm &&
                periodLogarithm == that.periodLogarithm &&
                ttl == that.ttl &&
                features.equals(that.features);
    }

    /**
     * @return Logarithm value of the heartbeat counter.
     */
    public int getCountLogarithm() {
        return countLogarithm;
    }

    /**
     *
     * @return Address of heartbeat publication.
     */
    public int getDestinationAddress() {
        return destinationAddress;
    }

    /**
     *
     * @return Set of features whose changes trigger heartbeat messages
     */
    public Set<Feature> getFeatures() {
        return features;
    }

    /**
     *
     * @return NetKey used for heartbeat publishing.
     */
    public int getNetKeyIndex() {
        return netKeyIndex;
    }

    /**
     *
     * @return Logarithm value of the heartbeat period.
     */
    public int getPeriodLogarithm() {
        return periodLogarithm;
    }

    /**
     *
     * @return Time-to-live of published heartbeat messages
     */
    public int getTtl() {
        return ttl;
    }

    @Override
    public int hashCode() {
        return Objects.hash(destinationAddress, netKeyIndex, countLogarithm, periodLogarithm, ttl, features);
    }

    @Override
    public String toString() {
        return "HeartbeatPublication{" +
                "destinationAddress=" + destinationAddress +
                ", netKeyIndex=" + netKeyIndex +
                ", countLogarithm=" + countLogarithm +
                ", periodLogarithm=" + periodLogarithm +
                ", ttl=" + ttl +
                ", features=" + features +
                '}';
    }

    public enum Feature {
        RELAY(0),
        PROXY(1),
        FRIEND(2),
        LOW_POWER(3);

        private int bit;

        Feature(int bit) {
            this.bit = bit;
        }

        /**
         * Returns null for any bit outside 0 to 3; createFeaturesFromBitmask never asks for those
         * bits.
         */
        static Feature fromBit(int bit) {
            for (Feature feature : Feature.values()) {
                if (feature.getBit() == bit) {
                    return feature;
                }
            }
            return null;
        }

        public int getBit() {
            return bit;
        }
    }

}
