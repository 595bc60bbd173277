/*
 * Popup button whose window shows an operation's full text in a read-only, scrolling
 * FileTextPanel. The panel is built and filled once, in the constructor, from getFullText. The
 * operation must therefore already hold its text when the button is created, and later changes to
 * that text are not shown. initPopupWindow sets the localized title, pins the popup and adds the
 * prepared panel.
 */
package com.velnerix.iman.workflow.commands.viewauditfile;

import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.Registry;

import java.awt.Dimension;

import javax.swing.JPanel;

public class DisplayFullFileButton extends AbstractPopupButton
{

   private int     PREFERED_WIDTH = 700;
   private int     PREFERED_HIGHT = 500;
   //Keys to messages for Registry Service Strings
   private static final String DISPLAY_FULL_FILE_TITLE_REG_KEY = "displayFullFile.TITLE";
   private static final String DISPLAY_FULL_FILE_BUTTON_REG_KEY = "displayFullFile.BUTTON";
   private Registry    registry  = null;
   private ViewAuditFileOperation operation = null;
   private FileTextPanel textPanel = null;

   public DisplayFullFileButton(ViewAuditFileOperation operation)
   {
      super();
      registry = Registry.getRegistry(this);
      this.operation = operation;
      initialization();
      setText(registry.getString(DISPLAY_FULL_FILE_BUTTON_REG_KEY));
   }

   private void initialization()
   {
      textPanel = new FileTextPanel();
      String fullText = operation.getFullText();
      textPanel.getTextArea().setText(fullText);
      // This 700 by 500 size replaces the 650 by 450 that FileTextPanel sets for itself.
      textPanel.setPreferredSize(new Dimension(PREFERED_WIDTH, PREFERED_HIGHT));
   }

   public void initPopupWindow()
   {
      JPanel panel = getPanel();
      setPopupTitle(registry.getString(DISPLAY_FULL_FILE_TITLE_REG_KEY));
      setPinnedUp(true);
      panel.add(textPanel);
   }
}
