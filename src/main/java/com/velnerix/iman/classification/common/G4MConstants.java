/*
 * Shared integer and string constants for the classification UI: bit flags for modes, access
 * rights and child counts, which combine by OR, plus scope, view mode, privilege-name and
 * tri-state values.
 */
package com.velnerix.iman.classification.common;

public class G4MConstants
{
	public static final int	MODE_UNKNOWN			= 0x0000;
	public static final int	MODE_SEARCH				= 0x0001;
	public static final int MODE_SHOW					= 0x0002;
	public static final int	MODE_EDIT					= 0x0004;
	public static final int	MODE_NEW					= 0x0008;
	/**
	 * Equals 1|2|4|8, all four mode bits set.
	 */
	public static final int	MODE_ALL					= 15;		// MODE_SEARCH+MODE_SHOW+MODE_EDIT+MODE_NEW

	public static final int	IDENTIFIER_SIZE			= 32;

	// Search Scope values
	public static final String	SEARCH_SCOPE_HIERARCHY	= "Hierarchy";
	public static final String	SEARCH_SCOPE_CLASS		= "Class";

	// View Mode
	public static final String VIEW_MODE_CREATED		= "Create";
	public static final String VIEW_MODE_SEARCHED		= "Search";

	// Access privileges
	public static final int READ_ACCESS                = 1;
	public static final int WRITE_ACCESS               = 2;
	public static final int DELETE_ACCESS              = 4;
	public static final int CHANGE_ACCESS              = 8;
	public static final int SHARE_ACCESS               = 16;
	public static final int TRANSFER_IN_ACCESS         = 32;
	public static final int WRITE_ICOS_ACCESS          = 64;
	/**
	 * 127 is 1+2+4+8+16+32+64, the OR of the seven access bits above.
	 */
	public static final int ALL_ACCESS                 = 127;

	public static final String[]	INCLASS_PRIVILEGES	= new String[] { "READ", "WRITE", "DELETE", "CHANGE", "CHANGE_OWNER", "PUBLISH", "TRANSFER_IN", "WRITE_ICOS" } ;
	public static final String[]	WRITE_PRIVILEGES	= new String[] { "WRITE", "WRITE_ICOS" } ;

	/**
	 * Tri-state flag: YES is 1, NO is 0 and UNKNOWN is -1.
	 */
	public static final int	YES	= 1;
	public static final int	NO	= 0;
	public static final int	UNKNOWN	= -1;

	public static final int	 ICS_CHILDREN_NO_COUNT				= 0x0000;
	public static final int	 ICS_CHILDREN_INSTANCE_COUNT		= 0x0001;
	public static final int	 ICS_CHILDREN_CHILD_COUNT			= 0x0002;
	public static final int	 ICS_CHILDREN_VIEW_COUNT			= 0x0004;
	/**
	 * 7 is 1|2|4, the three count bits combined.
	 */
	public static final int	 ICS_CHILDREN_ALL_COUNT				= 7; // ICS_CHILDREN_INSTANCE_COUNT+ICS_CHILDREN_CHILD_COUNT+ICS_CHILDREN_VIEW_COUNT


	/**
	 * Passed to describeNode by G4MClassViewer when it is not running in the admin app.
	 */
	public static final int ICS_CLASS_USE_VIEW_IMAGE		= 1;
}
