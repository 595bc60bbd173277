package com.velnerix.cme.mpp.uigraphengine;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;
import com.velnerix.cme.mpp.uigraphengine.actions.AbstractActionDefault;
import com.velnerix.cme.mpp.uigraphengine.resources.ImageLoader;
import com.velnerix.cme.mpp.uigraphengine.resources.Translator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * Builds the graph editor's menu bar, tool bars and popup menu from the resources: "MenuBar"
 * lists the menus, "Menu.<menu>" the actions of a menu, "ToolBar" and "ToolBox" the actions of
 * the two tool bars and "PopupMenu" those of the popup menu; "-" stands for a separator. The
 * actions come from the panel's current action map by name, and their texts, tips, icons,
 * mnemonics and accelerators from "Component.<name>.Text", ".ToolTipText", ".Icon", ".Mnemonic"
 * and ".Accelerator".
 */
public class TXPBarFactory
{
	protected TXPUIPertGraph pertGraph;

	public TXPBarFactory(TXPUIPertGraph pertGraph)
	{
		this.pertGraph = pertGraph;
	}

	public JMenuBar createMenubar()
	{
		JMenuBar menuBar = new JMenuBar();
		String[] menus = tokens("MenuBar");
		for (int i = 0; i < menus.length; i++)
		{
			JMenu menu = new JMenu();
			fillMenuButton(menu, menus[i], null);
			String[] names = tokens("Menu." + menus[i]);
			for (int j = 0; j < names.length; j++)
			{
				if (names[j].equals("-"))
				{
					menu.addSeparator();
					continue;
				}
				Component[] items = getMenuComponents(names[j]);
				for (int k = 0; k < items.length; k++)
					menu.add(items[k]);
			}
			menuBar.add(menu);
		}
		return menuBar;
	}

	/**
	 * Puts the main tool bar above and the tool box left of the returned panel, which takes the
	 * rest of the given panel.
	 */
	public JPanel createToolBars(JPanel toolBarMainPanel)
	{
		toolBarMainPanel.add(createToolBar("ToolBar", SwingConstants.HORIZONTAL), BorderLayout.NORTH);
		JPanel inner = new JPanel(new BorderLayout());
		inner.add(createToolBar("ToolBox", SwingConstants.VERTICAL), BorderLayout.WEST);
		toolBarMainPanel.add(inner, BorderLayout.CENTER);
		return inner;
	}

	protected JToolBar createToolBar(String key, int orientation)
	{
		JToolBar toolBar = new JToolBar(orientation);
		toolBar.setFloatable(false);
		String[] names = tokens(key);
		for (int i = 0; i < names.length; i++)
		{
			if (names[i].equals("-"))
			{
				toolBar.addSeparator();
				continue;
			}
			Action action = pertGraph.getCurrentActionMap().get(names[i]);
			if (action instanceof AbstractActionDefault)
			{
				Component[] components = ((AbstractActionDefault) action).getToolComponents();
				for (int k = 0; k < components.length; k++)
					toolBar.add(components[k]);
			}
			else if (action != null)
				toolBar.add(action);
		}
		return toolBar;
	}

	public JPopupMenu createGraphPopupMenu()
	{
		JPopupMenu popup = new JPopupMenu();
		String[] names = tokens("PopupMenu");
		for (int i = 0; i < names.length; i++)
		{
			if (names[i].equals("-"))
			{
				popup.addSeparator();
				continue;
			}
			Component[] items = getMenuComponents(names[i]);
			for (int k = 0; k < items.length; k++)
				popup.add(items[k]);
		}
		return popup;
	}

	protected Component[] getMenuComponents(String name)
	{
		Action action = pertGraph.getCurrentActionMap().get(name);
		if (action instanceof AbstractActionDefault)
			return ((AbstractActionDefault) action).getMenuComponents();
		if (action != null)
		{
			JMenuItem item = new JMenuItem(action);
			fillMenuButton(item, name, null);
			return new Component[] { item };
		}
		return new Component[0];
	}

	/**
	 * Sets text, mnemonic, accelerator and icon of a menu item, and its action command when one is
	 * given.
	 */
	public static void fillMenuButton(AbstractButton button, String name, String actionCommand)
	{
		String text = Translator.getString("Component." + name + ".Text");
		button.setText(text == null ? name : text);
		String mnemonic = Translator.getString("Component." + name + ".Mnemonic");
		if (mnemonic != null && mnemonic.length() > 0)
			button.setMnemonic(mnemonic.charAt(0));
		String accelerator = Translator.getString("Component." + name + ".Accelerator");
		if (accelerator != null && button instanceof JMenuItem && !(button instanceof JMenu))
			((JMenuItem) button).setAccelerator(KeyStroke.getKeyStroke(accelerator));
		String icon = Translator.getString("Component." + name + ".Icon");
		if (icon != null && !(button instanceof JMenu))
			button.setIcon(ImageLoader.getImageIcon(icon));
		if (actionCommand != null)
			button.setActionCommand(actionCommand);
	}

	/**
	 * Sets icon and tip of a tool bar button; a button with no icon shows its text instead.
	 */
	public static void fillToolbarButton(AbstractButton button, String name, String actionCommand)
	{
		String icon = Translator.getString("Component." + name + ".Icon");
		String text = Translator.getString("Component." + name + ".Text");
		if (icon != null)
		{
			button.setIcon(ImageLoader.getImageIcon(icon));
			button.setText(null);
		}
		else
			button.setText(text == null ? name : text);
		String tip = Translator.getString("Component." + name + ".ToolTipText");
		button.setToolTipText(tip == null ? text : tip);
		if (actionCommand != null)
			button.setActionCommand(actionCommand);
	}

	protected static String[] tokens(String key)
	{
		String value = Translator.getString(key);
		if (value == null)
			return new String[0];
		StringTokenizer tokenizer = new StringTokenizer(value);
		String[] result = new String[tokenizer.countTokens()];
		for (int i = 0; i < result.length; i++)
			result[i] = tokenizer.nextToken();
		return result;
	}
}
