/*
 * Stand-in for the Adfurikun ad SDK's movie reward data: the SDK is not in this repository.
 */
package jp.tjkapp.adfurikunsdk.movieReward;

public class MovieRewardData {
}
