// Stand-in for a Minecraft server running Bukkit: loads plug-in jars, then takes the console lines of shared/JOBS.md.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.MaterialData;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Console implements CommandSender {

	private final Server server;
	private final File folder;
	private final URL[] sources;
	private final List<JavaPlugin> plugins = new ArrayList<>();

	public Console(File folder, PrintStream out, URL... sources) {
		this.server = new Server(out);
		this.folder = folder;
		this.sources = sources;
	}

	public static void main(String[] args) throws IOException {
		URL[] sources = new URL[args.length];
		for (int i = 0; i < args.length; i++) {
			sources[i] = new File(args[i]).toURI().toURL();
		}
		PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
		Console console = new Console(new File("."), out, sources);
		console.enable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null && console.run(line)) {
		}
		console.disable();
	}

	// Each plug-in gets a class loader of its own over its jar (or classes folder), as on a Bukkit server.
	public void enable() {
		// Each source is loaded and enabled before the next is read, in argument order, with no
		// dependency sorting; Bukkit loads every plug-in first and then enables them.
		for (URL source : sources) {
			try {
				URLClassLoader loader = new URLClassLoader(new URL[] { source }, Console.class.getClassLoader());
				PluginDescriptionFile description;
				try (InputStream in = loader.findResource("plugin.yml").openStream()) {
					description = new PluginDescriptionFile(in);
				}
				JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.main).getDeclaredConstructor().newInstance();
				plugin.init(description, new File(folder, "plugins/" + description.name), loader);
				for (String name : description.commands) {
					server.commands.put(name, new Command(name, plugin));
				}
				plugins.add(plugin);
				server.out.println("Enabling " + description.name + " v" + description.getVersion());
				plugin.onEnable();
			} catch (Exception | LinkageError e) {
				server.out.println("Could not enable " + source);
				e.printStackTrace(server.out);
			}
		}
	}

	public void disable() {
		// Plug-ins are disabled in the order they were enabled; Bukkit disables them in reverse.
		for (JavaPlugin plugin : plugins) {
			server.out.println("Disabling " + plugin.getDescription().name);
			try {
				plugin.onDisable();
			} catch (RuntimeException e) {
				e.printStackTrace(server.out);
			}
			server.getPluginManager().unregisterEvents(plugin);
			server.commands.values().removeIf(command -> command.plugin == plugin);
		}
		plugins.clear();
	}

	// Runs one console line; false once the server is told to stop.
	public boolean run(String line) {
		String[] words = line.trim().split("\\s+");
		if (words[0].isEmpty() || words[0].startsWith("#")) {
			return true;
		}
		try {
			switch (words[0]) {
			case "join" -> {
				// A joining player is always placed at 0.5, 64, 0.5 in world with an empty hand,
				// whatever that world's spawn.
				Player player = new Player(words[1], new Location(server.world("world"), 0.5, 64, 0.5), new ItemStack(data("AIR")));
				server.players.put(words[1], player);
				call(new PlayerJoinEvent(player));
			}
			// Quitting only drops the player; no PlayerQuitEvent is called, unlike on a Bukkit
			// server.
			case "quit" -> server.players.remove(words[1]);
			case "op" -> player(words[1]).op = true;
			case "perm" -> player(words[1]).permissions.add(words[2]);
			case "hold" -> player(words[1]).item = new ItemStack(data(words[2]));
			case "tp" -> {
				Player player = player(words[1]);
				World world = words.length > 5 ? server.world(words[5]) : player.getWorld();
				player.location = new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
			}
			case "as" -> dispatch(player(words[1]), line.trim().split("\\s+", 3)[2]);
			case "place" -> {
				Player player = player(words[1]);
				Block block = block(player.getWorld(), words);
				BlockState before = block.getState();
				BlockState placed = block.getState();
				placed.setData(player.getItemInHand().getData());
				placed.update();
				if (call(new BlockPlaceEvent(block, player)).isCancelled()) {
					before.update();
				}
			}
			case "break" -> {
				Player player = player(words[1]);
				Block block = block(player.getWorld(), words);
				if (!call(new BlockBreakEvent(block, player)).isCancelled()) {
					block.setType(Material.AIR);
				}
			}
			case "click" -> call(new PlayerInteractEvent(player(words[1]), Action.RIGHT_CLICK_AIR));
			case "hit" -> server.out.println(call(new EntityDamageByEntityEvent(player(words[1]), player(words[2]))).isCancelled() ? "cancelled" : "dealt");
			case "fill", "show" -> box(words);
			case "tick" -> {
				for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
					server.getScheduler().tick();
				}
			}
			case "reload" -> {
				disable();
				enable();
			}
			case "stop" -> {
				return false;
			}
			// Any other line goes to plug-in commands only; the server's built-in commands do not
			// exist here.
			default -> dispatch(this, line.trim());
			}
		} catch (RuntimeException e) {
			server.out.println("error: " + e);
		}
		return true;
	}

	private void box(String[] words) {
		boolean fill = words[0].equals("fill");
		int at = fill ? 8 : 7;
		World world = server.world(words.length > at ? words[at] : "world");
		MaterialData data = fill ? data(words[7]) : null;
		int[] corners = new int[6];
		for (int i = 0; i < 6; i++) {
			corners[i] = Integer.parseInt(words[i + 1]);
		}
		for (int x = Math.min(corners[0], corners[3]); x <= Math.max(corners[0], corners[3]); x++) {
			for (int y = Math.min(corners[1], corners[4]); y <= Math.max(corners[1], corners[4]); y++) {
				for (int z = Math.min(corners[2], corners[5]); z <= Math.max(corners[2], corners[5]); z++) {
					if (fill) {
						world.set(x, y, z, data);
					} else if (world.get(x, y, z).getItemType() != Material.AIR) {
						server.out.println(x + " " + y + " " + z + " " + world.get(x, y, z));
					}
				}
			}
		}
	}

	private void dispatch(CommandSender sender, String text) {
		String[] words = text.split("\\s+");
		Command command = server.commands.get(words[0].toLowerCase());
		if (command == null) {
			// Unknown labels get this short line rather than the server's usual help hint.
			server.out.println("Unknown command: " + words[0]);
		} else {
			command.executor.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}

	private <E extends Event> E call(E event) {
		server.getPluginManager().callEvent(event);
		return event;
	}

	private Player player(String name) {
		Player player = server.players.get(name);
		if (player == null) {
			throw new IllegalArgumentException(name + " is not online");
		}
		return player;
	}

	private static Block block(World world, String[] words) {
		return world.getBlockAt(Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
	}

	private static MaterialData data(String text) {
		String[] parts = text.split(":");
		return new MaterialData(Material.valueOf(parts[0].toUpperCase()), parts.length > 1 ? Byte.parseByte(parts[1]) : 0);
	}

	@Override
	public String getName() {
		return "CONSOLE";
	}

	@Override
	public boolean hasPermission(String node) {
		return true;
	}

	@Override
	public void sendMessage(String message) {
		server.out.println("[CONSOLE] " + message);
	}
}
