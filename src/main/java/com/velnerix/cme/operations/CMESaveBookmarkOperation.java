package com.velnerix.cme.operations;

import com.velnerix.cme.common.AbstractCMEApplicationPanel;
import com.velnerix.cme.common.CMEBKMGenerator;
import com.velnerix.cme.common.InterfaceCMEActivePanel;
import com.velnerix.cme.common.InterfaceCMEBrowsingPanel;
import com.velnerix.iman.common.imanviewer.AbstractBOMTreeViewPanel;
import com.velnerix.iman.common.imanviewer.AbstractViewableTreeTable;
import com.velnerix.iman.common.imanviewer.Viewable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentMECfgLine;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.pse.common.BookmarkGenerator;
import com.velnerix.iman.pse.operations.SaveBookmarkOperation;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplicationPanel;

import java.util.Set;
import java.util.Vector;

import javax.swing.JTable;

/**
 * PSE SaveBookmarkOperation subclass for CME.
 * 
 */
public class CMESaveBookmarkOperation extends SaveBookmarkOperation
{
	public CMESaveBookmarkOperation(InterfaceBOMLineViewerApplicationPanel thePanel, 
			String fileName, String itemID, String xformStr, int viewerContent) 
	{
		super(thePanel, fileName, itemID, xformStr, viewerContent);
	}
	
	/**
	 * Builds a CMEBKMGenerator from the inherited bookmark fields, the chosen nodes and the
	 * revision rule name, using the panel's viewer.
	 */
	protected BookmarkGenerator createBookmarkGenerator(Viewable[] bkmNodes, String revRuleName)
	{		
		AbstractBOMTreeViewPanel bomViewer = theAppPanel.getAbstractViewer();
		
		return new CMEBKMGenerator(bkmNodes, bkmFileName, bkmItemName, bkmDescription, 
					           		bkmGeometryContent, 2,
					           		revRuleName, null, null, bomViewer, null);
	}
	
	/**
	 * Gather information for which Viewables should be saved and certain parameters for bookmark file.
	 * @throws IMANException
	 */		
	protected void initialize() throws IMANException
	{
		// Reset first so that any exit without nodes leaves an empty rule name, not a leftover
		// one.
		revisionRuleName = "";

		// Only CME application panels are handled; any other panel gets the nothing-to-save error.
		if( !(theAppPanel instanceof AbstractCMEApplicationPanel) )
		{
			throw new IMANException( "saveBookmarkOperation.saveBkmErrNothingToSave" );
		}
		
		AbstractCMEApplicationPanel appPanel = (AbstractCMEApplicationPanel)theAppPanel;		
		InterfaceCMEActivePanel activeCompos = appPanel.getSelectedComponent();		
		
		if( (activeCompos == null) || !(activeCompos instanceof InterfaceCMEBrowsingPanel) )
		{
			throw new IMANException( "saveBookmarkOperation.saveBkmErrNothingToSave" );
		}			
		
		InterfaceCMEBrowsingPanel activeBrowsePanel = (InterfaceCMEBrowsingPanel) activeCompos;
		bkmNodes = null;
		
		// Content 2 bookmarks the table selection and content 1 bookmarks the visible loaded
		// parts. Any other value leaves bkmNodes null, so no rule name is looked up.
		if( bkmViewerContent == 2 )
		{
			JTable tableViewer = activeBrowsePanel.getBrowsingTable();
			if( !(tableViewer instanceof AbstractViewableTreeTable) )
			{
				throw new IMANException( "saveBookmarkOperation.saveBkmErrNothingToSave" );
			}
			AbstractViewableTreeTable table = (AbstractViewableTreeTable)tableViewer;  // cast to base class
			@SuppressWarnings("unchecked")
			Set<Viewable> selectedSet = table.getViewerSelectionModel().getSelectedObjects();  // get selected objects in the tree
			
			// set the nodes to be bookmarked to be the objects selected in the tree
			bkmNodes = selectedSet.toArray( new Viewable[selectedSet.size()] );
		}
		else if( bkmViewerContent == 1 )
		{ 			
			AbstractBOMTreeViewPanel bomViewer = theAppPanel.getAbstractViewer();           
			try 
			{
				// Any failure here becomes the noBOMLineViewer error, including a null viewer or a
				// null parts array.
				Viewable[] allVisibleNodes = bomViewer.getLoadedParts();

				// The bookmark file must contain only loaded parts which are visible
				// in the viewer so go through the list and test for visibility in the viewer		            
	    
				Vector<Viewable> visibleNodesVector = new Vector<Viewable>(); // our collection 
	    
				for( int ii = 0; ii < allVisibleNodes.length; ii++)
				{
					if( bomViewer.isVisible( allVisibleNodes[ii] ) )
					{
						visibleNodesVector.add(allVisibleNodes[ii]);
					}
				}        
	    
				bkmNodes = visibleNodesVector.toArray( new Viewable[ visibleNodesVector.size() ] );        
			}
			catch( Exception excp )
			{												
				throw new IMANException( "saveBookmarkOperation.noBOMLineViewer" ); 
			}
		}            
		
		if( bkmNodes != null )
		{
			// An empty node array yields an empty rule name.
			revisionRuleName = getRevisionRuleName(bkmNodes);		
		}
	}
	
	/**
	 * Get revision rule name from the first visible part that provides such info.  Return empty
	 * string if not found.
	 * @param viewables - Array of Viewables given by the user.
	 * @return String - Revision rule name.
	 */
	protected String getRevisionRuleName(Viewable[] viewables)
	{
		String revisionRuleName = "";  //empty string
		IMANComponentRevisionRule rule = null;
		try{
			// BOM lines supply the window's revision_rule and configuration lines supply
			// me_cfg_rev_rule. Other components are skipped, and the first non-null rule ends the
			// search.
			for(int ii = 0; ii < viewables.length; ii++)
			{
				IMANComponent comp = viewables[ii].getComponent();  
				if( comp instanceof IMANComponentBOMLine )
				{
					IMANComponentBOMLine bomLine = (IMANComponentBOMLine)comp;
					IMANComponentBOMWindow window = bomLine.window();			
					rule = (IMANComponentRevisionRule)window.getReferenceProperty("revision_rule");
					if( rule != null )
					{
						//got it so break
						break;
					}
				}
				else if( comp instanceof IMANComponentMECfgLine )
				{
					IMANComponentMECfgLine cfgLine = (IMANComponentMECfgLine)comp;
					rule = (IMANComponentRevisionRule)cfgLine.window().getReferenceProperty("me_cfg_rev_rule");
					if( rule != null )
					{
						//got it so break
						break;
					}
				}
			}
		}
		catch( IMANException excp )
		{
			excp.printStackTrace();
			rule = null;
		}
		
		if( rule != null )
		{
			revisionRuleName = rule.toString();
		}
		
		return revisionRuleName;
	}
}
