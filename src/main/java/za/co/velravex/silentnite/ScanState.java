/*
 * Scan phases, including a scan for the first device and a found state.
 */
package za.co.velravex.silentnite;

enum ScanState {
    NONE,
    SCANNING,
    NOT_SCANNING,
    SCAN_FOR_FIRST,
    STOP_SCAN,
    DEVICE_FOUND
}
