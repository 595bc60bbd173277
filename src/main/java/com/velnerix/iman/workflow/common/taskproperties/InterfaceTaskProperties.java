/*
 * Constants shared by the task properties panels: padding sizes, popup and handler kinds, layout
 * strings, panel titles, default panel flags, and registry keys for messages and action labels.
 * Interface fields are implicitly public, static and final, so the ones declared without public
 * are still public constants.
 */
package com.velnerix.iman.workflow.common.taskproperties;

public interface InterfaceTaskProperties
{
	static final int PAD       = 5;
	/**
	 * Integer division: 5/2 gives 2, and the multiples below give 10, 15, 20 and 25.
	 */
	static final int halfPAD   = PAD/2;
	static final int doublePAD = 2*PAD;
	static final int triplePAD = 3*PAD;
	static final int quadPAD   = 4*PAD;
	static final int quinPAD   = 5*PAD;
	static final int noPAD     = 0;

	/**
	 * Popup kinds are numbered 0 to 7 with no gaps or repeats.
	 */
	static final int POPUP_attr      = 0;
	static final int POPUP_attach    = 1;
	static final int POPUP_signoff   = 2;
	static final int POPUP_handler   = 3;
	static final int POPUP_respParty = 4;
	static final int POPUP_namedAcl  = 5;
	static final int POPUP_query     = 6;
	static final int POPUP_condition = 7;

	static final int HANDLER_action = 0;
	static final int HANDLER_rule   = 1;

	static final int treePreferredWidth = 250;

	// for border layout constants
	public static final String NORTH  = "North";
	/**
	 * These strings equal the BorderLayout constraint constants, so they can be passed to add in
	 * their place.
	 */
	public static final String SOUTH  = "South";
	public static final String EAST   = "East";
	public static final String WEST   = "West";
	public static final String CENTER = "Center";

	// the panel titles
	public static final String attrTitle          = "Attributes";
	public static final String attachTitle        = "Attachments";
	public static final String handlerTitle       = "Handlers";
	public static final String signoffTitle       = "Signoff Profiles";
	public static final String respPartyTitle     = "Responsible Party";
	public static final String namedAclTitle      = "Named ACL";
	public static final String queryTitle         = "Condition Query";
	public static final String conditionTitle     = "Condition Paths";

	// default panel settings for tasks and task definitions
	static final boolean autoCommitTaskDefault = true;
	/**
	 * The task and task definition defaults hold the same values pairwise: true, true, false.
	 */
	static final boolean listenerAttachedTaskDefault = true;
	static final boolean editableTaskDefault = false;
	static final boolean autoCommitTaskDefDefault = true;
	static final boolean listenerAttachedTaskDefDefault = true;
	static final boolean editableTaskDefDefault = false;

	/**
	 * Each pair names the MESSAGE and TITLE keys for one clipboard condition.
	 */
	public static final String EMPTY_CLIPBOARD_MSG_REG_KEY          = "emptyClipboard.MESSAGE";
	public static final String EMPTY_CLIPBOARD_TITLE_REG_KEY        = "emptyClipboard.TITLE";
	public static final String NO_CUT_OBJECTS_SELECTED_MSG_REG_KEY  = "noCutObjectsSelected.MESSAGE";
	public static final String NO_CUT_OBJECTS_SELECTED_TITLE_REG_KEY= "noCutObjectsSelected.TITLE";
	public static final String NO_COPY_OBJECTS_SELECTED_MSG_REG_KEY = "noCopyObjectsSelected.MESSAGE";
	public static final String NO_COPY_OBJECTS_SELECTED_TITLE_REG_KEY="noCopyObjectsSelected.TITLE";

	/**
	 * The label keys follow the name.LABEL form, the same form AttachmentsTree reads with
	 * Registry.getString.
	 */
	public static final String ASSIGN_LABEL_REG_KEY   = "assign.LABEL";
	public static final String START_LABEL_REG_KEY    = "start.LABEL";
	public static final String PERFORM_LABEL_REG_KEY  = "perform.LABEL";
	public static final String COMPLETE_LABEL_REG_KEY = "complete.LABEL";
	public static final String SKIP_LABEL_REG_KEY     = "skip.LABEL";
	public static final String SUSPEND_LABEL_REG_KEY  = "suspend.LABEL";
	public static final String RESUME_LABEL_REG_KEY   = "resume.LABEL";
	public static final String ABORT_LABEL_REG_KEY    = "abort.LABEL";
	public static final String UNDO_LABEL_REG_KEY     = "undo.LABEL";

}
