package com.telnono.freevpn.ui.wallpaper;

/**
 * Chooses which screen or screens a wallpaper is applied to.
 */
public enum WallpaperType {
    HOME,    // 主屏幕壁纸
    LOCK,    // 锁屏壁纸
    BOTH     // 两者都应用
}
