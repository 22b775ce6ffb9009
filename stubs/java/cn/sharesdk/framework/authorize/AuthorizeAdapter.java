/*
 * Stand-in for the ShareSDK framework: customises the authorization page of a platform. The
 * stand-in platforms sign in without showing such a page, so its settings have nothing to act on.
 */
package cn.sharesdk.framework.authorize;

public class AuthorizeAdapter {
	/** Name of the platform whose page is shown: none, as no page is shown. */
	public String getPlatformName() {
		return null;
	}

	public void hideShareSDKLogo() {
	}

	public void disablePopUpAnimation() {
	}

	/**
	 * Called when the page closes.
	 *
	 * @return true to keep the page open
	 */
	public boolean onFinish() {
		return false;
	}
}
