/*
 * Turns a property description into a mask type, a flag set and a field length for the form
 * layout. The constructor does all the work in one pass: markers in text1 first, then the format
 * together with the markers in text, then text2. Because of that order, later steps can replace a
 * type set earlier. Flags live in a BitSet indexed by the MSKF flag constants and can still be
 * changed afterwards through setFlag and clearFlag. getTyp returns the type left at the end.
 */
package com.velnerix.iman.classification.common.form;

import com.velnerix.iman.classification.ics.ICSFormat;
import com.velnerix.iman.classification.ics.ICSPropertyDescription;

import java.util.BitSet;

/**
 * Reads layout markers from a property description's text fields into a type and a flag set. Type
 * and flag constants share numbers (MSKF_PROTECT and MSKF_ENDE are both 0), so use each only with
 * its own field.
 */
public class G4MMask
{
  public static final int MSK_FLAG_NO_PRESELECT = 0;
  public static final int MSKF_PROTECT = 0;
  public static final int MSKF_ENTER_FOKUS_CB = 1;
  public static final int MSKF_LOSING_FOKUS_CB = 2;
  public static final int MSKF_BUTTON_PRESS_CB = 3;
  public static final int MSKF_VALUE_CHANGE_CB = 4;
  public static final int MSKF_HORIZONTAL = 5;
  public static final int MSKF_VERTICAL = 6;
  public static final int MSKF_TOGGLE_RADIO = 7;
  public static final int MSKF_TOGGLE_CHECK = 8;
  public static final int MSKF_ZUSV_FILL_CB = 9;
  public static final int MSKF_ADD_ARROWB = 10;
  public static final int MSKF_FRAME = 11;
  public static final int MSKF_SINGLE_WIDTH = 12;
  public static final int MSKF_NO_PRESELECT = 13;
  public static final int MSKF_MULTILINE_TEXT = 14;
  public static final int MSKF_ADD_PUSHB = 15;
  public static final int MSKF_TI = 16;
  public static final int MSKF_MANDATORY = 17;
  public static final int MSKF_ENDE = 0;
  public static final int MSKF_SEPARATOR = 1;
  public static final int MSKF_LABEL = 2;
  public static final int MSKF_TEXT = 3;
  public static final int MSKF_TEXT2 = 4;
  public static final int MSKF_OPT_LISTE = 5;
  public static final int MSKF_OPT_POPUP = 6;
  public static final int MSKF_OPT_TOGGLE = 7;
  public static final int MSKF_SUBMASKE = 10;
  public static final int MSKF_START_HBL = 11;
  public static final int MSKF_ENDE_HBL = 12;
  
  public static final int ZUSV_AKT_BTL = 0;
  
  /**
   * Initial size hint only. BitSet grows, so flag 17 still fits.
   */
  private static final int sizeOfFlags = 16;
  
  /**
   * Holds one of the MSKF type constants; the initial 0 equals MSKF_ENDE.
   */
  private int typ = 0;
  private BitSet flags = null;
  private int format = 0;
  /**
   * Stays 10 unless the format branch below sets another length.
   */
  private int maxLength = 10;  
  
  public G4MMask(ICSPropertyDescription propDesc)
  {    
    // getText1, getText and getText2 are dereferenced without null checks, so each must return a
    // non-null string.
    String text1 = propDesc.getText1();
    String text2;    
    String text;    
    
    flags = new BitSet(sizeOfFlags);
    
    // Markers are matched as substrings anywhere in the text.
    if ( text1.indexOf("lw:") != -1 )
    {
    }
    
    if ( text1.indexOf("s:") != -1 )
    {
    	typ = MSKF_SEPARATOR;
    }
    
    if ( text1.indexOf("h:") != -1 )
    {
      typ = MSKF_START_HBL;
      // The frame flag needs both "h:" and "f:" in text1.
      if ( text1.indexOf("f:") != -1 )
        flags.set(MSKF_FRAME);
    }        
    
    ICSFormat icsFormat = propDesc.getFormat();
    int propFormat = icsFormat.getFormat();
    // Keeps the raw format number; its sign and its last two digits drive the length rules below.
    format = propFormat;
    text = propDesc.getText();
    
    if ( propFormat < 0 )
    {
      if ( text.indexOf("t:") != -1)
      {
      	typ = MSKF_OPT_TOGGLE;
      }
      else
      {
      	typ = MSKF_OPT_POPUP;
      }
    }
    else
    {
    	typ = MSKF_TEXT;
    }
    
    int line_count = 1;
    
    if ( text.indexOf("r:") != -1 )
    {
      
      String lines = "";
      // Collects every digit from index 2 onward, not just those after "r:". For example, "r:3 w:"
      // gives 3, and "r:3 t:1" gives 31. Text without digits throws NumberFormatException.
      for(int i = 2; i < text.length(); i++)
      {
        if(Character.isDigit(text.charAt(i)))
          lines += text.charAt(i);
      }
      line_count = Integer.parseInt(lines);
      
      // A single line, as in "r:1", sets no flags. Multiline also exempts the field from the
      // over-30 width rule further down.
      if ( line_count > 1 )
      {
      	flags.set(MSKF_MULTILINE_TEXT);
      	flags.set(MSKF_SINGLE_WIDTH);
      }
    }
    
    if( text.indexOf("a:") != -1)
    {
      flags.set(MSKF_ADD_ARROWB);
    }
    
    if( text.indexOf("b:") != -1)
    {
      flags.set(MSKF_ADD_PUSHB);
    }
    
    if ( text.indexOf("h:") != -1 )
    {
    	flags.set(MSKF_HORIZONTAL);
    }
    
    if ( text.indexOf("v:") != -1 )
    {
    	flags.set(MSKF_VERTICAL);
    }
    
    if ( text.indexOf("p:") != -1 )
    {
    	flags.set(MSKF_PROTECT);
    }
    
    // "ti:" also protects the field, so it implies what "p:" sets.
    if ( text.indexOf("ti:") != -1 )
    {
      flags.set(MSKF_PROTECT);
      flags.set(MSKF_TI);
    }
    
    // "t:1" and "t:2" are checked independently, so text containing both sets both toggle flags.
    if ( text.indexOf("t:1") != -1 )
    	flags.set(MSKF_TOGGLE_RADIO);
    if ( text.indexOf("t:2") != -1 )
    {
    	flags.set(MSKF_TOGGLE_CHECK);
    }
    
    if ( text.indexOf("w:") != -1 )
    {
    	flags.set(MSKF_SINGLE_WIDTH);
    }
    
    if ( text.indexOf("M:") != -1 )
    {
    	flags.set(MSKF_MANDATORY);
    }
    
    if ( format > 0)   
    {
      if(icsFormat.isTimeRange())
      {
        // Sizes 0 and 1 give 10, size 2 gives 12, and any other size keeps the preset 10.
        switch ( icsFormat.getSize() )
        {
          case 0  : maxLength = 10; break;
          case 1  : maxLength = 10; break;
          case 2  : maxLength = 12; break;
          default : break;
        }
      }
      else if (icsFormat.isDate())
      {
        // Dates get a fixed length of 19, whatever their size.
        maxLength = 19;
      }
      else
      {
        // Keeps the last two digits, e.g. 1234 gives 34. Above 30 without multiline, single width
        // is forced.
        maxLength = format % 100;      
        if ( flags.get(MSKF_MULTILINE_TEXT) == false && maxLength > 30 )
        {
          if ( maxLength == 99 )
          {
            icsFormat.getSize();
          }
          flags.set(MSKF_SINGLE_WIDTH);	  
        }
      }
    }
    else
    {
      // Formats of zero or below take this path: type MSKF_TEXT, no preselect and a length of 30.
      typ = MSKF_TEXT;
      flags.set(MSKF_NO_PRESELECT);
      maxLength = 30;
    }
    
  text2 = propDesc.getText2();
  
  // text2 is read last, so its markers override the type chosen above; when both "h:" and "s:"
  // appear, "s:" wins because it is checked second.
  if ( text2.indexOf("h:") != -1 )
    typ = MSKF_ENDE_HBL;
  
  if ( text2.indexOf("s:") != -1 )
  {
  	typ = MSKF_SEPARATOR;
  }
  
  }
  
  /**
   * number is one of the MSKF flag constants.
   */
  public void setFlag(int number)
  {
    flags.set(number);
   }

  public boolean getFlag(int number)
  {
    // Gives false for any flag never set, including numbers beyond the current size of the BitSet.
    return flags.get(number);
   }
  public void clearFlag(int number)
  {
    flags.clear(number);
   }
  public int getTyp(){return typ;}
  
}
