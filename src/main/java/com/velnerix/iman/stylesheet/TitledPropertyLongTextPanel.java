/*
 * Stacks a property name label over a long-text property editor in a transparent vertical layout,
 * and routes each setting, load and save to whichever child owns it. Naming options go to the
 * label; mandatory, modifiable and value handling go to the long-text panel, and the property name
 * goes to both. In bordered mode the label is hidden and its text becomes the title of a border
 * drawn around the long-text panel, refreshed on every load. Set the property name before loading
 * by component type, and set bordered before loading so the title is filled.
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

public class TitledPropertyLongTextPanel extends JPanel 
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
   * LongText panel
   */
  protected PropertyLongTextPanel longTextPanel;
  
  /**
   * Name Label of the panel component defined in the title border at the top
   */
  protected PropertyNameLabel nameLabel;

  
  // Methods //
  
  /**
   * constructor
   */
  public TitledPropertyLongTextPanel() {
    super(new VerticalLayout(0, 0, 0, 0,0));	
    // transparent
    setOpaque(false);
    nameLabel= new PropertyNameLabel();
    longTextPanel= new PropertyLongTextPanel();
    // Starts with an empty title and is not attached until setBordered(true); loads made while
    // bordered overwrite the title with the label text.
    titleBorder= BorderFactory.createTitledBorder("");
    
    // put nameLabel as top from the left
    add("top.nobind.left.top", nameLabel);
    // put longTextPanel below
    add("unbound.bind.left.top", longTextPanel);
  }

  /**
   * Delegates to the inner panel's isMandatory, while getMandatory below delegates to its
   * getMandatory.
   */
  public boolean isMandatory() {
    return longTextPanel.isMandatory();
  }
  
  public boolean getMandatory() {
    return longTextPanel.getMandatory();
  }
  
  public void setMandatory(boolean mandatory) {
    longTextPanel.setMandatory(mandatory);
  }

  /**
   * The same name reaches both children; getProperty and the descriptor lookup in
   * load(IMANComponentType) read it from the long-text panel only.
   */
  public void setProperty(String property) {
    nameLabel.setProperty(property);
    longTextPanel.setProperty(property);
  }

  public String getProperty() {
    return longTextPanel.getProperty();
  }

  public void setModifiable(boolean modifiable) {
    longTextPanel.setModifiable(modifiable);
  }

  public boolean getModifiable() {
    return longTextPanel.getModifiable();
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
   * The border wraps the long-text panel, not this whole panel, and the label is hidden while
   * bordered. The title stays empty until a load runs with this set, because only load copies the
   * label text into it.
   */
  public void setBordered(boolean bordered) {
    this.bordered= bordered;
    if ( this.bordered ) {
      // put title border around
      longTextPanel.setBorder(titleBorder);
      nameLabel.setVisible(false);
    } else {
      longTextPanel.setBorder(null);
      nameLabel.setVisible(true);
    }
  }

  public boolean getBordered() {
    return bordered;
  }

  public PropertyLongTextPanel getLongTextPanel() {
    return longTextPanel;
  }

  public PropertyNameLabel getNameLabel() {
    return nameLabel;
  }

  
  /**
   * Just calls the JPanel version; the hiding done in load goes through here, so an override
   * changes that too.
   */
  public void setVisible(boolean visible) {
    super.setVisible(visible);
  }


  public Object getEditableValue() {
    return longTextPanel.getEditableValue();
  }

  public void setUIFValue(Object o) {
    longTextPanel.setUIFValue(o);
  }


  /**
   * The label loads first so its text is ready for the title. The displayable check runs only when
   * bordered and reads the long-text panel's descriptor field after its load; no load ever makes
   * the panel visible again once hidden.
   */
  public void load(IMANComponent component) throws Exception {
    nameLabel.load(component);
    longTextPanel.load(component);
    if ( getBordered() ) {
      titleBorder.setTitle(nameLabel.getText());
      // If the descriptor says that the property is not displayable
      // then hide this component
      if ( !longTextPanel.descriptor.isDisplayable() ) {
        setVisible(false);
      }
    }
  }

  public void load(IMANProperty property) throws Exception {
    nameLabel.load(property);
    longTextPanel.load(property);
    if ( getBordered() ) {
      titleBorder.setTitle(nameLabel.getText());
      // If the descriptor says that the property is not displayable
      // then hide this component
      if ( !longTextPanel.descriptor.isDisplayable() ) {
        setVisible(false);
      }
    }
  }
  
  /**
   * A null type does nothing; otherwise the descriptor is fetched by the current property name,
   * which setProperty must already have set.
   */
  public void load(IMANComponentType componentType) throws Exception {
  	if(componentType != null) {
  		load(componentType.getPropertyDescriptor(getProperty()));
  	}
  }

  /**
   * The displayable check uses the descriptor argument directly instead of the inner panel's
   * field.
   */
  public void load(IMANPropertyDescriptor imanPropertyDescriptor) throws Exception {
  	nameLabel.load(imanPropertyDescriptor);
  	longTextPanel.load(imanPropertyDescriptor);
  	if ( getBordered() ) {
  		titleBorder.setTitle(nameLabel.getText());
  		// If the descriptor says that the property is not displayable
  		// then hide this component
  		if ( !imanPropertyDescriptor.isDisplayable() ) {
  			setVisible(false);
  		}
  	}
  }


  /**
   * These calls reach only the long-text panel; the label is not saved or checked for changes.
   */
  public void save(IMANComponent component) throws Exception {
    longTextPanel.save(component);
  }

  public void save(IMANProperty property) throws Exception {
    longTextPanel.save(property);
  }
  
  public IMANProperty saveProperty(IMANComponent component) throws Exception {
    return longTextPanel.saveProperty(component);
  }
  
  public IMANProperty saveProperty(IMANProperty property) throws Exception {
    return longTextPanel.saveProperty(property);
  }
  
  public IMANProperty getPropertyToSave(IMANComponent component) throws Exception {
    return longTextPanel.getPropertyToSave(component);
  }
  
  public IMANProperty getPropertyToSave(IMANProperty property) throws Exception {
    return longTextPanel.getPropertyToSave(property);
  }

  public boolean isPropertyModified(IMANComponent component) throws Exception {
    return longTextPanel.isPropertyModified(component);
  }

  public boolean isPropertyModified(IMANProperty property) throws Exception {
    return longTextPanel.isPropertyModified(property);
  }
  
} // end of com.velnerix.iman.stylesheet.TitledPropertyLongTextPanel
