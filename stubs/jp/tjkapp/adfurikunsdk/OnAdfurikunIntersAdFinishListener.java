/*
 * Stand-in for the Adfurikun ad SDK's interstitial listener: the SDK is not in this repository.
 */
package jp.tjkapp.adfurikunsdk;

public interface OnAdfurikunIntersAdFinishListener {
    void onAdfurikunIntersAdClose(int index);

    void onAdfurikunIntersAdCustomClose(int index);

    void onAdfurikunIntersAdError(int index, int err);

    void onAdfurikunIntersAdMaxEnd(int index);

    void onAdfurikunIntersAdSkip(int index);
}
