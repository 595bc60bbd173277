/*
 * Converts between plain Java arrays and the stub layer's holder, union and sequence types, in
 * both directions: to* methods read values out, and set* methods build new unions and store them
 * in a holder, in a sequence union or in a returned array. Text, uids, chars and dates travel as
 * byte arrays, so each conversion of them takes an encoding name and goes through new
 * String(byte[], String) or String.getBytes(String). Most readers are layered: a holder overload
 * takes the holder's value, treating a null holder like a null value, and delegates to the array
 * or union overload. That overload checks each union's is_ test before reading its branch, and
 * gives elements in another branch a default. All methods are static and keep no state; dates rely
 * on IMANDateEncoder, and copy rules rely on an IMANTypeService the caller passes in.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.SecuredFile;
import com.velnerix.iman.kernel.icctstubs.booleanSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.booleanSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.booleanValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.booleanValue_u;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.deepcopyruleInfo_s;
import com.velnerix.iman.kernel.icctstubs.doubleValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.doubleValue_u;
import com.velnerix.iman.kernel.icctstubs.fileSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.fileSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.floatValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.floatValue_u;
import com.velnerix.iman.kernel.icctstubs.longSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.longSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.longValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.longValue_u;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringValueSeqSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValueSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValueSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.tagSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.tagSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.tagValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.tagValue_u;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import org.omg.CORBA.BAD_OPERATION;

/**
 * Utility class to retrieve Java primitive and convert to CORBA
 * primitive vice versa.
 */
public class SequenceHelper {
    /*************************************************************************
     * SequenceHelper:  byte <- -> String
     *
     * This following methods retrieve byte data and
     * return corresponding String type which is encoded
     * using the appropriate encoding-type.
     *
     ***************************************************************************/
    /**
     * Converts bytes to string.
     */
    public static String toString(byteSeq_tHolder byteSeqValue,
    		String encoding)throws BAD_OPERATION, UnsupportedEncodingException
    {
        // The holder and its value must be non-null. An empty byte array returns "" before the
        // encoding is used, so an unknown encoding name only throws for non-empty input.
        byte[] byteSeq = byteSeqValue.value;

        String res = "";

        if(byteSeq.length == 0)
            res = "";
        else
            res = new String(byteSeq, encoding);

        return res;
    }
    
    /**
     * Converts bytes to string.
     */
    public static String toString(uidValue_u uid, String encoding) throws UnsupportedEncodingException{
    	// Stays null when the union is null or holds another branch, so callers get null instead
    	// of reading a branch that is not set.
    	String id = null;
    	
    	if( uid != null && uid.is_uid_value() ){
    		id = new String( uid.uid_value(), encoding );
    	}
    	
    	
    	return id;
    }

    /**
     * Converts bytes to string.
     */
    public static String toString(byte[] n, String encoding)throws BAD_OPERATION, UnsupportedEncodingException
    {
        // A null array maps to null here, while the array readers below map a null input to an
        // empty array.
        if (n == null)
            return null;

        String res = "";

        // Zero-length input gives "" without decoding, so an empty array and a null array stay
        // distinguishable ("" versus null).
        if(n.length == 0)
            res = "";
        else
            res = new String(n, encoding);

        return res;
    }

    /**
     * Converts array of strings to array of bytes.
     */
    public static byte[][] toByteSequenceArray(String[] strings, String encoding) throws UnsupportedEncodingException
    {
        // strings must not be null. Null entries stay null, so positions line up with the input.
        byte[][] byteArray = new byte[strings.length][];

        for (int i = 0; i < strings.length; i++)
            if (strings[i] != null)
                byteArray[i] = strings[i].getBytes(encoding);
            else
                byteArray[i] = null;

        return byteArray;
    }

    /**
     * strArray must be non-null. A null row is skipped and stays null, because new byte[size][][]
     * starts with null rows; each other row is encoded through toByteSequenceArray, which keeps
     * null strings null.
     */
    public static byte[][][] toByteSequenceArrayArray(String[][] strArray, String encoding) throws UnsupportedEncodingException{
    	int size = strArray.length;
    	byte[][][] byteArray = new byte[size][][];

        for( int i=0; i<size; i++){
        	if( strArray[i] != null ){
        		byteArray[i] = toByteSequenceArray( strArray[i], encoding );
        	}
        }

        return byteArray;
    	
    }

    /**
     * Converts array of bytes to array of string.
     */
    public static  String[] toStringArray(byte[][] byteArray, String encoding) throws BAD_OPERATION, UnsupportedEncodingException
    {
        // byteArray must be non-null. For example {null, {}, bytes of "ab"} gives {null, "",
        // "ab"}, so positions and the null/empty distinction survive decoding.
        String[] strings = new String[byteArray.length];

        for (int i = 0; i < byteArray.length; i++)
            if(byteArray[i] != null)
                if(byteArray[i].length == 0)
                    strings[i] = "";
                else
                    strings[i] = new String(byteArray[i], encoding);
            else
                strings[i] = null;

        return strings;
    }

    /**
     * Passes a null default, so elements outside the string branch read as null. A null holder or
     * a null holder.value reaches the union-array overload as null and yields an empty array.
     */
    public static  String[] toStringArray(stringValueSeq_tHolder holder,String encoding) throws BAD_OPERATION, UnsupportedEncodingException
    {
    	stringValue_u[] array = null;
    	
    	if( holder != null ){
    		array = holder.value;
    	}
    	
    	return toStringArray( array, null, encoding );
    }

    /**
     * Same as the overload above, but elements outside the string branch take defVal.
     */
    public static String[] toStringArray(stringValueSeq_tHolder holder,String defVal, String encoding) throws BAD_OPERATION, UnsupportedEncodingException
    {
    	stringValue_u[] array = null;
    	
    	if( holder != null ){
    		array = holder.value;
    	}
    	
    	return toStringArray( array, defVal, encoding );
    }
    
    /**
     * Convenience form with a null default for elements whose string branch is not set.
     */
    public static  String[] toStringArray( stringValue_u[] n, String encoding) throws BAD_OPERATION, UnsupportedEncodingException{
    	return toStringArray( n, null, encoding );
    }
    
    /**
     * Each element must be non-null, since is_string_value() is called on it. Example with defVal
     * "?": unions {string "x", default branch, string with zero bytes} give {"x", "?", ""}. A null
     * array gives an empty array, not null.
     */
    public static  String[] toStringArray( stringValue_u[] n, String defVal,  String encoding) throws BAD_OPERATION, UnsupportedEncodingException{
    	if( n == null )
    		return new String[0];
    	
    	String[] strArray = new String[ n.length ];
    	
    	for( int i=0; i<n.length; i++ ){
    		String text = null;
    		
    		if( n[i].is_string_value() ){
    			byte[] tmpArray = n[i].string_value();
    			
    			if( tmpArray.length == 0 ){
    				text = "";
    			}else{
    				text = new String( tmpArray, encoding );
    			}
    		}else{
    			text = defVal;
    		}
    		
    		strArray[i] = text;
    	}
    	
    	return strArray;
    }

    
    /**
     * Each row goes through the byte[][] overload, which reads its length, so rows must be
     * non-null; only the outer null is mapped to an empty result.
     */
    public static String[][] toStringArrayArray(byte[][][] bType, String encoding) throws UnsupportedEncodingException{
    	
    	if( bType == null )
    		return new String[0][0];
    	
    	int size = bType.length;
    	String[][] content = new String[ size ][];
    	
    	for( int i=0; i<size; i++ ){
    		content[i] = toStringArray( bType[i], encoding );
    	}
    	
    	return content;
    }
    
    /**
     * content must be non-null. The holder's previous value is replaced, not merged. A null string
     * gets a union on which no setter is called, while toStringValueArray puts null strings in the
     * default branch.
     */
    public static void setStringArray( stringValueSeq_tHolder seqHolder, String[] content, String encoding)
        throws UnsupportedEncodingException{
    	
    	if( seqHolder == null )
    		return;
    	
    	stringValue_u[] seq = new stringValue_u[ content.length ];
    	
    	for( int i=0; i<content.length; i++ ){
    		seq[i] = new stringValue_u();
    		
    		if( content[i] != null ){
    			seq[i].string_value( content[i].getBytes(encoding) );
    		}
    	}
    	
    	seqHolder.value = seq;
    }
    
    /**
     * Uses an empty array as the default, so a union outside the seqValue branch reads as
     * String[0].
     */
    public static String[] toStringArray( stringSeqValue_uHolder holder, String encoding) throws BAD_OPERATION, UnsupportedEncodingException
    {
    	return toStringArray( holder, new String[0], encoding );
    }
    
    /**
     * A null holder is treated like a null union and gives an empty array; defVal is not used in
     * that case.
     */
    public static String[] toStringArray( stringSeqValue_uHolder holder, String[] defVal, String encoding) throws BAD_OPERATION, UnsupportedEncodingException
    {
    	stringSeqValue_u seqValue = null;
    	
    	if( holder != null ){
    		seqValue = holder.value;
    	}
    	
    	return toStringArray( seqValue, defVal, encoding );
    }

    
    public static String[] toStringArray( stringSeqValue_u seqValue, String encoding) throws BAD_OPERATION, UnsupportedEncodingException
    {
    	return toStringArray( seqValue, new String[0], encoding );
    }
    
    /**
     * A null union gives an empty array. A union outside the seqValue branch returns the defVal
     * reference as it is, so a caller holding that array sees the same object.
     */
    public static String[] toStringArray( stringSeqValue_u seqValue, String[] defVal, String encoding) throws BAD_OPERATION, UnsupportedEncodingException
    {
    	boolean isString = false ;
    	String[] n = null ;
    	
    	if( seqValue == null )
    		return new String[0];
        
        isString = seqValue.is_seqValue();
        
        if(isString){
            // seqValue() here is a byte[][], decoded by the byte[][] overload, so null entries
            // stay null and zero-length ones become "".
            n = toStringArray(seqValue.seqValue(), encoding);
        }else{
        	n = defVal;
        }
        
        return n;
    }
    
    public static stringValue_u toStringValue( String text, String encoding ) throws UnsupportedEncodingException{
    	stringValue_u stringValue_u = new stringValue_u();
    	// Starts in the default branch, so a null text still yields a union with a set branch. Any
    	// non-null string replaces it.
    	stringValue_u.__default();
    	
    	if( text != null ){
    		// An empty string still sets the string branch, with zero bytes, and the readers turn
    		// it back into "" rather than a default.
    		stringValue_u.string_value( text.getBytes( encoding ) );
    	}
    	
    	return stringValue_u;
    }
    
    /**
     * A null input gives an empty array. Null strings are put in the default branch, so a reader
     * with a default fills them: {"a", null} read back with defVal "-" gives {"a", "-"}.
     */
    public static stringValue_u[] toStringValueArray( String[] strings, String encoding ) throws UnsupportedEncodingException{
    	stringValue_u[] value = null;
    	
    	if( strings != null ){
    		int size = strings.length;
    		
    		value = new stringValue_u[size];
    		
    		for( int i=0; i<size; i++ ){
    			value[i] = new stringValue_u();
    			
    			if( strings[i] != null ){
    				value[i].string_value( strings[i].getBytes( encoding ) );
    			}else{
    				value[i].__default();
    			}
    		}
    	}else{
    		value = new stringValue_u [0];
    	}
    	
    	return value;
    }
    
    /**
     * Sets the branch on the caller's existing union instead of creating a new one. Every entry of
     * content is encoded, so neither content nor any of its entries may be null here, unlike the
     * holder overload above.
     */
    public static void setStringArray( stringSeqValue_u seqValue, String[] content, String encoding)
        throws UnsupportedEncodingException
    {
        if( seqValue == null )
            return;
        
        byte [][] bytes = new byte[content.length][];
        for(int i=0; i<content.length; i++){
            bytes[i] = content[i].getBytes(encoding);
        }

        seqValue.seqValue(bytes);
    }
    
    /**
     * A null default means elements outside the string branch come back as null.
     */
    public static String[] toStringArray( stringValueSeqValue_uHolder holder, String encoding) throws BAD_OPERATION, UnsupportedEncodingException{
    	
    	stringValueSeqValue_u seqValue = null;
    	
    	if( holder != null ){
    		seqValue = holder.value;
    	}
    	
    	return toStringArray( seqValue, null, encoding );
    }
    
    public static String[] toStringArray( stringValueSeqValue_uHolder holder, String defVal, String encoding) throws BAD_OPERATION, UnsupportedEncodingException{
    	
    	stringValueSeqValue_u seqValue = null;
    	
    	if( holder != null ){
    		seqValue = holder.value;
    	}
    	
    	return toStringArray( seqValue, defVal, encoding );
    }
    
    /**
     * Two levels of defaulting: a union outside the seqValue branch gives an empty array, while
     * defVal only fills single elements inside the sequence.
     */
    public static String[] toStringArray( stringValueSeqValue_u seqValue, String defVal, String encoding) throws BAD_OPERATION, UnsupportedEncodingException{

    	boolean isString = false ;
    	String[] n = null ;

    	if( seqValue == null )
    		return new String[0];

        isString = seqValue.is_seqValue();
        
        if(isString){
        	// seqValue() of this union is a stringValue_u[], so each element gets its own branch
        	// check and defVal.
        	n = toStringArray(seqValue.seqValue(), defVal, encoding);
        }
        else{
        	n = new String[0];
        }
        
        return n;
    }

    /**
     * Rows are converted independently. A null row becomes an empty String[] through the
     * union-array overload rather than null, and a null outer array gives String[0][0].
     */
    public static String[][] toArrayOfStringArray(stringValue_u[][] svseq, 
                                                  String defVal , 
                                                  String encoding) 
        throws BAD_OPERATION, UnsupportedEncodingException
      {
    	if( svseq == null )
    		return new String[0][0];
    	  
        int n = svseq.length;
        String[][] sr = new String[n][];
        for( int i=0; i<n;  i++){
            sr[i] = toStringArray(svseq[i], defVal, encoding);
        }
        
        return sr;
      }
    
    /**
     * Each row is built by setStringArray on a throwaway holder, so the row rules match that
     * method: null strings get a union on which no setter is called, and rows must be non-null
     * because their length is read.
     */
    public static void setArrayOfStringArray( stringValueSeqSeq_tHolder seqSeqHolder, String[][] content, String encoding)
        throws UnsupportedEncodingException{
    	
    	if( seqSeqHolder == null )
    		return;
    	
    	// Rows are collected into a new array and stored only after the loop, so the target holder
    	// is never left half filled.
    	stringValue_u[][] newArray = new stringValue_u[ content.length ][];
    	
    	for( int i=0; i<content.length; i++ ){
    		stringValueSeq_tHolder holder = new stringValueSeq_tHolder();
    		setStringArray( holder, content[i], encoding );
    		newArray[i] = holder.value;
    	}
    	
    	seqSeqHolder.value = newArray;
    }

    /**
     * Elements outside the boolean branch become false, the default of the single-argument array
     * overload.
     */
    public static  boolean[] toBooleanArray( booleanValueSeq_tHolder holder) throws BAD_OPERATION{
    	booleanValue_u[] array = null;
    	
    	if( holder != null ){
    		array = holder.value;
    	}
    	
    	return toBooleanArray( array );
    }
    
    public static  boolean[] toBooleanArray( booleanValueSeq_tHolder holder, boolean defVal) throws BAD_OPERATION{
    	booleanValue_u[] array = null;
    	
    	if( holder != null ){
    		array = holder.value;
    	}
    	
    	return toBooleanArray( array, defVal );
    }

    
    /**
     * Delegates with false, but for this union type the default does not affect the result: see
     * the overload below.
     */
    public static  boolean[] toBooleanArray( booleanSeqValue_uHolder holder) throws BAD_OPERATION{
    	booleanSeqValue_u value = null;
    	
    	if( holder != null ){
    		value = holder.value;
    	}
    	
    	return toBooleanArray( value, false );
    }
    
    public static  boolean[] toBooleanArray( booleanSeqValue_uHolder holder, boolean defVal) throws BAD_OPERATION{
    	booleanSeqValue_u value = null;
    	
    	if( holder != null ){
    		value = holder.value;
    	}
    	
    	return toBooleanArray( value, defVal );
    }
    
    /**
     * A union in the seqValue branch yields that branch's boolean array. A null union or any other
     * branch yields an empty array.
     */
    public static  boolean[] toBooleanArray( booleanSeqValue_u value, boolean defVal) throws BAD_OPERATION{
    	boolean[] arrays = null;
    	
    	if( value == null )
    		return new boolean[0];
    	
    	if( value.is_seqValue() ){
    		arrays = value.seqValue();
    	}else{
    		arrays = new boolean[0];
    	}
    	
    	return arrays;
    }
    
    public static  boolean[] toBooleanArray(booleanValue_u[] n) throws BAD_OPERATION
    {
    	return toBooleanArray( n, false );
    }
    /**
     * Example with defVal true: unions {boolean false, branch not set, boolean true} give {false,
     * true, true}. A null array gives an empty array.
     */
    public static  boolean[] toBooleanArray(booleanValue_u[] n, boolean defVal) throws BAD_OPERATION
    {
    	if( n == null )
    		return new boolean[0];
    	
    	boolean[] array = new boolean[ n.length ];
    	
    	for( int i=0; i<n.length; i++ ){
    		boolean b = defVal;
    		
    		if( n[i].is_boolean_value() ){
    			b = n[i].boolean_value();
    		}
    		
    		array[i] = b;
    	}
    	
        return array;
    }
    
    /**
     * content must be non-null. Each element is put in the boolean branch, so values written here
     * never read back as a default.
     */
    public static void setBooleanArray( booleanValueSeq_tHolder holder, boolean[] content)
        
    {
        if( holder == null )
            return;
        
        booleanValue_u[] array = new booleanValue_u[content.length];
        
        for(int i=0; i<content.length; i++){
        	array[i] = new booleanValue_u();
        	array[i].boolean_value( content[i] );
        }
        
        holder.value = array;
    }

    /**
     * Elements outside the long branch become 0 via the single-argument array overload.
     */
    public static  int[] toIntArray( longValueSeq_tHolder holder) throws BAD_OPERATION{
    	longValue_u[] array = null;
    	
    	if( holder != null ){
    		array = holder.value;
    	}
    	
    	return toIntArray( array );
    }
    
    public static  int[] toIntArray( longValueSeq_tHolder holder, int defVal) throws BAD_OPERATION{
    	longValue_u[] array = null;
    	
    	if( holder != null ){
    		array = holder.value;
    	}
    	
    	return toIntArray( array, defVal );
    }
    
    public static  int[] toIntArray( longValue_u[] n) throws BAD_OPERATION{
    	return toIntArray( n, 0 );
    }
    
   /**
    * Example with defVal -1: unions {long 7, branch not set} give {7, -1}. A null array gives an
    * empty array; elements must be non-null.
    */
   public static  int[] toIntArray(longValue_u[] n, int defVal) throws BAD_OPERATION
    {
        if( n == null )
            return new int[0];
        
        int[] array = new int[ n.length ];
        
        for( int i=0; i<n.length; i++ ){
        	int val = defVal;
        	
        	if( n[i].is_long_value() ){
        		val = n[i].long_value();
        	}
        	
        	array[i] = val;
        }
        
        return array;
    }
    
    /**
     * Only the branch decides the result: the seqValue branch yields its int array, and any other
     * branch yields an empty array.
     */
    public static  int[] toIntArray(longSeqValue_u n, int elemCount) throws BAD_OPERATION
    {
    	if( n == null )
    		return new int[0];
    	
        int[] array = null ;
        
        boolean isSeq = n.is_seqValue();
        
        if(isSeq){
            array = n.seqValue();
        }else{
            array = new int[0];
        }
        
        return array;
    }

    /**
     * content must be non-null. The holder's old array is replaced by a new one in which every
     * element is in the long branch.
     */
    public static void setIntArray( longValueSeq_tHolder holder, int[] content)
    {
    	if( holder == null )
            return;
        
        longValue_u[] array = new longValue_u[content.length];
        
        for(int i=0; i<content.length; i++){
        	array[i] = new longValue_u();
        	array[i].long_value( content[i] );
        }
        
        holder.value = array;
        
    }

    /**
     * Reads the same long unions as toIntArray, narrowed to short; elements outside the branch
     * become 0.
     */
    public static  short[] toShortArray( longValueSeq_tHolder holder) throws BAD_OPERATION{
    	longValue_u[] array = null;
    	
    	if( holder != null ){
    		array = holder.value;
    	}
    	
    	return toShortArray( array );
    }
    
    public static  short[] toShortArray( longValueSeq_tHolder holder, short defVal) throws BAD_OPERATION{
    	longValue_u[] array = null;
    	
    	if( holder != null ){
    		array = holder.value;
    	}
    	
    	return toShortArray( array, defVal );
    }
    
    public static  short[] toShortArray( longValue_u[] n) throws BAD_OPERATION{
    	return toShortArray( n, (short)0 );
    }
    
   /**
    * Null input gives an empty array, and elements outside the long branch take defVal.
    */
   public static  short[] toShortArray(longValue_u[] n, short defVal) throws BAD_OPERATION
    {
        if( n == null )
            return new short[0];
        
        short[] array = new short[ n.length ];
        
        for( int i=0; i<n.length; i++ ){
        	short val = defVal;
        	
        	if( n[i].is_long_value() ){
        		// The cast keeps only the low 16 bits, so 70000 becomes 4464 and 40000 becomes
        		// -25536; values in the short range pass through unchanged.
        		val = (short)n[i].long_value();
        	}
        	
        	array[i] = val;
        }
        
        return array;
    }
    
    /**
     * Each short widens to int without change, so values written here read back exactly through
     * toShortArray.
     */
    public static void setShortArray( longValueSeq_tHolder holder, short[] content)
    {
    	if( holder == null )
            return;
        
        longValue_u[] array = new longValue_u[content.length];
        
        for(int i=0; i<content.length; i++){
        	array[i] = new longValue_u();
        	array[i].long_value( content[i] );
        }
        
        holder.value = array;
    }

    /**
     * A null holder is treated like a null union and gives an empty SecuredFile array.
     */
    public static  SecuredFile[] toSecuredFileArray( fileSeqValue_uHolder holder) throws BAD_OPERATION{
    	fileSeqValue_u seqValue = null;
    	
    	if( holder != null )
    		seqValue = holder.value;
    	
    	return toSecuredFileArray( seqValue );
    }
    
   /**
    * A union in the seqValue branch yields its SecuredFile array. A null union or another branch
    * yields an empty array, so callers never receive null from this method.
    */
   public static  SecuredFile[] toSecuredFileArray( fileSeqValue_u seqValue) throws BAD_OPERATION
    {
    	if( seqValue == null )
    		return new SecuredFile[0];
    	
        boolean isSeq = false;
        SecuredFile[] array = null ;
        isSeq = seqValue.is_seqValue();
        
        if(isSeq){
        	array = seqValue.seqValue();
        }else{
        	array = new SecuredFile[0];
        }
        
        return array;
    }
    
    /**
     * Always builds a new union in the seqValue branch and replaces the holder's value; the
     * SecuredFile array is stored without conversion.
     */
    public static void setSecuredFileArray( fileSeqValue_uHolder holder, SecuredFile[] content )
    {
        if( holder == null )
            return;
        
        fileSeqValue_u seqValue = new fileSeqValue_u();
        seqValue.seqValue( content );
        holder.value = seqValue;
    }

    /**
     * Unlike the other readers, tags have no default-value overload: elements outside the tag
     * branch always read as 0.
     */
    public static  int[] toTagArray( tagValueSeq_tHolder holder) throws BAD_OPERATION{
    	tagValue_u[] array = null;
    	
    	if( holder != null ){
    		array = holder.value;
    	}
    	
    	return toTagArray( array );
    }
    
   /**
    * A null array gives an empty array. Each element must be non-null, since is_tag_value() is
    * called on it.
    */
   public static  int[] toTagArray( tagValue_u[] n) throws BAD_OPERATION
    {
        if( n == null )
            return new int[0];

        int[] result = new int[ n.length ];

        for( int i=0; i<n.length; i++ ){
        	int value = 0;
        	
        	if( n[i].is_tag_value() ){
        		value = n[i].tag_value();
        	}
        	
        	result[i] = value;
        }
        
        return result;
    }
    
    /**
     * content must be non-null. Every element is put in the tag branch, and the holder's previous
     * array is replaced.
     */
    public static void setTagArray( tagValueSeq_tHolder holder, int[] content)
    {
    	
    	if( holder == null )
            return;
    	
    	tagValue_u[] seq = new tagValue_u[ content.length ];
    	
    	for( int i=0; i<content.length; i++ ){
    		seq[i] = new tagValue_u();
    		seq[i].tag_value( content[i] );
    	}
    	
    	holder.value = seq;
    }
    
    /**
     * An unknown encoding is logged through Debug instead of thrown. The array is stored in the
     * holder either way; from the first failing entry onward the slots stay null. Null strings get
     * a union on which no setter is called.
     */
    public static void setUidArray( uidValueSeq_tHolder holder, String[] content, String encoding){
    	
    	if( holder == null )
    		return;
    	
    	uidValue_u[] seq = new uidValue_u [ content.length ];
    	
        try {
            
        	for( int i=0; i<content.length; i++ ){
        		seq[i] = new uidValue_u();
        		
        		if( content[i] != null ){
        			seq[i].uid_value( content[i].getBytes(encoding) );
        		}
        	}
        	
        } catch (UnsupportedEncodingException e) {
            Debug.printStackTrace(e);
        }
        
        holder.value = seq;
    }

    /**
     * Passes 0 as elemCount, so a null union yields an empty array.
     */
    public static  int[] toTagArray( tagSeqValue_uHolder holder) throws BAD_OPERATION{
    	return toTagArray( holder, 0 );
    }
    
    /**
     * A null holder is treated like a null union, which the union overload answers with elemCount
     * zeros.
     */
    public static  int[] toTagArray( tagSeqValue_uHolder holder, int elemCount) throws BAD_OPERATION
    {
    	tagSeqValue_u value = null;
    	
    	if( holder != null )
    		value = holder.value;
    	
    	return toTagArray( value, elemCount );
    }

    
    /**
     * Rows are converted independently, and a null row becomes an empty int[] rather than null. A
     * null outer array gives int[0][0].
     */
    public static int[][] toTagArrayArray(tagValue_u[][] value) throws BAD_OPERATION{
    	
    	if( value == null )
    		return new int[0][0];
    	
    	int size = value.length;
    	int[][] seqSeq = new int[ size ][];
    	
    	for( int i=0; i<size; i++ ){
    		seqSeq[i] = toTagArray( value[i] );
    	}
    	
    	return seqSeq;
    }
    
    /**
     * value must be non-null, and so must each row, since setTagValueArray reads its length. An
     * empty outer array gives tagValue_u[0][0].
     */
    public static tagValue_u[][] setTagValueArrayAarry(int[][] value) throws BAD_OPERATION{
    	int size = value.length;
    	
    	if( size == 0 )
    		return new tagValue_u[0][0];
    	
    	tagValue_u[][] seqSeq = new tagValue_u[ size ][];
    	
    	for( int i=0; i<size; i++ ){
    		seqSeq[i] = setTagValueArray( value[i] );
    	}
    	
    	return seqSeq;
    }
    
    /**
     * Every int is put in the tag branch, so toTagArray reads each one back unchanged.
     */
    public static tagValue_u[] setTagValueArray(int[] value) throws BAD_OPERATION{
    	
    	int size = value.length;
    	
    	if( size == 0 )
    		return new tagValue_u[0];
    	
    	tagValue_u[] seq = new tagValue_u[ size ];
    	
    	for( int i=0; i<size; i++ ){
    		seq[i] = new tagValue_u();
    		seq[i].tag_value( value[i] );
    	}
    	
    	return seq;
    	
    }
    
    
   public static  int[] toTagArray(tagSeqValue_u value) throws BAD_OPERATION
    {
        return  toTagArray(value, 0);
    }
   
   /**
    * Only a null union uses elemCount: with elemCount 3 the result is {0, 0, 0}. A union outside
    * the seqValue branch gives an empty array whatever elemCount is.
    */
   public static  int[] toTagArray(tagSeqValue_u value, int elemCount) throws BAD_OPERATION
    {
        
    	if( value == null ){
        	int[] retval = new int[elemCount];
        	for(int j=0; j<elemCount; j++){
        		retval[j] = 0;
        	}
        	return retval;
        }
        
        boolean isSeq;
        int[] retval=null ;
        isSeq = value.is_seqValue();
        
        if(isSeq)
            retval = value.seqValue();
        else
            retval = new int[0];
        
        return retval;
    }

    public static String[] toUidArray(uidSeqValue_u value, String encoding)  throws BAD_OPERATION,UnsupportedEncodingException
    {
        return toUidArray(value, 0, encoding);
    }
   
    /**
     * A null union gives elemCount null strings. The seqValue branch is a byte[][] decoded by the
     * byte[][] overload, so null uids stay null and empty ones become "".
     */
    public static  String[] toUidArray(uidSeqValue_u value, int elemCount, String encoding) throws BAD_OPERATION,UnsupportedEncodingException
    {
        String[] retval=null ;
        if( value == null ){
            retval = new String[elemCount];
            for(int j=0; j<elemCount; j++){
                retval[j] = null;
            }
            return retval;
        }
        
        boolean isSeq;
        
        isSeq = value.is_seqValue();
        
        if(isSeq)
            retval = toStringArray(value.seqValue(), encoding);
        else
            retval = new String[0];
        
        return retval;
    }
   
    
    /**
     * Each entry goes through toString(uidValue_u), so a null union or one outside the uid branch
     * becomes null here.
     */
    public static String[] toUidArray( uidValue_u[] uidArray, String encoding) throws BAD_OPERATION, UnsupportedEncodingException{
    	if( uidArray == null )
    		return new String[0];
    	
    	String[] value = new String[ uidArray.length ];
    	
    	for( int i=0; i<uidArray.length; i++ ){
    		value[i] = toString(uidArray[i], encoding);
    	}
    	return value;
    }
    
    /**
     * Unlike the array overload above, elements outside the uid branch become "" rather than null.
     * Elements of holder.value must be non-null.
     */
    public static String[] toUidArray( uidValueSeq_tHolder holder, String encoding) throws BAD_OPERATION, UnsupportedEncodingException{
    	if( holder == null || holder.value == null )
    		return new String[0];
    	
    	int size = holder.value.length;
    	String[] uidArray = new String[ size ];
    	
    	for( int i=0; i<size; i++ ){
    		if( holder.value[i].is_uid_value() )
    			uidArray[i] = toString( holder.value[i].uid_value(), encoding );
    		else
    			uidArray[i] = "";
    	}
    	
    	return uidArray;
    }

    
    /**
     * A null or empty uid leaves the union in the default branch. An empty uid therefore reads
     * back as null through toUidArray(uidValue_u[]) but as "" through the holder overload.
     */
    public static uidValue_u toUidValue( String uid, String encoding ) throws UnsupportedEncodingException{
    	uidValue_u value = new uidValue_u();
    	value.__default();
    	
    	if( uid != null && uid.length() > 0 ){
    		value.uid_value( uid.getBytes( encoding ));
    	}
    	
    	return value;
    }
    
    
   /**
    * Writes into the union already held in holder.value, which must be non-null; the holder keeps
    * that same union object, now in the seqValue branch.
    */
   public static void setTagArray(tagSeqValue_uHolder holder, int[] value)
    {
        if( holder == null )
            return;
        
        holder.value.seqValue( value );
        
    }
    /**
     * The union is only updated after every string has been encoded. On an encoding failure the
     * error is logged and holder.value is left as it was. value must be non-null; null entries
     * stay null in the byte sequence.
     */
    public static void setUidArray(uidSeqValue_uHolder holder, String[] value, String encoding)
    {
        if(holder == null)
            return;
        
        try {
            holder.value.seqValue(toByteSequenceArray(value, encoding));
        } catch (UnsupportedEncodingException e) {
            Debug.printStackTrace(e);
        }
    }
    

    /**
     * Like setTagArray, this needs a non-null holder.value and sets its seqValue branch in place.
     */
    public static void setIntArray(longSeqValue_uHolder holder, int[] value)
    {
        if( holder == null )
            return;
        
        holder.value.seqValue( value );
    }

    
    /****************************************** CHAR ******************************************/
    public static  char[] toCharArray( stringValueSeq_tHolder holder, String encoding ) throws BAD_OPERATION, UnsupportedEncodingException{
    	// A null holder gives an empty array; elements outside the string branch become a space,
    	// the default of the two-argument array overload.
    	stringValue_u[] value = null;
    	
    	if( holder != null )
    		value = holder.value;
    	
    	return toCharArray( value, encoding );
    }
    
    public static  char[] toCharArray( stringValueSeq_tHolder holder, char defVal, String encoding ) throws BAD_OPERATION, UnsupportedEncodingException{
    	stringValue_u[] value = null;
    	
    	if( holder != null )
    		value = holder.value;
    	
    	return toCharArray( value, defVal, encoding );
    }
    
    /**
     * Supplies ' ' as the default character.
     */
    public static  char[] toCharArray(stringValue_u[] value, String encoding) throws BAD_OPERATION, UnsupportedEncodingException
    {
    	return toCharArray( value, ' ', encoding );
    }
    
   public static  char[] toCharArray(stringValue_u[] value, char defVal, String encoding) throws BAD_OPERATION, UnsupportedEncodingException
   {
       if( value == null )
           return new char[0];

       char[] result = new char[ value.length ];
       
       for (int i = 0; i<value.length; i++)
       {
    	   char ch = defVal;
    	   
    	   if( value[i].is_string_value() ){
    		   // Only the first char of the decoded text is kept, for example bytes decoding to
    		   // "ab" give 'a'. Entries without the string branch, or with empty text, take defVal.
    		   String text = new String( value[i].string_value(), encoding );
    		   if( text.length() > 0 )
    			   ch = text.charAt(0);
    	   }
    	   
    	   result[i] = ch;
       }
       
       return result;
   }
    
    /**
     * Each char is encoded as a one-character string. 'a' is stored as the bytes of "a", which
     * toCharArray decodes and reads back as 'a'. value must be non-null.
     */
    public static void setCharArray( stringValueSeq_tHolder holder, char[] value, String encoding)
    	throws UnsupportedEncodingException
    {
    	if( holder == null )
            return;
    	
    	stringValue_u[] seq = new stringValue_u[ value.length ];
    	
    	for( int i=0; i<value.length; i++ ){
    		seq[i] = new stringValue_u();
    		
    		char[] ch = new char[1]; 
    		ch[0] = value[i];
    		
    		String text = new String( ch );
    		
    		seq[i].string_value( text.getBytes(encoding) );
    	}
    	
    	holder.value = seq;
    }
    
    /****************************************** Date ******************************************/
    public static  Date[] toDateArray( stringValueSeq_tHolder holder, String encoding) throws BAD_OPERATION, UnsupportedEncodingException{
    	// A null holder is treated like a null array and gives an empty Date array.
    	stringValue_u[] value = null;
    	
    	if( holder != null )
    		value = holder.value;
    	
    	return toDateArray( value, encoding );
    }
    
    /**
     * Dates travel as text: each string branch is decoded with the encoding and parsed by
     * IMANDateEncoder.getDate. An element outside the string branch becomes a null Date.
     */
    public static  Date[] toDateArray(stringValue_u[] n, String encoding) throws BAD_OPERATION, UnsupportedEncodingException
    {
        if( n == null )
            return new Date[0];
        
        Date[] theDates = new Date[n.length];
        for(int i = 0; i< n.length; i++){
            if( n[i].is_string_value())
            	theDates[i] = IMANDateEncoder.getDate( new String(n[i].string_value(), encoding ) ) ;
            else
            	theDates[i] = null;
            
        }
        
        return theDates;
    }
    
    /**
     * theDates must be non-null. Each date is formatted by IMANDateEncoder.getDateString and then
     * encoded, so the text read by toDateArray has this form.
     */
    public static void setDateArray( stringValueSeq_tHolder holder, Date[] theDates, String encoding)
        throws UnsupportedEncodingException
    {
        if(holder == null ){
            return;
        }

        stringValue_u[] newArray = new stringValue_u[ theDates.length ];
        
        for(int i=0; i<theDates.length; i++){
        	newArray[i] = new stringValue_u();
            String date = IMANDateEncoder.getDateString(theDates[i]);
            newArray[i].string_value( date.getBytes(encoding) );
        }
        
        holder.value = newArray;
    }
    
    /**
     * Elements outside the double branch become 0.0 through the single-argument array overload.
     */
    public static  double[] toDoubleArray( doubleValueSeq_tHolder holder) throws BAD_OPERATION{
    	doubleValue_u[] value = null;
    	
    	if( holder != null )
    		value = holder.value;
    	
    	return toDoubleArray( value );
    }
    
    public static  double[] toDoubleArray( doubleValueSeq_tHolder holder, double defVal) throws BAD_OPERATION{
    	doubleValue_u[] value = null;
    	
    	if( holder != null )
    		value = holder.value;
    	
    	return toDoubleArray( value, defVal );
    }
    
    public static  double[] toDoubleArray( doubleValue_u[] value) throws BAD_OPERATION{
    	return toDoubleArray( value, 0.00 );
    }
    
    /**
     * Example with defVal -1.0: unions {double 2.5, branch not set} give {2.5, -1.0}. A null array
     * gives an empty array.
     */
    public static  double[] toDoubleArray( doubleValue_u[] value, double defVal) throws BAD_OPERATION{
    	if( value == null )
    		return new double[0];
    	
    	double[] theVals = new double[ value.length ];
    	
    	for(int i = 0; i< value.length; i++){
    		double val = defVal;
    		
    		if( value[i].is_double_value() )
    			val = value[i].double_value();
    		
    		theVals[i] = val;
    	}
    	
    	return theVals;
    }
    
    /**
     * theVals must be non-null. Every element is put in the double branch, and the holder's old
     * array is replaced.
     */
    public static void setDoubleArray( doubleValueSeq_tHolder holder, double[] theVals){
    	
    	if( holder == null )
    		return;
    	
    	doubleValue_u[] array = new doubleValue_u[ theVals.length ];
    	
    	for( int i=0; i<theVals.length; i++ ){
    		array[i] = new doubleValue_u();
    		array[i].double_value( theVals[i] );
    	}
    	
    	holder.value = array;
    }
    
    /**
     * Elements outside the float branch become 0 via the single-argument overload.
     */
    public static  float[] toFloatArray( floatValueSeq_tHolder holder) throws BAD_OPERATION{
    	floatValue_u[] fArray = null;
    	
    	if( holder != null )
    		fArray = holder.value;
    	
    	return toFloatArray( fArray );
    }
    
    public static float[] toFloatArray( floatValueSeq_tHolder holder, float defVal) throws BAD_OPERATION{
    	floatValue_u[] fArray = null;
    	
    	if( holder != null )
    		fArray = holder.value;
    	
    	return toFloatArray( fArray, defVal );
    }
    
    public static  float[] toFloatArray(floatValue_u[] n) throws BAD_OPERATION
    {
    	return toFloatArray( n, 0 );
    }
    
    /**
     * A null array gives an empty array. Each element must be non-null, since is_float_value() is
     * called on it.
     */
    public static  float[] toFloatArray(floatValue_u[] n, float defVal) throws BAD_OPERATION
    {
    	if( n == null )
            return new float[0];
        
        float[] retvals = new float[ n.length ];
        
        for(int i = 0; i< n.length; i++){
        	float val = defVal;
        	
            if( n[i].is_float_value()){
                val = n[i].float_value();
            }
            retvals[i] = val;
        }
        
        return retvals;
    }
    
    /**
     * vals must be non-null. Every element is put in the float branch, so each one reads back
     * exactly.
     */
    public static void setFloatArray( floatValueSeq_tHolder holder, float[] vals){
        
    	if( holder == null )
    		return;
    	
    	floatValue_u[] array = new floatValue_u[ vals.length ];
    	
    	for(int i=0; i<vals.length; i++){
    		array[i] = new floatValue_u();
    		array[i].float_value( vals[i] );
    	}
    	
    	holder.value = array;
    }
    
   /**
    * Rows are converted independently through toDeepCopyRuleInfoArray, where a null row becomes an
    * empty array. A null outer array gives CopyRuleInfo[0][0].
    */
   public static CopyRuleInfo[][] toArrayOfDeepCopyRuleInfoArray(IMANTypeService typeService, 
                                                                 deepcopyruleInfo_s[][] deepCopyRuleInfo_sse , 
                                                                 String encoding )throws BAD_OPERATION,IMANException{
	   
	   if( deepCopyRuleInfo_sse == null )
		   return new CopyRuleInfo[0][0];
	   
       int size = deepCopyRuleInfo_sse.length;
       CopyRuleInfo[][] deepCopyRuleInfo_Array = new CopyRuleInfo[size][];

       for( int i=0; i<size; i++){
    	   deepCopyRuleInfo_Array[i] = toDeepCopyRuleInfoArray( typeService, deepCopyRuleInfo_sse[i], encoding );
       }
      
      return deepCopyRuleInfo_Array;
}
    
   /**
    * Decodes the relation and attach type bytes and turns them into type names through the type
    * service. This reverses setDeepCopyRuleInfo, which writes ALL_TYPES as zero-length bytes.
    */
   public static  CopyRuleInfo[] toDeepCopyRuleInfoArray(IMANTypeService typeService, deepcopyruleInfo_s[] deepCopyRuleInfo_ses, String encoding )throws BAD_OPERATION,IMANException{
        
	   if( deepCopyRuleInfo_ses == null )
		   return new CopyRuleInfo[0];
	   
	   int noOfDeepCopyRuleInfo = deepCopyRuleInfo_ses.length;
       CopyRuleInfo ruleInfo_Array[] = new CopyRuleInfo[ noOfDeepCopyRuleInfo ];
        
       // Only an encoding failure is caught here. It is logged and ends the loop, and the array is
       // still returned with slots from that index onward null; IMANException from the type
       // service propagates.
       try {
           
           for(int i=0; i<noOfDeepCopyRuleInfo ; i++){
               
               String relTypeName = toString( deepCopyRuleInfo_ses[i].relType, encoding );
               String attachName = toString( deepCopyRuleInfo_ses[i].attachType, encoding );
               boolean isRequire = deepCopyRuleInfo_ses[i].isReq;
               
               String relation = typeService.getTypeName(relTypeName);
               String type  = null;
               
               // Both null, which comes from a null attachType, and "", which comes from
               // zero-length bytes, map to ALL_TYPES without a type service lookup.
               if( attachName == null || attachName.length() == 0 )
            	   type = CopyRuleInfo.ALL_TYPES;
               else
            	   type = typeService.getTypeName( attachName );
               
               
               ruleInfo_Array[i] = new CopyRuleInfo( relation, type, isRequire);
           }
       } catch (UnsupportedEncodingException e) {
           Debug.printStackTrace(e);
           e.printStackTrace();
       }
        
        return ruleInfo_Array;
    }
    
   /**
    * ruleInfoArray must be non-null. Each row goes through setDeepCopyRuleInfoArray, which maps a
    * null or empty row to an empty array.
    */
   public static deepcopyruleInfo_s[][] setArrayOfDeepCopyRuleInfoArray( IMANTypeService service, CopyRuleInfo[][] ruleInfoArray , String encoding)
   throws BAD_OPERATION,IMANException{
	   int size = ruleInfoArray.length;
	   
	   if( size == 0 )
		   return new deepcopyruleInfo_s[0][0];
	   
	   deepcopyruleInfo_s[][] rules = new deepcopyruleInfo_s [ size ][];
	   
	   for( int i=0; i<size; i++ ){
		   rules[i] = setDeepCopyRuleInfoArray( service, ruleInfoArray[i], encoding );
	   }
	   
	   return rules;
   }
   
   /**
    * The relation name is resolved to its type component uid before the try, so an IMANException
    * from that lookup propagates. The attach type is resolved inside the try, where only
    * UnsupportedEncodingException is caught.
    */
   public static deepcopyruleInfo_s setDeepCopyRuleInfo( IMANTypeService service, CopyRuleInfo ruleInfo, String encoding )
   throws BAD_OPERATION,IMANException{
       
       deepcopyruleInfo_s deepCopyRuleInfo = new deepcopyruleInfo_s();
       String relType = service.getTypeComponent((String)ruleInfo.getRelation()).uid;
       String attachType = (String)ruleInfo.getType();
       uidValue_u uid = new uidValue_u();
       
       boolean reqFlag = false;
       
       
       try {
           // isRequired() is read before any encoding, so isReq is set even when an encoding step
           // fails.
           reqFlag = ruleInfo.isRequired();
           deepCopyRuleInfo.relType = relType.getBytes(encoding);
           
           if(attachType.equals(CopyRuleInfo.ALL_TYPES)){
        	   deepCopyRuleInfo.attachType = new byte[0]; // Pass a zero length byte array for ALL.
           }else{
	           // The uid bytes pass through a uidValue_u union and are taken back out with
	           // uid_value(), so attachType ends up holding those encoded uid bytes.
	           uid.uid_value(service.getTypeComponent(attachType).uid.getBytes(encoding));
	           deepCopyRuleInfo.attachType = uid.uid_value();
           }

       } catch (UnsupportedEncodingException e) {
           Debug.printStackTrace(e);
           e.printStackTrace();
       }
       
       deepCopyRuleInfo.isReq = reqFlag;
       
       return deepCopyRuleInfo;
   }

    /**
     * A null or empty input gives an empty array. Per element, the relation lookup runs outside
     * the try and can throw. The attach lookup and both encodings run inside a try that catches
     * any Exception, so a failure there is logged and the loop goes on.
     */
    public static deepcopyruleInfo_s[] setDeepCopyRuleInfoArray(IMANTypeService typeService, 
            CopyRuleInfo[] deepCopyRuleInfo, String encoding )throws BAD_OPERATION,IMANException{
               
        if( deepCopyRuleInfo == null )
            return new deepcopyruleInfo_s[0];
        
        int noOfDeepCopyRuleInfo = deepCopyRuleInfo.length;
        
        if( noOfDeepCopyRuleInfo == 0 )
            return new deepcopyruleInfo_s[0];
        
        deepcopyruleInfo_s[] deepCopyRuleInfo_sArray = new deepcopyruleInfo_s[noOfDeepCopyRuleInfo];
        
         for(int i=0; i<noOfDeepCopyRuleInfo ; i++){
            
            deepcopyruleInfo_s deepCopyRuleInfo_s = new deepcopyruleInfo_s();
            String relType = typeService.getTypeComponent((String)deepCopyRuleInfo[i].getRelation()).uid;
            String attachType = (String)deepCopyRuleInfo[i].getType();
            uidValue_u uid = new uidValue_u();

            try {
                // compareTo equal to 0 means the type is exactly ALL_TYPES, which is written as
                // zero-length bytes, as in setDeepCopyRuleInfo.
                if(attachType.compareTo(CopyRuleInfo.ALL_TYPES) != 0){
                    uid.uid_value(typeService.getTypeComponent(attachType).uid.getBytes(encoding));
                    deepCopyRuleInfo_s.attachType = uid.uid_value();
                }else
                    deepCopyRuleInfo_s.attachType = new byte[0];

                deepCopyRuleInfo_s.relType = relType.getBytes(encoding);

            } catch (Exception e) {
                Debug.printStackTrace(e);
                e.printStackTrace();
            }

            // isReq is set after the try, so every element gets its flag even if its lookup or
            // encoding failed.
            deepCopyRuleInfo_s.isReq = deepCopyRuleInfo[i].isRequired();
            deepCopyRuleInfo_sArray[i] = deepCopyRuleInfo_s;
        }
        
        return deepCopyRuleInfo_sArray;
    }

    /**
     * Converts UidSequenceValue_u to array of uid Value.
     */
    public static uidValue_u[] toUidValueArray(uidSeqValue_u uid, String encoding)throws BAD_OPERATION, UnsupportedEncodingException{

    	// uid must be non-null. A union outside the seqValue branch makes this method return null,
    	// unlike the array readers, which return empty arrays.
    	uidValue_u[] uidVal = null;

    	boolean isSeq = uid.is_seqValue();

    	if(isSeq){

    		// Each uid is decoded to a String and then re-encoded into its own union. Null entries
    		// come back as null and become default-branch unions through toUidValue, and empty
    		// ones do the same.
    		String[] uids = toUidArray(uid, encoding);
    		
    		uidVal = new uidValue_u[uids.length];
    		
    		for( int i=0; i<uids.length; i++){
    			uidVal[i] = toUidValue( uids[i], encoding );
    		}

    	}

    	return uidVal;
    }
    

    /**
     * Here a null input gives null rather than an empty array. Null or empty strings become
     * default-branch unions.
     */
    public static uidValue_u[] toUidValueArray( String[] uids, String encoding) throws BAD_OPERATION, UnsupportedEncodingException{
    	uidValue_u[] uidVals = null;
    	
    	if( uids == null )
    		return null;
    	
    	int size = uids.length;
    	
    	uidVals = new uidValue_u[ size ];
    	
    	for( int i=0; i<size; i++ ){
    		uidVals[i] = toUidValue( uids[i], encoding );
    	}
    	
    	return uidVals;
    }
    
    /**
     * value must be non-null, and each element must be in the uid branch, since uid_value() is
     * read without an is_uid_value() check. The bytes are decoded and re-encoded with the same
     * encoding into a new union's seqValue branch.
     */
    public static uidSeqValue_u toUidSeqValue( uidValue_u[] value, String encoding)throws BAD_OPERATION, UnsupportedEncodingException
    {
    	uidSeqValue_u seqValue = new uidSeqValue_u();
    	
    	String[] uidList = new String[ value.length ];
    	
    	for( int i=0; i<value.length; i++ ){
    		uidList[i] = toString( value[i].uid_value(), encoding );
    	}
    	
    	seqValue.seqValue( toByteSequenceArray( uidList, encoding ) );
    
        return seqValue;
    }
}
