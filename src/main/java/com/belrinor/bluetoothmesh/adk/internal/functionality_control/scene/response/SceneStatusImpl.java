/*
 * Parses a scene status payload that always has a status code and current scene, and has a target
 * scene and remaining time only when it is long enough. The optional values are Integer so that
 * null can mark them absent. equals compares all four fields null-safely.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.response;

import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneStatusCode;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.response.SceneStatus;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;

import java.util.Objects;

public class SceneStatusImpl implements SceneStatus {
    private SceneStatusCode statusCode;
    private Integer currentScene;
    private Integer targetScene;
    private Integer remainingTime;

    public SceneStatusImpl(byte[] sceneStatusData){
        // Three bytes is the minimum: the status byte plus the two-byte current scene. Shorter
        // input throws.
        if (sceneStatusData == null || sceneStatusData.length < 3) {
            throw new IllegalArgumentException("Scene status data too short");
        }
        statusCode = SceneStatusCode.fromCode(Utils.convertUint8ToInt(sceneStatusData, 0));
        currentScene = Utils.convertUint16ToInt(sceneStatusData, 1);
        // Payloads of 3 to 8 bytes leave targetScene and remainingTime null. From 9 bytes on,
        // bytes 3 and 4 give the target scene and bytes 5 to 8 the remaining time; anything past
        // byte 8 is ignored.
        if (sceneStatusData.length >= 9) {
            targetScene = Utils.convertUint16ToInt(sceneStatusData, 3);
            remainingTime = Utils.convertUint32ToInt(sceneStatusData, 5);
            // If either field holds its all-ones value, both are cleared together, so callers see
            // the two values either both null or both set.
            if (targetScene == 0xFFFF || remainingTime == 0xFFFFFFFF) {
                targetScene = null;
                remainingTime = null;
            }
        }
    }

    @Override
    public SceneStatusCode getStatusCode() {
        return statusCode;
    }

    @Override
    public Integer getCurrentScene() {
        return currentScene;
    }

    @Override
    public Integer getTargetScene() {
        return targetScene;
    }

    @Override
    public Integer getRemainingTime() {
        return remainingTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SceneStatusImpl that = (SceneStatusImpl) o;
        return statusCode == that.statusCode &&
                Objects.equals(currentScene, that.currentScene) &&
                Objects.equals(targetScene, that.targetScene) &&
                Objects.equals(remainingTime, that.remainingTime);
    }
}
