/*
 * Default application panel: the application's header runs along the top and a registry-supplied
 * image fills the white centre.
 */
package com.velnerix.cme.defapp;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DefaultAIFUIApplicationPanel extends JPanel {
  
  public DefaultAIFUIApplicationPanel(AbstractAIFUIApplication app) {
    super(new BorderLayout());
    add(BorderLayout.NORTH,app.getApplicationHeader());
    Registry reg = Registry.getRegistry(this);
    // The image comes from the registry looked up for this panel, under the key
    // defaultApplicationPanel.ICON.
    ImageIcon imageIcon = reg.getImageIcon("defaultApplicationPanel.ICON");
    setBackground(Color.white);
    add(BorderLayout.CENTER, new JLabel(imageIcon));
  }

}
