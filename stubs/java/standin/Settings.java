package standin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in infrastructure (not the product's code): the settings of the stand-ins in stubs/, read
 * from stubs/settings.properties.
 * A system property "standin.&lt;key&gt;" overrides a key.
 */
public final class Settings {
	private static Properties properties;

	private Settings() {
	}

	private static synchronized Properties load() {
		if (properties == null) {
			properties = new Properties();
			String path = "stubs/settings.properties";
			try (InputStream in = new FileInputStream(path)) {
				properties.load(in);
			} catch (IOException e) {
				throw new IllegalStateException("stand-in settings not readable: " + path, e);
			}
		}
		return properties;
	}

	/** The value of the key, or def when neither the file nor a system property gives one. */
	public static String get(String key, String def) {
		String value = System.getProperty("standin." + key);
		return value != null ? value : load().getProperty(key, def);
	}

	public static int getInt(String key, int def) {
		String value = get(key, null);
		return value == null || value.isEmpty() ? def : Integer.parseInt(value.trim());
	}

	public static boolean getBoolean(String key, boolean def) {
		String value = get(key, null);
		return value == null || value.isEmpty() ? def : Boolean.parseBoolean(value.trim());
	}
}
