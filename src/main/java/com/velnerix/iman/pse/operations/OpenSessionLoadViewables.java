/*
 * Restores a saved viewer session into the 3D viewer that belongs to a BOM tree table. The
 * constructor takes from a SessionsXMLSAXParser the saved occurrence UID paths, a table of
 * per-occurrence view info (matrix and material) and a vector of UIDs still to restore.
 * executeOperation waits for the viewer, brackets a recursive walk of the tree from the root node
 * inside startGroup/endGroup, then queues the camera restore on the Swing event thread. The
 * top-level walk also shows lines that the viewer service reports and adds reference or JT/WRL
 * nodes for any UIDs left in partVector. explodedState is shared by the walk, its queued tasks and
 * viewBOMLine, and is pushed to the viewer at the end of each helper call.
 */
package com.velnerix.iman.pse.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.cme.common.av.AVTreeTable;
import com.velnerix.iman.common.imanviewer.AbstractBOMTreeViewPanel;
import com.velnerix.iman.common.imanviewer.AbstractViewableTreeTable;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.common.imanviewer.Viewable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.common.ReferenceComponentNode;
import com.velnerix.iman.pse.common.ReferenceJTNode;
import com.velnerix.iman.pse.common.SessionsXMLSAXParser;
import com.velnerix.iman.pse.treetable.TreeTableNode;
import com.velnerix.util.MessageBox;
import com.velnerix.util.log.Debug;
import com.velnerix.util.viewer.CameraPosition;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 Used in the opening of a bomline which was saved to view into the 3d viewer
 */
public class OpenSessionLoadViewables extends AbstractAIFOperation
{
	private SessionsXMLSAXParser parser = null;
	/**
	 * Each entry is a path of occurrence UIDs separated by "/"; one segment is matched per tree
	 * level.
	 */
	private String[] occurrenceUids = null;
	/**
	 * Keyed by a full top-level path, a leftover UID or an appearance UID; each value carries an
	 * optional matrix and material.
	 */
	private final Hashtable occUidInfoTbl;	
	/**
	 * UIDs not yet restored. Matched paths are removed during the walk, and whatever remains is
	 * handled in the depth-1 leftover pass.
	 */
	private Vector partVector = null;
	/**
	 * Set to true once any restored entry has a matrix; nothing in this class sets it back to
	 * false.
	 */
	private boolean explodedState = false;
	/**
	 * Stays null unless the table's viewer is a BOMLineViewer, and executeOperation then returns
	 * before loading anything.
	 */
	private BOMLineViewer theViewer = null;
	/**
	 * Gates whether viewBOMLine makes nodes visible and restores their matrix and material.
	 */
	private boolean canViewBOMLine = false;
	private AbstractViewableTreeTable aTreeTable = null;
	
	/**
	 * All saved data is pulled from the parser up front; the parser itself is kept because the
	 * camera values are read from it later.
	 */
	public OpenSessionLoadViewables( AbstractViewableTreeTable aTreeTable, boolean canViewBOMLine, SessionsXMLSAXParser parser)
	{
		this.parser = parser;
		occurrenceUids = this.parser.getOccurrenceUids();				
		occUidInfoTbl = this.parser.getOccUidInfoTable();
		partVector = this.parser.getUidVector();		
		this.aTreeTable = aTreeTable;		
		AbstractBOMTreeViewPanel viewer = aTreeTable.getViewer();		
		if ( viewer instanceof BOMLineViewer )
		{
			theViewer = (BOMLineViewer)viewer;
		}		
		this.canViewBOMLine = canViewBOMLine;		
	}

	public void executeOperation()
	{
		// The instance lock is held for the whole restore, so two runs on the same object cannot
		// interleave.
		synchronized( this )
		{
			BOMLineNode node = null;
			if (aTreeTable instanceof BOMTreeTable) 
			{
				node = ((BOMTreeTable)aTreeTable).getRootBOMLineNode();
			}
			else if (aTreeTable instanceof AVTreeTable) 
			{
				
			}
			
			// Without a root BOM line node nothing is restored, not even the camera.
			if (node != null)                                                                                   
			{
				if( theViewer == null )
					return;
				int handle = theViewer.getTableIndex();
		
					
				// The viewer must be ready before loads are grouped under the table handle.
				theViewer.getJtViewer().waitUntilReady();
				theViewer.startGroup(handle);		
				// startGroup and endGroup bracket every load made by the recursive walk; an
				// exception from the walk skips endGroup.
				occurrenceLoadHelper( node, occurrenceUids, null, 1);
				theViewer.endGroup(handle);
				
				// Schedule the cameraPosition to be set after the viewer has been updated! 
				debugOutput( "Setting up setCameraPosition on event queue!");
				
                // The camera is queued so that it is set after the viewer updates already queued
                // by the loads; its values are read from the parser when the task runs.
                SwingUtilities.invokeLater(new Runnable() 
                {               
                    public void run()
                    {
                    	debugOutput( "Executing setCameraPosition!");
                    	theViewer.getJtViewer().setCameraPosition( new CameraPosition( parser.getVertical(),parser.getDirection(), parser.getCameraPosition(), parser.getFieldOfView() ));
                    }
                });                         				
				
			}
		}			

	}
	
	/**
	 * Matches each child of node against the first segment of every path in ouids. For example,
	 * with path "A/B" and a child whose occurrence UID is "A", the segment matches, "B" remains,
	 * so nothing is loaded and the helper recurses into that child with the rest of the path. A
	 * path "A" alone loads the child. packedUid is set to the full path at depth 1 and carried
	 * down, so the info lookup and the removal from partVector use the saved key.
	 */
	private void occurrenceLoadHelper( BOMLineNode node, String[] ouids, String packedUid, int depth )
	{
		Iterator iter = node.allChildrenIterator(false);

		while( iter.hasNext())
		{
			String tmpOuid = null;
			BOMLineNode bln = (BOMLineNode)iter.next();
			tmpOuid = bln.getOccurrenceUid();

			// Iterate over possible Occurrence UIDs
			for( int i = 0; i < ouids.length; i++ )
			{
				StringTokenizer stk = new StringTokenizer( ouids[i], "/" );				
				// Only the first segment is compared; an empty path yields no token and never
				// matches.
				if(stk.hasMoreTokens()  && tmpOuid.equals( stk.nextToken() ))
				{
					// No segments remain, so this line is the end of the path and is loaded into
					// the viewer.
					if(!stk.hasMoreTokens())
					{
						theViewer.load( bln, true);  
					}
					// Deeper calls inherit this full path as their key instead of their shorter
					// remainder.
					if( depth == 1 )
						packedUid = ouids[i];

					// At a logical depth greater than 1, only continue descending
					// if there is matching string token array...
					
					debugOutput( "Processing " + ouids[i] );
					debugOutput( "Number of string tokens is " + stk.countTokens() );
						
					// Zero tokens left means this node ends the path, so the view info saved under
					// the full path applies to it.
					if( this.occUidInfoTbl.containsKey(packedUid) && stk.countTokens() == 0 )
					{
						SessionsXMLSAXParser.OccurrenceInformation oi = (SessionsXMLSAXParser.OccurrenceInformation)occUidInfoTbl.get(packedUid);
					
						debugOutput( "Found ViewInfo for "+packedUid);
					
						if( oi.matrix != null )
						{
							theViewer.setStandardMatrix(bln,oi.matrix);
							
							// A saved matrix marks this line as exploded, and the flag is pushed
							// to the viewer at the end of the call.
							explodedState = true;
							
							theViewer.setViewableExploredState( bln, true );
							
							debugOutput( "Found Exploded Matrix for "+bln.toString() );
						}
							
						if( oi.material != null )
						{
							theViewer.setMaterialInformation(bln, oi.material.ambientColor,
										 oi.material.diffuseColor, 
										 oi.material.emissionColor, 
										 oi.material.specularColor, 
										 oi.material.shininess, 
										 oi.material.transparency );
						}
						
						// Remove the entry to indicate we've done it
						partVector.remove(packedUid);
					}
						
					// Do recursive descend since we've had a match...
					if( !bln.isLeaf() && stk.hasMoreTokens() )
					{
						String[] nouids = new String[1];
						
						// The child call gets one path, ouids[i] without its first 15 characters,
						// rather than the whole top-level array.
						nouids[0] = ouids[i].substring(15);
					
						// Ensure children have been loaded into BOMLineNodes
						if( !bln.areChildrenLoaded() )
						{
							// Children are loaded first so the recursive call has nodes to iterate
							// over.
							bln.loadChildren();
						}

						occurrenceLoadHelper( bln, nouids, packedUid, depth + 1 );
					}
				}
			}
		}
		
		// Check for non saved lines
		if( depth == 1 )
		{
			
			try
			{
				// Each line the viewer service reports is shown through viewBOMLine; the first
				// failure posts a message and stops the rest of this list.
				IMANComponent[] withoutUids = aTreeTable.getSession().getPVViewerService().getBOMLines();
				
				if (withoutUids != null)
				{
					for (int i=0; i < withoutUids.length; i++)
					{
						viewBOMLine((IMANComponentBOMLine) withoutUids[i]);
					}
				}
			}
			catch (Exception e)
			{
				MessageBox.post(e);
			}
			
			// Check for other type of objects
			final IMANSession session;
			
			try
			{
				session = aTreeTable.getSession();
				// Only UIDs not matched in the tree are still in the vector at this point.
				for( int i = 0; i < partVector.size(); i++ )
				{
					String tmpUid = (String)partVector.elementAt(i);
					Viewable comp = null;
	
					try
					{
						// it is a Reference object
						if( tmpUid.startsWith("REF_") )
						{
							IMANComponent ic = null;
							ic = (IMANComponent)session.stringToComponent( tmpUid.substring(4) );
							if (ic != null)
								comp = new ReferenceComponentNode(ic); 
						}
						// Check and see if it is one of our CAD types...
						else if( tmpUid.endsWith(".jt") || tmpUid.endsWith(".wrl") )
						{
							comp = new ReferenceJTNode(tmpUid, session);
						}
						
						if( comp != null )
						{
							if(aTreeTable instanceof BOMTreeTable) 
							{
								((BOMTreeTable)aTreeTable).addReferenceNode((TreeTableNode)comp);
							}
							else if (aTreeTable instanceof AVTreeTable) 
							{							
							}
						}				
					}
					catch( IMANException tix )
					{
						// A failure for one UID is shown and the loop moves on to the next.
						MessageBox.post(tix);
					}
					
					if( this.occUidInfoTbl.containsKey( tmpUid ) )
					{
						final Viewable fcomp = comp;
						final SessionsXMLSAXParser.OccurrenceInformation oi = (SessionsXMLSAXParser.OccurrenceInformation)occUidInfoTbl.get( tmpUid );

						// The flag is set now, not inside the queued task, so the explode state
						// set at the end of this call already includes it.
						if( oi.matrix != null )
							explodedState = true;

						try
						{
							// The matrix and material for fcomp are applied later on the event
							// thread, after any updates already queued.
							SwingUtilities.invokeLater(new Runnable() 
							{               
								public void run()
								{
									if( oi.matrix != null )
									{
										theViewer.setStandardMatrix(fcomp,oi.matrix);
										
										theViewer.setViewableExploredState( fcomp, true );

										debugOutput( "Found Exploded Matrix for "+fcomp.toString() );
									}
									
									if( oi.material != null )
									{
										theViewer.setMaterialInformation( fcomp, oi.material.ambientColor,
													 oi.material.diffuseColor, 
													 oi.material.emissionColor, 
													 oi.material.specularColor, 
													 oi.material.shininess, 
													 oi.material.transparency );
									}
								}
							});       
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}					

					}
				}

				debugOutput( "All Session BOMLines have been loaded" );
			}
			catch (Exception ex)
			{
				MessageBox.post(ex);
			}			
		}
		
		// Runs at the end of every recursive call; the depth-1 call finishes last, so its value is
		// the one left on the viewer.
		if(theViewer != null)
			theViewer.setBOMLineViewerExplodeState( explodedState );
	}
	
	/**
	 * Runs on the event thread, and invokeAndWait blocks the caller until it finishes;
	 * ensureNodeExists supplies a node for lines that are not yet in the tree table. Exceptions
	 * from invokeAndWait reach the caller's catch block.
	 */
	private void viewBOMLine(final IMANComponentBOMLine resultLine) throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable() 
        {               
            public void run()
            {
                try
                {
                	BOMLineNode node = null;
                	if(aTreeTable instanceof BOMTreeTable) 
                	{
                		node = ((BOMTreeTable)aTreeTable).ensureNodeExists(resultLine);
                	}
                	else if (aTreeTable instanceof AVTreeTable) 
                	{
					
                	}
                	
                	if ((node != null) && canViewBOMLine)
                	{
                	    if ((theViewer != null) && theViewer.isShowing())
                	        theViewer.setVisible(node, true);

                	    // For these lines the saved info is looked up by the appearance UID, not
                	    // by an occurrence path.
                	    String bl_app_uid = resultLine.getStringProperty("bl_appearance_uid");
                	    
                	    if (occUidInfoTbl.containsKey(bl_app_uid))
                	    {
                	        SessionsXMLSAXParser.OccurrenceInformation oi = (SessionsXMLSAXParser.OccurrenceInformation)occUidInfoTbl.get(bl_app_uid);                                                         

                	        if( oi.matrix != null )
                	        {
                	            theViewer.setStandardMatrix( node, oi.matrix );

                	            // Written on the event thread into the same flag that the walk
                	            // pushes to the viewer.
                	            explodedState = true;

                	            theViewer.setViewableExploredState( node, true );

                	            debugOutput( "Found Exploded Matrix for "+node.toString() );
                	        }
                	        
                	        if( oi.material != null )
                	        {
                	            theViewer.setMaterialInformation(node, oi.material.ambientColor,
                	                        oi.material.diffuseColor, 
                	                        oi.material.emissionColor, 
                	                        oi.material.specularColor, 
                	                        oi.material.shininess, 
                	                        oi.material.transparency );
                	        }
                	    }                                                    
                	}                                           

                }
                catch (IMANException tix)
                {
                    MessageBox.post(tix);
                }
            }
        });       
    }	
    
	void debugOutput(String outStr)
	{
		// Output appears, with an "OpenSession :: " prefix, only when the "OpenSession" debug flag
		// is on.
		if( Debug.isOn( "OpenSession"))
		{
			Debug.println( "OpenSession :: " + outStr);
		}
	}
}
