/*
 * A plain panel that meets the property-component contract without binding any property: every
 * load, save and value setter does nothing, the property name is empty, the edited value is null
 * and it never reports a change. Only the mandatory flag holds state, and paint draws the required
 * marker over the normal panel painting when it is set.
 */
package com.velnerix.iman.stylesheet;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.util.Painter;

import java.awt.Graphics;

import javax.swing.JPanel;

public class PropertyPanel extends JPanel implements InterfacePropertyComponent {
	/**
	 * Starts false and is read by paint on every repaint.
	 */
	protected boolean mandatory = false;

	public PropertyPanel() {
	}

	public boolean getMandatory() {
		return mandatory;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public boolean isMandatory() {
		return this.mandatory;
	}

	/**
	 * Always empty because setProperty ignores its argument.
	 */
	public String getProperty() {
		return "";
	}

	public void setProperty(String property) {
	}

	public void setModifiable(boolean modifiable) {
	}

	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);
	}

	/**
	* A panel has no edited object
	*/
	public Object getEditableValue() {
		return null;
	}

	public void setUIFValue(Object o) {
	}

	public void load(IMANComponentType compType)
	throws Exception
	{
	}

	public void load(IMANPropertyDescriptor propDesc)
	throws Exception
	{
	}

	public void load(IMANComponent comp)
	throws Exception
	{
	}

	public void load(IMANProperty imanProperty)
	throws Exception
	{
	}

	public void save(IMANComponent refComp)
	throws Exception
	{
	}

	public void save(IMANProperty refProp)
	throws Exception
	{
	}

	public boolean isPropertyModified(IMANComponent comp)
	throws Exception
	{
		return false;
	}

	public boolean isPropertyModified(IMANProperty imanProperty)
	throws Exception
	{
		return false;
	}

	public void paint(Graphics g) {
		super.paint(g);
		if(mandatory)
			Painter.paintIsRequired(this, g);
	}


}
