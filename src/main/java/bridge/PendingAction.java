package bridge;

/** An action queued until the exchange under way with the device ends. */
public interface PendingAction {
    void run();
}
