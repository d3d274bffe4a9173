/*
 * Fixed label strings naming where an ad entry was opened from.
 */
package com.lannenix.notification;

/** AppSa广告入口命名写死的string */
public interface AppSaAdEntrance {
	String EN_NOTIFICATION = "通知栏";
	String EN_INTERNAL_OPEN = "主动打开";
	String EN_EXTERNAL = "端外";
	String EN_EXTERNAL_ENTER = "端外进入";
	String EN_MENU = "menu";

}
