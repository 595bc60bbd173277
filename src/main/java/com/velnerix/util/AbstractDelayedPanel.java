package com.velnerix.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JPanel;

/**
 * This abstract class delgates the creation of a panel until it is going to displayed for the first time.
 * This panel is used as a place holder.
 *
 */


@SuppressWarnings("serial")
public abstract class AbstractDelayedPanel extends JPanel {

  /**
   * True, if this panel is visible, otherwise false.
   */
  private boolean onTop = false;

  /**
   * Last onTop value passed to the child. Starting at false means the first notification is only
   * sent once the panel is shown.
   */
  private boolean lastTime = false;

  /**
   * A child panel that is delaged created for this view.
   */
  private JPanel childPanel = null;


  /**
   * Consructor
   */
  public AbstractDelayedPanel() {
    super();
    this.setLayout(new BorderLayout());
    this.addHierarchyListener(new HierarchyHandler());
    onTop = false;
  }


  /**
   * Listens to the hierarchy events of this panel, creates the
   * child panel when it is shown for the first time and keeps
   * the onTop state up to date.
   *
   */
  @SuppressWarnings("serial")
  private class HierarchyHandler implements java.awt.event.HierarchyListener {
    public void hierarchyChanged(final HierarchyEvent he) {
      if (!(he.getSource() instanceof JPanel)) {
        return;
      }

      Component c = he.getComponent();

      try {
        if ((he.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
          if (isShowing()) {

            onTop = true;
            // The child is built on the first show. If getChildPanel() returns null, createPanel()
            // runs again on the next show.
            if (childPanel == null) {
              createPanel();
              childPanel = getChildPanel();
            }
          } else {
            onTop = false;
          }
        }
        else if ((he.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0) {
          if (isShowing()) {
            onTop = true;
          } else {
            onTop = false;
          }
        }

        // Tell the view
        setOnTop((JPanel) c);

      } catch (Exception ex) {
        ex.printStackTrace();
      }
      return;
    }
  }


  /**
   * Passes the attribute onTop to the child panel, if it implements
   * the <code>InterfacePanelShown</code> interface and the value has changed.
   *
   * @param panel     The component of the hierarchy event; nothing is
   *                  done if it is null.
   */
  private void setOnTop(JPanel panel) {
    if (panel != null && childPanel != null) {
      // setShown is only called when onTop differs from the value last sent, so repeated events
      // with the same state are ignored.
      if (childPanel instanceof InterfacePanelShown && lastTime != onTop) {
        InterfacePanelShown interfacePanelShown = (InterfacePanelShown) childPanel;
        interfacePanelShown.setShown(onTop);
        lastTime = onTop;
      }
    }
  }


  /**
   * Returns the attribute onTop.
   */
  public boolean isOnTop() {
    return onTop;
  }


  /**
   * Creates the view delayed. The view is afterwards fetched
   * by the <code>getChildPanel()</code> method.
   */
  abstract protected void createPanel();


  /**
   * Return delayed <code>JPanel</code>.
   *
   * @return JPanel
   */
  abstract protected JPanel getChildPanel();

}
