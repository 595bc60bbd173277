package com.velnerix.iman.classification.gcs;

import com.velnerix.iman.classification.ics.ICSApplicationObject;
import com.velnerix.iman.classification.ics.ICSFormat;
import com.velnerix.util.log.Debug;

import java.util.regex.Pattern;

/**
 * The class checks the consistency of Connection Point Definiton Attribute
 * Mappings.
 */
class MappingChecker
{
	/** Mapping type for value mappings. */
	protected static final int MappingTypeValue = 0;

	/** Mapping type for Attribute mappings. */
	protected static final int MappingTypeAttribute = 1;

	/** Mapping type for Expression mappings. */
	protected static final int MappingTypeExpression = 2;

	/** Regulary expression for value mappings of STRING type. */
	protected static final String RegExString = "'.{0,%1}'";

	/** Regulary expression for attribute mappings. */
	protected static final String RegExAttribute = "\\#\\-?[0-9]+";

	/** Regulary expression for expression mappings. */
	protected static final String RegExExpression = "([^']+)([+\\-*/])([^']+)";

	/** Regulary expression for INTEGER type fragment. */
	protected static final String RegExInteger = "[0-9]{1,%1}";

	/** REgulary expression for optional sign fragment. */
	protected static final String RegExOptionalSign = "[+\\-]?";

	/** Regulary expression for REAL type fragment. */
	protected static final String RegExReal = "([0-9]{1,%1}|[0-9]{0,%1}\\.[0-9]{1,%2}|[0-9]{1,%1}\\.[0-9]{0,%2})";

	/** GCS ICSApplicationObject object. */
	private static ICSApplicationObject m_icsApplicationObject = null;

	/** GCSConnectionPointDefinition blueprint. */
	private static GCSConnectionPointDefinition m_GcsCpd = null;

	/** Attribute ID in the ICS. */
	private static int m_mappingAttributeId = 0;

	/** Mapping of the Attribute. */
	private static String m_mapping = null;

	/** Source ICS format. */
	private static ICSFormat m_sourceFormat = null;

	/** Target ICS format. */
	private static ICSFormat m_targetFormat = null;

	/**
	 * Sets GCSConnectionPointDefinition blueprint for processing.
	 * 
	 * @param gcsCpd
	 *            GCSConnectionPointDefinition blueprint to be set.
	 * 
	 * @exception Exception
	 *                declared for callers.
	 */
	public static void setGcsCpd(GCSConnectionPointDefinition gcsCpd) throws Exception
	{
		// The blueprint stays set after this call; checkMappingsConsistency and every exception
		// read it back through getGcsCpd.
		Debug.println("GCS", "MappingChecker.setGcsCpd( " + gcsCpd + " )");

		// Setup Blueprint
		m_GcsCpd = gcsCpd;
	}

	/**
	 * Returns GCSConnectionPointDefinition blueprint.
	 * 
	 * @return GCSConnectionPointDefinition blueprint.
	 * 
	 * @exception Exception
	 *                declared for callers.
	 */
	public static GCSConnectionPointDefinition getGcsCpd() throws Exception
	{
		Debug.println("GCS", "MappingChecker.getGcsCpd()");
		return m_GcsCpd;
	}

	/**
	 * Sets mapped Attribute ID.
	 * 
	 * @param attributeId
	 *            ID to be set.
	 */
	public static void setMappingAttributeId(int attributeId)
	{
		Debug.println("GCS", "MappingChecker.setMappingAttributeId( " + attributeId + " )");

		// Setup Attribute ID
		m_mappingAttributeId = attributeId;
	}

	/**
	 * Returns mapped Attribute ID.
	 * 
	 * @return Mapped Attribute ID.
	 */
	public static int getMappingAttributeId()
	{
		Debug.println("GCS", "MappingChecker.getMappingAttributeId()");
		return m_mappingAttributeId;
	}

	/**
	 * Sets Attribute mapping.
	 * 
	 * @param mapping
	 *            mapping to be set.
	 */
	public static void setMapping(String mapping)
	{
		Debug.println("GCS", "GCSCPDException.setMapping( " + mapping + " )");

		// Setup mapping
		m_mapping = mapping;
	}

	/**
	 * Returns Attribute mapping.
	 * 
	 * @return Attribute Mapping mapping.
	 */
	public static String getMapping()
	{
		Debug.println("GCS", "GCSCPDException.getMapping()");
		return m_mapping;
	}

	/**
	 * Sets source ICS format.
	 * 
	 * @param sourceFormat
	 *            ICS format to be set.
	 */
	public static void setSourceFormat(ICSFormat sourceFormat)
	{
		Debug.println("GCS", "GCSCPDException.setSourceFormat( " + sourceFormat + " )");

		// Setup source ICS format
		m_sourceFormat = sourceFormat;
	}

	/**
	 * Returns source ICS format.
	 * 
	 * @return Source ICS format.
	 */
	public static ICSFormat getSourceFormat()
	{
		Debug.println("GCS", "GCSCPDException.getSourceFormat()");
		return m_sourceFormat;
	}

	/**
	 * Sets target ICS format.
	 * 
	 * @param targetFormat
	 *            ICS format to be set.
	 */
	public static void setTargetFormat(ICSFormat targetFormat)
	{
		Debug.println("GCS", "GCSCPDException.setTargetFormat( " + targetFormat + " )");

		// Setup target ICS format
		m_targetFormat = targetFormat;
	}

	/**
	 * Returns target ICS format.
	 * 
	 * @return Target ICS format.
	 */
	public static ICSFormat getTargetFormat()
	{
		Debug.println("GCS", "GCSCPDException.getTargetFormat()");
		return m_targetFormat;
	}

	/**
	 * Returns ICS Application object, creates it when needed.
	 * 
	 * @return ICS Application object.
	 * 
	 * @exception Exception
	 *                thrown if get ICS Application object cannot be created.
	 */
	public static ICSApplicationObject getIcsApplicationObject() throws Exception
	{
		Debug.println("GCS", "MappingChecker.getIcsApplicationObject()");
		// Allocate ICS Application object
		if (m_icsApplicationObject == null)
		{
			// Created on first use under "ICM" and reused for every later lookup; it is not reset
			// when the blueprint changes.
			m_icsApplicationObject = GCSConnectionPointDefinition.getClassificationService().newICSApplicationObject(
					"ICM");
		}

		// Return ICS Application object
		return m_icsApplicationObject;
	}

	/**
	 * Returns ICS Format for specified Attribute ID.
	 * 
	 * @param ctName
	 *            Connection Type.
	 * @param attributeId
	 *            Attribute ID.
	 * 
	 * @return ICS Format.
	 * 
	 * @exception Exception
	 *                thrown if ICS Format cannot be provided.
	 */
	public static ICSFormat getIcsFormat(String ctName, int attributeId) throws Exception
	{
		Debug.println("GCS", "MappingChecker.getIcsFormat()");
		// Setup view for the ICS application object
		GCSConnectionType gctt = GCSConnectionPointDefinition.getGCSService().askCT(ctName);
		// The one shared application object is switched to the view of the given UID on every
		// call. Target formats are read through the Connection Type UID and source formats through
		// the class UID, so the format must be read right after setView.
		getIcsApplicationObject().setView(gctt.getId());

		// Return attribute format
		return getIcsApplicationObject().getView().getPropertyDescription(attributeId).getFormat();
	}

	/**
	 * Checks definition consistency.
	 * 
	 * @param gcsCpd
	 *            GCSConnectionPointDefinition blueprint.
	 * 
	 * @exception Exception
	 *                thrown if definition inconsistency is detected.
	 */
	public static void checkConsistency(GCSConnectionPointDefinition gcsCpd) throws Exception
	{
		Debug.println("GCS", "MappingChecker.checkConsistency()");

		// Setup Blueprint
		setGcsCpd(gcsCpd);

		if (getGcsCpd().getCTUid() == null)
		{
			// Every target format is looked up through the Connection Type UID, so it is checked
			// before any mapping.
			throw new GCSCPDException("GCSCPDExceptionConnectionTypeUid", getGcsCpd());
		}
		
		// Check mappings consistency
		checkMappingsConsistency();
	}

	/**
	 * Checks Attribute Mappings consistency.
	 * 
	 * @exception Exception
	 *                thrown if Attibute Mappings inconsistency is detected.
	 */
	public static void checkMappingsConsistency() throws Exception
	{
		Debug.println("GCS", "GCSConnectionPointDefinition.checkMappingsConsistency()");
		// Get Attribute IDs
		int[] attributeIds = getGcsCpd().getAttributeIds();

		// Get Attribute mappings
		String[] attributeMappings = getGcsCpd().getAttributeMappings();

		// Verify that there are no more Attribute IDs than Attribute mappings
		if (attributeIds.length > attributeMappings.length)
		{
			// IDs and mappings are paired by index, so the two arrays must have equal length; each
			// direction of mismatch has its own exception key. Empty arrays pass with nothing
			// checked.
			throw new GCSCPDException("GCSCPDExceptionLessMappingsThanMappedAttributes", getGcsCpd());
		}

		// Verify that there are no more Attribute mappings than Attribute IDs
		if (attributeIds.length < attributeMappings.length)
		{
			throw new GCSCPDException("GCSCPDExceptionMoreMappingsThanMappedAttributes", getGcsCpd());
		}

		// Check Mapping consistency for every Attribute ID
		for (int index = 0; index < attributeIds.length; index++)
		{
			// Verify Attribute mapping consistency
			checkMappingConsistency(attributeIds[index], attributeMappings[index]);
		}
	}

	/**
	 * Checks Attribute mapping consistency.
	 * 
	 * @param attributeId
	 *            Attribute ID to be checked.
	 * @param mapping
	 *            Attribute mapping to be checked.
	 * 
	 * @exception Exception
	 *                thrown if Attibute mapping inconsistency is detected.
	 */
	public static void checkMappingConsistency(int attributeId, String mapping) throws Exception
	{
		Debug.println("GCS", "GCSConnectionPointDefinition.checkMappingConsistency( " + attributeId + ", " + mapping + " )");

		// Setup Attribute ID and mapping
		setMappingAttributeId(attributeId);
		// All state in this class is static. The Attribute ID and mapping set here stay in place
		// while nested expression parts are checked, so every exception raised below reports the
		// target Attribute, not the operand.
		setMapping(mapping);

		// Create exception to be thrown if any error will be detected
		GCSCPDException cpdException = new GCSCPDException("GCSCPDExceptionAttributeMapping", getGcsCpd(), getMappingAttributeId());

		// Verify that there is a mapping
		if (getMapping() == null)
		{
			// Null and empty mappings both throw the prepared exception before any format lookup.
			throw cpdException;
		}

		// Verify that there is a mapping
		if (getMapping().length() == 0)
		{
			throw cpdException;
		}

		// Retrieve ICS Format for the target Attribute
		setTargetFormat(getIcsFormat(getGcsCpd().getCTUid(), getMappingAttributeId()));

		// Depending on mapping type verify its consistency
		switch (getMappingType(getMapping()))
		{
			// Value is the fallback type from getMappingType. Any text that is neither an
			// Attribute reference nor an unquoted operator expression, including quoted strings,
			// is checked against the target format here.
			case MappingTypeValue:

			// Verify value consistency
			checkValue(getMapping());
			break;

			case MappingTypeAttribute:

			// Verify Attribute consistency
			checkFormat(getMapping());
			break;

			case MappingTypeExpression:

			// Verify expression consistency
			checkExpression(getMapping());
			break;
		}
	}

	/**
	 * Returns mapping type.
	 * 
	 * @param mapping
	 *            Attribute mapping to be identified.
	 * 
	 * @return Mapping type.
	 */
	public static int getMappingType(String mapping)
	{
		// The Attribute test must run first: "#-5" also matches RegExExpression ('#', '-', '5'),
		// so swapping the tests would send every negative Attribute reference into expression
		// checking. Pattern.matches requires the whole string to match. RegExExpression excludes
		// single quotes anywhere, so "'a-b'" or an expression containing a quoted string falls
		// through to a value mapping.
		Debug.println("GCS", "MappingChecker.getMappingType( " + mapping + " )");
		// Check if mapping is an Attribute mapping
		if (Pattern.matches(RegExAttribute, mapping) == true)
		{
			// It is Attribute mapping
			return MappingTypeAttribute;
		}

		// Check if mapping is an Expression mapping
		if (Pattern.matches(RegExExpression, mapping) == true)
		{
			// It is Expression mapping
			return MappingTypeExpression;
		}

		// By default return value mapping
		return MappingTypeValue;
	}

	/**
	 * Checks the consistency of the value mapping. The value mapping must
	 * satisfy target ICS Format.
	 * 
	 * @param value
	 *            mapped value to be checked.
	 * 
	 * @exception Exception
	 *                thrown if value mapping inconsistency is detected.
	 */
	public static void checkValue(String value) throws Exception
	{
		// Types other than 0, 1 and 2 get only the apply check. For STRING the value passed to
		// apply still includes its quotes.
		Debug.println("GCS", "MappingChecker.checkValue( " + value + " )");
		// Check if mapped value satisfies target ICS Format
		try
		{
			// Apply target ICS format over the mapped value
			getTargetFormat().apply(value);
		}

		// If mapped value does not satisfy target ICS Format
		catch (Exception exception)
		{
			// Create and throw GCS Connection Point Definition Exception
			throw new GCSCPDException("GCSCPDExceptionMappingValue", getGcsCpd(), getMappingAttributeId(), value,
					getTargetFormat());
		}

		// Depending on ICS Format perform additional check
		switch (getTargetFormat().getType())
		{
			case 0:

			// Check STRING type mapped value
			checkValueString(value);
			break;

			case 1:

			// Check INTEGER type mapped value
			checkValueInteger(value);
			break;

			case 2:

			// Check REAL type mapped value
			checkValueReal(value);
			break;
		}
	}

	/**
	 * Checks the consistency of the INTEGER value mapping.
	 * 
	 * @param value
	 *            mapped value to be checked.
	 * 
	 * @exception Exception
	 *                thrown if value mapping inconsistency is detected.
	 */
	public static void checkValueInteger(String value) throws Exception
	{
		// parseInt rejects values outside the int range before the digit check runs. When flagA is
		// positive the size includes a sign place: size 5 gives "[+\-]?[0-9]{1,4}", which accepts
		// "-1234" and rejects "12345". Without a sign, "[0-9]{1,5}" rejects "-1".
		Debug.println("GCS", "MappingChecker.checkValueInteger( " + value + " )");
		// Verify that mapped value is an integer value
		try
		{
			// Parse mapped value
			Integer.parseInt(value);
		}

		// If mapped value is not an integer
		catch (Exception exception)
		{
			// Create and throw GCS Connection Point Definition Exception
			throw new GCSCPDException("GCSCPDExceptionValueNotInteger", getGcsCpd(), getMappingAttributeId(), value);
		}

		// Get attribute format size.
		int integerSize = getTargetFormat().getSize();

		// Build regular expression
		String regex = RegExInteger;

		// If sign is allowed
		if (getTargetFormat().getFlagA() > 0)
		{
			// Append regular expression for sign
			regex = RegExOptionalSign + regex;

			// Reduce maximum number of digits in the integer value
			integerSize--;
		}

		// Insert integer maximum number of digits into the regular expression
		// and check if mapped value satisfies this expression.
		if (Pattern.matches(regex.replaceAll("%1", Integer.toString(integerSize)), value) == false)
		{
			// Create and throw GCS Connection Point Definition Exception
			throw new GCSCPDException("GCSCPDExceptionValueInteger", getGcsCpd(), getMappingAttributeId(), value);
		}
	}

	/**
	 * Checks the consistency of the REAL value mapping.
	 * 
	 * @param value
	 *            mapped value to be checked.
	 * 
	 * @exception Exception
	 *                thrown if the value mapping inconsistency is detected.
	 */
	public static void checkValueReal(String value) throws Exception
	{
		// Double.parseDouble alone accepts forms such as "1e3" or "NaN"; the regex then limits the
		// value to plain digits. flagC is the maximum number of digits before the point and flagB
		// the maximum after it. Example with flagC 3 and flagB 2: "123", "12.34", ".5" and "12."
		// pass, while "1234" and "1.234" fail. A sign is accepted only when flagA is positive.
		Debug.println("GCS", "MappingChecker.checkValueReal( " + value + " )");
		// Verify that mapped value is a REAL value
		try
		{
			// Parse mapped value
			Double.parseDouble(value);
		}

		// If mapped value is not a REAL value
		catch (Exception exception)
		{
			// Create and throw GCS Connection Point Definition Exception
			throw new GCSCPDException("GCSCPDExceptionValueNotReal", getGcsCpd(), getMappingAttributeId(), value);
		}

		// Get attribute format size.
		int realSize = getTargetFormat().getFlagC();

		// Get attribute format number of decimal point digits
		int realDecimals = getTargetFormat().getFlagB();

		// Build regular expression
		String regex = RegExReal;

		// If sign is allowed
		if (getTargetFormat().getFlagA() > 0)
		{
			// Append regular expression for sign
			regex = RegExOptionalSign + regex;
		}

		// Insert real maximum number of digits and decimals into the regular
		// expression and check if mapped value satisfies this expression.
		if (Pattern.matches(regex.replaceAll("%1", Integer.toString(realSize)).replaceAll("%2",
				Integer.toString(realDecimals)), value) == false)
		{
			// Create and throw GCS Connection Point Definition Exception
			throw new GCSCPDException("GCSCPDExceptionValueReal", getGcsCpd(), getMappingAttributeId(), value);
		}
	}

	/**
	 * Checks the consistency of the STRING value mapping.
	 * 
	 * @param value
	 *            mapped value to be checked.
	 * 
	 * @exception Exception
	 *                thrown if the value mapping inconsistency is detected.
	 */
	public static void checkValueString(String value) throws Exception
	{
		// The value must be enclosed in single quotes, and the quotes count toward the size. Size
		// 10 gives "'.{0,8}'", so "'abcdefgh'" (10 characters) passes and one more character
		// fails. '.' does not match line terminators, so a value containing a line break is
		// rejected.
		Debug.println("GCS", "MappingChecker.checkValueString( " + value + " )");
		// Verify that mapped value is a STRING value

		// Insert string maximum number of characters into the regular
		// expression and check if mapped value satisfies this expression WITHOUT
		// single quotas.
		if (Pattern.matches(RegExString.replaceAll("%1", Integer.toString((getTargetFormat().getSize() == 99 ? 255 : getTargetFormat().getSize()) - 2)), value) == false)
		{
			// Create and throw GCS Connection Point Definition Exception
			throw new GCSCPDException("GCSCPDExceptionValueString", getGcsCpd(), getMappingAttributeId(), value);
		}

		// If attribute format allows arbitrary length string, STRING type is
		// treated as STRING(255) type. Perform additional check that mapped
		// value is not longer than 255 characters
		if ((value.length() > 255) && (getTargetFormat().getSize() == 99))
		{
			// Create and throw GCS Connection Point Definition Exception
			throw new GCSCPDException("GCSCPDExceptionValueStringTooLong", getGcsCpd(), getMappingAttributeId(), value,
					255);
		}

		// Verify that mapped value is not longer than target size
		if ((value.length() > getTargetFormat().getSize()) && (getTargetFormat().getSize() != 99))
		{
			// Create and throw GCS Connection Point Definition Exception
			throw new GCSCPDException("GCSCPDExceptionValueStringTooLong", getGcsCpd(), getMappingAttributeId(), value,
					getTargetFormat().getSize());
		}
	}

	/**
	 * Checks the consistency of the Attribute mapping. The Attribute mapping
	 * must reference Attribute ID. The format referenced by the Attribute ID
	 * must be compatible with the target Attribute format.
	 * 
	 * @param mapping
	 *            Attribute mapping to be checked.
	 * 
	 * @exception Exception
	 *                thrown if the value mapping inconsistency is detected.
	 */
	public static void checkFormat(String mapping) throws Exception
	{
		// substring(1) drops the leading '#', so "#-5" yields -5. The source format is read
		// through the class UID. Formats that compare equal are accepted with no further check, so
		// the source-type switch below runs only for formats that differ.
		Debug.println("GCS", "MappingChecker.checkFormat( " + mapping + " )");
		// Retrieve Attribute ID referenced by the Attribute mapping
		int sourceAttributeId = Integer.parseInt(mapping.substring(1));

		// Retrieve source ICS Format for Attribute ID
		getIcsApplicationObject().setView(getGcsCpd().getClassUid());
		setSourceFormat(getIcsApplicationObject().getView().getPropertyDescription(sourceAttributeId).getFormat());

		// If source type is different than target type, perform additional
		// check
		if (getSourceFormat().getFormat() == getTargetFormat().getFormat())
		{
			// Types are identical, return
			return;
		}

		// Create exception to be thrown if any error will be detected
		GCSCPDException cpdException = new GCSCPDException("GCSCPDExceptionMappingFormatMismatch", getGcsCpd(),
				getMappingAttributeId(), getSourceFormat(), getTargetFormat());

		// Depending on source type
		switch (getSourceFormat().getType())
		{
			// Source types -1, 3 and 4 fall through to the mismatch exception: they map only onto
			// an identical format.
			case -1:

			case 3:

			case 4:

			// Create and throw GCS Connection Point Definition Exception
				throw cpdException;

			case 0:	// String source type

			// Check STRING type formats
				checkFormatString();
				break;

			case 1:	// Integer source type

			// Check INTEGER type formats
				checkFormatInteger();
				break;

			case 2:	// Real source type

			// Check REAL type formats
				checkFormatReal();
				break;

			// Unknown source types get their own exception key, which names only the source
			// format.
			default:

			// Create and throw GCS Connection Point Definition Exception
				throw new GCSCPDException("GCSCPDExceptionMappingFormat", getGcsCpd(), getMappingAttributeId(),
						getSourceFormat());
		}
	}

	/**
	 * Checks the consistency of the INTEGER Attribute mapping.
	 * 
	 * @exception Exception
	 *                thrown if the value mapping inconsistency is detected.
	 */
	public static void checkFormatInteger() throws Exception
	{
		// Sizes here count digits only. A signed source loses one place to the sign, so a signed
		// INTEGER of size 6 holds 5 digits. For a STRING target the sign place is taken from the
		// target when the source is signed, and the signed-to-unsigned check is skipped. A REAL
		// target offers its flagC digits. For any other target type the target size stays 0, so a
		// source with at least one digit is rejected as losing digits.
		Debug.println("GCS", "MappingChecker.checkFormatInteger()");

		// Get source integer size
		int sourceIntegerSize = getSourceFormat().getSize();

		// If sign is allowed
		if (getSourceFormat().getFlagA() > 0)
		{
			// Reduce source integer size by one digit
			sourceIntegerSize--;
		}

		// Initialize target integer size
		int targetIntegerSize = 0;

		// Depending on format type
		if (getTargetFormat().getType() == 1)
		{
			// Compute target integer size
			targetIntegerSize = getTargetFormat().getSize();

			// If sign is allowed
			if (getTargetFormat().getFlagA() > 0)
			{
				// Reduce target integer size by one digit
				targetIntegerSize--;
			}
		}

		// If target type is REAL
		else
			if (getTargetFormat().getType() == 2)
			{
				// Compute target integer size
				targetIntegerSize = getTargetFormat().getFlagC();
			}

			// If target type is STRING
			else
				if (getTargetFormat().getType() == 0)
				{
					// Compute target integer size
					targetIntegerSize = getTargetFormat().getSize();

					// If sign is allowed
					if (getSourceFormat().getFlagA() > 0)
					{
						// Reduce target integer size by one digit
						targetIntegerSize--;
					}
				}

		// If source format is signed and target format is not, perform
		// additional check
		if ((getSourceFormat().getFlagA() > 0) && (getTargetFormat().getFlagA() == 0)
				&& (getTargetFormat().getType() != 0))
		{
			// Create and throw GCS Connection Point Definition Exception
			throw new GCSCPDException("GCSCPDExceptionMappingFormatSignedToUnsigned", getGcsCpd(), getMappingAttributeId(),
					getSourceFormat(), getTargetFormat());
		}

		// If source integer part can loose digits, perform additional
		// check
		if (sourceIntegerSize > targetIntegerSize)
		{
			// Create and throw GCS Connection Point Definition Exception
			throw new GCSCPDException("GCSCPDExceptionMappingFormatLosesDigits", getGcsCpd(), getMappingAttributeId(),
					getSourceFormat(), getTargetFormat());
		}
	}

	/**
	 * Checks the consistency of the REAL Attribute mapping.
	 * 
	 * @exception Exception
	 *                thrown if the value mapping inconsistency is detected.
	 */
	public static void checkFormatReal() throws Exception
	{
		// For a STRING target the text must also hold the source decimals, the decimal point and,
		// when the source is signed, the sign. Example: a signed source with flagC 5 and flagB 2
		// against STRING size 9 gives 9 - 2 - 1 - 1 = 5 digit places and 2 decimals, which passes.
		// An INTEGER target offers 0 decimals, so any source with decimals fails on precision. The
		// checks run in the order sign, digits, precision, and only the first failure is reported.
		Debug.println("GCS", "MappingChecker.checkFormatReal()");

		// Get source real size
		int sourceRealSize = getSourceFormat().getFlagC();

		// Initialize target real size
		int targetRealSize = 0;

		// Depending on format type
		if (getTargetFormat().getType() == 1)
		{
			// Compute target real size
			targetRealSize = getTargetFormat().getSize();

			// If sign is allowed
			if (getTargetFormat().getFlagA() > 0)
			{
				// Reduce target real size by one digit
				targetRealSize--;
			}
		}

		// If target type is REAL
		else
			if (getTargetFormat().getType() == 2)
			{
				// Compute target real size
				targetRealSize = getTargetFormat().getFlagC();
			}

			// If target type is STRING
			else
				if (getTargetFormat().getType() == 0)
				{
					// Compute target real size
					targetRealSize = getTargetFormat().getSize();
				}

		// Get source real number of decimals
		int sourceRealDecimals = getSourceFormat().getFlagB();

		// Initialize target real number of decimals
		int targetRealDecimals = 0;

		// Depending on format type
		if (getTargetFormat().getType() == 1)
		{
			// Compute target real number of decimals
			targetRealDecimals = 0;
		}

		// If target type is REAL
		else
			if (getTargetFormat().getType() == 2)
			{
				// Compute target real number of decimals
				targetRealDecimals = getTargetFormat().getFlagB();
			}

			// If target type is STRING
			else
				if (getTargetFormat().getType() == 0)
				{
					// Compute target real number of decimals
					targetRealDecimals = sourceRealDecimals;

					// Get estimated number of real digits before the decimal
					// point
					targetRealSize -= targetRealDecimals;

					// Reduce number of real digits before the decimal point by
					// one for the decimal point.
					targetRealSize--;

					// If sign is allowed
					if (getSourceFormat().getFlagA() > 0)
					{
						// Reduce number of real digits before the decimal point
						// by
						// one fo the sign
						targetRealSize--;
					}
				}

		// If source format is signed and target format is not, perform
		// additional check
		if ((getSourceFormat().getFlagA() > 0) && (getTargetFormat().getFlagA() == 0)
				&& (getTargetFormat().getType() != 0))
		{
			// Create and throw GCS Connection Point Definition Exception
			throw new GCSCPDException("GCSCPDExceptionMappingFormatSignedToUnsigned", getGcsCpd(), getMappingAttributeId(),
					getSourceFormat(), getTargetFormat());
		}

		// If source integer part can loose digits, perform additional
		// check
		if (sourceRealSize > targetRealSize)
		{
			// Create and throw GCS Connection Point Definition Exception
			throw new GCSCPDException("GCSCPDExceptionMappingFormatLosesDigits", getGcsCpd(), getMappingAttributeId(),
					getSourceFormat(), getTargetFormat());
		}

		// If source decimal part can loose precision, perform additional
		// check
		if (sourceRealDecimals > targetRealDecimals)
		{
			// Create and throw GCS Connection Point Definition Exception
			throw new GCSCPDException("GCSCPDExceptionMappingFormatLosesPrecision", getGcsCpd(), getMappingAttributeId(),
					getSourceFormat(), getTargetFormat());
		}
	}

	/**
	 * Checks the consistency of the STRING Attribute mapping.
	 * 
	 * @exception Exception
	 *                thrown if the value mapping inconsistency is detected.
	 */
	public static void checkFormatString() throws Exception
	{
		// A STRING source maps only onto a STRING target. Size 99 marks arbitrary length and is
		// compared as 255.
		Debug.println("GCS", "MappingChecker.checkFormatString()");
		// If target format is different then STRING, perform additional
		// check
		if (getTargetFormat().getType() != 0)
		{
			// Create and throw GCS Connection Point Definition Exception
			throw new GCSCPDException("GCSCPDExceptionMappingFormatStringToNonString", getGcsCpd(), getMappingAttributeId(),
					getSourceFormat(), getTargetFormat());
		}

		// Get source size
		int sourceSize = getSourceFormat().getSize();

		// Get target size
		int targetSize = getTargetFormat().getSize();

		// Unlimited source size is treated as 255
		if (sourceSize == 99)
		{
			sourceSize = 255;
		}

		// Unlimited target size is treated as 255
		if ((targetSize == 99) && (getTargetFormat().getType() == 0))
		{
			// Example: a size 99 source against STRING(200) becomes 255 > 200 and is rejected. Two
			// size 99 formats become 255 each and pass.
			targetSize = 255;
		}

		// Check if source string can be longer than target string
		if (sourceSize > targetSize)
		{
			// Create and throw GCS Connection Point Definition Exception
			throw new GCSCPDException("GCSCPDExceptionMappingFormatStringTooLong", getGcsCpd(), getMappingAttributeId(),
					getSourceFormat(), getTargetFormat());
		}
	}

	/**
	 * Checks the consistency of the expression mapping. The expression mapping
	 * may contains any constant or attribute values defined above or any
	 * operator.
	 * 
	 * @exception Exception
	 *                thrown if the value mapping inconsistency is detected.
	 */
	public static void checkExpression(String expression) throws Exception
	{
		Debug.println("GCS", "MappingChecker.checkExpression( " + expression + " )");

		// Depending on mapped expression type
		switch (getMappingType(expression))
		{
			// Once no operator remains, the piece is checked like a top-level value or Attribute
			// mapping.
			case MappingTypeValue:

			// Verify value consistency
			checkValue(expression);
			break;

			case MappingTypeAttribute:

			// Verify Attribute consistency
			checkFormat(expression);
			break;

			// Operators are tried in the order + - * / and || stops at the first one found. So
			// "#1*#2+3" is split at '+' into "#1*#2" and "3", and each part is checked
			// recursively. Every operand is checked against the same target format, and each
			// Attribute operand overwrites the stored source format.
			default:

			// Nothing checked
			boolean checked = false;

			// Check for "+" operator consistency
			checked = checked || checkExpression('+', expression);

			// Check for "-" operator consistency
			checked = checked || checkExpression('-', expression);

			// Check for "*" operator consistency
			checked = checked || checkExpression('*', expression);

			// Check for "/" operator consistency
			checked = checked || checkExpression('/', expression);

			// If nothing was checked
			if (checked == false)
			{
				// Create and throw GCS Connection Point Definition Exception
				throw new GCSCPDException("GCSCPDExceptionMappingExpressionNotRecognized", getGcsCpd(),
						getMappingAttributeId(), expression);
			}
			break;
		}
	}

	/**
	 * Searches for operator in the expression. If operator is found checks its
	 * expressions.
	 * 
	 * @param operator
	 *            Operator to be found.
	 * @param expression
	 *            Expression to be checked.
	 * 
	 * @return True, if operator was found.
	 * 
	 * @exception Exception
	 *                thrown if the value mapping inconsistency is detected.
	 */
	public static boolean checkExpression(char operator, String expression) throws Exception
	{
		// For '-' a minus right after '#' is the sign of an Attribute ID, not an operator, so the
		// search skips it. Example "#-3-#4": the first '-' at index 1 follows '#', the search
		// resumes at index 2 and splits at index 3 into "#-3" and "#4". An operator at index 0 is
		// never a split point, so a leading sign is not taken as an operator. When no further '-'
		// exists the index ends as -1 and false is returned.
		Debug.println("GCS", "MappingChecker.checkExpression( " + operator + ", " + expression + " )");
		// Nothing was found
		boolean found = false;

		// First operator can be starts from the first character
		int operatorIndex = expression.indexOf(operator);

		// If operator is '-' then may be sign of the Attribute ID
		if (operator == '-')
		{
			// Search for the operator starting from the second character
			for (; (0 < operatorIndex) && (operatorIndex < expression.length()); operatorIndex++)
			{
				// Find operator starting from given character index
				operatorIndex = expression.indexOf(operator, operatorIndex);

				// If found operator has Attribute String in front of it
				if ((operatorIndex >= 0) && (expression.charAt(operatorIndex - 1) == '#'))
				{
					// Search for the next operator
					continue;
				}

				// Break search, other operator found
				break;
			}
		}

		// If operator was found
		if (operatorIndex > 0)
		{
			// Verify consistency of the expression before the operator
			checkExpression(expression.substring(0, operatorIndex).trim());

			// Start after the operator
			operatorIndex++;

			// If operator is in the middle of the string
			if (operatorIndex < expression.length())
			{
				// Verify consistency of the expression
				checkExpression(expression.substring(operatorIndex).trim());
			}

			// If operator was the last character of the string
			else
			{
				// Throw an exception. Expression is missing.
				throw new GCSCPDException("GCSCPDExceptionMappingExpressionIncomplete", getGcsCpd(),
						getMappingAttributeId(), expression);
			}

			// Operator was found
			found = true;
		}

		// Return flag
		return found;
	}

}
