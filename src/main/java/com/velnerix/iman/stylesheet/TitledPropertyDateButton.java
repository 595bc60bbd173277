/*
 * Pairs a property name label with a property date button in one transparent vertical panel,
 * acting as one titled, buffered property component. The property name goes to both children.
 * Date, background, mandatory, modifiable and save calls go to the button only, and naming options
 * go to the label. Each load runs the label, then the button. When bordered, it then copies the
 * label text into the border title and hides the panel if the descriptor is not displayable. Call
 * setProperty before load(IMANComponentType) and setBordered before any load.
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
 * TitledPropertyDateButton represents a property date button combined with
 * property name label.
 */

public class TitledPropertyDateButton extends JPanel implements
		InterfaceTitledPropertyComponent, InterfaceBufferedPropertyComponent {
	/**
	 * Starts false, so the label is shown and no border is set until setBordered(true).
	 */
	protected boolean bordered = false;
	/**
	 * Created with an empty title; only a bordered load fills it with the label text.
	 */
	protected TitledBorder titleBorder;
	protected PropertyNameLabel nameLabel;
	protected PropertyDateButton dateButton;

	/**
	 * The label is added first, ahead of the date button, and the panel is non-opaque so its
	 * parent's background shows behind both.
	 */
	public TitledPropertyDateButton() {
		super(new VerticalLayout(0, 0, 0, 0, 0));

		setOpaque(false);

		nameLabel = new PropertyNameLabel();
		dateButton = new PropertyDateButton();

		titleBorder = BorderFactory.createTitledBorder("");
		add("top.nobind.left.top", nameLabel);
		add("unbound.bind.left.top", dateButton);
	}

	public void setProperty(String property) {
		nameLabel.setProperty(property);
		dateButton.setProperty(property);
	}

	public String getProperty() {
		return dateButton.getProperty();
	}

	public boolean isMandatory() {
		return dateButton.isMandatory();
	}

	public void setMandatory(boolean mandatory) {
		dateButton.setMandatory(mandatory);
	}

	public boolean getMandatory() {
		return dateButton.getMandatory();
	}

	public void setModifiable(boolean modifiable) {
		dateButton.setModifiable(modifiable);
	}

	public boolean getModifiable() {
		return dateButton.getModifiable();
	}

	/**
	 * The date passes straight to the button; the panel keeps no copy, so getDate reads back
	 * whatever the button holds.
	 */
	public void setDate(java.util.Date date) {
		dateButton.setDate(date);
	}

	public java.util.Date getDate() {
		return dateButton.getDate();
	}

	/**
	 * True shows the name in the titled border and hides the label; false drops the border and
	 * restores the label.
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

	public void setDateButtonBackground(java.awt.Color color) {
		dateButton.setBackground(color);
	}

	public java.awt.Color getDateButtonBackground() {
		return dateButton.getBackground();
	}

	public PropertyDateButton getDateButton() {
		return dateButton;
	}

	public PropertyNameLabel getNameLabel() {
		return nameLabel;
	}

	public void setVisible(boolean visible) {
		super.setVisible(visible);
	}

	public Object getEditableValue() {
		return dateButton.getEditableValue();
	}

	public void setUIFValue(Object value) {
		dateButton.setUIFValue(value);
	}

	/**
	 * The button's descriptor field is read only after the button has loaded, and only in bordered
	 * mode; otherwise visibility is not changed here.
	 */
	public void load(IMANComponent component) throws Exception {
		nameLabel.load(component);
		dateButton.load(component);

		if (getBordered()) {
			titleBorder.setTitle(nameLabel.getText());

			if (!dateButton.descriptor.isDisplayable()) {
				setVisible(false);
			}
		}
	}

	public void load(IMANProperty property) throws Exception {
		nameLabel.load(property);
		dateButton.load(property);

		if (getBordered()) {
			titleBorder.setTitle(nameLabel.getText());

			if (!dateButton.descriptor.isDisplayable()) {
				setVisible(false);
			}
		}
	}

	/**
	 * A null type does nothing. Otherwise the descriptor is fetched by the button's property name,
	 * so setProperty must already have run.
	 */
	public void load(IMANComponentType type) throws Exception {
		if (type != null) {
			load(type.getPropertyDescriptor(getProperty()));
		}
	}

	/**
	 * This overload tests the descriptor argument itself rather than the button's field.
	 */
	public void load(IMANPropertyDescriptor descriptor) throws Exception {
		nameLabel.load(descriptor);
		dateButton.load(descriptor);

		if (getBordered()) {
			titleBorder.setTitle(nameLabel.getText());

			if (!descriptor.isDisplayable()) {
				setVisible(false);
			}
		}
	}

	/**
	 * Only the button is saved; the label has no value to write.
	 */
	public void save(IMANComponent component) throws Exception {
		dateButton.save(component);
	}

	public void save(IMANProperty property) throws Exception {
		dateButton.save(property);
	}

	public IMANProperty saveProperty(IMANComponent component) throws Exception {
		return dateButton.saveProperty(component);
	}

	public IMANProperty saveProperty(IMANProperty property) throws Exception {
		return dateButton.saveProperty(property);
	}

	public IMANProperty getPropertyToSave(IMANComponent component) throws Exception {
		return dateButton.getPropertyToSave(component);
	}

	public IMANProperty getPropertyToSave(IMANProperty property) throws Exception {
		return dateButton.getPropertyToSave(property);
	}

	public boolean isPropertyModified(IMANComponent component) throws Exception {
		return dateButton.isPropertyModified(component);
	}

	public boolean isPropertyModified(IMANProperty property) throws Exception {
		return dateButton.isPropertyModified(property);
	}
}
