/*
 * Shows read-only text that wraps at word boundaries, taking its colors and, unless a font is
 * passed, its font from a shared JLabel so it matches label styling.
 */
package com.velnerix.util;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTextArea;

/**
 * Read-only, line-wrapping text area styled like a JLabel.
 */
public class MultiLineWrappedTextLabel extends JTextArea {
	/**
	 * Created once per class and only read for its default colors and font.
	 */
	private static final  JLabel LABEL_TEMPLATE = new JLabel();
	
	public MultiLineWrappedTextLabel( String text ) {
		super(text);
		setEditable(false);
		setLineWrap(true);
		setWrapStyleWord(true);
		setBackground(LABEL_TEMPLATE.getBackground());
		setFont(LABEL_TEMPLATE.getFont());
		setForeground(LABEL_TEMPLATE.getForeground());
	}

	public MultiLineWrappedTextLabel( String text, Font font ) {
		super(text);
		setEditable(false);
		setLineWrap(true);
		setWrapStyleWord(true);
		setBackground(LABEL_TEMPLATE.getBackground());
		setFont(font);
		setForeground(LABEL_TEMPLATE.getForeground());
	}

}
