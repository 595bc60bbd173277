/*
 * Arranges a container's components in numbered rows and columns from dotted constraint strings
 * such as "2.3.left.top.resizable". Every row's column 1 is lined up to one shared width, and the
 * remaining cells are placed left to right after it. Each add parses the string into an
 * AttachmentRecord kept in attachmentData and stores the component under a "row,column" key in
 * componentCache. Sizing and layout walk rows 1 to numberOfRows, look cells up by key, and read a
 * cell's settings by the component's index in the container, so attachmentData must follow the
 * container's component order. Preferred sizes are memoized in sizeCache, which is cleared on
 * changes and rebuilt by preferredLayoutSize or minimumLayoutSize before use.
 */
package com.velnerix.util;

import com.velnerix.util.log.Debug;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class PropertyLayout implements LayoutManager2 {

	
	/**
	 * Space added between visible rows; negative constructor values become GAP.
	 */
	private int verticalGap;
	/**
	 * Space placed after the shared column 1 width and after each later cell in a row.
	 */
	private int horizontalGap;

	/**
	 * One AttachmentRecord per added component, in the order added. Layout code reads it by the
	 * component's position in the container, so both lists must keep the same order and length,
	 * which layoutContainer checks by count.
	 */
	private Vector attachmentData;

	//sizeCache is a Hashtable mapping Components to Dimension objects
	private Hashtable sizeCache = null;

	//componentCache is a Hashtable mapping row,column keys to components
	private Hashtable componentCache = null;

	/**
	 * Highest row number added or shifted to; the row loops run from 1 to this value.
	 */
	private int numberOfRows = 0;

	/**
	 * Margins sit inside the container insets and add to the sizes the layout reports; they are
	 * not checked for negative values.
	 */
	private int leftMargin;
	private int rightMargin;
	private int topMargin;
	private int bottomMargin;
	
	//anchor defs

	public static final int LEFT      = 0x0001;
	public static final int RIGHT     = 0x0002;
	/**
	 * CENTER is the default for both horizontal and vertical alignment. In locateComponent, any
	 * horizontal value other than LEFT or CENTER is placed right aligned, and any vertical value
	 * other than TOP or CENTER is placed bottom aligned.
	 */
	public static final int CENTER    = 0x0003;
	public static final int TOP       = 0x0004;
	public static final int BOTTOM    = 0x0005;
	/**
	 * PREFERRED keeps a cell at its preferred size on that axis; RESIZABLE lets it take the cell
	 * extent and a share of the container's spare space.
	 */
	public static final int PREFERRED = 0x0006;
	public static final int RESIZABLE = 0x0007;
	
	/**
	 * Positions of the dot-separated tokens in a constraint string, used as switch cases while
	 * parsing.
	 */
	private static final int ROW = 0;
	private static final int COLUMN = 1;
	private static final int HALIGNMENT = 2;
	private static final int VALIGNMENT = 3;
	private static final int HATTACHMENT = 4;
	private static final int VATTACHMENT = 5;

	
	/**
	 * Default gap used by the no-argument constructor and in place of negative gaps.
	 */
	public static final int GAP = 5;
	
	public PropertyLayout() {
		this(GAP, GAP);
	}
	
	public PropertyLayout(int horizontalGap, int verticalGap) {
		this(horizontalGap,verticalGap,0,0,0,0 );
	}
	
	/**
	 * Gaps below zero fall back to GAP, while margins are stored as given. The size cache starts
	 * empty and is built on the first size query.
	 */
	public PropertyLayout(int horizontalGap, int verticalGap, int leftMargin, int rightMargin, int topMargin, int bottomMargin) {
		super();
		if (horizontalGap < 0) {
			this.horizontalGap = GAP;
		} else {
			this.horizontalGap = horizontalGap;
		}
		if (verticalGap < 0) {
			this.verticalGap = GAP;
		} else {
			this.verticalGap = verticalGap;
		}
		
		attachmentData = new Vector(10);
		sizeCache = null;
		componentCache = new Hashtable(10);
		
		this.leftMargin  =leftMargin;
		this.rightMargin = rightMargin;
		this.topMargin   = topMargin;
		this.bottomMargin = bottomMargin;
		
	}

	

	/**
	 * Both alignments report the middle, 0.5, of the container's axis.
	 */
	public float getLayoutAlignmentX(Container target) {
		return .5f;
	}

	public float getLayoutAlignmentY(Container target) {
		return .5f;
	}

	
	/**
	 * Dropping the cache makes the next size query re-read every visible component's preferred
	 * size.
	 */
	public void invalidateLayout(Container target) {
		sizeCache = null;
	}

	/**
	 * A String constraint is parsed and any other non-null type throws. A null constraint records
	 * nothing, so layoutContainer's count check fails if the component is in the container.
	 */
	public void addLayoutComponent(Component aComponent, Object constraints) {
		if (constraints instanceof String) {
			addLayoutComponent((String)constraints,aComponent);
		} else if (constraints != null) {
			throw new IllegalArgumentException( 
				"cannot add to layout: constraint must be a GridBagConstraint");		
		}
	}

	
	/**
	  * format string is row.column.halignment.valignment.hatttachment.vattachment
	  *                       where halignment is LEFT|RIGHT|CENTER .. default is CENTER
	  *                             valignment is TOP|BOTTOM|CENTER .. default is Center
	  *                             hattachment is PREFERRED|RESIZABLE .. default is PREFERRED
	  *                             vattachment is PREFERRED|RESIZABLE .. default is PREFERRED
      *      column 1 is the left most column
      */
	
	public void addLayoutComponent(String mnemonic, Component aComponent) {
		
		// Defaults used for tokens left out; an empty string places the component at row 1, column
		// 1, centered both ways, at preferred size.
		int row = 1;
		int column = 1;
		int valignment = CENTER;
		int halignment = CENTER;
		int hAttachment = PREFERRED;
		int vAttachment = PREFERRED;
		
		//decode the attributes
		StringTokenizer parser = new StringTokenizer(mnemonic,".");
		// Tokens are read by position, and tokens past the sixth are ignored. A non-numeric row or
		// column throws NumberFormatException from Integer.parseInt, and unmatched words keep the
		// defaults. For "2.3.left.top.resizable" this gives row 2, column 3, LEFT, TOP,
		// horizontally RESIZABLE and vertically PREFERRED.
		int numTokens = parser.countTokens();
		for(int i = 0; i < numTokens; i++) {
		    String ele = parser.nextToken();
		    switch (i) {
		    case ROW:
		    	row = Integer.parseInt(ele);
		    	break;
		    case COLUMN:
		    	column = Integer.parseInt(ele);
		    	break;
		    case HALIGNMENT:
		    	if (ele.equalsIgnoreCase("LEFT")) {
		    		halignment = LEFT;
		    	} else if (ele.equalsIgnoreCase("RIGHT")) {
		    		halignment = RIGHT;
		    	} 
		    	break;
		    case VALIGNMENT:
		    	if (ele.equalsIgnoreCase("TOP")) {
		    		valignment = TOP;
		    	} else if (ele.equalsIgnoreCase("BOTTOM")) {
		    		valignment = BOTTOM;
		    	} 
		    	break;
		    case HATTACHMENT:
		    	if (ele.equalsIgnoreCase("RESIZABLE")) {
		    		hAttachment = RESIZABLE;
		    	}
		    	break;
		    case VATTACHMENT:
		    	if (ele.equalsIgnoreCase("RESIZABLE")) {
		    		vAttachment = RESIZABLE;
		    	}
		    default:
		    }
		}
		
		
		//update the data structures
		AttachmentRecord attRec = new AttachmentRecord(row, column, halignment,
		   valignment, hAttachment, vAttachment,aComponent);
		attachmentData.addElement (attRec);
		
		// A second component at the same cell replaces the first in this map, while both records
		// stay in attachmentData.
		componentCache.put((Object) (row+","+column), aComponent);
		// The row count is the highest row number in use. Rows in between
		// that were never filled still get visited by the row loops.
		numberOfRows = Math.max(numberOfRows, row);
		// Clearing the cache forces the next size query to re-measure with the new component.
		sizeCache = null;	
		
	}
	
	// shifts every row from fromRow onwards down by one row
	public void moveRowDown(Container parent,int fromRow) {
		
		// Rows go from the highest down so that moving row r to r+1 never overwrites a row that
		// has not moved yet. With rows 1 to 3 and fromRow 2, row 3 goes to 4 before row 2 goes to
		// 3.
		int numRows = askNumberOfRows(parent);
		for(int row = numRows; row >= fromRow; row--) {
			int numCols = 0;
			// The row's widest column comes from the records, so gap columns are tried and skipped
			// when no component is stored there.
			for(int i = 0; i < attachmentData.size(); i++) {
				AttachmentRecord rec = (AttachmentRecord) attachmentData.elementAt(i);
				if (rec.row == row) {
					numCols = Math.max(numCols, rec.column);
				}
			}
			for(int col = 1; col <= numCols; col++) {
				String key = row+","+col;
				Component comp = (Component) componentCache.get((Object) key);
				if (comp != null) {
					// The container index of the component doubles as its record index in
					// attachmentData, which is how the matching record's row gets bumped.
					int index = askIndex(parent,comp);
					componentCache.remove((Object)key);
					key = (row+1)+","+col;
					componentCache.put((Object) key, comp);
					AttachmentRecord attRecord = (AttachmentRecord) attachmentData.get(index);
					attRecord.row++;
				}
			}
		}
		// The count grows by one even when fromRow is past the last row and nothing moved.
		numberOfRows++;
	}
	
	
	/**
	 * Parses the same format as addLayoutComponent, then opens the target row by shifting it and
	 * every row below it down one before storing the new component there.
	 */
	public void insertLayoutComponent(Container parent,
		String format, Component aComponent) {
			
		int row = 1;
		int column = 1;
		int valignment = CENTER;
		int halignment = CENTER;
		int hAttachment = PREFERRED;
		int vAttachment = PREFERRED;
		
		//decode the attributes
		StringTokenizer parser = new StringTokenizer(format,".");
		int numTokens = parser.countTokens();
		for(int i = 0; i < numTokens; i++) {
		    String ele = parser.nextToken();
		    switch (i) {
		    case ROW:
		    	row = Integer.parseInt(ele);
		    	break;
		    case COLUMN:
		    	column = Integer.parseInt(ele);
		    	break;
		    case HALIGNMENT:
		    	if (ele.equalsIgnoreCase("LEFT")) {
		    		halignment = LEFT;
		    	} else if (ele.equalsIgnoreCase("RIGHT")) {
		    		halignment = RIGHT;
		    	} 
		    	break;
		    case VALIGNMENT:
		    	if (ele.equalsIgnoreCase("TOP")) {
		    		valignment = TOP;
		    	} else if (ele.equalsIgnoreCase("BOTTOM")) {
		    		valignment = BOTTOM;
		    	} 
		    	break;
		    case HATTACHMENT:
		    	if (ele.equalsIgnoreCase("RESIZABLE")) {
		    		hAttachment = RESIZABLE;
		    	}
		    	break;
		    case VATTACHMENT:
		    	if (ele.equalsIgnoreCase("RESIZABLE")) {
		    		vAttachment = RESIZABLE;
		    	}
		    default:
		    }
		}
	
		// The shift runs before the new record is stored so the inserted component itself is not
		// moved along with the old row.
		moveRowDown(parent,row);
		
		
		//update the data structures
		AttachmentRecord attRec = new AttachmentRecord(row, column, halignment,
		   valignment, hAttachment, vAttachment,aComponent);
		attachmentData.addElement (attRec);
		componentCache.put((Object) (row+","+column), aComponent);
		numberOfRows = Math.max(numberOfRows, row);
		sizeCache = null;	
		
	}
	
	public void removeLayoutComponent(Component aComponent) {
		int index = -1;
		// Only the first record for the component is removed, along with its cell entry, and the
		// row count is recomputed.
		for(int i = 0; i < attachmentData.size(); i++) {
			AttachmentRecord attRec = (AttachmentRecord) attachmentData.elementAt(i);
			if (attRec.component == aComponent) {
				index = i;
				// Setting i past the end stops the search at the first match.
				i = attachmentData.size();
			}
		}
		if (index >= 0) {
			AttachmentRecord removed = (AttachmentRecord) attachmentData.elementAt(index);
			String key = removed.row+","+removed.column;
			// The key is cleared only if it still points to this component, since a later add to
			// the same cell may have replaced it.
			if (componentCache.get((Object) key) == aComponent) {
				componentCache.remove((Object) key);
			}
			attachmentData.removeElementAt(index);
			numberOfRows = 0;
			for(int i = 0; i < attachmentData.size(); i++) {
				numberOfRows = Math.max(numberOfRows, ((AttachmentRecord) attachmentData.elementAt(i)).row);
			}
			sizeCache = null;
		}
	}

	
	/**
	 * The maximum equals the preferred size, so the layout reports no room to grow.
	 */
	public Dimension maximumLayoutSize(Container target) {
		return preferredLayoutSize (target);
	}

	
	public Dimension preferredLayoutSize(Container parent) {

		//the width is the widest visible row, the height is the sum
		// of the visible row heights plus gaps and margins
		Dimension layoutSize  = new Dimension (0,0);
		Dimension rowSize     = null;
		Insets    insets      = parent.getInsets();
		int       vGaps       = 0;
		int       visibleRows = 0;
		
		// use a cache to store the component vs. sizes.
		if (sizeCache == null) {
			cachePreferredSize(parent);
		}		
		
		// Only rows whose column 1 component exists and is visible are counted. For two such rows
		// of 100x20 and 80x30, with a vertical gap of 5 and no insets or margins, the result is
		// 100x55.
		int rows = askNumberOfRows(parent);
		for(int row = 1; row <= rows; row++){
			Component comp = askComponent(parent,row,1);
			if (comp != null && comp.isVisible()) {
				rowSize = askRowPreferredSize(parent,row);
				layoutSize.width = Math.max(layoutSize.width, rowSize.width);
				layoutSize.height += rowSize.height;
				visibleRows++;
			}
		}
	
		if (visibleRows > 1) { 
			vGaps = (visibleRows-1) * verticalGap;
		}   
		
		// One gap sits between each pair of visible rows, so a single row adds none.
		int vMargins = vGaps + (topMargin + bottomMargin);
			
		layoutSize.width  += (insets.left + insets.right + leftMargin + rightMargin);
		layoutSize.height += (insets.top + insets.bottom + vMargins);
						
		return layoutSize;
	}
	
	
	/**
	 * Matches preferredLayoutSize except that row heights and later cell widths use minimum sizes.
	 * Column 1 still takes the widest preferred width, so the cache is built here too.
	 */
	public Dimension minimumLayoutSize(Container parent) {
		//the width is the widest visible row, the height is the sum
		// of the visible row heights plus gaps and margins
		Dimension layoutSize  = new Dimension (0,0);
		Dimension rowSize     = null;
		Insets    insets      = parent.getInsets();
		int       vGaps       = 0;
		int       visibleRows = 0;
		
		if (sizeCache == null) {
			cachePreferredSize(parent);
		}		
		
		int rows = askNumberOfRows(parent);
		for(int row = 1; row <= rows; row++){
			Component comp = askComponent(parent,row,1);
			if (comp != null && comp.isVisible()) {
				// The visibility check above is what keeps askRowMinimumSize from reading a
				// missing column 1 component.
				rowSize = askRowMinimumSize(parent,row);
				layoutSize.width = Math.max(layoutSize.width, rowSize.width);
				layoutSize.height += rowSize.height;
				visibleRows++;
			}
		}
	
		if (visibleRows > 1) { 
			vGaps = (visibleRows-1) * verticalGap;
		}   
		
		int vMargins = vGaps + (topMargin + bottomMargin);
			
		layoutSize.width  += (insets.left + insets.right + leftMargin + rightMargin);
		layoutSize.height += (insets.top + insets.bottom + vMargins);
						
		return layoutSize;
		
	}
	
	
	/**
	 * Places the visible rows top to bottom. Column 1 is sized to the shared primary width and the
	 * row's preferred height, then each later column is sized by determineCellSize and placed
	 * after a horizontal gap. Rows whose column 1 is missing or hidden take no vertical space.
	 */
	public void layoutContainer(Container parent) {
		int       vGaps       = 0;
		int       visibleRows = 0;
		
		int numComponents = parent.getComponentCount();
		 
		Insets parentInsets = parent.getInsets();

		// Layout reads records by container index, so a count mismatch would pair components with
		// the wrong settings; nothing is moved in that case.
		if (numComponents !=  attachmentData.size()) {
			//  The most likely reason for this error message is that
			// the layout component was added to a container without 
			// supplying contraint information. When a layout 
			// component is used in conjuction with this manager
			// the add method veriosn with the String parameter
			// should be used containning layout properties
			
			System.err.println("Mismatch of attachmentData\n"+
				"developer used add() instead of add(String)");
			// Extra details are printed only when Debug.isOn("layout") returns true.
			if (Debug.isOn("layout")) {
				System.out.println("Layout manager is: "+this.getClass().getName());
				System.out.println("Container is: "+parent+"\n"+
					"Number of component in container is "+numComponents+
					", number in the layout manager is "+attachmentData.size());
			}
			return;
		}		
		
		//determine the preferred and actual sizes of the container
		Dimension cellSize = null;
		// Computing the preferred size first also rebuilds sizeCache, which the later
		// getPreferredSize calls depend on.
		Dimension preferred = preferredLayoutSize(parent);
		int primaryColumnWidth = askPrimaryColumnWidth(parent);
		// Spare or missing height is shared equally by rows with a vertically resizable cell, and
		// it is applied only to columns 2 and up.
		int extraHeight   = askResizableHeight(parent,preferred);
		
		int offsetY = parentInsets.top + topMargin;
		int rows = askNumberOfRows(parent);
		for(int row = 1; row <= rows; row++) {
			
			Dimension rowSize = askRowPreferredSize(parent,row);
			int offsetX = parentInsets.left + leftMargin;
			
			//locate and size the primary or leftmost column
			Component comp = askComponent(parent,row,1);
			if (comp != null && comp.isVisible()) {
				locateComponent(parent,comp,offsetX,offsetY,primaryColumnWidth,rowSize.height);
	
				//separators get their bounds set to the width of the layout 
				if (comp instanceof Separator) {
					// Separators are stretched across the preferred layout width between the
					// margins. x starts after the container inset and the left margin.
					Rectangle compBounds = comp.getBounds();
					compBounds.x = parentInsets.left + leftMargin;
					compBounds.width = preferred.width - (parentInsets.left + parentInsets.right + leftMargin + rightMargin);
					comp.setBounds(compBounds);
				}
				// Row height starts at the height column 1 received and grows with taller later
				// cells.
				int maxRowHeight = comp.getHeight();
				offsetX += primaryColumnWidth + horizontalGap;
				
				//locate and size the secondary columns
				int columns = askNumberOfColumns(parent,row);
				// Spare width is worked out per row, so each row shares its own surplus among its
				// resizable cells.
				int extraWidth = askResizableWidth(parent,row,preferred);
				for(int col = 2; col <= columns; col++) {
					comp = askComponent(parent,row,col);
					// An empty column yields a 0x0 cell and no placement, so offsetX advances only
					// by the gap.
					cellSize = determineCellSize(parent,comp,extraWidth,extraHeight);
					locateComponent(parent,comp,offsetX,offsetY,cellSize.width,cellSize.height);
					maxRowHeight = Math.max(maxRowHeight, cellSize.height);
					offsetX += cellSize.width + horizontalGap;
				}
				
				// Hidden rows never reach this step, so they add neither height nor gap.
				offsetY += verticalGap + maxRowHeight;
			}
			
			
		}
	
	}
	
	
	public int getVerticalGap() {
		return verticalGap;
	}

	/**
	 * Sets the verticalGap.
	 * @param verticalGap The verticalGap to set
	 */
	public void setVerticalGap(int verticalGap) {
		// Unlike the constructor, this setter stores negative values as given; the new gap takes
		// effect on the next layout.
		this.verticalGap = verticalGap;
	}

	/**
	 * @return Returns the horizontalGap.
	 */
	public int getHorizontalGap() {
		return horizontalGap;
	}
	/**
	 * @param horizontalGap The horizontalGap to set.
	 */
	public void setHorizontalGap(int horizontalGap) {
		// Also stored without the negative check the constructor applies.
		this.horizontalGap = horizontalGap;
	}

	
	/**
	 * @return Returns the leftMargin.
	 */
	public int getLeftMargin() {
		return leftMargin;
	}

	/**
	 * @param leftMargin The leftMargin to set.
	 */
	public void setLeftMargin(int leftMargin) {
		this.leftMargin = leftMargin;
	}
	
	/**
	 * @return Returns the rightMargin.
	 */
	public int getRightMargin() {
		return rightMargin;
	}
	
	/**
	 * @param rightMargin The rightMargin to set.
	 */
	public void setRightMargin(int rightMargin) {
		this.rightMargin = rightMargin;
	}
	
	/**
	 * @return Returns the topMargin.
	 */
	public int getTopMargin() {
		return topMargin;
	}
	
	/**
	 * @param topMargin The topMargin to set.
	 */
	public void setTopMargin(int topMargin) {
		this.topMargin = topMargin;
	}
	
	/**
	 * @return Returns the bottomMargin.
	 */
	public int getBottomMargin() {
		return bottomMargin;
	}
	
	/**
	 * @param bottomMargin The bottomMargin to set.
	 */
	public void setBottomMargin(int bottomMargin) {
		this.bottomMargin = bottomMargin;
	}
	
	
	
	/**
	 * Divides the difference between actual and preferred height by the number of vertically
	 * resizable rows. With height 300, preferred 200 and two such rows, each gets 50. A smaller
	 * container gives a negative share, and no resizable rows gives 0.
	 */
	private int askResizableHeight(Container parent, Dimension prefered) {
	
		Dimension size = parent.getSize();
		int resizableRows = askNumberOfResizableRows(parent);
		int resizableHeight = 0;
		
		if (resizableRows != 0) {
			resizableHeight = (size.height - prefered.height) / resizableRows; 
		}
		return resizableHeight;
	}
	
	/**
	 * Same split per row for width: width 400, preferred 300 and two horizontally resizable cells
	 * give 50 each. Integer division drops the remainder.
	 */
	private int askResizableWidth(Container parent,int row, Dimension preferred) {
		Dimension size = parent.getSize();
		int resizableCells = askNumberOfResizableColumns(parent,row);
		int resizableWidth = 0;
		
		if (resizableCells != 0) {
			resizableWidth = (size.width - preferred.width) / resizableCells; 
		}
		return resizableWidth;
	}
	
	
	/**
	 * The count is kept in numberOfRows; the container argument is not consulted.
	 */
	private int askNumberOfRows(Container parent){
			
		return numberOfRows;
	}
	
	
	/**
	 * Counts rows whose column 1 component is present and visible, the same rule the size and
	 * layout loops use.
	 */
	protected int askNumberOfVisibleRows(Container parent) {
		int numRows = 0;
		int rows = askNumberOfRows(parent);
		for(int row = 1; row <= rows; row++) {
			Component comp = askComponent(parent,row,1);
			if (comp != null && comp.isVisible()) {
				numRows++;
			}
		}
		
		return numRows;
	}
	
	
	/**
	 * Walks the container's components and reads each one's record by the same index. It returns
	 * the highest column number among visible components in the row, not the number of filled
	 * cells.
	 */
	private int askNumberOfColumns(Container parent, int row){
	
		int numComponents = parent.getComponentCount();
		int maxColumns = 0;
		
		for(int i = 0; i < numComponents; i++) {
			Component comp = parent.getComponent(i);
			if (comp.isVisible() && row == askRow(i)) {
				maxColumns = Math.max(askColumn(i), maxColumns);
			}
			
		}
		
		return maxColumns;
	}
	
	
	/**
	 * A row counts once if any of its cells is vertically resizable; setting col past cols ends
	 * the scan of that row after the first hit.
	 */
	private int askNumberOfResizableRows(Container parent){
	
		int numAttachments = askNumberOfRows(parent);
		int numResizableRows = 0;
		for(int row = 1; row <= numAttachments; row++) {
			int cols = askNumberOfColumns(parent,row);
			for(int col = 1; col <= cols; col++) {
				Component comp = askComponent(parent,row,col);
				// An empty cell yields null, which matches no container child, so askIndex returns
				// -1 and the cell is skipped.
				int index = askIndex(parent,comp);
				if (index >= 0) {
					int vAttachment = askVerticalAttachment(index);
					if (vAttachment == RESIZABLE) {
						numResizableRows++;
						col = cols + 1;
					}
				}
			}
		}
		
		return numResizableRows;	
	}
	
	
	/**
	 * Counts every horizontally resizable cell in the row, column 1 included.
	 */
	private int askNumberOfResizableColumns(Container parent, int row){
	
		int numResizable = 0;
		int numCols = askNumberOfColumns(parent,row);
		for(int col = 1; col <= numCols; col++) {
			Component comp = askComponent(parent,row,col);
			int index = askIndex(parent,comp);
			if (index >= 0) {
				int hAttachment = askHorizontalAttachment(index);
				if (hAttachment == RESIZABLE) {
					numResizable++;
				}
			}
		}
		
		return numResizable;	
	
		
	}
	
	
	/**
	 * Width starts from the shared primary column width rather than column 1's own width, so every
	 * row lines up. Each visible later cell adds a gap and its preferred width, and the height is
	 * that of the tallest cell. A missing or hidden column 1 gives 0x0.
	 */
	private Dimension askRowPreferredSize(Container parent,int row){
		Dimension rowSize = new Dimension(0,0);
		
		int primaryColumnWidth = askPrimaryColumnWidth(parent);
		int numColumns = askNumberOfColumns(parent,row);
		
		Component comp = askComponent(parent, row, 1);
		if (comp == null || ! comp.isVisible() ) {
			return rowSize;
		}
		Dimension size = getPreferredSize(comp);
		rowSize.width = primaryColumnWidth;
		rowSize.height = size.height;
		
		
		for (int col = 2; col <= numColumns; col++) {
			comp = askComponent(parent,row,col);
			if (comp != null && comp.isVisible()) {
				size = getPreferredSize(comp);
				rowSize.width += horizontalGap + size.width;
				rowSize.height = Math.max(rowSize.height, size.height);
			}
		}
		return rowSize;
		
	}
	
	/**
	 * Calls getMinimumSize on column 1 without a null check, so callers must pass only rows whose
	 * column 1 is present, as minimumLayoutSize does.
	 */
	private Dimension askRowMinimumSize(Container parent,int row){
		Dimension rowSize = new Dimension(0,0);
		
		int primaryColumnWidth = askPrimaryColumnWidth(parent);
		int numColumns = askNumberOfColumns(parent,row);
		
		Dimension size = askComponent(parent, row, 1).getMinimumSize();
		rowSize.width = primaryColumnWidth;
		rowSize.height = size.height;
		
		
		for (int col = 2; col <= numColumns; col++) {
			Component comp = askComponent(parent,row,col);
			if (comp != null && comp.isVisible()) {
				size = comp.getMinimumSize();
				rowSize.width += horizontalGap + size.width;
				rowSize.height = Math.max(rowSize.height, size.height);
			}
		}
		return rowSize;
		
	}
	
	/**
	 * Widest preferred width among visible column 1 components in all rows; this is the width
	 * every row's first cell receives.
	 */
	private int askPrimaryColumnWidth(Container parent){
		int columnWidth = 0;
		int numAttachments = askNumberOfRows(parent);
		Dimension size;
		
		for(int row = 1; row <= numAttachments; row++) {
			Component comp = askComponent(parent,row,1);
			if (comp != null && comp.isVisible()) {
				size = getPreferredSize(comp);
				columnWidth = Math.max(columnWidth,size.width);
			}
		}
		return columnWidth;
	}
	
	/**
	 * Keys are built as "row,column", for example "2,3"; an empty cell returns null.
	 */
	private Component askComponent(Container parent, int row, int column){
			
		String key = row+","+column;
		return (Component) componentCache.get((Object)key);
		
	}
	
	

	
	/**
	 * Copies the cached preferred size so adding spare space never changes the cache. A resizable
	 * axis gets the extra amount, clamped at 0: preferred width 80 with extra -100 gives 0. A
	 * component not in the container keeps its preferred size.
	 */
	private Dimension determineCellSize(Container parent, Component targetComp, int extraWidth, int extraHeight){
		Dimension dim;
		
		dim = new Dimension(getPreferredSize(targetComp));
		int index = askIndex(parent,targetComp);
		if (index >= 0) {
			int hAttachment = askHorizontalAttachment(index);
			int vAttachment = askVerticalAttachment(index);
			if (hAttachment == RESIZABLE) {
				dim.width = dim.width + extraWidth;
				if (dim.width < 0) {
					dim.width = 0;
				}
			}
			if (vAttachment == RESIZABLE) {
				dim.height = dim.height + extraHeight;
				if (dim.height < 0) {
					dim.height = 0;
				}
			}
		}
		
		return dim;	
		
	}
	
	
	/**
	 * Fits the component into the cell starting at offsetX, offsetY with the given width and
	 * height. Resizable axes fill the cell, while others keep the preferred size and are aligned
	 * inside it. With CENTER, a cell width of 100 and a component width of 60, x is offsetX + 20.
	 * A component not found in the container is left untouched.
	 */
	private void locateComponent(Container parent, Component targetComp, int offsetX, int offsetY, int width, int height){
		
		// A copy, so the cached Dimension is not altered when a resizable axis takes the cell
		// extent.
		Dimension size = new Dimension(getPreferredSize(targetComp));
		
		int index = askIndex(parent,targetComp);
		if (index >= 0) {
			
			int halignment = askHorizontalAlignment(index);
			int valignment = askVerticalAlignment(index);
			int hattachment = askHorizontalAttachment(index);
			int vattachment = askVerticalAttachment(index);
			
			// resizable components take the full cell extent
			
			if (hattachment == RESIZABLE) {
				size.width = width;
			}
			if (vattachment == RESIZABLE) {
				size.height = height;
			}
			
			int locX,locY;
			
			if (halignment == LEFT) {
				if (valignment == TOP) {
					locX = offsetX;
					locY = offsetY;
				} else if (valignment == CENTER) {
					locX = offsetX;
					locY = offsetY + (height - size.height)/2;
				} else {
					locX = offsetX;
					locY = offsetY + height - size.height;
				}
			} else if (halignment == CENTER) {
				if (valignment == TOP) {
					locX = offsetX + (width - size.width)/2;
					locY = offsetY;
				} else if (valignment == CENTER) {
					locX = offsetX + (width - size.width)/2;
					locY = offsetY + (height - size.height)/2;
				} else {
					locX = offsetX + (width - size.width)/2;
					locY = offsetY + height - size.height;
				}
			} else {
				if (valignment == TOP) {
					locX = offsetX + width - size.width;
					locY = offsetY;
				} else if (valignment == CENTER) {
					locX = offsetX + width - size.width;
					locY = offsetY + (height - size.height)/2;
				} else {
					locX = offsetX + width - size.width;
					locY = offsetY + height - size.height;
				}
			}
			targetComp.setBounds(locX,locY,size.width,size.height);
		}
	}
	
	// cache the preferred sizes of all the visible contained components.
	
	private void cachePreferredSize(Container parent) {
		
		// Rebuilds the whole cache from the container's visible children; hidden ones are measured
		// later on demand by getPreferredSize.
		int numComponents = parent.getComponentCount();
		sizeCache = new Hashtable(numComponents);
		for(int i = 0; i < numComponents; i++) {
			Component comp = parent.getComponent(i);
			if (comp.isVisible()) {
				Dimension size = comp.getPreferredSize();
				sizeCache.put (comp, size);
			}
		}	
	}
	
	/**
	  * Returns the cached preferred size of a component, caching it
	  * on a miss; a null component yields an empty size.
	  */
	private Dimension getPreferredSize(Component target) {
		Dimension dim = null;
		
		if (target == null) {
			return new Dimension();
		}
		
		// sizeCache must already exist here; the size queries and layoutContainer build it first.
		dim = (Dimension) sizeCache.get((Object) target);
		if (dim == null) {
			dim = target.getPreferredSize();
			sizeCache.put(target, dim);
		}
		return dim;
	}
	
	
	
	// *************************************************
	//    PRIVATE ASKERS
	// *************************************************
	
	private int askIndex(Container parent,Component comp) {
		// Identity match against the container's children, giving -1 when the component is absent
		// or null. The index found is used directly as an index into attachmentData.
		int index = -1;
		
		int numberOfComponents = parent.getComponentCount();
				
		for(int i = 0; i < numberOfComponents; i++) {
			Component checkComp = parent.getComponent(i);
			if (comp == checkComp) {
				index  = i;
				// Jumps the counter past the end to stop at the first match.
				i = numberOfComponents;
			}
		}
		
		return index;
		
	}
	
	
	/**
	 * The index is a container index, valid here only while attachmentData follows the container's
	 * order.
	 */
	private int askRow(int index) {
		AttachmentRecord attRecord = (AttachmentRecord) attachmentData.elementAt(index);
		return attRecord.row;
	}
	

	private int askColumn(int index) {
		AttachmentRecord attRecord = (AttachmentRecord) attachmentData.elementAt(index);
		return attRecord.column;
	}
	
	private int askHorizontalAlignment(int index) {
		AttachmentRecord attRecord = (AttachmentRecord) attachmentData.elementAt(index);
		return attRecord.halignment;
	}
	

	private int askVerticalAlignment(int index) {
		AttachmentRecord attRecord = (AttachmentRecord) attachmentData.elementAt(index);
		return attRecord.valignment;
	}

	
	private int askHorizontalAttachment(int index) {
		AttachmentRecord attRecord = (AttachmentRecord) attachmentData.elementAt(index);
		return attRecord.hattachment;
	}
	
	
	private int askVerticalAttachment(int index) {
		AttachmentRecord attRecord = (AttachmentRecord) attachmentData.elementAt(index);
		return attRecord.vattachment;
	}
	
	// *************************************************
	//           AttachmentRecord
	// *************************************************
	
	private class AttachmentRecord {
		
		//
		// PUBLIC DATA MEMBERS
		//
		public int row;
		public int column;
		public int halignment;
		public int valignment;
		public int hattachment;
		public int vattachment;
		public Component component;	
		
		public AttachmentRecord(int aRow,
		                        int aColumn,
								int aHalignment,
	                            int aValignment,
								int aHattachment,
								int aVattachment,
								Component aComponent) {
								
			// row is the only field changed after construction, by moveRowDown when rows shift.
			row = aRow;
			column = aColumn;
			halignment = aHalignment;
			valignment = aValignment;
			hattachment = aHattachment;
			vattachment = aVattachment;
			component = aComponent;
			
		}					                    				                 								 				
		
	}
	
}
