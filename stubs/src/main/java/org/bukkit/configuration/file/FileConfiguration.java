// Stand-in for the Bukkit server API, which no registry serves: a plugin's config, kept in YAML, with only what UserReputation calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private static final char SEPARATOR = '.';
	private final Map<String, Object> root;

	private FileConfiguration(Map<String, Object> root) {
		this.root = root;
	}

	//The file's contents, or an empty config when there is no file yet
	public static FileConfiguration load(File file) {
		if (!file.exists()) {
			return new FileConfiguration(new LinkedHashMap<>());
		}
		try (Reader reader = Files.newBufferedReader(file.toPath())) {
			Map<String, Object> root = new Yaml().load(reader);
			return new FileConfiguration(root == null ? new LinkedHashMap<>() : root);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void save(File file) {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try (Writer writer = Files.newBufferedWriter(file.toPath())) {
			new Yaml(options).dump(root, writer);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public boolean isSet(String path) {
		return get(path) != null;
	}

	//0 when missing or not a number
	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	//A new list, empty when missing
	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		Object value = get(path);
		if (value instanceof List) {
			for (Object item : (List<?>) value) {
				list.add(String.valueOf(item));
			}
		}
		return list;
	}

	//Each part of the path but the last names a section, made where it is missing
	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\" + SEPARATOR);
		Map<String, Object> section = root;
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(section.get(keys[i]) instanceof Map)) {
				section.put(keys[i], new LinkedHashMap<String, Object>());
			}
			section = (Map<String, Object>) section.get(keys[i]);
		}
		section.put(keys[keys.length - 1], value);
	}

	public Options options() {
		return new Options();
	}

	private Object get(String path) {
		Object value = root;
		for (String key : path.split("\\" + SEPARATOR)) {
			if (!(value instanceof Map)) {
				return null;
			}
			value = ((Map<?, ?>) value).get(key);
		}
		return value;
	}

	public static class Options {
		public char pathSeparator() {
			return SEPARATOR;
		}
	}
}
