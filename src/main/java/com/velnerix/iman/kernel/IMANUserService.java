package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTUserService;
import com.velnerix.iman.kernel.icctstubs.ICCTUserServiceHelper;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;
import com.velnerix.iman.kernel.icctstubs.longSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.stringSeqValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;

import java.util.Date;
import java.util.Vector;

/**
Class used to call any UserService method contained in the TC Server.
*/
public class IMANUserService implements InterfaceIMANService {
  private IMANSession session = null;
  private ICCTUserService userServiceStub = null;
  final static String KEY = "USER_SERVICE";

  /**
   * These codes are compared directly with the types the server returns from getMethodParameters,
   * so they must keep the server's numbering.
   */
  private static final int USERARG_ARRAY_TYPE = 100;
  private static final int USERARG_VOID_TYPE = 0;
  private static final int USERARG_CHAR_TYPE = 1;
  private static final int USERARG_DATE_TYPE = 2;
  private static final int USERARG_DOUBLE_TYPE = 3;
  private static final int USERARG_FLOAT_TYPE = 4;
  private static final int USERARG_INT_TYPE = 5;
  private static final int USERARG_LOGICAL_TYPE = 6;
  private static final int USERARG_SHORT_TYPE = 7;
  private static final int USERARG_STRING_TYPE = 8;
  private static final int USERARG_TAG_TYPE = 9;
  private static final int LOGICAL_TRUE = 1;
  private static final int LOGICAL_FALSE = 0;

  /**
   * Method to marshall or encode an array of input arguments into a string for transfer to a method call.
   * @param types int[], an array of argument types for use with encoding the arguments.
   * @param args Object[], the actual arguments.
   * @return String[], the actual arguments encoded into strings for transfer.
   * @throws IMANException
   */
  private String[] marshallArguments(int types[],Object[] args) throws IMANException {
    if(Journal.assertActive()) {
      Journal.startMethod("IMANUserService.marshallArguments");
      Journal.parameterArrayIn(types);
      Journal.parameterArrayIn(args);
      Journal.endParameter();
    }

    int nArgs = args.length;
    String[] marshalledArguments = new String[nArgs];

    // The argument count must equal the count of types the server reported for the method. With no
    // reported types, only an empty args array is accepted.
    if(types.length != args.length) {
      IMANException exception = new IMANException(session.getRegistry().getString("marshallingParameterCountMismatch"));
      if(Journal.assertActive()) {
        Journal.printStackTrace(exception);
      }
      throw exception;
    }

    for(int ix = 0;ix < nArgs;ix++) {
      // Array and scalar arguments are encoded differently. Only array values carry the
      // count-and-lengths header.
      if(isArrayType(types[ix]) == true) {
        marshalledArguments[ix] = marshallArrayValue(types[ix],args[ix]);
      }
      else {
        marshalledArguments[ix] = marshallValue(types[ix],args[ix]);
      }
    }

    if(Journal.assertActive()) {
      Journal.returnValueArray("marshalledArguments",marshalledArguments);
      Journal.endMethod();
    }
    return marshalledArguments;
  }

  /**
   * Method to unmarshall or disentangle string returns from a method call into an appropriate Java Object.
   * @param returnType int, indicating the actual return type, one of the USERARG_* types, optionally
   * offset by USERARG_ARRAY_TYPE for arrays.
   * @param returnValues byte[], the actual return values.
   * @return Object, the actual parameter values.
   * @throws Exception if an error has occurred marshalling or unmarshalling parameters.
   */
  private Object unMarshallReturnValue(int returnType,byte[] returnValues) throws Exception {
    String returnEncodeCodePage = session.getServerEncodingName();
    String roughValues = null;
    if(Journal.assertActive()) {
      Journal.startMethod("IMANUserService.unMarshallReturnValue");
      Journal.parameterIn(returnType);
      Journal.parameterIn(roughValues);
      Journal.endParameter();
    }

    // Scalar results are the whole byte string decoded in the server encoding, with no header.
    if(isArrayType(returnType) == false) {
      if(Journal.assertActive()) {
        Journal.endMethod();
      }
      return unMarshallValue(returnType,SequenceHelper.toString(returnValues,returnEncodeCodePage));
    }

    int scalarType = returnType - USERARG_ARRAY_TYPE;
    Object[] unMarshalledValues = null;

    // Gather together index structures.
    int beginIndex = 0;
    // Array results use the layout built by marshallArrayValue: the count, a comma, each element's
    // byte length followed by a comma, then all element bytes run together. Here the count is read
    // up to the first comma; a missing or non-numeric count throws NumberFormatException.
    byte[] rowDelimiter = subBytes(returnValues,beginIndex,(byte)',');
    int row_count = Integer.valueOf(SequenceHelper.toString(rowDelimiter,returnEncodeCodePage)).intValue();
    int[] stringLengths = new int[row_count];
    // The extra 1 steps over the comma, which subBytes does not include in what it returns.
    beginIndex = beginIndex + rowDelimiter.length + 1;
    for (int ix = 0;ix<row_count;ix++) {
      rowDelimiter = subBytes(returnValues,beginIndex,(byte)',');
      beginIndex = beginIndex + rowDelimiter.length + 1;
      stringLengths[ix] = Integer.valueOf(SequenceHelper.toString(rowDelimiter,returnEncodeCodePage)).intValue();
    }

    // Now read string values.
    rowDelimiter = subBytes(returnValues,beginIndex,(returnValues.length-1));
    beginIndex = 0;
    int endIndex = 0;

    switch(scalarType) {
      case(USERARG_VOID_TYPE): {
        // An empty array is returned without reading the payload.
        unMarshalledValues = new Object[0];
        break;
      }
      case(USERARG_CHAR_TYPE): {
        Character[] workingValues = new Character[row_count];
        for (int ix = 0;ix<row_count;ix++) {
          // Each element covers stringLengths[ix] bytes starting at beginIndex, with an inclusive
          // end. With lengths 2 and 3 the elements are bytes 0..1 and 2..4. A zero length gives
          // endIndex = beginIndex - 1, which yields an empty byte array.
          endIndex = beginIndex + stringLengths[ix] - 1;
          String tempString = SequenceHelper.toString(subBytes(rowDelimiter,beginIndex,endIndex),returnEncodeCodePage);
          workingValues[ix] = (Character) unMarshallValue(scalarType,tempString);
          beginIndex = endIndex + 1;
        }
        unMarshalledValues = workingValues;
        break;
      }
      case(USERARG_DATE_TYPE): {
        Date[] workingValues = new Date[row_count];
        for (int ix = 0;ix<row_count;ix++) {
          endIndex = beginIndex + stringLengths[ix] - 1;
          String tempString = SequenceHelper.toString(subBytes(rowDelimiter,beginIndex,endIndex),returnEncodeCodePage);
          workingValues[ix] = (Date) unMarshallValue(scalarType,tempString);
          beginIndex = endIndex + 1;
        }
        unMarshalledValues = workingValues;
        break;
      }
      case(USERARG_DOUBLE_TYPE): {
        Double[] workingValues = new Double[row_count];
        for (int ix = 0;ix<row_count;ix++) {
          endIndex = beginIndex + stringLengths[ix] - 1;
          String tempString = SequenceHelper.toString(subBytes(rowDelimiter,beginIndex,endIndex),returnEncodeCodePage);
          workingValues[ix] = (Double) unMarshallValue(scalarType,tempString);
          beginIndex = endIndex + 1;
        }
        unMarshalledValues = workingValues;
        break;
      }
      case(USERARG_FLOAT_TYPE): {
        Float[] workingValues = new Float[row_count];
        for (int ix = 0;ix<row_count;ix++) {
          endIndex = beginIndex + stringLengths[ix] - 1;
          String tempString = SequenceHelper.toString(subBytes(rowDelimiter,beginIndex,endIndex),returnEncodeCodePage);
          workingValues[ix] = (Float) unMarshallValue(scalarType,tempString);
          beginIndex = endIndex + 1;
        }
        unMarshalledValues = workingValues;
        break;
      }
      case(USERARG_INT_TYPE): {
        Integer[] workingValues = new Integer[row_count];
        for (int ix = 0;ix<row_count;ix++) {
          endIndex = beginIndex + stringLengths[ix] - 1;
          String tempString = SequenceHelper.toString(subBytes(rowDelimiter,beginIndex,endIndex),returnEncodeCodePage);
          workingValues[ix] = (Integer) unMarshallValue(scalarType,tempString);
          beginIndex = endIndex + 1;
        }
        unMarshalledValues = workingValues;
        break;
      }
      case(USERARG_LOGICAL_TYPE): {
        Boolean[] workingValues = new Boolean[row_count];
        for (int ix = 0;ix<row_count;ix++) {
          endIndex = beginIndex + stringLengths[ix] - 1;
          String tempString = SequenceHelper.toString(subBytes(rowDelimiter,beginIndex,endIndex),returnEncodeCodePage);
          workingValues[ix] = (Boolean) unMarshallValue(scalarType,tempString);
          beginIndex = endIndex + 1;
        }
        unMarshalledValues = workingValues;
        break;
      }
      case(USERARG_SHORT_TYPE): {
        Short[] workingValues = new Short[row_count];
        for (int ix = 0;ix<row_count;ix++) {
          endIndex = beginIndex + stringLengths[ix] - 1;
          String tempString = SequenceHelper.toString(subBytes(rowDelimiter,beginIndex,endIndex),returnEncodeCodePage);
          workingValues[ix] = (Short) unMarshallValue(scalarType,tempString);
          beginIndex = endIndex + 1;
        }
        unMarshalledValues = workingValues;
        break;
      }
      case(USERARG_STRING_TYPE): {
        String[] workingValues = new String[row_count];
        for (int ix = 0;ix<row_count;ix++) {
          endIndex = beginIndex + stringLengths[ix] - 1;
          workingValues[ix] = SequenceHelper.toString(subBytes(rowDelimiter,beginIndex,endIndex),returnEncodeCodePage);
          beginIndex = endIndex + 1;
        }
        unMarshalledValues = workingValues;
        break;
      }
      case(USERARG_TAG_TYPE): {
        IMANComponent[] workingValues = new IMANComponent[row_count];
        for (int ix = 0;ix<row_count;ix++) {
          endIndex = beginIndex + stringLengths[ix] - 1;
          String tempString = SequenceHelper.toString(subBytes(rowDelimiter,beginIndex,endIndex),returnEncodeCodePage);
          workingValues[ix] = (IMANComponent) unMarshallValue(scalarType,tempString);
          beginIndex = endIndex + 1;
        }
        unMarshalledValues = workingValues;
        break;
      }
      // Unknown element types stop decoding, even if the header parsed correctly.
      default: {
        unMarshalledValues = new Object[0];
        IMANException exception = new IMANException(session.getRegistry().getString("marshallingParameterInvalidType"));
        if(Journal.assertActive()) {
          Journal.printStackTrace(exception);
        }
        throw exception;
      }
    }
    if(Journal.assertActive()) {
      Journal.returnValue("unMarshalledValues",unMarshalledValues);
      Journal.endMethod();
    }
    return unMarshalledValues;
  }

  /**
   * Function to determine whether or not a type specifier is in fact an array of types.
   * @param arrayType int, an argument type specifier.
   * @return boolean, returning true if the argument specifier is an array of values rather than a scalar
   * value, false otherwise.
   */
  private boolean isArrayType(int arrayType) {
    if(Journal.assertActive()) {
      Journal.startMethod("IMANUserService.isArrayType");
      Journal.parameterIn(arrayType);
      Journal.endParameter();
    }

    boolean isAnArrayType = false;
    // The test is strictly greater than, so 100 itself counts as a scalar code. Array codes are
    // 100 plus a scalar code, e.g. 108 for an array of strings.
    if(arrayType > USERARG_ARRAY_TYPE) {
      isAnArrayType = true;
    }

    if(Journal.assertActive()) {
      Journal.returnValue("isAnArrayType",isAnArrayType);
      Journal.endMethod();
    }

    return isAnArrayType;
  }

  /**
   * Method to marshall or encode an array of input arguments into a string for transfer to a method call.
   * @param type int, the array argument type for use with encoding the arguments.
   * @param inputValue Object, the actual arguments.
   * @return String, the actual arguments encoded into a string for transfer.
   * @throws IMANException
   */
  private String marshallArrayValue(int type,Object inputValue) throws IMANException {
    if(Journal.assertActive()) {
      Journal.startMethod("IMANUserService.marshallArrayValue");
      Journal.parameterIn(type);
      Journal.parameterIn(inputValue);
      Journal.endParameter();
    }

    if(inputValue.getClass().isArray() == false) {
      IMANException exception = new IMANException(session.getRegistry().getString("marshallingParameterTypeMismatch"));
      if(Journal.assertActive()) {
        Journal.printStackTrace(exception);
      }
      throw exception;
    }

    // Primitive arrays such as int[] pass isArray but are rejected here. Each element must be a
    // boxed object so marshallValue can check its type.
    if((inputValue instanceof Object[]) == false) {
      IMANException exception = new IMANException(session.getRegistry().getString("marshallingParameterTypeMismatch"));
      if(Journal.assertActive()) {
        Journal.printStackTrace(exception);
      }
      throw exception;
    }

    try {
      Object[] incomingValues = (Object[]) inputValue;
      String[] workingStrings = new String[incomingValues.length];
      int scalarType = type - USERARG_ARRAY_TYPE;
      for (int ix = 0;ix < incomingValues.length;ix++) {
        workingStrings[ix] = marshallValue(scalarType,incomingValues[ix]);
      }

      // workingStrings now has a marshalled array.
      // To this we add the number of entries, and then all the entry sizes.
      StringBuffer finalValue = new StringBuffer();
      // Wire layout is the count, then each element's byte length, each followed by a comma, then
      // the values with no separators. For example, the strings "ab" and "xyz" give "2,2,3,abxyz".
      finalValue.append(Integer.toString(incomingValues.length));
      finalValue.append(",");

      for (int ix = 0;ix < incomingValues.length;ix++) {
        // Lengths are counted in bytes of the server encoding, not in Java chars, because the
        // receiving side slices the payload by byte offsets. A character that takes two bytes adds
        // 2 here.
        finalValue.append(Integer.toString(workingStrings[ix].getBytes(session.getServerEncodingName()).length));
        finalValue.append(",");
      }

      // Finally, all the values, directly appended to the string.
      for (int ix = 0;ix < incomingValues.length;ix++) {
        finalValue.append(workingStrings[ix]);
      }

      if(Journal.assertActive()) {
        Journal.returnValue("marshalledArrayValue",finalValue);
        Journal.endMethod();
      }
      return finalValue.toString();
    }
    catch(Exception exception) {
      if(Journal.assertActive()) {
        Journal.printStackTrace(exception);
      }
      throw new IMANException(exception);
    }
  }

  /**
   * Method to marshall or encode an input argument into a string for transfer to a method call.
   * @param type int, the argument type for use with encoding the argument.
   * @param inputValue Object, the actual argument.
   * @return String, the actual argument encoded into a string for transfer.
   * @throws IMANException
   */
  private String marshallValue(int type,Object inputValue) throws IMANException {
    if(Journal.assertActive()) {
      Journal.startMethod("IMANUserService.marshallValue");
      Journal.parameterIn(type);
      Journal.parameterIn(inputValue);
      Journal.endParameter();
    }

    String marshalledValue = "";

    // One exception is built up front and thrown by every mismatch branch. A null inputValue fails
    // every instanceof test, so null arguments are always rejected, whatever their type.
    IMANException exception = new IMANException(session.getRegistry().getString("marshallingParameterTypeMismatch"));

    switch(type) {
      case USERARG_CHAR_TYPE: {
        if((inputValue instanceof Character) == false) {
          if(Journal.assertActive()) {
            Journal.printStackTrace(exception);
          }
          throw exception;
        }
        Character workingValue = (Character) inputValue;
        marshalledValue = workingValue.toString();
        break;
      }
      case USERARG_DATE_TYPE: {
        if((inputValue instanceof java.util.Date) == false) {
          if(Journal.assertActive()) {
            Journal.printStackTrace(exception);
          }
          throw exception;
        }
        java.util.Date workingValue = (java.util.Date) inputValue;
        marshalledValue = IMANDateEncoder.getDateString(workingValue);
        break;
      }
      case USERARG_DOUBLE_TYPE: {
        if((inputValue instanceof Double) == false) {
          if(Journal.assertActive()) {
            Journal.printStackTrace(exception);
          }
          throw exception;
        }
        Double workingValue = (Double) inputValue;
        marshalledValue = workingValue.toString();
        break;
      }
      case USERARG_FLOAT_TYPE: {
        if((inputValue instanceof Float) == false) {
          if(Journal.assertActive()) {
            Journal.printStackTrace(exception);
          }
          throw exception;
        }
        Float workingValue = (Float) inputValue;
        marshalledValue = workingValue.toString();
        break;
      }
      case USERARG_INT_TYPE: {
        if((inputValue instanceof Integer) == false) {
          if(Journal.assertActive()) {
            Journal.printStackTrace(exception);
          }
          throw exception;
        }
        Integer workingValue = (Integer) inputValue;
        marshalledValue = workingValue.toString();
        break;
      }
      case USERARG_LOGICAL_TYPE: {
        if((inputValue instanceof Boolean) == false) {
          if(Journal.assertActive()) {
            Journal.printStackTrace(exception);
          }
          throw exception;
        }
        Boolean workingValue = (Boolean) inputValue;
        if((workingValue.booleanValue() == true)) {
          // Booleans travel as the integers 1 and 0, matching the decoding in unMarshallValue.
          marshalledValue = new Integer(LOGICAL_TRUE).toString();
        }
        else {
          marshalledValue = new Integer(LOGICAL_FALSE).toString();
        }
        break;
      }
      case USERARG_SHORT_TYPE: {
        if((inputValue instanceof Short) == false) {
          if(Journal.assertActive()) {
            Journal.printStackTrace(exception);
          }
          throw exception;
        }
        Short workingValue = (Short) inputValue;
        marshalledValue = workingValue.toString();
        break;
      }
      case USERARG_STRING_TYPE: {
        if((inputValue instanceof String) == false) {
          if(Journal.assertActive()) {
            Journal.printStackTrace(exception);
          }
          throw exception;
        }
        marshalledValue = (String) inputValue;
        break;
      }
      case USERARG_TAG_TYPE: {
          if((inputValue instanceof IMANComponent) == false) {
            if(Journal.assertActive()) {
              Journal.printStackTrace(exception);
            }
            throw exception;
          }
          IMANComponent workingValue = (IMANComponent) inputValue;
          // A component without a key is sent as an empty string rather than failing.
          if(workingValue.getKey() == null) {
            marshalledValue = "";
          }
          else {
            marshalledValue = workingValue.getKey().toString();
          }
          break;
        }
      // The void code 0 lands here as well, so a void-typed parameter always fails.
      default: {
        if(Journal.assertActive()) {
          Journal.printStackTrace(exception);
        }
        throw exception;
      }
    }
    if(Journal.assertActive()) {
      Journal.returnValue("marshalledValue",marshalledValue);
      Journal.endMethod();
    }
    return marshalledValue;
  }

  /**
   * Method to unmarshall or disentangle a string return value from the method call into
   * an appropriate Java Object.
   * @param inputType int, indicating the actual return type. Will be one of the USERARG_* scalar types.
   * @param roughValue String, the string representation to be converted.
   * @return Object, the actual parameter value.
   * @throws IMANException if unmarshalling fails. This normally means the value representation was incorrect (malformed).
   */
  private Object unMarshallValue(int inputType,String roughValue) throws IMANException {
    if(Journal.assertActive()) {
      Journal.startMethod("IMANUserService.unMarshallValue");
      Journal.parameterIn(inputType);
      Journal.parameterIn(roughValue);
      Journal.endParameter();
    }

    Object finalValue = new Object();

    switch(inputType) {
      case USERARG_VOID_TYPE: {
        finalValue = new Object();
        break;
      }
      case USERARG_CHAR_TYPE: {
        // Only the first char is kept. An empty string throws StringIndexOutOfBoundsException
        // rather than IMANException.
        finalValue = new Character(roughValue.charAt(0));
        break;
      }
      case USERARG_DATE_TYPE: {
        finalValue = IMANDateEncoder.getDate(roughValue);
        break;
      }
      case USERARG_DOUBLE_TYPE: {
        finalValue = new Double(roughValue);
        break;
      }
      case USERARG_FLOAT_TYPE: {
        finalValue = new Float(roughValue);
        break;
      }
      // Parse failures here and in the other numeric cases are runtime exceptions, not
      // IMANException. The call method wraps them.
      case USERARG_INT_TYPE: {
        finalValue = new Integer(roughValue);
        break;
      }
      case USERARG_LOGICAL_TYPE: {
        // Any number other than 1 decodes as false. Text that is not a number throws
        // NumberFormatException.
        Integer workingInteger = Integer.valueOf(roughValue);
        int workingInt = workingInteger.intValue();
        if(workingInt == LOGICAL_TRUE) {
          finalValue = Boolean.TRUE;
        }
        else {
          finalValue = Boolean.FALSE;
        }
        break;
      }
      case USERARG_SHORT_TYPE: {
        finalValue = new Short(roughValue);
        break;
      }
      case USERARG_STRING_TYPE: {
        finalValue = roughValue;
        break;
      }
      case USERARG_TAG_TYPE: {
        // The returned value is the database tag identifier that we can turn into an IMANComponent.
        int databaseIdentifier = Integer.valueOf(roughValue).intValue();
        finalValue = session.getIMANComponentManager().getIMANComponent(databaseIdentifier);
        break;
      }
      default: {
        finalValue = new Object();
        IMANException exception = new IMANException(session.getRegistry().getString("marshallingParameterInvalidType"));
        if(Journal.assertActive()) {
          Journal.printStackTrace(exception);
        }
        throw exception;
      }
    }
    if(Journal.assertActive()) {
      Journal.returnValue("unMarshalledValue",finalValue);
      Journal.endMethod();
    }
    return finalValue;
  }

  /**
   * Method to execute the UserService method given, by name, with the supplied parameters.
   * @param methodName String, the method name.
   * @param args Object[], the parameters.
   * @return Object, the return value, cast to it's appropriate type, unless the return type was void, in which
   * case an Object is returned.
   * @throws IMANException in the unlikely event that calling the UserService functions causes an
   * exception.
   */
  public Object call(String methodName,Object[] args) throws IMANException {
    if(Journal.assertActive()) {
      Journal.startMethod("IMANUserService.call");
      Journal.parameterIn(methodName);
      Journal.parameterArrayIn(args);
      Journal.endParameter();
    }

    try {
      // Ask the server for the parameter types and the return type of the method.
      longSeqValue_uHolder workingIntSequenceHolder = new longSeqValue_uHolder();
      IntHolder workingIntHolder = new IntHolder();
      // The method name is sent as bytes in the server encoding. The parameter types come back in
      // the sequence holder and the return type in the int holder.
      userServiceStub.getMethodParameters(methodName.getBytes(session.getServerEncodingName()),workingIntSequenceHolder,workingIntHolder);
      int returnType = workingIntHolder.value;

      // The parameter type list may be empty.
      int[] parameterTypes = new int[0];
      // The server may return no sequence at all; that is treated as a method with no parameters.
      if(workingIntSequenceHolder.value.is_seqValue()) {
        parameterTypes = workingIntSequenceHolder.value.seqValue();
      }

      // We begin by marshalling the supplied arguments into an array of strings.
      String[] marshalledArguments = marshallArguments(parameterTypes,args);

      stringSeqValue_u stringSequence = new stringSeqValue_u();
      // Each marshalled argument becomes its own element of the string sequence, so scalar strings
      // need no length prefix.
      stringSequence.seqValue(SequenceHelper.toByteSequenceArray(marshalledArguments,session.getServerEncodingName()));
      stringValue_uHolder functionResult = new stringValue_uHolder();
      userServiceStub.callMethod(methodName.getBytes(session.getServerEncodingName()),stringSequence,functionResult);

      if(Journal.assertActive()) {
        Journal.endMethod();
      }
      return unMarshallReturnValue(returnType,functionResult.value.string_value());
    }
    catch(Exception exception) {
      if(Journal.assertActive()) {
        Journal.printStackTrace(exception);
      }
      throw new IMANException(exception);
    }
  }

  /**
   * Certain objects in a client library need to have an attached stub before they can be used;
   * however, it is cumbersome to force an application writer to handle this. Therefore, we define
   * a class of objects that may be initialized. When called here, this code initializes themselves.
   * @param session IMANSession, the session in which the initialization happens.
   * @param serviceName String, the ICCT service name to be initialized.
   * @throws IMANException when an initialization error occurs.
   */
  public void initialize(IMANSession session,String serviceName) throws IMANException {
    if(Journal.assertActive()) {
      Journal.startMethod("IMANUserService.initialize");
      Journal.parameterIn(session);
      Journal.parameterIn(serviceName);
      Journal.endParameter();
    }

    // The session must be stored before the lookups below, which go through it.
    this.session = session;
    ObjectReference cachedServiceStub = this.session.getCachedServiceStub(serviceName);
    // A cached stub is narrowed together with the session. A freshly fetched one is narrowed from
    // the reference alone. Failures on the cached path are not wrapped in IMANException.
    if(cachedServiceStub != null) {
      userServiceStub = ICCTUserServiceHelper.narrow(this.session,cachedServiceStub);
    }
    else {
      try {
        ObjectReferenceHolder imanObjectReference = new ObjectReferenceHolder();
        this.session.getSessionStub().getService(serviceName,imanObjectReference);
        userServiceStub = ICCTUserServiceHelper.narrow(imanObjectReference.value);
      }
      catch(Exception exception) {
        if(Journal.assertActive()) {
          Journal.printStackTrace(exception);
        }
        throw new IMANException(exception);
      }
    }
  
    if(Journal.assertActive()) {
      Journal.endMethod();
    }
  }

  /**
   * Inquires whether or not it is appropriate for the current session with which
   * this Service is associated to be suspended.
   * @return boolean, true if the session may be suspended, false otherwise.
   */
  public boolean isSessionSuspendable() {
    if(Journal.assertActive()) {
      Journal.startMethod("IMANUserService.isSessionSuspendable");
      Journal.endParameter();
    }

     if(Journal.assertActive()) {
      Journal.endMethod();
    }
    // This service never blocks suspension, since its stub is fetched again on resume.
    return true;
  }

  /**
   * Method invoked when the session is resumed; reobtains the user service stub.
   * @throws IMANException when an error occurs resuming the session.
   */
  public void sessionResumed() throws Exception {
    if(Journal.assertActive()) {
      Journal.startMethod("IMANUserService.sessionResumed");
      Journal.endParameter();
    }

    try {
      // Resuming always looks the stub up under KEY, whatever name was passed to initialize.
      ObjectReference cachedServiceStub = session.getCachedServiceStub(KEY);
      if(cachedServiceStub != null) {
        userServiceStub = ICCTUserServiceHelper.narrow(session,cachedServiceStub);
      }
      else {
        ObjectReferenceHolder imanObjectRef = new ObjectReferenceHolder();
        session.getSessionStub().getService(KEY,imanObjectRef);
        userServiceStub = ICCTUserServiceHelper.narrow(imanObjectRef.value);
      }
    }
    catch(Exception exception) {
      if(Journal.assertActive()) {
        Journal.printStackTrace(exception);
      }
      throw new IMANException(exception);
    }

    if(Journal.assertActive()) {
      Journal.endMethod();
    }
  }

  /**
   * Method invoked when this Session is suspended; releases the user service stub.
   */
  public void sessionSuspended() throws Exception {
    if(Journal.assertActive()) {
      Journal.startMethod("IMANUserService.sessionSuspended");
      Journal.endParameter();
    }

    // Until sessionResumed runs, call fails because the stub is null.
    userServiceStub = null;

   if(Journal.assertActive()) {
      Journal.endMethod();
    }
  }

  /**
   * Method being invoked just before this Session is suspended.
   */
  public void sessionBeingSuspended() {
  }

  /**
   * Returns the bytes from beginIndex up to, but not including, the first occurrence of pattern.
   */
  private byte[] subBytes(byte[] bytes,int beginIndex,byte pattern) {
    // If the pattern never occurs, everything from beginIndex to the end is returned. If
    // beginIndex is at or past the end, the result is empty.
    Vector bytesVector = new Vector();
    for (int ix = beginIndex;ix<bytes.length;ix++) {
      if (bytes[ix] != pattern) {
        bytesVector.addElement(new Byte(bytes[ix]));
      }
      else {
        break;
      }
    }
    byte[] returnBytes = new byte[bytesVector.size()];
    for (int ix = 0;ix<bytesVector.size();ix++) {
      returnBytes[ix] = ((Byte)bytesVector.elementAt(ix)).byteValue();
    }
    return returnBytes;
  }

  /**
   * Returns the bytes from beginIndex to endIndex inclusive, or null if the range is invalid.
   */
  private byte[] subBytes(byte[] bytes,int beginIndex,int endIndex) {
    byte[] returnBytes = null;
    int returnSize = endIndex - beginIndex + 1;
    // The inclusive end makes endIndex = beginIndex - 1 a valid empty range. Only ranges shorter
    // than that, or a negative start, give null.
    if (returnSize < 0 || beginIndex < 0) {
      return returnBytes;
    }
    returnBytes = new byte[returnSize];
    if (endIndex >= bytes.length) {
      endIndex = bytes.length-1;
    }
    for (int ix = beginIndex; ix <= endIndex; ix++) {
      returnBytes[ix-beginIndex] = bytes[ix];
    }
    return returnBytes;
  }
}
