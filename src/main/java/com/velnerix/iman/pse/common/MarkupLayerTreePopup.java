package com.velnerix.iman.pse.common;

import com.velnerix.util.Registry;
import com.velnerix.util.iPopupMenu;

import java.awt.Component;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * MarkupLayerTreePopup holds the popup menu will to be displayed when right-clicking
 * the node in the MarkupLayerTree.
 * Right-Clicking to display popup menu for
 * root node and leaf node have different menus.
 */
public class MarkupLayerTreePopup implements ActionListener
{
      public static int ROOT_TYPE = 0;
      public static int LEAF_TYPE = 1;

      private int  type;
      private iPopupMenu popupMenu    = null;
      private JMenuItem popupHeader   = null;
      
      private MarkupLayerTreeNode tNode = null;
      private MarkupLayerTree tree       = null;
      private Registry reg                = null;
      private String[] menuItemNames  = null;
      private String[] rootMenuItemNames  = null;

      /**
       * Constructor
       *
       * @param tree The MarkupLayerTree is the tree display
       * @param node The MarkupLayerTreeNode is the selected node.
       * @param type The popup menu type. (ROOT/LEAF)
       */
      public MarkupLayerTreePopup(MarkupLayerTree tree, MarkupLayerTreeNode node, int type)
      {
        this.tree = tree;
        tNode = node;
        reg = Registry.getRegistry(this);
        this.type = type;
        popupMenu = new iPopupMenu();
        // The order of these entries fixes the dispatch in actionPerformed, which compares by
        // index.
        menuItemNames = new String[6];

        menuItemNames[0] = reg.getString("Unload_Layer","Unload Layer");
        menuItemNames[1] = reg.getString("Delete_Layer","Delete Layer");
        menuItemNames[2] = reg.getString("New_Layer","New Layer");
        menuItemNames[3] = reg.getString("Save_Layer","Save Layer");
        menuItemNames[4] = reg.getString("Set_Layer_Active","Set Layer Active");
        menuItemNames[5] = reg.getString("Rename_Layer","Rename Layer...");

        rootMenuItemNames = new String[3];
        rootMenuItemNames[0] = reg.getString("Show_ALL_Layers","Show All Layers");
        rootMenuItemNames[1] = reg.getString("Hide_ALL_Layers","Hide All Layers");
        // The root menu reuses the leaf "New Layer" label, so one branch handles both menus and
        // type picks the argument.
        rootMenuItemNames[2] = menuItemNames[2];

        // show only works for ROOT_TYPE or LEAF_TYPE, because any other type leaves popupHeader
        // null.
        if (type == LEAF_TYPE)
        {
            addPopupHeader(reg.getString("MarkupLayer_Popup","Layer Popup Menu"));
            for (int i = 0; i < menuItemNames.length; i++)
                addMenuItem(popupMenu, menuItemNames[i], true);
        }
        else if (type == ROOT_TYPE)
        {
            addPopupHeader(reg.getString("MarkupLayer_Popup","Layer Popup Menu"));
            for (int i = 0; i < rootMenuItemNames.length; i++)
                addMenuItem(popupMenu, rootMenuItemNames[i], true);
        }
      }

      /**
       * Shows this popup menu at the given x,y location, relative to the component.
       *
       * @param tNode        The node the menu acts on.
       * @param  invoker      The component to relate the menu display location to.
       * @param  x            The component based x coordinate of the menu display location.
       * @param  y            The component based y coordinate of the menu display location.
       */
      public void show(MarkupLayerTreeNode tNode, Component invoker, int x, int y)
      {
        // One popup can serve several nodes: the target and header text are replaced on each show.
        this.tNode = tNode;
        popupHeader.setText( this.tNode.toString() );

        popupMenu.show(invoker, x, y);
      }

      /**
       * This method returns the popup menu to allow access to AccessibleContext
       * or other data structures.
       */
      public JPopupMenu getPopupMenu()
      {
        return popupMenu;
      }

      private void addPopupHeader(String headerStr)
      {
        popupHeader = new JMenuItem(headerStr);

        // style header info. to differentiate from menu items
        Font f = popupHeader.getFont();
        // The header is italic and one point smaller, for example 12 pt becomes 11 pt.
        Font newFont = new Font(f.getName(), Font.ITALIC,(f.getSize() - 1));
        popupHeader.setFont(newFont);
        popupHeader.setForeground(SystemColor.activeCaptionText);
        popupHeader.setBackground(SystemColor.controlShadow);
        popupMenu.add(popupHeader);

        popupMenu.addSeparator();
        popupMenu.addSeparator();
      }

      private void addMenuItem(JPopupMenu popupMnu, String label, boolean enabled)
      {
        JMenuItem mnuItem = popupMnu.add(label);

        mnuItem.addActionListener(this);
        mnuItem.setEnabled(enabled);
      }

      public void actionPerformed(ActionEvent e)
      {
        JMenuItem source = (JMenuItem)(e.getSource());
        // Items are matched by their text. If two labels resolve to the same string, only the
        // first matching branch runs: if Unload and Delete matched, Delete would never run.
        if (source.getText().equals(menuItemNames[0]))
        {
            tree.unloadLayer(tNode);
        }
        else if (source.getText().equals(menuItemNames[1]))
        {
            tree.removeNode(tNode);
        }
        else if (source.getText().equals(menuItemNames[2]) ||
                 source.getText().equals(rootMenuItemNames[2]))
        {
            if (type == LEAF_TYPE)
                tree.addNewLayer(tNode , 0);
            if (type == ROOT_TYPE)
                tree.addNewLayer(tNode , -1);
        }
        else if (source.getText().equals(menuItemNames[3]))
        {
            tree.saveLayer(tNode);
        }
        else if (source.getText().equals(menuItemNames[4]))
        {
            tree.setNodeActive(tNode);
        }
        else if (source.getText().equals(menuItemNames[5]))
        {
            tree.saveLayerAs(tNode);
            // After renaming, the model is told the node changed so the tree redraws its label.
            tree.getTreeModel().valueForPathChanged(tNode.getTreePath(),
                                                    tNode);
        }
        else if (source.getText().equals(rootMenuItemNames[0]))
        {
            tree.showAllMarkupLayers(true);
        }
        else if (source.getText().equals(rootMenuItemNames[1]))
        {
           tree.showAllMarkupLayers(false);
        }
      }
    }
