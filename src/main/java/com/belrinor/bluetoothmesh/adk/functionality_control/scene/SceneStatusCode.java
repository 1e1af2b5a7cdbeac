package com.belrinor.bluetoothmesh.adk.functionality_control.scene;

/**
 * Status code of a scene status or scene register status.
 */
public enum SceneStatusCode {
    SUCCESS(0x00),
    SCENE_REGISTER_FULL(0x01),
    SCENE_NOT_FOUND(0x02);

    private final int code;

    SceneStatusCode(int code) {
        this.code = code;
    }

    /**
     * @return the status with the given code, or null for a reserved code
     */
    public static SceneStatusCode fromCode(int code) {
        for (SceneStatusCode statusCode : values()) {
            if (statusCode.code == code) {
                return statusCode;
            }
        }
        // Codes other than 0x00 to 0x02 return null; check before switching on the result, as a
        // null switch throws.
        return null;
    }
}
