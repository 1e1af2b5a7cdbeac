package app.listener;

/**
 * Told when the remote-control dialog is closed.
 */
public interface RemoteDismissCallback {
    /**
     * Takes no arguments, so a listener cannot tell what closed the dialog.
     */
    void onDismiss();
}
