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
 * A titled single-line text field which is bindable to a property of a business object.
 * It is useful when a text is paired with a label to describe the text.
 * A typical layout looks like this:
 * <pre><code>
 * ---------------------
 * |    Label1         |
 * |-------------------|
 * | inputed text      |
 * ---------------------
 * </code></pre>
 * @see TitledPropertyTextArea
 */
@SuppressWarnings("serial")
public class TitledPropertyTextField extends JPanel implements InterfaceTitledPropertyComponent, InterfaceBufferedPropertyComponent {
	/**
	 * Starts false, so a new panel shows the name label above the field and no border.
	 */
	protected boolean bordered = false;
	/**
	 * Created once and kept while unbordered; only the load methods write its title, and only
	 * while bordered.
	 */
	protected TitledBorder titleBorder;
	protected PropertyNameLabel nameLabel;
	protected PropertyTextField textfield;
	/**
	 * Default constructor.
	 */
    public TitledPropertyTextField() {
        // Builds the label-above-field layout from the class comment; binding needs setProperty
        // and then a load.
        super(new VerticalLayout(0, 0, 0, 0, 0));
        // Non-opaque so the container behind this panel shows through.
        this.setOpaque(false);
    	nameLabel = new PropertyNameLabel();
        textfield = new PropertyTextField();
        // The title starts empty and is filled only by a load while bordered.
        titleBorder = BorderFactory.createTitledBorder("");
        
        // The label is added before the text field, matching the label-above-field layout.
        add("top.nobind.left.top", nameLabel);
        // This constraint starts with "top", whereas the text area panel uses "unbound";
        // VerticalLayout decides what that means.
        add("top.bind.left.top", textfield);
    }
    /**
     * Sets meta data property name (for example, items_tag).
     * @param property
     */
    @Override
    public void setProperty(String property) {
    	// Label and field must share the property name; getProperty and load(IMANComponentType)
    	// read it only from the field.
    	nameLabel.setProperty(property);
    	textfield.setProperty(property);
    }
    /**
     * Gets meta data property name.
     * @return property name
     */
    public String getProperty() {
    	return textfield.getProperty();
    }
    /**
     * Returns if this component is set mandatory. 
     * @return mandatory
     */
    public boolean getMandatory() {
    	// getMandatory and isMandatory are separate calls on the field; this panel does not
    	// combine them.
    	return textfield.getMandatory();
    }
    /**
     * Sets to be mandatory.
     * @param mandatory
     */
    public void setMandatory(boolean mandatory) {
    	textfield.setMandatory(mandatory);
    }
    /**
     * Set whether the text field is modifiable. This setting depends on 
     * meta data property modifiable setting, which is a stronger binding, also. 
     * When the setting of meta data property modifiable is false, changing this 
     * property to true does not help. For those unmodifiables at meta data level, 
     * it must stay unmodifiable at UI level.
     * @param modifiable
     */
    public void setModifiable(boolean modifiable) {
    	textfield.setModifiable(modifiable);
    }
    /**
     * {@inheritDoc}
     */
    public boolean getModifiable() {
    	return textfield.getModifiable();
    }
    /**
     * Sets whether a bordered titled text field or a simple text field with a displayable property name should be used.<br>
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
     * Gets whether a bordered titled text field or a simple text field with a displayable property name should be used.
     * @return bordered
     * @see #setBordered(boolean)
     */
    public boolean getBordered() {
        return this.bordered;
    }
    /**
     * Set to display displayable name above a text field or not.<br>
     * This is a helper method provides fast access to the {@link #setDisplayableName(boolean)} method of name label. 
     * @param displayableName
     * @see #getDisplayableName()
     */
    public void setDisplayableName(boolean displayableName) {
    	nameLabel.setDisplayableName(displayableName);
    }
    /**
     * Returns whether display displayable name above a text field or not.<br>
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
     * Set the number of columns (roughly corresponding to character size) which this text field must be wide.
     * @param columns
     */
    public void setColumns(int columns) {
    	textfield.setColumns(columns);
    }
    /**
     * Gets the number of columns (roughly corresponding to character size) which this text field must be wide.
     * @return columns
     */
    public int getColumns() {
    	return textfield.getColumns();
    }
    /**
     * Returns the property text field.
     * @return property text field
     */
    public PropertyTextField getTextfield() {
    	// Returns the field this panel holds, so changes made through it act on this panel
    	// directly.
    	return textfield;
    }
    /**
     * Returns the property name label.
     * @return property name label
     */
    public PropertyNameLabel getNameLabel() {
    	return nameLabel;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isMandatory() {
    	return textfield.isMandatory();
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
     * @return editable value depending on the underlying property type
     */
    public Object getEditableValue() {
        return textfield.getEditableValue();
    }
    /**
     * Sets UIF value.
     * @param v UIF value depending on the underlying property type
     */
    public void setUIFValue(Object v) {
    	textfield.setUIFValue(v);
    }
    /**
     * Loads up the underlying property from a managed component object.<br>
     * If the {@link #getBordered()} property is true, {@link #setVisible(boolean)} depends
     * on the {@link IMANPropertyDescriptor#isDisplayable()} property.
     * @param component
     * @throws Exception
     * @see #save(IMANComponent)
     * @see #save(IMANProperty)
     */
    public void load(IMANComponent component) throws Exception {
        // The label loads first so its text is ready for the border title.
        nameLabel.load(component);
        // This load sets textfield.descriptor, which the displayable check reads, so it must come
        // first.
        textfield.load(component);
        if (getBordered()) {
        	// While unbordered the title is left as it was.
        	titleBorder.setTitle(nameLabel.getText());
        	if (!textfield.descriptor.isDisplayable()) {
        		// Visibility is only turned off here; a later load with a displayable descriptor
        		// does not show the panel again.
        		setVisible(false);
        	}
        }
    }
    /**
     * Loads up the underlying property from a reference property object.
     * If the {@link #getBordered()} property is true, {@link #setVisible(boolean)} depends
     * on the {@link IMANPropertyDescriptor#isDisplayable()} property.
     * @param p
     * @throws Exception
     * @see #load(IMANComponent)
     * @see #load(IMANPropertyDescriptor)
     * @see #save(IMANProperty)
     * @see #saveProperty(IMANProperty)
     */
    public void load(IMANProperty p) throws Exception {
    	nameLabel.load(p);
    	// Must precede the check below, which reads the descriptor this load leaves on the field.
    	textfield.load(p);
        if (getBordered()) {
        	titleBorder.setTitle(nameLabel.getText());
        	if (!textfield.descriptor.isDisplayable()) {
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
     * Loads up the underlying property from a property descriptor object.
     * If the {@link #getBordered()} property is true, {@link #setVisible(boolean)} depends
     * on the {@link IMANPropertyDescriptor#isDisplayable()} property.
     * @param descriptor
     * @throws Exception
     * @see IMANComponentType#getPropertyDescriptor(String)
     */
    public void load(IMANPropertyDescriptor descriptor) throws Exception {
    	nameLabel.load(descriptor);
    	textfield.load(descriptor);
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
    	// Only the field is saved; the label holds no value.
    	textfield.save(component);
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
    	textfield.save(p);
    }
    /**
     * Saves data binding property value and returns a newly created non-modifiable reference property object. 
     * @param component
     * @throws Exception
     * @see #load(IMANComponent)
     * @see #load(IMANProperty)
     */
    public IMANProperty saveProperty(IMANComponent component) throws Exception {
    	return textfield.saveProperty(component);
    }
    /**
     * Saves data binding property value and returns a newly created non-modifiable reference property object. 
     * @param p
     * @throws Exception
     * @see #load(IMANComponent)
     * @see #load(IMANProperty)
     */
    public IMANProperty saveProperty(IMANProperty p) throws Exception {
    	return textfield.saveProperty(p);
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
    	return textfield.getPropertyToSave(component);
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
    	return textfield.getPropertyToSave(p);
    }
    /**
     * Returns whether current property has been modified since there is a newer managed component object wrapped in the context. 
     * @param component
     * @throws Exception
     * @see #load(IMANComponent)
     * @see #load(IMANProperty)
     */
    public boolean isPropertyModified(IMANComponent component) throws Exception {
    	return textfield.isPropertyModified(component);
    }
    /**
     * Returns whether current property has been modified since there is a newer reference property object wrapped in the context. 
     * @param p
     * @throws Exception
     * @see #load(IMANComponent)
     * @see #load(IMANProperty)
     */
    public boolean isPropertyModified(IMANProperty p) throws Exception {
    	return textfield.isPropertyModified(p);
    }
}
