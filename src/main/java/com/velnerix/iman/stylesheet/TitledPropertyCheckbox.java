/*
 * Pairs a property name label with a property checkbox in one transparent vertical panel, acting
 * as one titled, buffered property component. The property name goes to both children. Value,
 * selection, mandatory, modifiable and save calls go only to the checkbox, and naming options go
 * only to the label. Each load feeds the label, then the checkbox. In bordered mode it then copies
 * the label text into the border title and hides the panel when the descriptor is not displayable.
 * Call setProperty before load(IMANComponentType), and setBordered before any load.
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

/**
 * TitledPropertyCheckbox represents a property checkbox combined with property
 * name label.
 */

public class TitledPropertyCheckbox extends JPanel implements
		InterfaceTitledPropertyComponent, InterfaceBufferedPropertyComponent {
	/**
	 * Starts false, so no border is set and the label stays in view until setBordered(true) is
	 * called.
	 */
	protected boolean bordered = false;
	/**
	 * Built once with an empty title and attached only while bordered; only a bordered load
	 * replaces the title.
	 */
	protected TitledBorder titleBorder;
	protected PropertyNameLabel nameLabel;
	protected PropertyCheckbox checkbox;

	/**
	 * The label is added first, ahead of the checkbox in the vertical layout; the panel is
	 * non-opaque so its parent's background shows behind both.
	 */
	public TitledPropertyCheckbox() {
		super(new VerticalLayout(0, 0, 0, 0, 0));

		setOpaque(false);

		nameLabel = new PropertyNameLabel();
		checkbox = new PropertyCheckbox();

		titleBorder = BorderFactory.createTitledBorder("");
		add("top.nobind.left.top", nameLabel);
		add("top.bind.left.top", checkbox);
	}

	/**
	 * Both children need the name, but getProperty reads only the checkbox's copy, which
	 * load(IMANComponentType) then uses for its lookup.
	 */
	public void setProperty(String property) {
		nameLabel.setProperty(property);
		checkbox.setProperty(property);
	}

	public String getProperty() {
		return checkbox.getProperty();
	}

	public void setSelectedValue(String selectedValue) {
		checkbox.setSelectedValue(selectedValue);
	}

	public String getSelectedValue() {
		return checkbox.getSelectedValue();
	}

	public void setDeselectedValue(String deselectedValue) {
		checkbox.setDeselectedValue(deselectedValue);
	}

	public String getDeselectedValue() {
		return checkbox.getDeselectedValue();
	}

	public void setSaveOnlyWhenSelected(boolean saveOnlyWhenSelected) {
		checkbox.setSaveOnlyWhenSelected(saveOnlyWhenSelected);
	}

	public boolean getSaveOnlyWhenSelected() {
		return checkbox.getSaveOnlyWhenSelected();
	}

	public void setModifiable(boolean modifiable) {
		checkbox.setModifiable(modifiable);
	}

	public boolean getModifiable() {
		return checkbox.getModifiable();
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

	public void setText(String text) {
		checkbox.setText(text);
	}

	public String getText() {
		return checkbox.getText();
	}

	public void setSelected(boolean selected) {
		checkbox.setSelected(selected);
	}

	public boolean isSelected() {
		return checkbox.isSelected();
	}

	public void setCheckboxBackground(java.awt.Color color) {
		checkbox.setBackground(color);
	}

	public java.awt.Color getCheckboxBackground() {
		return checkbox.getBackground();
	}

	/**
	 * True moves the name into the titled border and hides the label; false removes the border and
	 * shows the label again. The title stays empty until a bordered load has run.
	 */
	public void setBordered(boolean bordered) {
		this.bordered = bordered;

		if (this.bordered) {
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

	public PropertyCheckbox getCheckbox() {
		return checkbox;
	}

	public PropertyNameLabel getNameLabel() {
		return nameLabel;
	}

	public boolean getMandatory() {
		return checkbox.getMandatory();
	}

	public void setMandatory(boolean mandatory) {
		checkbox.setMandatory(mandatory);
	}

	public boolean isMandatory() {
		return checkbox.isMandatory();
	}

	public void setVisible(boolean visible) {
		super.setVisible(visible);
	}

	public Object getEditableValue() {
		return checkbox.getEditableValue();
	}

	public void setUIFValue(Object value) {
		checkbox.setUIFValue(value);
	}

	/**
	 * The label loads before the checkbox, and the bordered steps run after both, so the title
	 * takes the text this load produced.
	 */
	public void load(IMANComponent component) throws Exception {
		nameLabel.load(component);
		checkbox.load(component);

		if (getBordered()) {
			titleBorder.setTitle(nameLabel.getText());

			// This overload has no descriptor argument, so it reads the checkbox's descriptor
			// field after the checkbox has loaded; when not bordered, visibility is left
			// unchanged.
			if (!checkbox.descriptor.isDisplayable()) {
				setVisible(false);
			}
		}
	}

	public void load(IMANProperty property) throws Exception {
		nameLabel.load(property);
		checkbox.load(property);

		if (getBordered()) {
			titleBorder.setTitle(nameLabel.getText());

			if (!checkbox.descriptor.isDisplayable()) {
				setVisible(false);
			}
		}
	}

	/**
	 * A null type is ignored. Otherwise the descriptor is looked up by the checkbox's property
	 * name and handed to the descriptor overload.
	 */
	public void load(IMANComponentType type) throws Exception {
		if (type != null) {
			load(type.getPropertyDescriptor(getProperty()));
		}
	}

	public void load(IMANPropertyDescriptor descriptor) throws Exception {
		nameLabel.load(descriptor);
		checkbox.load(descriptor);

		if (getBordered()) {
			titleBorder.setTitle(nameLabel.getText());

			// Unlike the component and property overloads, this checks the descriptor argument
			// itself.
			if (!descriptor.isDisplayable()) {
				setVisible(false);
			}
		}
	}

	/**
	 * Only the checkbox is saved; the label holds no value of its own.
	 */
	public void save(IMANComponent component) throws Exception {
		checkbox.save(component);
	}

	public void save(IMANProperty property) throws Exception {
		checkbox.save(property);
	}

	/**
	 * Save and modified-check calls return whatever the checkbox returns; the panel adds no
	 * buffering of its own.
	 */
	public IMANProperty saveProperty(IMANComponent component) throws Exception {
		return checkbox.saveProperty(component);
	}

	public IMANProperty saveProperty(IMANProperty property) throws Exception {
		return checkbox.saveProperty(property);
	}

	public IMANProperty getPropertyToSave(IMANComponent component) throws Exception {
		return checkbox.getPropertyToSave(component);
	}

	public IMANProperty getPropertyToSave(IMANProperty property) throws Exception {
		return checkbox.getPropertyToSave(property);
	}

	public boolean isPropertyModified(IMANComponent component) throws Exception {
		return checkbox.isPropertyModified(component);
	}

	public boolean isPropertyModified(IMANProperty property) throws Exception {
		return checkbox.isPropertyModified(property);
	}
}
