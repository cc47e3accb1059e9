/*
 * Stand-in for the Adfurikun ad SDK's wall ad listener: the SDK is not in this repository.
 */
package jp.tjkapp.adfurikunsdk;

public interface OnAdfurikunWallAdFinishListener {
    void onAdfurikunWallAdClose();

    void onAdfurikunWallAdError(int err);
}
