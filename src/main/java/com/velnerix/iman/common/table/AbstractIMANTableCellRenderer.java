/*
 * Base for table cell renderers that paint every cell with this one reused label. It adds shading
 * on alternate rows, focus borders, optional text and icon lookup tables, and a tooltip when the
 * content is cut off. Subclasses supply the icon through getDisplayIcon and fill the icon table in
 * initiateIcons, which the constructor calls. When the table is an IMANTable, the row's component
 * is passed to getDisplayIcon; otherwise null is passed.
 */
package com.velnerix.iman.common.table;

import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.util.ColorUtilities;
import com.velnerix.util.Registry;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.SystemColor;
import java.io.Serializable;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

public abstract class AbstractIMANTableCellRenderer extends JLabel implements  TableCellRenderer,Serializable
{
  /**
   * Keys are the trimmed toString of a value, so "abc " and "abc" share one icon.
   */
  protected Hashtable iconTable;
  protected Hashtable textTable    = null;
  /**
   * The border is static but rebuilt by every constructor call, so all instances share the latest
   * empty border.
   */
  protected static Border noFocusBorder; 
  protected Color     alternateBackground;
  public AbstractIMANTableCellRenderer()
  {
    super();
    iconTable= new Hashtable();
    noFocusBorder = BorderFactory.createEmptyBorder(1, 2, 1, 2);
    setOpaque(true);
    setBorder(noFocusBorder);
    // This call runs inside the superclass constructor, so a subclass's own field initializers
    // have not run yet when initiateIcons executes.
    initiateIcons();
    Registry reg =Registry.getRegistry(this);
	// The alternate row color is derived from the active caption color, then replaced by the
	// registry's anotherBackground color, with the derived color given as the fallback.
	alternateBackground=ColorUtilities.lighten(SystemColor.activeCaption,0.45);
	alternateBackground=ColorUtilities.contrast(alternateBackground,-0.5);
	alternateBackground=reg.getColor("anotherBackground", alternateBackground);
  }
  
  /**
   * Sets the icon for specific object
   */
  protected void  setValueIcon(Object  value, Icon icon)
  {
	if(value!=null)
      iconTable.put(value.toString().trim(), icon);
  }
  
  /**
   * Gets the icon for specific object
   */
  protected Icon  getValueIcon(Object value)
  {
	Icon  valueIcon=null;
    if(value!=null)
	{
      valueIcon = (Icon)iconTable.get(value.toString().trim());
	}
    return valueIcon;
  }
  /**
   * Sets the icon table
   */
  public void  setIconTable(Hashtable iconTable)
  {
    this.iconTable =iconTable;
  }
  
  /**
   * Sets the text table for string to be displayed.
   */
  public void  setTextTable(Hashtable textTable)
  {
    this.textTable=textTable; 
  }
  
  /**
   * Updates the cell renderer
   */
  public void updateUI()
  {
	super.updateUI();
	setForeground(null);
	setBackground(null);
  }
  
  public Component getTableCellRendererComponent(JTable table, Object value,
												 boolean isSelected, boolean hasFocus, int row, int column)
  {
	IMANComponent component=null;
	if(table instanceof IMANTable)
	  component=(IMANComponent)((IMANTable)table).getRowComponent(row);
	if (isSelected)
	{
	  super.setForeground(table.getSelectionForeground());
	  super.setBackground(table.getSelectionBackground());
	}
	else
	{
	  super.setForeground(table.getForeground());
	  // Odd rows (1, 3, 5 and so on) get the alternate color when they are not selected.
	  super.setBackground(row%2==1?alternateBackground:table.getBackground());
	}
	
	if (hasFocus)
	{
	  setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
	  // The focus colors override the selection and row colors only for editable cells.
	  if (table.isCellEditable(row, column))
	  {
		super.setForeground(UIManager.getColor("Table.focusCellForeground"));
		super.setBackground(UIManager.getColor("Table.focusCellBackground"));
	  }
	}
	else
	{
	  setBorder(noFocusBorder);
	}
	
	Icon icon =getDisplayIcon(component,value);
	String text=getDisplayText(value);
	setText((text==null?"":text));
	setIcon(icon);
	FontMetrics fm =super.getFontMetrics(super.getFont());
	// The tooltip shows the full text only when it does not fit. With a 100-pixel cell the usable
	// width is 92, so 80 pixels of text plus a 16-pixel icon (96) triggers it.
	int width    =table.getCellRect(row,column,false).width-8;
	if(width<fm.stringWidth(super.getText())+(icon==null?0:icon.getIconWidth()))
	  setToolTipText(text);
    else
	  setToolTipText(null);
	return this;
    } 
  
  
  /**
   * Gets the display  string
   */
  protected String  getDisplayText(Object value)
  {
	if(value==null)
	  return "";
	// Unlike the icon table, the text table is keyed by the value itself, not by its trimmed
	// string.
	Object object=textTable==null ? null:textTable.get(value);
	return object==null ? value.toString() :object.toString();
  }
  
  /**
   * Gets the  icon.
   */
  protected abstract  Icon  getDisplayIcon(IMANComponent component, Object value);
  
  /**
   * Initiates icons
   */
  protected  abstract void initiateIcons();
}
