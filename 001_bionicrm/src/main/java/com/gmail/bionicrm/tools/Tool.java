/*
 * Lists the selectable mTools, each pairing a numeric id with a display name; id 0, NONE, is the
 * one ToolManager treats as having no tool selected.
 */
package com.gmail.bionicrm.tools;

public enum Tool {
	NONE(0, "None"), REPLACE(1, "Replace"), FILL_REPLACE(2, "Fill Replace"), 
	AIR_PLACE(3, "Air Place"), COLUMN(4, "Column"), PLATFORM(5, "Platform"), 
	LAYER(6, "Layer");

	private final int toolId;
	private final String toolName;

	private Tool(int toolId, String toolName) {
		this.toolId = toolId;
		this.toolName = toolName;
	}

	public int getToolId() {
		return toolId;
	}

	public String getToolName() {
		return toolName;
	}
}
