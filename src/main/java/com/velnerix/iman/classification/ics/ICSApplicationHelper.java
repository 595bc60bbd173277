/*
 * Converts property arrays between the ICSProperty form used in this package and the ICSProperty_s
 * structures sent to the application stub, encoding string values to byte sequences and back with
 * a caller-supplied charset name. It also wraps view attributes in ICSPropertyDescription objects.
 * The static methods share no state; ICSBaseObject uses the first when storing values and the
 * second when loading them.
 */
package com.velnerix.iman.classification.ics;

import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.SequenceHelper;
import com.velnerix.iman.kernel.icctstubs.ICSProperty_s;
import com.velnerix.iman.kernel.icctstubs.ICSViewAttribute_s;

import java.io.UnsupportedEncodingException;

/**
 * Helper functions for ICCSApplication
 */
public class ICSApplicationHelper {

    // Prevent from instantiation

    private ICSApplicationHelper() {}

    /**
     * Null or empty input still yields a one-element array holding id 0 with a single empty
     * string, so the stub never receives an empty sequence. Otherwise each entry keeps its id, and
     * an entry whose length() is 0 is sent as one empty string. An unknown encoding name throws
     * UnsupportedEncodingException.
     */
    public static ICSProperty_s[] ICSProperties2ICCSProperties( ICSProperty[] props, String encoding )
        throws UnsupportedEncodingException
    {
        ICSProperty_s[] iprops = null;
        if( (null == props) || (0 == props.length) ) {
            iprops = new ICSProperty_s[1];
            iprops[0] = new ICSProperty_s( 0, SequenceHelper.toByteSequenceArray(new String[]{""}, encoding) );
        }
        else {
            iprops = new ICSProperty_s[props.length];
            for( int i=0; i<props.length; i++ ) {
              if (props[i].length() == 0) {
                iprops[i] = new ICSProperty_s( props[i].getId(), SequenceHelper.toByteSequenceArray(new String[]{""}, encoding) );
      
              } else {
                iprops[i] = new ICSProperty_s( props[i].getId(), SequenceHelper.toByteSequenceArray(props[i].getValues(), encoding));
              }
            }
        }
        return iprops;
    }


    /**
     * Unlike the reverse conversion, null input gives an empty array rather than a placeholder
     * entry; each element maps iccs_ddid to the id and decodes its byte sequences.
     */
    public static ICSProperty[] ICCSProperties2ICSProperties( ICSProperty_s[] iprops, String encoding )
        throws UnsupportedEncodingException
    {
        ICSProperty[] props = null;
        if( null == iprops ) props = new ICSProperty[0];
        else {
            props = new ICSProperty[iprops.length];
            for( int i=0; i<iprops.length; i++ ) {
                props[i] = new ICSProperty( iprops[i].iccs_ddid, SequenceHelper.toStringArray(iprops[i].values, encoding) );
            }
        }
        return props;
    }


    public static ICSPropertyDescription[] icsViewAttributes2ICSPropertyDescriptions( ICSViewAttribute_s[] view_attributes, String encoding )
        throws IMANException
    {
        try {
            ICSPropertyDescription[] pd = null;
            if( null == view_attributes ) pd = new ICSPropertyDescription[0];
            else {
                pd = new ICSPropertyDescription[view_attributes.length];
                for( int i=0; i<view_attributes.length; i++ ) pd[i] = new ICSPropertyDescription( view_attributes[i], encoding );
            }
            return pd;
        }
        catch(Exception e) {
            // Any failure while building a description, including a bad encoding, is rethrown
            // wrapped in IMANException.
            throw new com.velnerix.iman.kernel.IMANException(e);
        }

    }




}
