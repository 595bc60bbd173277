/*
 * Adjusts an inherited paste so that clipboard objects can be pasted into the architecture
 * structure, by overriding how the paste contexts are built. When revisions are the selected
 * targets, they are first replaced by those revisions of the same item that share the selected
 * revision's product-context string, and the relation is switched to the architecture relation.
 * The base class then builds the contexts, and each one is filtered or rewritten by the kind of
 * object it carries. When every context pairs a BOM line with a BOM line from another window, the
 * modal PasteOptionsDialog takes over and runs the touchpoint algorithm for each pair, and the
 * method returns null so nothing is pasted the usual way.
 */
package com.velnerix.iman.architecturemodeler.commands.pastearchitecture;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplicationMenuBar;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplicationPanel;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplicationToolBar;
import com.velnerix.iman.commands.paste.PasteCommand;
import com.velnerix.iman.common.IMANUtilities;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentArchitecture;
import com.velnerix.iman.kernel.IMANComponentArchitectureRevision;
import com.velnerix.iman.kernel.IMANComponentArchitectureType;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentCfgBlAttachmentLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * <b>Description:</b>  The vast majority of functionality is inherited from PasteCommand.  However, there are
 *                      a few areas where the select architecture needs special handling.  For further details on the methods
 *                      overridden please refer to the PasteCommand
 * <br>
 */
public class PasteArchitectureCommand extends PasteCommand {
/*===========================================================================
 CONSTRUCTORS
  =========================================================================*/

    public PasteArchitectureCommand(InterfaceAIFComponent[] components, Frame window, Boolean wysiwyg) {
        super(components, window, wysiwyg);
    }

    public PasteArchitectureCommand(InterfaceAIFComponent[] components, Boolean wysiwyg, Boolean showStructureOnly) {
        super(components, wysiwyg, showStructureOnly);
    }

    public PasteArchitectureCommand(InterfaceAIFComponent[] components, String context, Boolean wysiwyg, Frame window) {
        super(components, context, wysiwyg, window);
    }

    public PasteArchitectureCommand(InterfaceAIFComponent[] components, String context, Boolean wysiwyg, Boolean showStructureOnly) {
        super(components, context, wysiwyg, showStructureOnly);
    }

    public PasteArchitectureCommand(IMANComponent[] parentComps, InterfaceAIFComponent[] components, Frame window) {
        super(parentComps, components, window);
    }

   public PasteArchitectureCommand(IMANComponent[] parentComps, InterfaceAIFComponent[] components, String context,
                                   Frame window) {
      super(parentComps, components, context, window);
   }

    public PasteArchitectureCommand(IMANComponent[] parentComps, InterfaceAIFComponent[] components, Boolean showStructureOnly) {
      super(parentComps, components, showStructureOnly);
    }

    /**
     * Default constructor
     */
    public PasteArchitectureCommand() {
        super();
    }

/*===========================================================================
 METHODS
  =========================================================================*/

    protected AIFComponentContext[] buildComponentContextFromClipboard(InterfaceAIFComponent[] selectedItems, String context) {
        // Most lookups on this registry pass an English fallback; the two that use the
        // "noTopArchitectureRevToPaste" keys do not.
        Registry res = Registry.getRegistry("com.velnerix.iman.architecturemodeler.architecturemodeler");

        // If item revisions are selected, collect the revisions of the same item
        // that share the selected revision's product context
        if (selectedItems != null && selectedItems.length > 0 && selectedItems[0] instanceof IMANComponentItemRevision) {
    	    // A set, so a revision matched from two selected revisions of the same item is kept
    	    // once; its iteration order, not the selection order, decides the order of the
    	    // resulting array.
    	    HashSet childItems = new HashSet();
            for (int i = 0; i < selectedItems.length; i++) {
            	InterfaceAIFComponent selectedItem = selectedItems[i];

	            if (selectedItem instanceof IMANComponentItemRevision) {
	    	        IMANComponentItemRevision revComp = (IMANComponentItemRevision) selectedItem;
                    try {
                        IMANComponent parent = ((IMANComponentItemRevision)selectedItem).getItem();
                        // The whole revision_list of the item is scanned, so the selected revision
                        // is compared with its own context too.
                        IMANComponent[] childRev = parent.getRelatedComponents("revision_list");
                        IMANSession session = parent.getIMANSession();
                        String[] pci_properties = null;
                        try {
                            // The same preference is read here as an array and below as a single
                            // string: the single string is used as the one attribute name for the
                            // first query, and the array as the attribute list for the second.
                            pci_properties = session.getPreferenceService().getStringArray(IMANPreferenceService.IMAN_preference_all, "PortalDesignContextProductContextProperties", null);
                        } catch (IMANException ex) {
                            ex.printStackTrace();
                        }

						IMANComponentItemRevision parentRev = revComp;
						String  _dentityProperties = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, "PortalDesignContextProductContextProperties");

						String 			_parentContext = null;
						String			_property = ":";

						String[] attributeNames =  {_dentityProperties};

						// The first query yields the base of the context key from the
						// single-string attribute.
						String[] propertyValuesArr =  session.getRDVService().askCompositeProperties(parentRev, attributeNames);

						if(propertyValuesArr != null && propertyValuesArr.length > 0)
                    	_parentContext = propertyValuesArr[0];

						propertyValuesArr =  session.getRDVService().askCompositeProperties(parentRev, pci_properties);

			            if(propertyValuesArr != null && propertyValuesArr.length > 0)
			            {
                    		// Values from index 1 onward are appended with ":" and index 0 is
                    		// skipped; e.g. a base of "P1" and values ["a","b","c"] give "P1:b:c".
                    		for(int k=1; k<propertyValuesArr.length; k++)
                    		{
                        		_parentContext = _parentContext+_property+propertyValuesArr[k];
							}
			        	}

						if (childRev != null) {
            	             for (int k = 0; k < childRev.length ; k++) {
            	            	// Each revision's key is built exactly like the parent key, so the
            	            	// equality test compares strings made the same way.
            	            	IMANComponentItemRevision  childItemRev = (IMANComponentItemRevision)childRev[k];

            	            	String _childContext = null;
            	            	propertyValuesArr =  session.getRDVService().askCompositeProperties(childItemRev, attributeNames);

                    	    	if(propertyValuesArr != null && propertyValuesArr.length > 0)
                    	    	_childContext = propertyValuesArr[0];

				            	propertyValuesArr =  session.getRDVService().askCompositeProperties(childItemRev, pci_properties);

                        		if(propertyValuesArr != null && propertyValuesArr.length > 0)
                        		{
            	                		for(int m=1; m<propertyValuesArr.length; m++)
            	                		{
            	                    		_childContext = _childContext+_property+propertyValuesArr[m];
                    					}
                    			}
            	            	if (Utilities.isEqual(_parentContext, _childContext))
            	            	childItems.add(childRev[k]);
							}
					    }
                    }
                    catch (Exception ex) {
                        // Any failure for one selected revision drops only that revision's
                        // remaining matches; matches already added stay and the loop goes on with
                        // the next selection.
                        ex.printStackTrace();
                    }
                }
            }

            // With no match, the original selection is kept, but the context below is still
            // switched to the architecture relation.
            if (!childItems.isEmpty()) {
            	selectedItems = (InterfaceAIFComponent[]) childItems.toArray(new InterfaceAIFComponent[childItems.size()]);
            }
            context = IMANUtilities.ARCHITECTURE_RELATION;
        }

        // An item (not a revision) as the first target stops the paste before any context is
        // built.
        if (selectedItems != null && selectedItems.length > 0 && selectedItems[0] instanceof IMANComponentItem) {
            MessageBox.post(res.getString("canNotPasteToItem",
                                          "Invalid target selected"),
                                          res.getString("pasteArchCommand.TITLE",
                                              "PasteArchitectureCommand") , MessageBox.ERROR);
            return null;
        }

        AIFComponentContext[] components = super.buildComponentContextFromClipboard(selectedItems, context);

        // When the target is an attachment line, every built context has its relation overridden
        // to the architecture relation.
        if (components != null && selectedItems != null && selectedItems.length > 0 && selectedItems[0] instanceof IMANComponentCfgBlAttachmentLine) {
            String attLineRel = IMANUtilities.ARCHITECTURE_RELATION;

            for (int i=0; i<components.length; i++) {
                components[i].setContext(attLineRel);
            }
        }


        // Collects only the contexts that pass the type checks below; anything else on the
        // clipboard is silently left out of the returned array.
        ArrayList validClipboardObs = new ArrayList();

        if (components != null) {
            // Parallel arrays: slot i holds the child and the target of context i, and stays null
            // unless that context pairs two BOM lines.
            InterfaceAIFComponent[] paste_items =
                new InterfaceAIFComponent[components.length];
            InterfaceAIFComponent[] target_items =
                new InterfaceAIFComponent[components.length];
            for (int cnt = 0; cnt < components.length; cnt++) {
                InterfaceAIFComponent item = components[cnt].getComponent();
                InterfaceAIFComponent parentCompo = components[cnt].getParentComponent();
                if (parentCompo instanceof IMANComponentBOMLine &&
                    item instanceof IMANComponentBOMLine) {
                    IMANComponentBOMLine target = (IMANComponentBOMLine) parentCompo;
                    IMANComponentBOMLine child = (IMANComponentBOMLine) item;
                    // If either window lookup throws, the exception is ignored and the pair is
                    // still recorded.
                    try {
                        IMANComponentBOMWindow targetwin = target.window();
                        IMANComponentBOMWindow childwin = child.window();
                        // Copying within one BOM window aborts the whole paste, even when other
                        // contexts are valid.
                        if (targetwin == childwin) {
                            MessageBox.post(res.getString("invalidPasteOperation",
                                                          "Cannot copy and paste in the same BOM window"),
                                                          res.getString("architectureModelerApplication" + ".TITLE",
                                                              "Architecture Modeler") , MessageBox.ERROR);
                            return null;
                        }
                    } catch (Exception e) {
                        ;
                    }
                    paste_items[cnt] = item;
                    target_items[cnt] = parentCompo;
                }
                // An architecture revision is kept only when its architecture type reports the
                // owning architecture as top level; otherwise, or on an exception, it is dropped
                // without a message.
                if (item instanceof IMANComponentArchitectureRevision) {
                    IMANComponentArchitectureRevision arevision = (IMANComponentArchitectureRevision) item;
                    try {
                        IMANComponentArchitecture anItem = (IMANComponentArchitecture) arevision.getItem();

                        IMANComponentArchitectureType at = (IMANComponentArchitectureType) anItem.getTypeComponent();
                        if (at.isTopLevel(anItem)) {
                            validClipboardObs.add(components[cnt]);
                        }
                    } catch (IMANException ex) {
                    }
                }
                if (item instanceof IMANComponentArchitecture) {

                    // When an item is pasted take the latest revision
                    try {
                        IMANComponentArchitecture arch = (IMANComponentArchitecture) item;
                        IMANComponentArchitectureRevision  arevision = (IMANComponentArchitectureRevision) arch.getLatestItemRevision();

                        // The context now carries the latest revision in place of the architecture
                        // itself, so the paste acts on that revision.
                        components[cnt].setComponent(arevision);

                        validClipboardObs.add(components[cnt]);
                    } catch (IMANException ex) {
                        ex.printStackTrace();
                    }

                }
                // An item whose target is not an attachment line aborts the whole paste with an
                // error.
                if (item instanceof IMANComponentItem) {
                    // Items may only be pasted onto an attachment line

                    if (!(parentCompo instanceof IMANComponentCfgBlAttachmentLine)) {
	                    MessageBox.post(res.getString("noAttachmentLineToPaste",
	                                                  "No Attachment line selected"),
	                                                  res.getString("noTopArchitectureRevToPaste.TITLE") , MessageBox.ERROR);
	                    return null;
	                } else {
                        validClipboardObs.add(components[cnt]);

	                    // Save is switched on in the toolbar and menu only when the current
	                    // application is the Architecture Modeler; in any other application
	                    // nothing is toggled.
	                    IMANSession imanSession = (IMANSession) parentCompo.getSession();
	                    if (imanSession.getCurrentApplication() instanceof ArchitectureModelerApplication) {
	                        ArchitectureModelerApplication app =
	                            (ArchitectureModelerApplication)imanSession.getCurrentApplication();
	                        ArchitectureModelerApplicationToolBar toolbar =
	                            (ArchitectureModelerApplicationToolBar) app.getApplicationToolBar();
	                        ArchitectureModelerApplicationMenuBar menu =
	                            (ArchitectureModelerApplicationMenuBar) app.getApplicationMenuBar();
	                        toolbar.getSaveButton().setEnabled(true);
	                        menu.getSaveMenuItem().setEnabled(true);
 	                    }
	                }                    
                }
            }
            if (paste_items != null && paste_items.length > 0) {
                // Counts the recorded BOM-line pairs; e.g. with 3 contexts of which 2 are pairs,
                // count is 2, no dialog opens and the pairs are dropped, since they were never
                // added to the valid list.
                int count = 0;
                for (int cnt1 = 0; cnt1 < paste_items.length; cnt1++) {
                    if (paste_items[cnt1] != null) {
                        ++count;
                    }
                }
                if (count == paste_items.length) {
                    // The dialog is built with its modal flag set and owned by the inherited
                    // parent frame; returning null afterwards keeps the base paste from acting on
                    // these contexts.
                    PasteOptionsDialog dialog = new PasteOptionsDialog(parent, target_items, paste_items);
                    dialog.setVisible(true);
                    return null;
                }
            }
        }
        
        if (!validClipboardObs.isEmpty()) {
            return (AIFComponentContext[])validClipboardObs.toArray(new AIFComponentContext[validClipboardObs.size()]);
        } else {
            // Reached when nothing survived the filtering, including an empty context array from
            // the base class.
            MessageBox.post(parent,
                            res.getString("noTopArchitectureRevToPaste"),
                            res.getString("noTopArchitectureRevToPaste.TITLE") ,MessageBox.ERROR);
            return null;
        }

    }

    /**
     * Inner Class for asking PasteOption
     *
     */
    public class PasteOptionsDialog extends AbstractAIFDialog {

    	private Registry reg = null;
    	private JRadioButton pasteParentButton, pasteChildrenButton;
		private JButton okButton = null;
		private JButton cancelButton = null;
		private ActionListener okButtonActionListener = null;
		/**
		 * Parallel to components: index i of each array forms one pair passed to the touchpoint
		 * algorithm.
		 */
		private InterfaceAIFComponent[] parentComps = null;
		private InterfaceAIFComponent[] components = null;
        /**
         * True when the first target's window has an architecture as its top item; it then locks
         * the parent option on.
         */
        private boolean isArchitecture = false;

        public PasteOptionsDialog(Frame parentFrame, InterfaceAIFComponent[] parents, InterfaceAIFComponent[] children) {
            super(parentFrame, true);
        	parentComps = parents;
        	components = children;
            try{
                // Only the first target is inspected, and only when its bl_item is an
                // architecture; any exception leaves the flag false.
                Object o = ((IMANComponentBOMLine)parents[0]).getReferenceProperty("bl_item");
                if (o instanceof IMANComponentArchitecture) {
                    isArchitecture = ((IMANComponentArchitecture)((IMANComponentBOMLine)parents[0]).window().getTopBOMLine().getItem()).isArchitecture();
                }
            } catch (Exception e) {
            }
			reg = Registry.getRegistry("com.velnerix.iman.architecturemodeler.architecturemodeler");
			createDialog();
        }

        private void createDialog()
        {
            this.setTitle(reg.getString("pasteOptions", "Paste Options"));

            getContentPane().setLayout(new VerticalLayout(6, 6, 6, 6, 0));
            JLabel pastelabel = new JLabel(reg.getImageIcon("paste.ICON"));
           	getContentPane().add("top.nobind.left", pastelabel);
            getContentPane().add("top.bind", new Separator());

            JPanel optionpanel = new JPanel(new VerticalLayout(4,4,4,4,0));
			// The two radio buttons are not placed in a ButtonGroup, so each toggles on its own
			// and both, one or neither may be selected.
			pasteParentButton = new JRadioButton(reg.getString("pasteParentButtonText", "Process Parents"));
			pasteChildrenButton = new JRadioButton(reg.getString("pasteChildrenButtonText", "Process Children"));
           	optionpanel.add("top.bind", pasteParentButton);
           	optionpanel.add("top.bind", pasteChildrenButton);
           	getContentPane().add("top.bind", optionpanel);

            JPanel buttonpanel = new JPanel(new ButtonLayout(1));
			okButton = new JButton(reg.getString("ok", "OK"));
			okButtonActionListener = new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					okOperation();
				}
			};
            okButton.addActionListener(okButtonActionListener);
            okButton.setEnabled(true);
            // In an architecture window, parent processing is forced on and the user cannot clear
            // it.
            if (isArchitecture) {
                pasteParentButton.setSelected(true);
                pasteParentButton.setEnabled(false);
            }
			cancelButton = new JButton(reg.getString("cancel", "Cancel"));
            // Cancel only disposes the dialog; no touchpoint call is made.
            cancelButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());
            cancelButton.setEnabled(true);
            buttonpanel.add("right", okButton);
       	    buttonpanel.add("right", cancelButton);
            getContentPane().add("top.bind", new Separator());
            getContentPane().add("bottom.center.bind", buttonpanel);
			// Layout is sized to its contents before centring, so the dialog opens at its
			// preferred size in the middle of the screen.
			pack();
			centerToScreen();
		}

        private void okOperation() {
			// Requires a non-empty components array, which the caller ensures by opening the
			// dialog only when every pair slot is filled.
			IMANSession session = (IMANSession) components[0].getSession();
    		AbstractAIFUIApplication application = session.getCurrentApplication();
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        	try {
				for (int i=0; i<components.length; i++) {
        			// Each selected option is passed straight to the algorithm as a boolean flag;
        			// with neither option selected both flags are false.
        			session.getRDVService().executeTouchpointAlgorithm((IMANComponent)parentComps[i], (IMANComponent)components[i], pasteParentButton.isSelected(), pasteChildrenButton.isSelected());
        		}
        		//Refresh bomwindow once paste is done.
                if (application instanceof ArchitectureModelerApplication) {
                    // The refresh runs only inside the Architecture Modeler and only when a BOM
                    // window is currently open.
                    ArchitectureModelerApplicationPanel architecturepanel =
                        (ArchitectureModelerApplicationPanel)application.getApplicationPanel();
                    IMANComponentBOMWindow bomWindow = architecturepanel.getCurrentBOMWindow();
                    if (null != bomWindow) {
                        bomWindow.refresh();
                    }
                }
        	}
        	catch (IMANException imanException) {
    			// An exception stops the loop: pairs processed earlier stay done, the refresh is
    			// skipped, and the error is shown before the dialog closes.
    			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    			MessageBox.post(imanException);
        	}
			// Runs on both the normal and the exception path, so the dialog always restores its
			// cursor and disposes itself.
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        	disposeDialog();
        }
    }

}
