/*
 * Combines a property name label with an object-link editor in a transparent vertical stack,
 * forwarding settings, loads and saves to the child that owns each one. The link takes the
 * referenced component, icon, tooltip, mandatory and modifiable flags; the label takes the naming
 * options; both get the property name. In bordered mode the label is hidden and its text becomes
 * the title of a border around this whole panel, refreshed on each load. Set the property name
 * before loading by component type, and set bordered before loading so the title is filled.
 */
package com.velnerix.iman.stylesheet;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.util.VerticalLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class TitledPropertyObjectLink extends JPanel 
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
   * Name Label of the panel component defined in the title border at the top
   */
  protected PropertyNameLabel nameLabel;

  /**
   * Object link button
   */
  protected PropertyObjectLink objectLink;

  
  // Methods //


  /**
   * constructor
   */
  public TitledPropertyObjectLink() {
    super(new VerticalLayout(0, 0, 0, 0,0));	
    // transparent
    setOpaque(false);
    nameLabel= new PropertyNameLabel();
    objectLink= new PropertyObjectLink();
    // Built with an empty title and unattached; setBordered(true) installs it on this panel and
    // loads made while bordered set its title from the label.
    titleBorder= BorderFactory.createTitledBorder("");
    
    // put nameLabel as top from the left
    add("top.nobind.left.top", nameLabel);
    // put objectLink below
    add("top.bind.left.top", objectLink);
  }

  /**
   * The label and the link receive the same name; getProperty and the lookup in
   * load(IMANComponentType) read it from the link only.
   */
  public void setProperty(String property) {
    nameLabel.setProperty(property);
    objectLink.setProperty(property);
  }

  public String getProperty() {
    return objectLink.getProperty();
  }

  public boolean getMandatory() {
    return objectLink.getMandatory();
  }

  public void setMandatory(boolean mandatory) {
    objectLink.setMandatory(mandatory);
  }

  public boolean isMandatory() {
    return objectLink.isMandatory();
  }

  /**
   * The referenced component is held by the link; this panel keeps no copy.
   */
  public IMANComponent getRefComp() {
    return objectLink.getRefComp();
  }

  public void setRefComp(IMANComponent refComp) {
    objectLink.setRefComp(refComp);
  }

  /**
   * The icon is set on the link itself; this panel has no icon of its own.
   */
  public void setObjectLinkIcon(Icon icon) {
    objectLink.setIcon(icon);
  }

  public Icon getObjectLinkIcon() {
    return objectLink.getIcon();
  }

  /**
   * Overrides the JComponent tooltip methods to route text to the link, so this panel itself never
   * gets a tooltip through them and getToolTipText reports the link's text.
   */
  public void setToolTipText(String text) {
    objectLink.setToolTipText(text);
  }

  public String getToolTipText() {
    return objectLink.getToolTipText();
  }

  public void setModifiable(boolean modifiable) {
    objectLink.setModifiable(modifiable);
  }

  public boolean getModifiable() {
    return objectLink.getModifiable();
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
   * Unlike the logical and long-text variants, the border goes on this outer panel, enclosing the
   * hidden label as well as the link. The title stays empty until a load runs while this is set.
   */
  public void setBordered(boolean bordered) {
    this.bordered= bordered;
    if ( this.bordered ) {
      // put title border around the object link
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

  public PropertyObjectLink getObjectLink() {
    return objectLink;
  }

  public PropertyNameLabel getNameLabel() {
    return nameLabel;
  }

  
  /**
   * Only calls the JPanel version; load hides the panel through it, so an override alters that
   * hiding.
   */
  public void setVisible(boolean visible) {
    super.setVisible(visible);
  }


  public Object getEditableValue() {
    return objectLink.getEditableValue();
  }

  public void setUIFValue(Object o) {
    objectLink.setUIFValue(o);
  }

  
  /**
   * A null type is skipped; otherwise the descriptor is looked up by the current property name, so
   * setProperty must come first.
   */
  public void load(IMANComponentType imancomponenttype) throws Exception {
  	if(imancomponenttype != null) {
  		load(imancomponenttype.getPropertyDescriptor(getProperty()));
  	}
  }

  /**
   * The label loads before the link so its text is ready for the title; displayability is checked
   * on the descriptor passed in.
   */
  public void load(IMANPropertyDescriptor imanpropertydescriptor) throws Exception {
  	nameLabel.load(imanpropertydescriptor);
  	objectLink.load(imanpropertydescriptor);
  	if ( getBordered() ) {
  		titleBorder.setTitle(nameLabel.getText());
  		// If the descriptor says that the property is not displayable
  		// then hide this component
  		if ( !imanpropertydescriptor.isDisplayable() ) {
  			setVisible(false);
  		}
  	}
  }  
  
  /**
   * The displayable check runs only when bordered and reads the link's descriptor field after the
   * link has loaded. No load ever calls setVisible(true), so a hidden panel stays hidden until a
   * caller shows it.
   */
  public void load(IMANComponent component) throws Exception {
    nameLabel.load(component);
    objectLink.load(component);
    if ( getBordered() ) {
      titleBorder.setTitle(nameLabel.getText());
      // If the descriptor says that the property is not displayable
      // then hide this component
      if ( !objectLink.descriptor.isDisplayable() ) {
        setVisible(false);
      }
    }
  }

  /**
   * Same order as the component overload: label, then link, then title and the displayable check.
   */
  public void load(IMANProperty property) throws Exception {
    nameLabel.load(property);
    objectLink.load(property);
    if ( getBordered() ) {
      titleBorder.setTitle(nameLabel.getText());
      // If the descriptor says that the property is not displayable
      // then hide this component
      if ( !objectLink.descriptor.isDisplayable() ) {
        setVisible(false);
      }
    }
  }

  /**
   * Saving and the modified checks reach only the link; the name label is never saved.
   */
  public void save(IMANComponent component) throws Exception {
    objectLink.save(component);
  }

  public void save(IMANProperty property) throws Exception {
    objectLink.save(property);
  }
  
  public IMANProperty saveProperty(IMANComponent component) throws Exception {
    return objectLink.saveProperty(component);
  }
  
  public IMANProperty saveProperty(IMANProperty property) throws Exception {
    return objectLink.saveProperty(property);
  }
  
  public IMANProperty getPropertyToSave(IMANComponent component) throws Exception {
    return objectLink.getPropertyToSave(component);
  }
  
  public IMANProperty getPropertyToSave(IMANProperty property) throws Exception {
    return objectLink.getPropertyToSave(property);
  }

  public boolean isPropertyModified(IMANComponent component) throws Exception {
    return objectLink.isPropertyModified(component);
  }

  public boolean isPropertyModified(IMANProperty property) throws Exception {
    return objectLink.isPropertyModified(property);
  }


  
} // end of class TitledPropertyObjectLink
