/*
 * Builds the work-area main panel of the FSE application: a BOM tree table, a hidden banner above
 * it that names the current absocc context, the menu and toolbar element lists, and the enablement
 * rules for several actions. The constructor registers an inner BOM event listener on the
 * session's BOMWindow type component, and closePanel removes that same instance, so each
 * constructed panel should be closed once to stop receiving events. Events reach processBOMEvents,
 * which passes context-change and delete events on to handlers. Those handlers act only when the
 * event's window is the one behind this panel's tree. A handler may clear a context that is no
 * longer valid, then sync the toggle buttons, the banner label and, for context changes, the tree
 * icons.
 */
package com.velnerix.cme.fse;

import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.AbstractCMEApplicationPanel;
import com.velnerix.cme.common.AbstractMainPanel;
import com.velnerix.cme.common.ActiveBOMTreeTable;
import com.velnerix.cme.common.InterfaceCMEActivePanel;
import com.velnerix.cme.common.customactions.CustomMenuElement;
import com.velnerix.cme.common.customactions.CustomToolBarElement;
import com.velnerix.iman.kernel.BOMEvent;
import com.velnerix.iman.kernel.BOMEventListener;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOMWindowType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.InterfaceBOMEditingApplication;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Color;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FSEWorkAreaMainPanel extends AbstractMainPanel
{
	/**
	 * Set from getBOMTreeTable in the constructor and replaced by createTreeTable. The event
	 * handler reads it to tell which BOM window this panel shows and to look up tree nodes.
	 */
	private ActiveBOMTreeTable bomTree = null;
	/**
	 * The same instance is passed to addBOMEventListener and removeBOMEventListener, so it must
	 * stay unchanged for the panel's lifetime.
	 */
	private FSEEventHandler fseEventHandler;

        /**
         * Shown only while setContextLabel has been given non-empty text; hidden at construction.
         */
        private JPanel contextPanel;
        private JLabel contextLabel;

	/**
	 * Typed reference to the owning application, used for the session, the registry and the toggle
	 * buttons. The inherited theApp is used for the other application calls.
	 */
	private FSEApplication fseApp;

        /**
         *  Constructs and registers required event handlers.
         */
	public FSEWorkAreaMainPanel(FSEApplication anApp)
	{
		super(anApp,false);
		// Must be assigned before the FSEEventHandler is created further down, because that
		// class's field initializer calls fseApp.getRegistry().
		fseApp = anApp;
		// Field initializers of this class run only after super(...) returns, so the tree table is
		// read back here rather than relying on any assignment made during the superclass
		// constructor.
		bomTree = (ActiveBOMTreeTable)this.getBOMTreeTable();

                // Registry looked up for this panel; it supplies the prompt text, the context
                // icon, the colour-mode flag and both colours below.
                Registry reg = Registry.getRegistry(this);

                JLabel prompt = new JLabel(reg.getString("contextAbsOccLabel.TITLE"));
                JLabel contextIcon = new JLabel(reg.getImageIcon("bomlineInAbsoccContext.ICON"));

                // Absocc context display label & panel
                contextLabel = new JLabel("");
                // Prompt, icon and text label are all laid out from the left in that order. The
                // panel goes into the NORTH slot, above whatever the superclass has placed in this
                // container.
                contextPanel = new JPanel(new HorizontalLayout());
                contextPanel.add("left", prompt);
                contextPanel.add("left", contextIcon);
                contextPanel.add("left", contextLabel);
                contextPanel.setVisible(false);
                add(contextPanel, java.awt.BorderLayout.NORTH);

                // The second argument is the default, so colour mode is on when the flag key is
                // absent from the registry.
                if (reg.getBoolean("enableAbsoccContextColorMode.FLAG", true))
                {
                     // Only the label is colored, not the surrounding panel
                     Color bg, fg;
                     bg = reg.getColor("AbsoccCurrentContextBackground.COLOR");
                     fg = reg.getColor("AbsoccCurrentContextForeground.COLOR");

                     // Display context Label Foreground & Background colors
                     contextLabel.setBackground(bg);
                     contextLabel.setForeground(fg);
                     // A JLabel is not opaque by default and would not paint its background, so
                     // without this the background colour set above would not show.
                     contextLabel.setOpaque(true);
                }

                // Register BOM event handlers
		fseEventHandler = new FSEEventHandler();
		// If the session is null, nothing is registered and no error is raised, so this panel then
		// receives no BOM events.
		try {
			// Register for edit related events
			IMANSession iSession = (IMANSession) this.fseApp.getSession();
			if (iSession != null)
			{
				// Listening on the BOMWindow type component rather than on a single window means
				// events from every BOM window arrive here. doesEventAffectThisPanel filters them
				// later.
				IMANComponentBOMWindowType winType = (IMANComponentBOMWindowType)iSession.getTypeComponent("BOMWindow");
				winType.addBOMEventListener(fseEventHandler);
			}
		} catch (IMANException exp) {
			// A failure to get the type component aborts construction of the panel. The
			// IMANException is not attached to the RuntimeException, so its details are lost.
			throw new RuntimeException("Internal Error. Could not obtain bom window type component");
		}

	}

	public void closePanel() {
		super.closePanel();
		// The BOM event handler registered in the constructor is removed again.
		try {
			// The superclass close runs first. If the lookup fails, the stack trace is printed and
			// the method returns normally, leaving the listener registered.
			IMANComponentBOMWindowType winType = (IMANComponentBOMWindowType) ((IMANSession) this.fseApp.getSession()).getTypeComponent("BOMWindow");
			winType.removeBOMEventListener(fseEventHandler);
		} catch (IMANException exp) {
			exp.printStackTrace();
		}
	}


	public ActiveBOMTreeTable createTreeTable(IMANSession aSession)
	{
		// The new table is stored as well as returned, so the event handler's window checks and
		// node lookups use the table built for this session.
		bomTree = new ActiveBOMTreeTable(aSession,"Workarea");
		return bomTree;
	}

	public String[] getStructureDependentPanelKeys()
	{
		// Reads the tab keys from the application's registry rather than from this panel's own
		// registry.
		return theApp.getRegistry().getStringArray("WorkArea.STRUCTURETABS");
	}

	public String getPanelContextKey()
	{
		return "WorkArea";
	}

	/**
	 * Refreshes the BOM window first. If that throws, the viewer update is skipped and the
	 * exception is shown to the user in a message box.
	 */
	public void refresh()
	{
		try
		{
			// refresh bom window
			this.bw.refresh();

			//refresh viewer as well
			if (this.dataPane != null)
			{
				// Passes whether this panel is currently on screen, so the data pane can adjust to
				// the main panel's visibility.
				this.dataPane.updateOnMainPanelVisibilityChange(this.isShowing());
			}
		}
		catch (Exception exp)
		{
			MessageBox.post(exp);
		}
	}

	public CustomMenuElement[] getCustomMenuBarElements()
	{
                // Starting state for the show-unconfigured toggle. It stays true when the property
                // is missing or cannot be read, and a read failure is also shown to the user.
                boolean showUnconfiguredStatus = true;
                try
                {
                        IMANProperty prop = bw.getIMANProperty("show_unconfigured_variants");
                        if (prop != null)
                                showUnconfiguredStatus = prop.getLogicalValue();
                }
                catch (Exception e)
                {
                        e.printStackTrace();
                        MessageBox.post(e);
                }

		// Each entry names a parent menu, a group and an action key. Entries with two extra
		// arguments, such as true and a boolean, carry the toggle's initial checked state.
		// "variantsMenu" is itself declared as an element under toolsMenu before the entries that
		// name it as their menu.
		CustomMenuElement[] menuElements = new CustomMenuElement[]
                {
			// Insert new work area item
			new CustomMenuElement("insertMenu","NewItemGrp", "newMEWorkareaAction"),

			// Process actions
			new CustomMenuElement("insertMenu","ProcessActionGrp", "newProcessAction"),

			// Revise action
			new CustomMenuElement("fileMenu","SaveActionGrp", "reviseAction"),

                        // Paste actions
                        new CustomMenuElement("editMenu", "CutCopyPasteGrp", "pasteMPPAction"),
                        new CustomMenuElement("editMenu", "CutCopyPasteGrp", "pasteAlternateAction"),
                        new CustomMenuElement("editMenu", "CutCopyPasteGrp", "pasteAsAction"),

			// Open Actions
			new CustomMenuElement("fileMenu","FileActionGrp", "openAction"),

                        // Delete Actions
			new CustomMenuElement("editMenu", "DeleteRemoveGrp", "removeAction"),

                        // Substitute Actions
			new CustomMenuElement("editMenu", "CutCopyPasteGrp", "substituteFromClipboardAction"),
			new CustomMenuElement("editMenu", "CutCopyPasteGrp", "substituteAction"),

                        new CustomMenuElement("editMenu","InContext", "modifyAbsOccToggle"),

			// User Settings and Preferences
			new CustomMenuElement("editMenu", "editCommonGrp", "userSettingAction"),
			new CustomMenuElement("editMenu", "editCommonGrp", "preferencesAction"),

			//refresh window
			new CustomMenuElement("viewMenu", "RefreshExpandGrp", "refreshWindowAction"),

			//expand below items in bom view
                        new CustomMenuElement("viewMenu", "RefreshExpandGrp", "expandBelowAction"),

			//pack - unpack actions
			new CustomMenuElement("viewMenu", "PackGrp", "packAction"),
			new CustomMenuElement("viewMenu", "PackGrp", "packAllAction"),
			new CustomMenuElement("viewMenu", "PackGrp", "unpackAction"),
			new CustomMenuElement("viewMenu", "PackGrp", "unpackAllAction"),

			//bom line notes
			new CustomMenuElement("viewMenu", "ViewAuditGrp", "notesAction"),

			//variant condition
			new CustomMenuElement("editMenu", "VariantGrp", "varConditionAction"),

			// variant effectivity
			new CustomMenuElement("editMenu", "VariantGrp", "togglePreciseAction"),

			// show unconfigured items
			new CustomMenuElement("viewMenu", "VariantGrp", "showUnconfiguredItemsAction", true, showUnconfiguredStatus),

			// View Set Revision Rule
			new CustomMenuElement("revRuleMenu","revisionRule", "viewSetRevRuleAction"),
			new CustomMenuElement("revRuleMenu","revisionRule", "setMiscFieldsAction"),
			new CustomMenuElement("revRuleMenu","revisionRule", "endItemEffectAction"),
			new CustomMenuElement("revRuleMenu","revisionRule", "setOverrideAction"),

			// Only Modify/Create Actions ...
			new CustomMenuElement("revRuleMenu","revisionRule", "modifyRevRuleAction"),
			new CustomMenuElement("revRuleMenu","revisionRule", "createRevRuleAction"),

                        // variants actions
                        new CustomMenuElement("toolsMenu", "VariantGrp", "variantsMenu", 1),

                        new CustomMenuElement("variantsMenu", "VariantGrp", "configureVariantAction"),
                        new CustomMenuElement("variantsMenu", "VariantGrp", "onlyConfigureRootAction", true, this.theApp.isVariantConfigAtRootOnly()),
                        new CustomMenuElement("variantsMenu", "VariantGrp", "searchVIAction"),
                        new CustomMenuElement("variantsMenu", "VariantGrp", "countModulesAction"),
                        new CustomMenuElement("variantsMenu", "VariantGrp", "unlinkViAction"),
			new CustomMenuElement("variantsMenu","VariantGrp", "updateViAction"),

			//baseline create
                        new CustomMenuElement("toolsMenu", "BaselineGrp", "BaselineAction"),

			// View/Modify ID Display Rules
			new CustomMenuElement("idDisplayRuleMenu", "idDisplayGrp", "viewIdDisplayRuleAction"),
			new CustomMenuElement("idDisplayRuleMenu", "idDisplayGrp", "modifyIdDisplayRuleAction"),

			// Only Create Id Display Rule
			new CustomMenuElement("idDisplayRuleMenu","idDisplayGrp", "createIdDisplayRuleAction"),

                        // Project
			new CustomMenuElement("projectAction", null, "assignToProjectAction"),
			new CustomMenuElement("projectAction", null, "removeFromProjectAction"),

			// Intermediate Data Capture Tool
                        new CustomMenuElement("toolsMenu", null, "IntermediateDataCaptureAction"),

			// Generate portfolio
			new CustomMenuElement("toolsMenu", null, "generatePortfolioAction"),

                        // Check-Out/Check-In
                        new CustomMenuElement("cicoMenu", null, "checkOutAction"),
                        new CustomMenuElement("cicoMenu", null, "checkInAction"),
                        new CustomMenuElement("cicoMenu", null, "transferCheckOutAction"),
                        new CustomMenuElement("cicoMenu", null, "notifyListAction"),
                        new CustomMenuElement("cicoMenu", null, "checkOutHistoryAction"),

                        // Import/Export
			new CustomMenuElement("importMenu", "importExportGrp", "importObjectsAction"),
			new CustomMenuElement("importMenu", "importExportGrp", "importRemoteAction"),
			new CustomMenuElement("exportMenu", "importExportGrp", "exportObjectsAction"),

			// Incremental Change Actions
			new CustomMenuElement("incrementalChangeMenu", null, "incrementalAddAction"),
			new CustomMenuElement("incrementalChangeMenu", null, "incrementalRemoveAction"),
			new CustomMenuElement("incrementalChangeMenu", null, "incrementalCreateAction"),
			new CustomMenuElement("incrementalChangeMenu", null, "incrementalDeleteAction"),
			new CustomMenuElement("incrementalChangeMenu", null, "icChangeAction"),
			new CustomMenuElement("incrementalChangeMenu", null, "removeIncrementalChangesAction"),
			new CustomMenuElement("incrementalChangeMenu", null, "icBaselineAction"),
			new CustomMenuElement("incrementalChangeMenu", null, "icSplitAction"),

			// Incremental Change Icon Display Actions
			new CustomMenuElement("icIconDisplayMenu", null, "icNoIconsAction"),
			new CustomMenuElement("icIconDisplayMenu", null, "icCurrentIcIconsAction"),
			new CustomMenuElement("icIconDisplayMenu", null, "icAllIcIconsAction"),
			new CustomMenuElement("icIconDisplayMenu", null, "icHideRemoveIconsAction"),

			//exit actions
			new CustomMenuElement("fileMenu", "ExitGrp", "closeAction"),
			new CustomMenuElement("fileMenu", "ExitGrp", "exitAction"),

		};
		// A new array is built on each call, so the unconfigured-variants state and the root-only
		// variant state are read fresh each time.
		return menuElements;
	}

	public CustomToolBarElement[] getCustomToolBarElements()
	{
		// Toolbar entries refer to the same action keys as the menu entries, and each passes false
		// as its last argument.
		return new CustomToolBarElement[]
		{
			new CustomToolBarElement("CutCopyPasteGrp", "pasteMPPAction", false),		//paste mpp
			new CustomToolBarElement("FileActionGrp", "openAction", false),			//open
			new CustomToolBarElement("DeleteRemoveGrp", "removeAction", false),		//remove
                        new CustomToolBarElement("NewItemGrp", "newMEWorkareaAction", false),		//new workarea me
			new CustomToolBarElement("PackGrp", "packAction", false),			//pack
			new CustomToolBarElement("PackGrp", "unpackAction", false),			//unpack
			new CustomToolBarElement("NotesGrp", "notesAction", false),			//notes icon
			new CustomToolBarElement("variantGrp", "varConditionAction", false),		//variant condition
			new CustomToolBarElement("ConfigurationGrp", "varRuleAction", false)
		};
	}

        /**
         *  Determines if the action handler should be enabled
         */
        public int getActionStatus(String actionHandlerName)
        {

                // Returns 1 or 2 for the actions handled here and defers every other action,
                // including unmatched cases of newMEWorkareaAction, to the superclass. The cast
                // assumes the application panel is an AbstractCMEApplicationPanel.
                AbstractCMEApplicationPanel appPanel = (AbstractCMEApplicationPanel)(this.theApp.getApplicationPanel());
                InterfaceCMEActivePanel selectedComp = appPanel.getSelectedComponent();

                // Checked before everything else: the four revision-rule actions are enabled only
                // when this panel is the selected component. Otherwise they fall through to the
                // later checks and end at the superclass.
                if (selectedComp == this &&
                    ((actionHandlerName.equals("viewSetRevRuleAction")) ||
                     (actionHandlerName.equals("setMiscFieldsAction"))  ||
                     (actionHandlerName.equals("modifyRevRuleAction"))  ||
                     (actionHandlerName.equals("createRevRuleAction"))))
                {
                        return 1;
                }

                if (actionHandlerName.equals("newMEWorkareaAction"))
                {
                        InterfaceAIFComponent targetComponent = this.theApp.getTargetComponent();
                        // Example: with a target component and another kind of panel selected,
                        // neither branch returns. The call then ends at the superclass result.
                        if ((targetComponent != null) &&
                            ((selectedComp == null) || (selectedComp instanceof FSEWorkAreaMainPanel)))
                        {
                                return 1;
                        }
                        else if (targetComponent == null)
                        {
                                // Without a target component, the action is enabled only when
                                // nothing is selected, either as a null array or as an empty one.
                                InterfaceAIFComponent[] selection = this.getSelected();

                                if ((selection == null) ||
                                    (selection != null && selection.length == 0))
                                {
                                        return 1;
                                }

                        }
                }
                else if (actionHandlerName.equals("updateViAction") && this.theApp != null)
                {
                        InterfaceBOMEditingApplication app = this.theApp;
                        boolean onlyConfigRoot = app.isVariantConfigAtRootOnly();
                        // The selection and the top line both come from the application rather
                        // than from this panel's tree.
                        IMANComponentBOMLine[] selections = app.getSelectedBOMLines();
                        boolean topSelected = false;

                        // The top line counts as selected only when it is the one and only
                        // selection. Selecting the top line together with another line gives
                        // false.
                        if (selections != null && selections.length == 1 && selections[0] == app.getTopBOMLine())
                                topSelected = true;

                        // Enabled when root-only configuration and top-line selection agree.
                        // Example: root-only is false and only the top line is selected, so the
                        // result is 2. With root-only true and the same selection, the result is
                        // 1.
                        if((onlyConfigRoot && topSelected) || (!onlyConfigRoot && !topSelected)){
				return 1;
                        }
                        else
                                return 2;
                }

                return super.getActionStatus(actionHandlerName);
        }

        /**
         *  Sets the text that is displayed notifying the absocc context.
         */
        public void setContextLabel(String aString)
        {
                // If there's content, make the Panel visible
                if ((aString != null) && (aString.length() != 0))
                {
                        contextPanel.setVisible(true);
                }
                else
                {
                        // otherwise, hide it
                        contextPanel.setVisible(false);
                }

                // The text is set on both paths, so a null argument hides the panel and leaves the
                // label with null text. The callers in this class pass either an empty string or
                // the composed context text.
                contextLabel.setText(aString);
        }

	/**
	 * Inner, non-static class, so each handler is tied to the panel that created it. It reads that
	 * panel's tree, application and label through FSEWorkAreaMainPanel.this.
	 */
	protected class FSEEventHandler implements BOMEventListener
	{
                /**
                 * Evaluated when the handler is constructed, which is why fseApp must already be
                 * set at that point.
                 */
                Registry appReg = fseApp.getRegistry();

		public void processBOMEvents(AIFComponentEvent[] events)
		{
			// Walks the batch from the last event to the first. Event types other than the two
			// checked below are ignored.
			for (int ii = events.length - 1; ii >= 0; ii--)
			{
                                if (events[ii] instanceof BOMEvent.BOMAbsOccCtxtChanged)
                                {
                                        processBomContextChangedForAbsocc((BOMEvent.BOMAbsOccCtxtChanged)events[ii]);
                                }
                                else if (events[ii] instanceof AIFComponentDeleteEvent)
                                {
                                        processDeleteEventForAbsocc((AIFComponentDeleteEvent)events[ii]);
                                }
			}
		}

                /**
                 * Acts only when the event source is a BOM window and it is this panel's window.
                 */
                private void processBomContextChangedForAbsocc(BOMEvent.BOMAbsOccCtxtChanged absoccEvent)
                {
                        InterfaceAIFComponent eventSource = absoccEvent.getComponent();
                        if (eventSource != null && eventSource instanceof IMANComponentBOMWindow)
                        {
                                IMANComponentBOMWindow window = (IMANComponentBOMWindow)eventSource;
                                if (doesEventAffectThisPanel(window))
                                {
                                        // Runs first because it may switch off edit mode and clear
                                        // the context. The buttons and the label updated next then
                                        // show the state after any clearing.
                                        refreshWindowAbsoccProperties(window);
                                        updateAbsoccButtons(window);
                                        updateAbsoccLabel(window);
                                        // Only the context-change path refreshes tree icons; the
                                        // delete path below does not.
                                        refreshTreeTableIcons();
                                }
                        }
                }
        
               /**
                *      Update the tree whenever an element that is the absoccLine context
                *      is cut or removed
                */
                private void processDeleteEventForAbsocc(AIFComponentDeleteEvent deleteEvent)
                {
                        try
                        {
                                InterfaceAIFComponent eventSource = deleteEvent.getComponent();
                                if (eventSource != null && eventSource instanceof IMANComponentBOMLine)
                                {
                                        IMANComponentBOMLine line = (IMANComponentBOMLine)eventSource;
                                        // The window is taken from the deleted line itself, so the
                                        // same panel filter applies as for context changes.
                                        IMANComponentBOMWindow window = line.window();
                    
                                        // A deleted line without a parent, such as the top line,
                                        // is skipped.
                                        if((line.parent() != null) && doesEventAffectThisPanel(window))
                                        {
                                                boolean absoccFlag = window.getAbsoccEditMode();
                                                IMANComponentBOMLine absoccLine = window.getAbsoccContext();

                                                // Updates happen only when absocc edit mode is on
                                                // and a context line is set. Any exception in this
                                                // method is swallowed, so a failed update is silent.
                                                if (absoccFlag && absoccLine != null)
                                                {
                                                        refreshWindowAbsoccProperties(window);
                                                        updateAbsoccButtons(window);
                                                        updateAbsoccLabel(window);
                                                }
                                        }
                                }
                        }
                        catch (Exception e)
                        {
                        }
                }

                private boolean doesEventAffectThisPanel(IMANComponentBOMWindow eventWindow)
                {
                        // A null event window, or a panel with no tree yet, never matches.
                        if ((eventWindow == null) || (FSEWorkAreaMainPanel.this.bomTree == null))
                        {
                                return false;
                        }

                        IMANComponentBOMWindow panelWindow = null;
                        try
                        {
                                // If the tree cannot return its window, panelWindow stays null.
                                // The non-null event window then cannot match, so the answer is
                                // false.
                                panelWindow = FSEWorkAreaMainPanel.this.bomTree.getBOMWindow();
                        }
                        catch (Exception e) {}

                        // Compares identity, not equality, so only the exact window object behind
                        // this panel's tree counts.
                        return (panelWindow == eventWindow);
                }
       
               /**
                * Undesignates the thread's designated BOM Context BOMLine
       		* and changes state of edit modifier mode to false;
		* if not present in the database
		*/

                private void refreshWindowAbsoccProperties(IMANComponentBOMWindow window)
                {
                        // Failures here are reported to the user and leave the window's absocc
                        // state as it was.
                        try
                        {
                                IMANComponentBOMLine bomline = window.getAbsoccContext();
                                IMANComponentBOMLine dbBomline = window.getDbAbsoccContext();
                                // With no current context line, nothing is checked and nothing is
                                // cleared.
                                if (bomline != null)
                                {
                                        boolean undesignate = false;
                                        // The context is dropped in three cases, tested in order:
                                        // no database context exists, the line has no node in this
                                        // panel's tree, or the line reports itself invalid as an
                                        // absocc context. Later tests are skipped once one of them
                                        // is true.
                                        if (dbBomline == null)
                                                undesignate = true;
                                        else if (FSEWorkAreaMainPanel.this.bomTree.getNode(bomline) == null)
                                                undesignate = true;
                                        else if (!bomline.isValidForAbsOccCtxt())
                                                undesignate = true;

                                        if (undesignate)
                                        {
                                                // Edit mode is switched off before the context line
                                                // is cleared. The user is then told which line was
                                                // dropped: its text comes first in the second
                                                // argument, followed by two spaces and the registry
                                                // title.
                                                window.setAbsoccEditMode(false);
                                                window.setAbsoccContextBOMLine(null);
                                                MessageBox.post(appReg.getString("absOccContextNoLongerActive.MESSAGE"),
                                                                bomline.toString() + "  " + appReg.getString("absOccContextNoLongerActive.TITLE"),
                                                                MessageBox.INFORMATION);
                                        }
                                }
                        }
                        catch (Exception e)
                        {
                                MessageBox.post(e);
                        }
                }
       
                private void updateAbsoccButtons(IMANComponentBOMWindow source)
                {
                        // Both buttons are set from the window's current edit mode, which may just
                        // have been switched off by refreshWindowAbsoccProperties.
                        boolean bomWindowFlag = source.getAbsoccEditMode();

                        // menu button
                        AbstractButton menuButton = FSEWorkAreaMainPanel.this.fseApp.getMenuButton("modifyAbsOccToggle");
                        // Either button may be missing, so each is checked and updated on its own.
                        if (menuButton != null)
                        {
                                menuButton.setSelected(bomWindowFlag);
                        }

                        // toolbar button
                        AbstractButton toolBarItem = FSEWorkAreaMainPanel.this.fseApp.getToolBarItem("modifyAbsOccToggle");
                        if (toolBarItem != null)
                        {
                                toolBarItem.setSelected(bomWindowFlag);
                        }
                }

	        private void updateAbsoccLabel(IMANComponentBOMWindow source)
	        {
	                boolean absOccMode = source.getAbsoccEditMode();
	                IMANComponentBOMLine absccBl = source.getAbsoccContext();
	
	                // Stays empty unless edit mode is on and a context line exists. An empty
	                // string makes setContextLabel hide the banner.
	                String labelText = "";
	
	                if (absOccMode && absccBl != null)
	                {
	                        // construct the label text
	                        String labelStart =  appReg.getString("contextAbsOccLabel.TITLE");
	                        String blText = absccBl.toString();
	                        // Example: a title of "Context:" and a line that prints as "A/1" give
	                        // "Context: A/1", with one space added between them.
	                        labelText = labelStart + " " + blText;
	                }
                
                        // update label
	                FSEWorkAreaMainPanel.this.setContextLabel(labelText);
	        }

    		private void refreshTreeTableIcons()
                {
                        // Reapplies the icon of every BOM line node shown in the tree
                        if (FSEWorkAreaMainPanel.this.bomTree == null)
                                return;

                        // Counts only the rows the table currently has, so nodes under collapsed
                        // rows are not visited.
                        int rows = FSEWorkAreaMainPanel.this.bomTree.getRowCount();
                        for (int ii = 0; ii < rows; ii++)
			{
                                IMANComponent component = FSEWorkAreaMainPanel.this.bomTree.getComponentForRow(ii);
                                // Rows whose component is not a BOM line, or whose line has no
                                // tree node, get no icon refresh.
                                if (component != null && component instanceof IMANComponentBOMLine)
                                {
                                        IMANComponentBOMLine componentBOMLine = (IMANComponentBOMLine) component;
                                        if (componentBOMLine == null)
                                        {
                                                continue;
                                        }

                                        BOMLineNode bomLineNode = FSEWorkAreaMainPanel.this.bomTree.getNode(componentBOMLine);
                                        if (bomLineNode == null)
                                        {
				                continue;
			                }

                                        // The node re-reads its icon, so a change of absocc
                                        // context shows up on the affected lines.
                                        bomLineNode.refreshIcon();
                                }

                                // Regardless of whether this is instanceof IMANComponentBOMLine or not.
                                FSEWorkAreaMainPanel.this.bomTree.revalidate();
                                // Both calls are inside the loop, so they run once per row. With
                                // zero rows, neither runs.
                                FSEWorkAreaMainPanel.this.bomTree.repaint();
			}

                }

	}
}
