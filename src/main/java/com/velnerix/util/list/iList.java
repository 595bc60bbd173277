package com.velnerix.util.list;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

/**
 * <code>iList</code> adds capabilities to <code>JList</code>:
 * checkbox display, using default checkbox icons and
 * checks and unchecks on mouse click, and property changeable icon and text for list entries (is displayed with checkbox)
 */

public class iList extends JList
{

	/**
	 * Null whenever the installed renderer is not an iListRenderer, and click toggling is then
	 * off.
	 */
	protected iListRenderer render = null;

	/**
	 * Creates a list holding <code>listData</code>.
	 */
	
	public iList( Object[] listData )
	{
		// The add methods cast the model to DefaultListModel, so every constructor installs one.
		DefaultListModel lm = new DefaultListModel();
		if( listData != null )
		{
			for( int i = 0; i < listData.length; ++i )
				lm.addElement( listData[ i ] );
		}
		setModel( lm );
		// Runs after setModel; it installs the checkbox renderer and the click listener that
		// toggles checks.
		initializeList();
	}

	public iList()
	{
		super();
		setModel( new DefaultListModel() );
		initializeList();
	}

	public iList( Collection listData )
	{
		Object data;
		DefaultListModel lm = new DefaultListModel();
		if( listData != null )
		{
			Iterator objects = listData.iterator();
			while( objects.hasNext() )
			{
				data = objects.next();
				lm.addElement( data );
			}
		}
		setModel( lm );
		initializeList();
	}

	private void initializeList()
	{
		render = new iListRenderer();
		setCellRenderer( render );
		addMouseListener( new MouseAdapter()
			{
				public void mouseClicked( MouseEvent me )
				{
					if(( isEnabled() )&&( render != null )&&( render.isDisplayingCheck() ))
					{
						Point p = me.getPoint();
						int index = locationToIndex( p );
						// Only clicks whose x lies within the checkbox icon width toggle a check;
						// clicks on the text only select. locationToIndex gives -1 on an empty
						// list.
						if(( index >= 0 )&&( p.getX() > 0 )&&( p.getX() < render.getCheckWidth() ))
						{
							Object element = getModel().getElementAt( index );
							if( element instanceof InterfaceCheckable )
							{
								InterfaceCheckable ic = (InterfaceCheckable) element;
								ic.setChecked( !ic.isChecked() );
								repaint();	// model hasn't changed so repaint must be forced
								// Subclasses are told after the new state is set and the repaint
								// is queued.
								elementChecked( ic );
							}
						}
					}
				}
			});
	}
	
	/**
	 * adds <code>listData</code> to model.
	 */

	public void addElements( Object[] listData )
	{
		Object object;
		// Throws ClassCastException if a model other than DefaultListModel has been set.
		DefaultListModel lm = (DefaultListModel) getModel();
		if( listData != null )
		{
			for( int i = 0; i < listData.length; ++i )
			{
				object = listData[ i ];
				lm.addElement( object );
			}
		}
	}

	/**
	 * adds <code>element</code> to model.
	 */

	public void addElement( Object element )
	{
		// A null element is skipped here, while addElements adds array and collection entries as
		// given.
		if( element != null )
			((DefaultListModel) getModel()).addElement( element );
	}

	/**
	 * adds <code>listData</code> to model.
	 */

	public void addElements( Collection listData )
	{
		Object object;
		DefaultListModel lm = (DefaultListModel) getModel();
		if( listData != null )
		{
			Iterator objects = listData.iterator();
			while( objects.hasNext() )
			{
				object = objects.next();
				lm.addElement( object );
			}
		}
	}

	/**
	 * @return <code>true</code> if <code>size < 1</code>
	 */

	public boolean isEmpty()
	{
		return getModel().getSize() < 1;
	}

	/**
	 * @return an <code>int</code> array of <code>List</code> model index positions
	 */

    public int[] getCheckedIndices()
    {
        // Indices come in model order and the result is never null.
        int[] indices = null;
        ArrayList indexList = new ArrayList();
        ListModel lm = getModel();
        int n = lm.getSize();
        Object element;
        for( int i = 0; i < n; ++i )
        {
            element = lm.getElementAt( i );
            if(( element instanceof InterfaceCheckable )&&( ((InterfaceCheckable) element).isChecked() ))
                indexList.add( new Integer( i ));
        }
        if( !indexList.isEmpty() )
        {
			int indexSize = indexList.size();
			indices = new int[ indexSize ];
			for( int i = 0; i < indexSize; ++i )
				indices[ i ] = ((Integer) indexList.get( i )).intValue();
        }
        else
			indices = new int[ 0 ];	// return array of 0 length to avoid null pointer

        return indices;
    }

	/**
	 * @return an <code>InterfaceCheckable</code> array of <code>List</code> model entries
	 */

    public InterfaceCheckable[] getCheckedElements()
    {
		// Unlike getCheckedIndices, this returns null rather than an empty array when nothing is
		// checked.
		InterfaceCheckable[]checkables = null;
        ArrayList ckList = new ArrayList();
        ListModel lm = getModel();
        int n = lm.getSize();
        Object element;
        for( int i = 0; i < n; ++i )
        {
            element = lm.getElementAt( i );
            if(( element instanceof InterfaceCheckable )&&( ((InterfaceCheckable) element).isChecked() ))
                ckList.add( element );
        }
        if( !ckList.isEmpty() )
            checkables = (InterfaceCheckable[]) ckList.toArray( new InterfaceCheckable[ ckList.size() ] );
        return checkables;
    }

    /**
     * @return a String array of the checked entries' <code>toString()</code> results
     */
    public String[] getCheckedElementNames()
    {
		// Returns null when nothing is checked.
		String[] checkables = null;
        ArrayList ckList = new ArrayList();
        ListModel lm = getModel();
        int n = lm.getSize();
        Object element;
        for( int i = 0; i < n; ++i )
        {
            element = lm.getElementAt( i );
            if(( element instanceof InterfaceCheckable )&&( ((InterfaceCheckable) element).isChecked() ))
                ckList.add( element.toString() );
        }
        if( !ckList.isEmpty() )
            checkables = (String[]) ckList.toArray( new String[ ckList.size() ] );
        return checkables;
    }

    /**
     * @param checkableArray sets the checkmarks on all entries matching any element in checkableArray
     */

	public void setCheckedElements( Object[] checkableArray )
	{
		Object object, objectMatch;
		boolean found;
		int n, checkCount;
		// Each match is removed from this working copy, so one array entry checks at most one
		// equal element: [a] against a model [a, a] checks only the first. Every checkable that is
		// not matched is unchecked, so a null or empty array clears all checks.
		ArrayList checkList = new ArrayList();
		if( checkableArray != null )
		{
			for( int i = 0; i < checkableArray.length; ++i )
				checkList.add( checkableArray[ i ] );
		}
		ListModel lm = getModel();
		n = lm.getSize();
		for( int i = 0; i < n; ++i )
		{
			object = lm.getElementAt( i );
			if( object instanceof InterfaceCheckable )
			{
				checkCount = checkList.size();
				found = false;
				for( int j = 0; !found && j < checkCount; ++j )
				{
					objectMatch = checkList.get( j );
					// Matching uses the model element's equals.
					found = object.equals( objectMatch );
					if( found )
						checkList.remove( j );
				}
				 ((InterfaceCheckable) object).setChecked( found );
			}
		}
		// Check state lives in the elements, so the model fires no event and the repaint is
		// forced.
		revalidate();
		repaint();
	}

	/**
	 * @param bShowCheckbox turns display of checks on and off
	 */

	public void setCheckDisplay( boolean bShowCheckbox )
	{
		if( render != null )
			render.setDisplayingCheck( bShowCheckbox );
		repaint();	// forcing repaint
	}

	/**
	 * @param bDrawSelection turns emphasis on selections on and off (draw as entry unfocused)
	 */

	public void drawSelection( boolean bDrawSelection )
	{
		if( render != null )
			render.drawSelection( bDrawSelection );
		repaint();	// forcing repaint
	}

	/**
	 * Notifies extension classes that an element has been checked or unchecked. Default does nothing.
	 * @param c the checkable element
	 */

	protected void elementChecked( InterfaceCheckable c )
	{
	}

	/**
	 * Registers and records the reference to the iListRenderer if it is used.
	 * @param cellRenderer The new renderer
	 */

	public void setCellRenderer( ListCellRenderer cellRenderer )
	{
		super.setCellRenderer( cellRenderer );
		// Any other renderer clears render, which turns off checkbox clicks and setCheckDisplay.
		if( cellRenderer instanceof iListRenderer )
			render = (iListRenderer) cellRenderer;
		else
			render = null;
	}

}
