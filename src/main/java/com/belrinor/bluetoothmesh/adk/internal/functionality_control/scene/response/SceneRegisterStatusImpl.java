/*
 * Parses a scene register status payload into a status code, the current scene and an array of
 * stored scene numbers, and compares instances by those three values. The payload is one status
 * byte, a two-byte current scene, then two bytes per stored scene. The constructor decodes it
 * once, and the getters return the fields as parsed.
 */
package com.belrinor.bluetoothmesh.adk.internal.functionality_control.scene.response;

import com.belrinor.bluetoothmesh.adk.functionality_control.scene.SceneStatusCode;
import com.belrinor.bluetoothmesh.adk.functionality_control.scene.response.SceneRegisterStatus;
import com.belrinor.bluetoothmesh.adk.internal.util.Utils;

import java.util.Arrays;

public class SceneRegisterStatusImpl implements SceneRegisterStatus{
    private SceneStatusCode statusCode;
    private int currentScene;
    private int[] scenes;

    public SceneRegisterStatusImpl(byte[] statusData){
        // Fewer than 3 bytes cannot hold the status code and the current scene, so such input is
        // rejected.
        if (statusData == null || statusData.length < 3) {
            throw new IllegalArgumentException("Scene register status data too short");
        }
        int length = statusData.length;
        length -= 3; //subtract status code (1 byte) and current scene (2 bytes)
        // Integer division drops a trailing odd byte. For example, 8 bytes give (8 - 3) / 2 = 2
        // scenes, read from offsets 3 and 5, and byte 7 is ignored; exactly 3 bytes give an empty
        // array.
        length = length / 2; //every scene takes 2 bytes, so length is scenes count

        statusCode = SceneStatusCode.fromCode(Utils.convertUint8ToInt(statusData,0));
        currentScene = Utils.convertUint16ToInt(statusData, 1);
        scenes = new int[length];
        for (int i = 0; i < length; i++){
            scenes[i] = Utils.convertUint16ToInt(statusData, 2 * i + 3);
        }
    }

    @Override
    public SceneStatusCode getStatusCode() {
        return statusCode;
    }

    @Override
    public int getCurrentScene() {
        return currentScene;
    }

    @Override
    public int[] getScenes() {
        return scenes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SceneRegisterStatusImpl that = (SceneRegisterStatusImpl) o;
        return currentScene == that.currentScene &&
                statusCode == that.statusCode &&
                Arrays.equals(scenes, that.scenes);
    }
}
