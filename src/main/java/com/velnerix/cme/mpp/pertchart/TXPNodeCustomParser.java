/*
 * Static helpers that resolve bracketed property placeholders in text against a component, and
 * convert colors to and from "r,g,b" text.
 */
package com.velnerix.cme.mpp.pertchart;

import com.velnerix.iman.kernel.IMANComponent;

import java.awt.Color;
import java.util.StringTokenizer;

public class TXPNodeCustomParser
{

  /**
   * Parses a formula into a string by replacing property names between <code>&#91...&#93</code>
   * with the property values of the component.
   *
   *   @param ac component whose properties are read
   *   @return String the resolved formula string
   */
  static public String parseTextFormula(IMANComponent ac, String string) throws Exception
  {
    // Works recursively on the text after each placeholder. For example, "Op [a] of [b]" becomes
    // "Op " + getProperty("a") + " of " + getProperty("b"). A null component, or a null or empty
    // string, yields "".
    String newString = "";


    if( ac != null )
      if( string != null )
        if( string.length() > 0 )
        {
          // look for a open brace
          int pos1 = string.indexOf('[');
          if (pos1 > -1)
          {
            if( pos1 > 0 )
            {
              String subString =  string.substring(0, pos1);
              String nextSubString = string.substring(pos1);
              newString = subString + parseTextFormula(ac, nextSubString);
            }
            else
            {
              // look for a close brace
              int pos2 = string.indexOf(']');
              // The first ']' must come after index 1, so the name is not empty. For "[]x" or an
              // unclosed "[", the result stays "" and the rest of the text is dropped.
              if( pos2 > 1 )
              {
                String propName = string.substring(1, pos2);
                String nextSubString = string.substring(pos2+1);
                newString = ac.getProperty(propName) + parseTextFormula(ac, nextSubString);
              }
            }
          }
          else
          {
            // nothing left to parse
            newString = string;
          }
        }
    return newString;
  }

   static public Color parseColorFormula(String string) throws Exception
   {
      Color color = null;
      if( string != null )
         if( string.length() > 0 )
         {
            // Reads exactly three comma-separated integers, so "255,128,0" gives orange. Fewer
            // tokens throw NoSuchElementException, non-numbers throw NumberFormatException, values
            // outside 0-255 make Color throw, and extra tokens are ignored.
            StringTokenizer t = new StringTokenizer(string, ",");
            int[] c = new int[3];
            for(int i = 0; i < c.length; i++)
            {
               c[i] = Integer.parseInt(t.nextToken());
            }
            color = new Color(c[0], c[1], c[2]);
         }
      return color;
   }

   static public String colorToFormula(Color color)
   {
      // Inverse of parseColorFormula: a null color gives "", and the alpha channel is not written.
      String newString = "";
      if( color != null )
      {
         StringBuffer sb = new StringBuffer();
         String red = Integer.toString(color.getRed());
         String green = Integer.toString(color.getGreen());
         String blue = Integer.toString(color.getBlue());
         sb.append(red);
         sb.append(",");
         sb.append(green);
         sb.append(",");
         sb.append(blue);
         newString = sb.toString();
      }
      return newString;
   }

}
