package com.velnerix.iman.workflow.common.taskproperties;

public interface InterfaceTaskSignoffsTree {

	/*
	 * <b>Tree Structure</b>
	 * <pre>
	 * 	---rootNode
	 *            |
	 *            |--[Signoff Profile 1]
	 *            |            |
	 *            |            |---[valid signoff 1]
	 *            |            |
	 *            |            |---[valid signoff 2]
	 *            |            |
	 *            |            |---[valid signoff ... ]
	 *            |
	 *            |--[Signoff Profile 2]
	 *            |            |
	 *            |            |---[valid signoff 1]
	 *            |            |
	 *            |            |---[valid signoff 2]
	 *            |            |
	 *            |            |---[valid signoff ... ]
	 *            |
	 *            |--[Signoff Profile ...]
	 *                         |
	 *                         |---[valid signoff 1]
	 *                         |
	 *                         |---[valid signoff 2]
	 *                         |
	 *                         |---[valid signoff ... ]
	 *
	 * </pre>
	 */

	public static final int TREE_LEVEL_root    = 0;
	/**
	 * Profile nodes sit directly under the root at level 1, and their valid signoffs sit at level
	 * 2.
	 */
	public static final int TREE_LEVEL_profile = 1;
	public static final int TREE_LEVEL_signoff = 2;
	static final String rootNodeLabel    = "Root";
	static final String profileLabel     = "Signoff Profiles";
	/**
	 * These context strings are separate from the display labels above, so changing a label leaves
	 * them unchanged.
	 */
	static final String profileContextString = "signoff_profiles";
	static final String signoffContextString = "valid_signoffs";

}
