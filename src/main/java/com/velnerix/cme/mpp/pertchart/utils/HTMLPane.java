package com.velnerix.cme.mpp.pertchart.utils;

import javax.swing.JEditorPane;

/**
 * A text pane that shows its text as HTML.
 */
public class HTMLPane extends JEditorPane
{
	public HTMLPane()
	{
		setContentType("text/html");
	}
}
