/*
 * Builds the main Swing panel: a horizontal split whose left side is a vertical split with the
 * SMIRPanel tree above the SMRulePanel, and whose right side is the tabbed DataPanel. Tree
 * selection in the SMIRPanel is forwarded to both the data panel's manager and the rule panel, so
 * both follow the selected node. open() turns a structure map item into its latest revision, finds
 * that revision's child dataset of type CAEStructureMap and hands both to SMIRPanel.openSMIR. It
 * rejects other objects with a warning box. getSelected and getTargetContexts prefer the
 * attachments subpanel's targets while it is active and in scope, and otherwise use the tree's
 * selection.
 */
package com.velnerix.iman.smb;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.caese.dataPanel.AbstractDataPanelSubPanel;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentStructureMapItem;
import com.velnerix.iman.kernel.IMANComponentStructureMapItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.smb.common.SMIRPanel;
import com.velnerix.iman.smb.common.SMRulePanel;
import com.velnerix.iman.smb.dataPanel.DataPanel;
import com.velnerix.iman.smb.dataPanel.SMBAttachmentsSubPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.SplitPane;
import com.velnerix.util.VerticalLayout;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Main SMB panel
 **/
public class SMBApplicationPanel extends JPanel	
{
    /**containing applicaiton for Access to registry, user/group info and helper client methods needed by this component panel*/
    private AbstractIMANApplication app; 

    /**
      dataPanel scrollpanel with tabed subpanels for viewer, attachments, 
              and where component is used
     **/
    private DataPanel dataPanel; 

    /**
      registry keys for the dataPanel
     **/
    private String[] dataPanelKeys = {"Rule Details", "Viewer",
                                      "Attachments", "Referencers"};

    /**
     * Tree panel that holds the opened revisions; getSelected, getRoot, getTree, open, close and
     * the closeSMIR calls all delegate to it.
     */
    private SMIRPanel smirPanel;
    /**
     * Rule panel shown below the tree; it receives every tree selection change from smirPanel.
     */
    private SMRulePanel smrulePanel;
    
/**
	 * Constructor
	 * @param application instance of application
	 */
	public SMBApplicationPanel(AbstractAIFUIApplication application)
	{
		// BorderLayout lets the split pane added at Center fill the whole panel.
		super(new BorderLayout());
		// The cast requires an AbstractIMANApplication; any other application type fails here with
		// a ClassCastException.
		app = (AbstractIMANApplication)application;
       
		// Runs after app is set because every subpanel built in intializePanel is given app.
		intializePanel();
	}
	
    /**
		 * All the alayout of panels will happen here.   
		 */
		private void intializePanel()
		{
			smirPanel = new SMIRPanel(app);
			smrulePanel = new SMRulePanel(app);
			// The tab keys in dataPanelKeys are passed in this order.
			dataPanel = new DataPanel(app, dataPanelKeys);
			SplitPane pane = new SplitPane(SplitPane.HORIZONTAL);
			SplitPane smirSplitPane = new SplitPane(SplitPane.VERTICAL);
			// Both listeners are attached before layout, so the first selection already reaches
			// the data panel manager and the rule panel.
			smirPanel.addTreeSelectionListener(dataPanel.getPanelManager());
			smirPanel.addTreeSelectionListener(smrulePanel);
			
			JPanel leftBottomPanel = new JPanel(new VerticalLayout());
			smirSplitPane.setDividerSize(2);
			smirSplitPane.setDividerLocation(0.65);
			smirSplitPane.setTopComponent(smirPanel);
			smirSplitPane.setBottomComponent(smrulePanel);
			pane.setDividerSize(2);
			pane.setDividerLocation(0.24);
			pane.setLeftComponent(smirSplitPane);
			pane.setRightComponent(dataPanel);
			add("Center", pane); 
			
		}
		
	    /**
	     * This method can be used within the Application Component to access
	     * to session information, name value information, user/group, etc.
	     * @return Session
	     */
	    public IMANSession getSession()
	    {
	        return (IMANSession)app.getSession();
	    }
	    
	    /**
	     * Returns the components behind the attachments subpanel when it is the active tab, in
	     * scope and has at least one target context, unwrapping each context with getComponent;
	     * otherwise returns the tree's selection.
	     */
	    public InterfaceAIFComponent [] getSelected()
	    {
	        AbstractDataPanelSubPanel activesubpanel = dataPanel.getActiveDataSubPanel();
	        if( activesubpanel instanceof SMBAttachmentsSubPanel )
	        {
	            if( ((SMBAttachmentsSubPanel)activesubpanel).isInScope())
	            {
	                AIFComponentContext [] aif = ((SMBAttachmentsSubPanel)activesubpanel).getTargetContexts();        
	                // A null or empty array falls back to the tree, unlike getTargetContexts,
	                // which returns an empty array unchanged.
	                if( aif != null && aif.length > 0)
	                {
	                    InterfaceAIFComponent[] children = new InterfaceAIFComponent[aif.length];
	                    for( int i = 0; i<aif.length; i++ )
	                    {
	                        children[i] = aif[i].getComponent();
	                    }
	                    return children;
	                }
	                
			    }
			}
			return smirPanel.getSelected();
	    }

	public IMANTreeNode getRoot() {
		return smirPanel.getRootTreeNode();
	}	
	
	public IMANTree getTree() {
		return smirPanel.getTree();
	}

	/**
	 * Returns true only when a structure map item revision with a CAEStructureMap dataset was
	 * handed to openSMIR; every rejection posts a warning titled by open.TITLE and returns false.
	 */
	public boolean open(InterfaceAIFComponent interfaceaifcomponent)
    {
        // Message texts and the dialog title are read from the registry found for this panel.
        Registry sMBRegistry = Registry.getRegistry(this);
        if (interfaceaifcomponent instanceof IMANComponentStructureMapItem)
        {
            IMANComponentStructureMapItem smi = (IMANComponentStructureMapItem)interfaceaifcomponent;
            IMANComponentItemRevision smir;
            try {
				smir = smi.getLatestItemRevision();
				// Replacing the argument lets the structure map revision branch below handle an
				// item exactly like its latest revision.
				interfaceaifcomponent = smir;
			} catch (IMANException e) {
				e.printStackTrace();
				MessageBox.post(app.getDesktop(),e.getMessage(),sMBRegistry.getString("open.TITLE"), MessageBox.WARNING);
				return false;
			}
			
        }
        else if(interfaceaifcomponent instanceof IMANComponentItem)
        {
            // Reached only for items that are not structure map items, because the branch above
            // already converted those.
            MessageBox.post(app.getDesktop(),sMBRegistry.getString("invalidItem"),sMBRegistry.getString("open.TITLE"), MessageBox.WARNING);
            return false; 
        }
        
        if (interfaceaifcomponent instanceof IMANComponentStructureMapItemRevision)
        {
            boolean foundsmdataset = false;
            IMANComponentDataset smdataset = null;
            try
            {
                AIFComponentContext aifcomponentcontext[] = interfaceaifcomponent.getChildren();
                // Takes the first child dataset whose dataset_type property equals
                // CAEStructureMap, ignoring case; the break skips any later match.
                for(int i = 0; i < aifcomponentcontext.length; i++)
                    if(aifcomponentcontext[i].getComponent() instanceof IMANComponentDataset && 
                    		((IMANComponentDataset)aifcomponentcontext[i].getComponent()).getProperty("dataset_type").equalsIgnoreCase("CAEStructureMap"))
                    {
                        foundsmdataset = true;
                        smdataset = (IMANComponentDataset)aifcomponentcontext[i].getComponent();
                        break;
                    }

                if(!foundsmdataset)
                {
                    MessageBox.post(app.getDesktop(),sMBRegistry.getString("invalidDataset"),sMBRegistry.getString("open.TITLE"), MessageBox.WARNING);
                    return false;
                }
                smirPanel.openSMIR((IMANComponentStructureMapItemRevision)interfaceaifcomponent,smdataset);
            }
            catch(Exception ex)
            {
                // Catches failures from getChildren, getProperty and openSMIR alike; the
                // exception's message becomes the warning text.
                ex.printStackTrace();
                MessageBox.post(app.getDesktop(),ex.getMessage(),sMBRegistry.getString("open.TITLE"), MessageBox.WARNING);
            	return false;
            }
            return true;
        } 
        // Only reached for objects that are not structure map item revisions, since that branch
        // always returns.
        if (interfaceaifcomponent instanceof IMANComponentItemRevision)
        {
            MessageBox.post(app.getDesktop(),sMBRegistry.getString("invalidIR"),sMBRegistry.getString("open.TITLE"), MessageBox.WARNING);
            return false;
        } else
        {
            MessageBox.post(app.getDesktop(),sMBRegistry.getString("invalidObject"),sMBRegistry.getString("open.TITLE"), MessageBox.WARNING);
            return false;
        }
    }
	
	public boolean close() {
		return smirPanel.close();
	}
	public SMIRPanel getSMIRPanel() {
		return smirPanel;
	}
	    

    /**
     * Uses the same preference as getSelected but returns contexts: the attachments targets when
     * that subpanel is active, in scope and returns non-null, otherwise the tree's selected
     * contexts.
     */
    public AIFComponentContext[] getTargetContexts()
    {
        AbstractDataPanelSubPanel activesubpanel = dataPanel.getActiveDataSubPanel();
        if( activesubpanel instanceof SMBAttachmentsSubPanel )
        {
            if( ((SMBAttachmentsSubPanel)activesubpanel).isInScope() )
            {
                AIFComponentContext[] targetContexts = ((SMBAttachmentsSubPanel)activesubpanel).getTargetContexts();
                if( targetContexts != null )
                {
                    return targetContexts;
                }
            }
        }
        return smirPanel.getTree().getSelectedContexts();
    }


	/**
	 * @return the data panel with the tabbed subpanels
	 */
	public DataPanel getDataPanel() {
		return dataPanel;
	}
	public SMRulePanel getSMRulePanel() {
		return smrulePanel;
	}
	public void closeAllSMIR() {
		smirPanel.closeAllSMIR();		
	}	
	public void closeSMIR() {
		smirPanel.closeSMIR();		
	}	
}
