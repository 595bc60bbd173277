/*
 * Pairs a property name label with a property gdt panel in one transparent vertical panel, acting
 * as one titled, buffered property component. The gdt panel sits inside a JScrollPane, and the
 * scroll pane is what goes into the layout under the label. The property name reaches both
 * children. Mandatory, modifiable, value and save calls go to the gdt panel, and naming options go
 * to the label. Each load runs the label, then the gdt panel. In bordered mode it then sets the
 * border title from the label and hides the whole panel if the descriptor is not displayable.
 */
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
 * TitledPropertyGdtPanel represents a scrollable property gdt panel combined
 * with property name label.
 */

public class TitledPropertyGdtPanel extends JPanel implements
		InterfaceTitledPropertyComponent, InterfaceBufferedPropertyComponent {
	/**
	 * Starts false, so no border is set and the label shows until setBordered(true).
	 */
	protected boolean bordered = false;
	protected TitledBorder titleBorder;
	protected PropertyNameLabel nameLabel;
	protected PropertyGdtPanel gdtPanel;
	/**
	 * Holds the gdt panel as its view, so scrolling moves only the gdt panel while the label stays
	 * above it.
	 */
	protected JScrollPane scrollPane;

	/**
	 * The label is added first, then the scroll pane rather than the bare gdt panel.
	 */
	public TitledPropertyGdtPanel() {
		super(new VerticalLayout(0, 0, 0, 0, 0));

		setOpaque(false);

		nameLabel = new PropertyNameLabel();
		gdtPanel = new PropertyGdtPanel();
		scrollPane = new JScrollPane(gdtPanel);

		titleBorder = BorderFactory.createTitledBorder("");
		add("top.nobind.left.top", nameLabel);
		add("unbound.bind.left.top", scrollPane);
	}

	public void setProperty(String property) {
		nameLabel.setProperty(property);
		gdtPanel.setProperty(property);
	}

	public String getProperty() {
		return gdtPanel.getProperty();
	}

	public boolean getMandatory() {
		return gdtPanel.getMandatory();
	}

	public void setMandatory(boolean mandatory) {
		gdtPanel.setMandatory(mandatory);
	}

	public void setModifiable(boolean modifiable) {
		gdtPanel.setModifiable(modifiable);
	}

	public boolean getModifiable() {
		return gdtPanel.getModifiable();
	}

	/**
	 * True puts the name in the titled border and hides the label; false removes the border and
	 * shows the label.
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

	public PropertyGdtPanel getGdtPanel() {
		return gdtPanel;
	}

	public PropertyNameLabel getNameLabel() {
		return nameLabel;
	}

	public boolean isMandatory() {
		return gdtPanel.isMandatory();
	}

	public void setVisible(boolean visible) {
		super.setVisible(visible);
	}

	public Object getEditableValue() {
		return gdtPanel.getEditableValue();
	}

	public void setUIFValue(Object value) {
		gdtPanel.setUIFValue(value);
	}

	/**
	 * The gdt panel's descriptor field is read after the panel has loaded; without a border,
	 * visibility is left alone.
	 */
	public void load(IMANComponent component) throws Exception {
		nameLabel.load(component);
		gdtPanel.load(component);

		if (getBordered()) {
			titleBorder.setTitle(nameLabel.getText());

			if (!gdtPanel.descriptor.isDisplayable()) {
				setVisible(false);
			}
		}
	}

	public void load(IMANProperty property) throws Exception {
		nameLabel.load(property);
		gdtPanel.load(property);

		if (getBordered()) {
			titleBorder.setTitle(nameLabel.getText());

			if (!gdtPanel.descriptor.isDisplayable()) {
				setVisible(false);
			}
		}
	}

	/**
	 * A null type is ignored. Otherwise the descriptor is looked up by the gdt panel's property
	 * name, so setProperty must come first.
	 */
	public void load(IMANComponentType type) throws Exception {
		if (type != null) {
			load(type.getPropertyDescriptor(getProperty()));
		}
	}

	public void load(IMANPropertyDescriptor descriptor) throws Exception {
		nameLabel.load(descriptor);
		gdtPanel.load(descriptor);

		if (getBordered()) {
			titleBorder.setTitle(nameLabel.getText());

			// The descriptor argument itself decides visibility in this overload.
			if (!descriptor.isDisplayable()) {
				setVisible(false);
			}
		}
	}

	/**
	 * Only the gdt panel is saved; the label and scroll pane hold no value.
	 */
	public void save(IMANComponent component) throws Exception {
		gdtPanel.save(component);
	}

	public void save(IMANProperty property) throws Exception {
		gdtPanel.save(property);
	}

	public IMANProperty saveProperty(IMANComponent component) throws Exception {
		return gdtPanel.saveProperty(component);
	}

	public IMANProperty saveProperty(IMANProperty property) throws Exception {
		return gdtPanel.saveProperty(property);
	}

	public IMANProperty getPropertyToSave(IMANComponent component) throws Exception {
		return gdtPanel.getPropertyToSave(component);
	}

	public boolean isPropertyModified(IMANComponent component) throws Exception {
		return gdtPanel.isPropertyModified(component);
	}

	public boolean isPropertyModified(IMANProperty property) throws Exception {
		return gdtPanel.isPropertyModified(property);
	}
}
