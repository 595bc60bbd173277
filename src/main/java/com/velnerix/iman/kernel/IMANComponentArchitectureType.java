package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTArch;
import com.velnerix.iman.kernel.icctstubs.ICCTArchFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTArchHolder;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.longValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.util.Vector;

/**
 * <P>
 * Provides the functionality required to manage <code>IMANComponentArchitecture</code>s.
 * <P>
 */
public class IMANComponentArchitectureType extends IMANComponentItemType
{
  /** Stub used to access the server code for this object. */
  private ICCTArch
    stub = null;

  /**
   * Creates a new <code>IMANComponentArchitecture</code> object on the server.
   * @param name (optional) Used to form the Architecture Item ID.
   * This value must be exactly one consecutive group of non-space
   * characters.  The default name is the empty string, "".
   * @param id (optional) Used to form the Architecture Item ID.
   * This value must be exactly one consecutive group of non-space
   * characters and must not cnntain colons or commas.  The default id is
   * the empty string, "".
   * @param type type of the <code>IMANComponentArchitecture</code> to be created.
   * @param owner (optional) user name of record for the newly created
   * architecture's owner.  The default owner is the active user.
   * @param group (optional) group name of record for the newly created
   * architecture's owner.  The default group is the active group.
   * @param description (optional) Description for the newly created architecture.  The
   * default description is the empty string "".
   * @return newly created <code>IMANComponentArchitecture</code> object.
   * @throws IMANException failure.
   */
  public IMANComponentArchitecture createArchitecture(String name, String id, String type,
    String owner, String group, String description) throws IMANException
  {
    if (Journal.assertActive() == true)
    {
      Journal.startMethod("IMANComponentArchitectureType.create");
      Journal.parameterIn(name);
      Journal.parameterIn(id);
      Journal.parameterIn(type);
      Journal.parameterIn(owner);
      Journal.parameterIn(group);
      Journal.parameterIn(description);
      Journal.endParameter();
    }
    stringValue_u
      nameValue = new stringValue_u();
    // Null and empty input are treated alike: the union is left without a string value, so no
    // empty string is sent. The same rule holds for every optional string in this method.
    if ((name != null) && (name.length() > 0))
    {
      try
      {
        // Every string is converted to bytes in the server's encoding before sending. An
        // unsupported encoding surfaces as IMANException.
        nameValue.string_value(name.getBytes(getServerEncodingName()));
      }
      catch (Exception e)
      {
        throw new IMANException(e);
      }
    }
    stringValue_u
      idValue = new stringValue_u();
    if ((id != null) && (id.length() > 0))
    {
      try
      {
        idValue.string_value(id.getBytes(getServerEncodingName()));
      }
      catch (Exception e)
      {
        throw new IMANException(e);
      }
    }
    stringValue_u
      typeValue = new stringValue_u();
    if ((type != null) && (type.length() > 0))
    {
      try
      {
        typeValue.string_value(type.getBytes(getServerEncodingName()));
      }
      catch (Exception e)
      {
        throw new IMANException(e);
      }
    }
    stringValue_u
      ownerValue = new stringValue_u();
    if ((owner != null) && (owner.length() > 0))
    {
      try
      {
        ownerValue.string_value(owner.getBytes(getServerEncodingName()));
      }
      catch (Exception e)
      {
        throw new IMANException(e);
      }
    }
    stringValue_u
      groupValue = new stringValue_u();
    if ((group != null) && (group.length() > 0))
    {
      try
      {
        groupValue.string_value(group.getBytes(getServerEncodingName()));
      }
      catch (Exception e)
      {
        throw new IMANException(e);
      }
    }
    stringValue_u
      descriptionValue = new stringValue_u();
    if ((description != null) && (description.length() > 0))
    {
      try
      {
        descriptionValue.string_value(description.getBytes(getServerEncodingName()));
      }
      catch (Exception e)
      {
        throw new IMANException(e);
      }
    }
    IMANComponentArchitecture
      imanComponent = null;
    byteSeq_tHolder
      uidHolder = new byteSeq_tHolder(),
      classIdHolder = new byteSeq_tHolder();
    try
    {
      // The stub is fetched and cast on each call and stored in the field, so every method uses
      // the current stub rather than one kept from an earlier call.
      stub = (ICCTArch)getStub();
      stub.createArch(nameValue, idValue, typeValue, ownerValue,
        groupValue, descriptionValue, uidHolder, classIdHolder);
    }
    catch (Exception e)
    {
      IMANException
        error = new IMANException(e);
      if (Journal.assertActive() == true)
      {
        Journal.printStackTrace(error);
      }
      throw error;
    }
    // The new architecture is resolved locally from the UID and class id that the server returned.
    imanComponent = (IMANComponentArchitecture)getIMANComponentManager().getIMANComponent(
      uidHolder, classIdHolder);
    if (Journal.assertActive() == true)
    {
      Journal.returnValue("Architecture ", imanComponent);
      Journal.endMethod();
    }
    return imanComponent;
  }


  /**
   * Finds all the <code>IMANComponentNamedVariantExpression</code>s that match
   * the input criteria.
   * @param archRev This is the architecture revision which shall be searched
   * for named variant expressions.
   * @param compFilter (optional) The string wildcard or name of the
   * <code>IMANComponentNamedVariantExpression</code> to which the search will
   * be limited, default is "*" (all).
   * @param type (optional) Specifies the <code>IMANComponentNamedVariantExpression</code>
   * types to which the search will be limited, default is null, all.
   * @param modLevObjects (optional) Specifies that the search is to be limited
   * to <code>IMANComponentNamedVariantExpression</code>s that are used by these
   * particular modeling level objects.
   * @param evalType (optional) Specifies that the search is to be limited to
   * <code>IMANComponentNamedVariantExpression</code>s whose result types are the
   * same as those specified.  Must be <code>IManApExprConstants.AE_NO_RESULT</code>,
   * <code>AE_BOOLEAN_TYPE</code>, <code>AE_STRING_TYPE</code>, <code>AE_LONG_TYPE</code>,
   * <code>AE_DOUBLE_TYPE</code>, or <code>AE_DATE_TYPE</code>.  The default is
   * AE_NO_RESULT.
   * @return array of <code>IMANComponentNamedVariantExpression</code> objects.
   * @throws Exception There was a problem with the find operation.
   * @see #findNamedVariantExpressionsCount(IMANComponentArchitectureRevision, String, String,
   * IMANComponent[], int, int[], String[])
   */
  public IMANComponentNamedVariantExpression[] findNamedVariantExpressions(IMANComponentArchitectureRevision archRev,
    String compFilter, String type, IMANComponent[] modLevObjects, int evalType, int[] longVec, String[] stringVec)
    throws Exception
  {
    this.stub = (ICCTArch)getStub();
    if (Journal.assertActive() == true)
    {
      Journal.startMethod("IMANComponentArchitectureType.findNamedVariantExpressions");
      Journal.endParameter();
    }
    stringValue_u
      compFilterValue = new stringValue_u();
    if ((compFilter != null) && (compFilter.length() > 0))
    {
      try
      {
        compFilterValue.string_value(compFilter.getBytes(getServerEncodingName()));
      }
      catch (Exception e)
      {
        throw new IMANException(e);
      }
    }
    stringValue_u
      typeValue = new stringValue_u();
    if ((type != null) && (type.length() > 0))
    {
      try
      {
        typeValue.string_value(type.getBytes(getServerEncodingName()));
      }
      catch (Exception e)
      {
        throw new IMANException(e);
      }
    }


    /* Get vector of ModLevObject UIDs */
    int
      ii = 0,
      vecLen = 0;
    // Null and empty inputs both give zero-length arrays, so the stub always receives a non-null
    // array.
    if ((modLevObjects != null) && (modLevObjects.length > 0))
    {
      vecLen = modLevObjects.length;
    }
    uidValue_u[]
      uidValueArry = new uidValue_u[vecLen];
    String[]
      vecUIDs = new String[vecLen];
    if ((modLevObjects != null) && (modLevObjects.length > 0))
    {
      for(ii=0; ii<vecLen; ii++)
      {
        vecUIDs[ii] = modLevObjects[ii].getUid();
        uidValueArry[ii] = new uidValue_u();
        uidValueArry[ii].uid_value(vecUIDs[ii].getBytes(session.getServerEncodingName()));
      }
    }


    /* Get vector of longVector */
    vecLen = 0;
    // The same rule applies here: a null longVec becomes an empty array, not null.
    if ((longVec != null) && (longVec.length > 0))
    {
      vecLen = longVec.length;
    }
    longValue_u[]
      longVecArry = new longValue_u[vecLen];
    if ((longVec != null) && (longVec.length > 0))
    {
      for(ii=0; ii<vecLen; ii++)
      {
        longVecArry[ii] = new longValue_u();
        longVecArry[ii].long_value(longVec[ii]);
      }
    }

    /* Get vector of stringVector */
    vecLen = 0;
    // The same rule applies to stringVec. Each element must be non-null, because getBytes is
    // called on it directly.
    if ((stringVec != null) && (stringVec.length > 0))
    {
      vecLen = stringVec.length;
    }
    stringValue_u[]
      stringVecArry = new stringValue_u[vecLen];
    if ((stringVec != null) && (stringVec.length > 0))
    {
      for(ii=0; ii<vecLen; ii++)
      {
        stringVecArry[ii] = new stringValue_u();
        stringVecArry[ii].string_value(stringVec[ii].getBytes(session.getServerEncodingName()));
      }
    }


    uidValueSeq_tHolder
      uidHolder = new uidValueSeq_tHolder(),
      classIdHolder = new uidValueSeq_tHolder();
    try
    {
      // The UID array length is passed as the count, so the count always matches the array
      // actually sent. That array is empty when modLevObjects is null or empty.
      this.stub.findNamedVariantExpressions(archRev.getUid().getBytes(session.getServerEncodingName()),
        compFilterValue, typeValue, uidValueArry.length, uidValueArry, evalType, longVecArry, stringVecArry,
        uidHolder, classIdHolder);
    }
    catch (Exception e)
    {
      if (Journal.assertActive() == true)
      {
        Journal.printStackTrace(e);
      }
      throw new IMANException(e);
    }
    IMANComponent[]
      imanComponents = componentManager.getIMANComponents(SequenceHelper.toUidArray(uidHolder.value,session.getServerEncodingName()),
        SequenceHelper.toUidArray(classIdHolder.value,session.getServerEncodingName()));
    IMANComponentNamedVariantExpression[]
      returnNvesArry = null;
    if ((imanComponents != null) && (imanComponents.length > 0))
    {
      Vector
        tmpVecOfNVEs = new Vector(1,1);
      for (int kk=0; kk<imanComponents.length; kk++)
      {
        // Results that are not IMANComponentNamedVariantExpression are dropped, so the array can
        // be shorter than what the server returned.
        if (imanComponents[kk] instanceof IMANComponentNamedVariantExpression)
        {
          tmpVecOfNVEs.addElement(imanComponents[kk]);
        }
      }
      returnNvesArry = (IMANComponentNamedVariantExpression[])tmpVecOfNVEs.toArray(new IMANComponentNamedVariantExpression[tmpVecOfNVEs.size()]);
    }
    if (Journal.assertActive() == true)
    {
      Journal.returnValue("IMANComponents", imanComponents);
      Journal.endMethod();
    }
    if ((returnNvesArry != null) && (returnNvesArry.length > 0))
    {
      return returnNvesArry;
    }
    // Never returns null: no matches, or no result of the expected class, gives an empty array.
    return new IMANComponentNamedVariantExpression[0];
  }




  /**
   * Returns the number of <code>IMANComponentNamedVariantExpression</code>s that match
   * the input criteria.
   * @param archRev This is the architecture revision which shall be searched
   * for named variant expressions.
   * @param compFilter (optional) The string wildcard or name of the
   * <code>IMANComponentNamedVariantExpression</code> to which the search will
   * be limited, default is "*" (all).
   * @param type (optional) Specifies the <code>IMANComponentNamedVariantExpression</code>
   * types to which the search will be limited, default is null, all.
   * @param modLevObjects (optional) Specifies that the search is to be limited
   * to <code>IMANComponentNamedVariantExpression</code>s that are used by these
   * particular modeling level objects.
   * @param evalType (optional) Specifies that the search is to be limited to
   * <code>IMANComponentNamedVariantExpression</code>s whose result types are the
   * same as those specified.  Must be <code>IManApExprConstants.AE_NO_RESULT</code>,
   * <code>AE_BOOLEAN_TYPE</code>, <code>AE_STRING_TYPE</code>, <code>AE_LONG_TYPE</code>,
   * <code>AE_DOUBLE_TYPE</code>, or <code>AE_DATE_TYPE</code>.  The default is
   * AE_NO_RESULT.
   * @return number of <code>IMANComponentNamedVariantExpression</code> objects matching
   * the input criteria.
   * @throws Exception There was a problem with the find operation.
   * @see #findNamedVariantExpressions(IMANComponentArchitectureRevision, String, String,
   * IMANComponent[], int, int[], String[])
   */
  public int findNamedVariantExpressionsCount(IMANComponentArchitectureRevision archRev,
    String compFilter, String type, IMANComponent[] modLevObjects, int evalType, int[] longVec, String[] stringVec)
    throws Exception
  {
    this.stub = (ICCTArch)getStub();
    if (Journal.assertActive() == true)
    {
      Journal.startMethod("IMANComponentArchitectureType.findNamedVariantExpressionsCount");
      Journal.endParameter();
    }
    stringValue_u
      compFilterValue = new stringValue_u();
    if ((compFilter != null) && (compFilter.length() > 0))
    {
      try
      {
        compFilterValue.string_value(compFilter.getBytes(getServerEncodingName()));
      }
      catch (Exception e)
      {
        throw new IMANException(e);
      }
    }
    stringValue_u
      typeValue = new stringValue_u();
    if ((type != null) && (type.length() > 0))
    {
      try
      {
        typeValue.string_value(type.getBytes(getServerEncodingName()));
      }
      catch (Exception e)
      {
        throw new IMANException(e);
      }
    }


    /* Get vector of ModLevObject UIDs */
    int
      ii = 0,
      vecLen = 0;
    if ((modLevObjects != null) && (modLevObjects.length > 0))
    {
      vecLen = modLevObjects.length;
    }
    uidValue_u[]
    uidValueArry = new uidValue_u[vecLen];
    String[]
      vecUIDs = new String[vecLen];
    if ((modLevObjects != null) && (modLevObjects.length > 0))
    {
      for(ii=0; ii<vecLen; ii++)
      {
        vecUIDs[ii] = modLevObjects[ii].getUid();
        uidValueArry[ii] = new uidValue_u();
        uidValueArry[ii].uid_value(vecUIDs[ii].getBytes(session.getServerEncodingName()));
      }
    }

    /* Get vector of longVector */
    vecLen = 0;
    if ((longVec != null) && (longVec.length > 0))
    {
      vecLen = longVec.length;
    }
    longValue_u[]
      longVecArry = new longValue_u[vecLen];
    if ((longVec != null) && (longVec.length > 0))
    {
      for(ii=0; ii<vecLen; ii++)
      {
        longVecArry[ii] = new longValue_u();
        longVecArry[ii].long_value(longVec[ii]);
      }
    }

    /* Get vector of stringVector */
    vecLen = 0;
    if ((stringVec != null) && (stringVec.length > 0))
    {
      vecLen = stringVec.length;
    }
    stringValue_u[]
      stringVecArry = new stringValue_u[vecLen];
    if ((stringVec != null) && (stringVec.length > 0))
    {
      for(ii=0; ii<vecLen; ii++)
      {
        stringVecArry[ii] = new stringValue_u();
        stringVecArry[ii].string_value(stringVec[ii].getBytes(session.getServerEncodingName()));
      }
    }

    IntHolder
      countHolder = new IntHolder();
    // Starting at 0 means a call that sets no count reports zero matches.
    countHolder.value = 0;
    try
    {
      this.stub.findNVECount(archRev.getUid().getBytes(session.getServerEncodingName()),
        compFilterValue, typeValue, uidValueArry.length, uidValueArry, evalType, longVecArry, stringVecArry, countHolder);
    }
    catch (Exception e)
    {
      if (Journal.assertActive() == true)
      {
        Journal.printStackTrace(e);
      }
      throw new IMANException(e);
    }
    if (Journal.assertActive() == true)
    {
      Journal.returnValue("NVECount", countHolder);
      Journal.endMethod();
    }
    return countHolder.value;
  }

  /**
   * <code>findArch</code> method returns the architecture, revision and dataset.
   * The toplevel of the filtered down Architecture is returned for further use.
   * @param brief (optional) brief description of the <code>IMANComponentArchitecture</code>
   * for search filtration.
   * @param ID (optional) Architecture ID for search filtration.
   * Architecture search filtration.  Default is null.
   * @return array of  components matching the search criteria.
   * @throws IMANException failure.
   */
  public IMANComponentArchitecture[] findArch(String brief, String ID) throws IMANException
  {
    if (Journal.assertActive() == true)
    {
      Journal.startMethod("IMANComponentArchitectureType.findArch");
      Journal.parameterIn(brief);
      Journal.parameterIn(ID);
      Journal.endParameter();
    }
    stringValue_u
      briefValue = new stringValue_u();
    if ((brief != null) && (brief.length() > 0))
    {
      try
      {
        briefValue.string_value(brief.getBytes(getServerEncodingName()));
      }
      catch (Exception e)
      {
        throw new IMANException(e);
      }
    }
    stringValue_u
      idValue = new stringValue_u();
    if ((ID != null) && (ID.length() > 0))
    {
      try
      {
        idValue.string_value(ID.getBytes(getServerEncodingName()));
      }
      catch (Exception e)
      {
        throw new IMANException(e);
      }
    }
    uidSeqValue_uHolder
      uidHolder = new uidSeqValue_uHolder(),
      classIdHolder = new uidSeqValue_uHolder();
    this.stub = (ICCTArch)getStub();
    try
    {
      this.stub.findArch(briefValue, idValue, uidHolder, classIdHolder);
    }
    catch (Exception e)
    {
      IMANException
        error = new IMANException(e);
      if (Journal.assertActive() == true)
      {
        Journal.printStackTrace(error);
      }
      throw error;
    }
    // Results are built from the parallel UID and class-id sequences. Index i of one matches index
    // i of the other.
    Vector
      vecOfArchs = this.componentVector(uidHolder, classIdHolder);
    IMANComponentArchitecture[]
      arry = new IMANComponentArchitecture[vecOfArchs.size()];
    // Every element must be an IMANComponentArchitecture. Otherwise toArray throws
    // ArrayStoreException.
    vecOfArchs.toArray(arry);
    if (Journal.assertActive() == true)
    {
      Journal.returnValue("Found Architecture Items", arry);
      Journal.endMethod();
    }
    return arry;
  }


  /**
   * Finds all the <code>IMANComponentMEAppearancePathNode</code>s that should be used to realize this
   * correlation.
   * This should be called on the original archtitecture, which this appearance is
   * based on, and the other architecture this one is System Based by.
   * @param origArch Architecture this appears is based on.
   * @param correlatedBy Architecture based upon this one.
   * @return array of <code>IMANComponentMEAppearancePathNode</code>s that participate in this
   * correlation.
   * @throws IMANException failure.
   */
  public IMANComponentMEAppearancePathNode[] findAPN(IMANComponentArchitecture origArch,
    IMANComponentArchitecture correlatedBy) throws IMANException
  {
    this.stub = (ICCTArch)getStub();
    if (Journal.assertActive() == true)
    {
      Journal.startMethod("IMANComponentArchitectureType.findAPN");
      Journal.parameterIn(origArch);
      Journal.parameterIn(correlatedBy);
      Journal.endParameter();
    }
    uidSeqValue_uHolder
      uidHolder = new uidSeqValue_uHolder(),
      classIdHolder = new uidSeqValue_uHolder();
    try
    {
      // Both architectures must be non-null, because their UIDs are read before the call.
      this.stub.findApn(origArch.getUid().getBytes(session.getServerEncodingName()),
        correlatedBy.getUid().getBytes(session.getServerEncodingName()),
        uidHolder, classIdHolder);
    }
    catch (Exception e)
    {
      if (Journal.assertActive() == true)
      {
        Journal.printStackTrace(e);
      }
      throw new IMANException(e);
    }
    Vector
      vecOfObjs = this.componentVector(uidHolder, classIdHolder);
    // Every returned component must be an IMANComponentMEAppearancePathNode, or toArray throws
    // ArrayStoreException.
    IMANComponentMEAppearancePathNode[]
      aryOfObjs = new IMANComponentMEAppearancePathNode[vecOfObjs.size()];
    vecOfObjs.toArray(aryOfObjs);
    if (Journal.assertActive() == true)
    {
      Journal.returnValue("Found apns", aryOfObjs);
      Journal.endMethod();
    }
    return aryOfObjs;
  }


  /**
   * Finds all the <code>IMANComponentItemRevision</code>s that are to be installed to
   * build this appearance.
   * @param apn Appearance path node in question.
   * @return array of <code>IMANComponentItemRevision</code>s that are to be installed to
   * build this appearance.
   * @throws IMANException failure.
   */
  public IMANComponentItemRevision[] getInstallAssemblies(IMANComponentMEAppearancePathNode apn)
    throws IMANException
  {
    this.stub = (ICCTArch)getStub();
    if (Journal.assertActive() == true)
    {
      Journal.startMethod("IMANComponentArchitectureType.getInstallAssemblies");
      Journal.parameterIn(apn);
      Journal.endParameter();
    }
    uidSeqValue_uHolder
      uidHolder = new uidSeqValue_uHolder(),
      classIdHolder = new uidSeqValue_uHolder();
    try
    {
      // apn must be non-null, because its UID is read before the call.
      this.stub.getInstallAssemblies(apn.getUid().getBytes(session.getServerEncodingName()),
        uidHolder, classIdHolder);
    }
    catch (Exception e)
    {
      if (Journal.assertActive() == true)
      {
        Journal.printStackTrace(e);
      }
      throw new IMANException(e);
    }
    Vector
      vecOfObjs = this.componentVector(uidHolder, classIdHolder);
    // Every returned component must be an IMANComponentItemRevision, or toArray throws
    // ArrayStoreException.
    IMANComponentItemRevision[]
      aryOfObjs = new IMANComponentItemRevision[vecOfObjs.size()];
    vecOfObjs.toArray(aryOfObjs);
    if (Journal.assertActive() == true)
    {
      Journal.returnValue("Found apns", aryOfObjs);
      Journal.endMethod();
    }
    return aryOfObjs;
  }


  /**
   * Asks the server whether arch is a top level architecture.
   * @param arch architecture to check.
   * @return true if arch is top level.
   * @throws IMANException failure.
   */
  public boolean isTopLevel(IMANComponentArchitecture arch) throws IMANException
  {
    this.stub = (ICCTArch)getStub();
    if (Journal.assertActive() == true)
    {
      Journal.startMethod("IMANComponentArchitectureType.isTopLevel");
      Journal.parameterIn(arch);
      Journal.endParameter();
    }
    BooleanHolder
      boolHolder = new BooleanHolder();
    try
    {
      // The answer comes back through the holder, so the return value is whatever the server set
      // there.
      this.stub.isTopLevel(arch.getUid().getBytes(session.getServerEncodingName()), boolHolder);
    }
    catch (Exception e)
    {
      if (Journal.assertActive() == true)
      {
        Journal.printStackTrace(e);
      }
      throw new IMANException(e);
    }
    if (Journal.assertActive() == true)
    {
      Journal.returnValue("isTopLevel", boolHolder);
      Journal.endMethod();
    }
    return boolHolder.value;
  }


  /**
   * Gets all APNs, IAs, and NVEs associated with the correlation between origArch
   * and derivedArch.
   * @param origArch Architecture this architecture is to be based on, base architecture.
   * @param derivedArch Architecture based on origArch, derived architecture.
   * @param apns Will be filled with <code>IMANComponentMEAppearancePathNode</code>s which
   * are associated with the correlation between origArch and derivedArch.
   * @param ias Will be filled with <code>IMANComponentItemRevision</code>s which
   * are associated with the correlation between origArch and derivedArch.
   * @param nves Will be filled with <code>IMANComponentNamedVariantExpression</code>
   * which are associated with the correlation between origArch and derivedArch.
   * @throws IMANException See message for details.
   */
  public void getAssociatedData(IMANComponentArchitecture origArch, IMANComponentArchitecture derivedArch, Vector apns, Vector ias, Vector nves)
    throws IMANException
  {
    if (Journal.assertActive() == true)
    {
      Journal.startMethod("IMANComponentArchitectureType.getAssociatedData");
      Journal.parameterIn(origArch);
      Journal.parameterIn(derivedArch);
      Journal.endParameter();
    }

    // Output vectors are emptied first, so they end up holding only this call's results. A null
    // vector is skipped here.
    if (apns != null)
    {
      apns.clear();
    }
    if (ias != null)
    {
      ias.clear();
    }
    if (nves != null)
    {
      nves.clear();
    }

    Vector
      vecApns = null,
      vecIas = null,
      vecNves = null;
    this.stub = (ICCTArch)getStub();

    uidSeqValue_uHolder
      apnUidSeqHolder = new uidSeqValue_uHolder(),
      apnClassIdSeqHolder = new uidSeqValue_uHolder(),
      iaUidSeqHolder = new uidSeqValue_uHolder(),
      iaClassIdSeqHolder = new uidSeqValue_uHolder(),
      nveUidSeqHolder = new uidSeqValue_uHolder(),
      nveClassIdSeqHolder = new uidSeqValue_uHolder();
    // The copy loops sit inside this try, so a failure while building or copying results is also
    // wrapped in IMANException.
    try
    {
      this.stub.getAssociatedData(origArch.getUid().getBytes(session.getServerEncodingName()),
        derivedArch.getUid().getBytes(session.getServerEncodingName()),
        apnUidSeqHolder, apnClassIdSeqHolder,
        iaUidSeqHolder, iaClassIdSeqHolder,
        nveUidSeqHolder, nveClassIdSeqHolder);

      // A group is built only when both its UID union and its class-id union hold a sequence.
      // Otherwise that group adds nothing and its output vector stays empty after the clear above.
      if (apnUidSeqHolder.value.is_seqValue() && apnClassIdSeqHolder.value.is_seqValue())
      {
        /* Build the APNs */
        vecApns = this.componentVector(apnUidSeqHolder, apnClassIdSeqHolder);
      }
      if (iaUidSeqHolder.value.is_seqValue() && iaClassIdSeqHolder.value.is_seqValue())
      {
        /* Build the IAs */
        vecIas = this.componentVector(iaUidSeqHolder, iaClassIdSeqHolder);
      }
      if (nveUidSeqHolder.value.is_seqValue() && nveClassIdSeqHolder.value.is_seqValue())
      {
        /* Build the Nves */
        vecNves = this.componentVector(nveUidSeqHolder, nveClassIdSeqHolder);
      }


      // Elements are copied into the caller's own Vector instances, because those parameters are
      // the outputs of this method.
      for(int kk=0; apns != null && vecApns != null && kk<vecApns.size(); kk++)
      {
        apns.addElement(vecApns.elementAt(kk));
      }
      for(int kk=0; ias != null && vecIas != null && kk<vecIas.size(); kk++)
      {
        ias.addElement(vecIas.elementAt(kk));
      }
      for(int kk=0; nves != null && vecNves != null && kk<vecNves.size(); kk++)
      {
        nves.addElement(vecNves.elementAt(kk));
      }
    }
    catch (Exception e)
    {
      if (Journal.assertActive() == true)
      {
        Journal.printStackTrace(e);
      }
      throw new IMANException(e);
    }
    if (Journal.assertActive() == true)
    {
      // When journaling is on, every element of each output vector must be of the array's element
      // type. Otherwise toArray throws ArrayStoreException.
      IMANComponentMEAppearancePathNode[]
        tmpApns = (apns == null) ? new IMANComponentMEAppearancePathNode[0] :
          (IMANComponentMEAppearancePathNode[])apns.toArray(new IMANComponentMEAppearancePathNode[apns.size()]);
      Journal.returnValue("IMANComponentMEAppearancePathNode[]: AppearancePathNodes", tmpApns);
      IMANComponentItemRevision[]
        tmpIas = (ias == null) ? new IMANComponentItemRevision[0] :
          (IMANComponentItemRevision[])ias.toArray(new IMANComponentItemRevision[ias.size()]);
      Journal.returnValue("IMANComponentItemRevision[]: IAs", tmpIas);
      IMANComponentNamedVariantExpression[]
        tmpNves = (nves == null) ? new IMANComponentNamedVariantExpression[0] :
          (IMANComponentNamedVariantExpression[])nves.toArray(new IMANComponentNamedVariantExpression[nves.size()]);
      Journal.returnValue("IMANComponentNamedVariantExpression[]: NVEs", tmpNves);
      Journal.endMethod();
    }
  }


  /**
   * @param origArch current architecture of which to perform save as operation using.
   * @param revOfOrigArch revision of original architecture to use as basis during clone operation.
   * If null in context .
   * @param type type of the <code>IMANComponentArchitecture</code> which is the basis for
   * the newly cloned architecture to be created, if null is supplied original architecture type
   * is used.
   * @param name name of the <code>IMANComponentArchitecture</code> which is the basis for
   * the newly cloned architecture to be created.
   * @param newBrief newly created Architecture brief
   * description, if null architecture brief description is used.
   * @param ownerName Owner in whose context the newly cloned architecture is to be
   * created, if null current conecxt owner is used.
   * @param groupName Group in whose context the newly cloned architecture is to
   * be created.  If null current context group is used.
   * @return new cloned <code>IMANComponentArchitecture</code>.
   * @throws IMANException failure.
   */
  public IMANComponentArchitecture saveAs(IMANComponentArchitecture origArch,
    IMANComponentArchitectureRevision revOfOrigArch, String type, String name, String newBrief,
    String ownerName, String groupName) throws IMANException
  {
    if (Journal.assertActive() == true)
    {
      Journal.startMethod("IMANComponentArchitectureType.saveAs");
      Journal.parameterIn(origArch);
      Journal.parameterIn(newBrief);
      Journal.parameterIn(ownerName);
      Journal.parameterIn(groupName);
      Journal.endParameter();
    }
    byteSeq_tHolder
      uidHolder = new byteSeq_tHolder(),
      classIdHolder = new byteSeq_tHolder();

    this.stub = (ICCTArch)getStub();
    // The encoding name is read once and reused for all conversions below, apart from the revision
    // UID.
    String
      encodingName = session.getServerEncodingName();

    String
      tmpOrgUid = origArch.getUid();
    byte[]
      tmpOrigRevUid = new byte[0];

    // With no revision given, an empty byte array is sent in place of a revision UID.
    if (revOfOrigArch != null)
    {
      try
      {
        tmpOrigRevUid = revOfOrigArch.getUid().getBytes(getServerEncodingName());
      }
      catch (Exception e)
      {
        throw new IMANException(e);
      }
    }

    stringValue_u
      tmpNewBrief = new stringValue_u();
    // An empty brief is treated the same as null: the union is left without a string value.
    if ((newBrief != null) && (newBrief.length() > 0))
    {
      try
      {
        tmpNewBrief.string_value(newBrief.getBytes(encodingName));
      }
      catch (Exception e)
      {
        throw new IMANException(e);
      }
    }
    stringValue_u
      tmpArchType = new stringValue_u();
    // Only null leaves the type unset. Unlike newBrief, an empty type string is still encoded and
    // sent as a value. The same null-only rule applies to name, owner and group below.
    if (type != null)
    {
      try
      {
        tmpArchType.string_value(type.getBytes(encodingName));
      }
      catch (Exception e)
      {
        throw new IMANException(e);
      }
    }
    stringValue_u
      tmpArchName = new stringValue_u();
    if (name != null)
    {
      try
      {
        tmpArchName.string_value(name.getBytes(encodingName));
      }
      catch (Exception e)
      {
        throw new IMANException(e);
      }
    }
    stringValue_u
      tmpArchOwner = new stringValue_u();
    if (ownerName != null)
    {
      try
      {
        tmpArchOwner.string_value(ownerName.getBytes(encodingName));
      }
      catch (Exception e)
      {
        throw new IMANException(e);
      }
    }
    stringValue_u
      tmpArchGroup = new stringValue_u();
    if (groupName != null)
    {
      try
      {
        tmpArchGroup.string_value(groupName.getBytes(encodingName));
      }
      catch (Exception e)
      {
        throw new IMANException(e);
      }
    }

    try
    {
      // The architecture UID is encoded inside this try, so an encoding failure is journaled like
      // a server failure.
      this.stub.saveAs(tmpOrgUid.getBytes(encodingName), tmpOrigRevUid, tmpArchType,
        tmpArchName, tmpNewBrief, tmpArchOwner, tmpArchGroup, uidHolder, classIdHolder);
    }
    catch (Exception e)
    {
      IMANException
        error = new IMANException(e);
      if (Journal.assertActive() == true)
      {
        // The method is closed in the journal before the trace is printed, and only on this
        // failure path.
        Journal.endMethod();
        Journal.printStackTrace(error);
      }
      throw error;
    }
    Object
      object = null;
    IMANComponentArchitecture
      arch = (IMANComponentArchitecture)getIMANComponentManager().getIMANComponent(uidHolder, classIdHolder);
    if (Journal.assertActive() == true)
    {
      Journal.returnValue("IMANComponentArchitectureType.saveAs: return Generic Object", arch);
      Journal.endMethod();
    }
    return arch;
  }


  /**
   * Gets the usages (<code>IMANBOMLine</code>s) and total usages of
   * <code>IMANComponentItemRevision</code>s provided.
   * @param cfgWin <code>IMANComponentBOMWindow</code>.
   * @param ma <code>IMANComponentMEAppearancePathNode</code>.
   * @param numRevs Length of <code>revs</code>.
   * @param revs Array of <code>IMANComponentItemRevision</code>s for which the
   * usags and total usages are to be computed.
   * @param usagesVector An empty or non-empty <code>Vector</code> of
   * <code>IMANBOMLine</code>s to which the usages for the array of revs found
   * will be added to without any filtering or pathnode mapping done.
   * @param totalUsagesVector An empty or non-empty <code>Vecotr</code> of
   * <code>IMANBOMLine</code>s to which the total usages for the array of revs
   * found will be added to without any filtering or pathnode mapping done.
   * @throws Exception There was a problem with finding the usages or total
   * usages.
   */
  public void askUsageLines(IMANComponentBOMWindow cfgWin,
    IMANComponentMEAppearancePathNode ma, int numRevs, IMANComponentItemRevision[] revs,
    Vector usagesVector, Vector totalUsagesVector) throws Exception
  {
    this.stub = (ICCTArch)getStub();
    if (Journal.assertActive() == true)
    {
      Journal.startMethod("IMANComponentArchitectureType.askUsageLines");
      Journal.endParameter();
    }

    /* Get vector of revision UIDs */
    int
      ii = 0;
    // numRevs sets both the array size and the loop bound. When revs is non-empty it must hold at
    // least numRevs elements, or the loop throws ArrayIndexOutOfBoundsException.
    uidValue_u[]
      uidValueArry = new uidValue_u[numRevs];
    String[]
      vecUIDs = new String[numRevs];
    if ((revs != null) && (revs.length > 0))
    {
      for(ii=0; ii<numRevs; ii++)
      {
        vecUIDs[ii] = revs[ii].getUid();
        uidValueArry[ii] = new uidValue_u();
        uidValueArry[ii].uid_value(vecUIDs[ii].getBytes(session.getServerEncodingName()));
      }
    }

    IntHolder
      numUsagesHolder = new IntHolder();
    uidValueSeq_tHolder
      usagesUidHolder = new uidValueSeq_tHolder(),
      usagesClassIdHolder = new uidValueSeq_tHolder();
    IntHolder
      numTotalUsagesHolder = new IntHolder();
    uidValueSeq_tHolder
      totalUsagesUidHolder = new uidValueSeq_tHolder(),
      totalUsagesClassIdHolder = new uidValueSeq_tHolder();

    try
    {
      // numRevs is sent as the count together with the array, so the two must agree.
      this.stub.askUsageLines(cfgWin.getUid().getBytes(session.getServerEncodingName()),
        ma.getUid().getBytes(session.getServerEncodingName()),
        numRevs, uidValueArry,
        numUsagesHolder, usagesUidHolder, usagesClassIdHolder,
        numTotalUsagesHolder, totalUsagesUidHolder, totalUsagesClassIdHolder);
    }
    catch (Exception e)
    {
      if (Journal.assertActive() == true)
      {
        Journal.printStackTrace(e);
      }
      throw new IMANException(e);
    }

    // Components are looked up only when the server reports a count above zero. With a count of 0
    // the holders are not read.
    if (numUsagesHolder.value > 0)
    {
      IMANComponent[]
        imanComponents = componentManager.getIMANComponents(SequenceHelper.toUidArray(usagesUidHolder,session.getServerEncodingName()),
          SequenceHelper.toUidArray(usagesClassIdHolder,session.getServerEncodingName()));

      // Results are appended, and neither vector is cleared first. Earlier contents stay ahead of
      // the new lines.
      for(ii=0; ii<imanComponents.length; ii++)
      {
        usagesVector.add(imanComponents[ii]);
      }
    }

    if (numTotalUsagesHolder.value > 0)
    {
      IMANComponent[]
        totalUsagesComponents = componentManager.getIMANComponents(SequenceHelper.toUidArray(totalUsagesUidHolder,session.getServerEncodingName()),
          SequenceHelper.toUidArray(totalUsagesClassIdHolder,session.getServerEncodingName()));

      for(ii=0; ii<totalUsagesComponents.length; ii++)
      {
        totalUsagesVector.add(totalUsagesComponents[ii]);
      }
    }


    if (Journal.assertActive() == true)
    {
      // With journaling on, both vectors, including any elements the caller put in beforehand,
      // must hold only IMANComponentBOMLine. Otherwise toArray throws ArrayStoreException.
      Journal.returnValue("IMANBOMLine[]: matchedUsagesVector", (IMANComponentBOMLine[])usagesVector.toArray(new IMANComponentBOMLine[usagesVector.size()]));
      Journal.returnValue("IMANBOMLine[]: totalUsagesVector", (IMANComponentBOMLine[])totalUsagesVector.toArray(new IMANComponentBOMLine[totalUsagesVector.size()]));
      Journal.endMethod();
    }
  }


  /**
   * Finds all the <code>IMANComponentNamedVariantExpression</code>s that are
   * "explicitly" filtered based on the lineList passed in.
   * @param lineCnt The number of <code>IMANBOMLine</code>s in passed-in
   * <code>lineList</code>.
   * @param lineList The <code>IMANBOMLine</code> array to which the search will
   * be limited on.
   * @return array of <code>IMANComponentNamedVariantExpression</code> objects, or null if none.
   * @throws Exception There was a problem with the find operation.
   */
  public IMANComponentNamedVariantExpression[] askUsageNVEs(int lineCnt, IMANComponentBOMLine[] lineList)
    throws Exception
  {
    this.stub = (ICCTArch)getStub();
    if (Journal.assertActive() == true)
    {
      Journal.startMethod("IMANComponentArchitectureType.askUsageNVEs");
      Journal.endParameter();
    }

    /* Get vector of BOM line UIDs */
    int
      ii = 0;
    // lineCnt sets the array size and the loop bound, and is sent as the count. A non-empty
    // lineList must hold at least lineCnt elements.
    uidValue_u[]
      uidValueArry = new uidValue_u[lineCnt];
    String[]
      vecUIDs = new String[lineCnt];
    if ((lineList != null) && (lineList.length > 0))
    {
      for(ii=0; ii<lineCnt; ii++)
      {
        vecUIDs[ii] = lineList[ii].getUid();
        uidValueArry[ii] = new uidValue_u();
        uidValueArry[ii].uid_value(vecUIDs[ii].getBytes(session.getServerEncodingName()));
      }
    }
    IntHolder
      numNVEsHolder = new IntHolder();
    uidValueSeq_tHolder
      nveUidHolder = new uidValueSeq_tHolder(),
      nveClassIdHolder = new uidValueSeq_tHolder();

    try
    {
      this.stub.askUsageNVEs(lineCnt, uidValueArry,
        numNVEsHolder, nveUidHolder, nveClassIdHolder);
    }
    catch (Exception e)
    {
      if (Journal.assertActive() == true)
      {
        Journal.printStackTrace(e);
      }
      throw new IMANException(e);
    }
    IMANComponent[]
      imanComponents = componentManager.getIMANComponents(SequenceHelper.toUidArray(nveUidHolder.value,session.getServerEncodingName()),
        SequenceHelper.toUidArray(nveClassIdHolder.value,session.getServerEncodingName()));
    IMANComponentNamedVariantExpression[]
      returnNvesArry = null;
    // Results that are not IMANComponentNamedVariantExpression are dropped before returning.
    if ((imanComponents != null) && (imanComponents.length > 0))
    {
      Vector
        tmpVecOfNVEs = new Vector(1,1);
      for (int kk=0 ; kk<imanComponents.length; kk++)
      {
        if (imanComponents[kk] instanceof IMANComponentNamedVariantExpression)
        {
          tmpVecOfNVEs.addElement(imanComponents[kk]);
        }
      }
      returnNvesArry = (IMANComponentNamedVariantExpression[])tmpVecOfNVEs.toArray(new IMANComponentNamedVariantExpression[tmpVecOfNVEs.size()]);
    }
    if (Journal.assertActive() == true)
    {
      Journal.returnValue("IMANComponents", imanComponents);
      Journal.endMethod();
    }
    if ((returnNvesArry != null) && (returnNvesArry.length > 0))
    {
      return returnNvesArry;
    }
    // With no matches this returns null, whereas findNamedVariantExpressions returns an empty
    // array. Callers must null-check here.
    return null;
  }


  /**
   * Internal method used to reinitialize the session.
   * @throws IMANException Unable to reinitialize session.
   */
  void reinitialize() throws IMANException
  {
    try
    {
      IMANComponentArchitectureTypeFactory
        archTypeFact = (IMANComponentArchitectureTypeFactory)session.getComponentFactory(uid);
      ICCTArchFactory
        archFactStub = (ICCTArchFactory)archTypeFact.getFactoryStub2(session.getSessionStub());
      ICCTArchHolder
        archHolder = new  ICCTArchHolder();
      // The component is looked up again by this type's UID, encoded in the session's server
      // encoding.
      archFactStub.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()),archHolder);
      // The new stub replaces componentTypeStub only when the factory returned one. A null result
      // is treated as a failure.
      if(archHolder.value != null)
      {
        this.componentTypeStub = archHolder.value;
      }
      else
      {
        if (Debug.isOn("session_suspension") == true)
        {
          Debug.println("ERROR:Unable to obtain stub again.");
        }
        // This exception is itself caught below and wrapped again, so callers see an IMANException
        // whose cause is an IMANException.
        throw new IMANException(new Exception("Can't get stub!"));
      }
    }
    catch (Exception e2)
    {
      // The stack trace is always printed to standard error. The debug trace is printed only when
      // the session_suspension flag is on.
      e2.printStackTrace();
      if (Debug.isOn("session_suspension"))
      {
        Debug.printStackTrace();
      }
      throw new IMANException(e2);
    }
  }


  /**
   * Creates a new <code>IMANComponentArchitecture</code> object on the server
   * with associated Structure Info.
   * @param name (optional) Used to form the Architecture Item ID.
   * This value must be exactly one consecutive group of non-space
   * characters.  The default name is the empty string, "".
   * @param id (optional) Used to form the Architecture Item ID.
   * This value must be exactly one consecutive group of non-space
   * characters and must not cnntain colons or commas.  The default id is
   * the empty string, "".
   * @param type type of the <code>IMANComponentArchitecture</code> to be created.
   * @param owner (optional) user name of record for the newly created
   * architecture's owner.  The default owner is the active user.
   * @param group (optional) group name of record for the newly created
   * architecture's owner.  The default group is the active group.
   * @param description (optional) Description for the newly created architecture.  The
   * default description is the empty string "".
   * @param orgStructure if true creates architecture Revision with Organizational Structure.
   * @param geoStructure if true creates architecture Revision with Geometry Structure.
   * @param lAStructure if true creates architecture Revision with Logical Assembly Structure.
     * @param pAStructure if true creates architecture Revision with Physical Assembly Structure
   * @return newly created <code>IMANComponentArchitecture</code> object.
   * @throws IMANException failure.
   */
  public IMANComponentArchitecture createArchitectureWithStructInfo(String name, String id, String type,
    String owner, String description, String group, boolean orgStructure, boolean geoStructure,
    boolean lAStructure, boolean pAStructure) throws IMANException
  {
    // Parameter order is name, id, type, owner, description, group, then the four structure flags.
    // The journal still logs group before description, so journal output does not follow the
    // argument order.
    if (Journal.assertActive() == true)
    {
      Journal.startMethod("IMANComponentArchitectureType.createArchitectureWithStructInfo");
      Journal.parameterIn(name);
      Journal.parameterIn(id);
      Journal.parameterIn(type);
      Journal.parameterIn(owner);
      Journal.parameterIn(group);
      Journal.parameterIn(description);
      Journal.parameterIn(orgStructure);
      Journal.parameterIn(geoStructure);
      Journal.parameterIn(lAStructure);
      Journal.parameterIn(pAStructure);
      Journal.endParameter();
    }
    stringValue_u
      nameValue = new stringValue_u();
    if ((name != null) && (name.length() > 0))
    {
      try
      {
        nameValue.string_value(name.getBytes(getServerEncodingName()));
      }
      catch (Exception e)
      {
        throw new IMANException(e);
      }
    }
    stringValue_u
      idValue = new stringValue_u();
    if ((id != null) && (id.length() > 0))
    {
      try
      {
        idValue.string_value(id.getBytes(getServerEncodingName()));
      }
      catch (Exception e)
      {
        throw new IMANException(e);
      }
    }
    stringValue_u
      typeValue = new stringValue_u();
    if ((type != null) && (type.length() > 0))
    {
      try
      {
        typeValue.string_value(type.getBytes(getServerEncodingName()));
      }
      catch (Exception e)
      {
        throw new IMANException(e);
      }
    }
    stringValue_u
      ownerValue = new stringValue_u();
    if ((owner != null) && (owner.length() > 0))
    {
      try
      {
        ownerValue.string_value(owner.getBytes(getServerEncodingName()));
      }
      catch (Exception e)
      {
        throw new IMANException(e);
      }
    }
    stringValue_u
      groupValue = new stringValue_u();
    if ((group != null) && (group.length() > 0))
    {
      try
      {
        groupValue.string_value(group.getBytes(getServerEncodingName()));
      }
      catch (Exception e)
      {
        throw new IMANException(e);
      }
    }
    stringValue_u
      descriptionValue = new stringValue_u();
    if ((description != null) && (description.length() > 0))
    {
      try
      {
        descriptionValue.string_value(description.getBytes(getServerEncodingName()));
      }
      catch (Exception e)
      {
        throw new IMANException(e);
      }
    }
    IMANComponentArchitecture
      imanComponent = null;
    byteSeq_tHolder
      uidHolder = new byteSeq_tHolder(),
      classIdHolder = new byteSeq_tHolder();
    try
    {
      this.stub = (ICCTArch)getStub();
      // The stub takes description before group here, the same order as this method's own
      // parameters. That differs from createArchitecture, which takes group before description.
      // Callers moving between the two must swap those two arguments or the values land in the
      // wrong fields.
      this.stub.createArchWithStructInfo(nameValue, idValue, typeValue, ownerValue,
        descriptionValue, groupValue, orgStructure, geoStructure, lAStructure, pAStructure, uidHolder, classIdHolder);
    }
    catch (Exception e)
    {
      IMANException
        error = new IMANException(e);
      if (Journal.assertActive() == true)
      {
        Journal.printStackTrace(error);
      }
      throw error;
    }
    imanComponent = (IMANComponentArchitecture)getIMANComponentManager().getIMANComponent(
      uidHolder, classIdHolder);
    if (Journal.assertActive() == true)
    {
      Journal.returnValue("Architecture ", imanComponent);
      Journal.endMethod();
    }
    return imanComponent;
  }



  /**
     * Creates a new generic <code>IMANComponentArchitecture</code> object on the server
     * with associated Organizational Structure, Geometry Structure, Logical Assembly Structure,
     * Physical Assembly Structure.
     * @param name (optional) Used to form the Architecture Item ID.
     * This value must be exactly one consecutive group of non-space
     * characters.  The default name is the empty string, "".
     * @param id (optional) Used to form the Architecture Item ID.
     * This value must be exactly one consecutive group of non-space
     * characters and must not cnntain colons or commas.  The default id is
     * the empty string, "".
     * @param type type of the <code>IMANComponentArchitecture</code> to be created.
     * @param owner (optional) user name of record for the newly created
     * architecture's owner.  The default owner is the active user.
     * @param group (optional) group name of record for the newly created
     * architecture's owner.  The default group is the active group.
     * @param description (optional) Description for the newly created architecture.  The
     * default description is the empty string "".
     * @param orgStructCopy (optional) if true creates component with Organizational Structure Copy.
     * @param geoCopy (optional) if true creates component with Geometry Copy.
     * @param logAssemblyCopy (optional) if true creates component with Logical Assembly Copy.
     * @param physAssemblyCopy (optional) if true creates component with Physical Assembly Copy
   * @param templateInheritance (optional) if true Component inherits from Template.
   * @param input (optional) IMANComponent which will be inherited
     * @return newly created generic <code>IMANComponentArchitecture</code> object.
     * @throws IMANException failure.
     */

  public IMANComponentArchitecture createGenericObject(String name, String id, String type,
    String owner, String description, String group, boolean orgStructCopy, boolean geoCopy,
    boolean logAssemblyCopy, boolean physAssemblyCopy, boolean templateInheritance, IMANComponent input) throws IMANException
  {
    // Parameter order matches createArchitectureWithStructInfo, with description before group. The
    // journal logs group first.
    if (Journal.assertActive() == true)
    {
      Journal.startMethod("IMANComponentArchitectureType.createGenericObject");
      Journal.parameterIn(name);
      Journal.parameterIn(id);
      Journal.parameterIn(type);
      Journal.parameterIn(owner);
      Journal.parameterIn(group);
      Journal.parameterIn(description);
      Journal.parameterIn(orgStructCopy);
      Journal.parameterIn(geoCopy);
      Journal.parameterIn(logAssemblyCopy);
      Journal.parameterIn(physAssemblyCopy);
      Journal.parameterIn(templateInheritance);
      Journal.parameterIn(input);
      Journal.endParameter();
    }
    stringValue_u
      nameValue = new stringValue_u();
    if ((name != null) && (name.length() > 0))
    {
      try
      {
        nameValue.string_value(name.getBytes(getServerEncodingName()));
      }
      catch (Exception e)
      {
        throw new IMANException(e);
      }
    }
    stringValue_u
      idValue = new stringValue_u();
    if ((id != null) && (id.length() > 0))
    {
      try
      {
        idValue.string_value(id.getBytes(getServerEncodingName()));
      }
      catch (Exception e)
      {
        throw new IMANException(e);
      }
    }
    stringValue_u
      typeValue = new stringValue_u();
    if ((type != null) && (type.length() > 0))
    {
      try
      {
        typeValue.string_value(type.getBytes(getServerEncodingName()));
      }
      catch (Exception e)
      {
        throw new IMANException(e);
      }
    }
    stringValue_u
      ownerValue = new stringValue_u();
    if ((owner != null) && (owner.length() > 0))
    {
      try
      {
        ownerValue.string_value(owner.getBytes(getServerEncodingName()));
      }
      catch (Exception e)
      {
        throw new IMANException(e);
      }
    }
    stringValue_u
      groupValue = new stringValue_u();
    if ((group != null) && (group.length() > 0))
    {
      try
      {
        groupValue.string_value(group.getBytes(getServerEncodingName()));
      }
      catch (Exception e)
      {
        throw new IMANException(e);
      }
    }
    stringValue_u
      descriptionValue = new stringValue_u();
    if ((description != null) && (description.length() > 0))
    {
      try
      {
        descriptionValue.string_value(description.getBytes(getServerEncodingName()));
      }
      catch (Exception e)
      {
        throw new IMANException(e);
      }
    }
    byteSeq_tHolder
      uidHolder = new byteSeq_tHolder(),
      classIdHolder = new byteSeq_tHolder();
    try
    {
      this.stub = (ICCTArch)getStub();

      uidValue_u tmpUIDValue = new uidValue_u();
      tmpUIDValue.__default(); // no input component unless one is given
      // The input component's UID replaces the default value only when an input is given.
      if(input != null)
         tmpUIDValue.uid_value(input.uid.getBytes(session.getServerEncodingName()));

      this.stub.createGenericObject(nameValue, idValue, typeValue, ownerValue,
        descriptionValue, groupValue, orgStructCopy, geoCopy, logAssemblyCopy, physAssemblyCopy,templateInheritance,tmpUIDValue,
          uidHolder, classIdHolder);
    }
    catch (Exception e)
    {
      IMANException
        error = new IMANException(e);
      if (Journal.assertActive() == true)
      {
        Journal.printStackTrace(error);
      }
      throw error;
    }
    IMANComponentArchitecture
      genericObject = (IMANComponentArchitecture)getIMANComponentManager().getIMANComponent(
      uidHolder, classIdHolder);
    if (Journal.assertActive() == true)
    {
      Journal.returnValue("Generic Object ", genericObject);
      Journal.endMethod();
    }
    return genericObject;
  }
}
