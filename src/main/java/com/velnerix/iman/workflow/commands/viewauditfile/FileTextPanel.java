/*
 * Scroll pane holding a read-only, word-wrapping text area that callers fill through getTextArea.
 * The area asks for 120 rows by 80 columns. The pane's preferred size of 650 by 450 keeps the
 * viewport smaller than that, so long text scrolls inside it.
 */
package com.velnerix.iman.workflow.commands.viewauditfile;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;

public class FileTextPanel extends JScrollPane
{
   private int     PREFERED_WIDTH = 650;
   private int     PREFERED_HIGHT = 450;
   private int     PREFERED_ROWS = 120;
   private int     PREFERED_COLUMNS = 80;
   private JTextArea textArea = null;

   public FileTextPanel()
   {
      super();
      setPreferredSize(new Dimension(PREFERED_WIDTH, PREFERED_HIGHT));
      setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
      textArea = new JTextArea(PREFERED_ROWS, PREFERED_COLUMNS);
      textArea.setLineWrap(true);
      textArea.setWrapStyleWord(true);
      textArea.setEditable(false);
      textArea.setMargin(new Insets(5,5,0,0));
      getViewport().add(textArea);
   }

   public JTextArea getTextArea()
   {
      return textArea;
   }
}
