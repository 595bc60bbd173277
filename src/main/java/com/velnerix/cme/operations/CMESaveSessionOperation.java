/*
 * Writes a session bookmark file for the active CME browsing panel. executeOperation first picks
 * the bookmark item name. For an appearance view it takes the name from the root's source
 * appearance group; otherwise it uses the top BOM line of the active window. It then gathers nodes
 * according to bkmViewerContent: 2 means the tree selection and 1 means the visible loaded viewer
 * parts. getRevisionVariantRuleName fills the two rule-name fields from those nodes, and a
 * CMEBKMGenerator writes the file. Failures are shown to the user in an error box instead of being
 * thrown.
 */
package com.velnerix.cme.operations;

import com.velnerix.cme.av.AVBrowser;
import com.velnerix.cme.common.CMEBKMGenerator;
import com.velnerix.cme.common.InterfaceCMEBOMTreePanel;
import com.velnerix.cme.common.InterfaceCMEBrowsingPanel;
import com.velnerix.cme.common.av.AVTreeTable;
import com.velnerix.cme.mpp.MPPApplicationPanel;
import com.velnerix.iman.common.imanviewer.AbstractViewableTreeTable;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.common.imanviewer.Viewable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppGroupBOPLine;
import com.velnerix.iman.kernel.IMANComponentAppearanceGroup;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentMECfgLine;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentVariantRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.operations.SaveSessionOperation;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplicationPanel;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.util.Set;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTable;

public class CMESaveSessionOperation extends SaveSessionOperation
{
	/**
	 * Filled by getRevisionVariantRuleName. When no node yields a rule it stays empty, and the
	 * generator receives the empty string.
	 */
	private String revRuleName = "";
	private String varRuleName = "";

	public CMESaveSessionOperation(InterfaceBOMLineViewerApplicationPanel thePanel, 
			String fileName, String xformStr, int viewerContent) 
	{
		super(thePanel, fileName, xformStr, viewerContent);
	}
	
	/**
	 * Saves a session bookmark for the active CME browsing panel.
	 */
	public void executeOperation() throws IMANException {

		// Only browsing panels can be bookmarked. Any other panel gets an error box, and no file
		// is written.
		JPanel activeCompos = theAppPanel.getActivePanel();		
		
		if( (activeCompos == null) || !(activeCompos instanceof InterfaceCMEBrowsingPanel) )
		{
			Registry bomReg = Registry.getRegistry(this);
			MessageBox.post(bomReg.getString("saveBookmarkOperation.saveBkmErrNothingToSave"), 
					bomReg.getString("saveBookmarkOperation.saveBookmark"), MessageBox.ERROR);		
			
			return;	
		}
		
		Viewable[] nodes = null;		
		// The cast requires the application panel to be an MPPApplicationPanel. The window is used
		// to build the default item name.
		IMANComponentBOMWindow window = 
			((MPPApplicationPanel)theAppPanel).getApplication().getActiveBOMWindow();	
							
		// For an appearance view, the item name becomes the critical-reference string of the
		// appearance group named by the tree root's me_cl_source. Any exception while doing this
		// leaves the name unchanged.
		if(activeCompos instanceof AVBrowser.ViewPane)
		{
			AVBrowser.ViewPane av = (AVBrowser.ViewPane)activeCompos;
			AbstractViewableTreeTable avtt = av.getViewableTreeTable();
			
			if(avtt instanceof AVTreeTable)
			{
				AVTreeTable avtable = (AVTreeTable)avtt;
				IMANComponent imanComp = avtable.getRoot().getRelatedComponent("me_cl_source");
							
				if(imanComp instanceof IMANComponentAppearanceGroup)
				{
					IMANComponentAppearanceGroup item = (IMANComponentAppearanceGroup)imanComp;		

					try
					{
						String tCritRef = getSession().componentToString(item);
						// resolve the critical reference back to a component; if that
						// fails, bkmItemName is left unchanged
						if(getSession().stringToComponent(tCritRef) instanceof IMANComponentAppearanceGroup)
						{
						}
						bkmItemName = tCritRef;
					}
					catch (Exception excp)
					{				
					}					            
				}
				
			}
		}		
		
		BOMLineViewer bomViewer =
			(BOMLineViewer)theAppPanel.getAbstractViewer();
		
		try
		{
			// The fallback name is built from the top line's item and revision ids. For example,
			// item 1000 at revision A gives "@DB/1000/A".
			if( bkmItemName == null )
			{
				bkmItemName = "@DB/" + window.getTopBOMLine().getProperty("bl_item_item_id") + "/" + window.getTopBOMLine().getProperty("bl_rev_item_revision_id");
			}

			if( bkmViewerContent == 2 )
			{
				JTable tableViewer = ((InterfaceCMEBrowsingPanel)activeCompos).getBrowsingTable();
				if( !(tableViewer instanceof AbstractViewableTreeTable) )
				{
					throw new IMANException( "saveBookmarkOperation.saveBkmErrNothingToSave" );
				}	
				
				AbstractViewableTreeTable table = (AbstractViewableTreeTable)tableViewer;  // cast to base class
				Set selectedSet = table.getViewerSelectionModel().getSelectedObjects();  // get selected objects in the tree
		
				// An empty selection leaves nodes null rather than an empty array, so the rule
				// lookup is skipped.
				if(selectedSet.size() > 0)
				{								
					nodes = (Viewable[]) selectedSet.toArray( new Viewable[selectedSet.size()] );		
				}
			}
			else if( bkmViewerContent == 1 && bomViewer != null )
			{
				try
				{
					Viewable[] allVisibleNodes = bomViewer.getLoadedParts();
					// It's not an error if viewer has no parts loaded.  Keep nodes null.
					if( allVisibleNodes != null )
					{
						Vector<Viewable> visibleNodesVector = new Vector<Viewable>(); // our collection 
									
				        for( int ii = 0; ii < allVisibleNodes.length; ii++)
				        {	        	         	
				         	 IMANComponent comp = allVisibleNodes[ii].getComponent();
				         	 // Appearance-group BOP lines are left out of the bookmark even when
				         	 // they are visible.
				         	 if(comp instanceof IMANComponentAppGroupBOPLine ) continue;
				         	 if( bomViewer.isVisible( allVisibleNodes[ii] ) )
				         	 {	         	 	
				         	 	visibleNodesVector.add(allVisibleNodes[ii]);
				         	 }
				        }        
		        
				        // If no part is visible, nodes stays null and the generator receives null.
				        if(visibleNodesVector.size() > 0)
				        {
				        	nodes = visibleNodesVector.toArray(new Viewable[visibleNodesVector.size()]);       	
				        }
					}
				}
				catch( Exception excp )
				{												
					// Any failure while reading the viewer is turned into this exception, which
					// the outer catch reports as the error box.
					throw new IMANException( "saveBookmarkOperation.noBOMLineViewer" ); 
				}         
			}
		
			if(nodes != null)
			{
				getRevisionVariantRuleName(nodes);
			}
			
			// The active panel must also implement InterfaceCMEBOMTreePanel. A failed cast is
			// caught by the block below like any other failure.
			InterfaceCMEBOMTreePanel bomPanel = (InterfaceCMEBOMTreePanel)activeCompos;
			
			// The generator receives mode 3, the revision rule name found on the nodes, the
			// panel's own revision rule, and the variant rule name.
			CMEBKMGenerator bkmGenerator =  new CMEBKMGenerator(nodes, bkmFileName, bkmItemName, bkmDescription, 
			           bkmGeometryContent, 3, revRuleName, 
			           bomPanel.getRevisionRule(), varRuleName, bomViewer,
			           theAppPanel.getBOMLineViewerApplication().getSession());
			
			bkmGenerator.generateBookmarkFile();
		}
		catch( Exception excp )
		{	
			// Every failure in the try block, including the exceptions thrown above, is reported
			// with the same nothing-to-save message.
			Registry bomReg = Registry.getRegistry(this);
			MessageBox.post(bomReg.getString("saveBookmarkOperation.saveBkmErrNothingToSave"), 
					bomReg.getString("saveBookmarkOperation.saveBookmark"), MessageBox.ERROR);
			
			return;
		}
	}
	
	/**
	 * Get revision and variant rule names from the first visible parts that provide such info
	 * and store them in revRuleName and varRuleName.
	 * @param viewables - Array of Viewables given by the user.
	 */
	protected void getRevisionVariantRuleName(Viewable[] viewables)
	{
		IMANComponentRevisionRule revRule = null;
		IMANComponentVariantRule varRule = null;
		try{
			// Nodes are scanned in order. BOM lines supply the first revision rule and the first
			// variant rule found, which may come from different nodes. For example, if node 1 has
			// only a revision rule and node 2 has a variant rule, revRule comes from node 1 and
			// varRule from node 2, and the loop stops. An ME configuration line overwrites revRule
			// with its window's me_cfg_rev_rule and stops the loop if that rule is non-null.
			for(int ii = 0; ii < viewables.length; ii++)
			{
				IMANComponent comp = viewables[ii].getComponent();  
				if( comp instanceof IMANComponentBOMLine )
				{
					IMANComponentBOMLine bomLine = (IMANComponentBOMLine)comp;
					IMANComponentBOMWindow window = bomLine.window();			
					if(revRule == null)
					{
						revRule = (IMANComponentRevisionRule)window.getReferenceProperty("revision_rule");
					}
					
					if(varRule == null)
					{
						varRule = window.askVariantRule();
					}
					if( revRule != null && varRule != null)
					{
						//got it so break
						break;
					}
				}
				else if( comp instanceof IMANComponentMECfgLine )
				{
					IMANComponentMECfgLine cfgLine = (IMANComponentMECfgLine)comp;
					revRule = (IMANComponentRevisionRule)cfgLine.window().getReferenceProperty("me_cfg_rev_rule");
					if( revRule != null )
					{
						//got it so break
						break;
					}
				}
			}
		}
		catch( IMANException excp )
		{
			// A lookup error discards both rules, so neither field is written by this call.
			excp.printStackTrace();
			revRule = null;
			varRule = null;
		}
		
		// Each field is written only when a rule was found, so a call that finds nothing keeps the
		// names already stored.
		if( revRule != null )
		{
			revRuleName = revRule.toString();
		}
		
		if(varRule != null)
		{
			varRuleName = varRule.toString();
		}
	}

}
