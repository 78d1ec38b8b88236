/*
 * Tells a VpnService.Builder which apps use the tunnel: an allow-list taken from saved
 * preferences, or, when none is saved, a disallow-list made of the bundled blacklist plus a saved
 * one. Only one kind is given to the builder, because Android throws when allowed and disallowed
 * apps are mixed.
 */
package vpn.filter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.VpnService;

import vpn.stats.BlackListLoader;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class AppFilter {

    public String tag;

    public AppFilter(String tag) {
        this.tag = tag;
    }

    public void applyAppFilter(Context context, VpnService.Builder builder) {
        // 取到用户当前选中的
        Set<String> allowApps = context.getSharedPreferences("app_filter", Context.MODE_PRIVATE)
                .getStringSet("allow_apps", new HashSet<>());

        // 取得内置外挂的黑名单
        Set<String> pkgBlackApps = BlackListLoader.blackList;

        // 黑名单复制一份
        Set<String> finalBlackApps = new HashSet<>(pkgBlackApps);

        // 偏好设置中保存的黑名单
        Set<String> blackApps;
        try {

            blackApps = context.getSharedPreferences("app_filter",
                    Context.MODE_PRIVATE).getStringSet("app_black_list", new HashSet<>());

        } catch (Throwable e) {
            blackApps = null;
        }

        // 如果保存过拦截名单，则添加进来
        if (blackApps != null && !blackApps.isEmpty()) {
            finalBlackApps.addAll(blackApps);
        }

        // 如果用户选中数量 > 0，构建白名单，否则构建黑名单
        if (allowApps != null && allowApps.size() > 0) {
            HashSet<String> finalWhiteApps = new HashSet<>();
            // The app's own package goes in first and is never filtered, so it stays routed even
            // if blacklisted; e.g. allowed {a, b} with blacklist {b} yields {own, a}.
            finalWhiteApps.add(context.getPackageName());
            Iterator<String> i = allowApps.iterator();
            while (i.hasNext()) {
                String pkg = i.next();
                if (finalBlackApps.contains(pkg)) continue;
                finalWhiteApps.add(pkg);
            }

            i = finalWhiteApps.iterator();

            while (i.hasNext()) {
                String pkg = i.next();
                try {
                    // A package that is not installed throws NameNotFoundException and is skipped,
                    // so one stale name does not stop the rest.
                    builder.addAllowedApplication(pkg);
                } catch (PackageManager.NameNotFoundException e) {
                }
            }

        } else {

            Iterator<String> i = finalBlackApps.iterator();

            while (i.hasNext()) {

                String pkg = i.next();

                try {
                    // 加入黑名单
                    builder.addDisallowedApplication(pkg);

                } catch (PackageManager.NameNotFoundException e) {
                }
            }
        }
    }
}
