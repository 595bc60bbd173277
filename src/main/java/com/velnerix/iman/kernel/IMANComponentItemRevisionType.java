package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.kernel.icctstubs.DeepCopyInfoSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.DeepCopyInfo_s;
import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.ICCTItemRevision;
import com.velnerix.iman.kernel.icctstubs.ICCTItemRevisionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTItemRevisionHolder;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.propertyData_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.uidSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.Registry;
import com.velnerix.util.Tokenizer;
import com.velnerix.util.log.Debug;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import org.omg.CORBA.SystemException;

/**
 * The IMANComponentItemRevisionType class encapsulates procedures and data
 * that are generic to all IMAN ItemRev types
 *
 */
public class IMANComponentItemRevisionType extends IMANComponentType {

    /**
     * Last revision id returned by getNewRevAlt
     */
    private String newRevLastReturned = null;
    /**
     * Passed as the first argument of the TransientTicketInfo built in mockCreateBaseline.
     */
    private static final int SS_READ = 4;
    /**
     * Passed as the second argument of the TransientTicketInfo built in mockCreateBaseline.
     */
    private static final int SS_TEXT = 4096;
    /**
     * Reassigned from the session on every call to getCopyRuleInfo and setCopyInfo.
     */
    private IMANPreferenceService prefs;
  

    /**
     * Method for saving an item revision as a new revision.
     * @param parent The revision to save as
     * @param revName the new revision name
     * @return the new item revision
     * @throws IMANException for any errors
     */
    IMANComponentItemRevision saveAs(IMANComponentItemRevision parent,
                                     String revName)
            throws IMANException  {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItemRevisionType.saveAs");
            Journal.parameterIn(parent);
            Journal.parameterIn(revName);
            Journal.endParameter();
        }

        // Receives the uid of the new revision as bytes in the server encoding.
        byteSeq_tHolder ret2 = new byteSeq_tHolder();
        ICCTItemRevision stub = (ICCTItemRevision)getStub();


        try {
            // When revName is null the union is sent with no value set rather than as a null
            // reference.
            stringValue_u val = new stringValue_u();
            if (revName != null)
                val.string_value(revName.getBytes(this.getServerEncodingName()));

            stub.originalsaveAs(parent.getUid().getBytes(this.getServerEncodingName()),
                                val, ret2);
        } catch(Exception e) {
            // Every failure, including an encoding error, reaches the caller as an IMANException.
            IMANException imane = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(imane);
            throw imane;
        }
        String uid;
        try {
            uid = SequenceHelper.toString(ret2, this.getServerEncodingName());
        } catch(java.io.UnsupportedEncodingException uee) {
            throw new IMANException(uee);
        }

        // The uid is resolved through the component manager together with this type's uid.
        IMANComponentItemRevision ret = (IMANComponentItemRevision)
                                        this.getIMANComponentManager()
                                             .getIMANComponentGivenUid(uid, this.getUid());

        if (Journal.assertActive()) {
            Journal.returnValue("saveAs ItemRevision", ret);
            Journal.endMethod();
        }

        return ret;
    }



    /**
     * Method for saving an item revision as a new revision.
     * @param revToSaveAs The revision to result from save as opperation
     * @param itemId  Item id for the new barel
     * @param revId Rev id for the new barel
     * @param revName Revision name
     * @return the new item revision
     * @throws IMANException for any errors
     */
    IMANComponentItemRevision saveAs(IMANComponentItemRevision revToSaveAs,
                                     String itemId, String revId,
                                     String revName, boolean isSaveAs,
                                     DeepCopyInfo[] copyRelations)
            throws IMANException  {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItemRevisionType.saveAs");
            Journal.parameterIn(revToSaveAs);
            Journal.parameterIn(itemId);
            Journal.parameterIn(revId);
            Journal.parameterIn(revName);
            Journal.parameterIn(isSaveAs);
            Journal.parameterIn(copyRelations);
            Journal.endParameter();
        }
        // Delegates with a null form, so empty property arrays and an unset form tag are sent.
        IMANComponentItemRevision ret = saveAs(revToSaveAs, itemId, revId,
                                               revName, isSaveAs,
                                               copyRelations, null);
        if (Journal.assertActive()) {
            Journal.returnValue("saveAs ItemRevision", ret);
            Journal.endMethod();
        }

        return ret;
    }




    /**
     * Method for saving an item revision as a new revision
     * @param revToSaveAs The revision to result from save as opperation
     *                    Must be non-null.
     * @param itemId  Item id for the new barel
     * @param revId Rev id for the new barel
     * @param revName Revision name
     * @param form form for creating the new object in (optional)
     *               can be null
     * @return the new item revision
     * @throws IMANException for any errors
     */
    IMANComponentItemRevision saveAs(IMANComponentItemRevision revToSaveAs,
                                     String itemId, String revId,
                                     String revName, boolean isSaveAs,
                                     DeepCopyInfo[] copyRelations,
                                     IMANComponentForm form)
            throws IMANException  {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItemRevisionType.saveAs");
            Journal.parameterIn(revToSaveAs);
            Journal.parameterIn(itemId);
            Journal.parameterIn(revId);
            Journal.parameterIn(revName);
            Journal.parameterIn(isSaveAs);
            Journal.parameterIn(copyRelations);
            Journal.parameterIn(form);
            Journal.endParameter();
        }
        IMANProperty[] props = null;
        byte [][] propNamesSeq = null;
        propertyData_u [] propDatasSeq = null;
        String[] propNames = new String[0];

        //if form name given,  get info from form and turn it into arrays.
        //build and return new revision
        if (form != null) {
            props = form.getFormIMANProperties();
            propDatasSeq = null;
            if (props != null) {
                propNames = new String[props.length];
                propDatasSeq = new propertyData_u[props.length];
            } else {
                propDatasSeq = null;
                propDatasSeq = new propertyData_u[0];
            }
            // breakIMANProperties fills propNames and propDatasSeq in place. Both arrays must
            // already be sized to props.length.
            breakIMANProperties(props, propNames, propDatasSeq);
            try {
                // Property names are converted with the server encoding before the RPC, and an
                // unknown encoding is reported as an IMANException.
                propNamesSeq =
                SequenceHelper.toByteSequenceArray(propNames,
                                                   this.getServerEncodingName());
            } catch(UnsupportedEncodingException e) {
                IMANException ie = new IMANException(e);
                if (Journal.assertActive())
                    Journal.printStackTrace(ie);
                throw ie;
            }
        } else {  //Must create empty data strucures for RPC
            propDatasSeq = new propertyData_u[0];
            propNamesSeq = new byte[0][0];
        }
        byteSeq_tHolder ret = new byteSeq_tHolder();
        byteSeq_tHolder ret2 = new byteSeq_tHolder();
        uidSeq_tHolder createdUIDs = new uidSeq_tHolder();
        uidSeq_tHolder createdUIDs1 = new uidSeq_tHolder();
        // The form tag stays unset unless a form is given whose uid is not NULLUID and not empty.
        // Only then does the server receive a form uid.
        uidValue_u formTag = new uidValue_u();
        try{
            if (form != null && form.getUid() != IMANComponent.NULLUID
                && form.getUid().length() > 0)
                formTag.uid_value(form.getUid().getBytes(this.getServerEncodingName()));
        } catch(UnsupportedEncodingException e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);
            throw ie;
        }
        ICCTItemRevision stub = (ICCTItemRevision)getStub();
        try {


            stringValue_u val = new stringValue_u();
            if (revName != null)
                val.string_value(revName.getBytes(this.getServerEncodingName()));
            int l = 0;
            if(copyRelations != null){
            	l = copyRelations.length;
            }
            DeepCopyInfo_s copyInfo[] ;
            // A null or empty copyRelations array is sent as a zero-length DeepCopyInfo_s array,
            // never as null. Apart from copyInfo, both branches make the same revise call.
            if(l > 0){
            copyInfo = new DeepCopyInfo_s[l];
            // buildCopy returns a new array with one converted entry per DeepCopyInfo, and that
            // array replaces the one allocated above.
            copyInfo = buildCopy(copyRelations);
            stub.revise(revToSaveAs.uid.getBytes(this.getServerEncodingName()),
                                 itemId.getBytes(this.getServerEncodingName()),
                                 revId.getBytes(this.getServerEncodingName()),
                                 val, isSaveAs, copyInfo,
                                 formTag,
                                 propNamesSeq, propDatasSeq,
                                 createdUIDs, createdUIDs1,
                                 ret, ret2);
            }
            else{
            	copyInfo = new DeepCopyInfo_s[0];
            	stub.revise(revToSaveAs.uid.getBytes(this.getServerEncodingName()),
                        itemId.getBytes(this.getServerEncodingName()),
                        revId.getBytes(this.getServerEncodingName()),
                        val, isSaveAs, copyInfo,
                        formTag,
                        propNamesSeq, propDatasSeq,
                        createdUIDs, createdUIDs1,
                        ret, ret2);
            }

        } catch(Exception e) {
            // The journal method is closed before the stack trace is printed, so the journal entry
            // for this call ends even when revise fails.
            IMANException imane = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.endMethod();
                Journal.printStackTrace(imane);
            }
            throw imane;
        }
        String uid = null;
        try {
            // The first result holder is decoded as the new revision's uid and resolved through
            // the component manager.
            uid = SequenceHelper.toString(ret, this.getServerEncodingName());
        } catch(java.io.UnsupportedEncodingException uee) {
            throw new IMANException(uee);
        }

        IMANComponentItemRevision ret3 = (IMANComponentItemRevision)
                                         this.getIMANComponentManager()
                                             .getIMANComponentGivenUid(uid, this.getUid());
        if (Journal.assertActive()) {
            Journal.returnValue("saveAs ItemRevision", ret3);
            Journal.endMethod();
        }

    return ret3;
    }




    /**
     * Method for saving an item revision as a new item revision
     * @param baseRev The base revision that will parent the item to create
     * @param itemId The Item Id for the new item
     * @param revId The revision Id for the new item
     * @param itemName the item name for the new item
     * @param revName the item revision name
     * @param setAsCurrentPrimary sets this part & revision as the
     *            current primary part & rev. (optional)
     * @param copyRelations
     *     can be null.
     * @return the new component item
     * @throws IMANException for any errors
     */
    IMANComponentItem saveAsItem(IMANComponentItemRevision baseRev,
                                 String itemId, String revId,
                                 String itemName, String revName,
                                 boolean setAsCurrentPrimary,
                                 DeepCopyInfo[] copyRelations)
         throws IMANException {
        // Delegates with both forms null, so both property sets are sent empty and both form tags
        // unset.
        return saveAsItem(baseRev, itemId, revId,
                          itemName, revName, setAsCurrentPrimary,
                          copyRelations,null, null);
    }




    /**
     * Method for saving an item revision as a new item revision
     * @param baseRev The base revision that will parent the item to create
     * @param itemId The Item Id for the new item
     * @param revId The revision Id for the new item
     * @param itemName the item name for the new item
     * @param revName the item revision name
     * @param setAsCurrentPrimary sets this part & revision as the
     *               current primary part & rev.
     * @param copyRelations
     * @param itemForm the form to create the new Item in
     *               can be null.
     * @param revForm the form to create the new Rev in
     *               can be null.
     * @return the new component item
     * @throws IMANException for any errors
     */
    IMANComponentItem saveAsItem(IMANComponentItemRevision baseRev,
                                 String itemId, String revId,
                                 String itemName, String revName,
                                 boolean setAsCurrentPrimary,
                                 DeepCopyInfo[] copyRelations,
                                 IMANComponentForm itemForm,
                                 IMANComponentForm revForm)
            throws IMANException  {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItemRevisionType.saveAsItem");
            Journal.parameterIn(baseRev);
            Journal.parameterIn(itemId);
            Journal.parameterIn(revId);
            Journal.parameterIn(itemName);
            Journal.parameterIn(revName);
            Journal.parameterIn(setAsCurrentPrimary);
            Journal.parameterIn(copyRelations);
            Journal.endParameter();
        }

        IMANProperty[] props = null;
        byte [][] propNamesSeq = null;
        propertyData_u [] propDatasSeq = null;
        String[] iProps = new String[0];

        //if form name given,  get info from form and turn it into arrays.
        //build and return new revision
        if (itemForm != null) {
            props = itemForm.getFormIMANProperties();
            propDatasSeq = null;
            if (props != null) {
                iProps = new String[props.length];
                propDatasSeq = new propertyData_u[props.length];
            } else {
                propDatasSeq = null;
                propDatasSeq = new propertyData_u[0];
            }
            breakIMANProperties(props, iProps, propDatasSeq);
            try {
                propNamesSeq =
                SequenceHelper.toByteSequenceArray(iProps,
                                                   this.getServerEncodingName());
            } catch(UnsupportedEncodingException e) {
                IMANException ie = new IMANException(e);
                if (Journal.assertActive())
                    Journal.printStackTrace(ie);
                throw ie;
            }
        } else {  //Must create empty data strucures for RPC
            propDatasSeq = new propertyData_u[0];
            propNamesSeq = new byte[0][0];
        }
        // props and iProps are reset for the revision form. The item form's propNamesSeq and
        // propDatasSeq stay unchanged and are sent alongside the revision form's arrays.
        props = null;
        byte [][] propNamesSeq1 = null;
        propertyData_u [] propDatasSeq1;
        //REPEAT FOR REV DATA:
        iProps = new String[0];
        //if form name given,  get info from form and turn it into arrays.
        //build and return new revision
        if (revForm != null) {
            props = revForm.getFormIMANProperties();
            propDatasSeq1 = null;
            if (props != null) {
                iProps = new String[props.length];
                propDatasSeq1 = new propertyData_u[props.length];
            } else {
                propDatasSeq1 = null;
                propDatasSeq1 = new propertyData_u[0];
            }
            breakIMANProperties(props, iProps, propDatasSeq1);
            try {
            propNamesSeq1 =
            SequenceHelper.toByteSequenceArray(iProps,
                                               this.getServerEncodingName());
            } catch(UnsupportedEncodingException e) {
                IMANException ie = new IMANException(e);
                if (Journal.assertActive())
                    Journal.printStackTrace(ie);
                throw ie;
            }
        } else {  //Must create empty data strucures for RPC
            propDatasSeq1 = new propertyData_u[0];
            propNamesSeq1 = new byte[0][0];
        }



        byteSeq_tHolder ret = new byteSeq_tHolder();
        byteSeq_tHolder ret2 = new byteSeq_tHolder();
        uidSeq_tHolder createdUIDs = new uidSeq_tHolder();
        uidSeq_tHolder createdUIDs1 = new uidSeq_tHolder();

        // Each form tag is left unset unless its form is non-null with a uid that is not NULLUID
        // and not empty.
        uidValue_u itemFormTag = new uidValue_u();
        try{
            if (itemForm != null && itemForm.getUid() != IMANComponent.NULLUID
                && itemForm.getUid().length() > 0)
                itemFormTag.uid_value(itemForm.getUid().getBytes(this.getServerEncodingName()));
        } catch(UnsupportedEncodingException e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);
            throw ie;
        }
        uidValue_u revFormTag = new uidValue_u();
        try{
            if (revForm != null && revForm.getUid() != IMANComponent.NULLUID
                && revForm.getUid().length() > 0)
                revFormTag.uid_value(revForm.getUid().getBytes(this.getServerEncodingName()));
        } catch(UnsupportedEncodingException e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);
            throw ie;
        }

        ICCTItemRevision stub = (ICCTItemRevision)getStub();
        try {

            stringValue_u val = new stringValue_u();
            if (revName != null)
                val.string_value(revName.getBytes(this.getServerEncodingName()));
            int l = 0;

            if(copyRelations != null){
            	l = copyRelations.length;
            }
            // The copy relations are handled as in saveAs. Null or empty becomes a zero-length
            // array, and both branches make the same saveAs call apart from copyInfo.
            if(l > 0){
            	DeepCopyInfo_s copyInfo[];
            	DeepCopyInfoSeq_tHolder rels = new DeepCopyInfoSeq_tHolder();
                copyInfo = new DeepCopyInfo_s[l];
                copyInfo = buildCopy(copyRelations);
                rels.value = copyInfo;
                // The item form tag, names and values come before the revision form's, following
                // the stub's parameter order. itemId, revId and itemName must be non-null because
                // each is encoded directly.
                stub.saveAs(baseRev.uid.getBytes(this.getServerEncodingName()),
                                 itemId.getBytes(this.getServerEncodingName()),
                                 revId.getBytes(this.getServerEncodingName()),
                                 itemName.getBytes(this.getServerEncodingName()),
                                 val, setAsCurrentPrimary,
                                 copyInfo,
                                 itemFormTag,
                                 propNamesSeq, propDatasSeq,
                                 revFormTag,
                                 propNamesSeq1, propDatasSeq1,
                                 createdUIDs, createdUIDs1,
                                 ret, ret2);
            }else{
            	 DeepCopyInfo_s copyInfo[] = new DeepCopyInfo_s[0];
                 stub.saveAs(baseRev.uid.getBytes(this.getServerEncodingName()),
                                  itemId.getBytes(this.getServerEncodingName()),
                                  revId.getBytes(this.getServerEncodingName()),
                                  itemName.getBytes(this.getServerEncodingName()),
                                  val, setAsCurrentPrimary,
                                  copyInfo,
                                  itemFormTag,
                                  propNamesSeq, propDatasSeq,
                                  revFormTag,
                                  propNamesSeq1, propDatasSeq1,
                                  createdUIDs, createdUIDs1,
                                  ret, ret2);
            }

        } catch(Exception e) {
            IMANException imane = new IMANException(e);
            if (Journal.assertActive()) {
                Journal.endMethod();
                Journal.printStackTrace(imane);
            }
            throw imane;
        }

        // The new item is resolved from the uid in ret and the class uid in ret2.
        IMANComponentItem ret3 = (IMANComponentItem)
                                        this.getIMANComponentManager()
                                            .getIMANComponent(ret, ret2);

        if (Journal.assertActive()) {
            Journal.returnValue("saveAs Item", ret3);
            Journal.endMethod();
        }

        return ret3;
    }



    /**
    * Converts deep copy information into the structures sent to the server
    * @param buildCopy the deep copy information to convert
    * @return one converted entry per input entry
    * @throws IMANException for any errors
    */
    public DeepCopyInfo_s[] buildCopy(DeepCopyInfo[] buildCopy)
            throws IMANException {

    if (Journal.assertActive()) {
        Journal.startMethod("IMANComponentItemRevisionType.buildCopy");
        Journal.parameterIn(buildCopy);
        Journal.endParameter();
    }
    IMANComponent iComp;
    int l = 0;
    // The array must be non-null. This length read is outside the try, so a NullPointerException
    // here is not wrapped in an IMANException.
    l = buildCopy.length;
    DeepCopyInfo_s copyInfo[] = new DeepCopyInfo_s[l];
    try{
    for(int i = 0; i < l; i++){
    iComp = buildCopy[i].getCopy();
    IMANComponent iComp1 = buildCopy[i].getNoCopy();
    String objName = buildCopy[i].getName();
    String relation = buildCopy[i].getRelation().toString();
    copyInfo[i] = new DeepCopyInfo_s();

   stringValue_u relsn = new stringValue_u();

   //relation to be managed
   if(relation != null){
    relsn.string_value(relation.getBytes(this.getServerEncodingName()));
    copyInfo[i].relation = relsn;
   }

    // Each entry always gets both objectComp and NoCopyComp. At most one of them carries a uid,
    // and the other is a union with no value set.
    uidValue_u comp = new uidValue_u(); // item rev to be copied
    uidValue_u comp1 = new uidValue_u(); // item  rev not to be copied

    // When getCopy and getNoCopy are both non-null, only the copy component is sent and the
    // no-copy one is dropped.
    if(iComp != null){
            comp.uid_value(iComp.getUid().getBytes(this.getServerEncodingName()));
            copyInfo[i].objectComp = comp;
            copyInfo[i].NoCopyComp = comp1;
        }
    else if(iComp1 != null){
            comp1.uid_value(iComp1.getUid().getBytes(this.getServerEncodingName()));
            copyInfo[i].NoCopyComp = comp1;
            copyInfo[i].objectComp = comp;
        }
    else{
            copyInfo[i].objectComp = comp1;
            copyInfo[i].NoCopyComp = comp;
    }

   stringValue_u defaultName = new stringValue_u(); // default name
   if(objName != null){
       defaultName.string_value(objName.getBytes(this.getServerEncodingName()));
       copyInfo[i].objName = defaultName;
   }
    }
  } catch(Exception e) {
        // Any failure while converting, including an encoding error, surfaces as an IMANException,
        // and no partly built array is returned.
        IMANException imane = new IMANException(e);
        if (Journal.assertActive()) {
            Journal.printStackTrace(imane);
            Journal.endMethod();
        }
        throw imane;
    }

  if (Journal.assertActive()) {
      Journal.returnValue("saveAs Item", copyInfo);
      Journal.endMethod();
  }

  return copyInfo;
}




    /**
     * Method to get an array of objects where this revision is used
     * @param revision The revision to get the info on
     * @param levelsDeep The depth to search where-used for
     * @return the array of objects that this is where used on - or of size zero
     * @throws IMANException for any errors
     */
    public IMANComponent[] whereUsed(IMANComponentItemRevision revision,
                                   short levelsDeep)
       throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItemRevisionType.whereUsed");
            Journal.parameterIn(revision);
            Journal.parameterIn(levelsDeep);
            Journal.endParameter();
        }

        // Delegates with a null parent, so the parent union is sent unset.
        IMANComponent[] ret = this.whereUsed(revision, levelsDeep, null);

        if (Journal.assertActive()) {
            Journal.returnValue("IMANComponents", ret);
            Journal.endMethod();
        }

        return ret;
    }


    /**
    * Gets the count of objects this revision is where used on
    * @return the where-used count
    */
    public int getWhereUsedCount(IMANComponentItemRevision revision)
             throws IMANException {

    if (Journal.assertActive()) {
        Journal.startMethod("IMANComponentItemRevisionType.getWhereUsedCount");
        Journal.endParameter();
    }
    ICCTItemRevision stub = (ICCTItemRevision)getStub();
    int ret = 0;

   IntHolder counts = new IntHolder();
    try {
        // The count is read from the holder only after the call succeeds. On failure the exception
        // is wrapped and nothing is returned.
        stub.getWhereUsedCount(revision.uid.getBytes(this.getServerEncodingName()), counts);
        ret = counts.value;
    }  catch(Exception e) {
        if (Journal.assertActive()){
            Journal.printStackTrace(e);
        }
        throw new IMANException(e);
    }

    if (Journal.assertActive()) {
        Journal.returnValue("Where-Used Count", ret);
        Journal.endMethod();
    }

    return ret;
}




    /**
     * Method to get an array of objects where this revision is used
     * @param revision The revision to get the info on
     * @param levelsDeep The depth to search where-used for
     * @param parentToLimitBy The top line that limits the results.
     *    can be null
     * @return the array of objects that this is where used on - or of size zero
     * @throws IMANException for any errors
     */
    public IMANComponent[] whereUsed(IMANComponentItemRevision revision,
                                   short levelsDeep,
                                   IMANComponent parentToLimitBy)
            throws IMANException {
        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItemRevisionType.whereUsed");
            Journal.parameterIn(revision);
            Journal.parameterIn(levelsDeep);
            Journal.parameterIn(parentToLimitBy);
            Journal.endParameter();
        }
        // The parent is sent only when parentToLimitBy is non-null with a uid that is not NULLUID
        // and not empty.
        uidValue_u parent = new uidValue_u();
        try{
            if (parentToLimitBy != null && parentToLimitBy.getUid() != IMANComponent.NULLUID
                && parentToLimitBy.getUid().length() > 0)
                parent.uid_value(parentToLimitBy.getUid().getBytes(this.getServerEncodingName()));
        } catch(UnsupportedEncodingException e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);
            throw ie;
        }
        uidSeq_tHolder componentUids = new uidSeq_tHolder();
        uidSeq_tHolder classUids = new uidSeq_tHolder();
        IntHolder numLevels = new IntHolder();

        ICCTItemRevision stub = (ICCTItemRevision)getStub();

        try {
           stub.whereUsedInfo(revision.getUid().getBytes(this.getServerEncodingName()), levelsDeep, parent,
                                 numLevels, componentUids, classUids);
        } catch(Exception e) {
            IMANException imane = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(imane);
            throw imane;
        }
        IMANComponent[] ret = null;
        // componentArray pairs each returned uid with the class uid at the same index.
        ret = this.componentArray(componentUids, classUids);

        if (Journal.assertActive()) {
            Journal.returnValue("IMANComponents", ret);
            Journal.endMethod();
        }

        return ret;
    }




    /**
     * Checks if the revision is based on another revision
     * @param revision
     * @return the answer reported by the server
     * @throws IMANException
     */
    public boolean isBased(IMANComponentItemRevision revision) throws IMANException {
        ICCTItemRevision stub = (ICCTItemRevision)getStub();

        // All exception kinds, including encoding, CORBA system and server errors, are wrapped the
        // same way in an IMANException.
        try {
            BooleanHolder bh = new BooleanHolder();
            stub.isBased(revision.getUid().getBytes(this.getServerEncodingName()), bh);
            return bh.value;
        } catch(UnsupportedEncodingException uee) {
            throw new IMANException(uee);
        } catch(SystemException se) {
            throw new IMANException(se);
        } catch(ICCTException ie) {
            throw new IMANException(ie);
        } catch(Exception e) {
            throw new IMANException(e);
        }
    }




    /**
     * Returns the revision the input revision is based on
     * @param revision
     * @return the revision the input revision is based on
     * @throws IMANException
     */
    public IMANComponentItemRevision basedOn(IMANComponentItemRevision revision) throws IMANException {
        ICCTItemRevision stub = (ICCTItemRevision)getStub();

        byteSeq_tHolder uid = new byteSeq_tHolder();
        byteSeq_tHolder classUid = new byteSeq_tHolder();
        try {

            stub.basedOn(revision.getUid().getBytes(this.getServerEncodingName()), uid, classUid);
        } catch(Exception e) {
            throw new IMANException(e);
        }

        // The result is resolved from the uid and class uid holders filled by the server.
        return (IMANComponentItemRevision)this.getIMANComponentManager().getIMANComponent(uid, classUid);
    }


    /**
     * Reads the copy rules stored in the preferences.
     * @param objTypeName the object type
     * @param relationType the relation type
     * @param copyMode 1 for copy as reference, 2 for copy as object,
     *                 anything else for no copy
     * @return the copy rules, null if there are none
     * @throws IMANException any iman errors
     */
    public CopyRuleInfo[] getCopyRuleInfo(String objTypeName,
                                          String relationType,
                                          int copyMode)
    			throws IMANException {

        prefs = session.getPreferenceService();
        String[] retrievedInfo = null;

        // The preference name joins type, relation and a mode suffix. For example objTypeName
        // "Part", relationType "IMAN_specification" and copyMode 2 give
        // "Part_IMAN_specification_copy_as_object". Any mode other than 1 or 2 selects the
        // "_no_copy" name.
        if (copyMode == 1) {
            String prefName = objTypeName + "_" + relationType +
                              "_copy_as_reference";
            retrievedInfo = prefs.getStringArray(IMANPreferenceService.IMAN_preference_site,
                                                 prefName);
        } else if (copyMode == 2) {
                String prefName = objTypeName + "_" + relationType +
                                  "_copy_as_object";
                retrievedInfo = prefs.getStringArray(IMANPreferenceService.IMAN_preference_site,
                                                     prefName);
        } else {
            String prefName = objTypeName + "_" + relationType + "_no_copy";
            retrievedInfo = prefs.getStringArray(IMANPreferenceService.IMAN_preference_site,
                                                 prefName);
        }

        int l = retrievedInfo.length;

        // No stored values gives null, not a zero-length array. Callers must check for null before
        // iterating.
        if (l == 0) {
            return null;
        } else {
            CopyRuleInfo toReturn[] = new
                                      CopyRuleInfo[l];
            String token = null;
            int ws = 0;
            Vector parms = new Vector();
            for (int i = 0; i < l; i++) {
                // The same Vector is reused for every preference value, so it is cleared before
                // each value is tokenized.
                parms.removeAllElements();
                // Each preference value is split on ':' into relation, type and required flag. For
                // example "IMAN_reference:Dataset:true" gives three tokens, and the rule is built
                // with isReq true.
                Tokenizer tokenizer = new Tokenizer(retrievedInfo[i], ':',
                                                    false);
                token = tokenizer.nextToken();
                while(token != null) {
                    parms.add(token);
                    token = tokenizer.nextToken();
                }
                String[] rets = new String[parms.size()];
                parms.copyInto(rets);

                // An entry that does not split into exactly three tokens leaves a null at index i,
                // so the returned array always has one slot per preference value but may contain
                // nulls.
                if (rets.length == 3) {
                    String relName = rets[0];
                    String type = rets[1];
                    // Boolean.valueOf yields true only for "true" in any case. Any other third
                    // token, such as "yes" or "1", gives a rule that is not required.
                    Boolean req = Boolean.valueOf(rets[2]);
                    boolean isReq = req.booleanValue();

                    toReturn[i] = new CopyRuleInfo(relName, type, isReq);
                }
            }
            return toReturn;
        }
    }



      /**
     * Saves the copy rules in the preferences, or removes the entry
     * when no rules are given.
     * @param objType the object type
     * @param relName the relation type
     * @param copyMode 1 for copy as reference, 2 for copy as object,
     *                 anything else for no copy
     * @param infoToSet the rules to save, can be null
     * @throws IMANException
     */
    public void setCopyInfo(String objType,
                            String relName,
                            int copyMode,
                            CopyRuleInfo[] infoToSet) throws IMANException {
        prefs = session.getPreferenceService();
        int l = 0;
        int i = 0;
        String[] toSave = null;
        String prefName = null;
        String rule = null;
        String relS = null;
        String reqS = null;
        String typeS = null;

        // The names are built exactly as in getCopyRuleInfo, so rules saved here for a mode are
        // read back by getCopyRuleInfo with the same mode.
        if (copyMode == 1) {
            prefName = objType + "_" + relName + "_copy_as_reference";
        } else if (copyMode == 2) {
                prefName = objType + "_" + relName + "_copy_as_object";
        } else {
            prefName = objType + "_" + relName + "_no_copy";
        }

        if (infoToSet != null) {
            l = infoToSet.length;
            toSave = new String[l];
            for (i = 0; i < l; i++) {
                relS = String.valueOf(infoToSet[i].getRelation());
                typeS = String.valueOf(infoToSet[i].getType());
                reqS = String.valueOf(infoToSet[i].isRequired());

                // The "relation:type:required" layout is the one getCopyRuleInfo splits on ':'. A
                // relation or type that itself contains ':' reads back as more than three tokens,
                // and that slot comes back null. A null relation or type is written as the text
                // "null".
                rule = relS + ":" + typeS + ":" + reqS;

                toSave[i] = rule;
            }
            prefs.setStringArray(IMANPreferenceService.IMAN_preference_site,
                                 prefName,
                                 toSave);
        } else {
            // A null array removes the preference entry. A zero-length array saves an empty list
            // instead, which getCopyRuleInfo also reports as null.
            prefs.removeEntry(IMANPreferenceService.IMAN_preference_site, prefName);
        }
    }

    /**
     * Method for creating a baseline revision
     * @param iRev The revision that is baselined
     * @param baseRevId the baseline revision id
     * @return the new baseline revision
     * @throws IMANException
     */
    public IMANComponentItemRevision createBaseline(IMANComponentItemRevision iRev,
                                                    String baseRevId, String revName,
                                                    String uniqueID, String valueForStr3,String str4)
        throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItemRevisionType.createBaseline");
            Journal.parameterIn(baseRevId);
            Journal.parameterIn(revName);
            Journal.parameterIn(uniqueID);
            Journal.parameterIn(valueForStr3);
            Journal.parameterIn(str4);
            Journal.endParameter();
        }
        byteSeq_tHolder iCompUid = new byteSeq_tHolder();
        byteSeq_tHolder iCompType = new byteSeq_tHolder();
        ICCTItemRevision stub = (ICCTItemRevision)getStub();
        try {
            // Each optional string is sent as an unset union when it is null. iRev and baseRevId
            // are always encoded, so they must be non-null.
            stringValue_u val_revName = new stringValue_u();
            if (revName != null)
                val_revName.string_value(revName.getBytes(this.getServerEncodingName()));

            stringValue_u val_uniqueID = new stringValue_u();
            if (uniqueID != null)
                val_uniqueID.string_value(uniqueID.getBytes(this.getServerEncodingName()));

            stringValue_u val_valueForStr3 = new stringValue_u();
            if (valueForStr3 != null)
                val_valueForStr3.string_value(valueForStr3.getBytes(this.getServerEncodingName()));

            stringValue_u val_str4 = new stringValue_u();
            if (str4 != null)
                val_str4.string_value(str4.getBytes(this.getServerEncodingName()));

            stub.createBaseline(iRev.getUid().getBytes(this.getServerEncodingName()),
                                baseRevId.getBytes(this.getServerEncodingName()),
                                val_revName,val_uniqueID,val_valueForStr3,val_str4,
                                iCompUid, iCompType);
        } catch(Exception e) {
            IMANException imane = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(imane);
            throw imane;
        }

        // The new baseline revision is resolved from the uid and type holders the server filled.
        IMANComponentItemRevision ret_rev =
                (IMANComponentItemRevision)this.getIMANComponentManager()
                .getIMANComponent(iCompUid, iCompType);
        if (Journal.assertActive()) {
            Journal.returnValue("baseline Revision", ret_rev);
            Journal.endMethod();
        }

        return ret_rev;
    }



    /**
     * Runs a trial baseline and downloads its error log
     * @param thisRev The revision that is baselined
     * @param comments The comments in a string
     * @return the downloaded error log file
     * @throws IMANException
     */
    public File mockCreateBaseline(IMANComponentItemRevision thisRev,
                                   String comments)
			throws IMANException, IOException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItemRevisionType.mockCreateBaseline");
            Journal.parameterIn(thisRev);
            Journal.parameterIn(comments);
            Journal.endParameter();
        }

        stringValue_u val_comments= new stringValue_u();
        // comments must be non-null. This encoding happens outside the try, so an
        // UnsupportedEncodingException propagates unwrapped as the declared IOException.
        val_comments.string_value(comments.getBytes(this.getServerEncodingName()));
        File toReturn = null;
        try {
            byteSeq_tHolder iLogFileUid = new byteSeq_tHolder();
            ICCTItemRevision stub = (ICCTItemRevision)getStub();
            stub.mockCreateBaseline(thisRev.getUid().getBytes(this.getServerEncodingName()),
                                    val_comments, iLogFileUid);
                String uid = SequenceHelper.toString(iLogFileUid.value, this.getServerEncodingName());
            // This check runs after the server call, so the trial baseline has already run when it
            // throws. The IMANException thrown here is caught below and wrapped in a further
            // IMANException.
            if (!FmsFileCacheProxy.isFccEnabled()) {  //FMS required for this fxn
                Registry registry =
                     Registry.getRegistry("com.velnerix.iman.kernel.kernel");
                IMANException ie =
                     new IMANException(registry.getString("noFCC"));
                if (Journal.assertActive())
                    Journal.printStackTrace(ie);
                throw ie;
            }
        // A single transient ticket is requested for the log file uid, using SS_READ and SS_TEXT
        // as its first two arguments and the server mode reported by FmsFileCacheProxy.
        TransientTicketInfo[] ft =
              new TransientTicketInfo[1];
  		ft[0] = new TransientTicketInfo(SS_READ, SS_TEXT,
  											 FmsFileCacheProxy.getTransientServerMode(),
  		    	 								 true, uid, null);
        String[] downloadTickets =
                      IMANComponentImanFileType.getTransientFileTickets(session,
                                                                        ft);
        // Only the first ticket is used, which matches the single request built above.
        String trueTicket = FmsFileCacheProxy.RegisterTicket(downloadTickets[0]);
        // The local file is named after the last path segment of the uid. For example a uid of
        // "logs/run.log" gives "run.log".
        toReturn =
            FmsFileCacheProxy.DownLoadTransientFile("IMD", null, null,
                                                    trueTicket, null,
                                                    (new File(uid)).getName());
        } catch(Exception e) {
            if (Journal.assertActive())
                Journal.printStackTrace(e);
            throw new IMANException(e);
        }

        if (Journal.assertActive()) {
            Journal.returnValue("errorLogFile", toReturn);
            Journal.endMethod();
        }

        return toReturn;
    }



    /**
    * Find a ItemRevision given an ItemRevID
    *
    * @param itemRevId the ItemRevID
    */
    public IMANComponentItemRevision findRevision(String itemId,
                                                  String itemRevId)
            throws IMANException {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItemRevisionType.findRevision");
            Journal.parameterIn(itemId);
            Journal.parameterIn(itemRevId);
            Journal.endParameter();
        }
        // findRevision returns its uid and class uid in uidValue_u holders rather than the byte
        // sequence holders used elsewhere in this class.
        uidValue_uHolder uid = new uidValue_uHolder();
        uidValue_uHolder classUid = new uidValue_uHolder();
        ICCTItemRevision stub = (ICCTItemRevision)getStub();
        try {
            stub.findRevision(itemId.getBytes(this.getServerEncodingName()),
                                itemRevId.getBytes(this.getServerEncodingName()), uid, classUid);
        } catch(Exception e) {
            IMANException imane = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(imane);
            throw imane;
        }


        IMANComponentItemRevision ret = (IMANComponentItemRevision)this.getIMANComponentManager().getIMANComponent(uid, classUid);
        if (Journal.assertActive()) {
            Journal.returnValue("found Revision", ret);
            Journal.endMethod();
        }

        return ret;
    }




    /**
     * Finds the base revision of the given revision
     * @return the base revision
     * @throws IMANException
     */
    public IMANComponentItemRevision findBaseRev(IMANComponentItemRevision iRev)
            throws IMANException  {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItemRevisionType.findBaseRev");
            Journal.endParameter();
        }
        byteSeq_tHolder iUid = new byteSeq_tHolder();
        byteSeq_tHolder classUid = new byteSeq_tHolder();
        ICCTItemRevision stub = (ICCTItemRevision)getStub();
        try {
            stub.findBaseRev(iRev.getUid().getBytes(this.getServerEncodingName()), iUid, classUid);
        } catch(Exception e) {
            IMANException imane = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(imane);
            throw imane;
        }


        IMANComponentItemRevision ret = (IMANComponentItemRevision)this.getIMANComponentManager().getIMANComponent(iUid, classUid);
        if (Journal.assertActive()) {
            Journal.returnValue("base Revision", ret);
            Journal.endMethod();
        }

        return ret;
    }




    /**
     * Lists the baseline revisions of the given revision
     * @param iRev
     * @param date can be null
     * @return the baseline revisions
     * @throws IMANException
     */
    public IMANComponentItemRevision[] listBaselineRevs(IMANComponentItemRevision iRev,String date)
        throws IMANException  {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItemRevisionType.listBaselineRevs");
            Journal.parameterIn(iRev);
            Journal.parameterIn(date);
            Journal.endParameter();
        }
        uidSeq_tHolder iUids = new uidSeq_tHolder();
        uidSeq_tHolder classUids = new uidSeq_tHolder();
        IntHolder numLevels = new IntHolder();

        try {
        	// A null date is sent as an unset union.
        	stringValue_u dateString = new stringValue_u();
            if (date != null)
            	dateString.string_value(date.getBytes(this.getServerEncodingName()));
            ICCTItemRevision stub = (ICCTItemRevision)getStub();
            stub.listBaselineRevs(iRev.getUid().getBytes(this.getServerEncodingName()),dateString,
                                  numLevels,iUids, classUids);
        } catch(Exception e) {
            if (Journal.assertActive())
                Journal.printStackTrace(e);
            throw new IMANException(e);
        }
        IMANComponent rets[] = this.componentArray(iUids, classUids);
        IMANComponentItemRevision toReturn[] =
                                       new IMANComponentItemRevision[rets.length];
        // Each component is cast to an item revision. Anything else raises a ClassCastException
        // here, outside the try, so it is not wrapped.
        for (int i = 0; i < rets.length; i++) {
            toReturn[i] = (IMANComponentItemRevision)rets[i];
        }
        if (Journal.assertActive()) {
            Journal.returnValue("IMANComponentItemRevisions", toReturn);
            Journal.endMethod();
        }

        return toReturn;
    }



    /**
     * Method for saving an item revision as a new item revision
     * @param baseRev The base revision that will parent the item to create
     * @param itemName the item name for the new item
     * @param revName the item revision name
     * @return the new component item
     * @throws IMANException for any errors
     */
    IMANComponentItem saveAsItem(IMANComponentItemRevision baseRev,
                                 String itemName,
                                 String revName)
            throws IMANException  {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItemRevisionType.saveAsItem");
            Journal.parameterIn(baseRev);
            Journal.parameterIn(itemName);
            Journal.parameterIn(revName);
            Journal.endParameter();
        }

        byteSeq_tHolder iCompUid = new byteSeq_tHolder();
        byteSeq_tHolder iCompType = new byteSeq_tHolder();

        ICCTItemRevision stub = (ICCTItemRevision)getStub();
        try {
            // A null item name or revision name is sent as an unset union. baseRev must be
            // non-null.
            stringValue_u val = new stringValue_u();
            if (itemName != null) {
                val.string_value(itemName.getBytes(this.getServerEncodingName()));
            }
            stringValue_u val1 = new stringValue_u();
            if (revName != null) {
                val1.string_value(revName.getBytes(this.getServerEncodingName()));
            }
            stub.saveAsItem(baseRev.getUid().getBytes(this.getServerEncodingName()),
                                                      val, val1, iCompUid, iCompType);
        } catch(Exception e) {
            IMANException imane = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(imane);
            throw imane;
        }

        IMANComponentItem ret = (IMANComponentItem)
                                         this.getIMANComponentManager()
                                             .getIMANComponent(iCompUid, iCompType);

        if (Journal.assertActive()) {
            Journal.returnValue("saveAs Item", ret);
            Journal.endMethod();
        }

        return ret;
    }



    /**
     * Returns the new revision Id in the alternate format
     * @param phantomRev A revision whose uid is passed to the server, can be null
     * @param hint the hint for the new revision id
     * @return  the new revision Id
     * @throws IMANException for any errors
     */
    public String getNewRevAlt(IMANComponentItemRevision phantomRev, String hint)
            throws IMANException  {

        if (Journal.assertActive()) {
            Journal.startMethod("IMANComponentItemRevisionType.getNewRevAlt");
            Journal.parameterIn(phantomRev);
            Journal.parameterIn(hint);
            Journal.endParameter();
        }

        ICCTItemRevision stub = (ICCTItemRevision)getStub();
        uidValue_u uid = new uidValue_u();
        //get uid if it is not null
        try{
            // The phantom revision's uid is sent only when it is non-null, not NULLUID and not
            // empty. Otherwise the union stays unset.
            if (phantomRev != null && phantomRev.getUid() != IMANComponent.NULLUID
                && phantomRev.getUid().length() > 0)
                uid.uid_value(phantomRev.getUid().getBytes(this.getServerEncodingName()));
        } catch(UnsupportedEncodingException e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);
            throw ie;
        }

        BooleanHolder ret = new BooleanHolder();
        byteSeq_tHolder ret2 = new byteSeq_tHolder();
        try {
            // hint must be non-null. Since this is inside the try, a null hint surfaces as an
            // IMANException.
            stub.getNewRevisionIdAlt(hint.getBytes(this.getServerEncodingName()), uid, this.getUid().getBytes(this.getServerEncodingName()), ret, ret2);
            // The field is updated only when the call and decoding both succeed. On failure it
            // keeps the previous id.
            newRevLastReturned =
                 SequenceHelper.toString(ret2.value, this.getServerEncodingName());
        } catch(Exception e) {
            IMANException ie = new IMANException(e);
            if (Journal.assertActive())
                Journal.printStackTrace(ie);
            throw ie;
        }

        if (Journal.assertActive()) {
            Journal.returnValue("New Rev", newRevLastReturned);
            Journal.endMethod();
        }

        return newRevLastReturned;
    }
    
    
    
    
    public IMANComponentItemRevision  copyRecursively(IMANComponent iComp,
    		                      IMANComponentBOMWindow structure,IMANComponentBOMWindow structure2,
    		                      String newID,String newRevID, String newName, String newDesc,String keepOldRevName)throws IMANException{
    	String iCompUid = iComp.getUid();
    	String bomWindow =  "";
    	String bomWindow2 = "";
    	
    	// When structure or structure2 is null, bomWindow or bomWindow2 stays an empty string
    	// and its encoded bytes are sent.
    	if(structure != null)
    		 bomWindow =  structure.getUid();
    	if(structure2 != null)
    		bomWindow2 = structure2.getUid();
    	
    	try {

    	   byteSeq_tHolder uid = new byteSeq_tHolder();
    	   stringValue_u val = new stringValue_u();
            // Optional strings are sent as unset unions when null. iComp and newID are always
            // encoded, so they must be non-null.
            if (newName != null)
            	val.string_value(newName.getBytes(this.getServerEncodingName()));

    	   stringValue_u valNewDesc = new stringValue_u();
            if (newDesc != null)
               valNewDesc.string_value(newDesc.getBytes(this.getServerEncodingName()));

            stringValue_u val1 = new stringValue_u();
            if (newRevID != null)
               val1.string_value(newRevID.getBytes(this.getServerEncodingName()));

            stringValue_u val2 = new stringValue_u();
            if (keepOldRevName != null)
               val2.string_value(keepOldRevName.getBytes(this.getServerEncodingName()));

    	ICCTItemRevision stub = (ICCTItemRevision)getStub();
    	stub.copyItemRevisionRecursively(iCompUid.getBytes(this.getServerEncodingName()),bomWindow.getBytes(this.getServerEncodingName())
    			,bomWindow2.getBytes(this.getServerEncodingName()),newID.getBytes(this.getServerEncodingName()),val1,val,valNewDesc,val2,uid);


                    // The copy is resolved from its uid alone, decoded with the session's server
                    // encoding.
                    return (IMANComponentItemRevision)
                    this.getIMANComponentManager().getIMANComponent
                    (SequenceHelper.toString
                    (uid.value,this.getIMANSession().getServerEncodingName()));
    	} catch(com.velnerix.iman.kernel.icctstubs.ICCTException e) {
    		throw new IMANException(e);

    	} catch (UnsupportedEncodingException e) {
    		throw new IMANException(e);

    	} catch (Exception e) {
    		throw new IMANException(e);

    	}
    }


    public IMANComponentItemRevision  createICBaseline(IMANComponent iComp,
                            IMANComponentBOMWindow structure,
                            String newID,String newRevID, String newName, String newDesc,String keepOldRevName)throws IMANException{
	String iCompUid = iComp.getUid();
	String bomWindow =  "";


	// bomWindow stays an empty string, and its encoded bytes are sent, when structure is null.
	if(structure != null)
		 bomWindow =  structure.getUid();


	try {

	   byteSeq_tHolder uid = new byteSeq_tHolder();
	   stringValue_u val = new stringValue_u();

        // Optional strings are sent as unset unions when null. iComp and newID must be non-null
        // because they are encoded directly.
        if (newName != null)
           val.string_value(newName.getBytes(this.getServerEncodingName()));

	   stringValue_u valNewDesc = new stringValue_u();

        if (newDesc != null)
           valNewDesc.string_value(newDesc.getBytes(this.getServerEncodingName()));


        stringValue_u val1 = new stringValue_u();
        if (newRevID != null)
           val1.string_value(newRevID.getBytes(this.getServerEncodingName()));


        stringValue_u val2 = new stringValue_u();
        if (keepOldRevName != null)
           val2.string_value(keepOldRevName.getBytes(this.getServerEncodingName()));




	ICCTItemRevision stub = (ICCTItemRevision)getStub();
	stub.createICBaseline(iCompUid.getBytes(this.getServerEncodingName()),bomWindow.getBytes(this.getServerEncodingName()),
			newID.getBytes(this.getServerEncodingName()),val1,val,valNewDesc,val2,uid);


                // The baseline is resolved from its uid alone, decoded with the session's server
                // encoding.
                return (IMANComponentItemRevision)
                this.getIMANComponentManager().getIMANComponent
                (SequenceHelper.toString
                (uid.value,this.getIMANSession().getServerEncodingName()));
	} catch(com.velnerix.iman.kernel.icctstubs.ICCTException e) {
		throw new IMANException(e);

	} catch (UnsupportedEncodingException e) {
		throw new IMANException(e);

	} catch (Exception e) {
		throw new IMANException(e);

	}
    }
        
    /** Accessor for stored option sets
    *
    * @param   iComp the revision to query
    * @param   iRel  the relation type to filter by, can be null
    * @return  the stored option sets
    **/
   
   	 public IMANComponent[] getStoredOptionSets(IMANComponentItemRevision iComp, IMANComponentImanRelationType iRel) 
   	 		throws IMANException {
   	 
   	  if (Journal.assertActive())
         {
            Journal.startMethod(
               "IMANComponentItemRevisionType.getStoredOptionSets");
            Journal.parameterIn(iComp);
            Journal.parameterIn(iRel);

         }

      ICCTItemRevision stub = (ICCTItemRevision) getStub();
      uidSeq_tHolder iCompHolder = new uidSeq_tHolder();
      uidValue_u uidVal = new uidValue_u();
      
      try {
        // With a null relation type the union is sent unset.
        if(iRel != null){
         uidVal.uid_value(iRel.getUid().getBytes(this.getServerEncodingName()));        
        }
      } catch (UnsupportedEncodingException e) { 
			IMANException ie = new IMANException(e);
			if (Journal.assertActive())
				Journal.printStackTrace(ie);
			throw ie;
		}
      
      try {
         stub.getStoredOptionSets(
            iComp.getUid().getBytes(this.getServerEncodingName()), uidVal, iCompHolder);
      }
      catch (Exception e) {
        IMANException ie = new IMANException(e);
			if (Journal.assertActive())
				Journal.printStackTrace(ie);
			throw ie;
      }
      
      // The result has one slot per uid the server returned, so an empty reply gives a zero-length
      // array.
      IMANComponent[] ret = new IMANComponent[iCompHolder.value.length];
      
      try { 
        // Each option set is resolved from its uid alone, with no class uid.
        for (int i = 0; i < ret.length; i++) 
           ret[i] = this.getIMANComponentManager().getIMANComponent(SequenceHelper.toString(iCompHolder.value[i], this.getServerEncodingName()) );
           
      } catch (UnsupportedEncodingException e) { 
			throw new IMANException(e);
      }
      
      if (Journal.assertActive())
         {
            Journal.returnValue("Stored option sets: ", ret);
            Journal.endMethod();
         }
      
      return ret;
      
   	 
   }

    /**
     * Fetches the underlying stub for this component type again from
     * its factory.
     * @throws IMANException for any errors in reinitializing session
     */
    void reinitialize() throws IMANException {
        // Debug output for this method is controlled by the session_suspension key.
        boolean doDebug = Debug.isOn("session_suspension");
        if (doDebug) {
            Debug.println("Reinitializing ICCTItemRevision Stub");
        }

        try {
            // The stub is fetched again from the component factory registered for this type's uid,
            // through the current session stub.
            ICCTItemRevisionHolder compTypeHolder =
                 new ICCTItemRevisionHolder();
            ((ICCTItemRevisionFactory)
             ((IMANComponentTypeFactory)this.session.getComponentFactory(this.uid)).getFactoryStub2(this.session.getSessionStub())
                                                                                   ).getComponent(this.uid.getBytes(this.getIMANSession().getServerEncodingName()),
                                                                                                  compTypeHolder);
			// The stored stub is replaced only when getComponent succeeds. On any failure the
			// previous stub stays in place and an IMANException is thrown.
			this.componentTypeStub = compTypeHolder.value;
        } catch (Exception e) {
			throw new IMANException(e);
		}

	}
}
