// Stand-in for the ShareSDK WeChat Moments platform, which no registry serves: only its name.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
	public static final String NAME = "WechatMoments";
}
