/*
 * Holds the level, target level and remaining time shared by the level control classes, and
 * decodes them from a current state and an optional target state. Subclasses supply the accepted
 * state kind through getGenericStateType and call tryUpdatingModel from their updateModel.
 */
package com.belrinor.bluetoothmesh.adk.functionality_control.specific;

import com.belrinor.bluetoothmesh.adk.internal.util.Utils;
import com.belrinor.bluetoothmesh.adk_low.GenericState;
import com.belrinor.bluetoothmesh.adk_low.GenericStateType;

@SuppressWarnings("WeakerAccess")
public abstract class GenericLevelStatus {
    protected Integer level;
    protected Integer targetLevel;
    protected Integer remainingTime;

    public Integer getLevel() {
        return level;
    }

    public Integer getTargetLevel() {
        return targetLevel;
    }

    public Integer getRemainingTime() {
        return remainingTime;
    }

    public abstract GenericStateType getGenericStateType();

    /**
     * Package-private, so only classes in this package reuse it. It returns false without touching
     * any field when the state is null, of another kind, or shorter than two bytes.
     */
    boolean tryUpdatingModel(GenericState state, GenericState targetState, Integer remainingTimeMs) {
        if (state == null || state.getKind() != getGenericStateType()) {
            return false;
        }

        byte[] data = state.getData();
        if (data == null || data.length < 2) {
            return false;
        }

        // Only the first two bytes are read; longer payloads are accepted and the rest is ignored.
        level = Utils.convertInt16ToInt(data, 0);
        // target level and remaining time are only updated when a valid target state is present
        if (targetState != null && targetState.getKind() == getGenericStateType()
                && targetState.getData() != null && targetState.getData().length >= 2) {
            targetLevel = Utils.convertInt16ToInt(targetState.getData(), 0);
            // remainingTimeMs is stored as given, even if null. It is paired only with the target,
            // so when no valid target arrives, targetLevel and remainingTime keep values from an
            // earlier update while level is replaced.
            remainingTime = remainingTimeMs;
        }
        return true;
    }
}
