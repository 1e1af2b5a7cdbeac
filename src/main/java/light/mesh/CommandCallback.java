package light.mesh;

import com.belrinor.bluetoothmesh.adk.ErrorType;

/**
 * Result of a command sent through {@link MeshLightController}: the group (and element) it went to
 * on success, or the error with the same targets. Implementations name the failure either
 * onError or onFailure; onError hands on to onFailure unless it is overridden.
 */
public interface CommandCallback {

    /**
     * args carries the target group, and the element when there is one.
     */
    void onSuccess(Object... args);

    default void onError(ErrorType errorType, Object... args) {
        onFailure(errorType, args);
    }

    /**
     * The default does nothing, so an error that neither method handles goes unnoticed.
     */
    default void onFailure(ErrorType errorType, Object... args) {
    }
}
