/*
 * Text area bound to a GdtDocument that installs GdtTextEditorUI, swaps stock editing actions for
 * GdtEditorKit's versions and attaches a GdtTokenMarker for token highlighting.
 */
package com.velnerix.iman.form.gdt.text;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JTextArea;

public class GdtTextEditor extends JTextArea {
	
	public GdtTextEditor() {	
		super(new GdtDocument(), "", 5, 30);
		GdtTextEditorUI TextEditorUI = new GdtTextEditorUI();
		setUI(TextEditorUI);
		// Runs after setUI because installing the UI sets up the action map that is rewritten
		// here. The same map is passed twice, so replacements found in any parent map are put into
		// this component's own map and shadow the parent entry.
		hackActionMap(getActionMap(),getActionMap());
		// the marker registers itself as listener on this editor
		new GdtTokenMarker(this);
		
	}
	
	public GdtDocument getGdtDocument() {
		return (GdtDocument) getDocument();
	}
	
	protected void hackActionMap(ActionMap actionMap, ActionMap modActionMap) {
		if (actionMap == null) {
			return;
		}
		Object keys[] = actionMap.keys();
		if (keys != null) {
			for (int i = 0; i < keys.length; i++) {
				Action a = actionMap.get(keys[i]);
				Action b = GdtEditorKit.hackAction(a);
				if (b != a) {
					modActionMap.put(keys[i], b);
				}
			}
		}
		hackActionMap(actionMap.getParent(), modActionMap);
	}
	
}
