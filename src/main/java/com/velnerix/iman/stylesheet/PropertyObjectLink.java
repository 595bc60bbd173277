package com.velnerix.iman.stylesheet;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFPortal;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.iman.commands.properties.PropertiesCommand;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentFolder;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANPropertyDescriptor;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.HyperLink;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;
import com.velnerix.util.Utilities;
import com.velnerix.util.iPopupMenu;
import com.velnerix.util.log.Debug;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A panel that shows a reference property as a hyperlink, with a drop-down button whose popup
 * offers copy, paste, clear and open. It implements both property component interfaces, so a
 * stylesheet form can load and save through it.
 */
public class PropertyObjectLink
extends    JPanel
implements InterfacePropertyComponent,
           InterfaceBufferedPropertyComponent
{
	protected String property;
	protected boolean modifiable;
	protected boolean mandatory;
	/**
	 * Every getPropertyToSave and isPropertyModified call resets this flag. It is set only when
	 * the displayed reference differs from the stored one, so save and saveProperty see the latest
	 * comparison only.
	 */
	protected boolean savable;

	protected HyperLink refLink;
	protected JButton modifyButton;      // shows the popup menu
	/**
	 * The displayed reference. Null means no value, which is shown with the registry's "noValue"
	 * text.
	 */
	protected IMANComponent refComp;

	protected iPopupMenu popupMenu;

	protected JMenuItem clearButton;
	protected JMenuItem copyButton;
	protected JMenuItem pasteButton;
	protected JMenuItem openButton;

	// cached property descriptor
	protected IMANPropertyDescriptor descriptor;

	public PropertyObjectLink() {

		final Registry r = Registry.getRegistry("com.velnerix.iman.stylesheet.stylesheet");

		// This starts as an empty string rather than null, so load(IMANComponent) and
		// getPropertyToSave still look up a property before setProperty gives a name.
		property = new String();

		mandatory = false;
		modifiable = true;

		refLink = new HyperLink("");

		modifyButton = new JButton(r.getImageIcon("downButton.ICON"));
		modifyButton.setMargin(new Insets(0,0,0,0));
		modifyButton.setBorderPainted(false);
		modifyButton.setOpaque(false);

		setLayout(new HorizontalLayout(0, 0, 0, 0, 0));
		setOpaque(false);

		add("left.bind.left.top", refLink);
		add("right.nobind.left.top", modifyButton);

		popupMenu = new iPopupMenu();

		copyButton = new JMenuItem(r.getString("copy.TEXT"), r.getImageIcon("copy.ICON"));
		copyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// The registry builds the command from the "copyCommand" key. A null result means
				// nothing happens on click.
				AbstractAIFCommand c = (AbstractAIFCommand) r.newInstanceFor("copyCommand", new Object[]{getRefComp()});
				if (c != null) {
					c.executeModeless();
				}
			}
		});

		clearButton = new JMenuItem(r.getString("clear.TEXT"), r.getImageIcon("clear.ICON"));
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				setRefComp(null);
			}
		});

		pasteButton = new JMenuItem(r.getString("paste.TEXT"), r.getImageIcon("paste.ICON"));
		pasteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Only the AIF Vector flavor is read, and its first element becomes the new
				// reference. Any failure, including a non-IMANComponent element, is swallowed, so
				// the current value stays.
				Transferable transferObj = AIFPortal.getClipboard().getContents(this);
				if (transferObj != null) {
					try {
						Vector targetVectorObject = (Vector)transferObj.
							getTransferData(new DataFlavor(Vector.class, "AIF Vector"));
						if (targetVectorObject != null && targetVectorObject.size() > 0) {
							setRefComp((IMANComponent)targetVectorObject.elementAt(0));
							if (getRefComp() != null) {
								setIcon(IMANTypeRenderer.getIcon(getRefComp()));
							}
						}
					} catch (Exception e) {}
				}
			}
		});

		openButton = new JMenuItem(r.getString("open.TEXT"), r.getImageIcon("open.ICON"));
		openButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Open works only when the current frame is an AIFDesktop. Otherwise the click
				// does nothing.
				final Frame currentFrame = Utilities.getCurrentFrame();
				AbstractAIFCommand open;
				if (currentFrame instanceof AIFDesktop) {
					AIFDesktop desktop = (AIFDesktop)currentFrame;
					open = (AbstractAIFCommand)r.newInstanceFor("openCommand", new Object[]{desktop, getRefComp()});
					if (open != null) {
						open.executeModeless();
					}
				}
			}
		});

		popupMenu.add(copyButton);
		popupMenu.add(pasteButton);
		popupMenu.add(clearButton);
		popupMenu.add(openButton);

		modifyButton.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// The button location is relative to its parent, so the menu opens in the parent's
				// coordinates just under the button. For example, a button at (120, 4) with height
				// 18 opens the menu at (120, 22).
				Dimension d = modifyButton.getSize();
				Point p = modifyButton.getLocation();
				int x = p.x;
				int y = p.y + d.height;
				popupMenu.show(modifyButton.getParent(), x, y);
			}
		});

		refLink.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (getRefComp() == null) {
					return;
				}
				// The wait cursor is always restored below, because command failures are caught
				// and posted first.
				PropertyObjectLink.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				Registry reg = Registry.getRegistry("com.velnerix.iman.stylesheet.stylesheet");
				try {
					Component root = SwingUtilities.getRoot(PropertyObjectLink.this);
					PropertiesCommand pc;
					// Inside a modal dialog, that dialog owns the properties window. Otherwise the
					// enclosing frame does.
					if(root instanceof Dialog && ((Dialog)root).isModal()) {
						pc = (PropertiesCommand)reg.newInstanceForEx("propertiesCommand", new Object[]{getRefComp(), (Dialog) root});
					} else {
						pc = (PropertiesCommand)reg.newInstanceForEx("propertiesCommand", new Object[]{getRefComp(), Utilities.getParentFrame(PropertyObjectLink.this)});
					}
					pc.executeModeless();
				} catch (Exception ex) {
					MessageBox.post(ex);
				}
				PropertyObjectLink.this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
	}

	/**
	 * Set the property name to be associated with
	 */
	public void setProperty(String propName) {
		this.property = propName;
	}

	/**
	 * Get the property name
	 */
	public String getProperty() {
		return property;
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

	public IMANComponent getRefComp() {
		return refComp;
	}

	/**
	 * Updates the link text and which menu items show. Open appears only for folders, forms, items
	 * and item revisions. Paste and clear visibility is left to setModifyButton. The drop-down
	 * button hides when all four items are hidden.
	 */
	public void setRefComp(IMANComponent refComp) {
		this.refComp = refComp;

		boolean noRef = this.refComp == null;
		if (noRef) {
			Registry r = Registry.getRegistry("com.velnerix.iman.stylesheet.stylesheet");
			refLink.setText(r.getString("noValue"));
			refLink.setIcon(null);
		} else {
			refLink.setText(this.refComp.toString());
		}
		copyButton.setVisible(!noRef);

		if (refComp == null) {
			openButton.setVisible(false);
		} else if (refComp instanceof IMANComponentFolder ||
					refComp instanceof IMANComponentForm ||
					refComp instanceof IMANComponentItem ||
					refComp instanceof IMANComponentItemRevision) {
			// noRef is false in this branch, so the item is always shown here.
			openButton.setVisible(!noRef);
		} else {
			openButton.setVisible(false);
		}

		if (copyButton.isVisible() || pasteButton.isVisible() ||
			clearButton.isVisible() || openButton.isVisible()) {
			modifyButton.setVisible(true);
		} else {
			modifyButton.setVisible(false);
		}
	}

	public void setIcon(Icon icon) {
		refLink.setIcon(icon);
	}

	public Icon getIcon() {
		return refLink.getIcon();
	}

	public void setToolTipText(String text) {
		refLink.setToolTipText(text);
	}

	public String getToolTipText() {
		return refLink.getToolTipText();
	}

	public void setModifiable(boolean modifiable) {
		this.modifiable = modifiable;
		// Only paste and clear follow modifiability; copy and open depend on the reference. The
		// drop-down button's own visibility is recomputed only by setRefComp.
		setModifyButton(this.modifiable);
	}

	public boolean getModifiable() {
		return modifiable;
	}

	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);
	}

	/**
	 * Return the edited object - the referenced IMANComponent
	 */
	public Object getEditableValue() {
		return refComp;
	}

	/**
	 * Set the value that this component is displaying - this can be of type Object
	 */
	public void setUIFValue(Object o) {
		// Values that are not an IMANComponent, including null, are ignored, so this never clears
		// the link.
		if (o instanceof IMANComponent) {
			IMANComponent ref = (IMANComponent)o;
			setRefComp(ref);
		}
	}

	/**
	 * This load method takes a component type and load its property
	 * descriptor and assumes its type from the type component
	 */
	public void load(IMANComponentType compType)
	throws Exception
	{
		if (compType == null) {
			return;
		}
		// The lookup uses the bound property name, so setProperty must come first.
		IMANPropertyDescriptor desc = compType.getPropertyDescriptor(property);
		load(desc);
	}

	/**
	 * this load method takes a Property Descriptor and assumes its type from it
	 */
	public void load(IMANPropertyDescriptor propDesc)
	throws Exception
	{
		// The cached descriptor is reused by load(IMANProperty). A required property only ever
		// turns mandatory on, and a non-displayable one only hides the link; neither is undone
		// here.
		descriptor = propDesc;
		setModifyButton(descriptor.isEnabled() && modifiable);

		if (descriptor.isRequired()) {
			setMandatory(true);
		}
		if (!descriptor.isDisplayable()) {
			setVisible(false);
		}
	}

	/**
	 * This load method grabs the property from the argument
	 * and displays its appropriate data. This assumes the property
	 * is the property that this link was bound to.
	 */
	public void load(IMANComponent comp)
	throws Exception
	{
		// With no bound name nothing is loaded. comp must not be null.
		if (property == null) {
			return;
		}
		IMANProperty imanProperty = comp.getIMANProperty(property);
		load(imanProperty);
	}

	/**
	 * This load method grabs the property as the argument specifies
	 * and displays its appropriate data.
	 */
	public void load(IMANProperty imanProperty)
	throws Exception
	{
		IMANComponent comp = imanProperty.getIMANComponent();
		// Rebinds this link to the property's own name, replacing any name set earlier.
		this.property = imanProperty.getPropertyName();

		if (property == null) {
			return;
		}
 		// The descriptor is looked up once. Later loads reuse the cached one, even for another
 		// property.
 		if (descriptor == null) {
			load(comp.getTypeComponent().getPropertyDescriptor(property));
		}

		int type = descriptor.getType();
		// disable editing if property is disabled
		if(isEnabled() && !imanProperty.isEnabled()) {
			setModifyButton(false);
		}

		if (Debug.isOn("stylesheet,form,property,properties")) {
			Debug.println("PropertyObjectLink:load propName="+
				property+" propValue="+imanProperty.toString()+" type="+type);
		}

		// reference property types
		switch (type) {
			// Only these property types hold a reference. Any other type leaves the link
			// unchanged.
			case 9:
			case 10:
			case 11:
			case 13:
			case 14:
				IMANComponent refValue = null;
				// A failed read is traced in debug mode and passed on to the caller.
				try {
					refValue = imanProperty.getReferenceValue();
				} catch (IMANException ie) {
					if (Debug.isOn("stylesheet,form,property,properties")) {
						Debug.printStackTrace(ie);
					}
					throw ie;
				}
				setRefComp(refValue);
				if (refValue != null) {
					setIcon(IMANTypeRenderer.getIcon(refValue));
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Save the property in the component with the value in the UI field
	 */
	public void save(IMANComponent refComp)
	throws Exception
	{
		// getPropertyToSave sets savable, so it must run before the check.
		IMANProperty prop = getPropertyToSave(refComp);
		if (savable) {
			refComp.setIMANProperty(prop);
		}
	}

	/**
	 * Save the property in the IMANProperty object with the value in the field
	 */
	public void save(IMANProperty refProp)
	throws Exception
	{
		IMANProperty prop = getPropertyToSave(refProp);
		if (savable && prop != null) {
			prop.getIMANComponent().setIMANProperty(refProp);
		}
	}

	/**
	 * Save the property in the component with the value in the UI field
	 * @return property
	 */
	public IMANProperty saveProperty(IMANComponent refComp)
	throws Exception
	{
		IMANProperty prop = getPropertyToSave(refComp);
		if (savable) {
			return prop;
		} else {
			return null;
		}
	}

	/**
	 * Save the property in the component with the value in the UI field
	 * @return property
	 */
	public IMANProperty saveProperty(IMANProperty refProp)
	throws Exception
	{
		IMANProperty prop = getPropertyToSave(refProp);
		if (savable) {
			return prop;
		} else {
			return null;
		}
	}

	/**
	 * Copy the property in the IMANProperty object with the value in the field
	 * @return property
	 */
	public IMANProperty getPropertyToSave(IMANComponent comp)
	throws Exception
	{
		if (property == null) {
			savable = false;
			return null;
		}
		return getPropertyToSave(comp.getIMANProperty(property));
	}

	/**
	 * Copy the property in the IMANProperty object with the value in the field
	 * @return property
	 */
	public IMANProperty getPropertyToSave(IMANProperty prop)
	throws Exception
	{
		// Cleared first, so every early return reports nothing to save. Other property types
		// return prop with savable still false.
		savable = false;

		if (prop == null) {
			return null;
		} else if (!prop.isEnabled() || !modifiable) {
			if (Debug.isOn("stylesheet,form,property,properties")) {
				Debug.println("PropertyObjectLink: save propName="+property+" not modifiable, skip.");
			}
			return null;
		}
		int type = prop.getPropertyType();
		switch (type) {
			case 9:
			case 10:
			case 11:
			case 13:
			case 14:
				// This is a reference comparison: the value is written only when the displayed
				// object is a different instance from the stored one.
				if (getRefComp() != prop.getReferenceValue()) {
					if (Debug.isOn("stylesheet,form,property,properties")) {
						Debug.println("PropertyObjectLink: save propName="+property+" ref="+getRefComp());
					}
					prop.setReferenceValueData(getRefComp());
					savable = true;
				}
				break;
			default:
				break;
		}
		return prop;
	}

	/**
	 * When this method is called, it indicates whether the property in
	 * the IMANComponent argument differs from the property displayed in
	 * the UI field.
	 * @return true if savable
	 */
	public boolean isPropertyModified(IMANComponent comp)
	throws Exception
	{
		if (property != null) {
			return isPropertyModified(comp.getIMANProperty(property));
		}
		return false;
	}

	/**
	 * When this method is called, it indicates whether the property in
	 * the IMANProperty argument differs from the property displayed in
	 * the UI field.
	 * @return true if savable
	 */
	public boolean isPropertyModified(IMANProperty prop)
	throws Exception
	{
		// prop must not be null here, unlike in getPropertyToSave. This also leaves savable set
		// for a later save.
		savable = false;

		if (!prop.isEnabled() || !modifiable) {
			return false;
		}

		int type = prop.getPropertyType();
		switch (type) {
			case 9:
			case 10:
			case 11:
			case 13:
			case 14:
				if(getRefComp() != prop.getReferenceValue()) {
					savable = true;
				}
				break;
			default:
				break;
		}
		return savable;
	}

	protected void setModifyButton(boolean modifiable) {
		pasteButton.setVisible(modifiable);
		clearButton.setVisible(modifiable);
	}

	public void paint(Graphics g) {
		super.paint(g);
		// The required marker is drawn after super.paint, so it sits over the children.
		if (mandatory)
			Painter.paintIsRequired(this, g);
	}
}
