/*
 * Base panel for a Set CS shell: a bottom-placed tab pane holds a pick tab and a key-in tab, and a
 * site tab is added on each dialog open and removed on close. A TabChangeListener on that pane
 * receives the update, initialize and close calls and remembers the previous tab for leaving.
 * Subclasses supply the coordinate system id through getCS() and a label through testString(). A
 * Test panel of buttons edits that CS matrix directly and prints it; it is added to the dialog's
 * test area on entering and removed on leaving.
 */
package com.velnerix.iman.pse.dialogs.reposition;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.vecmath.Matrix4d;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

@SuppressWarnings("serial")
/**
 * Base for a panel in the Set CS shell.
 */
abstract class SetCSTab
    extends TabPanel {
  /**
   * When false, the pick and key-in tabs are still built but neither they nor cstp are added to
   * this panel; the change listener is attached either way.
   */
  protected boolean isTabMode = true;
  TabChangeListener tcl;
  JComponent testComponent;
  /**
   * Ensures the visibility click in entering() happens only on the first entry.
   */
  boolean isFirstLoaded = false;

  JTabbedPane cstp;
  PickCSTab pickCSTab;
  SiteTab siteTab;

  class Dump
      implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      bmd.test.println("Viewer CS");
      bmd.test.println(TestPanel.matrix(bmd.getCSMatrix(getCS())));
    }
  }

  class Test
      extends JPanel {
    Test() {
      addButton(new JButton("Viewer"), new Dump());
      add(new RotZ(45, "Zr45"));
      add(new RotZ(90, "Zr90"));
      add(new Trans(0, 100, "X100"));
      add(new Trans(1, 500, "Y500"));
      add(new Trans(2, 1000, "Z1000"));
    }

    void addButton(JButton button, ActionListener al) {
      add(button);
      button.addActionListener(al);
    }

    class Trans
        extends JButton
        implements ActionListener {
      int axis;
      double distance;
      String label;

      Trans(int axis, double distance, String label) {
        super(label);
        this.axis = axis;
        this.distance = distance;
        this.label = label;
        addActionListener(this);
      }

      /**
       * Adds distance to the translation column of the chosen axis (0 is X, 1 is Y, any other
       * value is Z), records the change on the undo stack, sets the matrix back and redraws.
       */
      public void actionPerformed(ActionEvent e) {
        bmd.test.println(testString() + " " + label);
        Matrix4d m = bmd.getCSMatrix(getCS());
        if (axis==0) m.m03+=distance;
        else if (axis==1) m.m13+=distance;
        else m.m23+=distance;
        bmd.updateCoordinateSystemUndoStack(getCS(), true);
        bmd.setCSMatrix(getCS(), m);
        bmd.viewer.draw();
        bmd.test.println(TestPanel.matrix(m));
      }
    }

    class RotZ
        extends JButton
        implements ActionListener {
      double deg;
      String label;

      RotZ(double deg, String label) {
        super(label);
        this.deg = deg;
        this.label = label;
        addActionListener(this);
      }

      public void actionPerformed(ActionEvent e) {
        bmd.test.println(testString() + " " + label);
        Matrix4d m = bmd.getCSMatrix(getCS());
        // Overwrites the upper-left 2x2 block with an absolute rotation about Z rather than adding
        // to the current rotation; for 90 degrees m00 and m11 become about 0, m10 becomes -1 and
        // m01 becomes 1.
        double rad = deg*Math.PI/180d;
        m.m00 = m.m11 = Math.cos(rad);
        m.m10 = -Math.sin(rad);
        m.m01 = Math.sin(rad);
        bmd.updateCoordinateSystemUndoStack(getCS(), true);
        bmd.setCSMatrix(getCS(), m);
        bmd.viewer.draw();
        bmd.test.println(TestPanel.matrix(m));
      }
    }

  }

  /**
   * Every key is prefixed with "setcs.", so prop("x") reads the registry entry "setcs.x".
   */
  String prop(String key) {
    return bmd.reg.getString("setcs." + key);
  }

  abstract String testString();

  abstract long getCS();

  SetCSTab(NewBOMxformMatrixDialog bmd) {
    super(bmd);
    cstp = new JTabbedPane(JTabbedPane.BOTTOM);
    addTab(pickCSTab = new PickCSTab(bmd, this));
    addTab(new KeyInTab(bmd, this));
    add(cstp);
    cstp.addChangeListener(tcl = new TabChangeListener(cstp, pickCSTab));
    testComponent = new Test();
  }

  /**
   * When egg is true, tab mode is the negation of the site preference RepositionAlignmentToolbar,
   * and a failed lookup falls back to tab mode; when egg is false the field keeps its default of
   * true.
   */
  SetCSTab(NewBOMxformMatrixDialog bmd, boolean egg) {
    super(bmd);
	if(egg){
		try{
		// Read from the preference if using tab mode or radio button mode of Align dialog
     isTabMode =
         ! ((IMANSession) bmd.bomApp.getSession())
         .getPreferenceService().isTrue(IMANPreferenceService.IMAN_preference_site,
                                        "RepositionAlignmentToolbar");
	 // Copies the chosen mode to the dialog so it is visible outside this panel.
	 bmd.isAlignTabMode = isTabMode;
	 }
	 catch(IMANException ie){
		// treat it as in the tab mode..
		isTabMode = true;
		ie.printStackTrace();
	 }
	}
    cstp = new JTabbedPane(JTabbedPane.BOTTOM);
	pickCSTab = new PickCSTab(bmd, this,isTabMode);
	KeyInTab keyInTab = new KeyInTab(bmd, this,isTabMode);
	if(isTabMode){ // tab mode.
		addTab(pickCSTab);
		addTab(keyInTab);
		add(cstp);
	}
    cstp.addChangeListener(tcl = new TabChangeListener(cstp, pickCSTab));
    testComponent = new Test();
  }

  private void addTab(TabPanel tp) {
    cstp.addTab(tp.panelName(), tp);
  }

  void update() {
    tcl.update();
  }

  /**
   * A new SiteTab is added as the last tab on each open and removed in closeSignaled(); entering()
   * calls siteTab, so it needs this method to have run first.
   */
  void initializeDialog() {
    addTab(siteTab = new SiteTab(bmd, this));
    tcl.initializeDialog();
  }

  void closeSignaled() {
    cstp.remove(siteTab);
    tcl.closeSignaled();
  }

  /**
   * Forwards leaving only when the listener has recorded a previous tab.
   */
  void leaving() {
    bmd.test.removeComponent(testComponent);
    if (tcl.previous != null) {
      tcl.previous.leaving();
    }
  }

  void entering() {
    // On dialog open, call pickCSTab.visibility.doClick()
    // which fires ActionEvent, changes state and then pickCSTab.entering()
    // is called via TabChangeListener.  Don't need for subsequent openings.
    if (!isFirstLoaded) {
      isFirstLoaded = true;
      pickCSTab.visibility.doClick();
    }
    siteTab.fireTableChanged();
    bmd.test.addComponent(testComponent);
  }
}
