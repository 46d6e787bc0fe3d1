// Plain stand-in for the Umeng social SDK (a share and sign-in service): the platforms used here.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ, SINA, WEIXIN
}
