/*
 * Shows one opened structure, optionally held in an IMANComponentCCObject, as an end-item browser
 * with a header that reports the revision, variant and closure rules of the structure's
 * configuration context. Listeners and the header are set up only when the panel first becomes
 * visible: updateOnVisibilityChange registers the listeners, opens the structure in the browser,
 * builds the header and fills the end-item combo box. Session component events and
 * attachment-window ME events arrive in processComponentEvents and processMEEvents, which decide
 * whether to rebuild the end-item list, re-read single rules or apply a new configuration. The
 * rule-modified flags kept by the refresh methods set the status returned for the restore action,
 * and the inner browser can add assign entries to its popup menus.
 */
package com.velnerix.cme.common;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentAddChildEvent;
import com.velnerix.aif.kernel.AIFComponentChangeEvent;
import com.velnerix.aif.kernel.AIFComponentChildCountChangeEvent;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.AIFComponentPropertyChangeEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.av.AVBrowser;
import com.velnerix.cme.common.customactions.CustomMenuElement;
import com.velnerix.cme.common.customactions.InterfaceCustomElementSelectionStatus;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.BOMEvent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAbstractCCStructure;
import com.velnerix.iman.kernel.IMANComponentAppearanceGroup;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMView;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOPWindow;
import com.velnerix.iman.kernel.IMANComponentCCObject;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentCfgAttachmentWindowType;
import com.velnerix.iman.kernel.IMANComponentClosureRule;
import com.velnerix.iman.kernel.IMANComponentConfigurationContext;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMEAppearancePathRoot;
import com.velnerix.iman.kernel.IMANComponentMECfgLine;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentStructureContext;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.MEEvent;
import com.velnerix.iman.kernel.MEEventListener;
import com.velnerix.iman.popupmenu.AbstractIMANComponentPopupMenu;
import com.velnerix.iman.pse.revisionrules.RevisionRuleManager;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.scombobox.SearchableComboBox;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Besides the panel role, it acts as the configuration-context viewer through
 * getConfigurationContext, setViewConfiguration and getViewClosureRule. It is also an
 * MEEventListener, registered only when an attachment tree table is supplied.
 */
public class StructureContextPanel extends StructureMainPanel implements InterfaceCMEActivePanelContainer, InterfaceConfigurationContextViewer, MEEventListener {

	/**
	 * Owning object shown in the header and tooltip; null for the attachment-table-only
	 * constructor, and it must be null for setupStandaloneComposition to claim reference windows.
	 */
	private IMANComponentCCObject openedCC;
	/**
	 * Structure shown in this panel; configuration context, rules and end-item refresh are only
	 * read when it is an IMANComponentStructureContext, and otherwise the code falls back to
	 * placeholder header text or null rules.
	 */
	private IMANComponentAbstractCCStructure openedStructure;
	/**
	 * Passed to the browser and to getStructureContents; when non-null, updateOnVisibilityChange
	 * also subscribes to CfgAttachmentWindow ME events.
	 */
	private CCAttachmentsTreeTable attTreeTable;
	
	/**
	 * Combo box of end items, created in initializeHeader; refreshChildren keeps its contents in
	 * step with getEndItems, and its action listener opens the selected end item in the browser.
	 */
	protected SearchableComboBox endItemSelector = null;
	protected JPanel headerPanel;
	/**
	 * These start as "?" and are rewritten by refreshRevRule, refreshVarRule and refreshCloRule;
	 * refreshTooltip copies their text into the header tooltip, so a label has to be updated
	 * before the tooltip is rebuilt.
	 */
	private JLabel headerRevisionRuleLabel, headerVariantRuleLabel, headerClosureRuleLabel;
	private JPopupMenu headerPopupMenu;
	/**
	 * Created on the first use of the header's refresh menu item and reused for every later
	 * refresh.
	 */
	private RefreshTabsAction refreshTabsAction;
    /**
     * Set by the first call of updateOnVisibilityChange with isVisible true, so listener
     * registration and header building happen once per panel.
     */
    private boolean initialized = false;
    /**
     * Results of the last rule comparisons; when a refresh flips one, the application's menu and
     * toolbar items are updated, and getChildActionStatus reads them for the restore action.
     */
    private boolean revRuleModified, varRuleModified;
    private boolean closureRuleModified = false; //always false
    private IMANComponentCfgAttachmentWindowType attachWinType = null;
    /**
     * Occurrence type names shared by all instances through this static field; filled lazily by
     * the browser's popup code and left null when loading fails, so a later popup tries again.
     */
    private static String[] occTypeStringList = null;
    
	//**********************************************************************************************
    //                      C O N S T R U C T O R ' S 
	//**********************************************************************************************
	public StructureContextPanel( AbstractCMEApplication app, IMANComponentCCObject openedCC, IMANComponentAbstractCCStructure openedStructure ) {
		// The type name and composition flag come from static helpers because they are needed in
		// the super call, before any field of this object is assigned; both helpers accept a null
		// structure.
		super(app, getStructureTypeName(openedStructure), getStructureIsComposition(openedStructure));
        this.openedCC = openedCC;
		this.openedStructure = openedStructure;
		this.attTreeTable = null;
		setupStandaloneComposition();
	}

	/**
	 * For a structure shown under an attachment tree table without an owning object; if theBrowser
	 * is already set after the superclass constructor, it gets the table before the fields are
	 * assigned.
	 */
	public StructureContextPanel( AbstractCMEApplication app,  IMANComponentAbstractCCStructure openedStructure, CCAttachmentsTreeTable attTreeTable ) {
		super(app, getStructureTypeName(openedStructure), getStructureIsComposition(openedStructure));
        if(theBrowser!=null) ((StructureContextEndItemBrowser)theBrowser).setAttTreeTable(attTreeTable);
		this.openedCC = null;
		this.openedStructure = openedStructure;
		this.attTreeTable = attTreeTable;
		setupStandaloneComposition();
	}
    
    /**
     * Takes both an owning object and an attachment tree table.
     */
    public StructureContextPanel( AbstractCMEApplication app, IMANComponentCCObject openedCC, IMANComponentAbstractCCStructure openedStructure, CCAttachmentsTreeTable attTreeTable ) {
        super(app, getStructureTypeName(openedStructure), getStructureIsComposition(openedStructure));
        if(theBrowser!=null) ((StructureContextEndItemBrowser)theBrowser).setAttTreeTable(attTreeTable);
        this.openedCC = openedCC;
        this.openedStructure = openedStructure;
        this.attTreeTable = attTreeTable;
        setupStandaloneComposition();
        // Unlike the other constructors, this one sets the role from the structure's string form,
        // so openedStructure must be non-null here.
        this.setRole(openedStructure.toString());
    }
	//**********************************************************************************************
	// private void setupStandaloneComposition()
	//**********************************************************************************************
	private void setupStandaloneComposition() {
		// Reference windows are claimed only for a standalone structure context (no owning object)
		// whose browser exists; each early return skips the claiming.
		if(openedCC != null) return;   // this panel _is_ contained in a CCObject
		if(!(openedStructure instanceof IMANComponentStructureContext)) return;
        if(theBrowser==null) return;
        IMANComponentBOMWindow  baseBOMWindow = theBrowser.getBaseBOMWindow();
		// Claiming is done only when the base window is a BOP window, the type on which
		// claimOwnReferenceWindow is called.
		if(baseBOMWindow instanceof IMANComponentBOPWindow){
            IMANComponentBOMWindow[] refWins;
			refWins = ((IMANComponentStructureContext)openedStructure).getRefWindowsForComposition();
            try {
                // Windows are claimed in array order; an exception ends the loop, so windows after
                // the failing one stay unclaimed, and the error is shown to the user.
                for (int i = 0; i < refWins.length; i++)
                    ((IMANComponentBOPWindow)baseBOMWindow).claimOwnReferenceWindow(refWins[i]);
            } catch (IMANException ime) {
                ime.printStackTrace();
                MessageBox.post(ime);
            }
        }
	}

	//**********************************************************************************************
	// protected void invokeAVBrowser(InterfaceAIFComponent endItem)
	//**********************************************************************************************
	protected void invokeAVBrowser(InterfaceAIFComponent endItem) {
		// After the superclass opens the end item, only the variant rule is re-read, and a warning
		// is posted when the root BOM line has no item revision.
		super.invokeAVBrowser(endItem);

		IMANComponentBOMLine rootBOMLine = theBrowser.getEndItemBOMLine();

		if (rootBOMLine != null) {
			// show configuration context of this structure (might have changed)
			refreshVarRule();

			try {
				IMANComponentItemRevision itemRevision = rootBOMLine.getItemRevision();
				// A null item revision is reported with the registry's noConfigured message and
				// title as a warning, not treated as an exception; the browser stays open.
				if (itemRevision == null) {
					Registry reg = Registry.getRegistry(this);
					MessageBox.post(theApp.getDesktop(), 
							reg.getString("noConfigured.MESSAGE"), 
							reg.getString("noConfigured.TITLE"), 
							MessageBox.WARNING
					);
				}
			} catch (IMANException e2) {
				e2.printStackTrace();
				MessageBox.post(e2);
			}
		}
	}

	//**********************************************************************************************
    // protected void closeStructure()
	//**********************************************************************************************
	protected void closeStructure() {
        // After the superclass closes the structure, the session listener and, when it was
        // registered, the attachment-window ME listener are removed, so later events no longer
        // reach this panel.
        super.closeStructure();
		
        //remove listener
		theApp.getSession().removeAIFComponentEventListener(this);
        // attachWinType is non-null only when updateOnVisibilityChange found an attachment table
        // and the type lookup succeeded, so panels that never subscribed skip this step.
        if(attachWinType!=null) attachWinType.removeMEEventListener(this);
	}

	//**********************************************************************************************
	// protected void initializeHeader()
	//**********************************************************************************************
	protected void initializeHeader() {
		// Builds the header once: labels for the owner and the structure, three rule labels, a
		// popup menu with a refresh entry, and the end-item combo box, all placed in one row at
		// the north of the panel.
		JLabel ccLabel = null;
		JLabel structureLabel;

		if (openedCC != null) {
			ccLabel = new JLabel(openedCC.toString(), null, SwingConstants.CENTER);
		}
		if (openedStructure instanceof IMANComponentStructureContext) {
			structureLabel = new JLabel(openedStructure.toString(), null, SwingConstants.CENTER);
		} else {
			structureLabel = new JLabel(""); // attachments tree is not a structure context
		}
		
		// The labels must exist before the three refresh calls below, which write into them. When
		// those calls run on the event thread, they finish before headerPanel is assigned, so
		// their refreshTooltip calls return early and the tooltip is first filled by the
		// refreshChildren call in updateOnVisibilityChange.
		headerRevisionRuleLabel = new JLabel("?", SwingConstants.CENTER);
		headerVariantRuleLabel = new JLabel("?", SwingConstants.CENTER);
		headerClosureRuleLabel = new JLabel("?", SwingConstants.CENTER);

		// refresh the rule
		refreshRevRule();
		refreshVarRule();
		refreshCloRule();

		// build the header panel
		headerPanel = new JPanel(new HorizontalLayout());
		headerPanel.setBorder(BorderFactory.createEtchedBorder());
		if (ccLabel != null) {
			headerPanel.add("left", ccLabel);
			headerPanel.add("left", new JLabel(" "));
		}
		headerPanel.add("left", structureLabel);
		headerPanel.add("left", new JLabel(" "));
		headerPanel.add("left", headerRevisionRuleLabel);
		headerPanel.add("left", new JLabel(" "));
		headerPanel.add("left", headerVariantRuleLabel);
		headerPanel.add("left", new JLabel(" "));
		headerPanel.add("left", headerClosureRuleLabel);

		// create a custom version of a MouseListener to show the PopupMenu
		headerPopupMenu = new JPopupMenu();
		// Menu text, icon and tip are resolved through the registry for this panel's class.
		Registry reg = Registry.getRegistry(this);
		JMenuItem refreshMenuItem = new JMenuItem(reg.getString("refreshSCTabsAction.NAME"),reg.getImageIcon("refreshAction.ICON"));
		refreshMenuItem.setToolTipText(reg.getString("refreshSCTabsAction.TIP"));
		headerPopupMenu.add(refreshMenuItem);
		// The handler opens headerPopupMenu on the header panel at the mouse position when the
		// event is a popup trigger.
		HeaderPopupHandler headerPopupHandler = new HeaderPopupHandler();
		headerPanel.addMouseListener(headerPopupHandler);

		// link the menu item to an action
		refreshMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The action is built on the first click and then reused.
				if (refreshTabsAction == null) {
					refreshTabsAction = new RefreshTabsAction();
				}
				refreshTabsAction.run();
			}
		});

		// -- end item selector
		Registry endItemRegistry = Registry.getRegistry(this);

		JLabel endItemLabel = new JLabel(endItemRegistry.getString("EndItemSelector.LABEL"));
		endItemSelector = new SearchableComboBox();
		// Each action event of the combo box passes the current selection, cast to
		// InterfaceAIFComponent, to invokeAVBrowser.
		endItemSelector.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				invokeAVBrowser((InterfaceAIFComponent)endItemSelector.getSelectedItem());
			}
		});

		// The header panel and the selector with its label share one row, which is added to the
		// north of this panel.
		JPanel comboPanel = new JPanel(new HorizontalLayout());
		comboPanel.add("unbound.bind", headerPanel);
		comboPanel.add("right", endItemSelector);
		comboPanel.add("right", endItemLabel);

		// add the header component
		add(comboPanel, BorderLayout.NORTH);
	}

	//**********************************************************************************************
    // protected void refreshConfigOnComponentEvents(AIFComponentEvent[] events)
	//**********************************************************************************************
	  
	protected void refreshConfigOnComponentEvents(AIFComponentEvent[] events) {
		// Scans a batch of events, collects which rules need re-reading, and refreshes each one at
		// most once however many events ask for it. Example: a property change "revision_rule" on
		// the configuration context plus a BOMRevisionRuleChangeEvent on the base window in the
		// same batch causes a single refreshRevRule and nothing else.
		boolean refreshRevRule = false;
		boolean refreshVarRule = false;
		boolean refreshCloRule = false;

		// check what to refresh
		for (int i = 0; i < events.length; i++) {

			// check for modification of the configuration context object
			IMANComponentConfigurationContext configurationContext = getConfigurationContext();
			// Only change and property-change events on the configuration context or on the
			// structure itself are considered here; their event strings name the rule that
			// changed.
			if ((events[i].getComponent() == configurationContext
			|| events[i].getComponent() == openedStructure)
			&& (events[i] instanceof AIFComponentChangeEvent
			 || events[i] instanceof AIFComponentPropertyChangeEvent)) {
				String[] eventIds = events[i].getEventStrings();
				for (int j = 0; j < eventIds.length; j++) {
					// "_update_all_" sets all three flags, each rule name sets its own flag, and
					// any other string sets none.
					if (eventIds[j].equals("_update_all_")) {
						// no idea what part is refreshed -> assume all
						refreshRevRule = true;
						refreshVarRule = true;
						refreshCloRule = true;
					}
					if (eventIds[j].equals("revision_rule")) {
						refreshRevRule = true;
					}
					if (eventIds[j].equals("variant_rule")) {
						refreshVarRule = true;
					}
					if (eventIds[j].equals("closure_rule")) {
						refreshCloRule = true;
					}
				}
			}
			//check the Base Window
			if (events[i].getComponent() == theBrowser.getBaseBOMWindow()){
				// Rule change events raised on the base BOM window also trigger a refresh; no
				// closure-rule event is checked here, so the closure label is refreshed only from
				// configuration-context events.
				if (events[i] instanceof BOMEvent.BOMRevisionRuleChangeEvent) {
					refreshRevRule = true;
				}
				if (events[i] instanceof BOMEvent.BOMVariantRuleChangeEvent) {
					refreshVarRule = true;
				}
			}

		}

		if (refreshRevRule) {
			refreshRevRule();
		}
		if (refreshVarRule) {
			refreshVarRule();
		}
		if (refreshCloRule) {
			refreshCloRule();
		}
        
	}
    
	//**********************************************************************************************
	// public void processComponentEvents(AIFComponentEvent[] events)
	//**********************************************************************************************
	public void processComponentEvents(AIFComponentEvent[] events) {
        // The superclass handles the events first. Afterwards, a child-count change on the
        // structure whose event strings include "contents" rebuilds the end-item list.
        super.processComponentEvents(events);
        boolean topRefresh = false;
		// check what to refresh
		for (int i = 0; i < events.length; i++) {
			if ((events[i].getComponent() == openedStructure)
			&&  events[i] instanceof AIFComponentChildCountChangeEvent) {
				String[] eventIds = events[i].getEventStrings();
				for (int j = 0; j < eventIds.length; j++) {
					if (eventIds[j].equals("contents")) {
						topRefresh = true;
					}
				}
			}
		}

		if (topRefresh) {
			// show configuration context of this structure (might have changed)
			refreshChildren();
		}

		// The rule check runs for every batch, whether or not the end items were refreshed.
		refreshConfigOnComponentEvents(events);
	}

	//**********************************************************************************************
	//                     M Y   M E   E V E N T   S T U F F
	//**********************************************************************************************
	// public void processMEEvents(AIFComponentEvent[] events)
	//**********************************************************************************************
	public void processMEEvents(AIFComponentEvent[] events) {
		// Handles ME events on attachment lines. For each event it works out a parent line and a
		// child, and reacts only when the parent stands for openedStructure and the child is a
		// config line. A child whose al_context is "contents" marks the end items for rebuilding.
		// A child whose al_context is "configuration_context", when it is added or shown, becomes
		// the configuration to apply. Both reactions run once, after the loop.
		boolean topRefresh = false;
		IMANComponent configurationContext = null;
		for (int i = 0 ; i < events.length; i++) {
			// check what to refresh
			if (events[i]!=null && events[i].getComponent() instanceof IMANComponentCfgAttachmentLine ) {
				IMANComponentCfgAttachmentLine l = (IMANComponentCfgAttachmentLine)events[i].getComponent();
				boolean contentsPropChange = false;
				IMANComponentMECfgLine rlparent = null;
				InterfaceAIFComponent childObj =null;
				try {
					// Hide and delete events take the event's line as the child, while add-child
					// and show events take it as the parent and the added line as the child; other
					// event kinds leave both null and are ignored.
					if(events[i] instanceof MEEvent.MEHideEvent) {
						rlparent = l.parent();
						childObj = l;
					} else if (events[i] instanceof MEEvent.MEDeleteEvent) {
						MEEvent.MEDeleteEvent de = (MEEvent.MEDeleteEvent)events[i];
						rlparent = de.getParent();
						childObj = l;
					} else if (events[i] instanceof AIFComponentAddChildEvent) {
						AIFComponentAddChildEvent ac = (AIFComponentAddChildEvent) events[i];
						rlparent = l;
						childObj = ac.getAddedChild();
					} else if (events[i] instanceof MEEvent.MEShowEvent) {
						MEEvent.MEShowEvent ms = (MEEvent.MEShowEvent)events[i];
						rlparent = l;
						childObj = ms.getAddedChild();
					} 
					// The parent is compared by identity with openedStructure, so
					// attachment-window events for other structures do not affect this panel.
					if(rlparent!=null && rlparent.getUnderlyingComponent()==openedStructure && childObj instanceof IMANComponentMECfgLine) {
						String context = ((IMANComponent)childObj).getStringProperty("al_context");
						if(context!=null) {
							if(context.equals("contents")) {
                                contentsPropChange = true;
							} else if (context.equals("configuration_context")) {
								// Hiding or deleting a configuration_context line is ignored. If
								// several are added or shown in one batch, the last one is
								// applied, because configurationContext is overwritten.
								if(events[i] instanceof AIFComponentAddChildEvent || events[i] instanceof MEEvent.MEShowEvent) {
									configurationContext = ((IMANComponentMECfgLine)childObj).getUnderlyingComponent();
								}
							}
						}						
					}
				} catch (IMANException e) {
					e.printStackTrace();
					MessageBox.post(e);
				}

				if(contentsPropChange) topRefresh = true;
			}
		}
		if (topRefresh) {
			refreshChildren();
		}
		// The instanceof test also rejects null, so the view configuration is replaced only when a
		// configuration-context line was found.
		if (configurationContext instanceof IMANComponentConfigurationContext) {
			setViewConfiguration((IMANComponentConfigurationContext) configurationContext);
		}
	}
	//**********************************************************************************************
    // private void refreshRevRule()
	//**********************************************************************************************
	private void refreshRevRule() {
		// Reads the revision rule from the structure's configuration context, if there is one, and
		// from the base BOM window. It shows the window's rule with effectivity in the header and
		// puts it in parentheses when it differs. Runs through runInAWTEventThread because it
		// updates Swing labels.
		runInAWTEventThread( new Runnable() {
			public void run() {
				try {
					IMANComponentConfigurationContext configurationContext = null;
					if (openedStructure instanceof IMANComponentStructureContext) {
						configurationContext = ((IMANComponentStructureContext) openedStructure).askConfigContext();
					}
					IMANComponentRevisionRule ruleFromCC = null;
					if (configurationContext != null) {
						ruleFromCC = (IMANComponentRevisionRule) configurationContext.getReferenceProperty("revision_rule");
					}
					IMANComponentRevisionRule ruleFromViewWindow;
					ruleFromViewWindow = (IMANComponentRevisionRule) theBrowser.getBaseBOMWindow().getReferenceProperty("revision_rule");
					String revisionRuleString = ruleFromViewWindow.toStringWithEffectivity();
					
					// has it been modified
					boolean isModified = ruleFromCC != ruleFromViewWindow || RevisionRuleManager.instance(theApp).isModifiedRule(ruleFromViewWindow) ;
					// The rule counts as modified when the window's rule is not the same instance
					// as the context's, which always holds when there is no context, or when the
					// rule manager reports it as edited. Example: with a shared, unedited rule the
					// label shows the plain text; after the user switches rules it shows "(" +
					// text + ")".
					if (isModified) {
						revisionRuleString = "(" + revisionRuleString + ")";
					}
					// Menu and toolbar items are updated only when the modified state flips,
					// because the restore action's status depends on these flags.
					if (isModified != revRuleModified) {
						revRuleModified = isModified;
						theApp.updateItemsAddedToMenuBarToolBar(theBrowser.getSelectedViewPane(), theBrowser.getSelectedViewPane().getPanelActiveStatus() );
					}

					headerRevisionRuleLabel.setText(revisionRuleString);
				} catch (IMANException e) {
					e.printStackTrace();
					MessageBox.post(theApp.getDesktop(), e);
					// On failure the label falls back to "?", and the tooltip is still rebuilt
					// below.
					headerRevisionRuleLabel.setText("?");
				}
				refreshTooltip();
			}
		});
	}


	//**********************************************************************************************
    // private void refreshVarRule()
	//**********************************************************************************************
	private void refreshVarRule() {
		// Follows the same scheme as refreshRevRule for the variant rule. Without a configuration
		// context, the label is cleared and the modified flag keeps its old value.
		runInAWTEventThread( new Runnable() {
			public void run() {
				try {
					IMANComponentConfigurationContext configurationContext = null;
					if (openedStructure instanceof IMANComponentStructureContext) {
						configurationContext = ((IMANComponentStructureContext) openedStructure).askConfigContext();
					}

					// This return leaves run before the refreshTooltip call at its end, so the
					// tooltip keeps its previous variant text until another refresh rebuilds it.
					if (configurationContext == null) {
						// tell that we have no configuration context
						headerVariantRuleLabel.setText("");
						headerVariantRuleLabel.setIcon(null);
						return;
					}
					String varRuleString;
					IMANComponent variantRule = configurationContext.getReferenceProperty("variant_rule");

					// A missing variant rule is shown with the registry's noVariantRule text, and
					// the comparison below still runs with null.
					if (variantRule == null) {
						varRuleString = Registry.getRegistry(this).getString("noVariantRule");
					} else {
						varRuleString = variantRule.toString();
					}

					// has it been modified?
					boolean isModified = (!theBrowser.getBaseBOMWindow().askVariantRule().askSameAs(variantRule));
					// Modified means the base window's variant rule is not askSameAs the context's
					// rule, for example after a different variant rule has been applied in the
					// view.
					if (isModified) {
						varRuleString = "(" + varRuleString + ")";
					}
					if (isModified != varRuleModified) {
						varRuleModified = isModified;
						theApp.updateItemsAddedToMenuBarToolBar(theBrowser.getSelectedViewPane(), theBrowser.getSelectedViewPane().getPanelActiveStatus() );
					}

					// display the result
					headerVariantRuleLabel.setText(varRuleString);
					headerVariantRuleLabel.setIcon(IMANTypeRenderer.getIcon(variantRule));
				} catch (IMANException e) {
					e.printStackTrace();
					MessageBox.post(theApp.getDesktop(), e);
					headerVariantRuleLabel.setText("?");
				}
				refreshTooltip();
			}
		});
	}

	//**********************************************************************************************
    // private void refreshCloRule()
	//**********************************************************************************************
	private void refreshCloRule() {
		// Shows the closure rule name from the configuration context. Unlike the other two rules,
		// it is not compared with the view, so it is never put in parentheses and no flag is
		// changed.
		runInAWTEventThread( new Runnable() {
			public void run() {
				try {
					Registry reg = Registry.getRegistry(this);
					IMANComponentConfigurationContext configurationContext = null;
					if (openedStructure instanceof IMANComponentStructureContext) {
						configurationContext = ((IMANComponentStructureContext) openedStructure).askConfigContext();
					}

					// As in refreshVarRule, this return skips the tooltip refresh at the end of
					// run.
					if (configurationContext == null) {
						// configuration has not been set .... 
						headerClosureRuleLabel.setText(reg.getString("notConfigured"));
						headerClosureRuleLabel.setIcon(null);
						return;
					}
					String closureRuleString;
					// A null rule gives the registry's noClosureRule text; otherwise the rule's
					// "name" property is shown.
					IMANComponent cloRule = configurationContext.getReferenceProperty("closure_rule");

					if (cloRule == null) {
						// no closure rule
						closureRuleString = reg.getString("noClosureRule");
					} else {
						// get the name property from the closure rule
						closureRuleString = cloRule.getStringProperty("name");
					}

					// set the new closure rule name in the header
					headerClosureRuleLabel.setText(closureRuleString);
				} catch (IMANException e) {
					e.printStackTrace();
					MessageBox.post(theApp.getDesktop(), e);
					headerClosureRuleLabel.setText("?");
				}
				refreshTooltip();
			}

		});
	}

	//**********************************************************************************************
	// protected void refreshChildren()
	//**********************************************************************************************
	protected void refreshChildren() {
		// Rebuilds the end-item combo box only when the list from getEndItems differs from its
		// current items in length or at any position, compared by identity. Example: the box holds
		// [A, B] with A selected and the new list is [B, C]; the box is refilled with [B, C] and B
		// is selected because A is gone. With a new list [C, A], it is refilled and A stays
		// selected.
		runInAWTEventThread(new Runnable() {
			public void run() {
				// Only structure context has an end-item
				 if (openedStructure instanceof IMANComponentStructureContext) {
					IMANComponent[] endItemsOfActiveComboList = getEndItems(openedStructure);  // the newly generated collection
					if (endItemsOfActiveComboList == null) endItemsOfActiveComboList = new IMANComponent[0];
					// A null result is treated as empty, so an empty structure clears a filled box
					// and selects nothing.
					boolean neednewsync  = (endItemSelector.getItemCount()!=endItemsOfActiveComboList.length); // we will need to sync the visible end items of our combobox to the datamodel end items 
					// check if the contents of the combobox needs to be resync
					for(int i=0; !neednewsync && i<endItemsOfActiveComboList.length; i++) {
						neednewsync=(endItemsOfActiveComboList[i]!=endItemSelector.getItemAt(i));
					}
					if(neednewsync) { 
						IMANComponent oldend, newend; 
						// The old selection is read before removeAllItems, because clearing the
						// box loses it.
						oldend = (IMANComponent)endItemSelector.getSelectedItem(); 
                        endItemSelector.removeAllItems();
                        newend = null;
                        // add endItems to the combo box
                        if (endItemsOfActiveComboList != null && endItemsOfActiveComboList.length > 0) {
                            endItemSelector.addItems(endItemsOfActiveComboList);
							/* new item will be set to old selected item, 
								but only if the item exists in new list, 
								otherwise set to the first item	*/
                            
                            newend = endItemsOfActiveComboList[0];
                            // The old selection is kept if the same instance is still in the new
                            // list; otherwise the first item stays chosen.
                            for(int i=0; i<endItemsOfActiveComboList.length; i++) {
                                if(endItemsOfActiveComboList[i]==oldend) {
                                    newend = oldend;
                                    break;
                                }
                            }
                            endItemSelector.setSelectedItem(newend);
                        }
                    }
				}
				refreshTooltip();
			}
		});
	}

	//**********************************************************************************************
	// private void runInAWTEventThread(final Runnable r)
	//**********************************************************************************************
	private void runInAWTEventThread(final Runnable r) {
		// On the event thread the runnable runs at once, so the refresh is complete when the
		// caller returns. From any other thread it is queued and runs later, so label text read
		// right after the call can still be the old value.
		if( SwingUtilities.isEventDispatchThread() ) {
			// run directly
			r.run();
		} else {
			SwingUtilities.invokeLater(r);
		}
	}

	//**********************************************************************************************
    // protected void refreshTooltip()
	//**********************************************************************************************
	protected void refreshTooltip() {
		// Protect against this being called before the header has been initialized
		if (headerPanel == null) return;
		
		// The tooltip is built from the label texts, one tab-separated line per entry, leaving out
		// the owner and structure lines when they do not apply.
		Registry reg = Registry.getRegistry(this);

		String ccLine = "";
		if (openedCC != null) {
			ccLine = reg.getString("cc") + "\t" + openedCC.toString() + "\n";
		}
		String structureLine = "";
		if (openedStructure instanceof IMANComponentStructureContext) {
			structureLine = reg.getString("structure") + "\t" + openedStructure.toString() + "\n";
		}
		String revLine = reg.getString("revRule") + "\t" + headerRevisionRuleLabel.getText() + "\n";
		String varLine = reg.getString("varRule") + "\t" + headerVariantRuleLabel.getText() + "\n";
		String cloLine = reg.getString("cloRule") + "\t" + headerClosureRuleLabel.getText(); // last one without line-feed

		String toolTip = ccLine + structureLine + revLine + varLine + cloLine;
		// The plain text is converted by Utilities.getToolTipHTML before it is set on the header
		// panel.
		toolTip = Utilities.getToolTipHTML(toolTip, 2);
		headerPanel.setToolTipText(toolTip);
	}

	//**********************************************************************************************
	// public boolean isInitialized()
	//**********************************************************************************************
	public boolean isInitialized() {
		// Reports whether the setup done on the first visible call has run.
		return initialized;
	}

	//**********************************************************************************************
	// public void updateOnVisibilityChange(boolean isVisible)
	//**********************************************************************************************
	public void updateOnVisibilityChange(boolean isVisible) {
		// The setup order matters. Listeners are registered first, then the structure is opened in
		// the browser, then initializeHeader reads rules from the browser's base window. Finally,
		// refreshChildren fills the selector that initializeHeader created.
		if (isVisible && !initialized) {
			initialized = true;

			// listen for component events
			session.addAIFComponentEventListener(this);
            // ME events are subscribed only for panels with an attachment tree table; a failed
            // lookup or registration is reported, and the rest of the setup continues.
            if(attTreeTable!=null) 
                try {
                    attachWinType = (IMANComponentCfgAttachmentWindowType)session.getTypeComponent("CfgAttachmentWindow");
                    attachWinType.addMEEventListener(this);
                } catch (IMANException ime) {
                    ime.printStackTrace();
                    MessageBox.post(theApp.getDesktop(), ime);
                }

			if( theBrowser!=null ) ((StructureContextEndItemBrowser)theBrowser).openStructure(openedStructure);
	
			// set the text in the header.
			initializeHeader();

			// update the tabs for the end items.
			refreshChildren();
		}
		// The superclass is called on every visibility change, including the first one after
		// setup.
		super.updateOnVisibilityChange(isVisible);
	}

	//**********************************************************************************************
	// public String[] getStructureDependentPanelKeys()
	//**********************************************************************************************
	public String[] getStructureDependentPanelKeys() {
		// Uses the superclass keys when it returns any, and otherwise the application registry's
		// STRUCTURETABS array.
		String[] res = super.getStructureDependentPanelKeys();

		if (res == null) {
			res = theApp.getRegistry().getStringArray("STRUCTURETABS");
		}

		return res;
	}

	//**********************************************************************************************
	// public IMANComponentAbstractCCStructure getStructure()
	//**********************************************************************************************
	public IMANComponentAbstractCCStructure getStructure() {
		return openedStructure;
	}


	//**********************************************************************************************
    // protected AVBrowser createBrowser()
	//**********************************************************************************************
	protected AVBrowser createBrowser() {
		// This panel's browser is the inner AssignableBrowser, which adds assign entries to popups
		// only when showAssignPopupMenu allows it.
		return new AssignableBrowser(theApp, 1, this, useBOPWindow);
	}

	//**********************************************************************************************
    // public AbstractCMEApplication askApplication()
	//**********************************************************************************************
	public AbstractCMEApplication askApplication() {
		return theApp;
	}

    //**********************************************************************************************
    // protected boolean showAssignPopupMenu()
    //**********************************************************************************************
    protected boolean showAssignPopupMenu() {
        // Returns false here, so AssignableBrowser adds no assign entries for this class; a
        // subclass can override this to enable them.
        return false;
    }
    
	//**********************************************************************************************
    // public CustomMenuElement[] getChildCustomMenuBarElements(InterfaceCMEActivePanel panelContainer)
	//**********************************************************************************************
	public CustomMenuElement[] getChildCustomMenuBarElements(InterfaceCMEActivePanel panelContainer) {
		// Combines this panel's menu entries with the companion's extra entries when the companion
		// is also a StructureContextPanel. Example: 10 entries from
		// getMenuBarElementsForSinglePanel plus 8 from the companion's
		// getAdditionalMenuBarElementsForCompanion give an 18-entry array, with this panel's
		// entries first.
		CustomMenuElement[] childMenuElements = null;
		
		CustomMenuElement[] menuBarElementsForThisPanel = getMenuBarElementsForSinglePanel();
		
		InterfaceComparable comp = getCompanion();
		
		// A companion of any other type adds nothing, and the single-panel array is returned as it
		// is.
		if (comp != null && comp instanceof StructureContextPanel) {
			// Get elements for this panel and it's companion.
			StructureContextPanel companion = (StructureContextPanel)comp;
			
			CustomMenuElement[] menuBarElementsForCompanionPanel = companion.getAdditionalMenuBarElementsForCompanion();

			childMenuElements = new CustomMenuElement[menuBarElementsForThisPanel.length + menuBarElementsForCompanionPanel.length];
			
			for (int i = 0; i < menuBarElementsForThisPanel.length; i++) {
				childMenuElements[i] = menuBarElementsForThisPanel[i];
			}

			for (int i = 0; i < menuBarElementsForCompanionPanel.length; i++) {
				childMenuElements[menuBarElementsForThisPanel.length + i] = menuBarElementsForCompanionPanel[i];
			}
			
		} else {
			// No companion, just use this panels menus.
			childMenuElements = menuBarElementsForThisPanel;
		}
		
		return childMenuElements;
	}
	
    //**********************************************************************************************
    // protected CustomMenuElement[] getMenuBarElementsForSinglePanel()
    //**********************************************************************************************
    protected CustomMenuElement[] getMenuBarElementsForSinglePanel() {
		// A new array is built on each call; its configuration action keys are the ones
		// getChildActionStatus checks by name.
		CustomMenuElement singlePanelChildMenuBarElements[] = {
			new CustomMenuElement("insertMenu", "NewItemGrp", "newItemAction"),
            new CustomMenuElement("insertMenu", "NewItemGrp", "newItemMPPAction"),
			new CustomMenuElement("editMenu", "CutCopyPasteGrp", "copyItemAction"),
            new CustomMenuElement("editMenu", "CutCopyPasteGrp", "pasteMPPAction"),
            new CustomMenuElement("toolsMenu", "assignGrp", "CCAssignAction"),
			new CustomMenuElement("toolsMenu", "ConfigContextGrp", "saveConfigAction"),
			new CustomMenuElement("toolsMenu", "ConfigContextGrp", "saveConfigAsAction"),
			new CustomMenuElement("toolsMenu", "ConfigContextGrp", "setConfigAction"),
			new CustomMenuElement("toolsMenu", "ConfigContextGrp", "restoreConfigAction"),
            new CustomMenuElement("toolsMenu", "CreateApprPathGrp", "createAppearancePathAction"),
		};
		
		return singlePanelChildMenuBarElements;
	}
    
    //**********************************************************************************************
    // public CustomMenuElement[] getAdditionalMenuBarElementsForCompanion()
    //**********************************************************************************************
    public CustomMenuElement[] getAdditionalMenuBarElementsForCompanion() {
		// Compare entries taken from the companion panel and appended to the other panel's own
		// entries by getChildCustomMenuBarElements.
		CustomMenuElement[] singlePanelChildMenuBarElements = {
            new CustomMenuElement("bomCompareMenu", "bomCompareSelectionGrp", "SelectUnderUsedAction"),
            new CustomMenuElement("bomCompareMenu", "bomCompareSelectionGrp", "SelectUsedAction"),
            new CustomMenuElement("bomCompareMenu", "bomCompareSelectionGrp", "SelectOverUsedAction"),
            new CustomMenuElement("bomCompareMenu", "bomCompareGrp", "CMEbomCompareAction"),
            new CustomMenuElement("bomCompareMenu", "bomCompareGrp", "CMEbomCompareBatchAction"),
            new CustomMenuElement("bomCompareMenu", "bomCompareGrp", "CMEbomCompareClearAction"),
			new CustomMenuElement("bomCompareMenu", "bomCompareGrpSetup", "AcctabilityCheckAction"),
            new CustomMenuElement("bomCompareMenu", "bomCompareGrp", "FindInCompanion"),
		};
		return singlePanelChildMenuBarElements;
    }

	//**********************************************************************************************
	// public int getChildActionStatus(InterfaceCustomElementSelectionStatus selectionStatus, String actionId)
	//**********************************************************************************************
	public int getChildActionStatus(InterfaceCustomElementSelectionStatus selectionStatus, String actionId) {
		// if this StructureContextPanel is not on screen then disable all its menu items
        // do not enable items like save config
		if( !iContain(((AbstractCMEApplicationPanel)theApp.getApplicationPanel()).getSelectedComponent()) ) { return 3; }
		
		// Reaching here means the selected component lies inside this panel, since 3 is returned
		// above for every action otherwise. The save action then depends only on the configuration
		// context: 2 when there is none, 1 when there is one.
		if (actionId.equals("saveConfigAction")) {
			// 'Save' is enabled only if there is a configuration context object
			IMANComponentConfigurationContext configurationContext = null;  
			if (openedStructure instanceof IMANComponentStructureContext) {
				configurationContext = ((IMANComponentStructureContext) openedStructure).askConfigContext();
			}

			if (configurationContext == null) {
				return 2;
			} else {
				return 1;
			}
		} else if (actionId.equals("saveConfigAsAction") || actionId.equals("setConfigAction") || actionId.equals("restoreConfigAction") ) {
			// should be available when selection is a viewPanel of a structure context panel.
			if (!(selectionStatus instanceof AVBrowser.ViewPane)) {
				// not a view pane -> not in a structure context tab
				return 2;
			}

			// SAVE AS and set are always allowed; restore only if the view configuration was modified
			if (actionId.equals("saveConfigAsAction") || actionId.equals("setConfigAction")){
				return 1;
			} else {//restore only
				// Restore returns 1 only while one of the modified flags is set, as last computed
				// by refreshRevRule and refreshVarRule.
				if (revRuleModified || varRuleModified || closureRuleModified) {
					return 1;
				} else {
					return 2;
				}
			}

        } else if (actionId.equals("pasteMPPAction")) {
            // Paste returns 2 when nothing is selected and 3 otherwise; action ids not listed
            // above also get 3.
            InterfaceAIFComponent[] selectedComponent = getSelected();
            if(selectedComponent==null) {
                return 2;
            }
            return 3;
        } else {
            return 3;
        }
	}

	//*********************************************************************************************
	//                       private boolean iContain()
	//*********************************************************************************************
	private boolean iContain(Object thisObjectMightBeAContainer) {
		// Walks up the AWT parent chain from the given object and returns true when it reaches
		// this panel. Example: a view pane inside this panel reaches this and returns true; a pane
		// in another panel ends at a null parent, and any object that is not a Container stops at
		// once, both returning false.
		Object parent = thisObjectMightBeAContainer;

		if( parent == null ) return false;

		while (true) {
			if (! (parent instanceof Container)) {
				return false;
			}
			if (parent == this) {
				return true;
			}

			parent = ((Container)parent).getParent();

			if (parent == null) {
				return false;
			}
		}
	}

    //**********************************************************************************************
	// public IMANComponentConfigurationContext getConfigurationContext()
    //**********************************************************************************************
	public IMANComponentConfigurationContext getConfigurationContext() {
		// The context is read from the structure on each call instead of being cached, so a
		// context newly attached to the structure is seen by the next call.
		if (openedStructure instanceof IMANComponentStructureContext) {
			return ((IMANComponentStructureContext) openedStructure).askConfigContext();
		} else {
			return null;
		}
	}

    //**********************************************************************************************
	// public void setViewConfiguration(IMANComponentConfigurationContext clone)
    //**********************************************************************************************
	public void setViewConfiguration(IMANComponentConfigurationContext clone) {
		// forward the new configuration context object in the browser of this panel
		if (theBrowser != null) {
			((StructureContextEndItemBrowser) theBrowser).applyConfig(clone);
		}
	}

    //**********************************************************************************************
    // public  IMANComponent getConfiguredComponent()
    //**********************************************************************************************
	public  IMANComponent getConfiguredComponent() {
		return openedStructure;
	}

    //**********************************************************************************************
	// public IMANComponentBOMWindow getViewBOMWindow()
    //**********************************************************************************************
	public IMANComponentBOMWindow getViewBOMWindow() { // in a base panel, this is the baseBOMWindow
		// The browser must exist here; unlike setViewConfiguration, this method does not check it
		// for null.
		return theBrowser.getBaseBOMWindow();
	}

    //**********************************************************************************************
	// public boolean isAttachmentWindow()
    //**********************************************************************************************
	public boolean isAttachmentWindow() {
		// This panel never reports itself as an attachment window.
		return false;
	}
    
    //**********************************************************************************************
	// public IMANComponentClosureRule getViewClosureRule()
    //**********************************************************************************************
	public IMANComponentClosureRule getViewClosureRule()
	{
       // Returns the closure rule of the configuration context, or null when the structure is not
       // a structure context, has no context, or reading the property fails.
       if (!(openedStructure instanceof IMANComponentStructureContext))
       { return null; } 


		try 
        {
			IMANComponentConfigurationContext configurationContext = ((IMANComponentStructureContext) openedStructure).askConfigContext(); 
            if (configurationContext == null)
            { return null; }

			return (IMANComponentClosureRule) configurationContext.getReferenceProperty("closure_rule");
		} catch (IMANException e)
        {
			e.printStackTrace();
			MessageBox.post(theApp.getDesktop(), e);
			// On failure the header closure label is also reset to "?", which requires
			// initializeHeader to have run.
			headerClosureRuleLabel.setText("?");
		}

		return null;
	}

	//**********************************************************************************************
	// protected IMANComponent[] getEndItems(IMANComponentAbstractCCStructure structure)
	//**********************************************************************************************
	protected IMANComponent[] getEndItems(IMANComponentAbstractCCStructure structure) {
		// Turns the structure's top-level contents into a list of end items without duplicates, in
		// two passes. Pass one maps each item to its first BOM view, keeps item revisions, BOM
		// views and BOM view revisions, and records the view behind each view revision. Pass two
		// adds each appearance group's tracked view unless that view is already represented.
		// Example: [Item A with BV1, BVR2 of BV2, group tracking BV2, group tracking BV3] gives
		// [BV1, BVR2, BV3].
		IMANComponent[] endItems = null;

		// get top level end-items
		IMANComponent[] components = StructureContextEndItemBrowser.getStructureContents(structure, attTreeTable);

		// Null contents are returned as null, which refreshChildren treats as empty.
		if (components != null) {
			// create a vector for accepted end-items
			Vector acceptedComponents = new Vector();
			// Holds the BOM views already represented by a view revision, so pass two does not add
			// such a view again as a second end item.
			HashSet bomViewTagIds = new HashSet();

			// filter for items, item revisions, bom views and bom view revisions
			// -> appearance groups are handled in a second pass
			for (int i = 0; i < components.length; i++) {
				try {
					IMANComponent neComponent = null;

					if (components[i] instanceof IMANComponentItem) {
						neComponent = components[i];
						IMANProperty bomViewTags = neComponent.getIMANProperty("bom_view_tags");
						if (bomViewTags != null) {
							IMANComponent[] bvtArray = bomViewTags.getReferenceValueArray();
							// Only the first BOM view of an item is used; an item whose list is
							// empty stays in the result as the item itself.
							if (bvtArray.length > 0) {
								neComponent = bvtArray[0];
							}
						}
					} else if (components[i] instanceof IMANComponentItemRevision) {
						neComponent = components[i];
					} else if (components[i] instanceof IMANComponentAppearanceGroup) {
						//we don't have an end item to show, so don't include
					} else if (components[i] instanceof IMANComponentBOMViewRevision) {
						neComponent = components[i];
						IMANComponentBOMView bov = (IMANComponentBOMView)components[i].getRelatedComponent("bom_view");
						bomViewTagIds.add(bov);
					} else if (components[i] instanceof IMANComponentBOMView) {
						neComponent = components[i];
					}

					// add the component, if not null
					if (neComponent != null) {
						// do a the item uniqueness check
						if (!acceptedComponents.contains(neComponent)) {
							// Vector.contains compares with equals, so a component reached twice,
							// such as an item's BOM view that also appears on its own in the
							// contents, is listed once.
							acceptedComponents.add(neComponent);
						}
					}
					
				} catch (IMANException e) {
					// A failure on one component is shown and the loop continues with the next
					// one, so one bad component does not empty the list.
					e.printStackTrace();
					MessageBox.post(theApp.getDesktop(), e);
				}
			}
			
			// Appearance groups are handled after all other components, so bomViewTagIds is
			// complete before their tracked views are checked.
			for (int i = 0; i < components.length; i++) {
				try {
					if (components[i] instanceof IMANComponentAppearanceGroup) {
						// add the tracked bom-view, stored on the appearance group's app_path_root
						IMANComponent bomViewForAppGrp = ((IMANComponentMEAppearancePathRoot)((IMANComponentAppearanceGroup)components[i]).getRelatedComponent("app_path_root")).getRelatedComponent("tracked_bv");
						if (bomViewForAppGrp != null) {
							// check whether we already have another instance of a bom-view
							if (!bomViewTagIds.contains(bomViewForAppGrp)) {
								// Several appearance groups that track the same view add it only
								// once.
								if (!acceptedComponents.contains(bomViewForAppGrp)) { // check for appgrps that may reference same bom view
									acceptedComponents.add(bomViewForAppGrp);
								}
							}
						}
					} 
				} catch (IMANException e) {
					e.printStackTrace();
					MessageBox.post(theApp.getDesktop(), e);
				}
			}
			
			// Vector order is kept, so the combo box lists end items in content order, with views
			// from appearance groups last.
			components = new IMANComponent[acceptedComponents.size()];
			acceptedComponents.toArray(components);

			endItems = components;
		}
		return endItems;
	}

	//**********************************************************************************************
	// private static String getStructureTypeName(IMANComponent structure)
	//**********************************************************************************************
	private static String getStructureTypeName(IMANComponent structure) {
		// Falls back to "StructureContext" when the structure is null or reports no type.
		String retVal = null;
		if (structure != null) retVal = structure.getType();
		if (retVal == null) {
			retVal = "StructureContext";
		}
		return retVal;
	}

	//**********************************************************************************************
	// private static boolean getStructureIsComposition(IMANComponent structure)
	//**********************************************************************************************
	private static boolean getStructureIsComposition(IMANComponent structure) {
		// Only a structure context can be a composition; any other structure, or null, gives
		// false.
		boolean retVal = false;
        if ((structure != null) && (structure instanceof IMANComponentStructureContext)) {
			retVal = ((IMANComponentStructureContext) structure).askIsComposition();
		}
		return retVal;
	}

	//**********************************************************************************************
	// public SearchableComboBox getEndItemSelector()
	//**********************************************************************************************
	public SearchableComboBox getEndItemSelector() {
		return endItemSelector;
	}


/**
 * Browser created by createBrowser that can add an assign entry, and a submenu with one assign-as
 * entry per occurrence type, to its popup menus.
 */
private class AssignableBrowser extends StructureContextEndItemBrowser {
    /**
     * Looked up lazily in putupAssignMenu; loadOccTypes uses it for its error text, so it is
     * called only after that lookup.
     */
    private Registry appReg = null;
    private StructureContextPanel thisPanel;
    public AssignableBrowser(AbstractCMEApplication app, int viewerType, StructureContextPanel container, boolean useBOPWindow) {
        super(app, viewerType, container, useBOPWindow);
        thisPanel = container;
    }
    
    /* Returns null if the occurrence types cannot be loaded
     */
    private String[] loadOccTypes(){
        IMANSession session;
        // This local hides the static field of the same name; only the returned array reaches the
        // field, through putupAssignMenu.
        String[] occTypeStringList = null;
        try {
            // create list of occurence types
            session = (IMANSession) thisPanel.askApplication().getSession();
            // The type's extent supplies the occurrence type objects, and each one contributes its
            // "name" property in extent order.
            IMANComponent[] occTypes = session.getTypeComponent("PSOccurrenceType").extent();
            occTypeStringList = new String[occTypes.length];
            for (int i = 0; i < occTypes.length; i++){
                occTypeStringList[i] =  occTypes[i].getProperty("name");
            }
            // The session ready status is set only on success. Any exception drops the partial
            // list, shows an error and returns null.
            session.setReadyStatus();
            return occTypeStringList;
        }
        catch (Exception e){
            e.printStackTrace();
            MessageBox.post(appReg.getString("occTypeError"), "",
                    appReg.getString("error.TITLE"),MessageBox.ERROR);
            return null;
        }
    }
    

    protected void customizePopupMenu(JPopupMenu popup) {
        super.customizePopupMenu(popup);
   
        // Assign entries are added only when the panel allows them and the popup is a component
        // popup that can report its selected contexts.
        if(thisPanel.showAssignPopupMenu()) {
            if (popup instanceof AbstractIMANComponentPopupMenu) {
                putupAssignMenu((AbstractIMANComponentPopupMenu) popup);
            }
        }
    }
    
	private void putupAssignMenu (AbstractIMANComponentPopupMenu popup) {
        AIFComponentContext[] context = popup.getComponentContexts();
        // With no selected contexts nothing is added, not even the separator.
        if (context == null || context.length == 0) {
            return;
        }
			
        try {
            if (appReg == null) {
                appReg = Registry.getRegistry (this);
            }
				
            String actionName = "CCAssignAction";
            JMenuItem ccAssignAction ;
            popup.addSeparator();

            // create the assign action
            ccAssignAction = new JMenuItem(appReg.getString ("CCAssignAction.NAME"),
										   appReg.getImageIcon ("CCAssignAction.ICON"));
            // The action is created from the registry under the CCAssignAction key, with the
            // application and the key as arguments; each menu item gets its own newInstanceForEx
            // call.
            ccAssignAction.addActionListener((AbstractAIFAction)
											 appReg.newInstanceForEx (actionName,
																	  new Object[]{thisPanel.askApplication(), actionName}));
            popup.add (ccAssignAction);

            // only enable the 'assign as' action, if the selection is bomline only
            boolean acceptAssignAsAction = true;
            // A single selected component that is not a BOM line removes the assign-as submenu for
            // the whole popup. Example: two BOM lines and one item revision selected give only the
            // plain assign entry.
            for (int i = 0; i < context.length; i++) {
                if (!(context[i].getComponent() instanceof IMANComponentBOMLine)) {
                    acceptAssignAsAction = false;
                    break;
                }
            }

            // create the assign-as substructure
            if (acceptAssignAsAction) {
                // Occurrence types are loaded once for all panels. A failed load leaves the field
                // null, so the next popup tries again; an empty result is kept and simply leaves
                // out the submenu.
                if (occTypeStringList == null){
                    occTypeStringList = loadOccTypes();
                }
                if (occTypeStringList != null && occTypeStringList.length > 0){
                    JMenu ccAssignAsMenu = new JMenu(appReg.getString ("CCAssignAsAction.NAME"));
                    for (int i = 0; i < occTypeStringList.length; i++){
                        JMenuItem occType = new JMenuItem(occTypeStringList[i]);
                        // Uses the same action key as the plain entry, with the occurrence type
                        // name as an extra third argument.
                        occType.addActionListener((AbstractAIFAction)
												  appReg.newInstanceForEx (actionName,
																		   new Object[]{thisPanel.askApplication(),
                                                                actionName,occTypeStringList[i]
																		   }));
                        ccAssignAsMenu.add(occType);
                    }
                    popup.add(ccAssignAsMenu);
                }
            }
        }
        catch (Exception e) {
            // Any failure while building the entries is shown to the user, and entries added
            // before the failure stay in the popup.
            e.printStackTrace();
            MessageBox.post(e,"Error creating Assign PopupMenu");
        }
    }
	
}
	
/*
 ** ***********************************************************************************************
 **							P R I V A T E   C L A S S U S 
 ** ***********************************************************************************************
*/

	//**********************************************************************************************
	// private class RefreshTabsAction
	//**********************************************************************************************
	private class RefreshTabsAction extends AbstractAIFAction {

		/**
		 * Built on the application's "refreshAction" key; run creates its command from the key
		 * returned by getCommandKey.
		 */
		public RefreshTabsAction() {
			super(theApp, "refreshAction");
		}

		public void run() {
				try {
						/** Use refresh command to clear caching, and iterate over all contents of windows to track down and add/remove new/old end items **/
						InterfaceAIFComponent targets[] = null;
						// The browser's current end item is the single target, and refreshThePanel
						// is called only after executeModal returns.
						if(openedStructure!=null || (theBrowser!=null && theBrowser.getEndItem()!=null)) targets = new InterfaceAIFComponent[]{theBrowser.getEndItem()};
						String executeKey = this.getCommandKey(); 
						((AbstractAIFCommand)registry.newInstanceFor(executeKey,new Object[]{targets})).executeModal();
		
						/** refresh the whole panel **/
						((StructureContextEndItemBrowser)theBrowser).refreshThePanel();

				} catch (Exception e) {
						// Errors from the command or from the panel refresh are shown in a modal
						// message box built with the action's parent.
						MessageBox messageBox = new MessageBox(parent,e);
						messageBox.setModal(true);
						messageBox.setVisible(true);
				}
		}
	}


	//**********************************************************************************************
	// private class HeaderPopupHandler implements MouseListener
	//**********************************************************************************************
	private class HeaderPopupHandler implements MouseListener {

		public void mousePressed(MouseEvent e) {
			checkPopup(e);
		}

		public void mouseClicked(MouseEvent e) {
			checkPopup(e);
		}

		public void mouseEntered(MouseEvent e) {
			// do nothing
		}

		public void mouseExited(MouseEvent e) {
			// do nothing
		}

		public void mouseReleased(MouseEvent e) {
			checkPopup(e);
		}

		/**
		 * Press, click and release all check isPopupTrigger because platforms report the popup
		 * trigger on different mouse events; the menu opens at the event position on the header
		 * panel.
		 */
		private void checkPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				headerPopupMenu.show(headerPanel, e.getX(), e.getY());
			}

		}

	}
}
