package com.ixvatra.security.update;

/**
 * A request to download the package named by a config; mode 1 is a silent download that does
 * not record the download time.
 */
public class UpdateRequest {
	public static class Options {
		public int mode;
	}

	private final UpdateConfig config;
	private final Options options = new Options();

	public UpdateRequest(UpdateConfig config, int mode) {
		this.config = config;
		this.options.mode = mode;
	}

	public UpdateConfig getConfig() {
		return config;
	}

	public Options getOptions() {
		return options;
	}
}
