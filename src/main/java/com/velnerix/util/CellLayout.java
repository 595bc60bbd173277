/*
 * Lays out a container's components on a grid of equal-sized cells, placing each component at its
 * preferred size in the cell named by its constraint string and aligning it within that cell.
 * addLayoutComponent parses each constraint into a five-slot array kept in attachmentData. The
 * sizing and layout methods take the grid's row and column counts from the largest row and column
 * numbers stored there, and read entry i as the configuration of the container's i-th component.
 * preferredLayoutSize and minimumLayoutSize make every cell as large as the largest visible
 * component, while layoutContainer splits the container's actual size evenly among the cells.
 */
package com.velnerix.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.StringTokenizer;
import java.util.Vector;

public class CellLayout
implements LayoutManager {

	private int					verticalGap;
	private int					horizontalGap;
	/**
	 * Holds one Object[5] per added component, indexed by the ROW to COMPONENT constants; its
	 * order must match the container's component order, since the layout lookups use the component
	 * index as the vector index.
	 */
	private Vector				attachmentData;	// attachmentData is a vector holding table cell configuration data....

	private int					leftMargin;
	private int					rightMargin;
	private int					topMargin;
	private int					bottomMargin;

	public static final int	LEFT			= 1;	// first alignment constant
	public static final int RIGHT			= 2;
	public static final int CENTER		= 3;
	public static final int TOP			= 4;
	public static final int BOTTOM		= 5;
	public static final int GAP			= 5;


	private static final int ROW			= 0;	// first index in cell configuration array of objects
	private static final int COLUMN		= 1;
	private static final int HALIGNMENT	= 2;
	private static final int VALIGNMENT	= 3;
	private static final int COMPONENT	= 4;	// last index....


	/**
	 * Uses 5-pixel gaps and zero margins.
	 */
	public CellLayout() {
		this(5, 5);
	}

	public CellLayout(
	int	horizontalGap,
	int	verticalGap) {
	  this(horizontalGap,verticalGap,0,0,0,0);
	}

	public CellLayout(
	int					horizontalGap,
	int					verticalGap,
	int					leftMargin,
	int					rightMargin,
	int               topMargin,
	int					bottomMargin) {

		super();

		// Negative gaps are replaced by 5; margins are stored as given, and the setters further
		// down accept any value.
		if (horizontalGap < 0) {
			horizontalGap = 5;
		}
		if (verticalGap < 0) {
			verticalGap = 5;
		}

	 	attachmentData		= new Vector();

		this.horizontalGap	= horizontalGap;
		this.verticalGap	= verticalGap;
		this.leftMargin	= leftMargin;
		this.rightMargin	= rightMargin;
		this.topMargin		= topMargin;
		this.bottomMargin	= bottomMargin;
	}

	/**
	 * Parses a dot-separated constraint of the form row.column.hAlign.vAlign, e.g. "2.3.LEFT.TOP",
	 * where trailing parts may be omitted and default to row 1, column 1 and CENTER. Rows and
	 * columns count from 1, alignment words are compared case-insensitively, an unrecognised word
	 * keeps CENTER, and tokens after the fourth are ignored.
	 */
	public void addLayoutComponent(
	String	constraints,
	Component	comp) {

		Object[]	cellConfig;	// contains configuration data of cell used
		// for attaching component
		StringTokenizer tokens;
		int				numTokens;
		int				i;
		int				row;
		int				column;
		int				hAlign;
		int				vAlign;
		String			token;

		cellConfig		= new Object[5];

		tokens		= new StringTokenizer(constraints, ".");
		numTokens	= tokens.countTokens();

		// default values
		row		= 1;
		column	= 1;
		hAlign	= CENTER;
		vAlign	= CENTER;

		cellConfig[ROW]			= new Integer(row);
		cellConfig[COLUMN]		= new Integer(column);
		cellConfig[HALIGNMENT]	= new Integer(hAlign);
		cellConfig[VALIGNMENT]	= new Integer(vAlign);
		cellConfig[COMPONENT]	= comp;

		for (i = 0; i < numTokens; i++) {
			token	= tokens.nextToken();
			switch (i) {
				case 0:
					// Integer.valueOf throws NumberFormatException for a non-numeric row or
					// column, and the method then leaves before anything is stored for this
					// component.
					cellConfig[ROW]	= Integer.valueOf(token);
					break;
				case 1:
					cellConfig[COLUMN]	= Integer.valueOf(token);
					break;
				case 2:
					if (token.equalsIgnoreCase("LEFT")) {
						cellConfig[HALIGNMENT]	= new Integer(LEFT);
					} else if (token.equalsIgnoreCase("RIGHT")) {
						cellConfig[HALIGNMENT]	= new Integer(RIGHT);
					}
					break;
				case 3:
					if (token.equalsIgnoreCase("TOP")) {
						cellConfig[VALIGNMENT]	= new Integer(TOP);
					} else if (token.equalsIgnoreCase("BOTTOM")) {
						cellConfig[VALIGNMENT]	= new Integer(BOTTOM);
					}
					break;
			}
		}
		// Appending means constraints must be registered in the same order the components occupy
		// in the container.
		attachmentData.addElement(cellConfig);
	}

	public void removeLayoutComponent(
	Component	comp) {

		int i;
		int foundComponent;

		// find index of component constraint data stored in attachmentData vector
		foundComponent	= -1;
		// The scan does not stop at a match, so if one component was registered twice only its
		// last entry is removed.
		for (i = 0; i < attachmentData.size(); i++) {
			if (((Object[])attachmentData.elementAt(i))[COMPONENT] == comp) {
				foundComponent	= i;
			}
		}

		if (foundComponent >= 0) {
			attachmentData.removeElementAt(foundComponent);
		}
	}

	/**
	 * Sizes every cell to the largest preferred width and the largest preferred height among
	 * visible components, possibly taken from different components, then adds gaps, insets and
	 * margins. Example: 2 rows, 3 columns, largest size 100x20, both gaps 5, no insets or margins
	 * gives 3*100+2*5 = 310 wide and 2*20+5 = 45 high. The row and column counts include the
	 * entries of invisible components.
	 */
	public Dimension preferredLayoutSize(
	Container	target) {

		int 		i;
		Component	component;
		Dimension	compDim;
		int 		numComponents;
		int 		width;
		int 		height;
		Insets 	insets;
		Dimension	dimension;
		int			numRows;
		int			numColumns;

		numComponents	= target.getComponentCount();
		width				= 0;
		height			= 0;
		insets			= target.getInsets(); 
		dimension		= new Dimension(0, 0);
		numRows			= askNumberOfRows(target);
		numColumns		= askNumberOfColumns(target);

		for (i = 0; i < numComponents; i++) {
			component	= target.getComponent(i);
			if (component.isVisible()) {
				compDim		= component.getPreferredSize();
				width			= Math.max(width, compDim.width);
				height		= Math.max(height, compDim.height);
			}
		}

		dimension.width	= width * numColumns
			+ horizontalGap * (numColumns - 1)
			+ insets.left + insets.right
			+ leftMargin + rightMargin;

		dimension.height	= height * numRows
			+ verticalGap * (numRows - 1)
			+ insets.top + insets.bottom
			+ topMargin + bottomMargin;

		return dimension;
	}

	/**
	 * Same computation as preferredLayoutSize, but from each visible component's minimum size.
	 */
	public Dimension minimumLayoutSize(
	Container	target) {

		int 		i;
		Component	component;
		Dimension	compDim;
		int 		numComponents;
		int 		width;
		int 		height;
		Insets 	insets;
		Dimension	dimension;
		int			numRows;
		int			numColumns;

		numComponents	= target.getComponentCount();
		width				= 0;
		height			= 0;
		insets			= target.getInsets(); 
		dimension		= new Dimension(0, 0);
		numRows			= askNumberOfRows(target);
		numColumns		= askNumberOfColumns(target);

		for (i = 0; i < numComponents; i++) {
			component	= target.getComponent(i);
			if (component.isVisible()) {
				compDim		= component.getMinimumSize();
				width			= Math.max(width, compDim.width);
				height		= Math.max(height, compDim.height);
			}
		}

		dimension.width	= width * numColumns
			+ horizontalGap * (numColumns - 1)
			+ insets.left + insets.right
			+ leftMargin + rightMargin;

		dimension.height	= height * numRows
			+ verticalGap * (numRows - 1)
			+ insets.top + insets.bottom
			+ topMargin + bottomMargin;

		return dimension;
	}

	/**
	 * Cells share the container's inner area evenly rather than using the sizes computed above,
	 * and components keep their preferred size instead of being stretched to fill the cell.
	 */
	public void layoutContainer(
	Container	target) {

		Dimension	dim;
		Component	component;
		Dimension	compDim;
		int 			i;
		int 			cellX;
		int 			cellY;
		int 			x;
		int 			y;
		int 			rowHeight;
		int 			columnWidth;
		int 			numComponents;
		int 			width;
		int 			height;
		int			numRows;
		int			numColumns;
		Insets 		insets;
		int			row;
		int			column;
		int			hAlign;
		int			vAlign;

		width				= 0;
		height			= 0;
		numComponents	= target.getComponentCount();
		insets			= target.getInsets();
		dim				= target.getSize();
		numRows			= askNumberOfRows(target);
		numColumns		= askNumberOfColumns(target);

		// An empty grid returns here, which also keeps the divisions below from dividing by zero.
		if (numRows == 0 || numColumns == 0) {
			return;
		}

		// proportional sizing !!!
		columnWidth	= (dim.width
			- insets.left
			- insets.right
			- leftMargin
			- rightMargin
			- horizontalGap * (numColumns - 1)) / numColumns;

		// Like columnWidth above, integer division drops the remainder and leaves those pixels
		// unused. Example: container 310 wide, 3 columns, gap 5, no insets or margins gives
		// (310-10)/3 = 100 per column, and column 3 then starts at 2*100+2*5 = 210.
		rowHeight	= (dim.height
			- insets.top
			- insets.bottom
			- topMargin
			- bottomMargin
			- verticalGap * (numRows - 1)) / numRows;

		for (i = 0; i < numComponents; i++) {

			component	= target.getComponent(i);
			// The preferred size is read for every component, visible or not.
			compDim		= component.getPreferredSize();

			if (component.isVisible()) {

				// Row and column come from an identity search for the component's index, while the
				// alignments below read entry i directly; both resolve to the same entry.
				row			= askRow(target, component);
				column		= askColumn(target, component);

				vAlign		= askVerticalAlignment(i);
				hAlign		= askHorizontalAlignment(i);

				// cellX and cellY are the upper left corner point of component's layout cell
				cellX	= (column - 1) * columnWidth
					+ (column - 1) * horizontalGap
					+ insets.left
					+ leftMargin;

				cellY	= (row - 1) * rowHeight
					+ (row - 1) * verticalGap
					+ insets.top
					+ topMargin;

				// x and y are the upper left corner point taken into account the
				// components' alignment
				if (hAlign == CENTER) {
					x	= cellX + (columnWidth - compDim.width) / 2;
				} else if (hAlign == LEFT) {
					x	= cellX;
				} else {
					// Any value other than CENTER or LEFT, such as RIGHT or the 0 returned for a
					// null entry, places the component flush right.
					x	= cellX + (columnWidth - compDim.width);
				}
				// Keeps the left edge inside the cell, so an oversized component spills to the
				// right rather than into the previous column. Example: cell 100 wide, component
				// 120 wide, CENTER gives offset -10, clamped to 0.
				if (x < cellX) {
					x	= cellX;
				}

				if (vAlign == CENTER) {
					y	= cellY + (rowHeight - compDim.height) / 2;
				} else if (vAlign == TOP) {
					y	= cellY;
				} else {
					// Any value other than CENTER or TOP places the component at the bottom of the
					// cell.
					y	= cellY + (rowHeight - compDim.height);
				}
				// As with x, a component taller than the row spills downward, never above its
				// cell.
				if (y < cellY) {
					y	= cellY;
				}

				// reshape to preferred size at layout position
				component.setBounds(x, y, compDim.width, compDim.height);

			}
		}
	}

	public int getVerticalGap() {
		return verticalGap;
	}

	/**
	 * Like the other setters, this stores the value unchecked; it is read only when a sizing or
	 * layout method next runs.
	 */
	public void setVerticalGap(int verticalGap) {
		this.verticalGap	= verticalGap;
	}

	public int getHorizontalGap() {
		return horizontalGap;
	}

	public void setHorizontalGap(int horizontalGap) {
		this.horizontalGap	= horizontalGap;
	}

	public int getLeftMargin() {
		return leftMargin;
	}

	public void setLeftMargin(int leftMargin) {
		this.leftMargin	= leftMargin;
	}

	public int getRightMargin() {
		return rightMargin;
	}

	public void setRightMargin(int rightMargin) {
		this.rightMargin	= rightMargin;
	}

	public int getTopMargin() {
		return topMargin;
	}

	public void setTopMargin(int topMargin) {
		this.topMargin	= topMargin;
	}

	public int getBottomMargin() {
		return bottomMargin;
	}

	public void setBottomMargin(int bottomMargin) {
		this.bottomMargin	= bottomMargin;
	}


	////////////////////////////////////////////////////////////////////
	//
	//   private methods
	//
	////////////////////////////////////////////////////////////////////

	/**
	 * 
	 * Method to determine how many rows the target container is supposed to have
	 * 
	 * @param target
	 * @return int
	 */
	private int askNumberOfRows(Container target) {

		int numRows;
		int numComponents;
		int i;
		Object[] cellConfig;

		numRows			= 0;
		numComponents	= target.getComponentCount();

		// Only the first getComponentCount() entries are read, so the vector must hold at least
		// that many. Example: entries with rows 1, 3 and 2 give 3 rows.
		for (i = 0; i < numComponents; i++) {
			cellConfig	= (Object[])attachmentData.elementAt(i);
			if (cellConfig != null) {
				numRows	= Math.max(numRows, ((Integer)cellConfig[ROW]).intValue());
			}
		}
		return numRows;
	}

	/**
	 * 
	 * Method to determine how many columns the target container is supposed to have
	 * 
	 * @param target
	 * @return int
	 */
	private int askNumberOfColumns(Container target) {

		int numColumns;
		int numComponents;
		int i;
		Object[] cellConfig;

		numColumns		= 0;
		numComponents	= target.getComponentCount();

		// Same scan as askNumberOfRows, taking the largest column number.
		for (i = 0; i < numComponents; i++) {
			cellConfig	= (Object[])attachmentData.elementAt(i);
			if (cellConfig != null) {
				numColumns	= Math.max(numColumns, ((Integer)cellConfig[COLUMN]).intValue());
			}
		}
		return numColumns;
	}

	/**
	 * Returns the row from the entry at comp's position in target, or 0 when comp is not a child
	 * of target.
	 */
	private int askRow(
	Container	target,
	Component	comp) {

		int i;
		int numComponents;
		int row = 0;
		Object[] cellConfig;

		numComponents	= target.getComponentCount();

		for (i = 0; i < numComponents; i++) {
			if (target.getComponent(i) == comp) {
				cellConfig	= (Object[])attachmentData.elementAt(i);
				if (cellConfig != null) {
					row	= ((Integer)cellConfig[ROW]).intValue();
				}
			}
		}
		return row;
	}

	/**
	 * Same lookup as askRow, returning the column number.
	 */
	private int askColumn(
	Container	target,
	Component	comp) {

		int i;
		int numComponents;
		int column = 0;
		Object[] cellConfig;

		numComponents	= target.getComponentCount();

		for (i = 0; i < numComponents; i++) {
			if (target.getComponent(i) == comp) {
				cellConfig	= (Object[])attachmentData.elementAt(i);
				if (cellConfig != null) {
					column	= ((Integer)cellConfig[COLUMN]).intValue();
				}
			}
		}
		return column;
	}

	/**
	 * Reads the alignment by component index; 0 is returned only for a null entry.
	 */
	private int askHorizontalAlignment(
	int	index) {

		int	hAlignment	= 0;
		Object[] cellConfig;

		cellConfig	= (Object[])attachmentData.elementAt(index);
		if (cellConfig != null) {
			hAlignment	= ((Integer)cellConfig[HALIGNMENT]).intValue();
		}
		return hAlignment;
	}

	/**
	 * Counterpart of askHorizontalAlignment for the vertical slot.
	 */
	private int askVerticalAlignment(
	int	index) {

		int	vAlignment	= 0;
		Object[] cellConfig;

		cellConfig	= (Object[])attachmentData.elementAt(index);
		if (cellConfig != null) {
			vAlignment	= ((Integer)cellConfig[VALIGNMENT]).intValue();
		}
		return vAlignment;
	}
}
