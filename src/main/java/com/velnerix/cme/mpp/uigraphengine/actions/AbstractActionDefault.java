package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;
import com.velnerix.cme.mpp.pertchart.utils.Utilities;
import com.velnerix.cme.mpp.uigraphengine.TXPBarFactory;
import com.velnerix.cme.mpp.uigraphengine.TXPDocument;
import com.velnerix.cme.mpp.uigraphengine.TXPGraph;

import java.awt.Component;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;

/**
 * The base of the graph editor's actions. An action is named after its class without the package,
 * the key under which the editor's action map holds it and its texts stand in the resources; it
 * works on the current document of its pert chart panel and makes its own menu and tool bar
 * components.
 */
public abstract class AbstractActionDefault extends AbstractAction
{
	protected TXPUIPertGraph pertGraph;

	public AbstractActionDefault(TXPUIPertGraph pertGraph)
	{
		this(pertGraph, null);
	}

	public AbstractActionDefault(TXPUIPertGraph pertGraph, String name)
	{
		this(pertGraph, name, null);
	}

	public AbstractActionDefault(TXPUIPertGraph pertGraph, String name, Icon icon)
	{
		putValue(NAME, name == null ? Utilities.getClassNameWithoutPackage(getClass()) : name);
		if (icon != null)
			putValue(SMALL_ICON, icon);
		this.pertGraph = pertGraph;
	}

	public String getName()
	{
		return (String) getValue(NAME);
	}

	public TXPUIPertGraph getUIPertChart()
	{
		return pertGraph;
	}

	public void setUIPertChart(TXPUIPertGraph pertGraph)
	{
		this.pertGraph = pertGraph;
	}

	protected TXPGraph getCurrentGraph()
	{
		return pertGraph == null ? null : pertGraph.getCurrentGraph();
	}

	protected TXPDocument getCurrentDocument()
	{
		return pertGraph == null ? null : pertGraph.getCurrentDocument();
	}

	/**
	 * Enables the action while a document is open.
	 */
	public void update()
	{
		setEnabled(getCurrentDocument() != null);
	}

	/**
	 * The text a menu item shows for the action command instead of the resources' text; null
	 * keeps the resources' text.
	 */
	protected String getPresentationText(String actionCommand)
	{
		return null;
	}

	protected Component getMenuComponent(String actionCommand)
	{
		JMenuItem item = new JMenuItem(this);
		TXPBarFactory.fillMenuButton(item, getName(), actionCommand);
		String text = getPresentationText(actionCommand);
		if (text != null)
			item.setText(text);
		return item;
	}

	protected Component getToolComponent(String actionCommand)
	{
		JButton button = new JButton(this);
		TXPBarFactory.fillToolbarButton(button, getName(), actionCommand);
		return button;
	}

	/**
	 * Asks for the file to write; a name without an extension gets the given one. Returns null when
	 * the user cancels.
	 */
	protected File chooseOutputFile(String extension)
	{
		JFileChooser chooser = new JFileChooser();
		if (chooser.showSaveDialog(pertGraph) != JFileChooser.APPROVE_OPTION)
			return null;
		File file = chooser.getSelectedFile();
		return file.getName().indexOf('.') < 0 ? new File(file.getPath() + "." + extension) : file;
	}

	/**
	 * Returns the components that stand for the action in a menu.
	 */
	public Component[] getMenuComponents()
	{
		return new Component[] { getMenuComponent(null) };
	}

	/**
	 * Returns the components that stand for the action on a tool bar.
	 */
	public Component[] getToolComponents()
	{
		return new Component[] { getToolComponent(null) };
	}
}
