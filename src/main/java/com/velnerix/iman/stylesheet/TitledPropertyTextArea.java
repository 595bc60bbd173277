package com.velnerix.iman.stylesheet;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.util.VerticalLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * A titled multi-line text area which is bindable to a property of a business object.
 * It is useful when a multi-line text is paired with a label to describe the multi-line text.
 * A typical layout of a multi-line text with its label is as follows:
 * <pre><code>
 * -------------------------------------
 * |Label1                             |
 * |-----------------------------------|
 * |This is the content of the text    |
 * |area which can span multiple lines |
 * |after wrapping.                    |
 * -------------------------------------
 * </code></pre>
 * @see TitledPropertyToggleButton
 */
@SuppressWarnings("serial")
public class TitledPropertyTextArea extends JPanel implements InterfaceTitledPropertyComponent, InterfaceBufferedPropertyComponent {
	/**
	 * Starts false, so a new panel shows the name label and no border until setBordered(true) is
	 * called.
	 */
	protected boolean bordered = false;
	/**
	 * Created once and kept even while unbordered; its title is written only by the load methods,
	 * and only while bordered.
	 */
	protected TitledBorder titleBorder;
	protected PropertyNameLabel nameLabel;
	protected PropertyTextArea textarea;
	/**
	 * The text area reaches the panel only through this scroll pane, so the pane, not the text
	 * area, is the panel's direct child.
	 */
	protected JScrollPane scrollPane;
	/**
	 * Default constructor.
	 */
    public TitledPropertyTextArea() {
        // Builds the label-above-text layout shown in the class comment; nothing is bound until
        // setProperty and a load method are called.
        super(new VerticalLayout(0, 0, 0, 0, 0));
        // Non-opaque so whatever is behind this panel shows through around the label and the
        // scroll pane.
        this.setOpaque(false);
    	nameLabel = new PropertyNameLabel();
        textarea = new PropertyTextArea();
        scrollPane = new JScrollPane(textarea);
        // The title starts empty and stays empty until a load runs while bordered.
        titleBorder = BorderFactory.createTitledBorder("");
        
        // The label is added before the scroll pane, matching the label-above-text layout.
        add("top.nobind.left.top", nameLabel);
        // Unlike the text field and toggle button panels, this constraint starts with "unbound"
        // rather than "top"; VerticalLayout decides what that means.
        add("unbound.bind.left.top", scrollPane);
    }
    /**
     * Sets meta data property name (for example, items_tag).
     * @param property
     */
    @Override
    public void setProperty(String property) {
    	// Label and text area must carry the same property name; getProperty and
    	// load(IMANComponentType) read it back from the text area only.
    	nameLabel.setProperty(property);
    	textarea.setProperty(property);
    }
    /**
     * Gets meta data property name.
     * @return property name
     */
    public String getProperty() {
    	// Read from the text area, not the label, so both must have been set through setProperty
    	// to stay in step.
    	return textarea.getProperty();
    }
    /**
     * Returns if this component is set mandatory. 
     * @return mandatory
     */
    public boolean getMandatory() {
    	// getMandatory and isMandatory are separate calls on the text area; this panel does not
    	// combine them.
    	return textarea.getMandatory();
    }
    /**
     * Sets to be mandatory.
     * @param mandatory
     */
    public void setMandatory(boolean mandatory) {
    	textarea.setMandatory(mandatory);
    }
    /**
     * Set whether the text area is modifiable. This setting depends on 
     * meta data property modifiable setting, which is a stronger binding, also. 
     * When the setting of meta data property modifiable is false, changing this 
     * property to true does not help. For those unmodifiables at meta data level, 
     * it must stay unmodifiable at UI level.
     * @param modifiable
     */
    public void setModifiable(boolean modifiable) {
    	textarea.setModifiable(modifiable);
    }
    /**
     * {@inheritDoc}
     */
    public boolean getModifiable() {
    	return textarea.getModifiable();
    }
    /**
     * Sets whether a bordered titled text area or a simple text area with a displayable property name should be used.<br>
     * This property is set to <code>false</code> by default.
     * @param bordered
     * @see #getBordered()
     */
    public void setBordered(boolean bordered) {
        // The border title is not refreshed here, so set this before a load if the title should
        // show the label text.
        this.bordered = bordered;
        if (this.bordered) {
            // While bordered, the border title carries the property name, so the label is hidden
            // to avoid showing the name twice.
            setBorder(titleBorder);
            nameLabel.setVisible(false);
        }
        else {
            // Switching back removes the border and shows the label again, even if it had been
            // hidden earlier through its own setVisible.
            setBorder(null);
            nameLabel.setVisible(true);
        }
    }
    /**
     * Gets whether a bordered titled text area or a simple text area with a displayable property name should be used.
     * @return bordered
     * @see #setBordered(boolean)
     */
    public boolean getBordered() {
        return this.bordered;
    }
    /**
     * Set to display displayable name above this text area or not.<br>
     * This is a helper method provides fast access to the {@link #setDisplayableName(boolean)} method of the name label. 
     * @param displayableName
     * @see #getDisplayableName()
     */
    public void setDisplayableName(boolean displayableName) {
    	nameLabel.setDisplayableName(displayableName);
    }
    /**
     * Returns whether display displayable name above a text area or not.<br>
     * This is a helper method provides fast access to the {@link #getDisplayableName()} method of the name label. 
     * @return displayableName
     * @see #setDisplayableName(boolean)
     */
    public boolean getDisplayableName() {
    	return nameLabel.getDisplayableName();
    }
    /**
     * Set to postpend a colon after the displayable name or not.<br>
     * This is a helper method provides fast access to the {@link #setColon(boolean)} method of the name label. 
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
     * Set the number of columns (roughly corresponding to character size) which this text area must be wide.
     * @param columns
     */
    public void setColumns(int columns) {
    	textarea.setColumns(columns);
    }
    /**
     * Gets the number of columns (roughly corresponding to character size) which this text area must be wide.
     * @return columns
     */
    public int getColumns() {
    	return textarea.getColumns();
    }
    /**
     * Set the number of rows which this text area must be high.
     * @param rows
     */
    public void setRows(int rows) {
    	textarea.setRows(rows);
    }
    /**
     * Gets the number of rows which this text area must be high.
     * @return rows
     */
    public int getRows() {
    	return textarea.getRows();
    }
    /**
     * Returns the property text area.
     * @return property text area
     */
    public PropertyTextArea getTextarea() {
    	// Returns the text area this panel holds, so changes made through it act on this panel
    	// directly.
    	return textarea;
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
    	return textarea.isMandatory();
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void setVisible(boolean visible) {
    	// Only defers to JPanel; the load methods hide the whole panel through this call when the
    	// descriptor is not displayable.
    	super.setVisible(visible);
    }
    /**
     * Gets editable value.
     * @return editable value depending on the underlying property type
     */
    public Object getEditableValue() {
        return textarea.getEditableValue();
    }
    /**
     * Sets UIF value.
     * @param v UIF value depending on the underlying property type
     */
    public void setUIFValue(Object v) {
    	textarea.setUIFValue(v);
    }
    /**
     * Loads up the underlying property from a managed component object.<br>
     * If the {@link #getBordered()} property is true, {@link #setVisible(boolean)} depends
     * on the {@link IMANPropertyDescriptor#isDisplayable()} property.
     * @param component
     * @throws Exception
     * @see #load(IMANComponent)
     * @see #load(IMANProperty)
     * @see #save(IMANComponent)
     * @see #save(IMANProperty)
     */
    public void load(IMANComponent component) throws Exception {
        // The label loads first so its text is ready to copy into the border title below.
        nameLabel.load(component);
        // This load sets textarea.descriptor, which the displayable check below reads, so it must
        // run before that check.
        textarea.load(component);
        if (getBordered()) {
        	// While unbordered the title is left as it was, so it may be empty or hold the text of
        	// an earlier load.
        	titleBorder.setTitle(nameLabel.getText());
        	if (!textarea.descriptor.isDisplayable()) {
        		// Visibility is only ever turned off here; a later load with a displayable
        		// descriptor does not show the panel again.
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
    	// Must run before the check below, which reads the descriptor this load leaves on the text
    	// area.
    	textarea.load(p);
        if (getBordered()) {
        	titleBorder.setTitle(nameLabel.getText());
        	// Same rule as load(IMANComponent): a hidden panel stays hidden across later loads.
        	if (!textarea.descriptor.isDisplayable()) {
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
    	// A null type is ignored and nothing is loaded; setProperty must already have run, as its
    	// name picks the descriptor.
    	if (type != null) {
    		load(type.getPropertyDescriptor(getProperty()));
    	}
    }
    /**
     * Loads up this text area from a {@link IMANPropertyDescriptor} object.
     * If the {@link #getBordered()} property is true, {@link #setVisible(boolean)} depends
     * on the {@link IMANPropertyDescriptor#isDisplayable()} property.
     * @param descriptor
     * @throws Exception
     * @see IMANComponentType#getPropertyDescriptor(String)
     */
    public void load(IMANPropertyDescriptor descriptor) throws Exception {
    	nameLabel.load(descriptor);
    	textarea.load(descriptor);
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
    	// Saving goes through the text area only; the label holds no value to save.
    	textarea.save(component);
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
    	textarea.save(p);
    }
    /**
     * Saves data binding property value and returns a newly created non-modifiable reference property object. 
     * @param component
     * @throws Exception
     * @see #load(IMANComponent)
     * @see #load(IMANProperty)
     */
    public IMANProperty saveProperty(IMANComponent component) throws Exception {
    	return textarea.saveProperty(component);
    }
    /**
     * Saves data binding property value and returns a newly created non-modifiable reference property object. 
     * @param p
     * @throws Exception
     * @see #load(IMANComponent)
     * @see #load(IMANProperty)
     */
    public IMANProperty saveProperty(IMANProperty p) throws Exception {
    	return textarea.saveProperty(p);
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
    	return textarea.getPropertyToSave(component);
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
    	return textarea.getPropertyToSave(p);
    }
    /**
     * Returns whether current property has been modified since there is a newer managed component object wrapped in the context. 
     * @param component
     * @throws Exception
     * @see #load(IMANComponent)
     * @see #load(IMANProperty)
     */
    public boolean isPropertyModified(IMANComponent component) throws Exception {
    	return textarea.isPropertyModified(component);
    }
    /**
     * Returns whether current property has been modified since there is a newer reference property object wrapped in the context. 
     * @param p
     * @throws Exception
     * @see #load(IMANComponent)
     * @see #load(IMANProperty)
     */
    public boolean isPropertyModified(IMANProperty p) throws Exception {
    	return textarea.isPropertyModified(p);
    }
}
