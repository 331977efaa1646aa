package com.gmail.bionicrm.pvpblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;

import org.bukkit.configuration.file.YamlConfiguration;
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

	@Test
	void startReadsTheConfigAndDropsEntriesWhoseBlockIsGone() throws IOException {
		assertEquals("sponge", load("config.yml").getString("block"));
		run("join Ann", "perm Ann pvpblock.canplace", "hold Ann SPONGE", "place Ann 0 60 0", "place Ann 9 60 0", "fill 9 60 0 9 60 0 AIR");
		Files.writeString(new File(folder, "plugins/PvPBlock/config.yml").toPath(), "block: marble\nradius: 7\n");
		String log = run("reload");
		assertTrue(log.contains("INFO [PvPBlock] Using SPONGE as the main block.\nINFO [PvPBlock] Using a radius of 7.0.\n"));
		assertEquals(Set.of("0"), load("blocks.yml").getKeys(false));
	}
}
