package com.velnerix.cme.fse;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.cme.common.AbstractCMEApplicationToolBar;
import com.velnerix.cme.common.customactions.InterfaceCustomActionCollection;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;

/**
 * Application toolbar. The optional open-in buttons are added only when the session preferences
 * enable them.
 */
public class FSEApplicationToolBar extends AbstractCMEApplicationToolBar implements InterfaceCustomActionCollection
{
	private final static String openInUgButton  = "openInUGAction";
	private final static String openInPVButton  = "openInPVAction";
	private final static String openInVMUButton = "openInVMUAction";

	public FSEApplicationToolBar(AbstractAIFUIApplication Application)
	{
		super(Application);
		
		// Add the exit button
		addToolBarButton(null, "exitAction", false);

		// Add File group.
		addFileGroup();

		// Add Edit group.
		addEditGroup();

		// Add the absolute occurrence toggle button.
		addToolBarButton("", "modifyAbsOccToggle", true);

		addToolBarButton("SaveActionGrp", "saveAction", false);
		addToolBarButton("DeleteRemoveGrp", "removeAction", false);
		addToolBarButton("NewItemGrp", "newMEWorkareaAction", false);
		addToolBarButton("PackGrp", "packAction", false);
		addToolBarButton("PackGrp", "unpackAction", false);
		
		
		addToolBarButton("NotesGrp", "notesAction", false);

		addToolBarButton("ConfigurationGrp", "varRuleAction", false);

		// Add the expand/restore data pane button
  		addToolBarButton("dataPanelToggleGrp", "dataPanelToggle", true);

		// These defaults keep the optional buttons hidden if the preference service fails. A
		// failure part way leaves the later values at "false".
		String openInUgVisibility = "false";
		String openInPvVisibility = "false";
		String openInVmuVisibility = "false";
		boolean openInVmuVersionSuperior = false;

		try
		{
			// Get preferences
			IMANPreferenceService preferences = ((IMANSession) application.getSession()).getPreferenceService();

			// Get preference value
			openInUgVisibility = preferences.getString(IMANPreferenceService.IMAN_preference_all, "IMAN_show_open_in_ug_button");
            openInPvVisibility = preferences.getString(IMANPreferenceService.IMAN_preference_all, "IMAN_show_open_in_pv_button");

			// Get preference value
			openInVmuVisibility = preferences.getString(IMANPreferenceService.IMAN_preference_all, "IMAN_show_open_in_vmu_button");

			// The version must parse as a whole number: "5" or higher enables the button, while a
			// value like "5.1" throws, is caught, and leaves it disabled.
			String versionStr = preferences.getString(IMANPreferenceService.IMAN_preference_user, "IMAN_vmu_version");

			if (versionStr != null && versionStr.length() > 0)
				openInVmuVersionSuperior = ((new Integer(versionStr)).intValue() >= 5);
		}
		catch (Exception exception)
		{
		}

		// Add "Open in Unigraphics" button to the toolbar
		if ("true".equalsIgnoreCase(openInUgVisibility))
		{
			// Each optional button gets its own separator, so only the buttons that are shown add
			// separators.
			addSeparator();
			addToolBarButton(openInUgButton);
		}

		// Add "Open in Product View" button to the toolbar
		if ("true".equalsIgnoreCase(openInPvVisibility))
		{
			addSeparator();
			addToolBarButton(openInPVButton);
		}

		// Add "Open in Variant Modeling" button to the toolbar if current VMU version is superior or equal to 5
		if ("true".equalsIgnoreCase(openInVmuVisibility) && openInVmuVersionSuperior)
		{
			addSeparator();
			addToolBarButton(openInVMUButton);
		}
	}

	private void addFileGroup()
	{
	}

	private void addEditGroup()
	{
		addToolBarButton("CutCopyPasteGrp", "pasteMPPAction", false);
		addToolBarButton("CutCopyPasteGrp", "cutAction", false);
		addToolBarButton("CutCopyPasteGrp", "copyAction", false);
	}

	public void closeSignaled()
	{
	}
}
