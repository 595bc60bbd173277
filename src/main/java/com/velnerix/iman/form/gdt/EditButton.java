/*
 * A borderless, non-focusable popup button with an edit icon; when its popup opens, it puts the
 * wrapped component into the popup panel, titles it from the registry and keeps it pinned.
 */
package com.velnerix.iman.form.gdt;

import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.Registry;

import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

public class EditButton extends AbstractPopupButton{


	private static final Registry reg = Registry.getRegistry(EditButton.class);
	private JComponent component;
	
	public EditButton(JComponent component){
		super(reg.getImageIcon("edit.ICON"));
		setMargin( new Insets(0,0,0,0) );
		this.component=component;
		setSuggestedHorizontalAlignment(SwingConstants.LEFT);
		setFocusable(false);

	}

	public void initPopupWindow() {
		getPanel().add(component);
		setPopupTitle(reg.getString("GDT_EDITOR_DIALOG.TITLE"));
		setPinPersistent(true);
	}


}
