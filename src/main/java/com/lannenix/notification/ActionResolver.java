/*
 * Records where a launch came from as one int code stored under a single extra key in an Intent or
 * Bundle, and reads it back with FROM_MAIN as the fallback. Static classifiers then map a code to
 * behaviour: whether to auto-optimise, which AppSaAdEntrance label applies, and whether it counts
 * as an external trigger. A code written with one setAction overload is read back only by the
 * parseAction overload for the same container type.
 */
package com.lannenix.notification;

import android.content.Intent;
import android.os.Bundle;

public class ActionResolver {

	/**
	 * The Intent and Bundle overloads share this extra key, so each parseAction finds what the
	 * matching setAction stored.
	 */
	public static final String KEY_SPLASH_FROM = "key_splash_from";
	/**
	 * Also the value both parseAction overloads return when the key is absent; every classifier
	 * treats it as not auto, internal open and not external.
	 */
	public static final int FROM_MAIN = 0;
	public static final int FROM_NOTIFICATION_MAIN_CLEAN = 1;
	public static final int FROM_NOTIFICATION_SPEEDUP = 2;
	public static final int FROM_NOTIFICATION_WX_CLEAN = 3;
	public static final int FROM_NOTIFICATION_DEEP_CLEAN = 4;
	public static final int FROM_NOTIFICATION_COOL_DOWN = 5; // 降温

	public static final int FROM_EXTERNAL_HOME = 6;

	public static final int FROM_EXTERNAL_UNLOCK = 7; // 解锁屏幕
	public static final int FROM_EXTERNAL_NETWORK = 8; // 网络变化
	public static final int FROM_EXTERNAL_CHARGE = 9; // 充电
	public static final int FROM_NOTIFICATION_WIFI_OPT = 10; // wifi优化
	public static final int FROM_NOTIFICATION_SPEED_TEST = 11;// 网络测速
	public static final int FROM_NOTIFICATION_WIFI_ANTI_RUB = 12;// wifi防蹭网
	public static final int FROM_EXTERNAL_UNPLUG = 13;// 拔电
	public static final int FROM_EXTERNAL_INSTALL = 14; // 安装
	public static final int FROM_EXTERNAL_UNINSTALL = 15;// 卸载

	public static final int FROM_EXTERNAL_LOW_BATTERY = 16; // 低电量
	public static final int FROM_EXTERNAL_WALLPAPER_ICON = 17; // :桌面壁纸快捷方式

	public static final int FROM_MENU_COOLING = 18; // 手机降温
	public static final int FROM_MENU_SPEEDUP = 19; // 手机加速
	public static final int FROM_MENU_WIFI_OPT = 20; // wifi优化
	public static final int FROM_MENU_ANTI_RUB = 21; // wifi防蹭网

	public @interface ActionFrom {
	}

	public static void setAction(Intent intent, int from) {
		intent.putExtra(KEY_SPLASH_FROM, from);
	}

	/**
	 * With no extra under the key this yields FROM_MAIN (0), so a bare launch intent reads the
	 * same as an explicit main launch.
	 */
	public static int parseAction(Intent intent) {
		return intent.getIntExtra(KEY_SPLASH_FROM, FROM_MAIN);
	}

	public static void setAction(Bundle bundle, int from) {
		bundle.putInt(KEY_SPLASH_FROM, from);
	}

	public static int parseAction(Bundle bundle) {
		return bundle.getInt(KEY_SPLASH_FROM, FROM_MAIN);
	}

	/**
	 * Every code from 1 to 21 is a listed case returning true; only FROM_MAIN and values outside
	 * the table give false, e.g. FROM_MENU_WIFI_OPT (20) gives true while 0 or 22 gives false.
	 */
	public static boolean isAutoOpt(int action) {
		switch (action) {
		case FROM_MAIN:
			return false;
		case FROM_NOTIFICATION_MAIN_CLEAN:
			return true;
		case FROM_NOTIFICATION_SPEEDUP:
			return true;
		case FROM_NOTIFICATION_WX_CLEAN:
			return true;
		case FROM_NOTIFICATION_DEEP_CLEAN:
			return true;
		case FROM_NOTIFICATION_COOL_DOWN:
			return true;
		case FROM_NOTIFICATION_SPEED_TEST:
			return true;
		case FROM_EXTERNAL_UNLOCK:
			return true;
		case FROM_EXTERNAL_NETWORK:
			return true;
		case FROM_EXTERNAL_CHARGE:
			return true;
		case FROM_NOTIFICATION_WIFI_OPT:
			return true;
		case FROM_NOTIFICATION_WIFI_ANTI_RUB:
			return true;
		case FROM_EXTERNAL_UNPLUG:
			return true;
		case FROM_EXTERNAL_INSTALL:
			return true;
		case FROM_EXTERNAL_UNINSTALL:
			return true;
		case FROM_EXTERNAL_LOW_BATTERY:
			return true;
		case FROM_EXTERNAL_WALLPAPER_ICON:
			return true;
		case FROM_MENU_COOLING:
			return true;
		case FROM_MENU_SPEEDUP:
			return true;
		case FROM_MENU_ANTI_RUB:
			return true;
		case FROM_EXTERNAL_HOME:
			return true;
		case FROM_MENU_WIFI_OPT:
			return true;
		default:
			return false;
		}
	}

	/** AppSa广告位-广告入口 */
	public static String getAdEntrance(int action) {
		// Notification codes 1-5 and 10-12, external codes 6-9 and 13-17, and menu codes 18-21
		// each get their own label; FROM_MAIN and unknown values fall to the internal-open label.
		// For example FROM_EXTERNAL_CHARGE (9) gives EN_EXTERNAL_ENTER.
		switch (action) {
		case FROM_MAIN:
			return AppSaAdEntrance.EN_INTERNAL_OPEN;
		case FROM_NOTIFICATION_MAIN_CLEAN:
		case FROM_NOTIFICATION_SPEEDUP:
		case FROM_NOTIFICATION_WX_CLEAN:
		case FROM_NOTIFICATION_DEEP_CLEAN:
		case FROM_NOTIFICATION_COOL_DOWN:
		case FROM_NOTIFICATION_WIFI_OPT:
		case FROM_NOTIFICATION_SPEED_TEST:
		case FROM_NOTIFICATION_WIFI_ANTI_RUB:
			return AppSaAdEntrance.EN_NOTIFICATION;
		case FROM_EXTERNAL_UNLOCK:
		case FROM_EXTERNAL_NETWORK:
		case FROM_EXTERNAL_CHARGE:
		case FROM_EXTERNAL_UNPLUG:
		case FROM_EXTERNAL_INSTALL:
		case FROM_EXTERNAL_UNINSTALL:
		case FROM_EXTERNAL_LOW_BATTERY:
		case FROM_EXTERNAL_WALLPAPER_ICON:
		case FROM_EXTERNAL_HOME:
			return AppSaAdEntrance.EN_EXTERNAL_ENTER;
		case FROM_MENU_COOLING:
		case FROM_MENU_SPEEDUP:
		case FROM_MENU_ANTI_RUB:
		case FROM_MENU_WIFI_OPT:
			return AppSaAdEntrance.EN_MENU;
		default:
			return AppSaAdEntrance.EN_INTERNAL_OPEN;
		}
	}

	/**
	 * Accepts exactly the nine codes that getAdEntrance maps to EN_EXTERNAL_ENTER (6-9 and 13-17),
	 * so adding an external code means updating both switches.
	 */
	public static boolean isFromExternal(int action) {
		switch (action) {
		case FROM_EXTERNAL_HOME:
			return true;
		case FROM_EXTERNAL_UNLOCK:
			return true;
		case FROM_EXTERNAL_NETWORK:
			return true;
		case FROM_EXTERNAL_CHARGE:
			return true;
		case FROM_EXTERNAL_UNPLUG:
			return true;
		case FROM_EXTERNAL_INSTALL:
			return true;
		case FROM_EXTERNAL_UNINSTALL:
			return true;
		case FROM_EXTERNAL_LOW_BATTERY:
			return true;
		case FROM_EXTERNAL_WALLPAPER_ICON:
			return true;
		default:
			return false;

		}

	}

}
