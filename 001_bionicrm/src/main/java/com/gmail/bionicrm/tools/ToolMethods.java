/*
 * Places blocks for the mTools and spreads them, using either the held item's type and data or a
 * given MaterialData. Each spreading method changes the qualifying neighbours of a block. It then
 * schedules itself on every changed block after searchSpeed ticks, so a region grows one step per
 * delay rather than in one call. A scheduled step runs only while ToolManager's task flag is set,
 * which is how a spread is stopped. plugin and searchSpeed are static and are set by the
 * constructor, which must run before any spreading method schedules a task.
 */
package com.gmail.bionicrm.tools;

import com.gmail.bionicrm.microtools.MicroTools;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.MaterialData;

public class ToolMethods {
	private static MicroTools plugin;
	/**
	 * Delay in server ticks between spreading steps; setSearchSpeed affects only steps scheduled
	 * after it is called.
	 */
	private static long searchSpeed;

	public ToolMethods(MicroTools plugin, long searchSpeed) {
		ToolMethods.plugin = plugin;
		ToolMethods.searchSpeed = searchSpeed;
	}

	public static void setSearchSpeed(long searchSpeed) {
		ToolMethods.searchSpeed = searchSpeed;
	}

	public static void replaceBlock(Player player, Block toReplace) {
		ItemStack itemInHand = player.getItemInHand();
		// The type is set first so that the state read next belongs to the new block; the held
		// item's data is then written through that state.
		toReplace.setType(itemInHand.getType());
		BlockState blockState = toReplace.getState();
		blockState.setData(itemInHand.getData());
		blockState.update();
	}

	public static void searchBlocks(final Block searchAroundBlock, final MaterialData searchAroundMaterial,
			final MaterialData blockToSearchFor) {

		// Checks all 26 neighbours of the 3x3x3 cube, diagonals included, and replaces each one
		// whose data equals blockToSearchFor with searchAroundMaterial.
		for (int x = -1; x < 2; x++) {
			for (int y = -1; y < 2; y++) {
				for (int z = -1; z < 2; z++) {
					final Block foundBlock = searchAroundBlock.getRelative(x, y, z);
					if (!foundBlock.equals(searchAroundBlock)
							&& foundBlock.getState().getData().equals(blockToSearchFor)) {

						foundBlock.setType(searchAroundMaterial.getItemType());
						BlockState foundBlockState = foundBlock.getState();
						foundBlockState.setData(searchAroundMaterial);
						foundBlockState.update();

						Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
							public void run() {
								if (ToolManager.isTaskRunning()) {
									searchBlocks(foundBlock, searchAroundMaterial, blockToSearchFor);
								}
							}
						}, searchSpeed);
					}
				}
			}
		}
	}

	public static void createBlocksPlatform(final Block searchAroundBlock, final MaterialData searchAroundMaterial) {
		for (int x = -1; x < 2; x++) {
			for (int z = -1; z < 2; z++) {
				// Exculsive OR statement.
				if ((x == 1 || x == -1) ^ (z == 1 || z == -1)) {
					final Block foundBlock = searchAroundBlock.getRelative(x, 0, z);
					if (!foundBlock.equals(searchAroundBlock) && foundBlock.isEmpty()) {
						// If the new block will have gravity, make sure the
						// block
						// below is NOT air.
						if (!searchAroundMaterial.getItemType().hasGravity()
								|| !foundBlock.getRelative(0, -1, 0).isEmpty()) {

							foundBlock.setType(searchAroundMaterial.getItemType());
							BlockState foundBlockState = foundBlock.getState();
							foundBlockState.setData(searchAroundMaterial);
							foundBlockState.update();

							Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
								public void run() {
									if (ToolManager.isTaskRunning())
										createBlocksPlatform(foundBlock, searchAroundMaterial);
								}
							}, searchSpeed);
						}
					}
				}
			}
		}
	}

	public static void createBlocksLayer(final Block searchAroundBlock, final MaterialData searchAroundMaterial,
			final Block surfaceBlock, final boolean isBelow) {

		for (int x = -1; x < 2; x++) {
			for (int z = -1; z < 2; z++) {
				// Exculsive OR statement.
				if ((x == 1 || x == -1) ^ (z == 1 || z == -1)) {
					final Block foundBlock = searchAroundBlock.getRelative(x, 0, z);
					Block foundSurfaceBlock;
					// isBelow chooses whether each new block must match the surface underneath it
					// or the one above it, compared against the data of surfaceBlock.
					if (isBelow)
						foundSurfaceBlock = foundBlock.getRelative(0, -1, 0);
					else
						foundSurfaceBlock = foundBlock.getRelative(0, 1, 0);

					// The new block must be empty, and its surface neighbour must match
					// surfaceBlock's data. The recursive call passes that neighbour on as the next
					// surfaceBlock, so the layer keeps following blocks with the same surface
					// data.
					if (!foundBlock.equals(searchAroundBlock) && foundBlock.isEmpty()
							&& foundSurfaceBlock.getState().getData().equals(surfaceBlock.getState().getData())) {
						foundBlock.setType(searchAroundBlock.getType());
						BlockState foundBlockState = foundBlock.getState();
						foundBlockState.setData(searchAroundMaterial);
						foundBlockState.update();

						Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
							public void run() {
								if (ToolManager.isTaskRunning())
									createBlocksLayer(foundBlock, searchAroundMaterial, foundSurfaceBlock, isBelow);
							}
						}, searchSpeed);
					}
				}
			}
		}
	}

	public static void createBlocksVertical(final Block searchAroundBlock, final MaterialData searchAroundMaterial) {

		// y takes only the values -1 and 1, so only the blocks directly below and directly above
		// are tried.
		for (int y = -1; y < 2; y += 2) {
			final Block foundBlock = searchAroundBlock.getRelative(0, y, 0);
			// The height test limits placement to y from 0 up to the world's max height minus one.
			if (!foundBlock.equals(searchAroundBlock) && foundBlock.isEmpty()
					&& (foundBlock.getY() >= 0 && foundBlock.getY() < foundBlock.getWorld().getMaxHeight())) {

				// A material with gravity is placed only on a non-empty block. When growing upward
				// from a placed block this always holds, because the block below is the one just
				// placed.
				if (!searchAroundMaterial.getItemType().hasGravity() || !foundBlock.getRelative(0, -1, 0).isEmpty()) {

					foundBlock.setType(searchAroundMaterial.getItemType());
					BlockState foundBlockState = foundBlock.getState();
					// Data is copied from the block being spread from rather than from
					// searchAroundMaterial, so every block in the column repeats the starting
					// block's data.
					foundBlockState.setData(searchAroundBlock.getState().getData());
					foundBlockState.update();

					Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
						public void run() {
							if (ToolManager.isTaskRunning())
								createBlocksVertical(foundBlock, searchAroundMaterial);
						}
					}, searchSpeed);
				}
			}
		}
	}

	public static void createUnderneath(Player player) {
		// Targets the block one unit below the player's location.
		Block block = player.getLocation().subtract(0, 1, 0).getBlock();
		ItemStack itemInHand = player.getItemInHand();
		block.setType(itemInHand.getType());
		BlockState blockState = block.getState();
		blockState.setData(itemInHand.getData());
		blockState.update();
	}
}
