/*
 * Integer constants for the classification XML import and export, plus a lookup of registry label
 * keys. KEYLOV through USERCLASS are single-bit object-type flags, which the import dialog adds
 * into the mask it passes to xmlImport. A second group, starting at PARENT, reuses the same bit
 * values.
 */
package com.velnerix.iman.classification.icadmin.xmlutil;

public final class ICAdminXmlUtil
{
    public  final static int KEYLOV              = 1;
    public  final static int ATTRIBUTE           = 1 << 1;
    public  final static int CLASS               = 1 << 2;
    public  final static int VIEW                = 1 << 3;
    public  final static int INSTANCE            = 1 << 4;
    public  final static int USERCLASS           = 1 << 5;

    /**
     * These values overlap the object-type bits (PARENT equals ATTRIBUTE, both 2), so a flag from
     * this group cannot be told apart from an object-type flag within one mask.
     */
    public  final static int PARENT              = 1 << 1;
    public  final static int PARENTVIEW          = 1 << 2;
    public  final static int SUBCLASS            = 1 << 3;
    public  final static int SUBCLASSVIEW        = 1 << 4;
    public  final static int HIERARCHY           = 1 << 5;
    public  final static int PARENTINSTANCE      = 1 << 6;
    public  final static int SUBCLASSINSTANCE    = 1 << 7;
    public  final static int INSTANCEXML         = 1 << 8;
    public  final static int INSTANCESCHEMA      = 1 << 9;
    public  final static int USERMODE            = 1 << 10;

    public static String TEMP_FILE_PREFIX_STRING = "ICO_";
    public static String TEMP_FILE_SUFFIX_STRING = ".xml";

    /**
     * Matches only exact single values, so a combined mask such as 3, or INSTANCE or USERCLASS,
     * returns null. The keys match the labels the import dialog uses for its checkboxes.
     */
    public static String getObjectTypeNameKey ( int  objType )
    {
      String  key = null;
    	
      if ( objType == KEYLOV )
      {
	      key = "icaXmlObjTypeKeyLOVLabel.NAME";
      }
      else if ( objType == ATTRIBUTE )
      {
		  key = "icaXmlObjTypeAttributeLabel.NAME";
      }
      else if ( objType == CLASS)
      {
          key = "icaXmlObjTypeClassLabel.NAME";
      }
      else if ( objType == VIEW)
      {
		  key = "icaXmlObjTypeViewLabel.NAME";
      }
      return key;
    }
}
