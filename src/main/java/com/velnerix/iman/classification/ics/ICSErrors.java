package com.velnerix.iman.classification.ics;

/**
 * <SYN>
 *
 * This class is a holder of errors thrown by the ICS dll. The reason it is
 * implemented this way is to match the way in which C does it.
 *
 * IMPLEMENTATION DESCRIPTION:
 *
 * The class defines constants of the same value and the same names as
 * the C clients are using.
 *
 * SEMANTIC DESCRIPTION:
 *
 * ICSErrors - error codes and errors constants returned by ICS SML functions
 *
 * </SYN>
 */
public class ICSErrors {

	/**
	 * The SML codes are ICS_ERROR_BASE plus an offset, for example SML_NO_COMMAND = 71001. The
	 * values are matched against codes from the native side, so they must not change.
	 */
	public static final int ICS_ERROR_BASE = 71000;

	/**
	* no function defined in the command string
	*/
	public static final int SML_NO_COMMAND = ( ICS_ERROR_BASE+1 );

	/**
	 * From here on, several block comments follow the constant they describe rather than precede
	 * it. Examples are the one after this constant and the one after SML_OUT_OF_MEMORY.
	 */
	public static final int SML_MISSING_PARAMETER = ( ICS_ERROR_BASE+2 );

	/*
	 * A required parameter is not defined
	 */

	public static final int SML_INCONSISTENT_PARAMETER = ( ICS_ERROR_BASE+3 );

	/*
	 * Parameters specify a circumstance that can not be met
	 *(range of keys, double definiton,...)
	 */

	public static final int SML_INVALID_OPTION = ( ICS_ERROR_BASE+4 );

	/*
	 * An option (pinst[i].option) is not correct for the command
	 */

	public static final int SML_UNSUPPORTED_FUNCTION = ( ICS_ERROR_BASE+5 );

	/*
	 * A function that is known is not supported by the ISM
	 * (Example- ISM is prepared for partial loading and a funtion
	 * is called that would require a full loaded database.)
	 */

	public static final int SML_UNKNOWN_FUNCTION = ( ICS_ERROR_BASE+6 );

	/*
	 * The function is not defined in the ISM
	 * here:    No Class or instance specified
	 */

	public static final int SML_NO_CLASS_INSTANCE = ( ICS_ERROR_BASE+7 );

	/**Attribute is not in use for class and environment
	 */
	public static final int SML_ATTR_NOT_IN_USE = ( ICS_ERROR_BASE+9 );

	/** Invalid UNIT
	 */
	public static final int SML_INVALID_UNCT = ( ICS_ERROR_BASE+10 );

	/** Attribute is not defined in class
	 */
	public static final int SML_ATTR_NOT_IN_CLASS = ( ICS_ERROR_BASE+11 );

	/*
	 * Attribute has wrong number of instances
	*/

	public static final int SML_ATTR_NOT_UNIQUE = ( ICS_ERROR_BASE+12 );

	/**
	 * Values are 71013 and, below, 71014 and 71015.
	 */
	public static final int SML_VALUE_NOT_AVAILABLE = ( ICS_ERROR_BASE+13 );

	public static final int SML_INVALID_VALUE = ( ICS_ERROR_BASE+14 );

	public static final int SML_OUT_OF_MEMORY  = ( ICS_ERROR_BASE+15 );

	/*
	 * Out of memory - allocation failed
	 */

	public static final int SML_NO_FREE_ATTR = ( ICS_ERROR_BASE+16 );

	/**
	 * Values are 71017 and 71018.
	 */
	public static final int SML_ID_NOT_UNIQUE = ( ICS_ERROR_BASE+17 );

	public static final int SML_NOT_LOADED = ( ICS_ERROR_BASE+18 );

	/*
	 * Environment or part of environment is not loaded
	 * here:    no class dictionary loaded
	 */

	public static final int SML_NOT_LOCKED = ( ICS_ERROR_BASE+19 );

	/*
	 * Environment, dictionary or class is not locked yet
	 */

	public static final int SML_IN_FORMAT = ( ICS_ERROR_BASE+20 );

	/**
	 * Values are 71021, 71022 and 71023.
	 */
	public static final int SML_INVALID_RANGE_DEF = ( ICS_ERROR_BASE+21 );

	public static final int SML_BEFORE_FIRST_INSTANCE = ( ICS_ERROR_BASE+22 );

	public static final int SML_BEHIND_LAST_INSTANCE = ( ICS_ERROR_BASE+23 );

	/*
	 * no more instances for a simple class
	 */

	public static final int SML_NO_INSTANCE_FOUND = ( ICS_ERROR_BASE+24 );

	/**
	 * Value is 71025.
	 */
	public static final int SML_UNKNOWN_PARAMETER = ( ICS_ERROR_BASE+25 );

	/*
	 * A function parameter is used that does not exist
	 */

	public static final int SML_UNSUPPORTED_OBJECT = ( ICS_ERROR_BASE+26 );

	/*
	 * There is an internal Error occured, that you can not repair.
	 * (class_id or class does not exit)
	 */

	public static final int SML_READING_FILE = ( ICS_ERROR_BASE+27 );

	/**
	 * Values are 71028, 71029 and 71030.
	 */
	public static final int SML_NO_ENQUIRY_CREATED = ( ICS_ERROR_BASE+28 );

	public static final int SML_TO_MANY_VALUES = ( ICS_ERROR_BASE+29 );

	public static final int SML_INVALID_USERNAME = ( ICS_ERROR_BASE+30 );

	/*
	 * The given user name does not exist
	 */

	public static final int SML_INVALID_PASSWORD = ( ICS_ERROR_BASE+31 );

	/*
	 * The password does not match
	 */

	/*
	 * the password is already set and can be changed only
	 */

	public static final int SML_ALREADY_SET = ( ICS_ERROR_BASE+32 );

	/*
	 * class  is never set
	 */

	public static final int SML_CLASS_NOT_SET = ( ICS_ERROR_BASE+33 );

	/**
	 * Value is 71034.
	 */
	public static final int SML_SUBCLASS_NOT_SET = ( ICS_ERROR_BASE+34 );

	/*
	 * class which is a member of the given class is never set
	 */

	public static final int SML_LOCKED_BY_OTHER_USER = ( ICS_ERROR_BASE+35 );

	/*
	 * The part, macro, class, or instance is locked by an other user
	 */

	public static final int SML_INVALID_PRIVILEGES = ( ICS_ERROR_BASE+36 );

	/*
	 * The user is not allowed to do this.
	 */

	/*
	 * One or more information units in the CIM file
	 * ( e.g. token ) are in icorrect.
	 */

	public static final int SML_INVALID_CIM_FILE = ( ICS_ERROR_BASE+37 );

	/**
	 * Values are 71038, 71039 and 71040.
	 */
	public static final int SML_NAMED_REF_EXISTS = ( ICS_ERROR_BASE+38 );

	public static final int SML_INSTANCE_MODIFIED = ( ICS_ERROR_BASE+39 );

	public static final int SML_UNABLE_TO_OPEN_FILE = ( ICS_ERROR_BASE+40 );

	/*
	 * class or subclass is not an instance class
	 */

	public static final int SML_NO_SUBCLASS_INSTANCE = ( ICS_ERROR_BASE+41 );

	/*
	 * ..._STXT... Tables are not established
	 */

	public static final int SML_DB_TABLE_NOT_AVAILABLE = ( ICS_ERROR_BASE+42 );

	/*
	 * The given DBC_id does not specify a database currently open
	 */

	public static final int SML_DBC_ID_NOT_OPEN = ( ICS_ERROR_BASE+43 );

	/*
	 * Environment is missing a needed dictionary file
	 */

	public static final int SML_MISSING_ENVIRONMENT = ( ICS_ERROR_BASE+44 );

	/*
	 * CLI_strings, attribute, attribute_instance or something else
	 * is not unique enough
	 */

	public static final int SML_INSTANCE_NOT_UNIQUE = ( ICS_ERROR_BASE+45 );

	/*
	 * Not all necessary Entries have been loaded
	 */

	public static final int SML_ONLY_SUBSET_LOADED = ( ICS_ERROR_BASE+46 );

	/*
	 * DBC_id is invalid ( NULL or too big for the given Environment )
	 */

	public static final int SML_INVALID_DBC_ID = ( ICS_ERROR_BASE+47 );

	/* used to process an UCL function */

	public static final int SML_PROCESSING_UCL_FUNCTION = ( ICS_ERROR_BASE+48 );

	/*
	 * The parameter ['option'] of ICSMSetAttributeValue is invalid
	 */

	public static final int SML_INVALID_PARAMETER = ( ICS_ERROR_BASE+49 );

	/*
	 * This ICSMSetValue operator is not supported for the current
	 * data type of the attribute
	 */

	public static final int SML_UNSUPPORTED_OPERATOR = ( ICS_ERROR_BASE+50 );

	/**
	 * Values are 71051 to 71054.
	 */
	public static final int SML_CLASS_NOT_FOUND = ( ICS_ERROR_BASE+51 );

	public static final int SML_SUBCLASS_NOT_FOUND = ( ICS_ERROR_BASE+52 );

	public static final int SML_STXT_NOT_FOUND = ( ICS_ERROR_BASE+53 );

	public static final int SML_UNCT_NOT_FOUND = ( ICS_ERROR_BASE+54 );

	/*
	* Cannot erase node from database
	*/
	public static final int SML_UNABLE_TO_DELETE_NODE = ( ICS_ERROR_BASE+55 );

	/**
	 * Values are 71056 to 71060.
	 */
	public static final int SML_UNABLE_TO_COPY_FILE = ( ICS_ERROR_BASE+56 );
	public static final int SML_UNABLE_TO_RENAME_FILE = ( ICS_ERROR_BASE+57 );
	public static final int SML_UNABLE_TO_DELETE_FILE = ( ICS_ERROR_BASE+58 );
	public static final int SML_MODULE_NOT_INITIALIZED = ( ICS_ERROR_BASE+59 );
	public static final int SML_CANT_SET_PARENT = ( ICS_ERROR_BASE+60 );

	/**
	 * Values are 71061 to 71065. No constant uses offset 8, between SML_NO_CLASS_INSTANCE (71007)
	 * and SML_ATTR_NOT_IN_USE (71009).
	 */
	public static final int SML_NO_ACCESS = ( ICS_ERROR_BASE+61 );
	public static final int SML_WRITE_ACCESS = ( ICS_ERROR_BASE+62 );
	public static final int SML_CLASS_INSTANTIATED = ( ICS_ERROR_BASE+63 );
	public static final int SML_CLASS_IS_SUBCLASSED = ( ICS_ERROR_BASE+64 );
	/**
	 * The sequential offsets end here at 65 (71065). The next constant jumps to offset 171, which
	 * gives 71171.
	 */
	public static final int SML_NO_DEFAULT_VIEW = ( ICS_ERROR_BASE+65 );

	/**
	*      it is not allowed to delete this attribute, because it is
	*      still in use by a class in the hierachy
	*/
	public static final int SML_ERR_ATTR_IN_DESCENDANTS = ( ICS_ERROR_BASE+171 );

	/**
	 * These are literal values from 71501 to 71524, not derived from ICS_ERROR_BASE. They do not
	 * move if the base changes, and they lie above every SML code.
	 */
	public static final int FIND_RELATION_FAILED = ( 71501 );
	public static final int WSO_ALREADY_CLASSIFIED= ( 71502 );
	public static final int CANNOT_CLASSIFY_WSO= ( 71503 );
	public static final int WSO_NOT_CLASSIFIED= ( 71504 );
	public static final int RELATION_TYPE_DOES_NOT_EXIST = ( 71505 );
	public static final int INVALID_WSO = ( 71506 );
	public static final int INVALID_TAG = ( 71507 );
	public static final int CANNOT_ADD_IMAGE_TO_TYPE = ( 71508 );
	public static final int INVALID_ICO = ( 71509 );
	public static final int EMPTY_RESOURCE_ID = ( 71510 );
	public static final int EMPTY_NAME = ( 71511 );
	public static final int INVALID_GROUP = ( 71512 );
	public static final int INVALID_CLASS = ( 71513 );
	public static final int INVALID_VIEW = ( 71514 );
	public static final int INVALID_CLASS_ID = ( 71515 );
	public static final int INVALID_VIEW_ID = ( 71516 );
	public static final int INVALID_UNCT = ( 71517 );
	public static final int INVALID_FORMAT = ( 71518 );
	public static final int INVALID_ATTRIBUTE = ( 71519 );
	public static final int ICO_DOES_NOT_EXIST = ( 71520 );
	public static final int WSO_DOES_NOT_EXIST = ( 71521 );
	public static final int MISMATCH_IN_ID = ( 71522 );
	public static final int INVALID_CONFIG_FIELD_STRING = ( 71523 );
	public static final int ICO_ALREADY_CLASSIFYING = ( 71524 );
}
