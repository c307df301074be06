/*
 * Callbacks for a third-party sign-in result and for sign-up, each returning a boolean.
 */
package cn.sharesdk.ThirdLogin;

import java.util.HashMap;

public interface OnLoginListener {

	public boolean onSignin(String platform, HashMap<String, Object> res);

	public boolean onSignUp(UserInfo info);
}
