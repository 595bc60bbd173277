/*
 * Holds integer ids that name attributes in the server's classification views, grouped by view:
 * dictionary, key LOV, class description, class attribute, user view, instance and search
 * criteria. ICSBaseObject compares property ids against these constants to pick values out of
 * loaded property arrays, and passes them to server calls that set single values. Most ids are
 * negative; only the class attribute view uses small positive numbers. Several names in different
 * groups share a value, so an id on its own does not say which group it came from.
 */
package com.velnerix.iman.classification.ics;

/**
 * There are no instances or methods; every member is a public static final int, so the values are
 * compile-time constants inlined into callers.
 */
public class ICSAttributes {


  /*
    Data Dictionary View (IME::HeirManager::kDDView)
  */
  public static final int DICTIONARY_ID            = -400;
  /**
   * Dictionary ids run consecutively from DICTIONARY_ID at -400 down to DICTIONARY_USER2 at -412,
   * one id per dictionary field.
   */
  public static final int DICTIONARY_NAME          = -401;
  public static final int DICTIONARY_SHORTNAME     = -402;
  public static final int DICTIONARY_ANNOTATION    = -403;
  public static final int DICTIONARY_FORMAT1       = -404;
  public static final int DICTIONARY_UNIT1         = -405;
  public static final int DICTIONARY_FORMAT2       = -406;
  public static final int DICTIONARY_UNIT2         = -407;
  public static final int DICTIONARY_FLAGS         = -408;
  public static final int DICTIONARY_DESCRIPTION   = -409;
  public static final int DICTIONARY_COMMENT       = -410;
  public static final int DICTIONARY_USER1         = -411;
  public static final int DICTIONARY_USER2         = -412;

  /*
    Lov View (HeirManager::kLovView)
  */

  public static final int KEYLOV_ID	     = -430;
  /**
   * Key LOV ids follow the same scheme in the block -430 to -434.
   */
  public static final int KEYLOV_NAME   	 = -431;
  public static final int KEYLOV_FLAGS	 	 = -432;
  public static final int KEYLOV_KEY       	 = -433;
  public static final int KEYLOV_VALUE     	 = -434;


  /*
    Class Data Description View (IME::HeirManager::kCDDView)
  */
  public static final int CLASS_CID           = -600;
  /**
   * Class description ids are not contiguous: -604 to -606, -610, -611 and -616 to -628 are not
   * used in this group, and CLASS_CID at -600 has the same value as VIEW_CID and INSTANCE_CID.
   */
  public static final int CLASS_TYPE          = -601;
  public static final int CLASS_GROUP         = -602;
  public static final int CLASS_PARENTS       = -603;
  public static final int CLASS_NAME          = -607;
  public static final int CLASS_SHORTNAME     = -608;
  public static final int CLASS_IMAGE         = -609;
  public static final int CLASS_USER1         = -612;
  public static final int CLASS_USER2         = -613;
  public static final int CLASS_DESCRIPTION   = -614;
  public static final int CLASS_COMMENT       = -615;
  public static final int CLASS_FLAGS         = -629;
  public static final int CLASS_UNIT          = -630;
  public static final int CLASS_IS_GROUP      = -631;
  public static final int CLASS_FLAG3         = -632;
  public static final int CLASS_FLAG4         = -633;




     /*
	2.1.  Class Attribute View (IME::HeirManager::kCLAttrView)
    */
    // Attributes
    public static final int CLASS_ATTR_INDEX	= 1;         //~kIndex             =   1   /* IME:: k_Int; */
    /**
     * CLASS_ATTR_CID and CLASS_ATTR_REFERENCE both equal 26, and CLASS_ATTR_GROUPS and
     * CLASS_ATTR_UNIT2 both equal 24, so a switch over this group cannot list both names of a pair
     * as separate cases.
     */
    public static final int CLASS_ATTR_CID	= 26;     //~kClassID           =  26   /* IME:: k_String; */
    public static final int CLASS_ATTR_ATTRID	= 8;      //  kAttrID             =  8  /* IME:: k_String; */
    public static final int CLASS_ATTR_ID        = 10;    //  kID                 =  10* IME:: k_String; */
    public static final int CLASS_ATTR_MIN	= 19;     //  kMin                =  19   /* IME:: k_String; */
    public static final int CLASS_ATTR_MAX	= 20;     //  kMax                =  20   /* IME:: k_String; */
    public static final int CLASS_ATTR_FLAG	= 21;     //  kFlags              =  21   /* IME:: k_Flags; */
    public static final int CLASS_ATTR_USER1	= 22;     //  kUserDefined1       =  22   /* IME:: k_String; */
    public static final int CLASS_ATTR_USER2	= 23;     //  kUserDefined2       =  23   /* IME:: k_String; */
    public static final int CLASS_ATTR_GROUPS	= 24;     //  kGroups             =  24       /* IME:: k_List; */

    // Properties
    public static final int CLASS_ATTR_NAME	     =   3;         //~kName               =   3   /* IME:: k_String; */
    public static final int CLASS_ATTR_SHORTNAME     =   2;         //~kShortName          =   2   /* IME:: k_String; */
    public static final int CLASS_ATTR_REFERENCE     =   26;         //~kDDExternalLink     =  26   /* IME:: k_String; */
    public static final int CLASS_ATTR_UNIT	     =    6;	     //~kUnit               =    6  /* IME:: k_Int; */
    public static final int CLASS_ATTR_UNIT2	     =   24;	 //~kFKeyLOV            =   24      /* IME:: ?; */
    public static final int CLASS_ATTR_FORMAT        =    7;         //~kFormat             =    7  /* IME:: k_Int; */
    public static final int CLASS_ATTR_FORMAT2       =   25;         //~kFFormatString2     =  25   /* IME:: k_Int; */


   /*
     3.4. User View (IME::HeirManager::kUViewItem)
   */

  public static final int VIEW_CSID		 =   -611;   	// kFKeyCSID         = -611, /* IME::C eAttribute :: String */
  /**
   * VIEW_CSID, VIEW_CID and VIEW_SID carry the same values as INSTANCE_CSID, INSTANCE_CID and
   * INSTANCE_SID, so an id of -600 matches both the view and the instance name.
   */
  public static final int VIEW_CID		 =   -600;	// kFKeyCID          = -600, /* IME::C eAttribute :: String */
  public static final int VIEW_SID		 =   -620;	// kFKeySID          = -620, /* IME::C eAttribute :: String */
  public static final int VIEW_NAME	         =   -621;	// kName             = -621, /* IMan TVViewflags::String */
  public static final int VIEW_SHORTNAME         =   -622;	// kShortName        = -622, /* IMan TVViewflags::String */
  public static final int VIEW_IMAGE	         =   -623;	// kImage            = -623, /* IMan TVViewflags::String */
  public static final int VIEW_USER1             =   -626;	// kUser1            = -626, /* IMan TVViewflags::String */
  public static final int VIEW_USER2             =   -627;	// kUser2            = -627, /* IMan TVViewflags::String */

  /**
   * VIEW_FLAGS and INSTANCE_FLAGS are both -624; the four numbered flags take the block -660 to
   * -663.
   */
  public static final int VIEW_FLAGS             =   -624;     /* IME::C eAttribute :: Flags */
  public static final int VIEW_FLAG1	         =   -660;	// kFlag1        	  = -660, /* IME::C eAttribute :: Int */
  public static final int VIEW_FLAG2	         =   -661;	// kFlag2        	  = -661, /* IME::C eAttribute :: Int */
  public static final int VIEW_FLAG3	         =   -662;	// kFlag3        	  = -662, /* IME::C eAttribute :: Int */
  public static final int VIEW_FLAG4	         =   -663;	// kFlag4        	  = -663, /* IME::C eAttribute :: Int */


  // ----------------------------------------------------------------------------------------------
  //  65.9.  HeirManager::Instance

  //-- ImeIInstance --- eAttribute's ---
  public static final int INSTANCE_CSID = -611;               // kCSID               = -611 */
  public static final int INSTANCE_CSID_FORCE_RELOAD = -699;
  public static final int INSTANCE_OWNING_SITE = -554;        // kOwningSite         = -554 */
  public static final int INSTANCE_WSO_UID = -589;            // kFKeyWorkspaceObjUID= -589 */
  /**
   * The workspace-object type, id and name use the consecutive block -570 to -572, while
   * INSTANCE_WSO_UID sits apart at -589.
   */
  public static final int INSTANCE_WSO_TYPE = -570;
  public static final int INSTANCE_WSO_ID = -571;
  public static final int INSTANCE_WSO_NAME = -572;
  /**
   * ICSBaseObject.loadProperties uses INSTANCE_UID, INSTANCE_ID, INSTANCE_CSID,
   * INSTANCE_OWNING_SITE, INSTANCE_WSO_UID and INSTANCE_ACCESS_FLAGS to pick which returned
   * instance values are copied into its fields.
   */
  public static final int INSTANCE_UID = -591;                // kUID                = -591 */
  public static final int INSTANCE_ID = -599;                 // kID                 = -599 */
  public static final int INSTANCE_EREF = -598;               // kExternalReference  = -598 */
  public static final int INSTANCE_IREF = -597;               // kInternalReference  = -597 */
  public static final int INSTANCE_CID = -600;                // kCID                = -600 */
  public static final int INSTANCE_SID = -620;                // kSID                = -620 */
  public static final int INSTANCE_FLAGS = -624;              // kIsReadOnly-->kUserFlag1 = -624 */
  /**
   * The value under this id is parsed with Integer.parseInt and tested as a bit mask by
   * ICSBaseObject.isPrivileged.
   */
  public static final int INSTANCE_ACCESS_FLAGS = -642;
  public static final int INSTANCE_RESOURCE_LIST = -722;
  public static final int INSTANCE_PROPAGATION_LIST = -723;
  public static final int INSTANCE_RELATED_OBJECTS = -724;
  public static final int INSTANCE_REVISION_RULE = -726;

  /**
   * CREATE_NAME at -615 equals CLASS_COMMENT; the other create and modify ids run from -616 to
   * -619.
   */
  public static final int CREATE_NAME    = -615;         // kCreateName         = -615 */
  public static final int CREATE_DATE    = -616;         // kCreateDate         = -616 */
  public static final int CREATE_GROUP   = -617;         // kCreateGroup        = -617 */
  public static final int MODIFY_NAME    = -618;        // kModifyName         = -618 */
  public static final int MODIFY_DATE    = -619;        // kModifyDate         = -619 */

  // Search Criteria
  public static final int NUM_HITS                   = -550;         // kNumHits              = -550 */
  /**
   * The two search criteria ids, -550 and -551, are consecutive.
   */
  public static final int NUM_ATTR                   = -551;        // kNumAttr              = -551 */
}
