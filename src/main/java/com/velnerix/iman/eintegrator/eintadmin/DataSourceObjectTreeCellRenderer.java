package com.velnerix.iman.eintegrator.eintadmin;

import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.common.IMANTreeNode;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentExternalDataSource;
import com.velnerix.util.Registry;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

/**
 * Renderer for DataSourceTree. A data source node shows its name with dsObjIcon, and a proxy
 * account node shows its username read from the parent data source. Any other node, such as the
 * root, shows its string form with dsRootIcon.
 */
public class DataSourceObjectTreeCellRenderer extends    JLabel
implements TreeCellRenderer {
    /** The icon used for the root node */
    protected static ImageIcon dsRootIcon;
    protected static ImageIcon dsObjIcon;

    /**
     * Kept from the last render call so paint knows whether to draw the highlight.
     */
    protected boolean selected;

    static {
    try
    {
        // The icons are loaded once for the class. On failure the exception is printed and the
        // icons stay null; paint then skips the icon offset.
        Registry reg = Registry.getRegistry("com.velnerix.iman.eintegrator.eintadmin.eintadmin");
        dsRootIcon = reg.getImageIcon("dataSourceRoot.ICON");
        dsObjIcon = reg.getImageIcon("dataSourceObj.ICON");
    }
    catch(Exception e)
    {
        System.out.println(e);
    }
    }

             /**
             * Determines what to display based upon what type of object is passed
             * in. A data source node shows its name, a proxy account node shows
             * its user name, any other node shows its string form.
             *
             * @param tree the tree for which colors are needed
             * @param value the tree node to render
             * @param selected whether the current branch is selected or not
             * @param expanded whether the current branch is expanded or not
             * @param leaf whether the current branch is a leaf
             * @param row the row number that this renderer is rendering
             * @param hasFocus whether or not the tree has focus
             */
        public Component getTreeCellRendererComponent(
        JTree tree, Object value, boolean selected, boolean expanded,
        boolean leaf, int row, boolean hasFocus)
        {
        AIFTreeNode node = (AIFTreeNode)value;
        InterfaceAIFComponent component = node.getComponent();
        if(component instanceof IMANComponentExternalDataSource){
        IMANComponentExternalDataSource dsObj =
        (IMANComponentExternalDataSource)component;
        if (dsObj != null) {
            try{
                setText(dsObj.getName());
                }catch(Exception e){
                    System.out.println(e);
                    setText(value.toString());
                }
           setIcon(dsObjIcon);
        } // if
        } // if
        else if(component instanceof IMANComponent)
        {
            IMANComponent objComponent = (IMANComponent)component;
            if ( objComponent!= null) {
                 // A proxy account node's parent must be a data source node.
                 IMANComponentExternalDataSource dataSource =
                            (IMANComponentExternalDataSource)((IMANTreeNode)node.getParent()).getComponent();
                try
                {
                 Vector  proxyValues = dataSource.getProxyAccount(objComponent);
                 setText((String)proxyValues.elementAt(0));
                }
                catch(Exception e){
                    System.out.println(e);
                    setText(value.toString());
                }
            } // if
        }
        else{
        // otherwise use the node's string form
        setText(value.toString());
        setIcon(dsRootIcon);
        } // else
        this.selected = selected;
       return this;
     }

            /**
             * Paints the current row.
             *
             * @param g the graphics object to paint with.
             *
             */
       public void paint(Graphics g)
        {
        Icon currentI = getIcon();
        int              imageOffset = -1;

        if (selected)
        {
        SystemColor fg = SystemColor.activeCaptionText;
        SystemColor bg = SystemColor.activeCaption;

        setForeground(fg);
        g.setColor(bg);

        // The highlight starts after the icon and gap. For example, a 16-px icon with gap 4 gives
        // offset 19. With no icon or text the offset stays -1, covering the left edge.
        if (currentI!=null && getText() != null)
        imageOffset = currentI.getIconWidth()+
        Math.max(0, getIconTextGap() - 1);

        int width = getWidth();
        // For example, a 100-px label with a 16-px icon gives a fill 84 px wide.
        if (currentI != null)
        width -= currentI.getIconWidth();

        g.fillRect(imageOffset, 0, width, getHeight());
        }
        else {
        setForeground(UIManager.getColor("Tree.textForeground"));
        }

        // The fill comes before super.paint so the text is drawn over the highlight.
        super.paint(g);
    }
}
