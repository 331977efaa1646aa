/*
 * Runs the MicroTools plug-in in a Console that takes one command per line, over a new temporary
 * server folder for each test. The commands include join, hold, place, tick, show, and player
 * commands sent with as. run clears the shared byte buffer first, so each assertion sees only what
 * its own lines printed. A tool's spread is measured by counting block names in show output after
 * a number of ticks.
 */
package com.gmail.bionicrm.microtools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import standin.Console;
import standin.FilesApi;

class MicroToolsTest {

	/**
	 * A new directory per test keeps a config file edited by one test from reaching the next.
	 */
	@TempDir
	File folder;
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	private Console console;

	@BeforeEach
	void start() {
		// UTF-8 with autoflush, so the § colour marks in each printed line survive the decoding in
		// run.
		console = new Console(folder, new PrintStream(bytes, true, StandardCharsets.UTF_8),
				MicroTools.class.getProtectionDomain().getCodeSource().getLocation());
		console.enable();
	}

	@AfterEach
	void stop() {
		console.disable();
	}

	/**
	 * Lines run in the order given, so join and op must come before the commands that need them.
	 */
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

	/**
	 * The part is a regular expression. The -1 limit keeps a trailing empty piece, so "x STONE"
	 * splits into two pieces and counts 1 rather than 0.
	 */
	private static int count(String text, String part) {
		return text.split(part, -1).length - 1;
	}

	/**
	 * A search_speed of 0 is saved back as 1 on reload. The reload also clears Ann's tool, since
	 * choosing column again gives no already-selected reply. Bob sees the edited &cNo as §cNo, and
	 * one tick after the place gives 5 stones.
	 */
	@Test
	void startWritesTheConfigClampsTheSpeedAndResetsOnlinePlayers() throws IOException {
		assertTrue(Files.readString(config()).contains("search_speed: 1"));
		Files.writeString(config(), "search_speed: 0\npermission_message: '&cNo'\n");
		run("join Ann", "op Ann", "as Ann microtools column", "join Bob", "reload");
		assertTrue(Files.readString(config()).contains("search_speed: 1"));
		assertEquals("[Ann] §aSelected the §2Column §amTool.\n[Bob] §cNo\n", run("as Ann microtools column", "as Bob microtools"));
		assertEquals(5, count(run("hold Ann STONE", "place Ann 0 100 0", "tick", "show 0 0 0 0 255 0"), "STONE"));
	}

	/**
	 * Bare microtools, help and ? each print the header once, so the count is 3.
	 */
	@Test
	void helpNeedsItsPermission() {
		assertEquals(3, count(run("join Ann", "op Ann", "as Ann microtools", "as Ann microtools help", "as Ann microtools ?"), "MicroTools help:"));
		assertEquals("[Bob] §cYou don't have permission to use that command.\n", run("join Bob", "as Bob microtools help"));
	}

	/**
	 * At search_speed 3 the column holds 3 stones after 2 ticks and reaches 5 only on the third
	 * tick.
	 */
	@Test
	void reloadTakesEditedMessagesAndSpeed() throws IOException {
		run("join Ann", "op Ann", "as Ann microtools column", "hold Ann STONE");
		Files.writeString(config(), "search_speed: 3\ninvalid_arguments_message: '&cWhat?'\n");
		assertTrue(run("as Ann microtools r", "as Ann microtools what").endsWith("[Ann] §cWhat?\n"));
		assertEquals(3, count(run("place Ann 0 100 0", "tick 2", "show 0 0 0 0 255 0"), "STONE"));
		assertEquals(5, count(run("tick", "show 0 0 0 0 255 0"), "STONE"));
	}

	/**
	 * 0, -3 and abc all fail the check, giving 3 messages. At speed 2, one tick gives 3 stones and
	 * two ticks give 5.
	 */
	@Test
	void speedIsCheckedSavedAndSpacesTheSteps() throws IOException {
		run("join Ann", "op Ann", "as Ann microtools column", "hold Ann STONE");
		assertEquals(3, count(run("as Ann microtools speed 0", "as Ann microtools s -3", "as Ann microtools speed abc"),
				"Speed must be an integer greater than or equal to 1."));
		assertEquals("[Ann] §aSet speed to §22§a.\n", run("as Ann microtools s 2"));
		assertTrue(Files.readString(config()).contains("search_speed: 2"));
		assertEquals(3, count(run("place Ann 0 100 0", "tick", "show 0 0 0 0 255 0"), "STONE"));
		assertEquals(5, count(run("tick", "show 0 0 0 0 255 0"), "STONE"));
	}

	/**
	 * Numbers select tools too: 1 is Replace, 3 Air Place, 5 Platform, 0 deselects and 7 is
	 * invalid. A permission for replace does not cover column.
	 */
	@Test
	void selectingTools() {
		run("join Ann", "op Ann");
		assertEquals(String.join("\n", "[Ann] §cThere is no mTool selected.", "[Ann] §aSelected the §2Replace §amTool.",
				"[Ann] §cThat mTool is already selected.", "[Ann] §aSelected the §2Fill Replace §amTool.",
				"[Ann] §aSelected the §2Air Place §amTool.", "[Ann] §aSelected the §2Column §amTool.",
				"[Ann] §aSelected the §2Platform §amTool.", "[Ann] §aSelected the §2Layer §amTool.",
				"[Ann] §cDeselected the current mTool.", "[Ann] §cInvalid arguments.", ""),
				run("as Ann microtools none", "as Ann microtools replace", "as Ann microtools 1", "as Ann microtools fillreplace",
						"as Ann microtools 3", "as Ann microtools column", "as Ann microtools 5", "as Ann microtools LAYER",
						"as Ann microtools 0", "as Ann microtools 7"));
		assertEquals("[CONSOLE] §cYou must be a player to perform that command.\n", run("microtools layer"));
		assertEquals("[Bob] §cYou don't have permission to use that command.\n",
				run("join Bob", "perm Bob microtools.replace", "as Bob microtools column"));
	}

	/**
	 * Tool 4 is Column. The 3 stones present at the stop are still 3 after 5 ticks, and x then
	 * reports nothing running.
	 */
	@Test
	void stopHaltsRunningSpreads() {
		run("join Ann", "op Ann", "as Ann microtools 4", "hold Ann STONE", "place Ann 0 100 0");
		assertEquals("[Ann] §cStopped all MicroTools tasks.\n", run("as Ann microtools stop", "tick 5"));
		assertEquals(3, count(run("show 0 0 0 0 255 0"), "STONE"));
		assertEquals("[Ann] §cThere are no running MicroTools tasks.\n", run("as Ann microtools x"));
	}

	@Test
	void replaceSwapsTheBrokenBlockForTheHeldOne() {
		run("join Ann", "op Ann", "as Ann microtools replace", "hold Ann WOOL:14", "fill 0 60 0 1 60 0 STONE", "break Ann 0 60 0");
		assertEquals("0 60 0 WOOL:14\n1 60 0 STONE:0\n", run("show 0 60 0 1 60 0"));
	}

	/**
	 * The break gives 2 glass at once and 3 after a tick. STONE:1 at x 4 differs only in data yet
	 * stops the spread, so x 5 stays STONE:0.
	 */
	@Test
	void fillReplaceSpreadsARingAStepOverEqualBlocksOnly() {
		run("join Ann", "op Ann", "as Ann microtools fillreplace", "hold Ann GLASS", "fill 0 60 0 5 60 0 STONE",
				"fill 4 60 0 4 60 0 STONE:1", "break Ann 0 60 0");
		assertEquals(2, count(run("show 0 60 0 5 60 0"), "GLASS"));
		assertEquals(3, count(run("tick", "show 0 60 0 5 60 0"), "GLASS"));
		assertEquals("0 60 0 GLASS:0\n1 60 0 GLASS:0\n2 60 0 GLASS:0\n3 60 0 GLASS:0\n4 60 0 STONE:1\n5 60 0 STONE:0\n",
				run("tick 10", "show -1 59 -1 6 61 1"));
	}

	/**
	 * The glass lands at 5 63 5, the floored feet position 5.5, 64, 5.5 one block down.
	 */
	@Test
	void airPlacePutsTheHeldBlockUnderThePlayer() {
		run("join Ann", "op Ann", "as Ann microtools airplace", "hold Ann TORCH", "click Ann", "hold Ann GLASS", "tp Ann 5.5 64 5.5", "click Ann");
		assertEquals("5 63 5 GLASS:0\n", run("show 0 63 0 5 63 5"));
	}

	/**
	 * Column 0 fills y 0 to 255, which is 256 stones. In column 1 the dirt at y 20 caps it at y 0
	 * to 19, which is 20 stones.
	 */
	@Test
	void columnGrowsThroughAirToTheWorldsLimits() {
		run("join Ann", "op Ann", "as Ann microtools column", "hold Ann STONE", "fill 1 20 0 1 20 0 DIRT",
				"place Ann 0 10 0", "place Ann 1 10 0", "tick 300");
		assertEquals(256, count(run("show 0 -5 0 0 260 0"), "STONE"));
		assertEquals(20, count(run("show 1 -5 0 1 260 0"), "STONE"));
	}

	/**
	 * The stone fills the 9 air cells of the 3 by 3 hole, and the 16 dirt cells around it stay.
	 */
	@Test
	void platformSpreadsThroughAirWithinWalls() {
		run("join Ann", "op Ann", "as Ann microtools platform", "hold Ann STONE", "fill 0 10 0 4 10 4 DIRT",
				"fill 1 10 1 3 10 3 AIR", "place Ann 2 10 2", "tick 5");
		String blocks = run("show -1 9 -1 5 11 5");
		assertEquals(9, count(blocks, "STONE"));
		assertEquals(16, count(blocks, "DIRT"));
	}

	/**
	 * Over dirt the layer stops at x 2, where stone lies below. Under the glass ceiling, with only
	 * air below, it follows the glass to x 2 and stops under the dirt at x 3.
	 */
	@Test
	void layerFollowsTheSurfaceBelowOrElseAbove() {
		run("join Ann", "op Ann", "as Ann microtools layer", "hold Ann WOOL:3", "fill 0 10 0 4 10 0 DIRT",
				"fill 2 10 0 2 10 0 STONE", "place Ann 0 11 0", "fill 0 30 0 4 30 0 GLASS", "fill 3 30 0 3 30 0 DIRT",
				"place Ann 0 29 0", "tick 10");
		assertEquals("0 11 0 WOOL:3\n1 11 0 WOOL:3\n", run("show -1 11 -1 5 11 1"));
		assertEquals("0 29 0 WOOL:3\n1 29 0 WOOL:3\n2 29 0 WOOL:3\n", run("show -1 29 -1 5 29 1"));
	}

	@Test
	void rejoiningResetsTheTool() {
		run("join Ann", "op Ann", "as Ann microtools column", "quit Ann", "join Ann", "op Ann");
		assertEquals("[Ann] §cThere is no mTool selected.\n", run("as Ann microtools none"));
	}

	/**
	 * First the single listed name matches the running v1.0, then adding v1.1 makes the check
	 * warn. The broken server's empty reply and error reply leave only the disable and enable
	 * lines.
	 */
	@Test
	void updateCheckComparesTheNewestFileName() throws IOException {
		List<String> names = new CopyOnWriteArrayList<>(List.of("MicroTools v1.0"));
		HttpServer api = FilesApi.start(0, "70987", names);
		List<String> bodies = new CopyOnWriteArrayList<>(List.of("", "{\"errorCode\":404}"));
		HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		broken.createContext("/", exchange -> {
			byte[] body = bodies.remove(0).getBytes(StandardCharsets.UTF_8);
			// A length of -1 makes HttpServer send no body at all, which gives the empty first
			// reply.
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		broken.start();
		System.setProperty("microtools.updateHost", "http://127.0.0.1:" + api.getAddress().getPort());
		try {
			Files.writeString(config(), "check_for_updates: true\n");
			assertTrue(run("reload").contains("INFO [MicroTools] You have the latest version of MicroTools.\n"));
			names.add("MicroTools v1.1");
			assertTrue(run("reload").contains("WARNING [MicroTools] The latest version of Microtools is v1.1. It is recommended to update!\n"));
			System.setProperty("microtools.updateHost", "http://127.0.0.1:" + broken.getAddress().getPort());
			assertEquals("Disabling MicroTools\nEnabling MicroTools v1.0\n".repeat(2), run("reload", "reload"));
		} finally {
			// Cleared in finally so that later tests do not read a host set here.
			System.clearProperty("microtools.updateHost");
			api.stop(0);
			broken.stop(0);
		}
	}

	/**
	 * Reload disables the plug-in, so the 3 stones stay 3 after 5 ticks.
	 */
	@Test
	void disablingStopsPendingSpreads() {
		run("join Ann", "op Ann", "as Ann microtools column", "hold Ann STONE", "place Ann 0 100 0", "reload", "tick 5");
		assertEquals(3, count(run("show 0 0 0 0 255 0"), "STONE"));
	}
}
