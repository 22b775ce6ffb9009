/*
 * Stand-in for the ShareSDK framework: the account a platform holds after signing in.
 */
package cn.sharesdk.framework;

public class PlatformDb {
	private volatile String userId;

	public String getUserId() {
		return userId;
	}

	void setUserId(String userId) {
		this.userId = userId;
	}
}
