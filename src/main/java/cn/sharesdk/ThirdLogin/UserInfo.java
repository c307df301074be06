package cn.sharesdk.ThirdLogin;

/**
 * 第三方登录注册时的用户资料，OnLoginListener.onSignUp 传递它
 */
public class UserInfo {
}
