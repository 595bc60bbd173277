package com.velnerix.iman.workflow.common.taskproperties;

public interface InterfaceTaskAttachmentsTree {

	/*
	 * <b>Tree Structure</b>
	 * <pre>
	 * 	---rootNode
	 *            |
	 *            |--TARGET [folder]
	 *            |      |
	 *            |      |---[attached target 1 object]
	 *            |      |
	 *            |      |---[attached target 2 object]
	 *            |      |
	 *            |      |---[attached target ... object]
	 *            |
	 *            |--REFERENCE [folder]
	 *                   |
	 *                   |---[attached reference 1 object]
	 *                   |
	 *                   |---[attached reference 2 object]
	 *                   |
	 *                   |---[attached reference ... object]
	 * </pre>
	 */

	public static final int TREE_LEVEL_root       = 0;
	/**
	 * These match the node getLevel() values: 0 is the root, 1 a target or reference folder, 2 an
	 * attached object.
	 */
	public static final int TREE_LEVEL_folder     = 1;
	public static final int TREE_LEVEL_attachment = 2;
	static final String rootNodeLabel = "Root";
	/**
	 * Used by AttachmentsTree as the label of its root node.
	 */
	static final String noTaskRootNodeLabel = "Task Attachments";

}
