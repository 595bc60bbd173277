/*
 * Modal dialog that lists every tab the controller knows and lets the user choose which ones are
 * shown. Each tab gets a checkbox, which starts checked when the controller reports an index above
 * -1 for that tab. None and All change only the checkboxes. OK compares each checkbox with the
 * controller's state, calls addTab or removeTab only where the two differ, and then closes; Cancel
 * closes without touching the controller.
 */
package com.velnerix.cme.dialogs;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.cme.common.InterfaceTabController;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class TabAddRemoveDialog extends AbstractAIFDialog
{
  protected InterfaceTabController controller;
  protected Registry registry;
  /**
   * Parallel to tabObjects: entry i is the button for tabObjects[i]. Both stay null when the
   * controller returns no tabs, and every loop checks for that.
   */
  private AbstractButton[] tabList;
  private Object[] tabObjects = null;

  public TabAddRemoveDialog(InterfaceTabController controller)
  {
    // The dialog has no owner frame, so initialize centres it on the screen instead.
    super((Frame) null, true);
    initialize(controller, Registry.getRegistry(this));
  }

  /**
   * Protected so that a subclass can supply another kind of button. The OK handler relies only on
   * isSelected, so any AbstractButton works.
   */
  protected AbstractButton createTabListEntry(Object tab)
  {
    JCheckBox check = new JCheckBox(tab.toString());
    check.setSelected(controller.indexForTab(tab) > -1);
    return check;
  }

  /**
   * Stores the controller and registry first, because the title, the labels and createTabListEntry
   * all read them.
   */
  protected void initialize(InterfaceTabController controller,
    Registry registry)
  {
    this.registry = registry;
    this.controller = controller;
    setTitle(registry.getString("addRemoveTabDialog.TITLE"));

    JPanel panel = new JPanel(new VerticalLayout(10, 10, 10, 10, 10));
    getContentPane().add(panel);

    JButton noneButton = new JButton(registry.getString("none"));
    noneButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        if (tabList != null)
        {
          for (int i = 0; i < tabList.length; i++)
          {
            tabList[i].setSelected(false);
          }
        }
      }
    });

    JButton allButton = new JButton(registry.getString("all"));
    allButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        if (tabList != null)
        {
          for (int i = 0; i < tabList.length; i++)
          {
            tabList[i].setSelected(true);
          }
        }
      }
    });

    JPanel tl = new JPanel(new VerticalLayout(0));
    tabObjects = controller.getAllTabs();
    if (tabObjects != null)
    {
      tabList = new AbstractButton[tabObjects.length];
      for (int i = 0; i < tabObjects.length; i++)
      {
        AbstractButton tab = createTabListEntry(tabObjects[i]);
        tl.add("top", tab);
        tabList[i] = tab;
      }
    }

    JScrollPane pane =
      new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
      ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    pane.setPreferredSize(new Dimension(300, 450));
    pane.getViewport().add(tl);

    JButton okButton = new JButton(registry.getString("ok"));
    okButton.setMnemonic(registry.getString("ok.MNEMONIC").charAt(0));
    okButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent event)
      {
        if (tabList != null)
        {
          for (int i = 0; i < tabList.length; i++)
          {
            // Membership is read again when OK is pressed, so the comparison uses the controller's
            // current state rather than the state when the dialog opened. For example, a tab at
            // index 2 whose box is now unchecked gives false against true, so removeTab runs. A
            // checked tab at -1 gets addTab, and tabs whose box matches their state are skipped.
            int index = controller.indexForTab(tabObjects[i]);
            if (tabList[i].isSelected() != index > -1)
            {
              if (tabList[i].isSelected())
              {
                controller.addTab(tabObjects[i]);
              }
              else
              {
                controller.removeTab(tabObjects[i]);
              }
            }
          }
        }
        disposeDialog();
      }
    });
    JButton cancelButton = new JButton(registry.getString("cancel"));
    cancelButton.setMnemonic(registry.getString("cancel.MNEMONIC").charAt(0));
    cancelButton.addActionListener(new IC_DisposeActionListener());

    JPanel checkpanel = new JPanel(new ButtonLayout());
    checkpanel.add(noneButton);
    checkpanel.add(allButton);

    JPanel actionpanel = new JPanel(new ButtonLayout());
    actionpanel.add(okButton);
    actionpanel.add(cancelButton);

    panel.add("top.bind", checkpanel);
    panel.add("unbound.resizable", pane);
    panel.add("bottom.bind", actionpanel);

    // pack sizes the dialog around the 300 by 450 scroll pane before centring, so the centring
    // uses the final size.
    this.pack();
    this.centerToScreen();
  }
}
