package com.ixvatra.security.update;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * An update config file: "[section]" lines (one per file, such as alterel.apk) followed by
 * key=value lines (version, url, size, md5).
 */
public class UpdateConfig {
	private final String name;
	private final Map<String, String> values = new HashMap<String, String>();

	public UpdateConfig(File file) throws IOException {
		String n = file.getName();
		int dot = n.lastIndexOf('.');
		this.name = dot > 0 ? n.substring(0, dot) : n;
		BufferedReader reader = new BufferedReader(new FileReader(file));
		try {
			String section = "";
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				int eq = line.indexOf('=');
				if (line.startsWith("[") && line.endsWith("]")) {
					section = line.substring(1, line.length() - 1).trim();
				} else if (eq > 0 && !line.startsWith("#")) {
					values.put(section + "/" + line.substring(0, eq).trim(), line.substring(eq + 1).trim());
				}
			}
		} finally {
			reader.close();
		}
	}

	/** Name of the config file without its extension. */
	public String getName() {
		return name;
	}

	public String getValue(String key, String section) {
		return values.get(section + "/" + key);
	}
}
