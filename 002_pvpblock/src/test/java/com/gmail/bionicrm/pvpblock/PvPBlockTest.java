/*
 * Runs the PvPBlock plug-in in a Console over a new temporary folder, then reads its config.yml
 * and blocks.yml back with YamlConfiguration to see what it saved. Placed main blocks are recorded
 * under the keys 0, 1 and so on. Each hit line prints cancelled or dealt.
 */
package com.gmail.bionicrm.pvpblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

class PvPBlockTest {

	@TempDir
	File folder;
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private Console console;

	@BeforeEach
	void start() {
		console = new Console(folder, new PrintStream(bytes, true, StandardCharsets.UTF_8),
				PvPBlock.class.getProtectionDomain().getCodeSource().getLocation());
		console.enable();
	}

	@AfterEach
	void stop() {
		console.disable();
	}

	private String run(String... lines) {
		bytes.reset();
		for (String line : lines) {
			console.run(line);
		}
		return bytes.toString(StandardCharsets.UTF_8);
	}

	private YamlConfiguration load(String name) {
		return YamlConfiguration.loadConfiguration(new File(folder, "plugins/PvPBlock/" + name));
	}

	/**
	 * After the reload, marble is unknown, so SPONGE stays the main block. Entry 1 is dropped
	 * because its block was set to air, while entry 7, in a world the server lacks, is kept.
	 */
	@Test
	void startReadsTheConfigAndDropsEntriesWhoseBlockIsGone() throws IOException {
		assertEquals("sponge", load("config.yml").getString("block"));
		run("join Ann", "perm Ann pvpblock.canplace", "hold Ann SPONGE", "place Ann 0 60 0", "place Ann 9 60 0", "fill 9 60 0 9 60 0 AIR");
		Files.writeString(new File(folder, "plugins/PvPBlock/config.yml").toPath(), "block: marble\nradius: 7\n");
		Files.writeString(new File(folder, "plugins/PvPBlock/blocks.yml").toPath(),
				"'7': {world: gone, coordinates: {x: 1, y: 1, z: 1}, blockType: SPONGE}\n", StandardOpenOption.APPEND);
		String log = run("reload");
		assertEquals("Disabling PvPBlock\nEnabling PvPBlock v1.0\nINFO [PvPBlock] Using SPONGE as the main block.\nINFO [PvPBlock] Using a radius of 7.0.\n", log);
		assertEquals(Set.of("0", "7"), load("blocks.yml").getKeys(false));
	}

	/**
	 * Only sponge placed with pvpblock.canplace is recorded, so the last two places become keys 0
	 * and 1, and DONT-TOUCH then holds 1.
	 */
	@Test
	void placingTheMainBlockWithPermissionRecordsIt() {
		run("join Ann", "hold Ann SPONGE", "place Ann 0 60 0", "perm Ann pvpblock.canplace", "hold Ann STONE", "place Ann 1 60 0",
				"hold Ann SPONGE", "place Ann 2 60 0", "place Ann 3 61 0");
		YamlConfiguration blocks = load("blocks.yml");
		assertEquals(Set.of("0", "1"), blocks.getKeys(false));
		Vector coordinates = blocks.getVector("1.coordinates");
		assertEquals(List.of("world", 3.0, 61.0, 0.0, "SPONGE"), List.of(blocks.getString("1.world"), coordinates.getX(),
				coordinates.getY(), coordinates.getZ(), blocks.getString("1.blockType")));
		assertEquals(1, load("config.yml").getInt("DONT-TOUCH", -1));
	}

	@Test
	void breakingARecordedBlockForgetsIt() {
		run("join Ann", "perm Ann pvpblock.canplace", "hold Ann SPONGE", "place Ann 0 60 0", "place Ann 5 60 0", "break Ann 0 60 0");
		assertEquals(Set.of("1"), load("blocks.yml").getKeys(false));
		// An empty JavaPlugin subclass serves as the owner of the Veto listener. With every break
		// cancelled, breaking 5 60 0 leaves key 1 in blocks.yml.
		Bukkit.getPluginManager().registerEvents(new Veto(), new JavaPlugin() {
		});
		run("break Ann 5 60 0");
		assertEquals(Set.of("1"), load("blocks.yml").getKeys(false));
	}

	public static class Veto implements Listener {
		@EventHandler
		public void onBlockBreak(BlockBreakEvent e) {
			e.setCancelled(true);
		}
	}

	/**
	 * At x 3, y 64, moving Bob from z 0 to 0.1 crosses the edge of the radius: the first hit is
	 * cancelled and the second dealt. With Ann in the nether, the hit near the block is dealt.
	 */
	@Test
	void hitsWithinTheRadiusOfARecordedBlockAreCancelled() throws IOException {
		run("join Ann", "join Bob", "perm Ann pvpblock.canplace", "hold Ann SPONGE", "place Ann 0 60 0", "reload");
		assertEquals("cancelled\ncancelled\ndealt\n", run("tp Bob 0 63 0", "hit Ann Bob", "tp Bob 3 64 0", "hit Ann Bob", "tp Bob 3 64 0.1", "hit Ann Bob"));
		assertEquals("dealt\n", run("tp Bob 0 63 0", "tp Ann 0 63 0 nether", "hit Ann Bob", "tp Ann 0 63 0 world"));
		// A zombie standing where Ann stands and hitting Bob is not cancelled, so only hits
		// between players are blocked.
		EntityDamageByEntityEvent mob = new EntityDamageByEntityEvent(new Entity(EntityType.ZOMBIE, Bukkit.getPlayer("Ann").getLocation()), Bukkit.getPlayer("Bob"));
		Bukkit.getPluginManager().callEvent(mob);
		assertFalse(mob.isCancelled());
		// Once the recorded sponge is glass and glass is the main block, the hit beside it is
		// dealt after the reload.
		Files.writeString(new File(folder, "plugins/PvPBlock/config.yml").toPath(), "block: glass\nradius: 5\n");
		assertTrue(run("fill 0 60 0 0 60 0 GLASS", "reload", "hit Ann Bob").endsWith("INFO [PvPBlock] Using a radius of 5.0.\ndealt\n"));
	}
}
