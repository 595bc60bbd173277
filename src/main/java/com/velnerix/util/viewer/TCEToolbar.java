/*
 * Builds toolbar buttons and checkbox menu items from a Registry, using string keys to look up
 * icons, tooltips and labels. It also stores a numeric toolbar level as cumulative boolean
 * thresholds that subclasses can test.
 */
package com.velnerix.util.viewer;

import com.velnerix.util.Registry;
import com.velnerix.util.iButton;
import com.velnerix.util.iToggleButton;
import com.velnerix.util.iToolBar;

import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.LookAndFeel;

public class TCEToolbar extends iToolBar
{

	protected Registry			registry;
	protected boolean			isPMIEnable = false;

	protected boolean			isBasicLevel = false;
	protected boolean			isStandardLevel = false;
	protected boolean			isProfessionalLevel = false;
	protected boolean			isMockupLevel = false;

	protected int				toolBarLevel = 0;

	public TCEToolbar()
	{
		super();
		registry = Registry.getRegistry(this);
		LookAndFeel.installBorder(this, "ToolBar.border");
	}

	public TCEToolbar (int level)
	{
		this();
		updateToolbarLevel(level);
	}

	/**
	 * The thresholds are cumulative. For example, level 3 sets basic, standard and professional;
	 * mockup needs level 5 or more, so level 4 sets the same flags as level 3.
	 */
	public void updateToolbarLevel(int level)
	{
		toolBarLevel = level;
		isBasicLevel = toolBarLevel > 0;
		isStandardLevel = toolBarLevel > 1;
		isProfessionalLevel = toolBarLevel > 2;
		isMockupLevel = toolBarLevel > 4;
	}

	/**
	 * The icon comes from key + ".ICON", falling back to "defaultaction.ICON". The tooltip comes
	 * from key + ".TIP", or null when absent.
	 */
	protected JButton addToolBarButton(String key) 
	{

		ImageIcon icon = registry.getImageIcon(key + ".ICON");
		if(icon == null)
			icon = registry.getImageIcon("defaultaction.ICON");
		String text = registry.getString(key + ".TIP",null);

		JButton button = new iButton(icon);
		button.setToolTipText(text);
		button.setMargin(new Insets(2,2,2,2));
		add(button);
		return button;
	}

	protected JToggleButton addToolBarToggleButton(String key)
	{
		ImageIcon icon = registry.getImageIcon(key + ".ICON");
		if(icon == null)
			icon = registry.getImageIcon("defaultaction.ICON");
		String text = registry.getString(key + ".TIP",null);

		JToggleButton button = new iToggleButton(icon);
		button.setToolTipText(text);
		button.setMargin(new Insets(3,3,3,3));
		add(button);
		return button;
	}

	/**
	 * The item is only created and is not added to any menu; callers attach it.
	 */
	protected JMenuItem addMenuItem(String key) 
	{

		return new JCheckBoxMenuItem(registry.getString(key));
	}

	/**
	 * The separator is added but hidden, so it does not show in the toolbar.
	 */
	public void addSeparator() 
	{
		JToolBar.Separator sep = new JToolBar.Separator();
		add(sep);
		sep.setVisible(false);
	}
}
