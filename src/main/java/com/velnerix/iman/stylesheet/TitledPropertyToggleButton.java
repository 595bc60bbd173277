package com.velnerix.iman.stylesheet;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * A titled toggle button which is bindable to a property of a business object.
 * It is useful when toggle button is paired with a label to describe the toggle button.
 * A typical layout of a toggle button with its label is as follows:
 * <pre><code>
 * ----------------------------------
 * |Label1                          |
 * |--------------------------------|
 * |[v] Deselected/Checked Text     |
 * ----------------------------------
 * OR
 * ----------------------------------
 * |                                |
 * |[v] Checked Text only           |
 * ----------------------------------
 * </code></pre>
 * @see TitledPropertyTextArea
 */
@SuppressWarnings("serial")
public class TitledPropertyToggleButton extends JPanel implements InterfaceTitledPropertyComponent, InterfaceBufferedPropertyComponent {
	/**
	 * Starts false, so a new panel shows the name label above the button and no border.
	 */
	protected boolean bordered = false;
	/**
	 * Created once and kept while unbordered; its title is written only by the load methods, and
	 * only while bordered.
	 */
	protected TitledBorder titleBorder;
	protected PropertyNameLabel nameLabel;
	protected PropertyToggleButton toggleButton;
	/**
	 * Default constructor.
	 */
    public TitledPropertyToggleButton() {
        // Builds the label-above-button layout from the class comment; binding needs setProperty
        // and then a load.
        super(new VerticalLayout(0, 0, 0, 0, 0));
        // Non-opaque so the container behind shows through around the label and button.
        this.setOpaque(false);
    	nameLabel = new PropertyNameLabel();
        toggleButton = new PropertyToggleButton();
        // The title starts empty and is filled only by a load while bordered.
        titleBorder = BorderFactory.createTitledBorder("");
        
        // The label is added before the button, matching the label-above-button layout.
        add("top.nobind.left.top", nameLabel);
        // This constraint starts with "top", like the text field panel, and unlike the text area
        // panel's "unbound".
        add("top.bind.left.top", toggleButton);
    }
    /**
     * Sets meta data property name (for example, items_tag).
     * @param property
     */
    @Override
    public void setProperty(String property) {
    	// Label and button must share the property name; getProperty and load(IMANComponentType)
    	// read it only from the button.
    	nameLabel.setProperty(property);
    	toggleButton.setProperty(property);
    }
    /**
     * Gets meta data property name.
     * @return property name
     */
    public String getProperty() {
    	return toggleButton.getProperty();
    }
    /**
     * Sets selected value that the toggle button binds to.
     * @param selectedValue
     * @see #getSelectedValue()
     */
    public void setSelectedValue(String selectedValue) {
    	// Held by the button, not by this panel; the getter reads it back from the button.
    	toggleButton.setSelectedValue(selectedValue);
    }
    /**
     * Gets selected value that the toggle button binds to.
     * @return selected value
     * @see #setSelectedValue(String)
     */
    public String getSelectedValue() {
    	return toggleButton.getSelectedValue();
    }
    /**
     * Sets deselected value that the toggle button binds to.
     * @param deselectedValue
     * @see #getDeselectedValue()
     */
    public void setDeselectedValue(String deselectedValue) {
    	// Held by the button alongside the selected value; this panel keeps no copy of either.
    	toggleButton.setDeselectedValue(deselectedValue);
    }
    /**
     * Gets deselected value that the toggle button binds to. 
     * @return deselected value
     * @see #setDeselectedValue(String)
     */
    public String getDeselectedValue() {
    	return toggleButton.getDeselectedValue();
    }
    /**
     * When this property is true, meaning that the toggle button value is only saved when 
     * it is selected.
     * 
     * @param saveOnlyWhenSelected
     * @see #getSaveOnlyWhenSelected()
     */
    public void setSaveOnlyWhenSelected(boolean saveOnlyWhenSelected) {
    	// Only passed on to the button; this panel's save methods apply no rule of their own.
    	toggleButton.setSaveOnlyWhenSelected(saveOnlyWhenSelected);
    }
    /**
     * Gets whether it is true saving toggle button value only when it is selected.
     * @return saveOnlyWhenSelected
     * @see #setSaveOnlyWhenSelected(boolean)
     */
    public boolean getSaveOnlyWhenSelected() {
    	return toggleButton.getSaveOnlyWhenSelected();
    }
    /**
     * Set whether the toggle button is modifiable. This setting depends on 
     * meta data property modifiable setting, which is a stronger binding, also. 
     * When the setting of meta data property modifiable is false, changing this 
     * property to true does not help. For those unmodifiables at meta data level, 
     * it must stay unmodifiable at UI level.
     * @param modifiable
     * @see #getModifiable()
     */
    public void setModifiable(boolean modifiable) {
    	toggleButton.setModifiable(modifiable);
    }
    /**
     * Gets if the toggle button is modifiable. 
     * @return modifiable
     * @see #setModifiable(boolean)
     */
    public boolean getModifiable() {
    	return toggleButton.getModifiable();
    }
    /**
     * Sets whether a bordered titled button or an unbordered displayable name label
     * above a button should be used.<br>
     * This property is set to <code>false</code> by default.
     * @param bordered
     * @see #getBordered()
     */
    public void setBordered(boolean bordered) {
        // The border title is not refreshed here, so set this before a load for the title to get
        // the label text.
        this.bordered = bordered;
        if (this.bordered) {
            // The border title shows the property name, so the label is hidden to avoid showing it
            // twice.
            setBorder(titleBorder);
            nameLabel.setVisible(false);
        }
        else {
            // Switching back shows the label again, even if it had been hidden earlier through its
            // own setVisible.
            setBorder(null);
            nameLabel.setVisible(true);
        }
    }
    /**
     * Gets whether a bordered titled button or an unbordered displayable name label
     * above a button should be used.
     * @return bordered
     * @see #setBordered(boolean)
     */
    public boolean getBordered() {
        return this.bordered;
    }
    /**
     * Set to display displayable name above a toggle button or not.<br>
     * This is a helper method provides fast access to the {@link #setDisplayableName(boolean)} method of name label. 
     * @param displayableName
     * @see #getDisplayableName()
     */
    public void setDisplayableName(boolean displayableName) {
    	nameLabel.setDisplayableName(displayableName);
    }
    /**
     * Returns whether to display displayable name above a toggle button or not.<br>
     * This is a helper method provides fast access to the {@link #getDisplayableName()} method of name label. 
     * @return displayableName
     * @see #setDisplayableName(boolean)
     */
    public boolean getDisplayableName() {
    	return nameLabel.getDisplayableName();
    }
    /**
     * Set to postpend a colon after the displayable name or not.<br>
     * This is a helper method provides fast access to the {@link #setColon(boolean)} method of name label. 
     * @param colon
     * @see #getColon()
     */
    public void setColon(boolean colon) {
    	nameLabel.setColon(colon);
    }
    /**
     * Returns whether to postpend a colon after the displayable name or not.
     * @return colon
     * @see #setColon(boolean)
     */
    public boolean getColon() {
    	return nameLabel.getColon();
    }
    /**
     * Sets toggle button text.
     * @param text
     * @see #getText()
     */
    public void setText(String text) {
    	// This is the button's own text, separate from the name label or border title above it.
    	toggleButton.setText(text);
    }
    /**
     * Gets toggle button text. 
     * @return text associated with the toggle button
     * @see #setText(String)
     */
    public String getText() {
    	return toggleButton.getText();
    }
    /**
     * Sets selected state of this toggle button.
     * @param selected
     * @see #isSelected()
     */
    public void setSelected(boolean selected) {
    	// Sets the button's state only; the name label is not touched.
    	toggleButton.setSelected(selected);
    }
    /**
     * Indicates whether this toggle button is selected.
     * @return selected state of this toggle button
     * @see #setSelected(boolean)
     */
    public boolean isSelected() {
    	// Read from the button each time, so it reflects clicks made since the last load.
    	return toggleButton.isSelected();
    }
    /**
     * Sets toggle button background.
     * @param color background color
     * @see #getToggleButtonBackground()
     */
    public void setToggleButtonBackground(Color color) {
    	// Only the button's background changes; the panel is non-opaque, so Swing does not paint a
    	// background for it.
    	toggleButton.setBackground(color);
    }
    /**
     * Gets toggle button background.
     * @return background color
     * @see #setToggleButtonBackground(Color)
     */
    public Color getToggleButtonBackground() {
    	return toggleButton.getBackground();
    }
    /**
     * Returns the property toggle button.
     * @return property toggle button
     */
    public PropertyToggleButton getToggleButton() {
    	// Returns the button this panel holds, so changes made through it act on this panel
    	// directly.
    	return toggleButton;
    }
    /**
     * Returns the property name label.
     * @return property name label
     */
    public PropertyNameLabel getNameLabel() {
    	return nameLabel;
    }
    /**
     * Returns if this component is set mandatory. 
     * @return mandatory
     */
    public boolean getMandatory() {
    	// getMandatory and isMandatory are separate calls on the button; this panel does not
    	// combine them.
    	return toggleButton.getMandatory();
    }
    /**
     * Sets to be mandatory.
     * @param mandatory
     */
    public void setMandatory(boolean mandatory) {
    	toggleButton.setMandatory(mandatory);
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isMandatory() {
    	return toggleButton.isMandatory();
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void setVisible(boolean visible) {
    	// Only defers to JPanel; the load methods hide the whole panel through this call.
    	super.setVisible(visible);
    }
    /**
     * @return editable value depending on the underlying property tag value
     */
    public Object getEditableValue() {
        return toggleButton.getEditableValue();
    }
    /**
     * @param v UIF value depending on the underlying property tag value
     */
    public void setUIFValue(Object v) {
    	toggleButton.setUIFValue(v);
    }
    /**
     * Loads up the underlying property from a managed component object.<br>
     * If the {@link #getBordered()} property is true, {@link #setVisible(boolean)} depends
     * on the {@link IMANPropertyDescriptor#isDisplayable()} property.
     * @param component
     * @throws Exception
     * @see #load(IMANProperty)
     * @see #load(IMANPropertyDescriptor)
     * @see #load(IMANComponentType)
     * @see #save(IMANComponent)
     */
    public void load(IMANComponent component) throws Exception {
        // The label loads first so its text is ready for the border title.
        nameLabel.load(component);
        // This load sets toggleButton.descriptor, which the displayable check reads, so it must
        // come first.
        toggleButton.load(component);
        if (getBordered()) {
        	// While unbordered the title is left as it was, possibly empty.
        	titleBorder.setTitle(nameLabel.getText());
        	if (!toggleButton.descriptor.isDisplayable()) {
        		// Visibility is only turned off here; a later load with a displayable descriptor
        		// does not show the panel again.
        		setVisible(false);
        	}
        }
    }
    /**
     * Loads up the underlying property from a reference property object.<br>
     * If the {@link #getBordered()} property is true, {@link #setVisible(boolean)} depends
     * on the {@link IMANPropertyDescriptor#isDisplayable()} property.
     * @param p
     * @throws Exception
     * @see #load(IMANComponent)
     * @see #load(IMANPropertyDescriptor)
     * @see #load(IMANComponentType)
     * @see #save(IMANProperty)
     * @see #saveProperty(IMANProperty)
     */
    public void load(IMANProperty p) throws Exception {
    	nameLabel.load(p);
    	// Must precede the check below, which reads the descriptor this load leaves on the button.
    	toggleButton.load(p);
        if (getBordered()) {
        	titleBorder.setTitle(nameLabel.getText());
        	// Same rule as load(IMANComponent): once hidden, the panel stays hidden across later
        	// loads.
        	if (!toggleButton.descriptor.isDisplayable()) {
        		setVisible(false);
        	}
        }
    }
    /**
     * Loads up the underlying property descriptor from a managed component type.<br>
     * If the {@link #getBordered()} property is true, {@link #setVisible(boolean)} depends
     * on the {@link IMANPropertyDescriptor#isDisplayable()} property.
     * @param type
     * @throws Exception
     * @see #load(IMANComponent)
     * @see #load(IMANProperty)
     * @see #load(IMANPropertyDescriptor)
     * @see #save(IMANProperty)
     * @see #saveProperty(IMANProperty)
     */
    public void load(IMANComponentType type) throws Exception {
    	// A null type is ignored; the property name must already be set, as it picks the
    	// descriptor.
    	if (type != null) {
    		load(type.getPropertyDescriptor(getProperty()));
    	}
    }
    /**
     * Loads up this toggle button from a {@link IMANPropertyDescriptor} object.
     * If the {@link #getBordered()} property is true, {@link #setVisible(boolean)} depends
     * on the {@link IMANPropertyDescriptor#isDisplayable()} property.
     * @param descriptor
     * @throws Exception
     * @see IMANComponentType#getPropertyDescriptor(String)
     */
    public void load(IMANPropertyDescriptor descriptor) throws Exception {
    	nameLabel.load(descriptor);
    	toggleButton.load(descriptor);
        if (getBordered()) {
        	titleBorder.setTitle(nameLabel.getText());
        	// The passed descriptor is read directly here, so while bordered it must not be null.
        	if (!descriptor.isDisplayable()) {
        		setVisible(false);
        	}
        }
    }
    /**
     * Saves data binding property value (updates the underlying managed component object). 
     * @param component
     * @throws Exception
     * @see #save(IMANProperty)
     * @see #load(IMANComponent)
     * @see #load(IMANProperty)
     */
    public void save(IMANComponent component) throws Exception {
    	// Only the button is saved; the label holds no value.
    	toggleButton.save(component);
    }
    /**
     * Saves data binding property value (updates the underlying reference property object). 
     * @param p
     * @throws Exception
     * @see #save(IMANProperty)
     * @see #load(IMANComponent)
     * @see #load(IMANProperty)
     */
    public void save(IMANProperty p) throws Exception {
    	toggleButton.save(p);
    }
    /**
     * Saves data binding property value and returns a newly created non-modifiable reference property object. 
     * @param component
     * @throws Exception
     * @see #load(IMANComponent)
     * @see #load(IMANProperty)
     */
    public IMANProperty saveProperty(IMANComponent component) throws Exception {
    	return toggleButton.saveProperty(component);
    }
    /**
     * Saves data binding property value and returns a newly created non-modifiable reference property object. 
     * @param p
     * @throws Exception
     * @see #load(IMANComponent)
     * @see #load(IMANProperty)
     */
    public IMANProperty saveProperty(IMANProperty p) throws Exception {
    	return toggleButton.saveProperty(p);
    }
    /**
     * Returns a newly created non-modifiable reference property object without saving data binding property value into the passed in managed component object. 
     * @param component
     * @throws Exception
     * @see #load(IMANComponent)
     * @see #load(IMANProperty)
     * @see #saveProperty(IMANComponent)
     */
    public IMANProperty getPropertyToSave(IMANComponent component) throws Exception {
    	// Unlike saveProperty, this leaves the passed component unchanged.
    	return toggleButton.getPropertyToSave(component);
    }
    /**
     * Returns a newly created non-modifiable reference property object without saving data binding property value into the passed in reference property object. 
     * @param p
     * @throws Exception
     * @see #load(IMANComponent)
     * @see #load(IMANProperty)
     * @see #saveProperty(IMANProperty)
     */
    public IMANProperty getPropertyToSave(IMANProperty p) throws Exception {
    	return toggleButton.getPropertyToSave(p);
    }
    /**
     * Returns whether current property has been modified since there is a newer managed component object wrapped in the context.
     * @param component
     * @throws Exception
     * @see #load(IMANComponent)
     * @see #load(IMANProperty)
     */
    public boolean isPropertyModified(IMANComponent component) throws Exception {
    	return toggleButton.isPropertyModified(component);
    }
    /**
     * Returns whether current property has been modified since there is a newer reference property object wrapped in the context.
     * @param p
     * @throws Exception
     * @see #load(IMANComponent)
     * @see #load(IMANProperty)
     */
    public boolean isPropertyModified(IMANProperty p) throws Exception {
    	return toggleButton.isPropertyModified(p);
    }
}
