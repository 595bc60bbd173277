/*
 * Builds and maintains a menu bar for an application that shows BOM lines in a graphics viewer. It
 * adds a GCS mode toggle at construction and, through addGraphicsMenu, a graphics menu whose
 * submenus depend on a licence level. Most item states are not fixed when the menu is built. Mouse
 * listeners on each menu recompute enablement from the viewer, the tree table's selection and the
 * transform dialog state every time the pointer enters that menu. The graphics listener decides
 * whether the replace-JT submenu is enabled and whether breakdown or unite is shown, and the
 * replace-JT listener then fills that submenu from the viewer's reference sets. Preferences are
 * read through a lazily fetched service, and the repositioning preference is cached in static
 * fields shared by every instance.
 */
package com.velnerix.iman.psebase;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.common.AbstractIMANApplicationMenuBar;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.common.imanviewer.Viewable;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPVViewerService;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMTreeTableModel;
import com.velnerix.iman.pse.common.OpenSessionMRUList;
import com.velnerix.iman.pse.treetable.TreeTableModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Set;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Viewer, selection and dialog state are read through bomApp each time a menu is entered rather
 * than cached, so item states reflect the moment of entry.
 */
public class AbstractBOMLineViewerApplicationMenuBar extends
		AbstractIMANApplicationMenuBar {

	/**
	 * Typed view of the constructor argument, set after the type check there.
	 */
	protected AbstractBOMLineViewerApplication bomApp = null;
	public static final String GRAPHICS_MENU = "graphicsMenu";
	public static final String VIEWS_MENU = "stdViewMenu";
	
	/** 'Explode Structure Tree' menu item */
	protected JMenuItem explodeMenu;
	/** BOMEdit menu item */
	protected JMenuItem editBomMenu;
	/** 'replace with' menu */
	protected JMenu replaceJTFileMenu;
	/** 'Breakdown' menu item */
	protected JMenuItem breakMenu = null;
	/** 'Unite' menu item */
	protected JMenuItem uniteMenu = null;
	/** Indicates whether breakMenu is in Graphics menu */
	private boolean isInBreakMenu; //set to true in addGraphicsMenu
	/** PReference menu */
	protected JMenu preferenceMenu;
	/** Clearance Check menu */
	protected JMenu clearanceMenu;
	/** Preferences menu item */
	protected JMenu clearancePreferenceMenu;
	/** 'Transformations' menu item */
	protected JMenu transformMenu;
	/** 'Scope' menu item */
	protected JMenu scopeClearanceMenu;
	/** 'Scope' menu item*/   
	protected JCheckBoxMenuItem scopeLoadedClearanceItem;
	/** 'Scope' menu item*/   
	protected JCheckBoxMenuItem scopeVisibleClearanceItem;
	/** 'Unload Selected' menu item */
	protected JMenuItem unloadSelectedItem = null;
	/** 'Show Selected' menu item */
	protected JMenuItem showSelectedItem = null;
	/** 'Blank Selected' menu item */
	protected JMenuItem blankSelectedItem = null;
	/** 'Blank All' menu item */
	protected JMenuItem blankAllItem = null;
	/** 'Unblank All' menu item */
	protected JMenuItem unblankAllItem = null;
	/** 'Reverse Blank All' menu item */
	protected JMenuItem revBlankAllItem = null;
	/** 'Select All' menu item */
	protected JMenuItem selectAllItem = null;
	/** 'Select None' menu item */
	protected JMenuItem selectNoneItem = null;
	/** 'Reverse Selection' menu item */
	protected JMenuItem revSelectionItem = null;
	/** MRU list of open sessions */
	protected OpenSessionMRUList sessionList = null;

	/**
	 * Fetched lazily by getPrefService; if the session lookup fails it stays null and is asked for
	 * again on the next call.
	 */
	private IMANPreferenceService prefService;

	//Cached result of the repositioning preference, read once
	private static boolean enableBOMEdit =  true;
	/**
	 * Static, so one successful read of the site preference serves every menu bar; it stays false
	 * after a failed read, so the next call tries again.
	 */
	private static boolean checkedBOMEdit = false;

	/**
	 * Null until addGraphicsMenu runs with a licence level above zero; updateGraphMenuItems checks
	 * for that.
	 */
	private JMenu graphicsMenu;
	protected JMenuItem editDisplayItem = null;
	protected JMenuItem insertJTFileItem = null;
	protected JMenuItem pasteGraphicsItem = null;
	protected JMenuItem viewCntlItem = null;
	protected JMenuItem export3DFileItem = null;
	protected JMenuItem showClranceResWindow = null;

	public AbstractBOMLineViewerApplicationMenuBar(AbstractAIFUIApplication alternateBomApp) {
		super(alternateBomApp);
		// The check runs after super, so the base class has already been built with the argument
		// by the time the exception is thrown.
		if(!(alternateBomApp instanceof AbstractBOMLineViewerApplication)) {
			throw new IllegalArgumentException("BOMLineViewer menu bar not given an AbstractBOMLineViewerApplication");
		}
		bomApp = (AbstractBOMLineViewerApplication)alternateBomApp;
		// On failure the trace is printed and construction carries on with pvViewerService left
		// null.
		try {
			pvViewerService = ((IMANSession)bomApp.getSession()).getPVViewerService();
		} catch (IMANException e) {
			e.printStackTrace();
		}
		addGCSMenuItem();
	}

	/** Adds the GCS mode check box item to the view menu */
	protected void addGCSMenuItem() {
		JCheckBoxMenuItem gcsItem = addCheckBoxMenuItem(findMenu("viewMenu"),
		"GCSModeAction");
		//if preference is 0 or false then set checkbox item to false
		gcsItem.setState(true);
		// The item defaults to checked, and only the exact strings 0, FALSE or false turn it off,
		// so values such as False or off leave it on. Any exception during the lookup, including
		// one from a null string, also leaves it checked.
		try {
			String gcs = getPrefService().getString(IMANPreferenceService.IMAN_preference_all,
					"GCSModePref");
			if(gcs.equals("0") || gcs.equals("FALSE") || gcs.equals("false")) {
				gcsItem.setState(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the menu only when the preferred licence level is above zero. Above 1 adds edit
	 * display and standard views, above 2 adds insert, export and transformations, and above 4
	 * adds clearance. Example: level 3 gets everything but clearance, while level 1 gets only
	 * selection, visibility, draw children, breakdown, replace JT, properties and performance.
	 */
	protected void addGraphicsMenu() {
		int graphLevel = pvViewerService.getPreferLicenseLevel();
		boolean bNeedViewer = graphLevel > 0;
		if (bNeedViewer) {
			boolean bEditDisplay = graphLevel > 1;
			boolean bInsert = graphLevel > 2;
			boolean bClearance = graphLevel > 4;
			graphicsMenu = new JMenu(registry.getString("graphicsMenu.NAME"));
			graphicsMenu.setMnemonic(registry.getChar("graphicsMenu.MNEMONIC",
			'P'));
			graphicsMenu.setActionCommand(GRAPHICS_MENU);
			JMenu selectionMenu = new JMenu(registry.getString("selectionMenu"));
			selectionMenu.setActionCommand("selectionMenu");
			graphicsMenu.add(selectionMenu);
			selectAllItem = addMenuItem(selectionMenu, "selectAllAction");
			selectNoneItem = addMenuItem(selectionMenu, "selectNoneAction");
			revSelectionItem = addMenuItem(selectionMenu,
					"reverseSelectionAction");
			// Listen to this menu so we know when to enable or disable its items.
			selectionMenu.addMouseListener(new selectionMenuItemMouseListener());
			JMenu visibilityMenu = new JMenu(registry.getString("visibilityMenu"));
			visibilityMenu.setActionCommand("visibilityMenu");
			graphicsMenu.add(visibilityMenu);
			showSelectedItem = addMenuItem(visibilityMenu, "showSelectedAction");
			blankSelectedItem = addMenuItem(visibilityMenu, "blankSelectedAction");
			blankAllItem = addMenuItem(visibilityMenu, "blankAllAction");
			unblankAllItem = addMenuItem(visibilityMenu, "unblankAllAction");
			revBlankAllItem = addMenuItem(visibilityMenu, "reverseBlankAllAction");
			unloadSelectedItem = addMenuItem(visibilityMenu, "unloadSelectedAction");
			// Listen to this menu so we know when to enable or disable its items.
			visibilityMenu.addMouseListener(new visibilityMenuItemMouseListener());
			if (bEditDisplay) {
				editDisplayItem = addMenuItem(graphicsMenu, "editDisplayPropsAction");
			}
			if (bInsert) {
				graphicsMenu.addSeparator();
				JMenu insertMenu = new JMenu(registry.getString("insertMenu"));
				insertMenu.setActionCommand("insertMenu");
				graphicsMenu.add(insertMenu);
				insertJTFileItem = addMenuItem(insertMenu, "insertJTFileAction");
				pasteGraphicsItem = addMenuItem(insertMenu, "pasteGraphicsAction");
				graphicsMenu.addSeparator();
			}
			if (bEditDisplay) {
				JMenu stdViewMenu = new JMenu(registry.getString(VIEWS_MENU));
				stdViewMenu.setActionCommand(VIEWS_MENU);
				graphicsMenu.add(stdViewMenu);
				stdViewMenu.addSeparator();
				viewCntlItem = addMenuItem(stdViewMenu, "viewCntlAction");
			}
			addMenuItem(graphicsMenu, "drawChildrenAction");
			// Both breakdown and unite are created so that either can be swapped back in later.
			// Unite is removed at once, and breakdown stays disabled until the graphics listener
			// judges the current selection.
			breakMenu = addMenuItem(graphicsMenu, "breakdownSolidAction");
			breakMenu.setEnabled(false); 
			uniteMenu = addMenuItem(graphicsMenu, "uniteSolidAction");
			graphicsMenu.remove(uniteMenu); //start out with breakdown regardless
			// Records that breakdown is the item on the menu; updateSubComponentMenuItem relies on
			// this to know which item to swap out.
			isInBreakMenu = true;
			if (bInsert) {
				export3DFileItem = addMenuItem(graphicsMenu, "export3DFileAction");
			}
			replaceJTFileMenu = new JMenu(registry.getString("replaceJTFileMenu"));
			graphicsMenu.add(replaceJTFileMenu);
			// Listen to this menu so we know when to enable it.
			replaceJTFileMenu.addMouseListener(new replaceJTFileMenuMouseListener());
			
			if (bInsert) {
				transformMenu = new JMenu(registry.getString("transformMenu"));
				transformMenu.setActionCommand("transformMenu");
				graphicsMenu.add(transformMenu);
				explodeMenu = addMenuItem(transformMenu, "explodeBOMAction");
				// Edit BOM is added only when the site preference allows repositioning, so
				// editBomMenu may stay null; the reposition listener asks the same cached
				// preference before touching it.
				if (enableGraphicalBOMEdit()) {
		        	editBomMenu = addMenuItem(transformMenu, "editBOMAction");
				}
				transformMenu.addMouseListener(new repositionMenuItemMouseListener());
			}
			
			if (bClearance) {
				clearanceMenu = new JMenu(registry.getString("clearanceMenu"));
				clearanceMenu.setActionCommand("clearanceMenu");
				graphicsMenu.add(clearanceMenu);
				clearanceMenu.setEnabled(true);
				clearanceMenu.addMouseListener(new clearanceMenuItemMouseListener());
				showClranceResWindow = addMenuItem(clearanceMenu, "showClearanceResultsWindowAction");
				clearancePreferenceMenu = new JMenu(registry.getString("clearancePreferenceMenu"));
				clearancePreferenceMenu.setActionCommand("clearancePreferenceMenu");
				clearanceMenu.add(clearancePreferenceMenu);
				addMenuItem(clearancePreferenceMenu, "clearanceCalcSettingsDialogAction");
				clearancePreferenceMenu.addSeparator();
				addMenuItem(clearancePreferenceMenu, "clearanceReqtsCompsDialogAction");
				addMenuItem(clearancePreferenceMenu, "clearanceResultsCompsDialogAction");
			}
			
			graphicsMenu.addSeparator();
			addMenuItem(graphicsMenu, "showPropertiesDialogAction");
			addMenuItem(graphicsMenu, "showPerformanceDialogAction");
			// Lastly, Listen to this menu so we know when to enable or disable.
			graphicsMenu.addMouseListener(new graphicsMenuItemMouseListener());
			// Inserted at index 4 of the menu bar, so the bar must already hold at least four
			// components.
			add(graphicsMenu, 4);		
		}
	}

	/**
	 * Only disables items: those whose threshold the old level passed and the new level misses are
	 * turned off, and nothing is re-enabled when the level rises. Example: old 3, new 1 disables
	 * edit display, view control, insert, paste, export, explode, edit BOM and transformations;
	 * old 1, new 3 only repaints. The null checks cover items never built at the lower level.
	 */
	public void updateGraphMenuItems(int oldPVLevel, int newPVLevel) {
		if (oldPVLevel == newPVLevel) {
			//No-op
			return;
		}
		boolean bNewEditDisplay = newPVLevel > 1;
		boolean bNewInsert = newPVLevel > 2;
		boolean bOldEditDisplay = oldPVLevel > 1;
		boolean bOldInsert = oldPVLevel > 2;
		if ((bOldEditDisplay) && (! bNewEditDisplay)) {
			if (editDisplayItem != null) {
				editDisplayItem.setEnabled(false);
			}
			if (viewCntlItem != null) {
				viewCntlItem.setEnabled(false);
			}
		}
		if ((bOldInsert) && (! bNewInsert)) {
			if (insertJTFileItem != null) {
				insertJTFileItem.setEnabled(false);
			}
			if (pasteGraphicsItem != null) {
				pasteGraphicsItem.setEnabled(false);
			}
			if (export3DFileItem != null) {
				export3DFileItem.setEnabled(false);
			}
			if (explodeMenu != null) {
				explodeMenu.setEnabled(false);
			}
			if (editBomMenu != null) {
				editBomMenu.setEnabled(false);
			}
			if (transformMenu != null) {
				transformMenu.repaint();
				transformMenu.setEnabled(false);
			}
		}
		if (graphicsMenu != null) {
			graphicsMenu.repaint();
		}
	}

	public OpenSessionMRUList getOpenSessionMRUList() {
		return sessionList;
	}

	/**
	 * Rebuilds the submenu from scratch and skips names that start with TopOfAssembly. Each item's
	 * listener loads the refset named by the item's own text, so the label must remain the exact
	 * refset name.
	 */
	private void updateReplaceJTFileMenu(final String[] refsets) {
		if (refsets == null) { return; }
		// The count is taken first and index 0 is removed that many times, because the count
		// shrinks with each removal.
		int menuItemCount = replaceJTFileMenu.getItemCount();
		for (int i=0; i<menuItemCount; i++) {
			replaceJTFileMenu.remove(0);
		}
		BOMLineViewer viewer = ((BOMLineViewer)bomApp.getAbstractViewer());
		String refsetInUse = viewer.getRefsetInUse();
		for (int j=0; j<refsets.length; j++) {
			//Ignore TopOfAssembly refsets
			if (refsets[j].startsWith("TopOfAssembly")) {
				continue;
			}
			JMenuItem menuItem = replaceJTFileMenu.add(refsets[j]);
			// The selection is read again for every refset, and only the first selected object is
			// checked for exclusions.
			Set selectedSet = bomApp.getViewableTreeTable().getViewerSelectionModel().
				getSelectedObjects();
			Viewable[] selectedItems = (Viewable[])selectedSet.toArray(new Viewable[selectedSet.size()]);
			// With no refset in use, nothing is disabled. Otherwise the refset in use, and any
			// refset excluded for the first selected node, is disabled. With an empty selection
			// only the refset in use is disabled.
			if ((refsetInUse != null) && 
					(refsetInUse.equals(refsets[j])
					|| ((selectedItems.length > 0 && selectedItems[0] instanceof BOMLineNode 
							&& ((BOMLineNode)selectedItems[0]).isExcludedRefset(refsets[j]))))) {
				menuItem.setEnabled(false);
			}
			menuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JMenuItem menuItem = (JMenuItem)e.getSource();
					((BOMLineViewer)bomApp.getAbstractViewer()).loadJTFileRefset(menuItem.getText());
				}
			});
		}
	}

	/**
	 * Returns without changes when the application or its viewer is missing.
	 */
	void resetSelectionMenuItemStates() {
		if (bomApp == null || ((BOMLineViewer)bomApp.getAbstractViewer()) == null)
		{
			return;
		}
		boolean isPartSelInGraphics = ((BOMLineViewer)bomApp.getAbstractViewer()).isPartSelectedInViewer();
		boolean isAnyIndObjInGraphics = ((BOMLineViewer)bomApp.getAbstractViewer()).isAnyViewableInViewer();
		boolean isAnyPartVisible = ((BOMLineViewer)bomApp.getAbstractViewer()).getJtViewer().isAnyPartVisible();
		// Select all and reverse selection need something viewable in the viewer and at least one
		// visible part; select none needs only a selected part.
		selectAllItem.setEnabled(isAnyIndObjInGraphics && isAnyPartVisible);
		selectNoneItem.setEnabled(isPartSelInGraphics);
		revSelectionItem.setEnabled(isAnyIndObjInGraphics && isAnyPartVisible);
	}

	void resetVisibilityMenuItemStates() {
		if (bomApp == null || bomApp.getAbstractViewer() == null) {
			return;
		} 
		BOMLineViewer bomViewer = (BOMLineViewer)bomApp.getAbstractViewer();
		boolean isPartSelInGraphics = bomViewer.isPartSelectedInViewer();
		boolean isAnyIndObjInGraphics = bomViewer.isAnyViewableInViewer();
		boolean isAnyPartVisible = bomViewer.getJtViewer().isAnyPartVisible();
		boolean isSubSolidSelected = bomViewer.isAnySubSolidsSelected();

		// Show needs a selected part, blank selected also needs a visible part, blank all needs a
		// viewable and a visible part, and unblank all and reverse blank need only a viewable.
		showSelectedItem.setEnabled(isPartSelInGraphics);
		blankSelectedItem.setEnabled(isPartSelInGraphics && isAnyPartVisible);
		blankAllItem.setEnabled(isAnyIndObjInGraphics && isAnyPartVisible);
		unblankAllItem.setEnabled(isAnyIndObjInGraphics);
		revBlankAllItem.setEnabled(isAnyIndObjInGraphics);
		boolean transxformDlgOpen = bomApp.getBOMXformDlgState();
		boolean transformDlgClosed = !transxformDlgOpen;
		// Unload needs a viewable, a selected part, no selected sub-solid and a closed transform
		// dialog.
		unloadSelectedItem.setEnabled(isAnyIndObjInGraphics && !isSubSolidSelected && isPartSelInGraphics && transformDlgClosed); 
	}

	/**
	 * enable false disables whichever of breakdown or unite is shown. enable true shows unite when the
	 * part has sub-solids and breakdown when it has none, swapping them in after the draw-children
	 * item. A swapped-in item is enabled.
	 */
	private void updateSubComponentMenuItem(boolean bolHasSubSolid, boolean enable) {
		if (!enable) {
			if (isInBreakMenu) {
				breakMenu.setEnabled(false);
			} else {
				uniteMenu.setEnabled(false);
			}
			return;
		} 
		if (isInBreakMenu) {
			if (bolHasSubSolid) {
				graphicsMenu.remove(breakMenu);
				// Re-adding after the draw-children item puts the swapped-in item in the slot the
				// other one held. When the right item is already shown, only its enabled state
				// changes.
				addMenuItemAfter(graphicsMenu, uniteMenu, "drawChildrenAction");
				uniteMenu.setEnabled(true);
				isInBreakMenu = false;
				graphicsMenu.repaint();
			} else {
				breakMenu.setEnabled(true);
			}
		} else {
			if (bolHasSubSolid) {
				uniteMenu.setEnabled(true);
			} else {
				graphicsMenu.remove(uniteMenu);
				addMenuItemAfter(graphicsMenu, breakMenu, "drawChildrenAction");
				breakMenu.setEnabled(true);
				isInBreakMenu = true;
				graphicsMenu.repaint();
			}
		}
	}

	/**
	 * The first successful read decides for every later call and every instance. OFF, FALSE, NO or
	 * 0, in any case, turn editing off; anything else keeps the default of true, so No gives
	 * false. An IMANException is swallowed, and the call returns true without caching.
	 */
	private boolean enableGraphicalBOMEdit () {
		try {
			if (checkedBOMEdit == false) {
				String enableBOMEditS = getPrefService().getString(IMANPreferenceService.IMAN_preference_site, "PS_permit_repositioning_of_assemblies"); 
				if (enableBOMEditS.equalsIgnoreCase("OFF") ||
            			enableBOMEditS.equalsIgnoreCase("FALSE") ||
            			enableBOMEditS.equalsIgnoreCase("NO") ||
            			enableBOMEditS.equalsIgnoreCase("0"))
            	{
		    		enableBOMEdit = false;
				};
		    	checkedBOMEdit = true;
			}
		} catch (IMANException e){};
		return enableBOMEdit;
	}

	/**
	 * Runs each time the pointer enters the graphics menu, before any submenu opens, so it sets
	 * the enabled state that the replace-JT listener then checks.
	 */
	class graphicsMenuItemMouseListener extends MouseAdapter {
		public void mouseEntered(MouseEvent e) {
			try {
				if (!(bomApp.getAbstractViewer() instanceof BOMLineViewer)) {
					return;
				}
				BOMLineViewer bomViewer = (BOMLineViewer)bomApp.getAbstractViewer();
				// Uses the module level here, not the preferred licence level that built the menu;
				// at level 0 no item state changes.
				int pvLevel = pvViewerService.getPVModuleLevel();
				if (bomViewer != null) {
					boolean solidBD = false;
					if (pvLevel > 0) {
						// Disabled first so that every early return leaves it off. It is enabled
						// again below only when the first selected node is loaded or has its UG
						// refset excluded, and also has JT refsets.
						replaceJTFileMenu.setEnabled(false);
						if (bomApp.getViewableTreeTable() == null) {
							return;
						}
						Set selectedSet = bomApp.getViewableTreeTable().getViewerSelectionModel().
							getSelectedObjects();
						Viewable[] selectedItems = (Viewable[])selectedSet.toArray(new Viewable[selectedSet.size()]);
						// An empty selection, or a first object that is not a BOM line, disables
						// replace JT and whichever of breakdown or unite is shown.
						if (selectedItems.length < 1 || !(selectedItems[0] instanceof BOMLineNode)) {
							replaceJTFileMenu.setEnabled(false);
							updateSubComponentMenuItem(solidBD, false);
						} else {//Test whether components selected may be loaded into viewer
							Viewable checkObj = selectedItems[0];
							if (bomViewer.isLoaded(checkObj) ||
									((BOMLineNode)checkObj).isUGRefsetExcluded()) {
								if (((BOMLineNode)checkObj).getJTRefsets() != null)
									replaceJTFileMenu.setEnabled(true);
							}
							BOMLineNode checkNode = (BOMLineNode)checkObj;
							TreeTableModel parentModel = checkNode.getModel();
							boolean isTransxformDlgOpen = bomApp.getBOMXformDlgState();
							boolean isComponenetVisible = false;
							// The sub-solid flag picks the item: true means unite and false means
							// breakdown.
							solidBD = checkNode.getSolidBreakDown();

							if (parentModel instanceof BOMTreeTableModel) {
								isComponenetVisible = ((BOMTreeTableModel)parentModel).isViewerVisible();
							}
							//Only allow this option when only 1  is selected, 
							//the component is visible , and 
							//the transfomation dialog is closed
							if (selectedItems.length < 2 && isComponenetVisible && !isTransxformDlgOpen) {
								//Do not allow breakdown menu if the part of type assembly
								if( checkNode.isLeaf() && !checkNode.isPacked()){ //for the part occurrence
									// Reached only with exactly one selected, visible node and a
									// closed dialog. A leaf that is not packed always enables one
									// item, chosen by its flag. Any other node is enabled only
									// when it has sub-solids and is not packed, so an assembly
									// without sub-solids keeps breakdown disabled, while one with
									// sub-solids gets unite enabled.
									updateSubComponentMenuItem(solidBD, true);
								}else{ //for assembly occurrence
									updateSubComponentMenuItem(solidBD, (solidBD && !checkNode.isPacked()));
								}
							} else {
								// More than one selected object, an invisible model or an open
								// transform dialog disables the item shown.
								updateSubComponentMenuItem(solidBD, false); 
							}
						}
					}
				} else {
					replaceJTFileMenu.setEnabled(false);
				}
			} catch (NullPointerException npe) {
				npe.printStackTrace();
			}
		}
	}

	/**
	 * Rebuilds the submenu on each entry, but only while the graphics listener has left it
	 * enabled; a null refset list keeps the previous items.
	 */
	class replaceJTFileMenuMouseListener extends MouseAdapter {
		public void mouseEntered(MouseEvent e) {
			try {
				if (!replaceJTFileMenu.isEnabled()) {
					//Don't do anything if main menu item appears disabled
					return;
				}
				BOMLineViewer bomViewer = (BOMLineViewer)bomApp.getAbstractViewer();
				if (bomViewer != null) {
					String[] refsets = bomViewer.getJTReferenceSets();
					if (refsets != null) {
						updateReplaceJTFileMenu(refsets);
					}
				}
			} catch (NullPointerException npe) {
				npe.printStackTrace();
			}
		}
	}

	class visibilityMenuItemMouseListener extends MouseAdapter {
		public void mouseEntered(MouseEvent e) {
			try {
				// A NullPointerException from an unset item or viewer part is printed rather than
				// passed on to the event thread.
				resetVisibilityMenuItemStates();
			} catch (NullPointerException npe) {
				npe.printStackTrace();
			}
		}
	}

	class selectionMenuItemMouseListener extends MouseAdapter {
		public void mouseEntered(MouseEvent e) {
			try {
				// Same handling as the visibility listener: a NullPointerException is printed
				// rather than passed on.
				resetSelectionMenuItemStates();
			} catch (NullPointerException npe) {
				npe.printStackTrace();
			}
		}
	}

	class repositionMenuItemMouseListener extends MouseAdapter {
        public void mouseEntered(MouseEvent e) {
            try {
                // An open transform dialog disables both items without looking at the selection.
                boolean repositioningAllowed = !bomApp.getBOMXformDlgState();
                if (repositioningAllowed) {
                    Set selectedSet = bomApp.getViewableTreeTable().getViewerSelectionModel().
								getSelectedObjects();
                    Object[] selectedObjs = selectedSet.toArray(new Viewable[selectedSet.size()]);
                    if(selectedObjs != null) {
                        // Every selected BOM line must have absocc enabled and an editable
                        // context, and the loop stops at the first one that fails. Other object
                        // types are ignored, so an empty selection allows repositioning.
                        for (int i=0; (i<selectedObjs.length) && repositioningAllowed; i++) {
                            if (selectedObjs[i] instanceof BOMLineNode) {
                                BOMLineNode node = (BOMLineNode)selectedObjs[i];
                                repositioningAllowed = ((! node.isNodeAbsoccDisabled()) && isTableCellContextEditable(node));
                            }
                        }
                    }
                }
                explodeMenu.setEnabled(repositioningAllowed);
                // editBomMenu exists only when this same cached preference allowed it during the
                // build.
                if (enableGraphicalBOMEdit()) {
                	editBomMenu.setEnabled(repositioningAllowed);
                }
            }
            catch (NullPointerException npe) {
            	npe.printStackTrace();
            }
        }

        /**
         * Null nodes are not editable. Otherwise it returns true when the BOM window is not in
         * absocc edit mode, or when bl_plmxml_abs_xform passes the context rule; an IMANException
         * is printed and also counts as editable.
         */
        private boolean isTableCellContextEditable(BOMLineNode node) {
            try {
            	if (node == null) {
            		return false;
            	}
                IMANComponentBOMLine component = node.getBOMLine();
                if ((!component.window().getAbsoccEditMode()) ||
                        component.propertyPassedAbsoccEditContextRule(
                		"bl_plmxml_abs_xform")) {
                    return true;
                }
                return false;
            }
            catch (IMANException e) { 
            	e.printStackTrace(); 
            	return true;
            }
        }
    }

	class clearanceMenuItemMouseListener extends MouseAdapter {
		public void mouseEntered(MouseEvent e) {
			try {
				if (bomApp != null) {
					// Only the item text changes, switching between hide and show according to
					// whether the results window is visible now.
					if(bomApp.getAbstractViewer().isResultsWindowVisible()) 
						showClranceResWindow.setText(registry.getString(
								"hideClearanceResultsWindowAction.NAME"));
					else
						showClranceResWindow.setText(registry.getString(
								"showClearanceResultsWindowAction.NAME"));
				}
			} catch (NullPointerException npe) {
				npe.printStackTrace();
			}
		}
	}

	/**
	 * Looks up the service on first use. A failure prints the trace, trips the assert only when
	 * assertions are enabled, and returns null, so the next call tries the lookup again.
	 */
	private IMANPreferenceService getPrefService() {
		if (prefService == null) {
			try {
				prefService = ((IMANSession) bomApp.getSession())
						.getPreferenceService();
			} catch (IMANException e) {
				e.printStackTrace();
			}
			assert prefService != null : "Unable to get PreferenceService!";
		}
		return prefService;
	}

	/**
	 * Field initializers run before the constructor body, so this null does not overwrite the
	 * value the constructor assigns.
	 */
	private IMANPVViewerService pvViewerService = null;

}
