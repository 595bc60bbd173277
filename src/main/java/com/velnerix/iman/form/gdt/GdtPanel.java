/*
 * Shows a renderer and an edit button inside an etched panel, with the editor built around the
 * renderer and the button built around the editor. Values pass through the panel in a one-line
 * form: setValue turns literal backslash-r and backslash-n pairs into real carriage returns and
 * line feeds before handing the text to the editor, and getValue reverses that.
 */
package com.velnerix.iman.form.gdt;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;

public class GdtPanel extends JPanel {
	
	protected final GdtRenderer renderer;
	protected final GdtEditor editor;
	protected final EditButton editBtn;
	
	public GdtPanel() {
		SpringLayout l = new SpringLayout();
		this.setBorder(new EtchedBorder());
		this.setLayout(l);
		this.renderer = new GdtRenderer();
		this.editor = new GdtEditor(this.renderer);
		this.editBtn = new EditButton(this.editor);
		this.add(this.renderer);
		this.add(this.editBtn);
		
		//layout/alignment
		l.putConstraint(SpringLayout.NORTH, this.renderer, 7,
			SpringLayout.NORTH, this);
		l.putConstraint(SpringLayout.WEST, this.renderer, 7,
			SpringLayout.WEST, this);
		l.putConstraint(SpringLayout.SOUTH, this.editBtn, -1,
			SpringLayout.SOUTH, this);
		l.putConstraint(SpringLayout.EAST, this.editBtn, -1,
			SpringLayout.EAST, this);
		
	}
	
	/**
	 * Example: editor text a, CR, LF, b comes back as the six characters a\r\nb.
	 */
	public String getValue() {
		return this.editor.getValue().replaceAll("\r","\\\\r").replaceAll("\n","\\\\n");
	}
	
	public void setValue(String xmlGDT) {
		xmlGDT = xmlGDT.replaceAll("\\\\r","\r");
		xmlGDT = xmlGDT.replaceAll("\\\\n","\n");
		this.editor.setValue(xmlGDT);
	}	
	
	/**
	 * Only the button is toggled; the panel's own enabled flag is left unchanged.
	 */
	public void setEnabled(boolean b) {
		this.editBtn.setEnabled(b);
	}
	
	/**
	 * Adds 10 px of width and 8 px of height to the children plus insets; for example, zero
	 * insets, a 380x150 renderer and a 30x20 button give 420x158.
	 */
	public Dimension getPreferredSize() {
		Insets insets = this.getInsets();
		Dimension rendererSize = this.renderer.getPreferredSize();
		Dimension buttonSize = this.editBtn.getPreferredSize();
		return new Dimension(
			insets.left + insets.right +
			rendererSize.width +
			buttonSize.width + 10,
			insets.top + insets.bottom +
			Math.max(rendererSize.height,
				buttonSize.height) + 8
		);
	}
    
}
