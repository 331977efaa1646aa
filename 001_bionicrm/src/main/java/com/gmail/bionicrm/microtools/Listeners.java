/*
 * Reacts to player events according to each player's tool selection in ToolManager. Joining resets
 * a selection, and right-clicking air with AIR_PLACE places a block underneath. Placing a block
 * with COLUMN, PLATFORM or LAYER starts a spreading build, and breaking a block with REPLACE or
 * FILL_REPLACE swaps blocks instead of breaking them. Builds set ToolManager's running flag before
 * calling ToolMethods; the stop command clears that flag.
 */
package com.gmail.bionicrm.microtools;

import com.gmail.bionicrm.tools.Tool;
import com.gmail.bionicrm.tools.ToolManager;
import com.gmail.bionicrm.tools.ToolMethods;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.material.MaterialData;

public class Listeners implements Listener {

	private MicroTools plugin;
	
	public Listeners(MicroTools plugin) {
		this.plugin = plugin;
		// Registers itself on construction, so creating one instance is all the plugin needs to
		// receive these events.
		Bukkit.getPluginManager().registerEvents(this, this.plugin);
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) {
		String playerName = e.getPlayer().getName();
		
		// Only players who already have an entry are reset, so a first-time player gets no entry
		// here.
		if (ToolManager.getSelectedTool(playerName) != null) {
			ToolManager.setSelectedTool(playerName, Tool.NONE);
		}
	}
	
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent e) {
		Player player = e.getPlayer();
		String playerName = player.getName();
		Material material = e.getPlayer().getItemInHand().getType();
		
		if (e.getAction() == Action.RIGHT_CLICK_AIR) {
			if (ToolManager.isSelected(playerName, Tool.AIR_PLACE)) {
				// The held item's type decides here, not a target block; transparent held items do
				// nothing.
				if (!material.isTransparent()) {
					ToolMethods.createUnderneath(e.getPlayer());
				}
			}
		}
	}
	
	/**
	 * HIGH priority with ignoreCancelled means this runs after lower-priority handlers, and does
	 * not run at all if one of them cancelled the placement.
	 */
	@EventHandler (priority = EventPriority.HIGH, ignoreCancelled = true)
	public void onBlockPlace(BlockPlaceEvent e) {
		Player player = e.getPlayer();
		String playerName = player.getName();
		Block block = e.getBlock();
		Material material = block.getType();
		
		if (ToolManager.isSelected(playerName, Tool.COLUMN)) {
			if (!material.isTransparent()) {
				ToolManager.enableTaskRunning(true);
				ToolMethods.createBlocksVertical(block, block.getState().getData());
			}
		} else if (ToolManager.isSelected(playerName, Tool.PLATFORM)) {
			if (!material.isTransparent()) {
				ToolManager.enableTaskRunning(true);
				ToolMethods.createBlocksPlatform(block, block.getState().getData());
			}
		} else if (ToolManager.isSelected(playerName, Tool.LAYER)) {
			// The flag is set before the checks below, even when no layer ends up being built.
			ToolManager.enableTaskRunning(true);
			Block blockBelow = block.getRelative(0, -1, 0);
			Block blockAbove = block.getRelative(0, 1, 0);
			
			// A solid block below makes the layer follow that base; otherwise a block above is
			// used as the reference, and the boolean tells createBlocksLayer which one it got.
			if (!blockBelow.isEmpty()) {
				if (!material.isTransparent()) {
					ToolMethods.createBlocksLayer(block, block.getState().getData(), blockBelow, true);
				}
			} else {
				if (!blockAbove.isEmpty()) {
					if (!material.isTransparent()) {
						// This branch is reached only when the block below is empty, so a
						// gravity-affected material always returns here.
						if (material.hasGravity() && block.getRelative(0, -1, 0).isEmpty()) {
							return;
						}
						
						ToolMethods.createBlocksLayer(block, block.getState().getData(), blockAbove, false);
					}
				}
			}
		}
		
	}
	
	@EventHandler (priority = EventPriority.HIGH, ignoreCancelled = true)
	public void onBlockBreak(BlockBreakEvent e) {
		Player player = e.getPlayer();
		String playerName = player.getName();
		Block block = e.getBlock();
		Material material = block.getType();
		
		if (ToolManager.isSelected(playerName, Tool.REPLACE)) {
			// Cancelling keeps the block from being broken whatever its material; only
			// non-transparent blocks are then replaced.
			e.setCancelled(true);
			if (!material.isTransparent()) {
				ToolMethods.replaceBlock(player, block);
			}
		} else if (ToolManager.isSelected(playerName, Tool.FILL_REPLACE)) {
			e.setCancelled(true);
			if (!material.isTransparent()) {
				// Captured before replacement so the search can look for blocks that match the
				// original data.
				MaterialData beginBlockData = block.getState().getData();
				
				ToolMethods.replaceBlock(player, block);	
				Block newBlock = block.getLocation().getBlock(); 			//Fetch the block again after the replacement
				// When replacement left the data unchanged, no search starts and the running flag
				// stays as it was.
				if (!beginBlockData.equals(newBlock.getState().getData())) {
					ToolManager.enableTaskRunning(true);
					ToolMethods.searchBlocks(newBlock, newBlock.getState().getData(), beginBlockData);
				}
			}
		}
		
	}
	
}
