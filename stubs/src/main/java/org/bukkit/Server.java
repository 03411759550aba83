// Stand-in for the Bukkit server, which no registry serves: a plain host, not a game server. It loads each plugin
// jar in plugins/, enables it, hands it the commands typed on standard input and disables it at the end.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final File folder;
	private final PrintStream out;
	private final Collection<String> operators;
	private final CommandSender console = new CommandSender() {};
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();

	//What the plugins' plugin.yml declare: each command's plugin and usage, each permission's default
	private final Map<String, JavaPlugin> commands = new HashMap<>();
	private final Map<String, String> usages = new HashMap<>();
	private final Map<String, String> permissions = new HashMap<>();

	public Server(File folder, PrintStream out, Collection<String> operators) {
		this.folder = folder;
		this.out = out;
		this.operators = operators;
		Bukkit.setServer(this);
	}

	public PluginManager getPluginManager() {
		return plugins::get;
	}

	//Load a plugin from its jar, or from its classes folder, and enable it
	@SuppressWarnings("unchecked")
	public void load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, Server.class.getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		String name = (String) description.get("name");
		JavaPlugin plugin = Class.forName((String) description.get("main"), true, loader).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
		plugin.init(new File(folder, "plugins/" + name));

		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
		declared.forEach((command, about) -> {
			commands.put(command.toLowerCase(), plugin);
			usages.put(command.toLowerCase(), String.valueOf(about.get("usage")));
		});
		declared = (Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of());
		declared.forEach((permission, about) -> permissions.put(permission, String.valueOf(about.get("default"))));

		plugins.put(name, plugin);
		plugin.onEnable();
	}

	//"NAME /command args…" is typed by the player NAME, "/command args…" by the console
	public void dispatch(String line) {
		String[] words = line.trim().split("\\s+");
		CommandSender sender = words[0].startsWith("/") ? console : player(words[0]);
		int at = sender == console ? 0 : 1;
		if (words.length <= at || !words[at].startsWith("/")) {
			return;
		}
		String label = words[at].substring(1);
		String name = label.toLowerCase();
		String[] args = Arrays.copyOfRange(words, at + 1, words.length);

		JavaPlugin plugin = commands.get(name);
		if (plugin == null) {
			tell(sender, "Unknown command");
		} else if (!plugin.onCommand(sender, new Command(name), label, args)) {
			tell(sender, usages.get(name));
		}
	}

	public void stop() {
		for (JavaPlugin plugin : plugins.values()) {
			plugin.onDisable();
		}
	}

	private void tell(CommandSender sender, String message) {
		if (sender instanceof Player) {
			((Player) sender).sendMessage(message);
		} else {
			out.println(message);
		}
	}

	private Player player(String name) {
		return new Player() {
			public String getName() {
				return name;
			}

			//Printed behind the player's name, colour codes removed
			public void sendMessage(String message) {
				out.println("[" + name + "] " + message.replaceAll("\u00a7.", ""));
			}

			//The permission's default in plugin.yml: true for every player, op for operators only
			public boolean hasPermission(String permission) {
				String given = permissions.get(permission);
				return "true".equals(given) || "op".equals(given) && operators.contains(name);
			}
		};
	}

	//Run in the server folder, with the names of the operators as arguments
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), System.out, Arrays.asList(args));
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			server.load(jar);
		}

		//Until "stop" or the end of input
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			server.dispatch(line);
		}
		server.stop();
	}
}
