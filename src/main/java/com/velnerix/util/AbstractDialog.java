/*
 * A JDialog base whose constructors forward owner, title and modality to JDialog. Its
 * centerToScreen overloads hand the dialog itself to UIUtilities, which does the positioning and
 * sizing from the given ratios.
 */
package com.velnerix.util;

import java.awt.Frame;

import javax.swing.JDialog;

@SuppressWarnings("serial")
public abstract class AbstractDialog extends JDialog {

  public AbstractDialog(Frame f) {
    super(f);
  }


  public AbstractDialog(Frame f, boolean m) {
    super(f, m);
  }


  public AbstractDialog(Frame f, String title, boolean m) {
    super(f, title, m);
  }


  public AbstractDialog(Frame f, String title) {
    super(f, title);
  }


  /**
   * This constructor leaves the dialog without an owner frame and only sets the modality.
   */
  public AbstractDialog(boolean modal) {
    setModal(modal);
  }


  protected void centerToScreen(double xRatio, double yRatio,
                                double widthRatio, double heightRatio) {
    UIUtilities.centerToScreen(this, xRatio, yRatio, widthRatio, heightRatio);
  }


  protected void centerToScreen(double xRatio, double yRatio, double ratio) {
    UIUtilities.centerToScreen(this, xRatio, yRatio, ratio);
  }


  public void centerToScreen(final double xRatio, final double yRatio) {
    UIUtilities.centerToScreen(this, xRatio, yRatio);
  }


  protected void centerToScreen() {
    UIUtilities.centerToScreen(this);
  }

}
