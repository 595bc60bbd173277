/*
 * Base for actions whose buttons show an on/off state. Subclasses add the buttons they create to
 * abstractButtons, and update() refreshes the inherited state, then selects each button according
 * to isSelected for that button's action command.
 */
package com.velnerix.cme.mpp.uigraphengine.actions;

import com.velnerix.cme.mpp.pertchart.TXPUIPertGraph;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;

public abstract class AbstractActionToggle extends AbstractActionDefault {

  /**
   * Entries stay until removeAbstractButton is called, so a discarded widget keeps receiving
   * updates until it is removed.
   */
  protected List abstractButtons = new ArrayList();

  public AbstractActionToggle(TXPUIPertGraph graph) {
    super(graph);
  }

  public AbstractActionToggle(TXPUIPertGraph graph, String name) {
    super(graph, name);
  }

  public AbstractActionToggle(TXPUIPertGraph graph, String name, Icon icon) {
	 super(graph, name, icon);
  }

  public void update() {
    super.update();
    Iterator it = abstractButtons.iterator();
	  while (it.hasNext()) {
      AbstractButton comp = (AbstractButton) it.next();
      comp.setSelected(isSelected(comp.getActionCommand()));
    }
  }

  /**
   * Keyed by action command, so one action can drive several buttons with separate states.
   */
  public abstract boolean isSelected(String string);

  public void removeAbstractButton(AbstractButton comp) {
    abstractButtons.remove(comp);
  }
}
