/*
 * Builds the open-options page of the PSSignal creation wizard: an info label, a separator and a
 * titled box holding one open-on-create check box. Ticking that box tells the wizard to turn its
 * classify flag off. After the layout is built, the saved settings are loaded and applied to the
 * widgets through the inherited getSettings and setOptions.
 */
package com.velnerix.mechatronics.dialogs;

import com.velnerix.iman.commands.newitem.OpenOptionPanel;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * A panel to get user options for creating an item.
 */
public class PSSignalOpenOptionPanel extends OpenOptionPanel
{
  public PSSignalOpenOptionPanel(Frame parentFrame, IMANSession session, NewPSSignalPanel controlWizardPanel)
  {
    super(parentFrame, session, controlWizardPanel);
  }
  
  public void initPanel()
  {
    Registry reg = Registry.getRegistry(this);
    
    infoLabel = new JLabel(reg.getString("openOptionInfo.LABEL"), reg.getImageIcon("info.ICON"), JLabel.LEFT);
    infoLabel.setForeground(Color.blue);
    openOnCreateCheckBox = new JCheckBox(reg.getString("openOnCreate"));
    idCheckBox = new JCheckBox(reg.getString("idDisplay"));
    revCheckBox = new JCheckBox(reg.getString("revDisplay"));

    openOptionPanel = new JPanel(new VerticalLayout(2,20,2,2,2));
    openOptionPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
                                               reg.getString("openOptions.LABEL")));
    openOptionPanel.add("top.bind.left.top", openOnCreateCheckBox);
    
    setLayout(new VerticalLayout(10, 10, 10, 10, 10));
    add("top.nobind.left.top", infoLabel);
    add("top.bind", new Separator());
    add("top.bind.left.top", openOptionPanel);
    // Only ticking the box changes the wizard: the classify flag is set to false, and unticking
    // leaves the flag as it is.
    openOnCreateCheckBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        if (openOnCreateCheckBox.isSelected())
        {
          ((NewPSSignalPanel)PSSignalOpenOptionPanel.this.controlWizardPanel).setClassifyFlag(false);
        }
      }
    });
    // A failure to read the settings is shown to the user, but setOptions still runs afterwards.
    try
    {
      getSettings();
    }
    catch (Exception ex)
    {
      MessageBox.post(parentFrame, ex);
    }
    setOptions();
  }    
}
