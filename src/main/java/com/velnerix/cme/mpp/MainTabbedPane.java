/*
 * Builds a tab pane of three structure panels (Product, Process, WorkArea), each created from a
 * class name in the application registry, and links the Process panel's BOP window to the Product
 * and WorkArea BOM windows as reference windows. Most public methods either forward to the panel
 * held in selectedPanel or scan the tabs for the first panel whose context key matches a given
 * string. Tab switches go through stateChanged, which tells the old panel it is hidden and the new
 * one it is shown. closePanels closes the process panel before the others, detaches the listener
 * and clears selectedPanel.
 */
package com.velnerix.cme.mpp;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.av.AVBrowser;
import com.velnerix.cme.common.AbstractMainPanel;
import com.velnerix.cme.common.CMETabbedPane;
import com.velnerix.cme.common.InterfaceCMEActivePanel;
import com.velnerix.cme.common.InterfaceTabController;
import com.velnerix.cme.common.StructureMainPanel;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentBOPWindow;
import com.velnerix.iman.kernel.IMANComponentStructureContext;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.util.Instancer;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MainTabbedPane extends JTabbedPane
									implements ChangeListener,
											   InterfaceRootComponentEventListener
{
	/**
	 * The constructor casts its argument to this type, so the pane works only inside an
	 * MPPApplication.
	 */
	MPPApplication theApp;
	/**
	 * Panel that delegating methods forward to. It starts as the Product panel (index 0) and is
	 * replaced by stateChanged after the old panel has been told it is hidden.
	 */
	private StructureMainPanel selectedPanel;
	/**
	 * Registry key prefixes, in tab order. The constructor relies on the positions: 0 gives the
	 * Product window and AV browser, 1 the BOP window, 2 the WorkArea window.
	 */
	String[] mainPanelStrings = {"Product","Process","WorkArea"};
	private AIFDesktop desktop;

	public MainTabbedPane(AbstractAIFUIApplication a)
	{
		theApp = (MPPApplication)a;		
		desktop = theApp.getDesktop();
		Registry r = theApp.getRegistry();
		int tabCount = mainPanelStrings.length;
		
		IMANComponentBOMWindow pvBOMWindow = null; // Product view BOMW
		IMANComponentBOMWindow wvBOMWindow = null; // WorkArea view BOMW
		IMANComponentBOPWindow bvBOMWindow = null; // Process view BOMW
		AVBrowser browser = null;
					
		for (int i = 0; i < tabCount; i++)
		{
			// For example, the key "Process.CLASS" names the panel class for index 1.
			String panelClass = r.getString(mainPanelStrings[i]+"."+"CLASS");
			try
			{
				// The class is created with the application and the key prefix as arguments. Any
				// failure here or in the casts below is posted, and that tab is not added. Its
				// window then stays null, which skips the linking after the loop.
				StructureMainPanel theComp = 	(StructureMainPanel) 
												Instancer.newInstanceEx(
																panelClass, 
																new Object[] { theApp,
																				mainPanelStrings[i] });
				if(i == 0)	
				{
					pvBOMWindow = theComp.getActiveBOMWindow();	
					// The Product panel must be an MPPStructureMainPanel, or the cast throws and
					// the Product tab is dropped.
					browser = ((MPPStructureMainPanel)theComp).getAVBrowser();
				}	
				if(i == 1)	
				{
					// The Process panel's active window must be a BOP window, or the cast throws
					// before addTab.
					bvBOMWindow = (IMANComponentBOPWindow)theComp.getActiveBOMWindow(); 
				}	
				if(i == 2)	
				{
					wvBOMWindow = theComp.getActiveBOMWindow(); 
				}	
				
				// Set Product view to default
				if(i == 0)
					selectedPanel = theComp;	
				
				// Label, icon and tooltip come from keys such as "WorkArea.TABLABEL",
				// "WorkArea.ICON" and "WorkArea.TOOLTIP".
				addTab(
						r.getString(mainPanelStrings[i]+"."+"TABLABEL"),
						r.getImageIcon(mainPanelStrings[i]+"."+"ICON"),
						theComp,
						r.getString(mainPanelStrings[i]+"."+"TOOLTIP"));						
			}
			catch (Exception e)
			{
				MessageBox.post(e);
			}
		}
		try
		{	
			// Reference windows are linked only when all three panels were created.
			if((pvBOMWindow != null)&&(wvBOMWindow != null)&&(bvBOMWindow!=null))
			{
				bvBOMWindow.addReferenceWindow(wvBOMWindow,"Work_Area");
				bvBOMWindow.addReferenceWindow(pvBOMWindow,"Product");
				// Add list of additional ControlOccurrenceTypes.
				// If the process view is dependent on more than one OccType for instance MEConsumed
				// and MEContainer, both of these need to be added to the ChildMap.
				String[] addlOccTypes = getControllingOccTypes();
				// A preference read that succeeds but yields null leaves nothing to add.
				if (addlOccTypes != null)
				{
						for (int i = 0; i < addlOccTypes.length; i++) 
						{
							bvBOMWindow.addControlOccType(addlOccTypes[i]); 
						}
				}
			}	
			// The browser is linked whenever the Product and Process panels exist, even if the
			// WorkArea panel failed.
			if((browser != null)&&(bvBOMWindow != null))
				browser.setAppGroupReferenceWindow(bvBOMWindow);
		}
		catch (Exception e)
		{
			MessageBox.post(e);
		}		
		
		// Registered only after the tabs are added, so selecting the first tab during addTab does
		// not reach stateChanged. selectedPanel was set directly instead.
		addChangeListener(this);
	}
	
	/**
	 * This method returns the list of  ControlOccurrenceTypes
	 *  to be added as occurrences of the Process Module ChildMap.
	 * @return Array of Occurrence Type Strings
	 */
	public String[] getControllingOccTypes()
	{
		String occPref = "controllingOccsForProcessConfiguration";
		String[] addlOccTypes = null;
		try 
		{
	 	  // Reads the site-level value of the preference as a string array.
	 	  addlOccTypes = ((IMANSession)
							theApp.getSession())
							  .getPreferenceService()
							   .getStringArray(
									IMANPreferenceService.IMAN_preference_site,
									occPref);
		} 
		catch (IMANException e) 
		{
 		   // Set default. This is only for MEConsumed
			if ((addlOccTypes == null)||(addlOccTypes.length == 0))
			{
				addlOccTypes = new String[1];
				addlOccTypes[0] = "MEConsumed";
			}
		}
		// Returns the preference values, or {"MEConsumed"} when the read threw an IMANException.
		return addlOccTypes;
		}	
  
	/**
	 * Forwards to the selected panel; the caller's later moveComponentTo and restore calls act on
	 * that same panel.
	 */
	public JComponent preProcessAndGetVisibleDataComponent()
	{
		return selectedPanel.preProcessAndGetVisibleDataComponent();
	}
	public JComponent getVisibleTreeComponent()
	{
		return selectedPanel.getTreeComponent();
	}
	/**
	 * @return the selection of the panel with the given context key, or null
	 */
	public InterfaceAIFComponent[] getMainSelection(String whichContext)
	{
		// Every tab is cast to AbstractMainPanel, and the first tab whose context key equals
		// whichContext wins. The lookups below follow the same pattern.
		for(int i = 0;i < this.getTabCount();i++)
		{
			AbstractMainPanel thePanel = (AbstractMainPanel)this.getComponentAt(i);
			if(thePanel.getPanelContextKey().equals(whichContext))
				return thePanel.getSelected();			
		}	
		return null;
	}
	public JTable getMainTable(String whichContext)
	{
		for(int i = 0;i < this.getTabCount();i++)
		{
			AbstractMainPanel thePanel = (AbstractMainPanel)this.getComponentAt(i);
			if(thePanel.getPanelContextKey().equals(whichContext))
				return thePanel.getBrowsingTable();			
		}	
		return null;
	}
	public JTable getVisibleMainTable()
	{
		// Chooses the first panel whose listened-to component is showing on screen, not the
		// selected index. It returns null when none is showing.
		for(int i = 0;i < this.getTabCount();i++)
		{
			AbstractMainPanel thePanel = (AbstractMainPanel)this.getComponentAt(i);
			if(thePanel.getComponentToListenTo().isShowing())
				return thePanel.getBrowsingTable();			
		}	
		return null;
	}
	public IMANComponentBOMWindow getMainBOMWindow(String whichContext)
	{
		for(int i = 0;i < this.getTabCount();i++)
		{
			AbstractMainPanel thePanel = (AbstractMainPanel)this.getComponentAt(i);
			if(thePanel.getPanelContextKey().equals(whichContext))
				return thePanel.getActiveBOMWindow();			
		}	
		return null;
	}
	public BOMTreeTable getBOMTreeTable(String whichContext)
	{
		for(int i = 0;i < this.getTabCount();i++)
		{
			AbstractMainPanel thePanel = (AbstractMainPanel)this.getComponentAt(i);
			if(thePanel.getPanelContextKey().equals(whichContext))
				return thePanel.getBOMTreeTable();			
		}	
		return null;
	}
	
	public CMETabbedPane getMainTabbedPane(String whichContext)
	{
		for(int i = 0;i < this.getTabCount();i++)
		{
			AbstractMainPanel thePanel = (AbstractMainPanel)this.getComponentAt(i);
			if(thePanel.getPanelContextKey().equals(whichContext))
				return thePanel.getTabbedPane();			
		}	
		return null;
	}
	public void moveComponentTo(Component c,Container cont)
	{
		selectedPanel.moveComponentTo(c,cont);		
	}	
	public void restoreTreeComponent()
	{
		selectedPanel.restoreTreeComponent();		
	}	
	public void restoreDataComponent()
	{
		selectedPanel.restoreVisibleDataComponent();		
	}	

	public void stateChanged(ChangeEvent e)
	{
		// Reselecting the same panel skips the preference check and the hide step but still sends
		// a visible update.
		StructureMainPanel newPanel = (StructureMainPanel)this.getSelectedComponent();
		if(newPanel != null)
		{
			if(newPanel != selectedPanel)
			{
				try{
						String preference  = ((IMANSession)theApp.getSession()).getPreferenceService().getString(IMANPreferenceService.IMAN_preference_site,"CollaborationContext_load_source_for_composition");
						// Only the exact strings "true" and "True" enable loading. The check uses
						// getContext rather than the context key.
						if((preference.equals("true") || preference.equals("True")) && newPanel.getContext().equals("Process"))
						{
							// Now load ALL BOMs. User to see All workareas
							loadAllBOMs();
						}
				}catch(IMANException exp)
				{
					exp.printStackTrace();
					MessageBox.post(desktop,exp);
				}				
				
				// Runs before selectedPanel is reassigned, so the outgoing panel is the one told
				// it is hidden.
				doUpdateOnVisibilityChange(selectedPanel,false);
							
			}
			doUpdateOnVisibilityChange(newPanel,true);
			selectedPanel = newPanel;
		}	
						
	}
	public void rootComponentChanged(RootComponentEvent e)
	{
		// Only the selected panel learns of the new root. Hidden panels are not updated.
		if(selectedPanel != null)
			doUpdateOnRootSelectionChange(selectedPanel,e.getNewSelection());
	}	
	
	public void setSelectedPanelContext(String whichContext)
	{
		for(int i = 0; i < this.getTabCount();i++)
		{
			StructureMainPanel thePanel = (StructureMainPanel)this.getComponentAt(i);
			if(thePanel.getPanelContextKey().equals(whichContext))
			{
				setSelectedIndex(i);
				// setSelectedIndex fires no change event when the tab is already selected, so this
				// direct call makes sure the panel is told it is visible. When the index does
				// change, the panel is notified by stateChanged as well.
				thePanel.updateOnVisibilityChange(true);
				break;
			}
		}
	}
	
	public void setAssignMode(boolean assignMode)
	{
		for(int i = 0; i < this.getTabCount();i++)
		{
			// Each non-null tab must be an MPPStructureMainPanel.
			if(this.getComponentAt(i) != null)
				((MPPStructureMainPanel)this.getComponentAt(i)).setAssignMode(assignMode);	
		}
	}
	
	private void doUpdateOnRootSelectionChange(
			AbstractMainPanel p,
			AIFComponentContext newOne)
	{
		try
		{
			desktop.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			p.updateOnRootSelectionChange(newOne);	
		}		
		catch(Exception e)
		{
			MessageBox.post(e);
		}
		// Restored after the catch, so the cursor returns to default even when the update throws
		// an Exception.
		desktop.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
	private void doUpdateOnVisibilityChange(
			StructureMainPanel p,
			boolean visible)
	{
		try
		{
			desktop.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			p.updateOnVisibilityChange(visible);	
		}		
		catch(Exception e)
		{
			MessageBox.post(e);
		}		
		// Same cursor handling as doUpdateOnRootSelectionChange.
		desktop.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	public void setSecondStructurePanelStatus(boolean status)
	{
		selectedPanel.setSecondStructurePanelStatus(status);
	}

	public boolean getSecondStructurePanelStatus()
	{
		return selectedPanel.getSecondStructurePanelStatus();
	}

	public void setActiveStructurePanel(InterfaceCMEActivePanel theActivePanel)
	{
		selectedPanel.setActiveStructurePanel(theActivePanel);	
	}
	
	public void setSecondStructureSelected(boolean status)
	{
		selectedPanel.setSecondStructureSelected(status);
	}

	public void setSecondStructureData(String whichContext,boolean status)
	{
		for(int i = 0;i < this.getTabCount();i++)
		{
			AbstractMainPanel thePanel = (AbstractMainPanel)this.getComponentAt(i);
			// Unlike the other lookups, there is no early exit, so every panel with a matching key
			// is updated.
			if(thePanel.getPanelContextKey().equals(whichContext))
				thePanel.setSecondStructureData(status);			
		}	
	}
	
	public boolean getSecondStructureSelected(String whichContext)
	{
		for(int i = 0;i < this.getTabCount();i++)
		{
			AbstractMainPanel thePanel = (AbstractMainPanel)this.getComponentAt(i);
			if(thePanel.getPanelContextKey().equals(whichContext))
				return thePanel.getSecondStructureSelected();			
		}
		// false also covers an unknown context key.
		return false;
	}

	public InterfaceTabController getAssemblyViewTabController()
	{
		return selectedPanel.getAssemblyViewTabController();
	}
	
	public InterfaceTabController getAssemblyViewTabController(String whichContext)
	{
		for(int i = 0;i < this.getTabCount();i++)
		{
			AbstractMainPanel thePanel = (AbstractMainPanel)this.getComponentAt(i);
			if(thePanel.getPanelContextKey().equals(whichContext))
				return thePanel.getAssemblyViewTabController();			
		}	
		return null;
	}
	
	public void openStructureContext(String whichStructure,IMANComponentStructureContext context)
	{
		for(int i = 0; i < this.getTabCount();i++)
		{
			StructureMainPanel thePanel = (StructureMainPanel)this.getComponentAt(i);
			if(thePanel.getPanelContextKey().equals(whichStructure))
			{
				thePanel.openStructureContext(context);
				String sLabel = null;
				// With no context, the tab title reverts to the registry label for the panel's
				// context, for example "Product.TABLABEL".
				if(context == null)
					sLabel = theApp.getRegistry().getString(thePanel.getContext()+"."+"TABLABEL");
				else
					sLabel = context.toString();
				this.setTitleAt(i,sLabel);
				break;				
			}
		}
		
	}
	public void closePanels()
	{
		int tabCount = this.getTabCount();		
		
		// The process (BOP) panel is closed before any other panel
		boolean bvSet = false;
		// Trace with tabs Product, Process, WorkArea. At i=0 Product is not BOP, so the inner scan
		// finds Process at j=1, closes it and sets bvSet, then Product closes. At i=1 Process is
		// skipped because bvSet is set. At i=2 WorkArea closes.
		for(int i = 0; i < tabCount;i++)
		{		
			if(this.getComponentAt(i) != null)
			{
				AbstractMainPanel thePanel = 
						(AbstractMainPanel)this.getComponentAt(i);
						
				IMANComponentBOMWindow bWin = thePanel.getActiveBOMWindow();
				
				if(!(bWin instanceof IMANComponentBOPWindow))
				{
					// The scan starts at i because a BOP panel at an earlier index was already
					// closed by the else branch.
					for(int j = i; j < tabCount;j++)
					{
						if(!bvSet)
						{
							AbstractMainPanel processPanel = 
									(AbstractMainPanel)this.getComponentAt(j);
									
							bWin = processPanel.getActiveBOMWindow();
							if(bWin instanceof IMANComponentBOPWindow)
							{
								processPanel.closePanel();
								bvSet = true;
							}	
						}
					}	
					thePanel.closePanel();						
				}	
				else if(!bvSet)
				{
					thePanel.closePanel();						
					bvSet = true;
				}	
			}		
		}
		
		// Detaching the listener and clearing selectedPanel ends tab-switch handling. After this,
		// methods that forward to selectedPanel have no panel to act on.
		removeChangeListener(this);	
		selectedPanel = null;
	}

	public AbstractMainPanel getSelectedPanel()
	{
		return selectedPanel;
	}

	public void loadAllBOMs()
	{
		// Invoke the AV browser of every structure panel
		for(int i=0;i<this.getTabCount();i++)
		{
			AbstractMainPanel thePanel = (AbstractMainPanel)this.getComponentAt(i);
			// Tabs of other panel types are skipped.
			if(thePanel instanceof MPPStructureMainPanel)
				((MPPStructureMainPanel)thePanel).invokeAVBrowser();
		}	
	}
}
