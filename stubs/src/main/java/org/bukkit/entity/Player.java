// Stand-in for Bukkit's Player: a named entity with a held item and permissions, whose messages print on the console.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

public class Player extends Entity implements CommandSender {

	private final String name;
	public ItemStack item;
	public boolean op;
	public final Set<String> permissions = new HashSet<>();

	public Player(String name, Location location, ItemStack item) {
		super(EntityType.PLAYER, location);
		this.name = name;
		this.item = item;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean hasPermission(String node) {
		return op || permissions.contains(node);
	}

	@Override
	public void sendMessage(String message) {
		Bukkit.getServer().out.println("[" + name + "] " + message);
	}

	public ItemStack getItemInHand() {
		return item;
	}
}
