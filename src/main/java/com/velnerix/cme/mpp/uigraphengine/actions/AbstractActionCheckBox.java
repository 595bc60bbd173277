/*
 * Builds check-box widgets bound to a toggle action, one for menus and one for toolbars, and adds
 * each to abstractButtons so the toggle base's update() keeps its check state in line with
 * isSelected.
 */
package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;
import com.velnerix.cme.mpp.uigraphengine.TXPBarFactory;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;

public abstract class AbstractActionCheckBox extends AbstractActionToggle {

  public AbstractActionCheckBox(TXPUIPertGraph graph) {
    super(graph);
  }

  public AbstractActionCheckBox(TXPUIPertGraph graph, String name) {
    super(graph, name);
  }

  public AbstractActionCheckBox(TXPUIPertGraph graph, String name, Icon icon) {
    super(graph, name, icon);
  }

  protected Component getMenuComponent(String string) {
    JCheckBoxMenuItem comp = new JCheckBoxMenuItem(this);
    // Registering the item lets update() set its check mark; an unregistered item would keep
    // whatever state it had.
    abstractButtons.add(comp);
    TXPBarFactory.fillMenuButton(comp, getName(), string);

    String presentationText = getPresentationText(string);
    // A non-null presentation text for this command replaces the item's text.
    if (presentationText != null) comp.setText(presentationText);
    return comp;
  }

  protected Component getToolComponent(String string) {
    JCheckBox comp = new JCheckBox(this);
    abstractButtons.add(comp);
    TXPBarFactory.fillToolbarButton(comp, getName(), string);

    return comp;
  }
}
