package app.provision;

/**
 * This side's role in a remote-control session.
 */
public enum RemoteError {
    /**
     * Each constant is a role this side can hold in the session, not an error code.
     */
    controller,
    controlled
}
