package com.velnerix.aif.common;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.SystemColor;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.tree.TreeCellRenderer;

/**
 * AIFTreeCellRenderer is used to render tree nodes. By default this renders
 * like a <code>JLabel</code>. A node can have a secondary icon which will be
 * drawn separated from the <code>Icon</code> that it inherits from a
 * <code>JLabel</code>.
 *
 */

public class AIFTreeCellRenderer extends JLabel implements TreeCellRenderer
{
  //====================================================================
  //  C L A S S   A T T R I B U T E S
  //====================================================================
  protected boolean selected;

  // The icon to use when a node is a leaf
  protected transient Icon leafIcon;

  // The icon to use when a node is closed
  protected transient Icon closedIcon;

  // The icon to use when a node is secondary - AIF
  protected transient ImageIcon secondaryIcon;

  // The icon to use when a node is open
  protected transient Icon openIcon;

  // The foreground color to use when the node is selected
  protected Color textSelectionColor;

  // The foreground color to use when the node isn't selected
  protected Color textNonSelectionColor;

  // The background color to use when the node is selected
  protected Color backgroundSelectionColor;

  // The background color to use when the node isn't selected
  protected Color backgroundNonSelectionColor;

  // The border color to use when the node is selected
  protected Color borderSelectionColor;


  //====================================================================
  //  P U B L I C   M E T H O D S
  //====================================================================

  /**
   * AIFTreeCellRenderer - The method is used to setup the default values
   * used for the Trees UI.
   */
  public AIFTreeCellRenderer()
  {
    // Colours taken from UIManager can be null under some look and feels; paint falls back to
    // getBackground when the non-selection background is null.
    super();
    Integer horizontalAlignment = new Integer(JLabel.LEFT);
    setHorizontalAlignment(horizontalAlignment.intValue());
    Icon Item1 = UIManager.getIcon("Tree.leafIcon");
    setLeafIcon(Item1);
    Icon tempValue2 = UIManager.getIcon("Tree.closedIcon");
    setClosedIcon(tempValue2);
    Icon tempValue3 = UIManager.getIcon("Tree.openIcon");
    setOpenIcon(tempValue3);
    Color tempValue4 = SystemColor.activeCaptionText;
    setTextSelectionColor(tempValue4);
    Color tempValue5 = UIManager.getColor("Tree.textForeground");
    setTextNonSelectionColor(tempValue5);
    Color tempValue6 = SystemColor.activeCaption;
    setBackgroundSelectionColor(tempValue6);
    Color tempValue7 = UIManager.getColor("Tree.textBackground");
    setBackgroundNonSelectionColor(tempValue7);
    Color tempValue8 = UIManager.getColor("Tree.selectionBorderColor");
    setBorderSelectionColor(tempValue8);
  }

  /**
   * getDefaultOpenIcon - Returns the default open icon.
   * @return Icon
   */
  public Icon getDefaultOpenIcon()
  {
    return openIcon;
  }

  /**
   * getDefaultClosedIcon - Returns the default closed icon.
   * @return Icon
   */
  public Icon getDefaultClosedIcon()
  {
    return closedIcon;
  }

  /**
   * getDefaultLeafIcon - Returns the default leaf icon.
   * @return Icon
   */
  public Icon getDefaultLeafIcon()
  {
    return leafIcon;
  }

  /**
   * setOpenIcon - Sets the open icon.
   * @param newIcon Icon - The icon to associated with the
   *                open state.
   */
  public void setOpenIcon(Icon newIcon)
  {
    openIcon = newIcon;
  }

  /**
   * getOpenIcon - returns the open icon.
   * @return Icon
   */
  public Icon getOpenIcon()
  {
    return openIcon;
  }

  /**
   * setClosedIcon - Sets the closed icon.
   * @param newIcon Icon
   */
  public void setClosedIcon(Icon newIcon)
  {
    closedIcon = newIcon;
  }

  /**
   * getClosedIcon - Returns the closed icon.
   * @return Icon
   */
  public Icon getClosedIcon()
  {
    return closedIcon;
  }

  /**
   * setLeafIcon - Sets the leaf icon.
   * @param newIcon Icon
   */
  public void setLeafIcon(Icon newIcon)
  {
    leafIcon = newIcon;
  }

  /**
   * getLeafIcon - Returns the leaf icon.
   * @return Icon
   */
  public Icon getLeafIcon()
  {
    return leafIcon;
  }

  /**
   * setSecondaryIcon - Sets the secondary icon.
   * @param newIcon ImageIcon
   */
  public void setSecondaryIcon(ImageIcon newIcon)
  {
    secondaryIcon = newIcon;
  }

  /**
   * getSecondaryIcon - Returns the secondary icon.
   * @return ImageIcon
   */
  public ImageIcon getSecondaryIcon()
  {
    return secondaryIcon;
  }

  /**
   * setTextSelectionColor - Sets the value of textSelectionColor to the
   * color selected as passed in.
   * @param newColor Color - The selected color.
   */
  public void setTextSelectionColor(Color newColor)
  {
    textSelectionColor = newColor;
  }

  /**
   * getTextSelectionColor - Returns the current text selection color.
   * @return Color
   */
  public Color getTextSelectionColor()
  {
    return textSelectionColor;
  }

  /**
   * setTextNonSelectionColor - Sets the text non-selection color.
   * @param newColor Color - The selected color.
   */
  public void setTextNonSelectionColor(Color newColor)
  {
    textNonSelectionColor = newColor;
  }

  /**
   * getTextNonSelectionColor - Returns the text non-selection color.
   * @return Color
   */
  public Color getTextNonSelectionColor()
  {
    return textNonSelectionColor;
  }

  /**
   * setBackgroundSelectionColor - Sets the background selection color.
   * @param newColor Color - The selected color.
   */
  public void setBackgroundSelectionColor(Color newColor)
  {
    backgroundSelectionColor = newColor;
  }

  /**
   * getBackgroundSelectionColor - Returns the background selection color.
   * @return Color
   */
  public Color getBackgroundSelectionColor()
  {
    return backgroundSelectionColor;
  }

  /**
   * setBackgroundNonSelectionColor - Sets the background non-selection color.
   * @param newColor Color - The selected color.
   */
  public void setBackgroundNonSelectionColor(Color newColor)
  {
    backgroundNonSelectionColor = newColor;
  }

  /**
   * getBackgroundNonSelectionColor - Returns the background non-selection color
   * @return Color
   */
  public Color getBackgroundNonSelectionColor()
  {
    return backgroundNonSelectionColor;
  }

  /**
   * setBorderSelectionColor - Sets the border selection color.
   * @param newColor Color - The selected color.
   */
  public void setBorderSelectionColor(Color newColor)
  {
    borderSelectionColor = newColor;
  }

  /**
   * getBorderSelectionColor - Returns the current border color.
   * @return Color
   */
  public Color getBorderSelectionColor()
  {
    return borderSelectionColor;
  }

  /**
   * setFont - Used to keep the font from changing when a selection occurs.
   * @param newFont Font - The new font type
   */
  public void setFont(Font newFont)
  {
    Font value = newFont;
    // Look-and-feel fonts are replaced by null so the label inherits the tree's font, while a font
    // set explicitly by code is kept.
    if (value instanceof FontUIResource)
    {
        value = null;
    }
    super.setFont(value);
  }

  /**
   * setBackground - Used to keep the background from changing when a
   * selection occurs.
   * @param newColor Color - The new color type
   */
  public void setBackground(Color newColor)
  {
    Color value = newColor;
    // Look-and-feel colours are dropped the same way, so only an explicitly set background is
    // kept; paint uses it when no non-selection background is set.
    if (value instanceof ColorUIResource)
    {
        value = null;
    }
    super.setBackground(value);
  }

  //====================================================================
  //  O V E R R I D E    M E T H O D S
  //====================================================================

  /**
   * getTreeCellRendererComponent - This method sets up the renderer based
   * on the passed in values.
   * @param tree JTree - The tree being passed in
   * @param value Object - The value object being passed in
   * @param isSelected boolean - The flag being set for selected
   * @param isExpanded boolean - The flag being set if expanded
   * @param isLeaf boolean - The flag being set for leaf
   * @param row int - The row being set
   * @param hasFocus boolean - The flag being set for focus
   * @return Component
   */
  public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                boolean isSelected,
                                                boolean isExpanded,
                                                boolean isLeaf, int row,
                                                boolean hasFocus)
 {
    // If value is an InterfaceAIFNode, then uses its String value
    if (value instanceof  InterfaceAIFNode)
    {
        InterfaceAIFNode temp = (InterfaceAIFNode) value;
        setText(temp.toString());
    }
    setEnabled(tree.isEnabled());

    // Sets the color based on the selection
    Color tempValue = null;
    if (isSelected)
    {
      tempValue = getTextSelectionColor();
      setForeground(tempValue);
    }
    else
    {
      tempValue = getTextNonSelectionColor();
      setForeground(tempValue);
    }

    // Sets each icon to be used
    selected = isSelected;
    Icon tempIcon = null;
    // A leaf always gets the leaf icon, even when the tree reports it as expanded.
    if (isLeaf)
    {
      tempIcon = getLeafIcon();
    }
    else if (isExpanded)
    {
      tempIcon = getOpenIcon();
    }
    else
    {
      tempIcon = getClosedIcon();
    }
    setIcon(tempIcon);
    return this;
  }

  /**
   * paint - Clears the pixel area of the icon and label then draws the
   * icons and label for output
   * @param g Graphics - The graphics object being used.
   */
   public void paint(Graphics g)
   {
     Icon tempIcon = null;
     ImageIcon secIcon = getSecondaryIcon();
     ImageIcon aifIcons = secIcon;
     Dimension tempDim = super.getPreferredSize();
     Dimension dim2 = getSize();
     int x = -1;
     int diameter = 0;
     int butNow = getIconTextGap();
     Color bColor = null;

     // Picks the background color depending on the selection state
     if(selected)
     {
       bColor = getBackgroundSelectionColor();
     }
     else
     {
       bColor = getBackgroundNonSelectionColor();
       if (bColor == null)
       {
         bColor = getBackground();
       }
     }
     // The fill starts after the icon so the icon area keeps the tree background. With icon 16,
     // gap 4, secondary 16 and width 120: x = 19 and width = 120 - 16 - 16 = 88.
     if (bColor != null)
     {
       tempIcon = getIcon();
       x = getLabelStart();
       g.setColor(bColor);
       int labelWidth = getWidth();
       if (aifIcons != null)
       {
         labelWidth -= aifIcons.getIconWidth();
       }
       if (tempIcon != null)
       {
         labelWidth -= tempIcon.getIconWidth();
       }
       // Filled before super.paint so the label text is drawn on top. A JLabel is not opaque by
       // default, so super.paint does not clear this fill.
       g.fillRect(x, 0, labelWidth, getHeight());
     }

     // This paints the label represented in the tree.
     super.paint(g);

       // If the AIF secondary icon isn't null then draws the icon beyond the
       //  label
       if (aifIcons != null)
       {
         // tempDim is the label's own preferred size, before the secondary icon's extra width is
         // added. With width 80 and gap 4 the icon starts at 100; with an icon width of 16 it ends
         // at 116, which matches getPreferredSize.
         x = tempDim.width + 5 * butNow;
         // Vertical offset that centres the icon: a row height of 20 and an icon height of 16 give
         // y = 2.
         diameter = (dim2.height - aifIcons.getIconHeight()) / 2;
         g.drawImage(aifIcons.getImage(), x, diameter, this);
       }
   }

   /**
    * getLabelStart - Returns the pixel X location for the label to start.
    * @return int
    */
   private int getLabelStart()
   {
     // With no icon or no text the label starts at 0. Otherwise it starts at icon width plus one
     // less than the gap, never negative: 16 + (4 - 1) = 19.
     Icon currentIcon = getIcon();
     if (currentIcon != null && getText() != null)
     {
       return currentIcon.getIconWidth() + Math.max(0, getIconTextGap() - 1);
       }
     else
     {
       return 0;
     }
   }

   /**
    * getPreferredSize - Returns the preferred dimensions of this object
    * @return Dimension
    */
    public Dimension getPreferredSize()
    {
      Dimension tempDim1 = super.getPreferredSize();
      Dimension tempDim2 = tempDim1;
      int butNow = getIconTextGap();
      int tempInt;
      // A null size from the label is returned as is.
      if (tempDim1 != null)
      {
        if (secondaryIcon != null)
        {
          tempInt = (secondaryIcon != null) ?
                    secondaryIcon.getIconWidth() : 0;
          // Room for the secondary icon drawn in paint: label width + 5 gaps + icon width, e.g. 80
          // + 20 + 16 = 116. The height is unchanged, so a tall secondary icon is not given extra
          // height.
          tempDim2 = new Dimension(tempDim1.width + 5*butNow +
                                   tempInt, tempDim1.height);
        }
        else
        {
          // A copy is returned, so callers can change it without touching the label's size.
          tempDim2 = new Dimension(tempDim1.width, tempDim1.height);
        }
      }
      return tempDim2;
    }
}
