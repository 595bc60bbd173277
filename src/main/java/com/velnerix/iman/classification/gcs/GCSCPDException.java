/*
 * Carries the details of a failed connection point definition check and turns them into readable
 * text. Each constructor fills a different subset of fields through the setters, which emit a
 * Debug line under GCS, according to the kind of failure. The exception type string has two roles.
 * getMessage appends it to "getMessage" to find a public no-argument method by reflection. That
 * method then uses the same string as the key for a template from GCSConnectionPointDefinition's
 * properties controller and swaps numbered %n placeholders for field values. A type with no
 * matching method, or a message method that throws, gives a null message.
 */
package com.velnerix.iman.classification.gcs;

import com.velnerix.iman.classification.ics.ICSFormat;
import com.velnerix.util.log.Debug;

/**
 * This object contains all information that might be needed to report a
 * Connection Point Definition Exception.
 */

public class GCSCPDException extends java.lang.Exception  {
    /**
     * Every message method calls getCPDIndex on this, so if it is null every message comes back
     * null.
     */
    private GCSConnectionPointDefinition gcsCpd = null;
    private String exceptionType = null;
    /**
     * Stays 0 when the two-argument constructor is used, so a template that shows the attribute id
     * would print 0.
     */
    private int mappingAttributeId = 0;
    /**
     * Inserted into messages with literal replace, so characters such as $ or \ in the mapping
     * text are not taken as regex replacement syntax.
     */
    private String mapping = null;
    private ICSFormat sourceFormat = null;
    private ICSFormat targetFormat = null;
    /**
     * Set only by the constructor that takes stringLength and read only by the ValueStringTooLong
     * message, where it fills %2.
     */
    private int targetStringLength = 0;

    // Valid for all exceptions
    public GCSCPDException(String exceptionType, GCSConnectionPointDefinition gcsCpd) {
        // No message goes to the superclass; the text comes from the getMessage override, which
        // Throwable.toString also reaches through getLocalizedMessage.
        super();
        Debug.println("GCS", "GCSCPDException.GCSCPDException( "+exceptionType+", "+gcsCpd+" )");
        setExceptionType(exceptionType);
        setGcsCpd(gcsCpd);
    }   // GCSCPDException

    // Valid for all attribute mapping exceptions
    public GCSCPDException(String exceptionType, GCSConnectionPointDefinition gcsCpd, int mappingAttributeId) {
        super();
        Debug.println("GCS", "GCSCPDException.GCSCPDException( "+exceptionType+", "+gcsCpd+", "+mappingAttributeId+" )");
        setExceptionType(exceptionType);
        setGcsCpd(gcsCpd);
        setMappingAttributeId(mappingAttributeId);
    }   // GCSCPDException

    // Valid for all mapping exceptions
    public GCSCPDException(String exceptionType, GCSConnectionPointDefinition gcsCpd, int mappingAttributeId, String mapping) {
        super();
        Debug.println("GCS", "GCSCPDException.GCSCPDException( "+exceptionType+", "+gcsCpd+", "+mappingAttributeId+", "+mapping+" )");
        setExceptionType(exceptionType);
        setGcsCpd(gcsCpd);
        setMappingAttributeId(mappingAttributeId);
        setMapping(mapping);
    }   // GCSCPDException

    // Valid for all attribute mapping value exceptions
    public GCSCPDException(String exceptionType, GCSConnectionPointDefinition gcsCpd, int mappingAttributeId, String mapping,
                           int stringLength) {
        // Supplies mapping and targetStringLength, the two values that
        // getMessageGCSCPDExceptionValueStringTooLong reads besides the attribute id and CPD
        // index.
        super();
        Debug.println("GCS", "GCSCPDException.GCSCPDException( "+exceptionType+", "+gcsCpd+", "+mappingAttributeId+", "+mapping+
                      ", "+stringLength+" )");
        setExceptionType(exceptionType);
        setGcsCpd(gcsCpd);
        setMappingAttributeId(mappingAttributeId);
        setMapping(mapping);
        setTargetStringLength(stringLength);
    }   // GCSCPDException

    // Valid for all mapping format mismatch exceptions
    public GCSCPDException(String exceptionType, GCSConnectionPointDefinition gcsCpd, int mappingAttributeId, String mapping,
                           ICSFormat targetFormat) {
        // Sets mapping and targetFormat, which are the fields
        // getMessageGCSCPDExceptionMappingValue reads besides the id and CPD index.
        super();
        Debug.println("GCS", "GCSCPDException.GCSCPDException( "+exceptionType+", "+gcsCpd+", "+mappingAttributeId+", "+mapping+
                      ", "+targetFormat+" )");
        setExceptionType(exceptionType);
        setGcsCpd(gcsCpd);
        setMappingAttributeId(mappingAttributeId);
        setMapping(mapping);
        setTargetFormat(targetFormat);
    }   // GCSCPDException

    // Valid for all mapping format mismatch exceptions
    public GCSCPDException(String exceptionType, GCSConnectionPointDefinition gcsCpd, int mappingAttributeId,
                           ICSFormat sourceFormat, ICSFormat targetFormat) {
        // Supplies both formats read by MappingFormatMismatch, SignedToUnsigned, LosesDigits,
        // LosesPrecision, StringToNonString and MappingFormatStringTooLong. Only the fourth
        // parameter's type separates this from the mapping-plus-target-format constructor, so a
        // bare null in that position is ambiguous and will not compile.
        super();
        Debug.println("GCS", "GCSCPDException.GCSCPDException( "+exceptionType+", "+gcsCpd+", "+mappingAttributeId+", "+sourceFormat+
                      ", "+targetFormat+" )");
        setExceptionType(exceptionType);
        setGcsCpd(gcsCpd);
        setMappingAttributeId(mappingAttributeId);
        setSourceFormat(sourceFormat);
        setTargetFormat(targetFormat);
    }   // GCSCPDException

    // Valid for all format mapping exceptions
    public GCSCPDException(String exceptionType, GCSConnectionPointDefinition gcsCpd, int mappingAttributeId,
                           ICSFormat sourceFormat) {
        // Leaves targetFormat null, so getMessageGCSCPDExceptionMappingFormat is the only format
        // message that succeeds with it, because it reads just the source format. As with the
        // String-mapping overload of the same arity, the static type of the fourth argument picks
        // the constructor.
        super();
        Debug.println("GCS", "GCSCPDException.GCSCPDException( "+exceptionType+", "+gcsCpd+", "+mappingAttributeId+", "+sourceFormat+" )");
        setExceptionType(exceptionType);
        setGcsCpd(gcsCpd);
        setMappingAttributeId(mappingAttributeId);
        setSourceFormat(sourceFormat);
    }   // GCSCPDException

    //********************************************** Set Methods::Start
    public void setGcsCpd(GCSConnectionPointDefinition gcsCpd) {
        // The setters are public, so a caller can supply a field the chosen constructor left
        // unset; messages read the fields only when getMessage runs, not at construction.
        Debug.println("GCS", "GCSCPDException.setGcsCpd( "+gcsCpd+" )");
        this.gcsCpd = gcsCpd;
    }   // setGcsCpd

    public void setExceptionType(String exceptionType) {
        Debug.println("GCS", "GCSCPDException.setExceptionType( "+exceptionType+" )");
        this.exceptionType = exceptionType;
    }   // setExceptionType

    public void setMappingAttributeId(int mappingAttributeId) {
        Debug.println("GCS", "GCSCPDException.setMappingAttributeId( "+mappingAttributeId+" )");
        this.mappingAttributeId = mappingAttributeId;
    }   // setMappingAttributeId

    public void setMapping(String mapping) {
        Debug.println("GCS", "GCSCPDException.setMapping( "+mapping+" )");
        this.mapping = mapping;
    }   // setMapping

    public void setSourceFormat(ICSFormat sourceFormat) {
        Debug.println("GCS", "GCSCPDException.setSourceFormat( "+sourceFormat+" )");
        this.sourceFormat = sourceFormat;
    }   // setSourceFormat

    public void setTargetFormat(ICSFormat targetFormat) {
        Debug.println("GCS", "GCSCPDException.setTargetFormat( "+targetFormat+" )");
        this.targetFormat = targetFormat;
    }   // setTargetFormat

    public void setTargetStringLength(int stringLength) {
        Debug.println("GCS", "GCSCPDException.setTargetStringLength( "+stringLength+" )");
        this.targetStringLength = stringLength;
    }   // setTargetStringLength
    //********************************************** Set Methods::End

    //********************************************* Get Methods::Start
    public GCSConnectionPointDefinition getGcsCpd() {
        // Each getter emits a Debug line, so building one message logs once for every field it
        // reads.
        Debug.println("GCS", "GCSCPDException.getGcsCpd()");
        return gcsCpd;
    }   // getGcsCpd

    public String getExceptionType() {
        Debug.println("GCS", "GCSCPDException.getExceptionType()");
        return exceptionType;
    }   // getExceptionType

    public int getMappingAttributeId() {
        Debug.println("GCS", "GCSCPDException.getMappingAttributeId()");
        return mappingAttributeId;
    }   // getMappingAttributeId

    public String getMapping() {
        Debug.println("GCS", "GCSCPDException.getMapping()");
        return mapping;
    }   // getMapping

    public ICSFormat getSourceFormat() {
        Debug.println("GCS", "GCSCPDException.getSourceFormat()");
        return sourceFormat;
    }   // getSourceFormat

    public ICSFormat getTargetFormat() {
        Debug.println("GCS", "GCSCPDException.getTargetFormat()");
        return targetFormat;
    }   // getTargetFormat

    public int getTargetStringLength() {
        Debug.println("GCS", "GCSCPDException.getTargetStringLength()");
        return targetStringLength;
    }   // getTargetStringLength
    //********************************************* Get Methods::End

    //******************************************* Message Methods::Start
    public String getMessage() {
        // Overrides Throwable.getMessage so the text is rebuilt from the current fields on every
        // call instead of being stored once.
        Debug.println("GCS", "GCSCPDException.getMessage()");
        return getMessage(getExceptionType());
    }   // getMessage

    /**
     * Generates the data needed to create the Warning Message method name, then
     * invokes the method to obtain the message specific for the exception being
     * processed: e.g. getMessageGCSCPDExceptionConnectionTypeUid for connection
     * type UID exceptions.
     */
    public String getMessage(String messageId) {
        Debug.println("GCS", "GCSCPDException.getMessage( "+messageId+" )");
        String message = null;
        // For example, type GCSCPDExceptionValueReal gives getMessageGCSCPDExceptionValueReal. A
        // null type concatenates to getMessagenull, which matches no method.
        String methodName = "getMessage"+messageId;

        // getMethod finds only public methods, and here only ones with no parameters, so a new
        // exception type needs a public no-argument method with the matching name. Because it
        // looks on getClass, a subclass can add its own message methods.
        try {
            // Get the method and invoke it on this object
            message = (String)getClass().getMethod(methodName).invoke(this);
        }   // try
        catch(Exception e) {
            // No matching message method: leave the message null
        }   // catch

        // Null both when no method matches and when the invoked method throws, because invoke
        // wraps that failure in an exception the catch above also takes.
        return message;
    }   // getMessage

    /**
     * Loads the template keyed by the exception type and fills %1 with the CPD index. If the
     * lookup returns null, replaceAll throws and getMessage yields null.
     */
    public String getMessageGCSCPDExceptionConnectionTypeUid() {
        Debug.println("GCS", "GCSCPDException.getMessageGCSCPDExceptionConnectionTypeUid()");
        String message = GCSConnectionPointDefinition.getPropertiesController().getMessage(getExceptionType());
        // replaceAll reads "%1" as a regex, which here matches literally; the replacement is the
        // decimal form of an int, so it holds only digits and perhaps a minus sign.
        message = message.replaceAll("%1", String.valueOf(getGcsCpd().getCPDIndex()));
        return message;
    }   // getMessageGCSCPDExceptionConnectionTypeUid

    /**
     * Same single %1 substitution as the connection type message, so the first constructor alone
     * gives it everything it reads.
     */
    public String getMessageGCSCPDExceptionLessMappingsThanMappedAttributes() {
        Debug.println("GCS", "GCSCPDException.getMessageGCSCPDExceptionLessMappingsThanMappedAttributes()");
        String message = GCSConnectionPointDefinition.getPropertiesController().getMessage(getExceptionType());
        message = message.replaceAll("%1", String.valueOf(getGcsCpd().getCPDIndex()));
        return message;
    }   // getMessageGCSCPDExceptionLessMappingsThanMappedAttributes

    public String getMessageGCSCPDExceptionMoreMappingsThanMappedAttributes() {
        Debug.println("GCS", "GCSCPDException.getMessageGCSCPDExceptionMoreMappingsThanMappedAttributes()");
        String message = GCSConnectionPointDefinition.getPropertiesController().getMessage(getExceptionType());
        message = message.replaceAll("%1", String.valueOf(getGcsCpd().getCPDIndex()));
        return message;
    }   // getMessageGCSCPDExceptionMoreMappingsThanMappedAttributes

    /**
     * Worked example: with CPD index 3 and attribute id 1012, a template holding %1 and %2 gets 3
     * and 1012 in those places.
     */
    public String getMessageGCSCPDExceptionAttributeMapping() {
        Debug.println("GCS", "GCSCPDException.getMessageGCSCPDExceptionAttributeMapping()");
        String message = GCSConnectionPointDefinition.getPropertiesController().getMessage(getExceptionType());
        message = message.replaceAll("%1", String.valueOf(getGcsCpd().getCPDIndex()));
        message = message.replaceAll("%2", String.valueOf(getMappingAttributeId()));
        return message;
    }   // getMessageGCSCPDExceptionAttributeMapping

    /**
     * Its layout differs from the Value messages: %1 is the target format's display string, %2 the
     * mapping, %3 the attribute id and %4 the CPD index. It needs the constructor taking mapping
     * and targetFormat; otherwise a null field makes getMessage return null.
     */
    public String getMessageGCSCPDExceptionMappingValue() {
        Debug.println("GCS", "GCSCPDException.getMessageGCSCPDExceptionMappingValue()");
        String message = GCSConnectionPointDefinition.getPropertiesController().getMessage(getExceptionType());
        message = message.replaceAll("%1", getTargetFormat().getDisplayString());
        message = message.replace("%2", getMapping());
        message = message.replaceAll("%3", String.valueOf(getMappingAttributeId()));
        message = message.replaceAll("%4", String.valueOf(getGcsCpd().getCPDIndex()));
        return message;
    }   // getMessageGCSCPDExceptionMappingValue

    public String getMessageGCSCPDExceptionValueNotInteger() {
        Debug.println("GCS", "GCSCPDException.getMessageGCSCPDExceptionValueNotInteger()");
        String message = GCSConnectionPointDefinition.getPropertiesController().getMessage(getExceptionType());
        // All Value and MappingExpression methods share this layout: %1 mapping, %2 attribute id,
        // %3 CPD index. A null mapping makes replace throw, so these return null unless a
        // constructor that sets the mapping was used.
        message = message.replace("%1", getMapping());
        message = message.replaceAll("%2", String.valueOf(getMappingAttributeId()));
        message = message.replaceAll("%3", String.valueOf(getGcsCpd().getCPDIndex()));
        return message;
    }   // getMessageGCSCPDExceptionValueNotInteger

    /**
     * Substitutes exactly as ValueNotInteger does; only the template, chosen by exception type,
     * tells the two apart.
     */
    public String getMessageGCSCPDExceptionValueInteger() {
        Debug.println("GCS", "GCSCPDException.getMessageGCSCPDExceptionValueInteger()");
        String message = GCSConnectionPointDefinition.getPropertiesController().getMessage(getExceptionType());
        message = message.replace("%1", getMapping());
        message = message.replaceAll("%2", String.valueOf(getMappingAttributeId()));
        message = message.replaceAll("%3", String.valueOf(getGcsCpd().getCPDIndex()));
        return message;
    }   // getMessageGCSCPDExceptionValueInteger

    public String getMessageGCSCPDExceptionValueNotReal() {
        Debug.println("GCS", "GCSCPDException.getMessageGCSCPDExceptionValueNotReal()");
        String message = GCSConnectionPointDefinition.getPropertiesController().getMessage(getExceptionType());
        message = message.replace("%1", getMapping());
        message = message.replaceAll("%2", String.valueOf(getMappingAttributeId()));
        message = message.replaceAll("%3", String.valueOf(getGcsCpd().getCPDIndex()));
        return message;
    }   // getMessageGCSCPDExceptionValueNotReal

    public String getMessageGCSCPDExceptionValueReal() {
        Debug.println("GCS", "GCSCPDException.getMessageGCSCPDExceptionValueReal()");
        String message = GCSConnectionPointDefinition.getPropertiesController().getMessage(getExceptionType());
        message = message.replace("%1", getMapping());
        message = message.replaceAll("%2", String.valueOf(getMappingAttributeId()));
        message = message.replaceAll("%3", String.valueOf(getGcsCpd().getCPDIndex()));
        return message;
    }   // getMessageGCSCPDExceptionValueReal

    /**
     * Same mapping, attribute id, CPD index layout; works with the four-argument mapping
     * constructor or either five-argument one that sets mapping.
     */
    public String getMessageGCSCPDExceptionValueString() {
        Debug.println("GCS", "GCSCPDException.getMessageGCSCPDExceptionValueString()");
        String message = GCSConnectionPointDefinition.getPropertiesController().getMessage(getExceptionType());
        message = message.replace("%1", getMapping());
        message = message.replaceAll("%2", String.valueOf(getMappingAttributeId()));
        message = message.replaceAll("%3", String.valueOf(getGcsCpd().getCPDIndex()));
        return message;
    }   // getMessageGCSCPDExceptionValueString

    /**
     * Puts the length limit between mapping and ids: %1 mapping, %2 targetStringLength, %3
     * attribute id, %4 CPD index. For example, mapping ABCDEFG, limit 5, id 20 and index 2 fill
     * those slots in that order. Built with the four-argument mapping constructor, %2 shows 0.
     */
    public String getMessageGCSCPDExceptionValueStringTooLong() {
        Debug.println("GCS", "GCSCPDException.getMessageGCSCPDExceptionValueStringTooLong()");
        String message = GCSConnectionPointDefinition.getPropertiesController().getMessage(getExceptionType());
        message = message.replace("%1", getMapping());
        message = message.replaceAll("%2", String.valueOf(getTargetStringLength()));
        message = message.replaceAll("%3", String.valueOf(getMappingAttributeId()));
        message = message.replaceAll("%4", String.valueOf(getGcsCpd().getCPDIndex()));
        return message;
    }   // getMessageGCSCPDExceptionValueStringTooLong

    /**
     * Layout shared by all six format-pair messages: %1 source format, %2 target format, %3
     * attribute id, %4 CPD index, with each format shown through getDisplayString.
     */
    public String getMessageGCSCPDExceptionMappingFormatMismatch() {
        Debug.println("GCS", "GCSCPDException.getMessageGCSCPDExceptionMappingFormatMismatch()");
        String message = GCSConnectionPointDefinition.getPropertiesController().getMessage(getExceptionType());
        message = message.replaceAll("%1", getSourceFormat().getDisplayString());
        message = message.replaceAll("%2", getTargetFormat().getDisplayString());
        message = message.replaceAll("%3", String.valueOf(getMappingAttributeId()));
        message = message.replaceAll("%4", String.valueOf(getGcsCpd().getCPDIndex()));
        return message;
    }   // getMessageGCSCPDExceptionMappingFormatMismatch

    /**
     * Reads only the source format, so %2 and %3 carry the attribute id and CPD index, one place
     * earlier than in the format-pair messages.
     */
    public String getMessageGCSCPDExceptionMappingFormat() {
        Debug.println("GCS", "GCSCPDException.getMessageGCSCPDExceptionMappingFormat()");
        String message = GCSConnectionPointDefinition.getPropertiesController().getMessage(getExceptionType());
        message = message.replaceAll("%1", getSourceFormat().getDisplayString());
        message = message.replaceAll("%2", String.valueOf(getMappingAttributeId()));
        message = message.replaceAll("%3", String.valueOf(getGcsCpd().getCPDIndex()));
        return message;
    }   // getMessageGCSCPDExceptionMappingFormat

    /**
     * Substitutes exactly as MappingFormatMismatch does; the template alone distinguishes this
     * case, and the same holds for the loses-digits, loses-precision and string messages below.
     */
    public String getMessageGCSCPDExceptionMappingFormatSignedToUnsigned() {
        Debug.println("GCS", "GCSCPDException.getMessageGCSCPDExceptionMappingFormatSignedToUnsigned()");
        String message = GCSConnectionPointDefinition.getPropertiesController().getMessage(getExceptionType());
        message = message.replaceAll("%1", getSourceFormat().getDisplayString());
        message = message.replaceAll("%2", getTargetFormat().getDisplayString());
        message = message.replaceAll("%3", String.valueOf(getMappingAttributeId()));
        message = message.replaceAll("%4", String.valueOf(getGcsCpd().getCPDIndex()));
        return message;
    }   // getMessageGCSCPDExceptionMappingFormatSignedToUnsigned

    public String getMessageGCSCPDExceptionMappingFormatLosesDigits() {
        Debug.println("GCS", "GCSCPDException.getMessageGCSCPDExceptionMappingFormatLosesDigits()");
        String message = GCSConnectionPointDefinition.getPropertiesController().getMessage(getExceptionType());
        message = message.replaceAll("%1", getSourceFormat().getDisplayString());
        message = message.replaceAll("%2", getTargetFormat().getDisplayString());
        message = message.replaceAll("%3", String.valueOf(getMappingAttributeId()));
        message = message.replaceAll("%4", String.valueOf(getGcsCpd().getCPDIndex()));
        return message;
    }   // getMessageGCSCPDExceptionMappingFormatLosesDigits

    public String getMessageGCSCPDExceptionMappingFormatLosesPrecision() {
        Debug.println("GCS", "GCSCPDException.getMessageGCSCPDExceptionMappingFormatLosesPrecision()");
        String message = GCSConnectionPointDefinition.getPropertiesController().getMessage(getExceptionType());
        message = message.replaceAll("%1", getSourceFormat().getDisplayString());
        message = message.replaceAll("%2", getTargetFormat().getDisplayString());
        message = message.replaceAll("%3", String.valueOf(getMappingAttributeId()));
        message = message.replaceAll("%4", String.valueOf(getGcsCpd().getCPDIndex()));
        return message;
    }   // getMessageGCSCPDExceptionMappingFormatLosesPrecision

    public String getMessageGCSCPDExceptionMappingFormatStringToNonString() {
        Debug.println("GCS", "GCSCPDException.getMessageGCSCPDExceptionMappingFormatStringToNonString()");
        String message = GCSConnectionPointDefinition.getPropertiesController().getMessage(getExceptionType());
        message = message.replaceAll("%1", getSourceFormat().getDisplayString());
        message = message.replaceAll("%2", getTargetFormat().getDisplayString());
        message = message.replaceAll("%3", String.valueOf(getMappingAttributeId()));
        message = message.replaceAll("%4", String.valueOf(getGcsCpd().getCPDIndex()));
        return message;
    }   // getMessageGCSCPDExceptionMappingFormatStringToNonString

    public String getMessageGCSCPDExceptionMappingFormatStringTooLong() {
        Debug.println("GCS", "GCSCPDException.getMessageGCSCPDExceptionMappingFormatStringTooLong()");
        String message = GCSConnectionPointDefinition.getPropertiesController().getMessage(getExceptionType());
        message = message.replaceAll("%1", getSourceFormat().getDisplayString());
        message = message.replaceAll("%2", getTargetFormat().getDisplayString());
        message = message.replaceAll("%3", String.valueOf(getMappingAttributeId()));
        message = message.replaceAll("%4", String.valueOf(getGcsCpd().getCPDIndex()));
        return message;
    }   // getMessageGCSCPDExceptionMappingFormatStringTooLong

    /**
     * Follows the Value layout of %1 mapping, %2 attribute id and %3 CPD index, and needs a
     * constructor that sets the mapping.
     */
    public String getMessageGCSCPDExceptionMappingExpressionNotRecognized() {
        Debug.println("GCS", "GCSCPDException.getMessageGCSCPDExceptionMappingExpressionNotRecognized()");
        String message = GCSConnectionPointDefinition.getPropertiesController().getMessage(getExceptionType());
        message = message.replace("%1", getMapping());
        message = message.replaceAll("%2", String.valueOf(getMappingAttributeId()));
        message = message.replaceAll("%3", String.valueOf(getGcsCpd().getCPDIndex()));
        return message;
    }   // getMessageGCSCPDExceptionMappingExpressionNotRecognized

    /**
     * Identical substitutions to ExpressionNotRecognized; only the template keyed by the exception
     * type differs.
     */
    public String getMessageGCSCPDExceptionMappingExpressionIncomplete() {
        Debug.println("GCS", "GCSCPDException.getMessageGCSCPDExceptionMappingExpressionIncomplete()");
        String message = GCSConnectionPointDefinition.getPropertiesController().getMessage(getExceptionType());
        message = message.replace("%1", getMapping());
        message = message.replaceAll("%2", String.valueOf(getMappingAttributeId()));
        message = message.replaceAll("%3", String.valueOf(getGcsCpd().getCPDIndex()));
        return message;
    }   // getMessageGCSCPDExceptionMappingExpressionIncomplete
}   // class GCSCPDException
