/*
 * Builds the Referencers tool bar: after the inherited buttons it adds copy, properties and access
 * buttons with separators between them, then three toggle buttons that switch the application
 * panel's layout. Each toggle takes its icon and tip from the registry and falls back to the
 * default action icon when its own icon is missing. The toggles share one ButtonGroup, and the
 * horizontal one starts selected. A click calls setLayoutManager with 0, 1 or 2 on the panel,
 * which is looked up at click time.
 */
package com.velnerix.iman.referencers;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.common.AbstractIMANApplicationToolBar;
import com.velnerix.util.Registry;
import com.velnerix.util.iToggleButton;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

/**
 * Tool bar of the Referencers application.
 */
public class ReferencersApplicationToolBar extends AbstractIMANApplicationToolBar
{

	/**
	 * Kept so the listeners can reach the application panel when a button is pressed.
	 */
	private ReferencersApplication referencersApplication;
/**
 * Constructor for a ReferencersApplicationToolBar, to initilize the custom
 * toolbar objects and the layout toggle buttons.
 */

public ReferencersApplicationToolBar(AbstractAIFUIApplication appWindow)
{
    /* Call AbstractAIFApplicationToolBar super we need the app */
    super(appWindow);

	// The cast requires the tool bar to be built for a ReferencersApplication; any other
	// application throws ClassCastException here.
	referencersApplication = (ReferencersApplication) appWindow;

	this.addSeparator();
	addToolBarButton("copyAction");
	this.addSeparator();
	/* Add properties and access toolbar buttons */
	addToolBarButton("propertiesAction");
	addToolBarButton("accessAction");
	this.addSeparator();

	Registry registry = Registry.getRegistry(this);
	ImageIcon directionalIcon = registry.getImageIcon("reverseHorizontalLayoutAction.ICON");
	// A missing layout icon is replaced by the default action icon.
	if (directionalIcon==null)
	{
		directionalIcon = registry.getImageIcon ("defaultAction.ICON");
	}
	JToggleButton horizontalButton = new iToggleButton (directionalIcon);
	// The null default means a missing tip key leaves the button with no tooltip.
	horizontalButton.setToolTipText (registry.getString ("reverseHorizontalLayoutAction.TIP", null));
	horizontalButton.setMargin (new Insets (2,2,2,2));
	horizontalButton.setActionCommand ("reverseHorizontalLayoutAction");
	// Index 0 is passed for this button; the vertical and tree-look buttons pass 1 and 2.
	horizontalButton.addActionListener (new ActionListener() { public void actionPerformed(ActionEvent event) { ((ReferencersApplicationPanel) referencersApplication.getApplicationPanel()).setLayoutManager(0);}} );
	add(horizontalButton);

	directionalIcon = registry.getImageIcon("verticalLayoutAction.ICON");
	if (directionalIcon==null)
	{
		directionalIcon = registry.getImageIcon ("defaultAction.ICON");
	}
	JToggleButton verticalButton = new iToggleButton (directionalIcon);
	verticalButton.setToolTipText (registry.getString ("verticalLayoutAction.TIP", null));
	verticalButton.setMargin (new Insets (2,2,2,2));
	verticalButton.setActionCommand ("verticalLayoutAction");
	verticalButton.addActionListener (new ActionListener() { public void actionPerformed(ActionEvent event) { ((ReferencersApplicationPanel) referencersApplication.getApplicationPanel()).setLayoutManager(1);}} );
	add(verticalButton);

	directionalIcon = registry.getImageIcon("treeLookLayoutAction.ICON");
	if (directionalIcon==null)
	{
		directionalIcon = registry.getImageIcon ("defaultAction.ICON");
	}
	JToggleButton treeLookButton = new iToggleButton (directionalIcon);
	treeLookButton.setToolTipText (registry.getString ("treeLookLayoutAction.TIP", null));
	treeLookButton.setMargin (new Insets (2,2,2,2));
	treeLookButton.setActionCommand ("treeLookLayoutAction");
	treeLookButton.addActionListener (new ActionListener() { public void actionPerformed(ActionEvent event) { ((ReferencersApplicationPanel) referencersApplication.getApplicationPanel()).setLayoutManager(2);}} );
	add(treeLookButton);

	// The group keeps only one layout toggle selected. setSelected fires no action event, so
	// setLayoutManager is not called while the tool bar is built.
	ButtonGroup bg = new ButtonGroup ();
	bg.add(horizontalButton);
	bg.add(verticalButton);
	bg.add(treeLookButton);
	horizontalButton.setSelected(true);
}
}
