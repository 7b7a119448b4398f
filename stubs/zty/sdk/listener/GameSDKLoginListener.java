// Stand-in for the channel's login SDK listener (a sign-in service, not rebuilt here).
package zty.sdk.listener;

public interface GameSDKLoginListener {
	void onLoginSucess(String token, String ouId, int ouIdType, String extra);

	void onLoginCancelled();
}
