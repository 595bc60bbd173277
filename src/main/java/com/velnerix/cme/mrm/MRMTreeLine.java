package com.velnerix.cme.mrm;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.common.CMEBOMLineNode;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppGroupBOPLine;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.tcservices.TcBOMService;
import com.velnerix.iman.pse.common.BOMLineNode;
import com.velnerix.iman.pse.common.BOMTreeTableModel;
import com.velnerix.util.CompoundIcon;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.log.Debug;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.Icon;

/**
 *
 * treeLine class for the MRMTree
 */

public class MRMTreeLine extends CMEBOMLineNode
{
	protected Registry	m_regMRM	= Registry.getRegistry("com.velnerix.cme.mrm.mrm");
	protected InterfaceAIFComponent m_assemblyRootNode = null;
	protected InterfaceAIFComponent m_subAssemblyRootNode = null;
	protected boolean	m_isLeaf = false;
	protected boolean	m_isLeafKnown = false;

	/**
	 *
	 */
	public	MRMTreeLine( MRMTreeTableModel model, IMANComponentBOMLine bomLine )
	{
		// Both root nodes must be read before isLeaf(), because isLeaf() goes through
		// getResourceChildren(), which uses m_assemblyRootNode. This call also fills the leaf
		// cache until the next refresh().
		super( model, bomLine );

		// Read "the" assembly root node of the component and store it for later access
		readAssemblyRootNode();
		readSubAssemblyRootNode();

		m_isLeaf = isLeaf();
	}
	/**
	 *
	 */
	public void loadPackedSiblings()
	{
		if (getBOMLine().isPacked())
		{
			// Siblings are gathered only once per line. The set is assigned before the server
			// call, so a failure leaves it empty and it is not retried.
			if (packedSiblings != null) return;
			packedSiblings = new HashSet(16);
			try
			{
				MRMTreeTableModel model = (MRMTreeTableModel) getModel();
				IMANComponentBOMLine[] packedLines = getBOMLine().getPackedLines();
				for (int i = packedLines.length - 1; i >= 0; i--)
				{
					// Reuse the node the model already holds for this BOM line so that one line is
					// not wrapped twice. Only lines with no node get a new MRMTreeLine.
					MRMTreeLine node = (MRMTreeLine) model.getNode( packedLines[i] );
					if (node == null)
					{
						node = new MRMTreeLine(model, packedLines[i]);
					}
					packedSiblings.add(node);
					// Each packed sibling points back to this line as the one it is packed with.
					node.packedWith = this;
				}
			}
			catch (IMANException e)
			{
				Debug.println("Trouble getting packed siblings");
				e.printStackTrace();
			}
		}
	}
	/**
	 * @return the normal children merged with the successors of this component
	 */
	public AIFComponentContext[] getResourceChildren()
	{
		AIFComponentContext[] returnVal = null;
		InterfaceAIFComponent comp = getComponent();
		if (comp == null)  return( null );
		Debug.println("MRMTree","MRMTreeLine getResourceChildren for "+comp.toString() );

		InterfaceAIFComponent comp_insertNotMainAssWC = null; // in the marked main root node
		AIFComponentContext[] children = null;
		Vector vecChildren = new Vector();

		try
		{
			// get the normal children
			if (comp != m_assemblyRootNode)	// the marked root node can't have and shouldn't display children
			{
				children = comp.getChildren();
			}

			// check, if some successors of this component have to be inserted, too
			comp_insertNotMainAssWC = comp;
			AIFComponentContext[] successors = getSuccessors( comp_insertNotMainAssWC );

			// merge both arrays
			if (children != null)	vecChildren.addAll( Arrays.asList( children ) );
			if (successors != null)	vecChildren.addAll( Arrays.asList( successors ) );

			// Returns null, never an empty array, when there are no children and no successors.
			// Any exception also gives null.
			if (vecChildren.size() > 0)
			{
				returnVal = (AIFComponentContext[]) vecChildren.toArray( new AIFComponentContext[0] );
			}
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
		}
		if (Debug.isOn("MRMTree"))
		{
			if (returnVal != null)
			{
				for (int i = 0; i < returnVal.length; i++)
				{
					Debug.println("MRMTree", "return children[ "+i+" ]: "+returnVal[i].getComponent().toString() );
				}
			}
			else
			{
				Debug.println("MRMTree","return no children" );
			}
		}
		return( returnVal );
	}
	/**
	 * get the successors of the given component among the children of the marked main root node
	 */
	public	AIFComponentContext[] getSuccessors( InterfaceAIFComponent comp_insertNotMainAssWC )
	{
		try
		{
			// get all children of the marked main root node
			AIFComponentContext[] markedChildren = m_assemblyRootNode.getChildren();
			if( markedChildren == null )  return( null );	// There are no successors available!
			Vector temp_returnSuccessors = new Vector();
			AIFComponentContext[] testSuccessors=null;
			// check the components of all children of this marked node
			int i;
			for( i=0; i<markedChildren.length;i++)
			{
				AIFComponentContext currentChild = markedChildren[i];
				IMANComponentBOMLine bomlCurr = (IMANComponentBOMLine) currentChild.getComponent();
				testSuccessors = bomlCurr.getRelated("bl_predecessor_lines");

				if( testSuccessors == null || testSuccessors.length == 0 )
				{
					// entries without predecessor are shown below the root node
					if( comp_insertNotMainAssWC == m_assemblyRootNode )
					{
						temp_returnSuccessors.add(currentChild);
					}
				}
				else
				{
					// has a predecessor => check if it is the one we are looking for
					// If so, store the child in the return array
					if( testSuccessors[0].getComponent() == comp_insertNotMainAssWC )
					{
						temp_returnSuccessors.add(currentChild);
					}
				}
			}
			// fill the returnValue array
			if( temp_returnSuccessors.isEmpty() )	return( null );

			return( (AIFComponentContext[])temp_returnSuccessors.toArray(new AIFComponentContext[0]) );
		}
		catch( Exception ex )
		{
			ex.printStackTrace();
		}
		return( null );
	}
	/**
	 *
	 */
	private boolean isPartOfMainAssembly()
	{
		AIFComponentContext[] children = null;
		try
		{
			children = m_assemblyRootNode.getChildren();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
		if (children == null) return false;
		IMANComponent bomlChild = this.getComponent();

		for( int i=0; i<children.length; i++)
		{
			if (children[i].getComponent() == bomlChild) return true;
		}
		return false;
	}
	/**
	 *
	 */
	public	boolean isPartOfSubAssembly()
	{
		if( m_subAssemblyRootNode != null )		return( true );
		return( false );
	}

	/**
	 *
	 */
	public void loadChildren()
	{
		boolean foundRemote = false;

		try
		{
			if (!childrenLoaded && !isLeaf())
			{
				Debug.println("MRMTree","MRMTreeLine:loadChildren() loading children from server for "+this);

				// Set before loading, so a failed load is not repeated until the flag is cleared
				// elsewhere.
				childrenLoaded = true;

				MRMTreeTableModel fin_model = (MRMTreeTableModel) getModel();

				// expand the selected BOM-Line. This expansion is necessary!
				// in order to show all needed information
				TcBOMService.expand( bomLine.getIMANSession(), bomLine );

				AIFComponentContext[] children = getResourceChildren();
				if (children == null) children = new AIFComponentContext[0];
				boolean importKnown = false;
				for (int i = 0; i < children.length; i++)
				{
					IMANComponentBOMLine fin_bomLine = (IMANComponentBOMLine) children[i].getComponent();
					MRMTreeLine existing = (MRMTreeLine) fin_model.getNode( fin_bomLine );

					// only add the children we want to see
					if( okToAdd(fin_bomLine) )
					{
						if (existing != null)
						{
							// Any known child whose visibility is not 3 makes the line run
							// updateVisibility() once, after the loop.
							if (existing.visibility != 3)
							{
								importKnown = true; //got to setup the visibilities
							}
						}
						final boolean lastChild = (children.length == i + 1);
						// not in tree yet
						if (existing == null)
						{
							// All tree insertions and moves go through Utilities.invokeNow.
							Utilities.invokeNow( new Runnable() {
								public void run()
								{
									insert(fin_model.createNode(fin_bomLine), getModelChildCount());
								}
							});
							// Load state 1 is the state getIcon() shows with remoteIcon. One such
							// child makes the remote dialog a candidate once the loop ends.
							if (fin_bomLine.loadState() == 1)
							{
								foundRemote = true;
							}
						}
						else
						{
							// A node under another parent may only be moved here if that parent is
							// not a BOMLineNode or holds an app group BOP line. Otherwise the
							// RuntimeException is reported through the generic catch below.
							if (existing.getParent() != this)
							{
								if( existing.getParent() instanceof BOMLineNode)
								{
									if (!(((BOMLineNode) existing.getParent()).
										  getBOMLine() instanceof IMANComponentAppGroupBOPLine))
									{
										throw new RuntimeException("inconsistent existing node");
									}
								}
								fin_bomLine.clearCache();
								existing.reloadChildren();
								Utilities.invokeNow( new Runnable() {
									public void run()
									{
										insert(existing, getModelChildCount(), lastChild);
									}
								});
							}
							else
							{
								final int newIndex = i;
								final int oldIndex = getIndex(existing);
								// Same parent but at a different position: move the node to index
								// i.
								if (oldIndex != newIndex)
								{
									Utilities.invokeNow( new Runnable() {
										public void run()
										{
											remove(oldIndex);
											insert(existing, newIndex, lastChild);
										}
									});
								}
								else
								{
									// check to see if we need to clear the cache for import
									if (imported != null)
									{
										for (int j = 0; j < imported.length; j++)
										{
											if (fin_bomLine.getItem() == imported[j])
											{
												fin_bomLine.clearCache();
												break;
											}
										}
									}
								}
							}
						}
					}
					else
					{
						// Children refused by okToAdd() are dropped from the model, not just
						// hidden.
						fin_model.removeNode(fin_bomLine);
					}
				}
				if (importKnown)
				{
					updateVisibility();
				}
			}
			if (foundRemote && promptForImportRemote())
			{
				showRemoteDialog();
			}
		}
		catch (IMANException e)
		{
			e.printStackTrace();
			MessageBox.post(Utilities.getCurrentFrame(), e);
			// Clearing icon makes getIcon() rebuild it after the failure.
			icon = null;
			getModel().fireNodeUpdated(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			MessageBox.post(Utilities.getCurrentFrame(), e);
		}
		// Fired on every path: success, failure, and when the children were already loaded.
		if (getModel() != null)	((BOMTreeTableModel) getModel()).fireLoadedChildrenListener();
	}
	/**
	 * hasChildren - based on the resource children of this line
	 * @return true, if we have any children?
	 */
	public	boolean	hasChildren()
	{
		// Only resource children count here; nodes already in the model are not consulted.
		boolean b_hasResChildren = hasResourceChildren();
		Debug.println( "MRMTree", "MRMTreeLine::hasChildren() -> " + b_hasResChildren );
		return( b_hasResChildren );
	}
	/**
	 * isLeaf caches its result until the next refresh.
	 * If we don't have children, let's ask the server for additional children
	 */
	public boolean isLeaf()
	{
		if( m_isLeafKnown == false )
		{
			// A leaf has no model children and no resource children. The second check reaches the
			// server, so the result is kept until refresh().
			m_isLeaf = (getChildCount() == 0) && !hasResourceChildren();
			m_isLeafKnown = true;
		}
		Debug.println( "MRMTree", "MRMTreeLine::isLeaf() -> " + m_isLeaf );
		return( m_isLeaf );
	}
	/**
	 * hasResourceChildren - checks the children delivered by getResourceChildren
	 * @return true, if we have any resource children
	 */
	public	boolean	hasResourceChildren()
	{
		boolean b_hasResChildren = false;
		AIFComponentContext[] resChildren = null;
		try
		{
			resChildren = getResourceChildren();
		}
		catch (Exception ex) { ex.printStackTrace(); }
		if( resChildren != null )
		{
			if( resChildren.length > 0 )	b_hasResChildren = true;
		}
		Debug.println( "MRMTree", "MRMTreeLine::hasResourceChildren() -> " + b_hasResChildren );
		return( b_hasResChildren );
	}
	/**
	 * build the icon including the PSP and status overlays
	 * @return the icon
	 */
	public Icon getIcon()
	{
		Icon loadState = null;

		// Load states other than 0, 1 or 2 get no base icon, only overlays.
		switch (getBOMLine().loadState())
		{
			case 0:
				loadState = bomlineIcon;
				break;
			case 1:
				loadState = remoteIcon;
				break;
			case 2:
				loadState = noReadIcon;
				break;
		}
		CompoundIcon ci = (loadState == null ? new CompoundIcon() : new CompoundIcon(loadState));

		//variants
		if (getBOMLine().isVariant())
		{
			ci.add(variantIcon);
		}
		if (getBOMLine().hasAlternates())
		{
			ci.add(alternateIcon);
		}
		Icon overlayed = getOccTypeIcon();
		if (overlayed != null)
		{
			ci.add(overlayed);
		}
		if (hasPSP())
		{
			// The grey PSP marks a line that has a sub assembly root but is not a direct child of
			// the main root.
			if (isPartOfSubAssembly() && !isPartOfMainAssembly())
			{
				ci.add(m_regMRM.getImageIcon("PSP_GREY.ICON"));
			}
			else
			{
				ci.add(m_regMRM.getImageIcon("PSP.ICON"));
			}
		}
		if (hasStatus())
		{
			ci.add(hasStatusIcon);
		}
		Icon other_ci		= ci;
		// The built icon is stored as well as returned, so it is rebuilt on every call.
		setIcon(ci);
		return other_ci;
	}
	/**
	 * @return the status
	 */
	public boolean hasStatus()
	{
		try
		{
			IMANComponentBOMLine bl = getBOMLine();
			if( bl != null && bl.getItemRevision() != null )
			{
				// Any release status at all counts. Errors while reading it give false.
				Object[] statuses = bl.getItemRevision().getIMANProperty("release_status_list").getReferenceValueArray();
				if (statuses.length > 0)
				{
					Debug.println("MRMTreeY", "MRMTreeLine hasStatus...  for " +
								  getBOMLine().toString() + ": true");
					return( true );
				}
			}
		}
		catch (Exception e) {e.printStackTrace();}

		Debug.println("MRMTreeY", "MRMTreeLine hasStatus...  for " +
					  getBOMLine().toString() + ": false");
		return( false );
	}
	/**
	 * does this structure entry has a PSP?
	 * @return true, if a PSP note type is set
	 */
	public boolean hasPSP()
	{
		try
		{
			IMANComponentBOMLine bl = getBOMLine();

			if( bl != null )
			{
				String[] str_notes = bl.getIMANProperty("bl_note_types").getStringValueArray();
				if( str_notes.length > 0)
				{
					for (int i=0; i < str_notes.length; i++)
					{
						// Each note type is compared with the registry value PSP.NOTETYPE. Errors
						// give false.
						if( str_notes[i].toString().equals(m_regMRM.getString("PSP.NOTETYPE")))
						{
							Debug.println("MRMTreeY", "MRMTreeLine hasPSP...  for " +
										  getBOMLine().toString()	 + ": true"	);
							return( true );
						}
					}
				}
			}
		}
		catch (Exception e)	{e.printStackTrace();}

		Debug.println("MRMTreeY", "MRMTreeLine hasPSP...  for " +
					  getBOMLine().toString()	 + ": false"	);
		return( false );
	}
	/**
	 * read and store the sub assembly root node of the component
	 */
	private void readSubAssemblyRootNode()
	{
		IMANComponentBOMLine	bomLine = (IMANComponentBOMLine) getComponent();
		// Reset first, so a line without a component keeps null.
		m_subAssemblyRootNode = null;
		if (bomLine != null)
		{
			Debug.println("MRMTree","MRMTreeLine readSubAssemblyRootNode() ... for "+bomLine.toString() );
			m_subAssemblyRootNode = bomLine.getMRMSubAssemblyRootNode();
		}
	}
	/**
	 * read and store the main assembly root node of the component
	 */
	private void readAssemblyRootNode()
	{
		IMANComponentBOMLine bomLine = (IMANComponentBOMLine) getComponent();
		m_assemblyRootNode = null;

		if (bomLine != null)
		{
			Debug.println("MRMTree","MRMTreeLine readAssemblyRootNode() ... for "+bomLine.toString() );
			m_assemblyRootNode = bomLine.getMRMMainAssemblyRootNode();
		}
	}
	/**
	 * 	getSubAssemblyRootNode
	 *	@return m_subAssemblyRootNode
	 */
	public InterfaceAIFComponent getSubAssemblyRootNode()
	{
		return( m_subAssemblyRootNode );
	}
	/**
	 * 	getAssemblyRootNode
	 *	@return m_assemblyRootNode
	 */
	public InterfaceAIFComponent getAssemblyRootNode()
	{
		return( m_assemblyRootNode );
	}
	/*
	 *	refresh
	 *	extended refresh => the leaf state has to be reread
	 */
	public boolean refresh() throws IMANException
	{
		// Cleared before super.refresh() so the next isLeaf() computes the leaf state again.
		m_isLeafKnown = false;
		return( super.refresh() );
	}
}
