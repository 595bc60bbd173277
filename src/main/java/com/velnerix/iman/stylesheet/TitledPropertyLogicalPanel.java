/*
 * Pairs a property name label with a boolean-valued logical editor in a transparent vertical
 * stack, and forwards each setting, load and save call to one of those two children. The label
 * takes the naming options (displayable name, colon), the logical panel takes the value, mandatory
 * and modifiable flags, and both receive the property name. When bordered, the label is hidden and
 * its text is copied into a titled border around the logical panel on each load. Call order
 * matters: set the property name before loading by component type, and set bordered before loading
 * so the title is filled.
 */
package com.velnerix.iman.stylesheet;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.util.VerticalLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class TitledPropertyLogicalPanel extends JPanel 
         implements InterfaceTitledPropertyComponent,
                    InterfaceBufferedPropertyComponent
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
   * Logical check box of the PropertyLogicalPanel
   */
  protected PropertyLogicalPanel logicalPanel;

  /**
   * Name Label of the panel component defined in the title border at the top
   */
  protected PropertyNameLabel nameLabel;

  
  // Methods //

  /**
   * constructor
   */
  public TitledPropertyLogicalPanel() {
    super(new VerticalLayout(0, 0, 0, 0,0));	
    // transparent
    setOpaque(false);
    nameLabel= new PropertyNameLabel();
    logicalPanel= new PropertyLogicalPanel();
    // Created with an empty title and installed nowhere yet; setBordered(true) attaches it, and
    // each load while bordered replaces the title with the label text.
    titleBorder= BorderFactory.createTitledBorder("");
    
    // put nameLabel as top from the left
    add("top.nobind.left.top", nameLabel);
    // put logicalPanel below
    add("top.bind.left.top", logicalPanel);
  }

  /**
   * Both children receive the same name; getProperty and load(IMANComponentType) read it back from
   * the logical panel only.
   */
  public void setProperty(String property) {
    nameLabel.setProperty(property);
    logicalPanel.setProperty(property);
  }

  public String getProperty() {
    return logicalPanel.getProperty();
  }

  public boolean getMandatory() {
    return logicalPanel.getMandatory();
  }

  public void setMandatory(boolean mandatory) {
    logicalPanel.setMandatory(mandatory);
  }

  /**
   * Gives the same result as getMandatory, since both read the logical panel's getMandatory.
   */
  public boolean isMandatory() {
    return logicalPanel.getMandatory();
  }

  public void setModifiable(boolean modifiable) {
    logicalPanel.setModifiable(modifiable);
  }

  public boolean getModifiable() {
    return logicalPanel.getModifiable();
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

  public void setValue(boolean v) {
    logicalPanel.setValue(v);
  }

  public boolean getValue() {
    return logicalPanel.getValue();
  }


  /**
   * The border goes on the inner logical panel, not on this panel, and the name label is hidden
   * while bordered. Turning this on after a load leaves the title empty until the next load,
   * because only load copies the label text into the border.
   */
  public void setBordered(boolean bordered) {
    this.bordered= bordered;
    if ( this.bordered ) {
      // put title border around the logical panel
      logicalPanel.setBorder(titleBorder);
      nameLabel.setVisible(false);
    } else {
      logicalPanel.setBorder(null);
      nameLabel.setVisible(true);
    }
  }

  public boolean getBordered() {
    return bordered;
  }

  public PropertyLogicalPanel getLogicalPanel() {
    return logicalPanel;
  }

  public PropertyNameLabel getNameLabel() {
    return nameLabel;
  }

  
  /**
   * Only calls the JPanel version; load hides the panel through this method, so an override here
   * also changes that hiding.
   */
  public void setVisible(boolean visible) {
    super.setVisible(visible);
  }


  public Object getEditableValue() {
    return logicalPanel.getEditableValue();
  }

  public void setUIFValue(Object o) {
    logicalPanel.setUIFValue(o);
  }


  /**
   * The label loads first because the title is copied from its text right after. Hiding happens
   * only when bordered and uses the descriptor field of the logical panel, read after that panel's
   * own load; no load calls setVisible(true), so a panel hidden here stays hidden until a caller
   * shows it again.
   */
  public void load(IMANComponent component) throws Exception {
    nameLabel.load(component);
    logicalPanel.load(component);
    if ( getBordered() ) {
      titleBorder.setTitle(nameLabel.getText());
      // If the descriptor says that the property is not displayable
      // then hide this component
      if ( !logicalPanel.descriptor.isDisplayable() ) {
        setVisible(false);
      }
    }
  }

  public void load(IMANProperty property) throws Exception {
    nameLabel.load(property);
    logicalPanel.load(property);
    if ( getBordered() ) {
      titleBorder.setTitle(nameLabel.getText());
      // If the descriptor says that the property is not displayable
      // then hide this component
      if ( !logicalPanel.descriptor.isDisplayable() ) {
        setVisible(false);
      }
    }
  }
  
  /**
   * A null type is ignored; otherwise the descriptor is looked up by the name getProperty returns,
   * so setProperty must come first.
   */
  public void load(IMANComponentType componentType) throws Exception {
  	if(componentType != null) {
  		load(componentType.getPropertyDescriptor(getProperty()));
  	}
  }

  /**
   * Here displayability is checked on the descriptor passed in rather than on the logical panel's
   * field.
   */
  public void load(IMANPropertyDescriptor imanPropertyDescriptor) throws Exception {
  	nameLabel.load(imanPropertyDescriptor);
  	logicalPanel.load(imanPropertyDescriptor);
  	if ( getBordered() ) {
  		titleBorder.setTitle(nameLabel.getText());
  		// If the descriptor says that the property is not displayable
  		// then hide this component
  		if (!imanPropertyDescriptor.isDisplayable()) {
  			setVisible(false);
  		}
  	}
  }


  /**
   * Saving and the modified checks go only to the logical panel; the name label takes no part in
   * them.
   */
  public void save(IMANComponent component) throws Exception {
    logicalPanel.save(component);
  }

  public void save(IMANProperty property) throws Exception {
    logicalPanel.save(property);
  }
  
  public IMANProperty saveProperty(IMANComponent component) throws Exception {
    return logicalPanel.saveProperty(component);
  }
  
  public IMANProperty saveProperty(IMANProperty property) throws Exception {
    return logicalPanel.saveProperty(property);
  }
  
  public IMANProperty getPropertyToSave(IMANComponent component) throws Exception {
    return logicalPanel.getPropertyToSave(component);
  }
  
  public IMANProperty getPropertyToSave(IMANProperty property) throws Exception {
    return logicalPanel.getPropertyToSave(property);
  }

  public boolean isPropertyModified(IMANComponent component) throws Exception {
    return logicalPanel.isPropertyModified(component);
  }

  public boolean isPropertyModified(IMANProperty property) throws Exception {
    return logicalPanel.isPropertyModified(property);
  }

  
} // end of class TitledPropertyLogicalPanel
