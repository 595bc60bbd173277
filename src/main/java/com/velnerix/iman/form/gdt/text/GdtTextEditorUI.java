/*
 * Text area UI that returns one shared static GdtEditorKit for every component, so that kit's
 * document factory and replacement actions apply wherever this UI is installed.
 */
package com.velnerix.iman.form.gdt.text;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.text.EditorKit;
import javax.swing.text.JTextComponent;

public class GdtTextEditorUI extends BasicTextAreaUI {
	
	
	private static final EditorKit defaultKit = new GdtEditorKit();
	
	
	public static ComponentUI createUI(JComponent c) {
		return new GdtTextEditorUI();
	}
	
	public EditorKit getEditorKit(JTextComponent tc) {
		return defaultKit;
	 }
}
