/*
 * Renders application tree nodes as labels. The root gets the command suppression icon, and other
 * nodes get an icon and title looked up in the registry by their package name, with fallbacks.
 * Icons and titles are cached in static tables keyed by package name and shared by all renderer
 * instances, and the root icon is loaded once. getTreeCellRendererComponent records the selection
 * state, which paint then uses to draw a highlight behind the text.
 */
package com.velnerix.iman.commandsuppression.applicationtree;

import com.velnerix.util.ExpressPreferenceCheck;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

public class CSApplicationTreeCellRenderer
    extends JLabel
    implements TreeCellRenderer
{
    private static Hashtable    applicationIconCache = new Hashtable();
    private static Hashtable    applicationTitleCache = new Hashtable();
    private static ImageIcon rootIcon = null;
    
    /**
     * This flag is static and shared by all instances, so the highlight follows the most recent
     * getTreeCellRendererComponent call before painting.
     */
    private static boolean selected;
    private Registry appReg = Registry.getRegistry(this);

    public CSApplicationTreeCellRenderer()
    {
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                  boolean selected_i,
                                                  boolean expanded, boolean leaf, int row,
                                                  boolean hasFocus)
    {
        // For a value that is not a CSApplicationTreeNode, the label keeps the text and icon from
        // the previous call.
        if (value instanceof CSApplicationTreeNode)
        {
            CSApplicationTreeNode CSApplicationTreeNode =
                        (CSApplicationTreeNode)value;
            String packageName =                       
                        ((CSApplicationTreeNode)value).toString();

            if (CSApplicationTreeNode.isRoot() == true)
            {
                if(rootIcon == null)
					rootIcon = appReg.getImageIcon(
						"com.velnerix.iman.commandsuppression."
						+ "CommandSuppressionApplication.ICON");
                setIcon(rootIcon);
                setText(value.toString());
            }
            else
            {
                ImageIcon icon = 
                  (ImageIcon)applicationIconCache.get(packageName);
				// Lookup order is the package's own icon, then defaultApplication.ICON. Only a
				// non-null result is cached, so a package with neither icon is looked up again on
				// every render.
				if (icon == null)
				{
				  icon = appReg.getImageIcon(packageName + ".ICON");
				  if (icon == null)
				  {
					icon = appReg.getImageIcon("defaultApplication.ICON");
				  }
				  if (icon != null)
				  {
					applicationIconCache.put(packageName, icon);
				  }
                }
				// Express users get the express title instead of the regular one.
				String applicationTitle = null;
				String applicationTitleObj = 
					(String)applicationTitleCache.get(packageName);
                if (applicationTitleObj == null)
                {
				  // For express users, the regular title is replaced by the .EXPRESSTITLE lookup.
				  // Only a non-null title is cached, and a cached title is reused regardless of
				  // the express check.
				  applicationTitle = 
					  appReg.getString(packageName + ".TITLE");
				  //run express version if user is express customer
				  if (ExpressPreferenceCheck.getInstance().isExpressUser())
				  {
					applicationTitle = 
						appReg.getString(packageName + ".EXPRESSTITLE");
				  }
				  if (applicationTitle != null)
				  {
					applicationTitleCache.put(packageName, applicationTitle);
				  }
                }
				else
				{
				  applicationTitle = applicationTitleObj;
				}
                
                setText(applicationTitle);           
                setIcon(icon);
            }
        }

        // This assignment writes the static field, so it affects every instance.
        this.selected = selected_i;
        return this;
    }

    /**
     * Paints the selection background behind the text, then the label.
     */
    public void paint(Graphics screenGraphics)
    {
        int       leftXPos = -1;

        if (selected)
        {
        	SystemColor tempTextColor = SystemColor.activeCaptionText;
        	SystemColor tempBackgroundColor = SystemColor.activeCaption;
            
            setForeground(tempTextColor);
            screenGraphics.setColor(tempBackgroundColor);

            // The highlight starts after the icon and the gap. For example, an icon width of 16
            // and a gap of 4 give 19. Without an icon or text it starts at -1.
            if ((getIcon() != null) && (getText() != null))
                leftXPos = getIcon().getIconWidth()
                          + Math.max(0, (getIconTextGap() - 1));

            // The width is the label width minus the icon width, so the fill covers the text part.
            int width = getWidth();
            if(getIcon() != null)
                width -= getIcon().getIconWidth();

            screenGraphics.fillRect(leftXPos, 0, width, getHeight());
        }
        else
        {
            setForeground(UIManager.getColor("Tree.textForeground"));
        }

        // This runs after the fill, so the label text is drawn on top of the highlight.
        super.paint(screenGraphics);
    }
}
