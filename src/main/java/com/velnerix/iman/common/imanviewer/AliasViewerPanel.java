/*
 * Builds the property form for an alias. It asks the alias's type component for the viewer
 * properties of the alias's type and renders them with a PropertyPanelRenderer inside a scroll
 * pane, under an alias icon. When the panel is modifiable, an Apply button writes edited values
 * back through the renderer. Exceptions raised while reading the properties propagate out of the
 * constructor.
 */
package com.velnerix.iman.common.imanviewer;

import com.velnerix.iman.common.propertyrenderer.PropertyPanelRenderer;
import com.velnerix.iman.kernel.IMANComponentAlias;
import com.velnerix.iman.kernel.IMANComponentAliasType;
import com.velnerix.iman.kernel.IMANCreateInfo;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class AliasViewerPanel extends JPanel {

  /**
   * Set by initializePanel; the Apply button's listener reads it each time the button is clicked.
   */
  PropertyPanelRenderer propPanel = null;

  public AliasViewerPanel(IMANComponentAlias alias, boolean modifiable) throws Exception {
    super(new VerticalLayout(2, 2, 2, 2, 2));

    initializePanel(alias, modifiable);
  }

  protected void initializePanel(IMANComponentAlias alias, boolean modifiable) throws Exception {
    
    Object processor = null;
    JPanel buttonPanel = null;
    JScrollPane panelScroller = new JScrollPane();

    // many props, need scrolling to avoid jamming gui
    panelScroller.getVerticalScrollBar().setUnitIncrement(15);
    panelScroller.getHorizontalScrollBar().setUnitIncrement(15);

    Registry registry = Registry.getRegistry(this);
    
    try {
        IMANComponentAliasType aliasTypeComponent = (IMANComponentAliasType)alias.getTypeComponent();
        // The create info supplies the properties for this alias, along with the required and
        // enabled flag arrays that are handed to the renderer alongside them.
        IMANCreateInfo createInfo = aliasTypeComponent.getViewerProperties(alias.getType());
        IMANProperty[] properties = createInfo.getProperties(alias);
        boolean[] alwaysRequired = createInfo.getRequired();
        boolean[] enabled = createInfo.getEnabled();

        propPanel = new PropertyPanelRenderer(properties, alwaysRequired, enabled);
    } catch (Exception ex1) {
        // Rethrown unchanged, so the constructor fails and no panel is built.
        throw ex1;
    }

    panelScroller.setViewportView(propPanel);

    // set buttons if they can be enabled
    if(modifiable) {
      buttonPanel = new JPanel(new ButtonLayout());

      JButton apply = new JButton(registry.getString("apply"));
      apply.setMnemonic(registry.getString("apply.MNEMONIC").charAt(0));
      apply.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent ae) {
              try {
                  // Errors from writing the values are shown in a message box instead of being
                  // thrown on the event thread.
                  propPanel.setPropertiesValues();
              } catch (Exception ex) {
                  MessageBox.post(ex);
              }
          }
      });

      buttonPanel.add(apply);
    }

    // Components are added in this order: the icon and a separator with top constraints; then,
    // only when modifiable, the buttons and a separator with bottom constraints; and the scroller
    // last.
    add("top.nobind.left.center", new JLabel(registry.getImageIcon("Alias.ICON")));
    add("top.bind", new Separator());

    if(modifiable) {
      add("bottom.bind.center.top", buttonPanel);
      add("bottom.bind", new Separator());
    }

    add("unbound.bind.left.top", panelScroller);
  }
}
