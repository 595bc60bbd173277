package com.velnerix.util.list;

import com.velnerix.util.ImageUtilities;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;

/**
 * iListRenderer is a revamped version of DefaultListCellRenderer
 * to support iList checkbox display.
 */

public class iListRenderer extends DefaultListCellRenderer
{
	protected boolean bDisplayingCheck = true;
	protected ImageIcon elementIcon = null;
	protected ImageIcon checkedIcon;
	protected ImageIcon unCheckedIcon;
	protected int checkWidth;
	protected boolean bDrawSelection = true;
	protected Hashtable valueTextTable;
	protected Hashtable valueIconTable;

	/**
	 * Creates an iListRenderer with no icon, displaying checkbox, and empty text and icon tables for value replacement.
	 */
	
	public iListRenderer()
	{
		// Default: checkbox shown and no extra element icon.
		this( null, true );
	}

	/**
	 * Creates an iListRenderer with no icon or checkbox, but with given text and icon Hashtables for value replacement.
	 */

	public iListRenderer( Hashtable valueTextTable, Hashtable valueIconTable )
	{
		// With text and icon tables the checkbox starts hidden. Null tables are allowed, since the
		// lookups check for null.
		this( null, false );
		setValueTextTable( valueTextTable );
		setValueIconTable( valueIconTable );
	}

	/**
	 * Creates an iListRenderer with given icon shown in addition to the checkbox with empty text and icon tables for value replacement.
	 */

	public iListRenderer( ImageIcon elementIcon, boolean bDisplayingCheck )
	{
		this.bDisplayingCheck = bDisplayingCheck;
		this.elementIcon = elementIcon;
		valueTextTable = new Hashtable();
		valueIconTable = new Hashtable();
		Registry reg = Registry.getRegistry( "com.velnerix.util.list.list" );
		checkedIcon = reg.getImageIcon( "checked.ICON" );
		unCheckedIcon = reg.getImageIcon( "unChecked.ICON" );
		// Click width comes from the checked icon, then the unchecked icon, then 16 pixels if
		// neither loads.
		checkWidth = ( checkedIcon == null ? 0 : checkedIcon.getIconWidth());
		if( checkWidth == 0 )
			checkWidth = ( unCheckedIcon == null ? 16 : unCheckedIcon.getIconWidth());
	}

    /**
     * Sets the text and icon to display for the value,
     * border and focus state.
     */

	public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus )
	{
		// With bDrawSelection off, every cell draws as unselected and unfocused, while the list's
		// selection itself is unchanged.
		super.getListCellRendererComponent( list, value,
								index, ( bDrawSelection ? isSelected : false ), ( bDrawSelection ? cellHasFocus : false ));
		// Looked up by the value's equals and hashCode.
		ImageIcon icon = (( valueIconTable != null )&&( value != null )? (ImageIcon) valueIconTable.get( value ) : null );
		if( icon == null )	// not in value table
			icon = elementIcon;
        if( value instanceof InterfaceCheckable )
        {
        	InterfaceCheckable c = (InterfaceCheckable) value;
        	// For checkables the element's own icon, or else elementIcon, replaces any table icon,
        	// so the table icon applies only to other values.
        	icon = ( c.getIcon() == null ? elementIcon : c.getIcon() );
        	if( bDisplayingCheck )
        	{
	        	ImageIcon iCheck = ( c.isChecked() ? checkedIcon : unCheckedIcon );
	        	if( icon == null )
	        		icon = iCheck;
	        	else if( iCheck != null )
	        		icon = ImageUtilities.union( iCheck.getImage(), icon.getImage(), getBackground());
			}
        }
		// With no icon resolved, the icon set by the super call stays.
		if( icon != null )
			setIcon( icon );
		Object text = (( value != null )&&( valueTextTable != null ) ? valueTextTable.get( value ) : null );
		if( text != null )
			setText( text.toString()); // overrides value toString
		return this;
	}

	public boolean isDisplayingCheck()
	{
		return bDisplayingCheck;
	}

	public void setDisplayingCheck( boolean bDisplayingCheck )
	{
		this.bDisplayingCheck = bDisplayingCheck;
	}

	public void setElementIcon( ImageIcon elementIcon )
	{
		this.elementIcon = elementIcon;
	}

	public int getCheckWidth()
	{
		return checkWidth;
	}

	/**
	 * Table used to map a list entry to <code>ImageIcon</code>
	 * If <code>null</code>, entries display with the element icon
	 * and default checkbox icon, if <code>bDisplayingCheck</code> set
	 */

	public void setValueIconTable( Hashtable valueIconTable )
	{
		this.valueIconTable = valueIconTable;
	}

	/**
	 * Table used to map a list entry value to text displayed in a list entry
	 * If <code>null</code>, entries display entry's <code>toString</code> method.
	 */

	public void setValueTextTable( Hashtable valueTextTable )
	{
		this.valueTextTable = valueTextTable;
	}

	/**
	 * @param bDrawSelection turns emphasis on selections on and off (draw as entry unfocused)
	 */

	public void drawSelection( boolean bDrawSelection )
	{
		this.bDrawSelection = bDrawSelection;
	}

}
