package com.velnerix.iman.common.findwithproperties;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.find.FindApplicationPanel;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A class to display class property find panel in a dialog.
 */

public class FindByTypeDialog extends AbstractAIFDialog
{
/** Panel for multi-class find. */
protected FindByTypePanel findPanel;

/** The default Registry */
protected Registry registry = Registry.getRegistry(this);

/**
 * Construct the dialog with the given IMANSession and FindApplicationPanel.
 *
 * @param owningSession the IMANSession object.
 * @param findAppPanel the FindApplicationPanel object.
 * @param parent the owning frame.
 */
public FindByTypeDialog(IMANSession owningSession, FindApplicationPanel
findAppPanel, Frame parent)
{
   // Modal; the two-argument constructor passes a null parent.
   super(parent, true);
   setTitle(registry.getString("findWithProperties.TITLE"));

   findPanel = new FindByTypePanel( owningSession, 1, true);

   JPanel controlPanel = new JPanel( new ButtonLayout());

   JButton cancelButton = new JButton( registry.getString("closeButton"));
   cancelButton.addActionListener( new IC_DisposeActionListener());
   controlPanel.add(cancelButton);

   // The constraint strings put the icon at the top, the find panel in the middle and the button
   // row at the bottom.
   JPanel comp = new JPanel( new VerticalLayout(7, 4, 4, 4, 4));
   getContentPane().add(comp);
   comp.add("top.nobind.left", new JLabel(registry.getImageIcon("findWithProperties.ICON"), SwingConstants.LEFT) );
   comp.add("unbound.bind.left", findPanel);
   comp.add("bottom.bind", controlPanel);

   // pack sets the final size before centering, so the dialog is centered at that size.
   pack();
   validate();
   centerToScreen();
}

/**
 * Construct the dialog with the given IMANSession and FindApplicationPanel.
 *
 * @param owningSession the IMANSession object.
 * @param findAppPanel the FindApplicationPanel object.
 */
public FindByTypeDialog(IMANSession owningSession, FindApplicationPanel
findAppPanel)
{
    this(owningSession, findAppPanel, null);
}
}
