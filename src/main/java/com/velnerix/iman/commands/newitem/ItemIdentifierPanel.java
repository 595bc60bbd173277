/*
 * Builds a step panel for a new-item wizard. The constructor lays out an info label, a separator
 * and a placeholder label, with text and icons taken from registries. loadTypes fills two combo
 * boxes with the same fixed pair of values and then calls loadPanel. loadPanel arranges id, name
 * and description inputs in a property grid inside propScrollPane. Whenever the panel is added to
 * a displayed hierarchy, addNotify enables the wizard's back, next and home buttons.
 */
package com.velnerix.iman.commands.newitem;

import com.velnerix.iman.kernel.IMANComponentAlias;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextArea;
import com.velnerix.util.iTextField;
import com.velnerix.util.scombobox.SearchableComboBox;
import com.velnerix.util.wizard.AbstractControlWizardStepPanel;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class ItemIdentifierPanel extends AbstractControlWizardStepPanel
{
  public Frame parentFrame;
  public IMANSession session;
  public JLabel infoLabel = null;
  public JPanel typePanel;
  public JPanel propPanel;
  public JScrollPane propScrollPane;

  public JLabel contextLabel = null;
  public SearchableComboBox contextComboBox = null;

  public JLabel typeLabel = null;
  public SearchableComboBox typeComboBox = null;

  public javax.swing.JCheckBox displayCheckBox = null;
  public IMANComponentAlias aliasc = null;

  public ItemIdentifierPanel(Frame parentFrame, IMANSession session, NewItemPanel parentwizard)
  {
    super( parentwizard );
    this.parentFrame = parentFrame;
    this.session = session;
    initPanel();
  }

  public void initPanel()
  {
    Registry reg = Registry.getRegistry(this);
    infoLabel = new JLabel( reg.getString("itemIdentifierInfo.LABEL"), reg.getImageIcon("info.ICON"), SwingConstants.LEFT);
    infoLabel.setForeground(Color.blue);

    Registry commonReg = Registry.getRegistry("com.velnerix.iman.explorer.common.common");
    JLabel workingLabel = new JLabel("Under construction, coming for phase 2.", commonReg.getImageIcon("working.ICON"), SwingConstants.LEFT);
    // Five gap values are given; the info label and separator take top constraints, while the
    // placeholder takes an unbound, centered one.
    setLayout( new VerticalLayout( 5, 5, 5, 5, 5));
    add( "top.bind.left.top", infoLabel);
    add( "top.bind", new Separator());
    add( "unbound.bind.center.center", workingLabel);
  }

  public void loadTypes()
  {
    // Each call installs a fresh DefaultComboBoxModel, so earlier items are dropped; a model built
    // from a non-empty array selects its first element, here "ProdPart".
    String[] contextValues = {"ProdPart", "TempPart"};
    javax.swing.DefaultComboBoxModel contextModel = new javax.swing.DefaultComboBoxModel(contextValues);
    // contextComboBox and typeComboBox must already be assigned before this method runs, since it
    // only sets their models.
    contextComboBox.setModel( contextModel);

    String[] partTypes = {"ProdPart", "TempPart"};
    javax.swing.DefaultComboBoxModel typeModel = new javax.swing.DefaultComboBoxModel(partTypes);
    typeComboBox.setModel( typeModel);

    // loadPanel in turn expects propPanel and propScrollPane to be assigned.
    loadPanel();
  }

  public void loadPanel()
  {
    JLabel idLabel = new JLabel( "Id: ");
    iTextField idField = new iTextField( 20, true);
    JButton assignButton = new JButton( "Assign");
    assignButton.setMargin( new Insets(0,0,0,0));
    
    JLabel nameLabel = new JLabel( "Name: ");
    iTextField nameField = new iTextField( 20, true);

    JLabel descLabel = new JLabel( "Description: ");
    iTextArea descField = new iTextArea( 3, 30, false);
    descField.setLineWrap( true);
    descField.setWrapStyleWord( true);
    JScrollPane descScrollPane = new JScrollPane( descField);

    // Each constraint starts with two numbers that pair labels with their inputs row by row: id
    // and Assign in row 1, name in row 2, description in row 3.
    propPanel.setLayout( new PropertyLayout());
    propPanel.add( "1.1.right.top.preferred.preferred", idLabel);
    propPanel.add( "1.2.left.top.preferred.preferred", idField);
    propPanel.add( "1.3.left.top.preferred.preferred", assignButton);
    propPanel.add( "2.1.right.top.preferred.preferred", nameLabel);
    propPanel.add( "2.2.left.top.preferred.preferred", nameField);
    propPanel.add( "3.1.right.top.preferred.preferred", descLabel);
    // Only the description scroll pane is marked resizable, so it is the one cell allowed to take
    // extra space.
    propPanel.add( "3.2.left.top.resizable.preferred", descScrollPane);
    propScrollPane.setViewportView( propPanel);
  }

  public String getSelectedType()
  {
    // The result is null when nothing is selected; with the models from loadTypes, any selected
    // item is a String, so the cast holds.
    Object object = typeComboBox.getSelectedItem();
    String typeName = (object != null) ? (String)object : null;

    return typeName;
  }

  public void addNotify()
  {
    // The superclass call comes first so the normal peer setup happens before the buttons are
    // changed.
    super.addNotify();

    setButtons();
  }

  public void setButtons()
  {
    // All three buttons are enabled without checking any field contents.
    controlWizardPanel.getBackButton().setEnabled(true);
    controlWizardPanel.getNextButton().setEnabled(true);
    controlWizardPanel.getHomeButton().setEnabled(true);
  }

  public boolean isPerformable()
  {
    // Both flags are fixed values that do not depend on user input.
    return true;
  }

  public boolean isRequired()
  {
    return false;
  }

  public void setPanelDisplay(boolean newIsPanelDisplay)
  {
  }

  public String getControlName()
  {
    String string = null;
    Registry registry = Registry.getRegistry(this);
    // The step title comes from this class's registry under the given key, and getToolTip follows
    // the same pattern.
    string = registry.getString("itemIdentifierStep.NAME");
    return string;
  }

  public String getToolTip()
  {
    String string = null;
    Registry registry = Registry.getRegistry(this);
    string = registry.getString("itemIdentifierStep.TOOLTIP");
    return string;
  }
}
