/*
 * Keeps each player's selected mTool in a static map keyed by player name and tells that player in
 * chat how their selection changed. It also holds one global flag, shared by all players. The
 * scheduled spreading tasks in ToolMethods check this flag before each further step, so clearing
 * it stops every spread in progress.
 */
package com.gmail.bionicrm.tools;

import com.gmail.bionicrm.microtools.Utilities;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class ToolManager {
	private static HashMap<String, Tool> selectedTools = new HashMap<String, Tool>();
	private static boolean taskRunning = false;

	public static void selectTool(String playerName, Tool newTool) {
		Player player = Bukkit.getPlayer(playerName);
		// The previous selection is read before the new tool is stored, so the checks below
		// compare against the old value. Example: REPLACE then REPLACE gives the already-selected
		// message, and REPLACE then NONE gives the deselected one. The new tool is stored even
		// when it equals the old one.
		Tool selectedTool = getSelectedTool(playerName);
		setSelectedTool(playerName, newTool);

		int selectedToolId = selectedTool.getToolId();
		int newToolId = newTool.getToolId();

		if (selectedToolId == newToolId) {
			player.sendMessage(Utilities.toColor(selectedToolId == 0 ? "&cThere is no mTool selected."
					: "&cThat mTool is already selected."));
			return;
		}

		if (newToolId == 0) {
			player.sendMessage(Utilities.toColor("&cDeselected the current mTool."));
			return;
		}

		player.sendMessage(Utilities.toColor(String.format("&aSelected the &2%s &amTool.", newTool.getToolName())));
	}

	public static Tool getSelectedTool(String playerName) {
		Tool selectedToolTemp = selectedTools.get(playerName);
		// If there isn't a mTool selected return 'NONE'.
		return (selectedToolTemp == null ? Tool.NONE : selectedToolTemp);
	}

	public static boolean isSelected(String playerName, Tool tool) {
		if (getSelectedTool(playerName).equals(tool))
			return true;
		return false;
	}

	public static void setSelectedTool(String playerName, Tool newTool) {
		selectedTools.put(playerName, newTool);
	}

	public static void enableTaskRunning(boolean enable) {
		taskRunning = enable;
	}

	public static boolean isTaskRunning() {
		return taskRunning;
	}
}
