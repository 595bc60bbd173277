/*
 * Builds the inbox toolbar entirely in its constructor: button groups for open and properties,
 * clipboard, delete and access, and perform are appended in order, each group preceded by a
 * separator. It then reads two session preferences and, for each whose text is "true" in any
 * letter case, appends another separator and an open-in button, with UG placed before PV.
 */
package com.velnerix.iman.workflow.inbox;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.common.AbstractIMANApplicationToolBar;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;

public class InBoxApplicationToolBar extends AbstractIMANApplicationToolBar
{

	public static final String EXIT_ACTION = "exitAction";
	public static final String OPEN_ACTION = "openAction";
	public static final String CUT_ACTION = "cutAction";
	public static final String COPY_ACTION = "copyAction";
	public static final String PASTE_ACTION = "pasteAction";
	public static final String DELETE_ACTION = "deleteAction";
	public static final String ACCESS_ACTION = "accessAction";
	public static final String PROPERTIES_ACTION = "propertiesAction";
	public static final String TASK_PROPERTIES_ACTION = "taskPropertiesAction";

	public static final String GO_UP_ACTION = "goUpALevelAction";		// Up a level
	public static final String GO_DOWN_ACTION = "goDownALevelAction";	// Down a level
	public static final String PERFORM_ACTION = "performAction";	// Perform

	/**
	 * Holds the application passed in, from which the constructor takes the session for the
	 * preference lookups.
	 */
	private AbstractAIFUIApplication application;

	public InBoxApplicationToolBar(AbstractAIFUIApplication paramAbstractAIFUIApplication)
	{
		super(paramAbstractAIFUIApplication);
		application = paramAbstractAIFUIApplication;

		addSeparator();
		addToolBarButton(OPEN_ACTION);
		addToolBarButton(PROPERTIES_ACTION);
		addToolBarButton(TASK_PROPERTIES_ACTION);
		addSeparator();

		addToolBarButton(CUT_ACTION);
		addToolBarButton(COPY_ACTION);
		addToolBarButton(PASTE_ACTION);

		addSeparator();
		addToolBarButton(DELETE_ACTION);
		addToolBarButton(ACCESS_ACTION);

		addSeparator();
		addToolBarButton(PERFORM_ACTION);

		boolean				isUgPrefOn = false;
		boolean				isPvPrefOn = false;
		String				ugPref = "false";
		String				pvPref = "false";
		IMANPreferenceService	preference = null;

		// If getting the session or either preference throws, the affected string stays "false"
		// and its button is left off; the rest of the toolbar is still built.
		try
		{
            preference = ((IMANSession) application.getSession()).
                                            getPreferenceService();
            ugPref = preference.getString(IMANPreferenceService.IMAN_preference_all, 
                               "IMAN_show_open_in_ug_button");
            pvPref = preference.getString(IMANPreferenceService.IMAN_preference_all, 
                                "IMAN_show_open_in_pv_button");
		}
		catch (Exception e) {/* ignore */}
		
		if (ugPref.equalsIgnoreCase("true"))
			isUgPrefOn = true;
		if (pvPref.equalsIgnoreCase("true"))
			isPvPrefOn = true;

		// Each enabled button gets its own separator, so with both preferences on the bar ends
		// separator, UG, separator, PV.
		if (isUgPrefOn)
		{
			addSeparator();
			addToolBarButton("openInUGAction");
		}
		if (isPvPrefOn)
		{
			addSeparator();
			addToolBarButton("openInPVAction");
		}

	}
}
