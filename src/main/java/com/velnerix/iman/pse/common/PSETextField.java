package com.velnerix.iman.pse.common;

import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/**
 * The PSETextField is a subclass of JTextField. It's creator can set the max length permitted for
 * the text field so no more text can be entered once the max characters has been reached.
 * 
 */
public class PSETextField extends JTextField
{

   /**
    * COnstructor initializes a Handler for the text field.
    * 
    * @param n
    *        Max length for text
    */
   public PSETextField(int n)
   {
      addHandler(n);
   }

   /**
    * COnstructor initially sets the text of the field and then initializes a Handler for the text
    * field.
    * 
    * @param text
    *        Initial text for the field
    * @param n
    *        Max length for text
    */
   public PSETextField(String text, int n)
   {
      super(text);
      addHandler(n);
   }

   /**
    * COnstructor initializes the number of cols and then initializes a Handler for the text field.
    * 
    * @param c
    *        Number of Cols for the field
    * @param n
    *        Max length for text
    */
   public PSETextField(int c, int n)
   {
      super(c);
      addHandler(n);
   }

   /**
    * COnstructor initially sets the text and number of cols and then initializes a Handler for the
    * text field.
    * 
    * @param text
    *        Initial text for the field
    * @param c
    *        Number of Cols for the field
    * @param n
    *        Max length for text
    */
   public PSETextField(String text, int c, int n)
   {
      super(text, c);
      addHandler(n);
   }

   /**
    * Handler keeps text object informed of the activity of the keys being used.
    * 
    * @param max
    *        Specified max length for text field
    */
   private void addHandler(int max)
   {
      // A max of zero or less adds no limit.
      if (max > 0)
      {
         addKeyListener(new IC_KeyAdapter(max));
      }
   }

   /**
    * KeyAdapter private class that prevents text from getting input after the specified max length.
    */
   private final class IC_KeyAdapter extends KeyAdapter
   {
      private final int maxlen;

      private IC_KeyAdapter(int max)
      {
         maxlen = max;
      }

      /**
       * Runs before the typed character is inserted. At max 32, a 32-character text is cut to 31
       * and the new character brings it back to 32. The last character is the one removed, not the
       * one at the caret.
       */
      @Override
      public void keyTyped(KeyEvent keyevent)
      {
         String string = getText();
         char c = keyevent.getKeyChar();
         if (string.length() >= maxlen && c != KeyEvent.VK_BACK_SPACE && c != KeyEvent.VK_DELETE)
         {
            java.awt.Toolkit.getDefaultToolkit().beep();
            setText(string.substring(0, maxlen - 1));
         }
      }
   }
}
