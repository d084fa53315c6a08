/*
 * The three install states an app can be in, held by AppItem.status.
 */
package dk.renlevo.myplay.model

enum class InstallStatus {
    NOT_INSTALLED,
    INSTALLED,
    UPDATE_AVAILABLE,
}
