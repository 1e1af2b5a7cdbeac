package app.provision;

/**
 * State of a remote-control session.
 */
public enum ConnectionState {
    /**
     * The constant names are lowercase, and valueOf() matches them only exactly as written.
     */
    waiting_connect,
    connecting,
    connected,
    disconnected,
    timeout
}
