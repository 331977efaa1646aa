package com.gmail.bionicrm.microtools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

class MicroToolsTest {

	@TempDir
	File folder;
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private Console console;

	@BeforeEach
	void start() {
		console = new Console(folder, new PrintStream(bytes, true, StandardCharsets.UTF_8),
				MicroTools.class.getProtectionDomain().getCodeSource().getLocation());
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

	private Path config() {
		return folder.toPath().resolve("plugins/MicroTools/config.yml");
	}

	private static int count(String text, String part) {
		return text.split(part, -1).length - 1;
	}

	@Test
	void startWritesTheConfigClampsTheSpeedAndResetsOnlinePlayers() throws IOException {
		assertTrue(Files.readString(config()).contains("search_speed: 1"));
		Files.writeString(config(), "search_speed: 0\npermission_message: '&cNo'\n");
		run("join Ann", "op Ann", "as Ann microtools column", "join Bob", "reload");
		assertTrue(Files.readString(config()).contains("search_speed: 1"));
		assertEquals("[Ann] §aSelected the §2Column §amTool.\n[Bob] §cNo\n", run("as Ann microtools column", "as Bob microtools"));
	}

	@Test
	void helpNeedsItsPermission() {
		assertEquals(3, count(run("join Ann", "op Ann", "as Ann microtools", "as Ann microtools help", "as Ann microtools ?"), "MicroTools help:"));
		assertEquals("[Bob] §cYou don't have permission to use that command.\n", run("join Bob", "as Bob microtools help"));
	}
}
