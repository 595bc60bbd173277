package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.kernel.icctstubs.ICCTDeepCopyRuleService;
import com.velnerix.iman.kernel.icctstubs.ICCTDeepCopyRuleServiceHelper;
import com.velnerix.iman.kernel.icctstubs.ICCTSession;
import com.velnerix.iman.kernel.icctstubs.ObjectReference;
import com.velnerix.iman.kernel.icctstubs.ObjectReferenceHolder;
import com.velnerix.iman.kernel.icctstubs.deepcopyruleInfoSeqSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.tagSeqSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqSeq_tHolder;
import com.velnerix.iman.kernel.log.Journal;

/**
 *
 * The IMANDeepCopyRuleService provides methods specific to Deep copy rules operation.
 *
 *<UL>
 *<LI>This service provides the get and set methods for the DeepCopyRules.
 *<LI>This is managed by the KEY "DEEPCOPYRULE_SERVICE".
 *
 *<P><b>Notes:</b>
 *<ul>
 *<LI>This class implements InterfaceIMANService and hence is a part of the IMAN Kernel.
 *<LI>Do not instantiate this class. Use initialize() to instantiate this.
 *<LI>Developers should not develop any code for this class.
 *</UL>
 *</p>
 */

public class IMANDeepCopyRuleService implements InterfaceIMANService {
    private IMANSession 				session = null;
    private ICCTDeepCopyRuleService 	deepCopyRuleServiceStub = null;
    public IMANTypeService 				service = null;

    static final String KEY = "DEEPCOPYRULE_SERVICE";
    static final String ITEM_copy_as_object = "copy_as_object";
    static final String ITEM_copy_as_reference = "copy_as_reference";
    static final String ITEM_no_copy = "no_copy";

    /**
     * <b>Parameters:</b>
     * <ul>
     * <li> session - The active IMANSession to which this service is tied to.
     * <li> serviceName - The Service name
     * </ul>
     * <p>
     * @exception IMANException The IMANException is thrown.
     */
    public void initialize(IMANSession session, String serviceName) throws IMANException {
        ObjectReference	    objRef = null;

        if(Journal.assertActive()) {
            Journal.startMethod("IMANDeepCopyRuleService.initialize");
            Journal.parameterIn(session);
            Journal.parameterIn(serviceName);
            Journal.endParameter();
        }

        this.session = session;

        objRef = this.session.getCachedServiceStub(serviceName);

        if (objRef != null) {
            deepCopyRuleServiceStub = ICCTDeepCopyRuleServiceHelper.narrow(this.session, objRef);
        }
        else {
            try {
                ObjectReferenceHolder objHolder = new ObjectReferenceHolder();
                this.session.getSessionStub().getService(serviceName, objHolder);
                deepCopyRuleServiceStub = ICCTDeepCopyRuleServiceHelper.narrow(objHolder.value);
            }
            catch (Exception e) {
                IMANException imanException = new IMANException(e);
                if(Journal.assertActive()) {
                    Journal.printStackTrace(imanException);
                }
                throw imanException;
            }
        }

        if(Journal.assertActive())
            Journal.endMethod();

    }

    /**
     * <b>Parameters:</b>
     * <ul>
     * <li> tag - of the owing Item/ItemRevision/Form object.
     * <li> relType - the relation type.
     * <li> types - Array of Datasets replicatable Uids.
     * </ul>
     * <b>Returns:</b>
     * <ul>
     * <li> - An array of CopyRuleInfo[][] object is returned. [0][]-cor,[1][]-cref,[2][]-cna.<br>
     * The CopyRuleInfo[] array corresponds to the various DeepCopyRules.
     * </ul>
     * <p>
     * @exception Exception The exception is thrown.
     */
    public CopyRuleInfo[][] getDeepCopyRulesWithInheritanceInfo(String tag, String relType, String[] types)
        throws Exception{
        // The result rows follow the layout [0] cor, [1] cref, [2] cna. Each of the three passes
        // below works on one row, identified by its rule type name.
        CopyRuleInfo[][] copyRules = getDeepCopyRules(tag, relType, types);
        if (copyRules.length == 0)
            return copyRules;
        // mark rules that are not defined directly on the owner as inherited
        copyRules = checkAndSetInheritanceFlags(tag, relType, ITEM_copy_as_object, copyRules);
        copyRules = checkAndSetInheritanceFlags(tag, relType, ITEM_copy_as_reference, copyRules);
        copyRules = checkAndSetInheritanceFlags(tag, relType, ITEM_no_copy, copyRules);
        return copyRules;
    }

    /**
     * Flags in place, in one row, every rule the server does not report as defined on the owner
     * for this relation and rule type. It makes one server round trip per rule and returns the
     * same array it was given. Any rule type other than copy_as_reference or no_copy falls to row
     * 0.
     */
    private CopyRuleInfo[][] checkAndSetInheritanceFlags(String tag, String relType, String ruleType,
        CopyRuleInfo[][] copyRules) throws Exception {
        int index = 0;
        if (ruleType.equals(ITEM_copy_as_reference))
            index = 1;
        else if (ruleType.equals(ITEM_no_copy))
            index = 2;

        // Reads copyRules[index], so the array must hold a row at that index.
        for (int j=0; j<copyRules[index].length; j++) {
            if (isRuleAvailable(tag, relType, ruleType, copyRules[index][j]) == false) {
                copyRules[index][j].setInherited(true);
            }
        }
        return copyRules;
    }

    /**
     * <b>Parameters:</b>
     * <ul>
     * <li>  tag - of the owing Item/ItemRevision/Form object.
     * <li>  relType - the relation type.
     * <li>  types - Array of Datasets replicatable Uids.
     * </ul>
     * <b>Returns:</b>
     * <ul>
     * <li> - An array of CopyRuleInfo[][] object is returned. [0][]-cor,[1][]-cref,[2][]-cna.<br>
     * The CopyRuleInfo[] array corresponds to the various DeepCopyRules.
     * </ul>
     * <p>
     * @exception IMANException The IMANException is thrown.
     */
    public CopyRuleInfo[][] getDeepCopyRules(String tag,String relType,String[] types) throws IMANException{
        if(Journal.assertActive()) {
            Journal.startMethod("IMANDeepCopyRuleService.getDeepCopyRules");
            Journal.parameterIn(tag);
            Journal.parameterIn(relType);
            Journal.parameterArrayIn(types);
            Journal.endParameter();
        }
        // With no types, the server is not called and the result has no rows at all, not three
        // empty rows.
        if(types.length == 0)
            return new CopyRuleInfo[][] {};

        CopyRuleInfo[][] rules = null;
        CopyRuleInfo[][] tempRules = null;
        try {
            // Every string sent to the server is converted to bytes in the session's server
            // encoding, and every reply is decoded with the same encoding.
            String serverEncoding = session.getServerEncodingName();
            deepcopyruleInfoSeqSeq_tHolder inDeepcpyInfo = new deepcopyruleInfoSeqSeq_tHolder();
            deepCopyRuleServiceStub.getDeepCopyRulesForIRType(tag.getBytes(session.getServerEncodingName()),
                                                        relType.getBytes(session.getServerEncodingName()),
                                                        SequenceHelper.toByteSequenceArray(types,serverEncoding),inDeepcpyInfo);

            // The type service is refetched into the public field on each call. The conversion
            // helper receives it alongside the reply.
            service = session.getTypeService();
            tempRules = SequenceHelper.toArrayOfDeepCopyRuleInfoArray(service,inDeepcpyInfo.value,serverEncoding);
            // The cast changes nothing, because tempRules already has this type.
            rules = tempRules;
        } catch(Exception e) {
            if (Journal.assertActive())
                Journal.printStackTrace(e);
            throw(new IMANException(e));
        }

        // This loop runs only for journaling. It reads each rule's relation, type and required
        // flag.
        if(Journal.assertActive()){
            for(int i=0; i<rules.length; i++)
                for(int j=0;j<rules[i].length;j++){
                    Journal.returnValue("The Relation Type",rules[i][j].getRelation());
                    Journal.returnValue("The AttachmentType",rules[i][j].getType());
                    Journal.returnValue("Can be overidden",rules[i][j].isRequired());
                }
            Journal.endMethod();
        }
        return rules;
    }

     /**
     * Create Deep Copy Rules
      * <p><b>Parameters:</b>
      * <ul>
      * <li> irTag - An ItemRevision that acts as the owner of the deep copy rules.
      *  It can also be BusinessObject that acts as the owner.
      * <li> relType - Relation type to which the deep copy rule is tied to. It could be empty.
      * <li> types - An array of Dataset types to which the deep copy rules will be defined.
      * <li> rules - The rules to be created. [0][]-cor,[1][]-cref,[2][]-cna.
      * </ul>
     * <b>Returns:</b>
     * <ul>
     * <li> - An array of rule tags is returned.
     * </ul>
     * <p>
      * @exception IMANException
     */
    public int[][] createDeepCopyRules(String irTag, String relType, String types[], CopyRuleInfo[][] rules)throws Exception {
         // Creates the rules by uid first, then turns the uids into tags in one more session call.
         // Only a null uid result skips that call and yields an empty int[0][0]. An empty uid
         // array, as returned when types is empty, is still sent for conversion.
         String[][] deepCopyRuleUids = createDeepCopyRulesGivenUid(irTag, relType, types, rules);
         int[][] deepCopyRuleTags = new int[0][0];
         if (deepCopyRuleUids != null) {
            ICCTSession sessionStub = session.getSessionStub();
            tagSeqSeq_tHolder oTags = new tagSeqSeq_tHolder();
            String serverEncoding = session.getServerEncodingName();
            sessionStub.convertUidsArrayToTagsArray(SequenceHelper.toByteSequenceArrayArray(deepCopyRuleUids,serverEncoding), oTags);
            deepCopyRuleTags = oTags.value;
         }
         return deepCopyRuleTags;
     }

     /**
     * Create Deep Copy Rules
      * <p><b>Parameters:</b>
      * <ul>
      * <li> irTag - An ItemRevision that acts as the owner of the deep copy rules.
      *  It can also be BusinessObject that acts as the owner.
      * <li> relType - Relation type to which the deep copy rule is tied to. It could be empty.
      * <li> types - An array of Dataset types to which the deep copy rules will be defined.
      * <li> rules - The rules to be created. [0][]-cor,[1][]-cref,[2][]-cna.
      * </ul>
     * <b>Returns:</b>
     * <ul>
     * <li> - An array of rule uids is returned.
     * </ul>
     * <p>
     * @exception IMANException
     */
    public String[][] createDeepCopyRulesGivenUid(String irTag, String relType, String types[], CopyRuleInfo[][] rules)throws Exception {
        if(Journal.assertActive()) {
            Journal.startMethod("IMANDeepCopyRuleService.createDeepCopyRules");
            Journal.parameterIn(irTag);
            Journal.parameterIn(relType);
            Journal.parameterArrayIn(types);
            Journal.endParameter();
        }

        // With no types, nothing is created and no server call is made.
        if(types.length == 0) {
            return new String[][] {};
        }

        // The stub fills this holder with one uid row per row of rules.
        uidSeqSeq_tHolder inOutDeepCopyRuleUids = new uidSeqSeq_tHolder();
        String[][] outDeepCopyRuleUids = null;
        try {
            String serverEncoding = session.getServerEncodingName();
            service = session.getTypeService();
            deepCopyRuleServiceStub.createDeepCopyRules(irTag.getBytes(session.getServerEncodingName()), relType.getBytes(session.getServerEncodingName()),
                SequenceHelper.toByteSequenceArray(types,serverEncoding),SequenceHelper.setArrayOfDeepCopyRuleInfoArray(service,rules,serverEncoding), inOutDeepCopyRuleUids);
            // Both the request and the returned uids use the same server encoding.
            outDeepCopyRuleUids = SequenceHelper.toStringArrayArray(inOutDeepCopyRuleUids.value, serverEncoding);
        }
        catch(Exception e) {
            if(Journal.assertActive()) {
                Journal.printStackTrace(e);
            }
            throw(new IMANException(e));
        }

        // Logs one uid row per entry and does not change the result.
        if(Journal.assertActive()) {
            for(int i=0; i<outDeepCopyRuleUids.length; i++) {
                Journal.returnValue("The Deepcopy RuleTags ", outDeepCopyRuleUids[i]);
            }
            Journal.endMethod();
        }

        return outDeepCopyRuleUids;
    }


    /**
     * <b>Parameters:</b>
     * <ul>
     * <li> tag - of the owing Item/ItemRevision/Form object.
     * <li> relType - the relation type.
     * <li> rule type Valid values for the modification and deletion are i) copy_as_object or cor; ii)copy_as_reference or cref; iii) no_copy or cna
     * <li> rule - CopyRuleInfo object - Holds the Rule definition
     * </ul>
     * <b>Returns:</b>
     * <ul>
     * <li> - true if the rule already exists
     * </ul>
     * <p>
     * @exception Exception The exception is thrown.
     */

     public boolean isRuleAvailable(String tag,String relType,String ruleType, CopyRuleInfo rule)throws Exception{
         if (Journal.assertActive()) {
            Journal.startMethod("IMANDeepCopyRuleService.isRuleAvailable");
            Journal.parameterIn(tag);
            Journal.parameterIn(relType);
            Journal.parameterIn(ruleType);
            Journal.endParameter();
         }

        // A null rule counts as not available, and the server is not asked.
        if(rule == null) {
            return false;
        }
        service = session.getTypeService();
        boolean isRuleExisting = false;
        BooleanHolder status = new BooleanHolder();
        try {
            // The rule type is sent as given, so the server decides which names it accepts.
            deepCopyRuleServiceStub.isRuleExists(tag.getBytes(session.getServerEncodingName()),  relType.getBytes(session.getServerEncodingName()),
                                        ruleType.getBytes(session.getServerEncodingName()), SequenceHelper.setDeepCopyRuleInfo(service, rule, session.getServerEncodingName()), status);
            // The answer arrives through the holder, not as a return value.
            isRuleExisting = status.value;
        } catch(Exception e) {
            if(Journal.assertActive()) {
                Journal.printStackTrace(e);
            }
            throw(new IMANException(e));
        }

        if (Journal.assertActive()) {
            Journal.returnValue("The Rule status", isRuleExisting);
            Journal.endMethod();
        }

        return isRuleExisting;
    }


    /**
     * <b>Parameters:</b>
     * <ul>
     * <li>  tag - of the owing Item/ItemRevision/Form object.
     * <li>  relType - the relation type.
     * <li>  Dataset replicatable Uids
     * <li>  rule - CopyRuleInfo object - Holds the Rule definition
     * </ul>
     * <p>
     * @exception IMANException The IMANException is thrown.
     */
    public void removeDeepCopyRules(String tag,String relType,String types[],CopyRuleInfo[][] rules) throws Exception{
        if(Journal.assertActive()) {
            Journal.startMethod("IMANDeepCopyRuleService.removeDeepCopyRules");
            Journal.parameterIn(tag);
            Journal.parameterIn(relType);
            Journal.parameterArrayIn(types);
            Journal.endParameter();
        }

        // Returns silently, without a server call, if either types or rules is empty.
        if ((types.length == 0) || (rules.length == 0))
            return;

        try {
            String serverEncoding = session.getServerEncodingName();
            service = session.getTypeService();
            deepCopyRuleServiceStub.deleteDeepCopyRules(tag.getBytes(session.getServerEncodingName()), relType.getBytes(session.getServerEncodingName()),
                    SequenceHelper.toByteSequenceArray(types,serverEncoding), SequenceHelper.setArrayOfDeepCopyRuleInfoArray(service,rules,session.getServerEncodingName()));
        }catch(Exception e){
            if(Journal.assertActive()) {
                Journal.printStackTrace(e);
            }
            throw(new IMANException(e));
        }

        if(Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
     * <b>Parameters:</b>
     * <ul>
     * <li> tag - of the owing Item/ItemRevision/Form object.
     * <li> relType - the relation type.
     * <li> types - Array of Datasets replicatable Uids.
     * <li> rule - Array of CopyRuleInfo[]. Array of rules.
     * <li> rule - Array of NEW CopyRuleInfo[]. The values are only used to modify the Rule.
     * </ul>
     * <p>
     * @exception IMANException The IMANException is thrown.
     */
    public void modifyDeepCopyRules(String tag,String relType,String types[],CopyRuleInfo[][] oldRuleInfo,CopyRuleInfo[][] newRuleInfo) throws Exception{
        if(Journal.assertActive()) {
            Journal.startMethod("IMANDeepCopyRuleService.modifyDeepCopyRules");
            Journal.parameterIn(tag);
            Journal.parameterIn(relType);
            Journal.parameterArrayIn(types);
            Journal.endParameter();
        }

        // Only types and oldRuleInfo are checked for emptiness. newRuleInfo is converted and sent
        // as given.
        if ( (types.length == 0) || (oldRuleInfo.length == 0))
            return;
        try {
            String serverEncoding = session.getServerEncodingName();
            service = session.getTypeService();
            deepCopyRuleServiceStub.modifyDeepCopyRules(tag.getBytes(session.getServerEncodingName()), relType.getBytes(session.getServerEncodingName()),
                   SequenceHelper.toByteSequenceArray(types,serverEncoding), SequenceHelper.setArrayOfDeepCopyRuleInfoArray(service,oldRuleInfo,session.getServerEncodingName()),
                   SequenceHelper.setArrayOfDeepCopyRuleInfoArray(service,newRuleInfo,session.getServerEncodingName()));
        }catch(Exception e){
            if(Journal.assertActive()) {
                Journal.printStackTrace(e);
            }
            throw(new IMANException(e));
        }
        if(Journal.assertActive()) {
            Journal.endMethod();
        }
    }

    /**
     * Check for the Session Suspendability of this service.<br>
     * This method returns <i>true</i> by default and can be overriden.
     * @return <i>true</i> if both <B>sessionBeingSuspended() - Success</B> and
     * <B>sessionSuspended() - Success</B> are required (or) This <B>sessionBeingSuspended() - Failure</B>
     * and this <B>sessionSuspended() - Failure</B> is required.
     * Returns <i>false</i> if <B>sessionBeingSuspended() - Failure</B> is permissible and this
     * <B>sessionSuspended() - Success</B>
    * is permissible.
     */
    public boolean isSessionSuspendable(){

        if(Journal.assertActive()) {
            Journal.startMethod("IMANDeepCopyRuleService.isSessionSuspendable");
            Journal.endParameter();
        }

        if(Journal.assertActive()) {
            Journal.returnValue("verdict", true);
            Journal.endMethod();
        }
        // Always true, whatever the state of the stub.
        return (true);
    }

    /**
     * Prepare a service for Session Suspension.<br>
     */
    public void sessionBeingSuspended(){
    }

    /**
     * Restore the service (i.e. Re-Initalize)
     * @exception IMANException The IMANException is thrown.
     */
    public void sessionResumed() throws Exception {
        if(Journal.assertActive()) {
                Journal.startMethod("IMANDeepCopyRuleService.sessionResumed");
                Journal.endParameter();
                }
        try {
            // Looks the stub up by KEY, not by the serviceName passed to initialize. A service
            // registered under another name resumes against KEY.
            ObjectReference objRef = session.getCachedServiceStub(KEY);
            if(objRef != null)
                deepCopyRuleServiceStub=  ICCTDeepCopyRuleServiceHelper.narrow(session, objRef);
            else {
                ObjectReferenceHolder objHolder = new ObjectReferenceHolder();
                session.getSessionStub().getService(KEY, objHolder);
                deepCopyRuleServiceStub=  ICCTDeepCopyRuleServiceHelper.narrow(objHolder.value);
            }
        }
        catch (Exception e) {
            IMANException imanException = new IMANException(e);
            if(Journal.assertActive()) {
                Journal.printStackTrace(imanException);
            }
            throw imanException;
        }

        if(Journal.assertActive()) {
                Journal.endMethod();
                }
    }

    /**
     * Suspend the service.<br>
     * @exception IMANException The IMANException is thrown.
     */
    public void sessionSuspended() throws Exception {
        if(Journal.assertActive()) {
            Journal.startMethod("IMANDeepCopyRuleService.sessionSuspended");
            Journal.endParameter();
        }
        // Drops the stub. Calls that use it have none until sessionResumed fetches it again.
        deepCopyRuleServiceStub = null;
        if(Journal.assertActive()) {
            Journal.endMethod();
        }
    }

}
