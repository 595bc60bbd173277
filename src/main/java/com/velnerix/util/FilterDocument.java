/*
 * Filters text typed or pasted into a Swing text field before the document accepts it. Each
 * insertString call builds the text as it would read after the insertion. It rejects the insertion
 * with BadLocationException when it breaks a rule: a byte-length limit in a chosen charset,
 * allowed or forbidden characters, a forbidden first character, and, for numeric sets, the
 * placement of '.', 'E' and signs plus an optional value range. The constructors and setters only
 * store these rules in shared fields, and isNumberType decides which numeric checks apply.
 * isValidString applies the same character and number rules to a whole string and returns a flag.
 */
package com.velnerix.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class FilterDocument extends PlainDocument 
{
public static final String LOWERCASE = "abcdefghijklmnopqrstuvwxyz";
public static final String UPPERCASE = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
public static final String ALPHA = LOWERCASE+UPPERCASE;
public static final String NUMERIC = "0123456789";
public static final String FLOAT = NUMERIC+".eE";
public static final String ALPHA_NUMERIC = ALPHA+NUMERIC;
/**
 * SHORT_NUMBER and INTEGER_NUMBER hold the same digits as NUMERIC in another order, so they are
 * distinct strings that setAcceptedChars can tell apart and tie to the Short or Integer range.
 */
public static final String SHORT_NUMBER="1023456789";
public static final String INTEGER_NUMBER="9876543210";

/**
 * Inclusive value range for numeric sets; both stay null until setNumberLimits is called, which
 * leaves the range check off.
 */
protected Double maxNumber = null;
protected Double minNumber = null;

protected  String acceptedChars = null; //<--- These chars can be in the text

protected  String unAcceptedChars = null; //<--- These chars CAN'T be in the text

protected boolean negativeAccepted = false;

/**
 * Charset name used to measure byte length; null or empty means the platform default charset.
 */
protected String encodeName = null;

/**
 * Maximum byte length of the whole document in encodeName; a negative value turns the limit off.
 */
private int limit = -1;

/**
 * When true, each accepted insertion is stored uppercased.
 */
private boolean bUpperCase = false;

/**
 * Characters refused as the first character of an insertion at offset 0.
 */
protected  String unacceptedBeginChars = null;

public FilterDocument()
{
	this(null,-1,false);
}

/**
 * Goes through setAcceptedChars rather than assigning the field, so numeric sets also enable '-'
 * and pick up their range.
 */
public FilterDocument(String newAcceptedChars, int length,
                      boolean value) 
{
	setAcceptedChars(newAcceptedChars);

	limit = length;

	bUpperCase = value;
}

public FilterDocument(String newAcceptedChars, int length) 
{
	this(newAcceptedChars,length,false);
}

public FilterDocument(String newAcceptedChars, int length, String newEncodeName, boolean value) 
{	
	setAcceptedChars(newAcceptedChars);

	limit = length;

	encodeName = newEncodeName;

	bUpperCase = value;
}

public FilterDocument(String newAcceptedChars, int length, String newEncodeName) 
{	
	this(newAcceptedChars,length,newEncodeName,false);
}

public FilterDocument(String newAcceptedChars, boolean value) 
{
	this(newAcceptedChars,-1,value);
}

public FilterDocument(String newAcceptedChars) 
{
	this(newAcceptedChars,-1,false);
}

public FilterDocument(int maxLimit) 
{
	this(null,maxLimit,false);
}

public FilterDocument(int maxLimit,String newEncodeName) 
{
	this(null,maxLimit,newEncodeName,false);
}

public FilterDocument(boolean value)
{
	this(null,-1,value);
}

public FilterDocument(int maxLimit,boolean value) 
{
	this(null,maxLimit,value);
}

public void setNegativeAccepted(boolean value)
{
	negativeAccepted = value;
}

public void setLength(int newLimit)
{
	limit = newLimit;
}

/**
 * Also derives related rules: a numeric set enables '-', and passing the SHORT_NUMBER or
 * INTEGER_NUMBER constant installs that type's range. The comparison uses ==, so it matches those
 * constant references rather than any string with equal content. Neither the flag nor the range is
 * reset when a different set is given later.
 */
public void setAcceptedChars(String newAcceptedChars)
{
	acceptedChars = newAcceptedChars;

	if ( isNumberType() == true )
		setNegativeAccepted(true);

	if ( acceptedChars == SHORT_NUMBER )
		setNumberLimits(Short.MIN_VALUE,Short.MAX_VALUE);
	else if ( acceptedChars == INTEGER_NUMBER )
		setNumberLimits(Integer.MIN_VALUE,Integer.MAX_VALUE);
}

public void setUnacceptedBeginChars(String newUnacceptedBeginChars)
{
	unacceptedBeginChars = newUnacceptedBeginChars;
}

/**
 * Ignored when max is below min, which leaves the earlier limits in place; for example (10, 5)
 * changes nothing.
 */
public void setNumberLimits(double min, double max)
{
	if ( max >= min )
	{
		maxNumber = new Double(max);
	
		minNumber = new Double(min);
	}
}

public void setEncodeName(String newEncodeName)
{
	encodeName = newEncodeName;
}

public void setUnacceptedChars(String newUnAcceptedChars)
{
	unAcceptedChars = newUnAcceptedChars;
}

public void setUppercaseOnly(boolean value)
{
	bUpperCase = value;
}

  public void insertString(int offset, String in, AttributeSet attrib) throws BadLocationException {

	 // A non-null attribute set skips every check below and inserts the text as given.
	 if( attrib != null ) 
	 {
		super.insertString(offset, in, attrib);
		 
		return;
	 }
            
	 if( in==null ) in = "";

	 // The existing text is measured together with the new text, so the limit applies to the whole
	 // document, not to each insertion.
	 String currentText = getText(0, getLength());

	 byte encodeIn[] = null;
	 byte encodeOrg[] = null;

	 // An unknown charset name makes getBytes throw, which becomes the same BadLocationException
	 // as a rejected character.
	 try
	 {
		 if ( encodeName != null && encodeName.length() != 0 )
		 {
			encodeIn = in.getBytes(encodeName);
			 
			encodeOrg = currentText.getBytes(encodeName);
		 }
		 else
		 {
			 encodeIn = in.getBytes();

			 encodeOrg = currentText.getBytes();
		 }
	 }
	 catch(Exception e)
	 {
		throw new javax.swing.text.BadLocationException("Not valid char", offset);
	 }

	 	 boolean fail = false;

		 if ( encodeIn != null )
		 {
			 if ( limit >= 0 )
			 {
				int length = 0;

				 if ( encodeOrg != null )
					length = encodeOrg.length;

				// Example: with limit 5 in UTF-8 and "abc" present, "de" is accepted (3+2=5), but
				// "déf" is rejected (3+4=7).
				if ( ( encodeIn.length + length) > limit ) 
					 fail = true;
			 }
		 }
		 else
			 fail = true;

		 if ( fail )
		 {
			throw new javax.swing.text.BadLocationException("Not valid char", offset);
		 }
	 
	 if ( offset == 0 )
	 {
		// Only the first character of an insertion at offset 0 is tested.
		if ( in.length() > 0 && unacceptedBeginChars != null )
		{
			if ( unacceptedBeginChars.indexOf(in.charAt(0)) >= 0 )
			{
				throw new javax.swing.text.BadLocationException("Not valid char", offset);
			}
		}
	 }

	 // total is the full text as it would read after this insertion; the sign and range checks use
	 // it, while the character checks use in alone.
	 String total = getText(0,offset)+in+getText(offset,getLength()-offset);

	 if ( acceptedChars != null ) 
	 {
		 // For the pure letter sets, input is folded to the set's case before checking, so typing
		 // "Ab" into an UPPERCASE field stores "AB".
		 if ( acceptedChars.equals(UPPERCASE) )
			in = in.toUpperCase();
		 else if ( acceptedChars.equals(LOWERCASE) )
			in = in.toLowerCase();

		 // '-' is allowed when negatives are on, and signs for an exponent become allowed once
		 // total holds 'E' or 'e' after its first character.
		 String values = acceptedChars;

		 if ( negativeAccepted )
			 values += "-";

		 if (( total.indexOf('E') > 0 || total.indexOf('e') > 0 )
			 && isNumberType() )
		 {
			 if ( negativeAccepted )
				values += "+";
			 else
				values += "-+";
		 }

		 for ( int i = 0; i < in.length(); i++ )
		 {
		  if ( values.indexOf(String.valueOf(in.charAt(i))) == -1 ) {
			throw new javax.swing.text.BadLocationException("Not valid char", offset+i);
		  }
		 }

		  // in is uppercased here, and that is the text inserted at the end, so exponent markers
		  // entering through this method are stored as 'E'; this is why the existing text is
		  // searched only for "E". A second '.' is refused anywhere. An 'E' is refused when one
		  // already exists, or when it would lead the insertion into an empty or "."-only field.
		  if ( acceptedChars.equals(FLOAT))
		  {
			  in = in.toUpperCase();

			  if ( in.indexOf(".") != -1 && getText(0,getLength()).indexOf(".") != -1 ) {
				throw new javax.swing.text.BadLocationException("Not valid number", offset);
			  }

			  if ( in.indexOf("E") != -1 && ( getText(0,getLength()).indexOf("E") != -1 || ( in.indexOf("E") == 0 && ( getLength() == 0 || currentText.equals(".") ) ) ) ) {
				throw new javax.swing.text.BadLocationException("Not valid number", offset);
			  }
		  }

		  // The last '-' in total must sit at index 0 or directly after the last 'E'. Example:
		  // "12E-3" has '-' at 3 and 'E' at 2, so it is accepted; "1-2" has no 'E', so -1+1=0
		  // differs from 1 and it is rejected.
		  if ( isNumberType() && in.indexOf("-") != -1 )
		  {
			  total = total.toUpperCase();

			   // A sign is only allowed first or right after the exponent
			   int index = total.lastIndexOf('-');

			   if ( index > 0 && total.lastIndexOf('E') + 1 != index )
				   throw new javax.swing.text.BadLocationException("Not valid char", offset);

			  // With negatives off, any '-' in total rejects the insertion, including one after an
			  // exponent.
			  if ( negativeAccepted == false )
			  {
			   if ( index >= 0 )
			      throw new javax.swing.text.BadLocationException("Not valid char", offset);
			  }
		  }
		  else if ( isNumberType() && in.indexOf("+") != -1 )
		  {
			  // '+' gets the same position rule, but it is checked only when the insertion
			  // contains no '-'.
			  total = total.toUpperCase();

			   // A sign is only allowed first or right after the exponent
			   int index = total.lastIndexOf('+');

			   if ( index > 0 && total.lastIndexOf('E') + 1 != index )
				   throw new javax.swing.text.BadLocationException("Not valid char", offset);
		  }
	 }

	// Forbidden characters are checked after the letter-set case folding, against the folded
	// input.
	if ( unAcceptedChars != null )
	{
		 for ( int i = 0; i < in.length(); i++ )
		 {
		  if ( unAcceptedChars.indexOf(String.valueOf(in.charAt(i))) >= 0 ) {
			throw new javax.swing.text.BadLocationException("Not valid char", offset+i);
		  }
		 }
	}

	// The range check parses total as a double, so text that does not parse, such as "1E" while an
	// exponent is being typed, is rejected. With SHORT_NUMBER, "32767" passes and "32768" fails.
	if ( isNumberType() && ( maxNumber != null || minNumber != null ) )
	{
		if ( total != null && total.length() > 0 )
		{
			// A lone "-" skips parsing and is compared as 0, so it passes only when 0 lies within
			// the range.
			double value = 0;

			try
			{
				// If only "-" is typed don't generate an error!
				if ( total.length() != 1 || total.lastIndexOf('-') != 0 )
				{
					value = Double.parseDouble(total);
				}
			}
			catch (Exception e)
			{
				 throw new javax.swing.text.BadLocationException("Not valid number", offset);	
			}

			if ( ( minNumber != null &&
				   value < minNumber.doubleValue() ) ||
				 ( maxNumber != null &&
				   value > maxNumber.doubleValue() ) )
			{
				 throw new javax.swing.text.BadLocationException("Not valid number", offset);
			 }
		}
	}

	String newIn = in;

	// The uppercase option is applied after all checks, so it has no effect on which characters
	// are accepted.
	if ( bUpperCase == true )
		newIn = newIn.toUpperCase();

    super.insertString(offset, newIn, attrib);
  }

  /**
   * Applies the character, exponent, sign and range rules of insertString to a complete string and
   * returns false instead of throwing; checkChars false skips the allowed and forbidden character
   * tests. The byte limit, the first-character rule and the single '.' rule are not applied here.
   */
  protected boolean isValidString(String in,boolean checkChars)
  {
	  boolean valid = true;
  
	  if ( checkChars ) 
	  {
		 String values = acceptedChars;
  
		 if ( negativeAccepted )
			 values += "-";
  
		 if (( in.indexOf('E') > 0 || in.indexOf('e') > 0 )
			 && isNumberType() )
		 {
			 if ( negativeAccepted )
				values += "+";
			 else
				values += "-+";
		 }
  
		 for ( int i = 0; valid && i < in.length(); i++ )
		 {
		  if ( values.indexOf(String.valueOf(in.charAt(i))) == -1 ) 
			valid = false;
		 }
  
		if ( valid && unAcceptedChars != null )
		{
			  for ( int i = 0; valid && i < in.length(); i++ )
			  {
			    if ( unAcceptedChars.indexOf(String.valueOf(in.charAt(i))) >= 0 )
			    {
				    valid = false;
			    }
			  }
		  }
	  }
  	
   if ( valid )
   {
   		if ( isNumberType() )
   		{
   			  if ( acceptedChars.equals(FLOAT))
  			  {
   				   in = in.toUpperCase();
   
				   // An 'E' fails when it appears twice, or when it leads the string while the
				   // document itself is empty.
				   if ( in.indexOf("E") != -1 && ( in.indexOf("E") != in.lastIndexOf("E") || ( in.indexOf("E") == 0 && ( getLength() == 0 || in.equals(".") ) ) ) ) 
				   {
					 valid = false;
				   }
  			  }

  			 if ( valid && isNumberType() && in.indexOf("-") != -1 )
  			 {
  				   in = in.toUpperCase();

  				   // A sign is only allowed first or right after the exponent
  				   int index = in.lastIndexOf('-');
   
  				   if ( index > 0 && in.lastIndexOf('E') + 1 != index )
  					   valid = false;
   
  				  if ( negativeAccepted == false )
  				  {
  				   if ( index >= 0 )
  				      valid = false;
  				  }
   			  }
   			  else if ( valid && isNumberType() && in.indexOf("+") != -1 )
   			  {
				   in = in.toUpperCase();

				   // A sign is only allowed first or right after the exponent
				   int index = in.lastIndexOf('+');

				   if ( index > 0 && in.lastIndexOf('E') + 1 != index )
					   valid = false;
			  }
   		}
	}

	// in may have been uppercased above, which parseDouble accepts; a value that does not parse,
	// or that lies outside the limits, gives false.
	if ( isNumberType() && ( maxNumber != null || minNumber != null ) )
	{
		if ( in != null && in.length() > 0 )
		{
			double value = 0;

			try
			{
				// If only "-" is typed don't generate an error!
				if ( in.length() != 1 || in.lastIndexOf('-') != 0 )
				{
					value = Double.parseDouble(in);
				}
			}
			catch (Exception e)
			{
				valid = false;
			}

			if ( ( minNumber != null &&
				   value < minNumber.doubleValue() ) ||
				 ( maxNumber != null &&
				   value > maxNumber.doubleValue() ) )
			{
			    valid = false;
			 }
		}
	}

	return valid;
  }

  /**
   * True only for the four numeric constants, compared by content, so a set such as "0123" gets no
   * number handling.
   */
  private boolean isNumberType()
  {
	  boolean result = (acceptedChars != null );

	  if ( result == true )
	  {
		  result = ( acceptedChars.equals(FLOAT) || 
				     acceptedChars.equals(NUMERIC) || 
				     acceptedChars.equals(SHORT_NUMBER) || 
				     acceptedChars.equals(INTEGER_NUMBER) );
	  }

	  return result;
  }
  
  /**
   * Longest prefix whose encoded length fits max bytes. For example, in UTF-8 "aéb" with max 2
   * gives "a". Returns "" when max is not positive or text is null or empty.
   */
  protected String getValidByteLenthString(int max, String text) 
  {
	if ( max > 0 && text != null && text.length() != 0 )
	{
		String result = "";
		
		int length = text.length();
		
		// Grows the prefix one character at a time and keeps the last one that fit, stopping at
		// the first that does not; an encoding failure also stops the loop and returns the best
		// prefix found so far.
		for ( int i = 1; i <= length; i++ )
		{
			String newString = text.substring(0,i);
			
		    int encodeLength = 0;

		    try
		    {
		    	if ( encodeName != null )
		    		encodeLength = newString.getBytes(encodeName).length;
		    	else
		    		encodeLength = newString.getBytes().length;
		    }
		    catch(Exception e)
		    {
		    	break;
		    }
		    
		    if ( encodeLength > max )
		    	break;
		    else
		    	result = newString;
		}	
		
		return result;
	}
	else
		return "";
  }

  /**
   * Returns -1 when the bytes cannot be produced, for an unknown charset or for null text, because
   * every exception is swallowed; a null or empty encodeName uses the platform default.
   */
  public static int getStringByteLength(String text,String encodeName)
  {
	  byte[] encodedString = null;

      try
      {
    	  if ( encodeName != null && encodeName.length() > 0 )
    		  encodedString = text.getBytes(encodeName);
    	  else
    		  encodedString = text.getBytes();
      }
      catch(Exception e)
      {
      }
      
      if ( encodedString != null )
    	  return encodedString.length;
      
      return -1;
  }
  
  /**
   * Returns text unchanged when it already fits, and "" when its byte length cannot be computed.
   */
  public static String getValidByteLenthString(int max, String text,String encodeName) 
  {
	  if ( max > 0 && text != null && text.length() != 0 )
	  {
		  // Measures the whole string first, so text that already fits skips the prefix loop.
		  int encodedLength = getStringByteLength(text,encodeName);
		  
		  if ( encodedLength < 0 )
			  return "";
		  
		  if ( encodedLength <= max )
			  return text;
		  
		  String result = "";
	
		  int length = text.length();
	
		  // Otherwise runs the same prefix search with the given encodeName. Example in UTF-8 with
		  // max 3: "aéé" is 5 bytes and its prefixes take 1, 3 and 5 bytes, so "aé" is returned.
		  for ( int i = 1; i <= length; i++ )
		  {
			  String newString = text.substring(0,i);
	
			  int encodeLength = 0;
	
			  try
			  {
				  if ( encodeName != null )
					  encodeLength = newString.getBytes(encodeName).length;
				  else
					  encodeLength = newString.getBytes().length;
			  }
			  catch(Exception e)
			  {
				  break;
			  }
	
			  if ( encodeLength > max )
				  break;
			  else
				  result = newString;
		  }
	
		  return result;
	  }
	  else
		  return "";
  }
}
