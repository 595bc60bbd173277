package com.velnerix.cme.mpp;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.cme.common.AbstractCMEFlowNode;
import com.velnerix.cme.common.AbstractCMEFlowPanel;
import com.velnerix.cme.common.CMEFlowLine;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMViewRevisionType;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANComponentViewType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.AIFImageIcon;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.ImageIcon;

/**
 * Flow-chart node for one BOM line. Its position is kept in the line's MEUILocation property as
 * "x, y", e.g. "120, 45".
 */
public class MPPProcessFlowNode extends AbstractCMEFlowNode 
{
	
	public static final int NODEHEIGHT = 50;
	public static final int NODENAMEGAP = 10;
	
	protected static final String PREDECESSOR_ERROR_KEY = "predecessorError";
	protected static final String PROCESS_ICON_KEY = "Process.ICON";
	protected static final String VARIANT_ICON_KEY = "FlowNodeVariant.ICON";
	protected static final String ALTERNATE_ICON_KEY = "FlowNodeAlternate.ICON";

	private IMANComponentBOMLine  subject;
	

	public MPPProcessFlowNode( AbstractCMEFlowPanel panel, int nodeX, int nodeY, 
		IMANComponentBOMLine theSubject ) 
	{
		super( panel, nodeX, nodeY );
		subject = theSubject;
		try 
		{
			initializeVisibleComponents();
			// A stored location wins over the constructor coordinates. When none is stored, the
			// current coordinates are written back.
			if (! restoreLocation() ) 
				saveLocation();

			int newNodeSize = getNodeNameWidth();
			boolean resize = false;
			int panelWidth = panel.getWidth();
			int panelHeight = panel.getHeight();
			// Each axis grows by one step of 100 pixels when the node would cross the panel edge.
			// For example, width 400 with the node at x 350 and name width 80 gives 500. A single
			// step is applied even when the overflow is larger than 100.
			if (location.x + newNodeSize > panelWidth)
			{
				resize = true;
				panelWidth = panelWidth + 100;
			}
			if (location.y + NODEHEIGHT > panelHeight)
			{
				resize = true;
				panelHeight = panelHeight + 100;
			}
			if (resize)
			{
				panel.setSize(panelWidth, panelHeight);
			}
		}
		catch( Exception e ) 
		{
			MessageBox messageBox =	new MessageBox(e);
			messageBox.setModal(true);
			messageBox.setVisible( true );
		}
	}

	public IMANComponentBOMLine askBOMLine() 
	{
		return subject;
	}

	public IMANComponent askNodeComponent() 
	{
		return subject;
	}

	/** If modifiable, save the current location of this node in the
	 *  subject's MEUILocation property.
	 *  Locations are stored with integer X and Y coordinates  	
	 */
    public void saveLocation() 
    {
		String locationString;
		try 
		{
			locationString = subject.getStringProperty( "MEUILocation" );
		}
		catch (Exception e) 
		{
			MessageBox.post(e);
		}     

		// The location is written only when the panel is modifiable. Otherwise the node keeps its
		// position on screen without saving it.
		if (parentPanel.isModifiable()) 
		{
			try 
			{
				locationString = (Integer.toString(location.x)).concat(", ").
								 concat(Integer.toString(location.y));
				subject.setStringProperty( "MEUILocation", locationString );
			}
			catch( Exception e ) 
			{
					MessageBox.post(e);
			}
		}
	}

	/** Restore location to a node from the subject's MEUILocation property.
	 *  Returns false if there is no stored location.
	 */
	public boolean restoreLocation() 
	{
		String locationString;
		try 
		{
			locationString = subject.getStringProperty( "MEUILocation" );
		}
		catch( Exception e ) 
		{
			MessageBox.post(e);
			return false;
		}
		// "0, 0", "" and text without ", " all mean no stored location. x is the text before the
		// first ", ". y runs from there to the next comma, if any, so "120, 45, 7" restores (120, 45).
		if( !locationString.equals("0, 0") && !locationString.equals("") && locationString.indexOf(", ") != -1 ) 
		{
			int end = locationString.length();
			Integer xLocation = null;
			Integer yLocation = null;
			int commaSpaceIndex = locationString.indexOf(", ");
			int commaIndex = locationString.indexOf(",", commaSpaceIndex + 1);
			xLocation = new Integer(locationString.substring(0, commaSpaceIndex));
			if (commaIndex == -1) 
			{
				yLocation = new Integer(locationString.substring(commaSpaceIndex+2,end));
			}
			else 
			{
				yLocation = new Integer(locationString.substring(commaSpaceIndex+2, commaIndex));
			}
			location.x = xLocation;
			location.y = yLocation;
			setLocation(location);
			return true;
		}
		else
		{
			return false;
		}
	}

	/** 	Determine the component count from the subject's workpiece children
	 *  and the features of its revision.
	 */
	public void setCompCount() throws IMANException
	{   
		// The count is the workpiece child lines, taken only for view type "view", plus the
		// MEFeature forms on the revision. If the feature lookup fails, only the child-line count
		// is kept.
		partCount = 0;
		
		if( subject.getProperty("bl_view_type").equals("view"))
		{
			AIFComponentContext[] childlines = subject.getRelated("bl_child_lines");
			
			for( int i = 0; i < childlines.length; i++ )
			{
				if( ((IMANComponentBOMLine)childlines[i].getComponent()).getProperty("bl_occ_type").equals("MEWorkpiece" ))
			 	partCount++;
			}
		}
		try 
		{
			IMANComponent[] formComps = ((IMANComponentItemRevision ) subject.getRelatedComponent("bl_revision")).getRelatedComponents("IMAN_MEFeature");				
			partCount = partCount + formComps.length;
		}
		catch(Exception e)
		{   }

	}


	/** Performs the drop of an item or a form onto this node.
	 */
	public void acceptDraggedItem(IMANComponent theItem, IMANProperty viewTypeprop) throws Exception 
	{
		boolean performDrop = false;
		IMANSession session = parentPanel.askSession();

		if(theItem instanceof IMANComponentItem) // If the dropped item is item
		{	
			// An empty view type first gets a BOMViewRevision of type "view" and is then dropped.
			// "view" drops directly. Any other view type leaves the item undropped.
			String defaultViewName = subject.getProperty("bl_view_type");
		
			if(defaultViewName.equals("")) // check if viewtype is available or not
			{
				IMANComponentViewType  viewType = null;
				IMANComponentType viewTypeType = session.getTypeComponent("PSViewType");
			
				if(viewTypeType != null) 
				{
					IMANComponent[] viewsExtent = viewTypeType.extent();
				
					if(viewsExtent != null)
					{
						for(int idx=0;idx<viewsExtent.length;idx++) 
						{	
							// The last extent entry named "view" is used. viewType stays null if
							// none matches.
							if(viewsExtent[idx].toString().equals("view")) 
							{	
								viewType =(IMANComponentViewType) viewsExtent[idx] ;
							}
						}// End of for
					}
				}  // End of if
	
				IMANComponentBOMViewRevisionType viewRevType = (IMANComponentBOMViewRevisionType)session.getTypeComponent("BOMViewRevision");
			
			    viewRevType.create(subject.getProperty("bl_item_item_id"), subject.getProperty("bl_rev_item_revision_id"), viewType, false);
				performDrop = true ;
				// The node is resized to the name width plus the border insets, at the same height
				// as NODEHEIGHT.
				int height = 50;
				int nameWidth = nodeName.getMaximumSize().width;
				Insets gap	= new Insets(0,0,0,0);
				anotherBorder.getBorderInsets(this, gap);
				int fullWidth =	nameWidth + gap.left + gap.right;
				this.setSize(fullWidth, height);
			} 
			else if(defaultViewName.equals("view")) 
			{
				performDrop = true ;
			}

			if(performDrop)
			{
				IMANComponentItem item = (IMANComponentItem)theItem;
				// The new line is marked MEWorkpiece so that setCompCount counts it.
				IMANComponentBOMLine bomline = subject.add(item,null,null,false);
				IMANProperty prop = bomline.getIMANProperty("bl_occ_type");
				prop.setStringValue("MEWorkpiece");
				incrementCompCount();
			}
		}
		else if(theItem instanceof IMANComponentForm) // If the dropped item is form
		{
			IMANComponentItemRevision itemRev = (IMANComponentItemRevision ) subject.getRelatedComponent("bl_revision");
			// A form is attached to this line's revision as an MEFeature, which setCompCount also
			// counts.
			itemRev.add("IMAN_MEFeature",theItem);
			incrementCompCount();
		}
		

	
	}


	/** Connect the tmpFlowLine (just created) to component, if possible.
	 */
	public boolean addNodeAsPredecessor(Component component) 
	{   
		boolean ok = true;
		// Only another process node can be connected. Any other component is refused without a
		// change.
		if( component==null || !(component instanceof MPPProcessFlowNode) )
			return( false );
		
		MPPProcessFlowNode endNode = (MPPProcessFlowNode)component;
	
		try 
			{
				IMANComponentBOMLine lhs = askBOMLine();				
				// The end node's line becomes a predecessor of this node's line. The window is
				// saved so the link persists.
				lhs.addPredecessor(endNode.askBOMLine());				
				lhs.window().save();
			}

		catch( IMANException e ) 
		{  
		 	ok = false;
			MessageBox.post( e );
			// On failure, the area of the temporary line is repainted so the unconnected line is
			// redrawn away.
			Rectangle dirtyBoundingRect = tmpFlowLine.getBoundingRect();
			parentPanel.repaint( dirtyBoundingRect );
		}
	    
		return( ok );
	}

	
	/** Remove the start node of the given line from this node's
	 *  list of predecessors and save the window.
	 *
	 *  @param : line 
	 */
	public boolean removeNodeFromPredecessors( CMEFlowLine line ) 
	{   
		boolean ok = true;
		MPPProcessFlowNode startNode = (MPPProcessFlowNode)line.askStartNode();
	    
		try 
		{			
			IMANComponentBOMLine lhs = startNode.askBOMLine();
			// The start node is removed from this line's predecessors. The save goes through the
			// start node's window.
			subject.removePredecessor(lhs);
			lhs.window().save();
		}
		catch( IMANException e ) 
		{
			ok = false;
			MessageBox.post( e );
		}   
		return ok;
	}

	/**  Given a dropped (i.e. pressed and released) component, return whether
	 *   it can be accepted.
	 */
	public boolean isDroppedItemAcceptable( IMANComponent theComp, IMANComponent target ) 
	{
		if (theComp instanceof IMANComponentBOMLine)
		 {   
			String typeName = null;

			try 
			{
				typeName = (( (IMANComponentBOMLine)theComp ).getRelatedComponent("bl_item")).getStringProperty( "object_type" );
			}
			catch( Exception e ) 
			{
				e.printStackTrace();
				MessageBox messageBox =	new MessageBox(e);
				messageBox.setModal(true);
				messageBox.setVisible( true );
			}
			
			if( !typeName.equals("Item"))
				return false;
			
		} 
		else if( theComp instanceof IMANComponentBOMLine )
		{	return true	;	}  
		return false;
	}  

	/** The user has clicked on the node icon, so we need to
	 *  inform the parent panel to handle things.
	 */
	public void notifyParentPanelSetSelected() 
	{
		parentPanel.setSelected(subject);
	}

	/** Return the icon for this node's item type, or the
	 *  process icon if none can be found.
	 */
	public ImageIcon getIconForFlowNode() 
	{
		ImageIcon	tmpIcon = null;
		Registry	reg = parentPanel.getRegistry();
		try 
		{
			tmpIcon = IMANTypeRenderer.getIcon(subject.getItem() ,false);
		}
		catch (Exception e) 
		{
			// Falls back to the registry process icon when the type icon lookup throws.
			tmpIcon = AIFImageIcon.getImageIcon( this, reg.getString( PROCESS_ICON_KEY ));
		}
		return tmpIcon;
	}

	/** Return the secondary icon for this node:
	 *  null or VARIANT_ICON or ALTERNATE_ICON
	 */
    public ImageIcon getSecondaryIcon() 
	{   
		ImageIcon iconToUse = null;
		Registry reg = parentPanel.getRegistry();
	
		// If node is variant only
		if (subject.isVariant())
		{
			iconToUse = AIFImageIcon.getImageIcon( this, reg.getString(VARIANT_ICON_KEY) );
		}
		// If node is not a variant, but hasAlternate
		else if ( subject.hasAlternates() )
		{
			iconToUse = AIFImageIcon.getImageIcon( this, reg.getString(ALTERNATE_ICON_KEY) );
		}
		return iconToUse;
    }
    
    /** Return the teritiary icon for this node:
     *  null or ALTERNATE_ICON for a variant with alternates
     */
    public ImageIcon getTeritiaryIcon() 
    {
		ImageIcon iconToUse = null;
		Registry reg = parentPanel.getRegistry();
		if (subject.isVariant() && subject.hasAlternates() )
		{
			iconToUse = AIFImageIcon.getImageIcon( this, reg.getString(ALTERNATE_ICON_KEY) );
		}
		return iconToUse;
    }
    
     /** Return the name to be displayed for the node: Name of the Process
     */
    public String getNameForFlowNode() 
	{	
		String retval = "";
		Registry reg = parentPanel.getRegistry();
		String propsString = "ProcessPropertyDisplay.bl_indented_title";
		String defaultPropsString = reg.getString(propsString);
		// A missing entry, or one equal to its own key, falls back to the bl_indented_title
		// property.
		if (defaultPropsString == null || defaultPropsString.equals(propsString))
			defaultPropsString = "bl_indented_title";
	    retval = getProperties(defaultPropsString);
		return retval;
    }
    
    /**
     * Expands a template. Each [name] is replaced by that property's value. Text before the first
     * bracket is kept literally, but text after the last ']' that holds no '[' is read as a
     * property name. For example, "[a]-[b]" gives a's value, "-", then b's value. A bare string
     * without brackets is one property name.
     */
    private String getProperties(String template) 
	{
		if (template == null || template.length() == 0) return "";
		String retval = template;
		int openIndex = template.indexOf('[');
		if (openIndex > -1) 
		{
			if(openIndex > 0) 
			{
				String prefix = template.substring(0,openIndex);
				String suffix = template.substring(openIndex);
				retval = prefix + getProperties( suffix );
			} 
			else 
			{
				int closeIndex = template.indexOf(']');
			 	if (closeIndex > 1)
				{
					String propName = template.substring(1,closeIndex);
					String suffix = template.substring(closeIndex+1);
					retval = getProperty(propName) + getProperties( suffix );
				} 
			}
		} 
		else 
		{
			retval = getProperty( template );
		}
		return retval;
    }
    
     public String getProperty(String propName) 
	{
		String retval = null;
		try 
		{
			retval = subject.getStringProperty( propName );
		}
		catch( IMANException e ) 
		{
			// A failed read returns the exception message as the displayed text.
			retval = e.getMessage();
		}
		return retval;	
    }

    /** Return the tooltip string for the node: Name of the Process
     */
    public String getToolTipForFlowNode() 
	{	
		return subject.toString();
    }

	/** This method returns the location of the subject , which is got from its
	 *  property MEUILocation.
	 */
    public static Point locationOf( IMANComponentBOMLine  theSubject ) 
	{
		Point retval = null;
		String locationString;
	
		try 
		{
			locationString = theSubject.getStringProperty( "MEUILocation" );
		}
		catch (IMANException e) 
		{
			e.printStackTrace();
			MessageBox.post(Utilities.getCurrentFrame(), e);
			return null ;
		}
	 
		// Returns null when the read fails, when nothing is stored ("" or "0, 0"), or when the
		// value has no ", ".
		if ( !locationString.equals("0, 0") && !locationString.equals("") && locationString.indexOf(", ") != -1)
		{
			int end = locationString.length();
			Integer xLocation = null;
			Integer yLocation = null;
			int commaSpaceIndex = locationString.indexOf(", ");
			int commaIndex = locationString.indexOf(",", commaSpaceIndex + 1);
      
			xLocation = new Integer(locationString.substring(0, commaSpaceIndex));
			if (commaIndex == -1) 
			{
			    yLocation = new Integer(locationString.substring(commaSpaceIndex+2,end));
			}
			else 
			{
			    yLocation = new Integer(locationString.substring(commaSpaceIndex+2,commaIndex));
			}
			retval = new Point(xLocation.intValue(), yLocation.intValue());
		}
		return retval;
    }

}
