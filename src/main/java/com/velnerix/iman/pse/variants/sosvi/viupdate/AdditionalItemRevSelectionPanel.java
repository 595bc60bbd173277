/*
 * Builds a wizard step showing a bold heading, a separator and a single checkbox, with all texts
 * taken from the registry. The checkbox gates the wizard's Next button: initPanel wires an action
 * listener to setNextButton and also calls it once at the end, so Next starts in line with the box
 * and follows every toggle after that. Back and Home are enabled through setButtons, and the
 * step's name and tooltip come from registry keys.
 */
package com.velnerix.iman.pse.variants.sosvi.viupdate;

import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MultiLineWrappedTextLabel;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractControlWizardStepPanel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class AdditionalItemRevSelectionPanel extends AbstractControlWizardStepPanel
{

  public VariantItemUpdatePanel viUpdatePanel;

  Frame                         parentFrame;

  public JCheckBox addGIRevCheckBox = null;

  /**
   * Constructor
   * 
   * @param aFrame
   *          a Swing <code>Frame</code>.
   * @param aSession
   *          a <code>IMANSession</code> instance.
   */

  public AdditionalItemRevSelectionPanel(Frame aFrame, IMANSession aSession,
          VariantItemUpdatePanel aPanel)
  {
    // initPanel below calls setNextButton, which uses controlWizardPanel, so the superclass
    // constructor has to run before it.
    super(aPanel);

    parentFrame = aFrame;


    // Initialize panel

    initPanel();

  }

  /**
   * Method to initialize the panel.
   * 
   * @return void
   */
  public void initPanel()
  {
    int space = 30;
    //Registry.
    Registry registry = Registry.getRegistry(this);
    setLayout(new BorderLayout());

    // add welcome message

    JPanel welcomePanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
    Font font = new Font("Arial BOLD", Font.BOLD, 15);

    welcomePanel.add("top.bind.left.top", new MultiLineWrappedTextLabel(registry.getString(
            "addGISelectionStep.WELCOME"), font));

    // Add separator

    welcomePanel.add("top.bind.left.top", new Separator());
    
    
    // add desc
    
    Box verticalBox = Box.createVerticalBox();
    verticalBox.setBorder(new EmptyBorder(0, 0, 0, 0));
    verticalBox.setAlignmentX(JPanel.LEFT_ALIGNMENT);
    
    verticalBox.add(Box.createVerticalStrut(space));
    
    // In this class only a ticked box leads setNextButton to enable Next; the label text comes
    // from the DESC registry key.
    addGIRevCheckBox = new JCheckBox(registry.getString("addGISelectionStep.DESC"));
    addGIRevCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent aEvent)
      {
        setNextButton();
      }
    });
    verticalBox.add(addGIRevCheckBox);
    
    JPanel descPanel = new JPanel(new BorderLayout());
    descPanel.add(verticalBox, BorderLayout.CENTER);
    descPanel.setBorder(new EmptyBorder(0, 10, 0, 40));
    
    this.add(welcomePanel, BorderLayout.NORTH);
    this.add(descPanel, BorderLayout.CENTER);
    // A new JCheckBox starts unselected, so this first call leaves Next disabled until the user
    // ticks the box.
    setNextButton();
    
  }
  
  public void setNextButton()
  {
    // Next mirrors the checkbox on every call: ticked enables it, unticked disables it.
    if (addGIRevCheckBox.isSelected())
    {
      controlWizardPanel.getNextButton().setEnabled(true);
    }
    else
    {
      controlWizardPanel.getNextButton().setEnabled(false);

    }
  }

  public void setButtons()
  {
    controlWizardPanel.getBackButton().setEnabled(true);
    controlWizardPanel.getHomeButton().setEnabled(true);
  }

  public void setPanelDisplay(boolean edit)
  {
    // there is nothing to edit
  }

  public String getControlName()
  {
    return Registry.getRegistry(this).getString("addGISelectionStep.NAME");
  }

  public String getToolTip()
  {
    return Registry.getRegistry(this).getString("addGISelectionStep.TOOLTIP");
  }

}
