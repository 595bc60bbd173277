/*
 * Builds the first wizard step, where the user picks a column category by radio button: Form,
 * Item, ItemRevision, Folder, Dataset or Others. A further type-specific choice stays hidden until
 * a type name is set. Each label forwards mouse clicks to its radio button, and all seven buttons
 * share one group, so only one is selected at a time. setTypeName switches the panel to type mode
 * and hides the five fixed categories. getSelectedCategory turns the selected button into the
 * category string the wizard uses to choose its next step, and once the panel is added to a parent
 * only the wizard's Next button is left enabled.
 */
package com.velnerix.iman.common.selectcolumnwizard;

import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.ImageUtilities;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.AbstractWizardPanel;
import com.velnerix.util.wizard.AbstractWizardStepPanel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

public class SelectColumnWizardHomePanel extends AbstractWizardStepPanel
{
  /**
   * Empty until setTypeName is given a non-empty name; setPanelDisplay and getSelectedCategory
   * both branch on it.
   */
  protected String typeName = "";
  protected JRadioButton formRadioButton;
  protected JLabel formLabel;
  protected JRadioButton itemRadioButton;
  protected JLabel itemLabel;
  protected JRadioButton itemRevRadioButton;
  protected JLabel itemRevLabel;
  protected JRadioButton folderRadioButton;
  protected JLabel folderLabel;
  protected JRadioButton datasetRadioButton;
  protected JLabel datasetLabel;
  /**
   * Hidden at construction. It is shown, labelled and selected only when setTypeName receives a
   * non-empty name.
   */
  protected JRadioButton typeRadioButton;
  protected JLabel typeLabel;
  protected JRadioButton othersRadioButton;
  protected JLabel othersLabel;

  public SelectColumnWizardHomePanel(AbstractWizardPanel panel)
  {
    super(panel);
    Registry registry = Registry.getRegistry(this);

    this.formRadioButton = new JRadioButton();
    this.formLabel = new JLabel(registry.getString("form"), registry.getImageIcon("Form.ICON"), SwingConstants.CENTER);
    // Clicking the label clicks the radio button, so the group updates and any action listeners on
    // the button fire just as for a direct click.
    this.formLabel.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent event)
      {
        SelectColumnWizardHomePanel.this.formRadioButton.doClick(); } } );
    this.itemRadioButton = new JRadioButton();
    this.itemLabel = new JLabel(registry.getString("item"), registry.getImageIcon("Item.ICON"), SwingConstants.CENTER);
    this.itemLabel.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent event)
      {
        SelectColumnWizardHomePanel.this.itemRadioButton.doClick(); } } );
    this.itemRevRadioButton = new JRadioButton();
    this.itemRevLabel = new JLabel(registry.getString("itemRevision"), registry.getImageIcon("ItemRevision.ICON"), SwingConstants.CENTER);
    this.itemRevLabel.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent event)
      {
        SelectColumnWizardHomePanel.this.itemRevRadioButton.doClick(); } } );
    this.folderRadioButton = new JRadioButton();
    this.folderLabel = new JLabel(registry.getString("folder"), registry.getImageIcon("Folder.ICON"), SwingConstants.CENTER);
    this.folderLabel.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent event)
      {
        SelectColumnWizardHomePanel.this.folderRadioButton.doClick(); } } );
    this.datasetRadioButton = new JRadioButton();
    this.datasetLabel = new JLabel(registry.getString("dataset"), registry.getImageIcon("Dataset.ICON"), SwingConstants.CENTER);
    this.datasetLabel.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent event)
      {
        SelectColumnWizardHomePanel.this.datasetRadioButton.doClick(); } } );
    this.typeRadioButton = new JRadioButton();
    // Text and icon are left empty here and filled in from the registry by setTypeName.
    this.typeLabel = new JLabel();
    this.typeLabel.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent event)
      {
        SelectColumnWizardHomePanel.this.typeRadioButton.doClick(); } } );
    this.othersRadioButton = new JRadioButton();
    this.othersLabel = new JLabel(registry.getString("others"), registry.getImageIcon("type.ICON"), SwingConstants.CENTER);
    this.othersLabel.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent event)
      {
        SelectColumnWizardHomePanel.this.othersRadioButton.doClick(); } } );
    // One group holds all seven buttons, so selecting one clears the others.
    ButtonGroup group = new ButtonGroup();
    group.add(this.formRadioButton);
    group.add(this.itemRadioButton);
    group.add(this.itemRevRadioButton);
    group.add(this.folderRadioButton);
    group.add(this.datasetRadioButton);
    group.add(this.typeRadioButton);
    group.add(this.othersRadioButton);

    // Form starts selected, so getSelectedCategory returns "Form" until the user picks something
    // else.
    this.formRadioButton.setSelected(true);

    JPanel formPanel = new JPanel(new HorizontalLayout(0, 100, 0, 10, 0));
    formPanel.add("left.nobind.left.top", this.formRadioButton);
    formPanel.add("left.nobind.left.top", this.formLabel);
    JPanel itemPanel = new JPanel(new HorizontalLayout(0, 100, 0, 0, 0));
    itemPanel.add("left.nobind.left.top", this.itemRadioButton);
    itemPanel.add("left.nobind.left.top", this.itemLabel);
    JPanel itemRevPanel = new JPanel(new HorizontalLayout(0, 100, 0, 0, 0));
    itemRevPanel.add("left.nobind.left.top", this.itemRevRadioButton);
    itemRevPanel.add("left.nobind.left.top", this.itemRevLabel);
    JPanel datasetPanel = new JPanel(new HorizontalLayout(0, 100, 0, 0, 0));
    datasetPanel.add("left.nobind.left.top", this.datasetRadioButton);
    datasetPanel.add("left.nobind.left.top", this.datasetLabel);
    JPanel folderPanel = new JPanel(new HorizontalLayout(0, 100, 0, 0, 0));
    folderPanel.add("left.nobind.left.top", this.folderRadioButton);
    folderPanel.add("left.nobind.left.top", this.folderLabel);
    JPanel typePanel = new JPanel(new HorizontalLayout(0, 100, 0, 0, 0));
    typePanel.add("left.nobind.left.top", this.typeRadioButton);
    typePanel.add("left.nobind.left.top", this.typeLabel);
    JPanel othersPanel = new JPanel(new HorizontalLayout(0, 100, 0, 0, 0));
    othersPanel.add("left.nobind.left.top", this.othersRadioButton);
    othersPanel.add("left.nobind.left.top", this.othersLabel);

    // Rows are added as form, item, item revision, dataset, folder, type, others, so dataset
    // appears above folder even though the buttons are built the other way round.
    JPanel categoryPanel = new JPanel(new VerticalLayout());
    categoryPanel.add("top.bind.center.center", new JLabel(registry.getString("selectCategory")));
    categoryPanel.add("top.bind.left.top", formPanel);
    categoryPanel.add("top.bind.left.top", itemPanel);
    categoryPanel.add("top.bind.left.top", itemRevPanel);
    categoryPanel.add("top.bind.left.top", datasetPanel);
    categoryPanel.add("top.bind.left.top", folderPanel);
    categoryPanel.add("top.bind.left.top", typePanel);
    categoryPanel.add("top.bind.left.top", othersPanel);

    JPanel stepPanel = new JPanel(new HorizontalLayout(15, 2, 2, 2, 2));
    stepPanel.add("left.nobind.left.top", new JLabel(registry.getOverlayImageIcon("stepBackground.ICON", "home32.ICON", ImageUtilities.TOP)));
    stepPanel.add("unbound", categoryPanel);

    setLayout(new VerticalLayout());
    add("top.nobind.left.top", new JLabel(registry.getString("homeHeader"), registry.getImageIcon("type.ICON"), SwingConstants.CENTER));
    add("top.bind", new Separator());
    add("unbound", stepPanel);
    categoryPanel.revalidate();
    stepPanel.revalidate();
    revalidate();
    
    // The type row is hidden only after the layout is built, so it stays out of view until
    // setTypeName reveals it.
    this.typeLabel.setVisible(false);
    this.typeRadioButton.setVisible(false);
  }

  /**
   * With a type name, only the type button follows the enabled flag; without one, the five fixed
   * buttons do. Others is toggled in both cases.
   */
  public void setPanelDisplay(boolean enabled) {
    if ((this.typeName != null) && (this.typeName.length() != 0)) {
      this.typeRadioButton.setEnabled(enabled);
    }
    else
    {
      this.formRadioButton.setEnabled(enabled);
      this.itemRadioButton.setEnabled(enabled);
      this.itemRevRadioButton.setEnabled(enabled);
      this.folderRadioButton.setEnabled(enabled);
      this.datasetRadioButton.setEnabled(enabled);
    }
    this.othersRadioButton.setEnabled(enabled);
  }

  /**
   * Buttons are checked in a fixed order and the first selected one wins. "Others" is the
   * fallback, returned when othersRadioButton is selected or when nothing is. In type mode the
   * type name itself is returned, so a name "Part" yields "Part".
   */
  public String getSelectedCategory() {
    if (this.formRadioButton.isSelected()) {
      return "Form";
    }if (this.itemRadioButton.isSelected()) {
      return "Item";
    }if (this.itemRevRadioButton.isSelected()) {
      return "ItemRevision";
    }if (this.folderRadioButton.isSelected()) {
      return "Folder";
    }if (this.datasetRadioButton.isSelected()) {
      return "Dataset";
    }if (this.typeRadioButton.isSelected()) {
      return this.typeName;
    }
    return "Others";
  }

  /**
   * A null or empty name is only stored: it neither shows the type button nor brings back hidden
   * fixed buttons. A non-empty name selects the type button and labels it with the registry text
   * for that name, or with the name itself if there is none. It takes the icon from name + ".ICON"
   * and hides the five fixed categories, leaving only the type and Others choices.
   */
  public void setTypeName(String typeName) {
    this.typeName = typeName;
    if ((this.typeName != null) && (this.typeName.length() > 0)) {
      Registry registry = Registry.getRegistry(this);
      this.typeLabel.setVisible(true);
      this.typeRadioButton.setVisible(true);
      this.typeRadioButton.setSelected(true);
      this.typeLabel.setText(registry.getString(this.typeName, this.typeName));
      this.typeLabel.setIcon(registry.getImageIcon(this.typeName + ".ICON"));
      this.formRadioButton.setVisible(false);
      this.formLabel.setVisible(false);
      this.itemRadioButton.setVisible(false);
      this.itemLabel.setVisible(false);
      this.itemRevRadioButton.setVisible(false);
      this.itemRevLabel.setVisible(false);
      this.folderRadioButton.setVisible(false);
      this.folderLabel.setVisible(false);
      this.datasetRadioButton.setVisible(false);
      this.datasetLabel.setVisible(false);
    }
  }

  /**
   * The wizard buttons are set after the superclass has done its own work for the panel joining a
   * displayable parent.
   */
  public void addNotify() {
    super.addNotify();
    setButtons();
  }
  /**
   * On the home step only Next can be used: Back, Finish and Home are all disabled.
   */
  private void setButtons() {
    this.wizardPanel.getBackButton().setEnabled(false);
    this.wizardPanel.getFinishButton().setEnabled(false);
    this.wizardPanel.getHomeButton().setEnabled(false);
    this.wizardPanel.getNextButton().setEnabled(true);
  }
}
