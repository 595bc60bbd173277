/*
 * Shows an editable, word-wrapping text area for free-text comments inside a bevel-bordered scroll
 * pane, with methods to read the text, clear it, or reach the area itself.
 */
package com.velnerix.iman.workflow.common;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;

@SuppressWarnings("serial")
public class CommentsPanel extends JScrollPane
{
  private int PREFERED_WIDTH = 200;
  private int PREFERED_HIGHT = 100;
  private int PREFERED_ROWS = 3;
  private int PREFERED_COLUMNS = 40;

  private JTextArea textArea;

  public CommentsPanel()
  {
    // The scroll pane is fixed at 200 by 100 pixels, while the 3-row, 40-column hint sizes the
    // text area inside it.
    this.setPreferredSize(new Dimension(PREFERED_WIDTH, PREFERED_HIGHT));
    this.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

    textArea = new JTextArea(PREFERED_ROWS, PREFERED_COLUMNS);
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
    textArea.setEditable(true);
    // Pads only the top and left edges by 5 pixels.
    textArea.setMargin(new Insets(5, 5, 0, 0));
    this.getViewport().add(textArea);
  }

  public JTextArea getTextArea()
  {
    return this.textArea;
  }

  public String getComments()
  {
    return textArea.getText();
  }

  public void clearComments()
  {
    textArea.setText("");
  }


}
