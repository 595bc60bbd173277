/*
 * Builds the process viewer's toolbar and rebuilds it for the current mode. The constructor
 * creates the execute-mode buttons once and keeps each one in a field. setModeOptions clears the
 * bar and re-adds those same instances in a mode-specific order. In design mode it also creates
 * cut, paste and delete on first use and adds toggle buttons listed in the registry. addNotify
 * applies command suppression once the toolbar joins a container.
 */
package com.velnerix.iman.workflow.processviewer;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.AbstractAIFUIApplicationToolBar;
import com.velnerix.iman.commandsuppression.CommandSuppressionSuppressor;
import com.velnerix.iman.common.AbstractIMANApplication;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JToggleButton;

/**
 * The ToolBar associated with an ProcessViewerApplication.
 */
public class ProcessViewerApplicationToolBar extends AbstractAIFUIApplicationToolBar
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

	public static final String REFRESH_ACTION = "refreshAction";

	public static final String GO_UP_ACTION = "goUpALevelAction";

	public static final String GO_DOWN_ACTION = "goDownALevelAction";

	public static final String PERFORM_ACTION = "performAction";

	public static final String TEMPLATE_KEY_NAMES_REG_KEY = "taskTemplateActionKeyNames";
	
	/**
	 * addNotify casts this to AbstractIMANApplication, so the application passed to the
	 * constructor must be one.
	 */
	AbstractAIFUIApplication application;
	
    /**
     * Held so setModeOptions can re-add the same button instances after removeAll instead of
     * creating new ones each time.
     */
    private JButton properties;
    private JButton taskProperties;
    private JButton refresh;
    private JButton copy;
    private JButton access;
    private JButton up;
    private JButton down;
    private JButton perform;
    
    private JButton cut;
    private JButton paste;
    private JButton delete;
    
	/**
	 * The constructor ProcessViewerApplicationToolBar.
	 */
	public ProcessViewerApplicationToolBar(AbstractAIFUIApplication app)
	{
		super(app);
	
		application = app;

        // Execute-mode layout; the else branch of setModeOptions rebuilds this same order with
        // refresh, access and perform.
        addSeparator();
        properties = addToolBarButton(PROPERTIES_ACTION);
        taskProperties = addToolBarButton(TASK_PROPERTIES_ACTION);
        refresh = addToolBarButton(REFRESH_ACTION);
        addSeparator();
        copy = addToolBarButton(COPY_ACTION);
        addSeparator();
        access = addToolBarButton(ACCESS_ACTION);
        addSeparator();
        down = addToolBarButton(GO_DOWN_ACTION);
        up = addToolBarButton(GO_UP_ACTION);
        addSeparator();
        perform = addToolBarButton(PERFORM_ACTION);
	}

	public void setModeOptions(int mode) {
		// mode 5 is the design mode
		if (mode == 5) {
			// removeAll drops every component, including toggle buttons from an earlier
			// design-mode call; those are created again below, in a fresh ButtonGroup.
			removeAll();
			addSeparator();
			add(properties);
			add(taskProperties);
			addSeparator();
			// Created on the first design-mode call, where addToolBarButton also appends it; later
			// calls only re-add the stored instance.
			if (cut == null) {
				cut = addToolBarButton(CUT_ACTION);
			} else {
				add(cut);
			}
			add(copy);
			if (paste == null) {
				paste = addToolBarButton(PASTE_ACTION);
			} else {
				add(paste);
			}
			addSeparator();
			if (delete == null) {
				delete = addToolBarButton(DELETE_ACTION);
			} else {
				add(delete);
			}
			addSeparator();
			ButtonGroup bg = new ButtonGroup();
			// A key becomes a toggle button in the shared group only when the registry has a NAME
			// entry for it. The first button added is selected.
			final String[] keyNames = registry.getStringArray(TEMPLATE_KEY_NAMES_REG_KEY,",");
			JToggleButton theButton = null;
			// A missing registry array leaves length at zero, so no toggle buttons are added.
			int length = 0;
			if (keyNames != null) {
				length = keyNames.length;
			}
			for (int x = 0; x < length; x++) {
				if (registry
						.getString(keyNames[x] + "." + "NAME",
								null) != null) {
					theButton = null;
					theButton = this.addToolBarToggleButton(keyNames[x]);
					if (theButton != null) {
						bg.add(theButton);
						// A count of 1 means the button just added is the first in the group.
						if (bg.getButtonCount() == 1){
							theButton.setSelected(true);
						}
					}
				}
			}
			addSeparator();
			add(down);
			add(up);			
		} else {
			removeAll();
			addSeparator();
			add(properties);
			add(taskProperties);
			add(refresh);
			addSeparator();
			add(copy);
			addSeparator();
			add(access);
			addSeparator();
			add(down);
			add(up);			
			addSeparator();
			add(perform);
		}
		
	}
	public void addNotify() {
		super.addNotify();
		// Runs after super.addNotify, each time the toolbar is added to a container, so the
		// buttons currently on the bar exist by then.
		CommandSuppressionSuppressor.suppressCommands((AbstractIMANApplication)application,this);
	}	
}
