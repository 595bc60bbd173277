package com.velnerix.iman.stylesheet;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.util.VerticalLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Wraps a PropertyPanel with a PropertyNameLabel. Unlike its siblings it does not implement
 * InterfaceBufferedPropertyComponent, so it offers no saveProperty or getPropertyToSave.
 */
public class TitledPropertyPanel extends JPanel 
         implements InterfaceTitledPropertyComponent
{

  // Fields //

  /**
   * Whether the name is shown as a title border instead of the name label
   */
  protected boolean bordered= false;

  /**
   * Title border
   */
  protected TitledBorder titleBorder;

	/**
   * Basic panel
   */
  protected PropertyPanel panel;

  /**
   * Name Label of the panel component defined in the title border at the top
   */
  protected PropertyNameLabel nameLabel;

  
  // Methods //


  /**
   * constructor
   */
  public TitledPropertyPanel() {
    super(new VerticalLayout(0, 0, 0, 0,0));	
    // transparent
    setOpaque(false);
    nameLabel= new PropertyNameLabel();
    panel= new PropertyPanel();
    // Left empty until a bordered load copies in the name label text.
    titleBorder= BorderFactory.createTitledBorder("");
    
    // put nameLabel as top from the left
    add("top.nobind.left.top", nameLabel);
    // put panel below
    add("unbound.bind.left.top", panel);
  }

  public boolean getMandatory() {
    return panel.getMandatory();
  }

  public void setMandatory(boolean mandatory) {
    panel.setMandatory(mandatory);
  }

  public boolean isMandatory() {
    return panel.isMandatory();
  }

  public void setModifiable(boolean modifiable) {
    panel.setModifiable(modifiable);
  }

  public String getProperty() {
    return panel.getProperty();
  }

  /**
   * Both panel and nameLabel receive the name, as in the sibling classes.
   */
  public void setProperty(String property) {
    panel.setProperty(property);
    nameLabel.setProperty(property);
  }

  public void setDisplayableName(boolean displayableName) {
    nameLabel.setDisplayableName(displayableName);
  }

  public boolean getDisplayableName() {
    return nameLabel.getDisplayableName();
  }

  public void setColon(boolean colon) {
    nameLabel.setColon(colon);
  }

  public boolean getColon() {
    return nameLabel.getColon();
  }

  /**
   * The border wraps this whole panel. Title text comes only from load, so set bordered before
   * loading.
   */
  public void setBordered(boolean bordered) {
    this.bordered= bordered;
    if ( this.bordered ) {
      // put title border around the panel
      setBorder(titleBorder);
      nameLabel.setVisible(false);
    } else {
      setBorder(null);
      nameLabel.setVisible(true);
    }
  }

  public boolean getBordered() {
    return bordered;
  }

  public PropertyPanel getPanel() {
    return panel;
  }

  public PropertyNameLabel getNameLabel() {
    return nameLabel;
  }
  
  public void setVisible(boolean visible) {
    super.setVisible(visible);
  }


  public Object getEditableValue() {
    return panel.getEditableValue();
  }

  public void setUIFValue(Object o) {
    panel.setUIFValue(o);
  }
  
  /**
   * Does nothing for any argument, including null.
   */
  public void load(IMANComponentType componenttype) throws Exception {
  	
  }

  /**
   * Only this overload hides the component for a non-displayable property, and only in bordered
   * mode.
   */
  public void load(IMANPropertyDescriptor ipdescriptor) throws Exception {
    nameLabel.load(ipdescriptor);
    panel.load(ipdescriptor);
    if ( getBordered() ) {
      titleBorder.setTitle(nameLabel.getText());
      // If the descriptor says that the property is not displayable
      // then hide this component
      if ( !ipdescriptor.isDisplayable() ) {
        setVisible(false);
      }
    }
  }
  
  /**
   * Copies the name into the title when bordered but, unlike the descriptor overload, never hides
   * the component.
   */
  public void load(IMANComponent component) throws Exception {
    nameLabel.load(component);
    panel.load(component);
    if ( getBordered() ) {
      titleBorder.setTitle(nameLabel.getText());
    }
  }

  public void load(IMANProperty property) throws Exception {
    nameLabel.load(property);
    panel.load(property);
    if ( getBordered() ) {
      titleBorder.setTitle(nameLabel.getText());
    }
  }
  
  public void save(IMANComponent component) throws Exception {
    panel.save(component);
  }

  public void save(IMANProperty property) throws Exception {
    panel.save(property);
  }
  
  public boolean isPropertyModified(IMANComponent component) throws Exception {
    return panel.isPropertyModified(component);
  }

  public boolean isPropertyModified(IMANProperty property) throws Exception {
    return panel.isPropertyModified(property);
  }
  

  
} // end of class TitledPropertyPanel
