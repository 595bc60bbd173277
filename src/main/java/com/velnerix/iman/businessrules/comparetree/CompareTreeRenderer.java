package com.velnerix.iman.businessrules.comparetree;

import com.velnerix.util.Registry;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.tree.TreeCellRenderer;

/**
 * Base renderer support for compare tree displays.
 * The basic design model is a container panel holding
 * two stacked text areas for use as a tree cell renderer.
 * The first area is for display of modified data and
 * the second area is for display of baseline data.
 * When neither area of the container is visible
 * the entire container object is made hidden.
 */
public class CompareTreeRenderer implements TreeCellRenderer
{
	/** The container for the cell contents (two JTextAreas) */
	protected JPanel			cellContainer;

	/** The data display area for the modified data */
	protected JTextArea			modifierDisplay;

	/** The data display area for the baseline data */
	protected JTextArea			baselineDisplay;

	/** The borders for the container when the cell is framed and when it is not */
	protected	Border			myLineBorder, myEmptyBorder;
	

	/**
	 * Backgrounds are only painted where an area is opaque. The green and red colors therefore
	 * appear only in DISPLAY_DELTA cells and corrupt nodes; all other cells show just the
	 * foreground text.
	 */
	protected Color				modifierBGcolor; 
	protected Color				modifierFGcolor;  
	
	protected Color				baselineBGcolor;
	protected Color				baselineFGcolor;  

	/**
	 * These flags are fields shared by every cell, because the single renderer component is reused
	 * for each row. A flag that a determine method does not assign keeps its value from the
	 * previously rendered cell.
	 */
	protected boolean			isModifierAreaVisible;   // visible flag for the modifier display area
	protected boolean			isBaselineAreaVisible;   // visible flag for the baseline display area

	protected boolean			isModifierAreaOpaque;    // opaque flag for the modifier display area
	protected boolean			isBaselineAreaOpaque;    // opaque flag for the baseline display area

	protected boolean			isModifierDataVisible;   // visible flag for the modifier data
	protected boolean			isBaselineDataVisible;   // visible flag for the baseline data

	protected boolean			isCellFramed;            // flag for cell framing border


	/**
	 * Default constructor. Calls the initialization method.
	 *
	 */
	public CompareTreeRenderer(){ initialize(); }
	

	/**
	 *	Initializes the display components and properties of the cell renderer.
	 */
	protected void initialize(){
	
		// The placeholder text is overwritten on every render call, so it is never seen in a
		// painted cell.
		Registry myReg = Registry.getRegistry(this);		

		GridBagLayout           	gridbag = new GridBagLayout();
   		GridBagConstraints			gbc = new GridBagConstraints();

		cellContainer = new JPanel();
		cellContainer.setLayout( gridbag );

		// Set up the two cell renderers for the added and original nodes within a compare tree
		modifierDisplay = new JTextArea( myReg.getString("notInitialized"));
		baselineDisplay = new JTextArea( myReg.getString("notInitialized"));

		// All cell renderers are read only by default
		modifierDisplay.setEditable( false );
		baselineDisplay.setEditable( false );


		// Layout the two displays into the single cell structure, one below the other.
		gbc.gridx = 1;
		// The same column and a relative row place the modifier area above the baseline area, in
		// the order they are added.
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTH;

		
		cellContainer.add( modifierDisplay, gbc);
		cellContainer.add( baselineDisplay, gbc);


		/* 
		 *  Initialize cell colors.
		 *  They can be changed through the color setters.
		 */

		modifierBGcolor = Color.green;
		modifierFGcolor = Color.black;
	
		baselineBGcolor = Color.red;
		baselineFGcolor = Color.black;

		modifierDisplay.setForeground(modifierFGcolor);
		baselineDisplay.setForeground(baselineFGcolor );
		
		// The container stays transparent so the tree background shows around the text areas.
		cellContainer.setOpaque(false);
		
		// Setters change only the stored colors. The text areas pick them up on the next render,
		// for example after CompareTree.updateDisplay.
		myLineBorder =  BorderFactory.createLineBorder(Color.black , 1);
		cellContainer.setBorder( myLineBorder  );

		//  Use the line border insets to set up the empty border for unframed cells
		Insets myInsets = myLineBorder.getBorderInsets(cellContainer);
		// A one-pixel line border has insets of 1 on every side. The empty border therefore
		// reserves the same space, and framed and unframed cells keep the same size and text
		// position.
		myEmptyBorder = 
				BorderFactory.createEmptyBorder(
						myInsets.top, 
						myInsets.left, 
						myInsets.right, 
						myInsets.bottom);
	}

 
	/**
	 * Set preference for <code>JTextArea</code> instance 
	 * display background color for the modifier area of an editor.
	 */
	public void setModifierBGColor( Color newColor ){ modifierBGcolor = newColor; }

	/**
	 * Set preference for <code>JTextArea</code> instance 
	 * display <i>font</i> color for the modifier area of an editor.
	 */
	public void setModifierFGColor( Color newColor ){ modifierFGcolor = newColor; }

	/**
	 * Set preference for <code>JTextArea</code> instance 
	 * display background color for the baseline area of an editor.
	 */
	public void setBaselineBGColor( Color newColor ){ baselineBGcolor = newColor; }

	/**
	 * Set preference for <code>JTextArea</code> instance 
	 * display <i>font</i> color for the baseline area of an editor.
	 */
	public void setBaselineFGColor( Color newColor ){ baselineFGcolor = newColor; }

	
	/**
	 *	Sets the editability of both display areas of the cell renderer.
	 *
	 *  @param   editable	sets or resets both fields within the cell renderer to be editable
	 */
	public void setEditable( boolean editable ) { 
		// This applies to the shared renderer areas. A tree only paints renderer output, so
		// editing needs a separate editor component.
		modifierDisplay.setEditable(editable);
		baselineDisplay.setEditable(editable);
	}


	//--------------------------------------------------------------------------
	//  Implementation of rendering interface
	//--------------------------------------------------------------------------

	/**
	 * Tree node cell renderer used by CompareTree instances.
	 *
 	 *  @param   tree			the <code>CompareTree</code> being rendered
 	 *  @param   value			the <code>CompareTreeNode</code> to be rendered
 	 *  @param   selected		whether the node is selected (not used)
 	 *  @param   expanded		whether the node is expanded (not used)
 	 *  @param   leaf			whether the node is a leaf (not used)
 	 *  @param   row			the row number of the node (not used)
 	 *  @param   hasFocus		whether the node has the focus (not used)
	 */
	public Component getTreeCellRendererComponent(	JTree tree,
									    			Object value,
                  					    			boolean selected,
							                  		boolean expanded,
              							    		boolean leaf,
							                  		int row,
							                  		boolean hasFocus ){

		// Both casts throw ClassCastException unless the tree is a CompareTree and the node a
		// CompareTreeNode.
		CompareTreeNode treeNode = (CompareTreeNode) value;
		CompareTree compareTree = (CompareTree) tree;

		// Reset the preferred column count of both text areas
		modifierDisplay.setColumns( 0 );
		// With zero columns the preferred width follows the current text rather than a width left
		// over from an earlier cell.
		baselineDisplay.setColumns( 0 );


		// determine the visibility flags to be used in the display

		determineDisplayActions( treeNode, compareTree.getComparisonState(), compareTree.getDisplayState());


		// A visible area without visible data shows the node's blank placeholder. A null from the
		// node becomes empty text.
		String		baselineValue = null;
		String		modifierValue = null;

		// Determine the state of the baseline display area for the comparison
		if( isBaselineDataVisible && isBaselineAreaVisible)
			baselineValue = treeNode.getOriginalValue();
		else if( isBaselineAreaVisible )
			baselineValue = treeNode.getOriginalBlank();
		else
			baselineValue = null;

		// apply this state 
		if( baselineValue != null)
			baselineDisplay.setText(baselineValue);
		else 
			baselineDisplay.setText("");
		baselineDisplay.setForeground( baselineFGcolor );
		baselineDisplay.setBackground( baselineBGcolor );
		baselineDisplay.setVisible( isBaselineAreaVisible );
		// Visibility is set before performContainerDisplay, which reads isVisible() on both areas.
		baselineDisplay.setOpaque( isBaselineAreaOpaque );


		// Determine the state of the modifier display area for the comparison
		if( isModifierDataVisible && isModifierAreaVisible)
			modifierValue = treeNode.getNewValue();
		else if( isModifierAreaVisible )
			modifierValue = treeNode.getNewBlank();
		else
			modifierValue = null;
			

		// apply this state 
		if( modifierValue != null)
			modifierDisplay.setText(modifierValue);
		else 
			modifierDisplay.setText("");
		modifierDisplay.setForeground( modifierFGcolor );
		modifierDisplay.setBackground( modifierBGcolor );
		modifierDisplay.setVisible( isModifierAreaVisible );
		modifierDisplay.setOpaque( isModifierAreaOpaque );

		
		// The same panel instance is returned for every cell, so everything above must be set
		// again on each call.
		performContainerDisplay();
		return cellContainer;
	}

	/**
 	   *	Determines the state of the visibility flags within the base class based on
 	   *	the state of the <code>CompareTreeNode</code> instance being rendered for this 
 	   *  <code>CompareTree</code> display.
 	   *
 	   *  @param   treeNode		the node being rendered
 	   *  @param   comparisonState	the comparison state of the <code>CompareTree</code> instance
 	   *  @param   displayState    the display state of the <code>CompareTree</code> instance
	 */

	protected void determineDisplayActions( CompareTreeNode treeNode, int comparisonState, int displayState ){
		
		// Default configuration for in the event of a non-interpreted comparison state
		if( treeNode.getState().isCorruptNode() ){
		
			// Corrupt nodes ignore the tree settings and show both values opaque, on colored
			// backgrounds, framed.
			isModifierAreaVisible = true;	// visible flag for the modifier display area
			isBaselineAreaVisible = true;	// visible flag for the baseline display area
			
			isModifierAreaOpaque = true; 	// opaque flag for the modifier display area
			isBaselineAreaOpaque = true; 	// opaque flag for the baseline display area
			
			isModifierDataVisible = true;	// visible flag for the modifier data
			isBaselineDataVisible = true;	// visible flag for the baseline data
			
			isCellFramed = true;			// flag for cell framing border

		}
		
		else if( treeNode.getState().isDeletedNode()  )	determineDeletedNodeDisplay( comparisonState, displayState );
		else if( treeNode.getState().isNewNode())     		determineNewNodeDisplay( comparisonState, displayState );

		else if( treeNode.getState().isUnchangedNode()		||
				 treeNode.getState().isContentChanged()	)
			determineUnchangedNodeDisplay( comparisonState, displayState );

		else if( treeNode.getState().isChangedNode()) 		determineChangedNodeDisplay( comparisonState, displayState );
				 
	}

	/**
 	   *	Used to determine the visibility and color parameters for an editor display cell
 	   *  if the editor node state is <code>DELETED_NODE</code>.
 	   *
 	   *  @param   comparisonState	flag for the comparison state of the <code>CompareTree</code>  instance
 	   *  @param   displayState		flag for the <i>displayed</i> outlook of the <code>CompareTree</code> instance.
	 */
	protected void determineDeletedNodeDisplay(	int comparisonState, int displayState ){

		// By default the node exists in the original version, so its
		// data content will be visible
		isBaselineDataVisible = true;
		// Under every comparison type, a deleted node never shows the modifier area.
		isCellFramed = true;
		
		// The defaults for the second part of the pair are reset.
		isModifierDataVisible = false;	// visible flag for the modifier data
		isModifierAreaVisible = false;	// visible flag for the modifier display area
		isModifierAreaOpaque = false; 	// opaque flag for the modifier display area

		// Reset these variables based on the contents of the original data version of the tree.
		if( comparisonState == CompareTree.COMPLETE_COMPARISON ){
			// Example: a deleted node under DISPLAY_NEW falls to the default and is hidden
			// entirely, while under DISPLAY_NEWALIGN it keeps an unframed blank row so both trees
			// stay aligned.
			switch( displayState ){
				case CompareTree.DISPLAY_ORIGALIGN:
				case CompareTree.DISPLAY_ORIGINAL:
					isBaselineAreaVisible = true;	// visible flag for the baseline display area
					isBaselineAreaOpaque = false; 	// opaque flag for the baseline display area
					break;

				case CompareTree.DISPLAY_NEWALIGN:
					isBaselineAreaVisible = true;	// visible flag for the baseline display area
					isBaselineAreaOpaque = false; 	// opaque flag for the baseline display area
					
					// Only a blank placeholder is shown.
					isBaselineDataVisible = false;
					isCellFramed = false;
					break;

				case CompareTree.DISPLAY_DELTA:
				    isBaselineAreaVisible = true;	// visible flag for the baseline display area
					isBaselineAreaOpaque = true; 	// opaque flag for the baseline display area
					break;
					   
				default:
					isBaselineDataVisible = false;
					isBaselineAreaVisible = false;	// visible flag for the baseline display area
					isBaselineAreaOpaque = false; 	// opaque flag for the baseline display area
					isCellFramed = false;
					break;
			}
		} // No further comparison states to interpret

		else if( comparisonState == CompareTree.ADD_MERGE_COMPARISON ){
			// In merge comparisons the original value is shown, transparent and framed, whatever
			// the display type.
			isBaselineAreaVisible = true;	// visible flag for the baseline display area
			isBaselineAreaOpaque = false; 	// opaque flag for the baseline display area
		}
	
		else if( comparisonState == CompareTree.CHG_MERGE_COMPARISON ){
			isBaselineAreaVisible = true;	// visible flag for the baseline display area
			isBaselineAreaOpaque = false; 	// opaque flag for the baseline display area
		}
	}

	/**
 	   *	Used to determine the visibility and color parameters for an editor display cell
 	   *  if the editor node state is <code>NEW_NODE</code>.
 	   *
 	   *  @param   comparisonState	flag for the comparison state of the <code>CompareTree</code>  instance
 	   *  @param   displayState		flag for the <i>displayed</i> outlook of the <code>CompareTree</code> instance.
	 */
	protected void determineNewNodeDisplay( int comparisonState, int displayState ){

		// By default the node exists in the new version, so its
		// data content will be visible
		isCellFramed = true;
		isModifierDataVisible = true;
		
		// The defaults for the second part of the pair are reset.
		isBaselineDataVisible = false;
		isBaselineAreaVisible = false;
		isBaselineAreaOpaque = false; 

		// A new node never shows the baseline area. The aligned original view keeps an unframed
		// blank row in its place.
		if( comparisonState == CompareTree.COMPLETE_COMPARISON || comparisonState == CompareTree.ADD_MERGE_COMPARISON  ){
			switch( displayState ){
				case CompareTree.DISPLAY_ORIGALIGN:
					isModifierAreaVisible = true;	// visible flag for the modifier display area
					isModifierAreaOpaque = false; 	// opaque flag for the modifier display area
					// Only a blank placeholder is shown.
					isModifierDataVisible = false;
					isCellFramed = false;
					break;

				case CompareTree.DISPLAY_ORIGINAL:
					isModifierDataVisible = false;
					isModifierAreaVisible = false;	// visible flag for the modifier display area
					isModifierAreaOpaque = false; 	// opaque flag for the modifier display area
					isCellFramed = false;
					break;
					
				case CompareTree.DISPLAY_NEW:
				case CompareTree.DISPLAY_NEWALIGN:
				    isModifierAreaVisible = true;	// visible flag for the modifier display area
					isModifierAreaOpaque = false; 	// opaque flag for the modifier display area
					break;
					
				case CompareTree.DISPLAY_DELTA:
				    isModifierAreaVisible = true;	// visible flag for the modifier display area
					isModifierAreaOpaque = true; 	// opaque flag for the modifier display area
					break;
					   
				default:
					isModifierDataVisible = false;
					isModifierAreaVisible = false;	// visible flag for the modifier display area
					isModifierAreaOpaque = false; 	// opaque flag for the modifier display area
					isCellFramed = false;
					break;
			}
		} // No further comparison states to interpret
		else if( comparisonState == CompareTree.CHG_MERGE_COMPARISON  ){
		   
			// In a change merge the new node's data is never shown. Only DISPLAY_NEWALIGN keeps a
			// blank placeholder row; every other display type hides the node.
			switch( displayState ){
				case CompareTree.DISPLAY_ORIGALIGN:
					isModifierAreaVisible = true;
					isModifierAreaOpaque = false; 	
					isModifierDataVisible = false;
					isCellFramed = false;
					break;

				case CompareTree.DISPLAY_ORIGINAL:
					isModifierDataVisible = false;
					isModifierAreaVisible = false;
					isModifierAreaOpaque = false; 	
					isCellFramed = false;
					break;
					
				case CompareTree.DISPLAY_NEW:
					isModifierDataVisible = false;
					isModifierAreaVisible = false;
					isModifierAreaOpaque = false; 	
					isCellFramed = false;
					break;
					
				case CompareTree.DISPLAY_NEWALIGN:
					isModifierDataVisible = false;
					isModifierAreaVisible = true;	// visible flag for the modifier display area
					isModifierAreaOpaque = false; 	
					isCellFramed = false;
					break;
				
				case CompareTree.DISPLAY_DELTA:
				default:
					isModifierDataVisible = false;
					isModifierAreaVisible = false;	
					isModifierAreaOpaque = false; 	
					isCellFramed = false;
					break;
			}
		}
	}
	

	/**
 	   *	Used to determine the visibility and color parameters for an editor display cell
 	   *  if the editor node state is <code>UNCHANGED_NODE</code>.
 	   *
 	   *  @param   comparisonState	flag for the comparison state of the <code>CompareTree</code>  instance
 	   *  @param   displayState		flag for the <i>displayed</i> outlook of the <code>CompareTree</code> instance.
	 */
	protected void determineUnchangedNodeDisplay( int comparisonState, int displayState ){
				
		// Neither parameter affects the result. Unchanged and content-changed nodes always show
		// only the original value, transparent and framed.
		isBaselineDataVisible = true;
		isBaselineAreaVisible = true;
		isBaselineAreaOpaque = false;
		
		isModifierDataVisible = false;
		isModifierAreaVisible = false;
		isModifierAreaOpaque = false;
		
		isCellFramed = true;
	}
	

	/**
 	   *	Used to determine the visibility and color parameters for an editor display cell
 	   *  if the editor node state is <code>CHANGED_NODE</code>.
 	   *
 	   *  @param   comparisonState	flag for the comparison state of the <code>CompareTree</code>  instance
 	   *  @param   displayState		flag for the <i>displayed</i> outlook of the <code>CompareTree</code> instance.
	 */
	protected void determineChangedNodeDisplay( int comparisonState, int displayState ){
				
		isBaselineDataVisible = true;
		isModifierDataVisible = true;
		
		// The comparison type is not consulted for changed nodes; only the display type decides
		// which areas appear.
		switch( displayState ){
			case CompareTree.DISPLAY_ORIGALIGN:
			case CompareTree.DISPLAY_ORIGINAL:
				isModifierAreaVisible = false;
				isModifierAreaOpaque = false; 	
				
				isBaselineAreaVisible = true;
				isBaselineAreaOpaque = false; 	
				break;
				
			case CompareTree.DISPLAY_NEW:
			case CompareTree.DISPLAY_NEWALIGN:
			    isModifierAreaVisible = true;	
				isModifierAreaOpaque = false; 	
				
				isBaselineAreaVisible = false;
				isBaselineAreaOpaque = false; 	
				break;
				
			case CompareTree.DISPLAY_DELTA:
			    isModifierAreaVisible = true;	
				isModifierAreaOpaque = true; 	
				
				isBaselineAreaVisible = true;
				isBaselineAreaOpaque = true; 	
				break;
				   
			// An unknown display type hides both areas, and performContainerDisplay then hides the
			// whole cell.
			default:
				isModifierDataVisible = false;
				isModifierAreaVisible = false;	
				isModifierAreaOpaque = false; 	
				
				isBaselineDataVisible = false;
				isBaselineAreaVisible = false;	
				isBaselineAreaOpaque = false; 	
				break;
		}

		// A frame is drawn only when at least one area will be shown.
		isCellFramed = isBaselineAreaVisible || isModifierAreaVisible;
		 
	}


	/**
 	   *	Performs state reconciliation between the two data areas within
 	   *  the renderer display before declaring the component to be rendered.
 	   *  If neither display area is visible the container is hidden;
 	   *  otherwise it is shown, with a line border if the cell is framed.
 	   *
	 */
	protected void performContainerDisplay(){
	
		// With both areas hidden, the panel is hidden and given a border with no insets, so the
		// row adds no border size.
		if( !modifierDisplay.isVisible() &&
			!baselineDisplay.isVisible()	){
			cellContainer.setBorder( BorderFactory.createEmptyBorder() );
			cellContainer.setVisible(false);
		}
		else{
			// The same line border instance is shared by all framed cells.
			if( isCellFramed )
				cellContainer.setBorder( myLineBorder );
			else
				cellContainer.setBorder( myEmptyBorder );
			cellContainer.setVisible(true);
		}
	}
}
