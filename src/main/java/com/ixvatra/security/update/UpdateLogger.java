package com.ixvatra.security.update;

import android.util.Log;

class UpdateLogger {
	private static final UpdateLogger instance = new UpdateLogger();

	static UpdateLogger getInstance() {
		return instance;
	}

	void log(String msg) {
		Log.i("Update", msg);
	}
}
