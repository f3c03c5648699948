/*
 * Answers package queries against the platform PackageManager through one eagerly built instance.
 * Its instance methods return sets of package names: input-method services that are not system
 * apps, and home-screen activities whose packages IntentUtil does not flag as updated system apps.
 * getBrowserActivities instead returns the ResolveInfo entries that can open an http link, minus
 * those whose package starts with one of three excluded prefixes. scanPackages hands a package
 * list and a listener to a new ScanTask.
 */
package com.alterel.apps.query;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.alterel.common.IntentUtil;
import com.ixvatra.security.MoSecurityApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppPackageQuery {
	private static AppPackageQuery instance;

	static {
		// Built in the static initializer, so getInstance never returns null and needs no locking.
		instance = new AppPackageQuery();
	}

	private AppPackageQuery() {
	}

	public static AppPackageQuery getInstance() {
		return instance;
	}

	/**
	 * Returns an empty set, never null, when nothing matches. Packages with an empty name are
	 * skipped. The system-app check runs only when the entry's serviceInfo has
	 * applicationInfo; otherwise the package is kept.
	 */
	public Set getInputMethodPackages() {
		Context context = MoSecurityApplication.getInstance().getApplicationContext();
		Set set = new HashSet();
		PackageManager pm = context.getPackageManager();
		if (pm != null) {
			Intent intent = new Intent();
			intent.setAction("android.view.InputMethod");
			// A package offering several input-method services appears only once, because the
			// result is a set.
			List<ResolveInfo> list = pm.queryIntentServices(intent, PackageManager.GET_SERVICES);
			if (list != null && list.size() > 0) {
				for (ResolveInfo resolveInfo : list) {
					if (resolveInfo.serviceInfo != null
							&& !TextUtils.isEmpty(resolveInfo.serviceInfo.packageName)) {
						if (resolveInfo.serviceInfo != null
								&& resolveInfo.serviceInfo.applicationInfo != null) {
							if (!IntentUtil
									.isSystemApp(resolveInfo.serviceInfo.applicationInfo)) {
								set.add(resolveInfo.serviceInfo.packageName);
							}
						} else {
							set.add(resolveInfo.serviceInfo.packageName);
						}
					}
				}
			}
		}
		return set;
	}

	public Set getLauncherPackages() {
		Context context = MoSecurityApplication.getInstance().getApplicationContext();
		Set set = new HashSet();
		PackageManager pm = context.getPackageManager();
		if (pm != null) {
			Intent intent = new Intent("android.intent.action.MAIN", null);
			intent.addCategory("android.intent.category.HOME");
			List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
			for (ResolveInfo resolveInfo : list) {
				if (!IntentUtil.isUpdatedSystemApp(resolveInfo.activityInfo.applicationInfo)) {
					set.add(resolveInfo.activityInfo.packageName);
				}
			}
		}
		return set;
	}

	public void scanPackages(ArrayList pkgList, PackageScanListener listener) {
		ScanTask task = new ScanTask(AppPackageQuery.this, listener);
		// Each call builds a new ScanTask and passes pkgList as its only argument.
		task.execute(new ArrayList[]{pkgList});
	}

	public static List getBrowserActivities() {
		Context context = MoSecurityApplication.getInstance().getApplicationContext();
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		// Matching against a fixed http URL with MATCH_DEFAULT_ONLY keeps only activities that
		// accept this VIEW intent by default.
		intent.setData((Uri.parse("http://www.sample.example")));
		List<ResolveInfo> result = pm.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		// The list is filtered in place, so the caller gets the same list object the query
		// produced.
		removeExcludedApps(result);
		return result;
	}

	private static void removeExcludedApps(List<ResolveInfo> appList) {
		if (appList != null) {
			common.collection.ExcludedPackageList excludedPkgs = new common.collection.ExcludedPackageList();
			excludedPkgs.add("com.taobao");
			excludedPkgs.add("com.xunlei");
			excludedPkgs.add("com.snda.wifilocating");
			// Matches are collected first and removed after the loop, because removing inside the
			// for-each would throw ConcurrentModificationException.
			ArrayList<ResolveInfo> excludedEntries = new ArrayList<ResolveInfo>();
			for (ResolveInfo resolveInfo : appList) {
				ActivityInfo actInfo = resolveInfo.activityInfo;
				// Entries without activityInfo are never matched and stay in the list.
				if (actInfo != null) {
					String pkg = actInfo.packageName;
					for (String excludedPkg : (Iterable<String>) excludedPkgs) {
						// This is a plain prefix test. Prefix a.b excludes a.b.c and also a.bc. An
						// entry matching two prefixes is collected twice, which removeAll
						// tolerates.
						if (pkg.startsWith(excludedPkg)) {
							excludedEntries.add(resolveInfo);
						}
					}
				}
			}
			appList.removeAll(excludedEntries);
		}
	}
}
