package com.velnerix.iman.common.findwithproperties;

import com.velnerix.aif.AbstractAIFDialog;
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
 *
 *
 */

public class FindWithPropertiesDialog extends AbstractAIFDialog
{
/** Panel for multi-class find. */
protected FindWithPropertiesPanel findPanel;

/** The default Registry */
protected Registry registry = Registry.getRegistry(this);

/**
 * Construct the dialog with the given InterfaceFindWithProperties.
 *
 * @param session the InterfaceFindWithProperties object.
 * @param parent the owning frame.
 */
public FindWithPropertiesDialog(InterfaceFindWithProperties session, Frame parent)
{
   // Modal; the one-argument constructor passes a null parent.
   super(parent, true);
   setTitle(registry.getString("findWithProperties.TITLE"));

   // The panel searches through the given interface.
   findPanel = new FindWithPropertiesPanel(session);

   JPanel controlPanel = new JPanel( new ButtonLayout());

   JButton cancelButton = new JButton( registry.getString("closeButton"));
   cancelButton.addActionListener( new IC_DisposeActionListener());
   controlPanel.add(cancelButton);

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
 * Construct the dialog with the given InterfaceFindWithProperties.
 *
 * @param session the InterfaceFindWithProperties object.
 */
public FindWithPropertiesDialog(InterfaceFindWithProperties session)
{
    this(session, null);
}
}
