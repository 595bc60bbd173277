/*
 * Builds the product-structure application's tool bar in a fixed left-to-right order of separators
 * and buttons, and lets other code reach each button by its action-command string. The constructor
 * creates every button through the inherited addToolBarButton or addToolBarToggleButton and stores
 * it in one of two maps. The getters read those maps and return null for a button that was never
 * created. Several buttons exist only when a preference, a viewer license level or a search
 * license allows them. Many start disabled and are left for other code to enable.
 * updateToolbarButtons later disables the license-gated buttons when the license level drops.
 */
package com.velnerix.iman.pse;

import com.velnerix.aif.AbstractAIFUIApplicationToolBar;
import com.velnerix.aif.common.UIAddonHelper;
import com.velnerix.iman.commandsuppression.CommandSuppressionSuppressor;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ExpressPreferenceCheck;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;

public class PSEApplicationToolBar extends AbstractAIFUIApplicationToolBar {
    /**
     * Each constant is both the action-command string passed to the base class and the key under
     * which the resulting button is stored, so renaming one changes both lookup and creation.
     */
    private static final String tabToggle = "tabToggle";
    private static final String connectedTo = "findConnectedToAction";

    private static final String searchToggle = "searchPanelToggle";
    private static final String searchString = "Search";
    private static final String searchResultToggle = "searchResultPanelToggle";
    private static final String splitViewToggle = "splitViewToolbarAction";

    private static final String visPrintButton = "visPrintAction";
    private static final String cutButton = "cutAction";
    private static final String copyButton = "copyAction";
    private static final String pasteButton = "pasteAction";
    private static final String removeButton = "removeAction";
    private static final String viewSetButton = "viewSetRevRuleToolbarAction";
    private static final String openInPVButton = "openInPVAction";
    private static final String	openInVMUButton	= "openInVMUAction";
    private static final String saveButton = "saveAction";
    private static final String openButton = "openAction";
    private static final String propertiesButton = "propertiesAction";
    private static final String notesButton = "notesAction";
    private static final String packButton = "packAction";
    private static final String unpackButton = "unpackAction";
    private static final String varRuleButton = "variantsToolbarAction";
    private static final String varConditionButton = "varConditionAction";
    private static final String openECHistoryButton = "openECHistoryAction";
    private static final String firstBrowseAction = "firstBrowseAction";
    private static final String previousBrowseAction = "previousBrowseAction";
    private static final String nextBrowseAction = "nextBrowseAction";
    private static final String latestBrowseAction = "latestBrowseAction";
    private static final String openInUgButton = "openInUGAction";
    /**
     * Passed to UIAddonHelper.addOn so that any extra tool bar items are placed after the optional
     * open-in buttons and before the split-view toggle.
     */
    private static final String addOnPath =
        "com.velnerix.iman.pse.PSEApplicationToolBar.ADDON";
    private static final String arrangementButton = "arrangementsAction";
    private static final String changeToSubstituteButton = "changeToSubstituteAction";
    private static final String removeFromWizardButton = "removeFromWizardAction";
    private static final String replaceInWizardButton = "replaceComponentAction";
    private static final String replacePartButton = "replacePartAction";
    private static final String updateVarConOnOccsButton = "UpdateVarCondOnOccsAction";

    /**
     * Toggle buttons keyed by action command; it also holds the connectedTo button, which is
     * created as a plain button.
     */
    private HashMap jToggleButtons = new HashMap();
    /**
     * Plain buttons keyed by action command; the getters below and the addToolBarButton override
     * both depend on these keys.
     */
    private HashMap jButtons = new HashMap();

    public PSEApplicationToolBar(PSEApplication application) {
        super(application);
        boolean isExpUser = false;

        // First check if a express user
        ExpressPreferenceCheck expCheck = ExpressPreferenceCheck.getInstance();
        // Express users get the wizard, replace-in-wizard, variant-rule and search buttons created
        // but hidden, so the getters still return non-null buttons for them.
        if(expCheck.isExpressUser())
            isExpUser = true;

        if (application == null) {
            throw new IllegalArgumentException(
                    "PSE tool bar not given an PSEApplication");
        }

        addSeparator();

        // Open, save, properties, notes, pack and the other buttons disabled here start unusable
        // until other code enables them.
        jButtons.put(openButton, addToolBarButton(openButton));
        ((JButton) jButtons.get(openButton)).setEnabled(false);
        addSeparator();

        jButtons.put(saveButton, addToolBarButton(saveButton));
        ((JButton) jButtons.get(saveButton)).setEnabled(false);
        addSeparator();

        jButtons.put(visPrintButton, addToolBarButton(visPrintButton));
        jButtons.put(cutButton, addToolBarButton(cutButton));
        jButtons.put(copyButton, addToolBarButton(copyButton));
        jButtons.put(pasteButton, addToolBarButton(pasteButton));
        addSeparator();

        jButtons.put(removeButton, addToolBarButton(removeButton));

        addSeparator();

        jButtons.put(removeFromWizardButton, addToolBarButton(removeFromWizardButton));
        ((JButton) jButtons.get(removeFromWizardButton)).setEnabled(false);
        if(isExpUser)
            ((JButton) jButtons.get(removeFromWizardButton)).setVisible(false);

        jButtons.put(replaceInWizardButton, addToolBarButton(replaceInWizardButton));
        ((JButton) jButtons.get(replaceInWizardButton)).setEnabled(false);
        if(isExpUser)
            ((JButton) jButtons.get(replaceInWizardButton)).setVisible(false);

        jButtons.put(replacePartButton, addToolBarButton(replacePartButton));
        ((JButton) jButtons.get(replacePartButton)).setEnabled(false);

        jButtons.put(updateVarConOnOccsButton, addToolBarButton(updateVarConOnOccsButton));
        ((JButton) jButtons.get(updateVarConOnOccsButton)).setEnabled(false);

        addSeparator();

        jButtons.put(varConditionButton, addToolBarButton(varConditionButton));
        ((JButton) jButtons.get(varConditionButton)).setEnabled(false);

        addSeparator();
        jButtons.put(changeToSubstituteButton, addToolBarButton(changeToSubstituteButton));

        addSeparator();

        jButtons.put(packButton, addToolBarButton(packButton));
        ((JButton) jButtons.get(packButton)).setEnabled(false);

        jButtons.put(unpackButton, addToolBarButton(unpackButton));
        ((JButton) jButtons.get(unpackButton)).setEnabled(false);

        addSeparator();

        jButtons.put(propertiesButton,
                addToolBarButton(propertiesButton));
        ((JButton) jButtons.get(propertiesButton)).setEnabled(false);

        jButtons.put(notesButton,
                addToolBarButton(notesButton));

        ((JButton) jButtons.get(notesButton)).setEnabled(false);
        addSeparator();

        
        jToggleButtons.put(tabToggle, addToolBarToggleButton(tabToggle));
        addSeparator();

        // Stored in the toggle map even though addToolBarButton creates it, which is why
        // getConnectedtoToggle returns AbstractButton instead of casting to JToggleButton.
        jToggleButtons.put(connectedTo, addToolBarButton(connectedTo));
        addSeparator();
        

        jButtons.put(viewSetButton, addToolBarButton(viewSetButton));
        jButtons.put(varRuleButton, addToolBarButton(varRuleButton));
        ((JButton) jButtons.get(varRuleButton)).setEnabled(false);

        if(isExpUser)
            ((JButton) jButtons.get(varRuleButton)).setVisible(false);

        jButtons.put(arrangementButton, addToolBarButton(arrangementButton));
        ((JButton) jButtons.get(arrangementButton)).setEnabled(false);

        // The defaults keep the three optional open-in buttons off unless the preference reads
        // below succeed.
        String showOpenInUGButton="false";
        String showOpenInPVButton="false";
        String showOpenInVMUButton="false";

        boolean blVMU5orGreater = false;
        // Any exception in this block is swallowed. A non-numeric IMAN_vmu_version makes new
        // Integer throw after the three show flags have already been read, so the UG and PV
        // buttons still follow their preferences while blVMU5orGreater stays false.
        try {
            IMANSession session = ((IMANSession)this.application.getSession());
        IMANPreferenceService preferenceService =
                session.getPreferenceService();

        showOpenInUGButton = preferenceService.getString(
                IMANPreferenceService.IMAN_preference_all, "IMAN_show_open_in_ug_button");
        showOpenInPVButton = preferenceService.getString(
                IMANPreferenceService.IMAN_preference_all, "IMAN_show_open_in_pv_button");
        showOpenInVMUButton =  preferenceService.getString(
				IMANPreferenceService.IMAN_preference_all, "IMAN_show_open_in_vmu_button");
        
        String sVMUVersion = preferenceService.getString(
                IMANPreferenceService.IMAN_preference_user, "IMAN_vmu_version");
			if (sVMUVersion != null && sVMUVersion.length() > 0) {
				// A value of "5" or "12" sets the flag, while "4" leaves it false, which keeps the
				// VMU button off even when its show preference is "true".
				if ((new Integer(sVMUVersion)).intValue() >= 5) {
					blVMU5orGreater = true;
				}
		}
		} catch (Exception e) {
			//  Leave blank.
		}
		//  Create button to open in UG
        AbstractButton latestButton = (AbstractButton)jButtons.get(arrangementButton);
		// The preference value is compared without regard to case, so "TRUE" and "True" also add
		// the button.
		if (showOpenInUGButton.equalsIgnoreCase("true")) {
			addSeparator();
			jButtons.put(openInUgButton, addToolBarButton(openInUgButton));
			latestButton = (AbstractButton)jButtons.get(openInUgButton);
			latestButton.setEnabled(false);
		}
		if (showOpenInPVButton.equalsIgnoreCase("true")) {
            addSeparator();
            jButtons.put(openInPVButton, addToolBarButton(openInPVButton));
		}
		// The VMU button needs both its show preference and a VMU version of at least 5.
		if (showOpenInVMUButton.equalsIgnoreCase("true") && blVMU5orGreater) {
			//  Create button to VMU
			addSeparator();
			jButtons.put(openInVMUButton, addToolBarButton(openInVMUButton));
			
		}


        UIAddonHelper.addOn(this, application, addOnPath );

        addSeparator();
        // Created hidden, so getSplitViewButton always has a button that other code can show
        // later.
        jToggleButtons.put(splitViewToggle, addToolBarToggleButton(splitViewToggle));
        ((JToggleButton) jToggleButtons.get(splitViewToggle)).setVisible(false);

        int prefLicenseLevel = 0;
        // If the license lookup throws IMANException, the level stays 0 and none of the EC history
        // or browse buttons are created.
        try {
            prefLicenseLevel =
                    ((IMANSession) application.getSession()).getPVViewerService().getPreferLicenseLevel();
        } catch (IMANException e) {
            e.printStackTrace();
        }

        // Levels 3 and above add these five buttons, and only then. At level 2 or below their
        // getters return null, which is why hideButton checks for null.
        if (prefLicenseLevel > 2) {
            addSeparator();
            jButtons.put(openECHistoryButton, addToolBarButton(openECHistoryButton));
            jButtons.put(firstBrowseAction, addToolBarButton(firstBrowseAction));
            // Each getter reads the entry put into jButtons on the line just above, so the browse
            // buttons exist from the start but stay invisible until shown elsewhere.
            this.getFirstButton().setVisible(false);
            jButtons.put(previousBrowseAction, addToolBarButton(previousBrowseAction));
            this.getPreviousButton().setVisible(false);
            jButtons.put(nextBrowseAction, addToolBarButton(nextBrowseAction));
            this.getNextButton().setVisible(false);
            jButtons.put(latestBrowseAction, addToolBarButton(latestBrowseAction));
            this.getLatestButton().setVisible(false);
            addSeparator();
        }

        if (application.checkRDVSearchLicense()) {
            JToggleButton jToggleButton;
            addSeparator();

            jToggleButtons.put(searchResultToggle, addToolBarToggleButton(searchResultToggle));
            jToggleButton = (JToggleButton) jToggleButtons.get(searchResultToggle);
            // The search toggle is created after the result toggle, so it sits to the right of it,
            // and only the search toggle gets a text title.
            jToggleButtons.put(searchToggle, addToolBarToggleButton(searchToggle));
            jToggleButton = (JToggleButton) jToggleButtons.get(searchToggle);

            // The title comes from the registry key "searchPanelToggle.TITLE", with "Search" used
            // when that key has no value.
            jToggleButton.setText(application.getRegistry().getString(searchToggle + ".TITLE", searchString));


            //Make searchResultToggle the same size as searchToggle
            Dimension preferSize = jToggleButton.getPreferredSize();
            jToggleButton = (JToggleButton) jToggleButtons.get(searchResultToggle);
            Dimension preferSize2 = jToggleButton.getPreferredSize();

            // Both the width and height margins of the result toggle are padded by the height gap.
            // For example, heights of 24 and 19 give a gap of 5, so left and top grow by 2 and
            // right and bottom grow by 3. A negative gap of -5 shrinks them by 2 and 3, because
            // Java integer division truncates toward zero.
            int heightDifference = preferSize.height - preferSize2.height;

            Insets currentInsets = jToggleButton.getMargin();
            currentInsets.left += heightDifference / 2;
            currentInsets.right += heightDifference - (heightDifference / 2);

            currentInsets.top += heightDifference / 2;
            currentInsets.bottom += heightDifference - (heightDifference / 2);

            // The adjusted insets take effect only once they are passed back through setMargin.
            jToggleButton.setMargin(currentInsets);
            
            // For express users both search toggles are hidden after their sizing, so showing them
            // later keeps the matched size.
            if(isExpUser) {
                jToggleButton.setVisible(false);

                jToggleButton = (JToggleButton) jToggleButtons.get(searchToggle);
                jToggleButton.setVisible(false);
            }
        }
    }
    /**
     * Disables the button rather than hiding it, and ignores null so it can be called for buttons
     * that were never created at the current license level.
     */
    private void hideButton(JButton button)
    {
        if (button != null)
        {
            button.setEnabled( false );
            button.repaint();
        }
    }

    /**
     * Reacts only to a drop from above 2 to 2 or below. For example, 3 to 2 disables the five EC
     * history and browse buttons, while 2 to 3 or 4 to 3 changes nothing. Buttons missing because
     * the tool bar was built at a low level are not added later.
     */
    public void updateToolbarButtons(int prevLicenseLevel, int currentLicenseLevel)
    {
        boolean hideButton = false;

        if ( prevLicenseLevel == currentLicenseLevel )
        {
            return;
        }

        hideButton = ((prevLicenseLevel > 2) && (currentLicenseLevel <= 2));

        if ( hideButton )
        {
            hideButton(getOpenECHistoryButton());
            hideButton(getFirstButton());
            hideButton(getPreviousButton());
            hideButton(getNextButton());
            hideButton(getLatestButton());
            repaint();
        }
    }

    public void addNotify()
    {
        super.addNotify();
        // Runs after super.addNotify, once the tool bar is attached to a parent, so command
        // suppression acts on buttons that already exist. It requires the application to be an
        // AbstractIMANApplication, or the cast throws ClassCastException.
        CommandSuppressionSuppressor.suppressCommands( (AbstractIMANApplication)application, this);

    }

    public JButton getRemoveFromWizardButton()
    {
        return (JButton)jButtons.get(removeFromWizardButton);
    }

    public JButton getReplaceInWizardButton()
    {
        return (JButton)jButtons.get(replaceInWizardButton);
    }
    public JButton getReplacePartButton()
    {
        return (JButton)jButtons.get(replacePartButton);
    }

    public JButton getUpdatesToVarConditionButton()
    {
        return (JButton)jButtons.get(updateVarConOnOccsButton);
    }

    public JToggleButton getSplitViewButton()
    {
        return (JToggleButton) jToggleButtons.get(splitViewToggle);
    }


    public JToggleButton getTabToggle()
    {
        return (JToggleButton) jToggleButtons.get(tabToggle);
    }

    public AbstractButton getConnectedtoToggle()
    {
        return (AbstractButton) jToggleButtons.get(connectedTo);
    }

    public JToggleButton getSearchToggle()
    {
        return (JToggleButton) jToggleButtons.get(searchToggle);
    }

    public JToggleButton getSearchResultToggle()
    {
        return (JToggleButton) jToggleButtons.get(searchResultToggle);
    }

    public JButton getSaveButton()
    {
        return (JButton) jButtons.get(saveButton);
    }

    public JButton getOpenButton()
    {
        return (JButton) jButtons.get(openButton);
    }

    public JButton getPropertiesButton()
    {
        return (JButton) jButtons.get(propertiesButton);
    }


    public JButton getNotesButton()
    {
        return (JButton) jButtons.get(notesButton);
    }

    public JButton getPackButton()
    {
        return (JButton) jButtons.get(packButton);
    }

    public JButton getUnpackButton()
    {
        return (JButton) jButtons.get(unpackButton);
    }

    public JButton getVarRuleButton()
    {
        return (JButton) jButtons.get(varRuleButton);
    }

    public JButton getArrangementButton()
    {
        return (JButton) jButtons.get(arrangementButton);
    }

    public JButton getVarConditionButton()
    {
        return (JButton) jButtons.get(varConditionButton);
    }

    public JButton getOpenECHistoryButton()
    {
        return (JButton) jButtons.get(openECHistoryButton);
    }

    public JButton getFirstButton()
    {
        return (JButton) jButtons.get(firstBrowseAction);
    }

    public JButton getPreviousButton()
    {
        return (JButton) jButtons.get(previousBrowseAction);
    }

    public JButton getNextButton()
    {
        return (JButton) jButtons.get(nextBrowseAction);
    }

    public JButton getLatestButton()
    {
        return (JButton) jButtons.get(latestBrowseAction);
    }


    public JButton getOpenInUgButton()
    {
        return (JButton) jButtons.get(openInUgButton);
    }

    /**
     * Lets the base class build the button, then swaps the new button into a map only when its
     * action command is already a key there, so the getters return the latest button. A command
     * not yet in either map is not recorded by this method.
     */
    public AbstractButton addToolBarButton(JMenuItem jMenuItem)
    {
        AbstractButton abstractButton = super.addToolBarButton(jMenuItem);
        // Field initializers run only after the super constructor returns, so a call made during
        // super(application) sees null maps and skips the swap. A JButton is matched only against
        // jButtons, so the connectedTo button in the toggle map is never replaced here.
        if ((jButtons != null) && (jButtons.size() > 0) && (abstractButton instanceof JButton))
        {
            Object object = jButtons.get(jMenuItem.getActionCommand());
            if (object != null)
            {
                jButtons.put(jMenuItem.getActionCommand(), abstractButton);
            }
        }
        else if ((jToggleButtons != null) && (jToggleButtons.size() > 0) && (abstractButton instanceof JToggleButton))
        {
            Object object = jToggleButtons.get(jMenuItem.getActionCommand());
            if (object != null)
            {
                jToggleButtons.put(jMenuItem.getActionCommand(), abstractButton);
            }
        }

        // The button is returned whether or not either map was updated.
        return abstractButton;
    }

}
