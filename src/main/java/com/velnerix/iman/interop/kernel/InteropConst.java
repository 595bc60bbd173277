package com.velnerix.iman.interop.kernel;

/**
 * The <code>InteropConst</code> class is a class containing the constant values
 * for the interop module.
 */
public final class InteropConst
{
	/* ---------------------------------------------------
	 * Log levels
	 * --------------------------------------------------
	 */
	public static final String	DEBUG = "interop_debug";
	/**
	 * Each level name is also a key into the lists below, which Debug.on receives as
	 * comma-separated names.
	 */
	public static final String	INFO = "interop_info";
	public static final String	WARN = "interop_warn";

	public static final String	WARN_LOG_LEVEL = WARN;
	/**
	 * The value is a list, not a single name: "interop_warn,interop_info".
	 */
	public static final String	INFO_LOG_LEVEL = WARN + "," + INFO;   /* "interop_info" is a superset of "interop_warn" */
    public static final String	DEBUG_LOG_LEVEL = WARN + "," + INFO + "," + DEBUG;  /* "interop_debug" is a superset of "interop_info" and "interop_warn" */

	public static final String	INTEROP_ROLE_OPTION = "-role=";
    public static final String	INTEROP_PASSTHROUGH_OPTION = "-passthrough";
    public static final String	INTEROP_OPTS_OPTION = "-opts";
	public static final String	INTEROP_RETRIEVE_OPTION = "-retrieve=";

    public static final String	INTEROP_CORBA_OPTION = "-corba_ior_file=";
    public static final String	INTEROP_HTTP_URL_OPTION = "-http_url=";
	public static final String	INTEROP_HTTP_COOKIE_OPTION = "-http_cookie=";
	public static final String	INTEROP_HTTP_VMID_OPTION = "-http_vmid=";

    public static final String DEFAULT_UG = "UGMGR";

	// interop type identifiers
	public static final int	UGMGR_INTEROP_BKM_TYPE = 1;
	public static final int PV_INTEROP_BKM_TYPE = 2;
	public static final int UGMGR15_INTEROP_DATA_TYPE = 3;
	public static final int PV_INTEROP_DATA_TYPE = 4;
	public static final int OTHER_TYPE = 5;
	public static final int VMU_INTEROP_VVI_TYPE = 6;

	/**
	 * The enumeration type for the file types used.
	 */
	public static final int BOOKMARK_FILE = 1;
	public static final int IOR_FILE = 2;
	public static final int TEXT_FILE = 3;

    /* ---------------------------------------------
	 * Application startup options
	 * ---------------------------------------------
     */
    public static final String APP_ID_OPTION = "-application_id=TcEng";
    public static final String USER_ACTION_FLAGS_OPTION = "-user_action_flags=";
    /**
     * Flag values are hexadecimal text, not ints.
     */
    public static final String OPEN_FROM_PSE_USER_ACTION = "0x1";
    public static final String OPEN_FROM_NAVIGATOR_USER_ACTION = "0x2";
    public static final String OPEN_DATASET_USER_ACTION = "0x3";

	/**
	 * Constructor for class InteropConst (constants class which disallows instantiation)
	 */
	private InteropConst()
	{
		// do nothing
	}

	/**
	 * Maps one level name, ignoring case, to its cumulative list, so "INTEROP_INFO" gives
	 * "interop_warn,interop_info". Any other text gives null. The argument must not be null.
	 */
	public static String validLogLevel(String logLevelIn)
	{
		String logLevel = null;

		// validate the log level independent of case
		if (logLevelIn.equalsIgnoreCase(DEBUG))
		{
			logLevel = DEBUG_LOG_LEVEL;
		}
		else
		{
			if (logLevelIn.equalsIgnoreCase(INFO))
			{
				logLevel = INFO_LOG_LEVEL;
			}
			else
			{
				if (logLevelIn.equalsIgnoreCase(WARN))
				{
					logLevel = WARN_LOG_LEVEL;
				}
			}
		}
		return(logLevel);
	}

}
