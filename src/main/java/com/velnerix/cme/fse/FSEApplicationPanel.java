package com.velnerix.cme.fse;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.AbstractCMEApplicationPanel;
import com.velnerix.cme.common.InterfaceCMEActivePanel;
import com.velnerix.cme.common.InterfaceCMEBOMTreePanel;
import com.velnerix.cme.common.InterfaceCMEBrowsingPanel;
import com.velnerix.cme.common.ListAlternatesButton;
import com.velnerix.iman.common.MRUButton;
import com.velnerix.iman.common.genericselection.SelectComponentEvent;
import com.velnerix.iman.common.genericselection.SelectComponentListener;
import com.velnerix.iman.common.openbyname.OpenByNameButton;
import com.velnerix.iman.common.openbyname.OpenByNamePanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMView;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevision;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMEOP;
import com.velnerix.iman.kernel.IMANComponentMEOPRevision;
import com.velnerix.iman.kernel.IMANComponentMEProcess;
import com.velnerix.iman.kernel.IMANComponentMEProcessRevision;
import com.velnerix.iman.kernel.IMANComponentMEWorkarea;
import com.velnerix.iman.kernel.IMANComponentMEWorkareaRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Top-level panel of the FSE application: an expansion label in North, the work area main pane in
 * Center, and the open, most-recently-used and alternates buttons in South. The toggle methods
 * keep at most one of the tree pane and the data pane expanded at any time.
 */
public class FSEApplicationPanel extends AbstractCMEApplicationPanel
{
	private FSEApplication theApp;
	private IMANSession session;
	private boolean dataPanelExpanded;
	private boolean treePanelExpanded;
	private JComponent expandedComp;
	private JLabel expandedLabel;
	private FSEWorkAreaMainPanel mainPane;
    private MRUButton mruButton;
    private ListAlternatesButton listAlternatesButton;
    private Registry registry;

	public FSEApplicationPanel(AbstractAIFUIApplication Application)
	{
		super(Application);
		// The cast requires the application passed in to be an FSEApplication; any other type
		// throws ClassCastException here.
		theApp = (FSEApplication) Application;
		session = (IMANSession) theApp.getSession();
        registry = theApp.getRegistry();
		
		// The general logic of expanding has to be such that you can only expand one pane at a time.  
		// If one pane is expanded, the other has just collapsed into the main pane.
        treePanelExpanded = false;
		dataPanelExpanded = false;
		expandedComp = null;
		
        // Add the label to show the expanded pane from the main panel
    	expandedLabel = new JLabel();
        // The label has text only while a pane is expanded; it is set back to null on every
        // restore.
        JPanel den = new JPanel(new BorderLayout());
        den.add("South", expandedLabel);
        this.add("North", den);
	}
	
	/********************************************************************************************
	* This method is called by the containing application after this object has been constructed.
	********************************************************************************************/
	public void initPanel()
	{
		// The mainPanel requires complete initialization as soon as the FSEApplication has reached that state.
		mainPane = new FSEWorkAreaMainPanel(theApp);
        // mainPane stays null until initPanel runs, so the expand/restore methods must not be
        // called before it; close() checks for null.
        this.add("Center", mainPane);
        
        // Start by showing the tree pane which requires no extraneous action to get it displayed.
        expandedComp = mainPane;
       
        // Add the button for opening a Workarea.
        OpenByNameButton obn = new OpenByNameButton(theApp, new OpenWorkareaByNamePanel(session));
        obn.setIcon(theApp.getRegistry().getImageIcon("WorkareaOpen.ICON"));
		obn.addSelectComponentListener(new SelectComponentListener()
		{
			public void processSelectComponent(SelectComponentEvent evt)
			{
				theApp.open(evt.getComponent());
			}
		});
		
        // Most-recently-used button
		mruButton = new MRUButton(theApp);
		mruButton.setSuggestedVerticalAlignment(SwingConstants.TOP);
		mruButton.setLightWeightPopupEnabled(false);
		
		//Push Button to List Alternates
		listAlternatesButton = new ListAlternatesButton(theApp);
		// Stays disabled until setActiveComponent finds a selected BOM line that has a parent.
		listAlternatesButton.setEnabled(false);
		
		// Add all buttons into the panel added at the South
        JPanel panel = new JPanel(new HorizontalLayout(2, 2, 2, 2, 2));
        panel.add("left", obn);
        panel.add("left", mruButton);
        panel.add("left", listAlternatesButton);
        panel.add("left", new Separator());

        this.add("South", panel);
	}
	
	/********************************************************************************************
	* This method returns true if the data panel is currently expanded.
	********************************************************************************************/
	public boolean isDataPaneExpanded()
	{
		return dataPanelExpanded;
	}
	
	/********************************************************************************************
	* This method returns true if the tree panel is currently expanded.
	********************************************************************************************/
	public boolean isTreePaneExpanded()
	{
		return treePanelExpanded;
	}
	
	/********************************************************************************************
	* This method takes appropriate action whenever the user indicates he/she wants to expand or
	* restore the data pane.  The appropriate restorations/expansions are carried out.
	********************************************************************************************/
	public void expandOrRestoreDataPane()
	{
        // First thing to do is remove currently visible component from the panel.
		if (expandedComp != null)
			remove(expandedComp);
		
        // Take action based on the properties of the currently visible component
        if (dataPanelExpanded)
        {
            // The data pane is expanded right now thus the user has selected restore the data pane to original state.
        	mainPane.restoreVisibleDataComponent();
        	this.add("Center", mainPane);
            setDataPanelExpanded(false);
            // Resetting to mainPane makes the next toggle remove mainPane rather than the detached
            // data component.
            expandedComp = mainPane;
            validate();
            repaint();
        }
        else
        {
            // The user wants to expand the data pane.
            if (treePanelExpanded)
            {
                // The tree pane must be restored before the data pane. 
            	mainPane.restoreTreeComponent();
                // Clearing the tree flag here keeps both flags from being true at once; the data
                // flag is set further down.
                setTreePanelExpanded(false);
            }
            
            // Be sure to remove the mainPane from this panel. 
			// Its tree or data panel has to be added to this panel instead.
			remove(mainPane);
			
            // The associated panel determines which is looked at and how much room it wants.
			expandedComp = mainPane.preProcessAndGetVisibleDataComponent();

            // This method will end up adding the selected component to this panel.
            mainPane.moveComponentTo(expandedComp, this);
            
            // In case we expanded the pane and a new panel must become the active panel, default to the 
            // previously selected one.
            setDataPanelExpanded(true);
            // The data flag and label are set before the active panel is chosen; the label text
            // reads the main pane's first target context.
            setExpandedCompAsSelectedComp(recursivelyFindActivePanelController(expandedComp));

            // Repaint and revalidate to insure this panel looks proper.
            validate();
            repaint();
        }
    }
	
	/********************************************************************************************
	* This method takes appropriate action whenever the user indicates he/she wants to expand or
	* restore the tree pane.  The appropriate restorations/expansions are carried out.
	********************************************************************************************/
	public void expandOrRestoreTreePane()
	{
        // First thing to do is remove currently visible component from the panel.
		if (expandedComp != null)
			remove(expandedComp);

        // Take action based on the properties of the currently visible component
        if (treePanelExpanded)
        {
            // The tree pane is expanded right now thus the user has selected restore the tree pane to original state.
        	mainPane.restoreTreeComponent();
        	this.add("Center", mainPane);
            treePanelExpanded = false;
            expandedComp = mainPane;
            validate();
            repaint();
            // Besides repeating the flag assignment above, this call also clears the expansion
            // label.
            setTreePanelExpanded(false);
        }
        else
        {
            // The user wants to expand the tree pane.
            if (dataPanelExpanded)
            {
                // The data pane must be restored before the tree pane. 
            	mainPane.restoreVisibleDataComponent();
                setDataPanelExpanded(false);
            }
            
            // Be sure to remove the mainPanel from this panel. 
			// Its tree or data panel has to be added to this panel instead.
			remove(mainPane);
			
            // The associated panel determines which is looked at and how much room it wants.
            setTreePanelExpanded(true);
            // The flag is set before the tree component is fetched; the label key comes from the
            // main pane's context key.
            expandedComp = mainPane.getTreeComponent();
            setExpandedCompAsSelectedComp(recursivelyFindActivePanelController(expandedComp));

            // This method will end up adding the selected component to this panel.
            mainPane.moveComponentTo(expandedComp, this);
            
            validate();
            repaint();
        }
    }
	
	/********************************************************************************************
	* Closes this panel.
	********************************************************************************************/
	public boolean close()
	{
		// The result is always true. mainPane is null if initPanel never ran.
		super.close();

		if (null != mainPane)
			mainPane.closePanel();
		
		return true;
	}

	/********************************************************************************************
	* This method sets the component in the application as well as the currently selected top
	* level component.
	********************************************************************************************/
	protected void setActiveComponent(InterfaceCMEActivePanel Target)
	{
		super.setActiveComponent(Target);

		// Button state is derived from the selected component after the superclass call, not from
		// the Target argument directly. With no selection, neither the alternates button nor the
		// absolute occurrence buttons are updated.
		InterfaceCMEActivePanel target = getSelectedComponent();
		
		if ( target != null )
		{
            AIFComponentContext[] targets = target.getTargetContexts();

			if (targets != null && targets.length > 0)
			{
 	             // Only the first target context decides whether alternates can be listed.
 	             InterfaceAIFComponent component = targets[0].getComponent();
	             if(component instanceof IMANComponentBOMLine)
	             {
	            	 listAlternatesButton.setEnabled(alternatesOK((IMANComponentBOMLine)component));
	             }
				else
				{
					listAlternatesButton.setEnabled(false);
				}
			}
			else
			{
				listAlternatesButton.setEnabled(false);
			}

			updateButtonPanelForAbsoccMode();
		}
	}
	
	//check to see Alternates can be viewed on this component
	  private boolean alternatesOK(IMANComponentBOMLine bomline)
	  {
		  try
		  {
			  // Alternates are offered only for a line that has a parent, so the top line of a BOM
			  // gives false. A failed lookup also gives false.
			  IMANComponentBOMLine parent = bomline.parent();

			  if (parent != null)
			  {
				  return(true);
			  }
		  }
		  catch (IMANException ex)
		  {
		  }
		  return(false);
	  }


  	
	/********************************************************************************************
	* This method sets and updates the expandedLabel with the data pane being expanded or not.
	********************************************************************************************/
	private void setDataPanelExpanded(boolean expand)
	{
		if (expand)
		{
	        AIFComponentContext[] targets = mainPane.getTargetContexts();
	        String text = theApp.getRegistry().getString("treePanelSelection.NAME");

	        if (targets != null && targets.length > 0)
	        	text = text.concat(targets[0].getComponent().toString());

	        expandedLabel.setText(text);
		}
		else
		{
			expandedLabel.setText(null);
		}
		
		dataPanelExpanded = expand;
		expandedLabel.invalidate();
		expandedLabel.repaint();
	}

	/********************************************************************************************
	* This method sets and updates the expandedLabel with the tree pane being expanded or not.
	********************************************************************************************/
	private void setTreePanelExpanded(boolean expand)
	{
		if (expand)
		{
			// Example: a context key of "Process" reads the registry entry "expandedProcess.NAME".
			String key = "expanded".concat(mainPane.getPanelContextKey());
			String text = theApp.getRegistry().getString(key.concat(".NAME"));
            expandedLabel.setText(text);
		}
		else
		{
			expandedLabel.setText(null);
		}
		
		treePanelExpanded = expand;
		expandedLabel.invalidate();
		expandedLabel.repaint();
	}

	/********************************************************************************************
	* This method takes action to inform the owning application that it should open the selected
	* component.  It will generally be called by another panel.
	********************************************************************************************/
	public void open(InterfaceAIFComponent component)
	{
		try
		{
			// if the component coming in is a BOMLine...
			// make sure the associated item revision is being passed to the operation instead
			// of the bom line.
			InterfaceAIFComponent compToOpen = component;
			// A BOM line is replaced by its item revision before the process and operation checks
			// below.
			if (component instanceof IMANComponentBOMLine)
				compToOpen = ((IMANComponentBOMLine) component).getItemRevision();
			
			// If the component passed to the open method is an IMANComponentMEProcessRevision then
			// we choose to open the WorkArea that this MEProcess comes from and not the actual ItemRevision.
			//
			// In addition, if the component is an ItemRevision for the MEProcess then we want to open the 
			// WorkArea for the latest revision of the ItemType.
			if (compToOpen instanceof IMANComponentMEProcess || 
				compToOpen instanceof IMANComponentMEProcessRevision || 
				compToOpen instanceof IMANComponentMEOP || 
				compToOpen instanceof IMANComponentMEOPRevision)
			{
				try
				{
					// An item is first resolved to its latest revision; the first
					// "IMAN_MEWorkArea" related component of that revision is then opened.
					if (compToOpen instanceof IMANComponentMEProcess || compToOpen instanceof IMANComponentMEOP)
						compToOpen = ((IMANComponentItem) compToOpen).getLatestItemRevision();

					compToOpen = ((IMANComponentItemRevision) compToOpen).getRelatedComponents("IMAN_MEWorkArea")[0];					
				}
				catch (Exception exception)
				{
					// Any failure lands here, including an empty related list that throws on index
					// 0. With null, the message below is shown and no operation is queued.
					compToOpen = null;
				}
				
				if (compToOpen == null)
				{
					MessageBox.post(theApp.getDesktop(), 
						theApp.getRegistry().getString("WAPanelNotOpen.MESSAGE"), 
						theApp.getRegistry().getString("WAPanelNotOpen.TITLE"), MessageBox.WARNING);
					return;
				}
			}
			
			// Open the component
            final InterfaceAIFComponent comp = compToOpen;
			// The open runs later through the session queue, so comp has to be final for the inner
			// class. Errors raised inside are reported by its own catch, not by the outer one.
			session.queueOperation(new AbstractAIFOperation()
			{
				public void executeOperation()
				{
					try
					{
						// Only BOM and item types reset the work area root. Any other component is
						// only recorded in the MRU list.
						if (comp instanceof IMANComponentBOMLine || 
							comp instanceof IMANComponentBOMView || 
							comp instanceof IMANComponentBOMViewRevision ||
							comp instanceof IMANComponentItem ||
							comp instanceof IMANComponentItemRevision)
						{
				        	AIFComponentContext compContext = new AIFComponentContext(null, comp, "WorkArea");
				        	
	                    	//First set the workarea in this panel
			            	mainPane.updateOnRootSelectionChange(compContext);
						}
	        			
						// Now we must add this component to the MRU list.
						mruButton.insertMRUComponent(comp);
						// The MRU entries are saved after every insert, not only on exit.
						mruButton.saveMRUEntries();
					}
					catch (Exception exception)
					{
						MessageBox.post(exception);
					}
			    }
			});
		}
		catch (Exception exception)
		{
			MessageBox.post(exception);
		}
	}
	
	/********************************************************************************************
	* This method returns the browsing table of the active panel or null if no such table could
	* be retrieved.
	********************************************************************************************/
	public JTable getBrowsingTable()
	{
		InterfaceCMEActivePanel selected = getSelectedComponent();
		
		// Also returns null when nothing is selected, because instanceof is false for null.
		if (selected instanceof InterfaceCMEBrowsingPanel)
			return ((InterfaceCMEBrowsingPanel) selected).getBrowsingTable();

		return null;
	}

	/********************************************************************************************
	* This method returns the bom tree table of the active panel or null if no such table could
	* be retrieved.
	********************************************************************************************/
	public BOMTreeTable getActiveBOMTreeTable()
	{
		JTable table = getBrowsingTable();
		
		if (table instanceof BOMTreeTable)
			return (BOMTreeTable) table;

		return null;
	}

	/********************************************************************************************
	* This method returns the index of the selected component.
	********************************************************************************************/
	public int getIndexActiveBOMTreeTable()
	{
		// The index is that of the selected component, whether or not it is a BOM tree table.
		return getIndexSelectedComponent();
	}

	/********************************************************************************************
	* This method returns the active BOM tree panel or null if no such panel could
	* be retrieved.
	********************************************************************************************/
	public InterfaceCMEBOMTreePanel getInterfaceCMEBOMTreePanel()
	{
		InterfaceCMEActivePanel selected = getSelectedComponent();
		
		if (selected instanceof InterfaceCMEBOMTreePanel)
			return (InterfaceCMEBOMTreePanel) selected;

		return null;
	}

	/********************************************************************************************
	* This method enables or disables the absolute occurrence toggle button depending on whether 
	* the active panel shows a BOM window.
	********************************************************************************************/
	private void updateButtonPanelForAbsoccMode()
	{
		boolean absoccMode = false;
		boolean bomWindowSelected = false;
		// Null unless the selected panel is a browsing panel whose table is a BOMTreeTable.
		BOMTreeTable table = getActiveBOMTreeTable();
		
		if (table != null)
		{
			try
			{
				// Retrieve the BOMWindow from the active table.
				IMANComponentBOMWindow window = table.getBOMWindow();

				if (window != null)
				{
	                IMANComponentBOMLine top = window.getTopBOMLine();
	                IMANComponentBOMLine absoccRoot = window.getAbsoccRoot();
					IMANComponentBOMLine context = window.getAbsoccContext();
					
		            // This is a reference comparison: the context is dropped only when an absolute
		            // occurrence root is set and differs from the current top line.
		            if (absoccRoot != null && top != absoccRoot)
		            {
						// We need to inform the user that this context no longer applies because
		            	// we are no longer looking at the true absolute occurrence root.
						if(context!=null)
						{
							// The context name is captured before the context is reset so the
							// message can still show it.
							String message = context.toString();
							window.setAbsoccEditMode(false);
							window.setAbsoccContextBOMLine(null); // null sets back to the true BOMWindow root.
							MessageBox.post(registry.getString("absOccContextNoLongerActive.MESSAGE"),
							message + "  " + registry.getString("absOccContextNoLongerActive.TITLE"), MessageBox.INFORMATION);
						}
		            }
			
					// This is read after any reset above, so it is false if edit mode was just
					// turned off.
					absoccMode = window.getAbsoccEditMode();
					bomWindowSelected = true;
				}
			}
			catch (Exception exception)
			{
			}
		}

		// If an exception occurs before bomWindowSelected is set, both buttons end up disabled and
		// unselected.
		AbstractButton button;
		
		// The menu item and the toolbar item are kept in the same state; either one may be absent.
		if ((button = theApp.getMenuButton("modifyAbsOccToggle")) != null)
		{
			button.setSelected(absoccMode);
			button.setEnabled(bomWindowSelected);
		}
		
		if ((button = theApp.getToolBarItem("modifyAbsOccToggle")) != null)
		{
			button.setSelected(absoccMode);
			button.setEnabled(bomWindowSelected);
		}
	}

    /**
     * Open-by-name panel for work areas. It searches type "Item" by object_name and item_id, then
     * filters the results down to work areas.
     */
    private class OpenWorkareaByNamePanel extends OpenByNamePanel
    {
        public OpenWorkareaByNamePanel(IMANSession session)
        {
            super(session, "Item", new String[] {"object_name", "item_id"});
        }

        //accept only workareas and workarea revisions
        private boolean legitComponent(IMANComponent component)
        {
        	return (component instanceof IMANComponentMEWorkarea ||
					component instanceof IMANComponentMEWorkareaRevision);
        }

        public IMANComponent[] filterFoundComponents(IMANComponent[] comp)
        {
            // A null input gives null. An empty array passes the size check below and is returned
            // unchanged, not as null.
            if (comp == null)
                return null;
               
            Vector compVector = new Vector();

            for (int i = 0; i < comp.length; ++i)
            	if (legitComponent(comp[i]))
            		compVector.add(comp[i]);
            
            // If all components passed the test, then simply return the original array.
            if (compVector.size() == comp.length)
            	return comp;
            
            // Are there no components to return?
            if (compVector.isEmpty())
            	return null;
            
            // Convert the Vector to an array and return it.
	        return (IMANComponent[]) compVector.toArray(new IMANComponent[compVector.size()]);
        }
    }
}
