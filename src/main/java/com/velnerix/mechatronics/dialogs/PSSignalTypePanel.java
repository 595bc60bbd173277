/*
 * Shows the PSSignal types the session can display as a single-selection list with a type icon
 * beside each entry, and tells the wizard whether a type is chosen. initPanel builds the label,
 * list and scroll pane and then calls loadItemTypes, which fills the list model shared with the
 * list. isPerformable reports whether a type is selected and updates Next only while the wizard is
 * on the type step.
 */
package com.velnerix.mechatronics.dialogs;

import com.velnerix.iman.commands.newitem.ItemTypePanel;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.common.IMANUtilities;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Displays a list of item types that user can create.
 */
public class PSSignalTypePanel extends ItemTypePanel
{
  
  public PSSignalTypePanel(Frame parentFrame, IMANSession session, NewPSSignalPanel controlWizardPanel)
  {
    super(parentFrame, session, controlWizardPanel);
  }

  public void initPanel()
  {
    setLayout(new VerticalLayout(5,2,2,2,2));
    
    Registry reg = Registry.getRegistry(this);
    
    infoLabel = new JLabel(reg.getString("itemTypeInfo.LABEL"), reg.getImageIcon("info.ICON"), JLabel.LEFT);
    infoLabel.setForeground(Color.blue);
    typeListModel = new DefaultListModel<>();
    typeListBox = new JList<String>(typeListModel);
    typeListBox.setCellRenderer(new DefaultListCellRenderer()
    {
      // Each entry's icon is looked up from its type name with PSSignal as the base type. Forcing
      // enabled makes every entry render as enabled.
      public Component getListCellRendererComponent(JList list,
          java.lang.Object value,
          int index,
          boolean isSelected,
          boolean cellHasFocus)
      {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        setIcon(IMANTypeRenderer.getTypeIcon((String)value, "PSSignal"));
        setEnabled(true);
        return this;
      }
      
    });
    typeListBox.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    typeListScrollPane = new JScrollPane(typeListBox);
    // A 380 by 50 pixel preferred size keeps the list to a few rows.
    typeListScrollPane.setPreferredSize(new Dimension(380,50));
    listPanel = new JPanel(new HorizontalLayout(2,50,10,10,10));
    listPanel.add("unbound.bind.left.top", typeListScrollPane);
    
    add("top.nobind.left.top", infoLabel);
    add("top.bind", new Separator());
    add("unbound.bind.left.top", listPanel);
    
    loadItemTypes();
  }
  
  public void loadItemTypes()
  {
    String[] list = null;
    try
    {
      // If the lookup fails, the error is posted and list stays null, so the loop below adds
      // nothing and the list is left empty.
      list = IMANUtilities.getDisplayableTypeNames(session, "PSSignal");
    }
    catch (IMANException ex)
    {
      MessageBox.post(Utilities.getParentFrame(this), ex);
    }
	// The null check in the loop condition covers a failed lookup.
	for (int i=0; list!=null && i<list.length; i++)
    {
      // The type named EngChange is left out of the choices, however many names the lookup
      // returns.
      if(!list[i].equals("EngChange"))
        typeListModel.addElement(list[i]);
    }
    typeListBox.revalidate();
    typeListBox.repaint();
  }
  
  public boolean isPerformable()
  {
    // With a type selected, Next is enabled if the wizard is on the type step; without one it is
    // disabled. The result is returned either way.
    if (getSelectedType() != null)
    {
      if (controlWizardPanel.step == ((NewPSSignalPanel)controlWizardPanel).getItemTypeStep())
        controlWizardPanel.getNextButton().setEnabled(true);
      return true;
    }
    if (controlWizardPanel.step == ((NewPSSignalPanel)controlWizardPanel).getItemTypeStep())
      controlWizardPanel.getNextButton().setEnabled(false);
    return false;
  }
  
}
