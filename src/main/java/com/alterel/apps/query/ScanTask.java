package com.alterel.apps.query;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.ixvatra.security.MoSecurityApplication;

import java.util.ArrayList;

/**
 * Looks up each listed package name in the background and hands every result, then the end, to
 * the listener on the main thread. Null or empty names are skipped.
 */
class ScanTask extends AsyncTask<ArrayList, Object, Integer> {
	private final PackageScanListener listener;

	ScanTask(AppPackageQuery query, PackageScanListener listener) {
		this.listener = listener;
	}

	@Override
	protected Integer doInBackground(ArrayList... lists) {
		PackageManager pm = MoSecurityApplication.getInstance().getApplicationContext().getPackageManager();
		int installed = 0;
		if (lists.length > 0 && lists[0] != null) {
			for (Object pkg : lists[0]) {
				if (isCancelled()) {
					break;
				}
				if (pkg == null || pkg.toString().length() == 0) {
					continue;
				}
				PackageInfo info = null;
				try {
					info = pm.getPackageInfo(pkg.toString(), 0);
					installed++;
				} catch (PackageManager.NameNotFoundException e) {
				}
				publishProgress(pkg.toString(), info);
			}
		}
		return installed;
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		if (listener != null) {
			listener.onPackageScanned((String) values[0], (PackageInfo) values[1]);
		}
	}

	@Override
	protected void onPostExecute(Integer installed) {
		if (listener != null) {
			listener.onScanFinished(installed);
		}
	}
}
