/*
 * Pairs a property name label with a checkbox option list-of-values control in one transparent
 * vertical panel, acting as one titled, buffered property component. The property name goes to
 * both children. Mandatory, modifiable, value and save calls go to the option control only, and
 * naming options go to the label. Each load runs the label first, then the control. In bordered
 * mode it then copies the label text into the border title and hides the panel if the descriptor
 * is not displayable. setProperty must precede load(IMANComponentType), and setBordered must
 * precede load for the title to be filled.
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
 * TitledPropertyCheckboxOptionLov represents a property checkbox option lov
 * combined with property name label.
 */

public class TitledPropertyCheckboxOptionLov extends JPanel implements
		InterfaceTitledPropertyComponent, InterfaceBufferedPropertyComponent {
	/**
	 * Starts false, so no border is set and the label stays in view until setBordered(true).
	 */
	protected boolean bordered = false;
	protected TitledBorder titleBorder;
	protected PropertyNameLabel nameLabel;
	protected PropertyCheckboxOptionLov checkboxOptionLov;

	/**
	 * The label is added first, ahead of the option control, and the panel is non-opaque so its
	 * parent's background shows behind both.
	 */
	public TitledPropertyCheckboxOptionLov() {
		super(new VerticalLayout(0, 0, 0, 0, 0));

		setOpaque(false);

		nameLabel = new PropertyNameLabel();
		checkboxOptionLov = new PropertyCheckboxOptionLov();

		titleBorder = BorderFactory.createTitledBorder("");
		add("top.nobind.left.top", nameLabel);
		add("unbound.bind.left.top", checkboxOptionLov);
	}

	public void setProperty(String property) {
		nameLabel.setProperty(property);
		checkboxOptionLov.setProperty(property);
	}

	public String getProperty() {
		return checkboxOptionLov.getProperty();
	}

	public boolean getMandatory() {
		return checkboxOptionLov.getMandatory();
	}

	public void setMandatory(boolean mandatory) {
		checkboxOptionLov.setMandatory(mandatory);
	}

	public boolean isMandatory() {
		return checkboxOptionLov.isMandatory();
	}

	public void setModifiable(boolean modifiable) {
		checkboxOptionLov.setModifiable(modifiable);
	}

	public boolean getModifiable() {
		return checkboxOptionLov.getModifiable();
	}

	/**
	 * True lets the titled border show the name and hides the label; false removes the border and
	 * shows the label. The title stays empty until a bordered load sets it.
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

	public PropertyCheckboxOptionLov getCheckboxOptionLov() {
		return checkboxOptionLov;
	}

	public PropertyNameLabel getNameLabel() {
		return nameLabel;
	}

	public void setVisible(boolean visible) {
		super.setVisible(visible);
	}

	public Object getEditableValue() {
		return checkboxOptionLov.getEditableValue();
	}

	public void setUIFValue(Object value) {
		checkboxOptionLov.setUIFValue(value);
	}

	/**
	 * A null type is ignored; otherwise the descriptor is found by the option control's property
	 * name, so setProperty must come first.
	 */
	public void load(IMANComponentType type) throws Exception {
		if (type != null) {
			load(type.getPropertyDescriptor(getProperty()));
		}
	}

	/**
	 * Here the descriptor argument decides visibility, while the component and property overloads
	 * read the option control's descriptor field after it has loaded.
	 */
	public void load(IMANPropertyDescriptor descriptor) throws Exception {
		nameLabel.load(descriptor);
		checkboxOptionLov.load(descriptor);

		if (getBordered()) {
			titleBorder.setTitle(nameLabel.getText());

			if (!descriptor.isDisplayable()) {
				setVisible(false);
			}
		}
	}

	public void load(IMANComponent component) throws Exception {
		nameLabel.load(component);
		checkboxOptionLov.load(component);

		if (getBordered()) {
			titleBorder.setTitle(nameLabel.getText());

			// Without a border this check is skipped, so the panel keeps its current visibility.
			if (!checkboxOptionLov.descriptor.isDisplayable()) {
				setVisible(false);
			}
		}
	}

	public void load(IMANProperty property) throws Exception {
		nameLabel.load(property);
		checkboxOptionLov.load(property);

		if (getBordered()) {
			titleBorder.setTitle(nameLabel.getText());

			if (!checkboxOptionLov.descriptor.isDisplayable()) {
				setVisible(false);
			}
		}
	}

	/**
	 * Saves touch only the option control; the label holds no value.
	 */
	public void save(IMANComponent component) throws Exception {
		checkboxOptionLov.save(component);
	}

	public void save(IMANProperty property) throws Exception {
		checkboxOptionLov.save(property);
	}

	public IMANProperty saveProperty(IMANComponent component) throws Exception {
		return checkboxOptionLov.saveProperty(component);
	}

	public IMANProperty saveProperty(IMANProperty property) throws Exception {
		return checkboxOptionLov.saveProperty(property);
	}

	public IMANProperty getPropertyToSave(IMANComponent component) throws Exception {
		return checkboxOptionLov.getPropertyToSave(component);
	}

	public IMANProperty getPropertyToSave(IMANProperty property) throws Exception {
		return checkboxOptionLov.getPropertyToSave(property);
	}

	public boolean isPropertyModified(IMANComponent component) throws Exception {
		return checkboxOptionLov.isPropertyModified(component);
	}

	public boolean isPropertyModified(IMANProperty property) throws Exception {
		return checkboxOptionLov.isPropertyModified(property);
	}
}
