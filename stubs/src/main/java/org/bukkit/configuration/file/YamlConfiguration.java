// Stand-in for Bukkit's org.bukkit.configuration.file.YamlConfiguration: reads and writes YAML with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {
	@Override
	public String saveToString() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return new Yaml(options).dump(getValues());
	}

	public static YamlConfiguration loadConfiguration(File file) {
		try {
			return loadConfiguration(new FileInputStream(file));
		} catch (FileNotFoundException e) {
			return new YamlConfiguration();
		}
	}

	public static YamlConfiguration loadConfiguration(InputStream stream) {
		YamlConfiguration config = new YamlConfiguration();
		try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
			// A document whose top level is not a map leaves the configuration empty and logs
			// nothing, while Bukkit logs it as an invalid configuration.
			if (new Yaml().load(reader) instanceof Map<?, ?> values) {
				config.map = section(values);
			}
		} catch (IOException | YAMLException e) {
			Bukkit.getLogger().severe("Cannot load configuration: " + e);
		}
		return config;
	}

	// sections keyed by text, as paths name them
	private static Map<String, Object> section(Map<?, ?> values) {
		Map<String, Object> section = new LinkedHashMap<String, Object>();
		for (Map.Entry<?, ?> entry : values.entrySet()) {
			Object value = entry.getValue();
			section.put(String.valueOf(entry.getKey()), value instanceof Map<?, ?> child ? section(child) : value);
		}
		return section;
	}
}
