package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTImanGrm;
import com.velnerix.iman.kernel.icctstubs.ICCTImanGrmFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTImanGrmHolder;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.uidSeqValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.icctstubs.uidValue_uHolder;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * The ImanGrmType class provides access to methods for manipulating
 * global rule and constraints.<p>
 *
 */
public class IMANComponentImanGrmType extends IMANComponentType
{

    /*********************** Relation Rule Attributes *******************************/
    public static String PRIM_OBJ_NAME    = "primary_object";
    public static String SECO_OBJ_NAME    = "secondary_object";
    public static String RELATION_NAME    = "iman_relation_type";
    /**
     * The two cardinality names and CONSTRAINT_NAME are the attributes that createRule clears from
     * the cache of each component it returns.
     */
    public static String PRIM_CAR_NAME    = "primaryCardinality";
    public static String SECO_CAR_NAME    = "secondaryCardinality";
    public static String CONSTRAINT_NAME  = "bitwiseConstraints";
    public static String SECURED_NAME     = "secured";
    /*********************** Constants ***********************************************/
     /* GRM changeability rules
     */
    /** The bit changeability rule that says a relation can be changed. */
    public static final short GRM_changable         = 1;
    /** The bit changeability rule that says only adding items is allowed */
    public static final short GRM_add_only          = 2;
    /**The bit changeability rule that says the relation can not be changed.*/
    public static final short GRM_frozen            = 4;

    /* GRM attachability/detachability matrix
     */
    /**The bit attachability rule at the unrestricted level. */
    public static final short GRM_attach_unrest     = 8;
    /**The bit attachability rule that requires write access.*/
    public static final short GRM_attach_rest       = 16;
    /**
     The bit detach rule at the unrestricted level.
     */
    public static final short GRM_detach_unrest     = 32;
    /**
     The bit detach rule that requires write access.
     */
    public static final short GRM_detach_rest       = 64;

    /* Find rule patterns
     */
    /**Defines a null change, attach, detach, or multiplicity value. */
    public static final short GRM_null_const        = -1;
    /** Matches all changeability or attachability rules. */
    public static final short GRM_match_all         = -1;

    /**Multiplicity rules
     * */
    /** Multiplicity value meaning no limit. */
    public static final int GRM_unconstrained_multiplicity = 0x7fffffff;

    /**
     Creates a relation rule identified by the given primary and secondary object types,
     the relation type and the cardinality and constraint settings.
     @param primaryType Primary relation object type.
     @param secondaryTypes Secondary relation object types.
     @param relationType <code>ImanRelationType</code> representing the type of the relation rule.
     @param primaryCardinality Acceptable number of primary objects in relation (use GRM_unconstrained_multiplicity for no limit).
     @param secondaryCardinality Acceptable number of secondary objects in relation (use GRM_unconstrained_multiplicity for no limit).
     @param bitwiseConstraints Bitwise constraint settings.
     @param result A vector receiving the components returned by the server.
     @exception IMANException if the server call fails.
     */
    public void createRule
        (
            IMANComponentType primaryType,
            IMANComponentType [] secondaryTypes,
            IMANComponentImanRelationType relationType,
            int primaryCardinality,
            int secondaryCardinality,
            int bitwiseConstraints,
            Vector result) throws IMANException
    {
        // Both holders are created before the try so that the catch block can still report
        // whatever components the server filled in before the failure.
        uidSeqValue_uHolder newUidsHolder = new uidSeqValue_uHolder();
        uidSeqValue_uHolder updateUidsHolder = new uidSeqValue_uHolder();

        ICCTImanGrm stub = (ICCTImanGrm)getStub();

        IMANComponent[] comps;
        // secondaryTypes must not be null. This line is outside the try, so a null array throws an
        // unwrapped NullPointerException. An empty array sends an empty sequence.
        int numSecTypes = secondaryTypes.length;
        String[] stringSecondaryUids= new String[numSecTypes];
        for (int i=0;i<numSecTypes;i++) stringSecondaryUids[i] = secondaryTypes[i].uid;

        try {
                // relationUid stays unset unless a usable relation uid is found, and relationTag records
                // which case applies.
                uidValue_u relationUid = new uidValue_u();
                // 0 when a relation type is passed, -1 otherwise
                int relationTag;
                // A relation type counts only if it is non-null, its uid is not the NULLUID
                // reference and the uid is non-empty. Otherwise relationUid stays unset and relationTag is
                // -1.
                if (relationType!=null &&
                    relationType.getUid()!=IMANComponent.NULLUID &&
                    relationType.getUid().length()>0)
                {
                    relationUid.uid_value(relationType.getUid().getBytes(getServerEncodingName()));
                    relationTag = 0;
                }
                else
                    relationTag = -1;

                // primaryType must not be null. A null here, or an unsupported encoding name, is
                // caught below. It is rethrown as IMANException after result receives whatever the
                // holders contain.
                byte[] uidPrimType = primaryType.uid.getBytes(getServerEncodingName());
                stub.createRule(uidPrimType  ,
                           SequenceHelper.toByteSequenceArray(stringSecondaryUids,getServerEncodingName()),
                           relationUid,
                           relationTag,
                           primaryCardinality,
                           secondaryCardinality,
                           bitwiseConstraints,
                           newUidsHolder,
                           updateUidsHolder);

                // Components are built from both the new and the updated uid holders, and all of
                // them go into result.
                comps = componentArray(newUidsHolder,updateUidsHolder);
                
                // The cardinality and constraint attributes are cleared so that the next read of
                // them comes from the server. That read then reflects the rule just written rather
                // than a stale cached value.
                String[] cacheClearAttr = {PRIM_CAR_NAME,SECO_CAR_NAME,CONSTRAINT_NAME};
                for(int i=0;i<comps.length;i++) {
                    result.addElement(comps[i]);
                    comps[i].clearCache(cacheClearAttr); 
                }
        }
        catch (Exception x)
        {
            // On failure the caller still receives any components the server reported before the
            // error, followed by the IMANException. result is appended to and never cleared, so it
            // may also hold entries from earlier calls.
            comps = componentArray(newUidsHolder,updateUidsHolder);
            for(int i=0;i<comps.length;i++) result.addElement(comps[i]);
            throw new IMANException(x);
        }
    }

    /** Finds the relation rules that match the given criteria.
     * @param primaryType Operate on rules with this primary object type (use <code>null</code> for all primary types).
     * @param secondaryType Operate on rules with this secondary object type (use <code>null</code> for all secondary types).
     * @param relationComp Relation type to match (use <code>null</code> for all relation types).
     * @param changeability Change property to match (use <code>GRM_match_all</code> for all change properties).
     * @param attachability Attach property to match (use GRM_match_all for all attach properties).
     * @param detachability Detach property to match (use GRM_match_all for all detach properties).
     * @param multiplicity Multiplicity to match (use GRM_null_const for all multiplicities).
     * @return The relation rules that match the specified criteria
     * @exception IMANException if the server call fails.
     */
    public IMANComponentImanGrm[] findRule
        (
            IMANComponentType primaryType,
            IMANComponentType secondaryType,
            IMANComponentImanRelationType relationComp,
            int changeability,
            int attachability,
            int detachability,
            int multiplicity
        ) throws IMANException
        {
        uidSeqValue_uHolder foundHolder = new uidSeqValue_uHolder();
        uidSeqValue_uHolder errorHolder = new uidSeqValue_uHolder();
        IMANComponentImanGrm[] grmViewComps = null;
        ICCTImanGrm stub = (ICCTImanGrm)getStub();
        uidValue_u primTypeStubHolder = new uidValue_u();
        uidValue_u secTypeStubHolder = new uidValue_u();
        uidValue_u relationStubHolder = new uidValue_u();
        try
        {
            // Each criterion is sent as an unset union when the type is null, has the NULLUID uid
            // reference, or has an empty uid. The javadoc treats an unset criterion as matching
            // all. The same three checks recur in findConstraint, matchConstraint and
            // findRedundancy.
            if (primaryType!=null && primaryType.getUid()!=IMANComponent.NULLUID && primaryType.getUid().length()>0)
            {
                primTypeStubHolder.uid_value(primaryType.getUid().getBytes(getServerEncodingName()));
            }
            if (secondaryType!=null && secondaryType.getUid()!=IMANComponent.NULLUID && secondaryType.getUid().length()>0)
            {
                secTypeStubHolder.uid_value(secondaryType.getUid().getBytes(getServerEncodingName()));
            }
            if (relationComp != null && relationComp.getUid()!=IMANComponent.NULLUID && relationComp.getUid().length()>0)
            {
                relationStubHolder.uid_value(relationComp.getUid().getBytes(getServerEncodingName()));
            }
        }
        catch(UnsupportedEncodingException e)
        {
            // Only encoding failures are caught here. A null type is filtered out by the checks
            // above rather than thrown.
            throw new IMANException(e);
        }
        IMANComponent[] comp;
        try
        {
                // changeability, attachability, detachability and multiplicity pass through
                // unchanged. GRM_match_all and GRM_null_const are both -1, which has every bit
                // set.
                stub.findRule(
                              primTypeStubHolder      ,
                              secTypeStubHolder       ,
                              relationStubHolder      ,
                              changeability       ,
                              attachability       ,
                              detachability       ,
                              multiplicity        ,
                              foundHolder         ,
                              errorHolder
                              );
            
            // Every component is cast to IMANComponentImanGrm. A component of another class causes
            // a ClassCastException, which surfaces as IMANException. On success the returned array
            // is never null.
            comp = componentArray(foundHolder, errorHolder);
            grmViewComps = new IMANComponentImanGrm[comp.length];
            for (int i = 0; i < comp.length; i++)
            {
                grmViewComps[i] = (IMANComponentImanGrm) comp[i];
            }
        }
        catch (Exception x)
        {
            throw new IMANException(x);
        }
        return grmViewComps;
    }

    /**
     Destroys the given relation rule.
     @param grmViewComp the relation rule to delete
     @exception IMANException if the server call fails.
     */
    public void destroyRule(IMANComponentImanGrm grmViewComp) throws IMANException
    {
        ICCTImanGrm stub = (ICCTImanGrm)getStub();
        try
        {
            // grmViewComp must not be null. A null is caught and rethrown as IMANException before
            // any server call is made.
            byte[] grmUidStubHolder = grmViewComp.uid.getBytes(getServerEncodingName());
            stub.destroyRule(grmUidStubHolder);
        }
        catch (Exception x)
        {
            throw new IMANException(x);
        }
    }

    /** Locates the relation constraint that matches the given primary and secondary
     * object types and the relation type at the given level.
     * @param primaryType The primary object type for which the relations apply.
     * @param secondaryType The secondary object type for which the relations apply.
     * @param relationComp Relation type associated with the requested relations.
     * @param level The level passed to the server.
     * @return A constraint rule
     * @exception IMANException if the server call fails.
     */
    public IMANComponentImanGrm findConstraint
        (
            IMANComponentType primaryType,
            IMANComponentType secondaryType,
            IMANComponentImanRelationType relationComp,
            int level
        ) throws IMANException
    {
        // The stub call fills all four holders, but this method returns only the rule component.
        uidValue_uHolder rule = new uidValue_uHolder();
        IntHolder primaryCardHolder = new IntHolder();
        IntHolder secondaryCardHolder = new IntHolder();
        IntHolder bitwiseConstraintsHolder = new IntHolder();
        String uidStubHolder = null;
        IMANComponentImanGrm grm=null;
        IMANComponent tempComp;
        ICCTImanGrm stub = (ICCTImanGrm)getStub();
        uidValue_u primTypeStubHolder = new uidValue_u();
        uidValue_u secTypeStubHolder = new uidValue_u();
        uidValue_u relationStubHolder = new uidValue_u();
        try
        {
            if (primaryType!=null && primaryType.getUid()!=IMANComponent.NULLUID && primaryType.getUid().length()>0)
            {
                primTypeStubHolder.uid_value(primaryType.getUid().getBytes(getServerEncodingName()));
            }
            if (secondaryType!=null && secondaryType.getUid()!=IMANComponent.NULLUID && secondaryType.getUid().length()>0)
            {
                secTypeStubHolder.uid_value(secondaryType.getUid().getBytes(getServerEncodingName()));
            }
            if (relationComp != null && relationComp.getUid()!=IMANComponent.NULLUID && relationComp.getUid().length()>0)
            {
                relationStubHolder.uid_value(relationComp.getUid().getBytes(getServerEncodingName()));
            }
        }
        catch(UnsupportedEncodingException e)
        {
            throw new IMANException(e);
        }
        try
        {
            stub.findConstraint(primTypeStubHolder,
                                secTypeStubHolder,
                                relationStubHolder,
                                level,
                                primaryCardHolder,
                                secondaryCardHolder,
                                bitwiseConstraintsHolder,
                                rule);
            // When the server returns no uid, uidStubHolder stays null, and that null is what gets
            // passed to getIMANComponent.
            if (rule.value.is_uid_value())
            {
               uidStubHolder = SequenceHelper.toString(rule.value.uid_value(),
                                                    getIMANSession().getServerEncodingName());
            }
            tempComp = getIMANComponentManager().getIMANComponent(uidStubHolder);
            // A null from the component manager leaves grm null, so the method returns null. A
            // component of another class fails the cast and is rethrown as IMANException.
            if (tempComp != null) grm = (IMANComponentImanGrm)tempComp ;
        }
        catch (Exception x)
        {
            throw new IMANException(x);
        }
        return grm;
    }

    /**
     Finds the relation constraint that matches the given primary
     and secondary object types and the relation type at a level.
     @param primaryType Object type for which the relations apply.
     @param secondaryType Object type for which the relations apply.
     @param relationComp  Relation type associated with the requested relations.
     @param level The level passed to the server.
     @return The relation rule that matches the specified criteria, null if none matches
     @exception IMANException if the server call fails.
     */
     
    public IMANComponentImanGrm matchConstraint
        (
            IMANComponentType primaryType,
            IMANComponentType secondaryType,
            IMANComponentImanRelationType relationComp,
            int level
        ) throws IMANException
    {
        uidValue_uHolder rule = new uidValue_uHolder();
        IntHolder primaryCardHolder = new IntHolder();
        IntHolder secondaryCardHolder = new IntHolder();
        IntHolder bitwiseConstraintsHolder = new IntHolder();

        String uidStubHolder = null;

        IMANComponentImanGrm grm=null;
        IMANComponent tempComp;
        ICCTImanGrm stub = (ICCTImanGrm)getStub();
        uidValue_u primTypeStubHolder = new uidValue_u();
        uidValue_u secTypeStubHolder = new uidValue_u();
        uidValue_u relationStubHolder = new uidValue_u();
        try
        {
            if (primaryType!=null && primaryType.getUid()!=IMANComponent.NULLUID && primaryType.getUid().length()>0)
            {
                primTypeStubHolder.uid_value(primaryType.getUid().getBytes(getServerEncodingName()));
            }
            if (secondaryType!=null && secondaryType.getUid()!=IMANComponent.NULLUID && secondaryType.getUid().length() > 0)
            {
                secTypeStubHolder.uid_value(secondaryType.getUid().getBytes(getServerEncodingName()));
            }
            if (relationComp != null && relationComp.getUid()!=IMANComponent.NULLUID && relationComp.getUid().length()>0)
            {
                relationStubHolder.uid_value(relationComp.getUid().getBytes(getServerEncodingName()));
            }
        }
        catch(UnsupportedEncodingException e)
        {
            throw new IMANException(e);
        }
        try
        {
            // Inputs and result handling are the same as in findConstraint; only the server
            // operation differs.
            stub.matchConstraint(
                                primTypeStubHolder,
                                secTypeStubHolder,
                                relationStubHolder,
                                level,
                                primaryCardHolder,
                                secondaryCardHolder,
                                bitwiseConstraintsHolder,
                                rule
                                );

            if (rule.value.is_uid_value())
            {
               uidStubHolder = SequenceHelper.toString(rule.value.uid_value(),
                                                    getIMANSession().getServerEncodingName());
            }
            tempComp =  getIMANComponentManager().getIMANComponent(uidStubHolder);
            // null is returned when the manager has no component for the uid.
            if (tempComp != null) grm = (IMANComponentImanGrm) tempComp ;
        }
        catch (Exception x)
        {
            throw new IMANException(x);
        }
        return grm;
    }

    /** Finds all the rules that are redundant with the given relation rule criteria.
     * @param primaryType    Operate on rules with this primary object type (use null for all primary types).
     * @param secondaryType  Operate on rules with this secondary object type (use null for all secondary types).
     * @param relationComp   Relation type to match (use null for all relation types).
     * @param level          The level passed to the server.
     * @return The redundant relation rules that match the specified criteria
     * @exception IMANException if the server call fails.
     */
    public IMANComponentImanGrm[] findRedundancy
        (
            IMANComponentType primaryType,
            IMANComponentType secondaryType,
            IMANComponentImanRelationType relationComp,
            int level
        ) throws IMANException
    {
        uidSeqValue_uHolder foundHolder = new uidSeqValue_uHolder();
        uidSeqValue_uHolder errorHolder = new uidSeqValue_uHolder();
        IMANComponentImanGrm[] grmViewComps = null;
        ICCTImanGrm stub = (ICCTImanGrm)getStub();
        uidValue_u primTypeStubHolder = new uidValue_u();
        uidValue_u secTypeStubHolder = new uidValue_u();
        uidValue_u relationStubHolder = new uidValue_u();
        try
        {
            if (primaryType!=null && primaryType.getUid()!=IMANComponent.NULLUID && primaryType.getUid().length()>0)
            {
                primTypeStubHolder.uid_value(primaryType.getUid().getBytes(getServerEncodingName()));
            }
            if (secondaryType!=null && secondaryType.getUid()!=IMANComponent.NULLUID && secondaryType.getUid().length() > 0)
            {
                secTypeStubHolder.uid_value(secondaryType.getUid().getBytes(getServerEncodingName()));
            }
            if (relationComp != null && relationComp.getUid()!=IMANComponent.NULLUID && relationComp.getUid().length()>0)
            {
                relationStubHolder.uid_value(relationComp.getUid().getBytes(getServerEncodingName()));
            }
        }
        catch(UnsupportedEncodingException e)
        {
            throw new IMANException(e);
        }
        IMANComponent[] comp;
        try
        {
                // Only the type, relation and level criteria are sent. Unlike findRule, there are
                // no changeability, attach, detach or multiplicity filters here.
                stub.findRedundancy(
                              primTypeStubHolder      ,
                              secTypeStubHolder       ,
                              relationStubHolder      ,
                              level               ,
                              foundHolder         ,
                              errorHolder
                              );
            
            comp = componentArray(foundHolder, errorHolder);

            grmViewComps = new IMANComponentImanGrm[comp.length];
            for (int i = 0; i < comp.length; i++)
            {
                // The cast rule is the same as in findRule: a component that is not a rule turns
                // into IMANException.
                grmViewComps[i] = (IMANComponentImanGrm) comp[i];
            }
        }
        catch (Exception x)
        {
            throw new IMANException(x);
        }
        return grmViewComps;
    }
    
    /** Return the changeability as a string
    * @param changeability The changeability of a relation
    * @return A string of the changeability.
    */
    public static String askChangeabilityString(int changeability) {
        String changeabilityText = "";
        // Bits are tested in the order changable, add only, frozen, and the first set bit wins.
        // For example, 6 (add only | frozen) gives "Add Only" and GRM_match_all (-1) gives
        // "Changable". A value with none of the three bits, such as 8, returns the empty string.
        if ((changeability & IMANComponentImanGrmType.GRM_changable) > 0){
            changeabilityText = "Changable";
        } else if ((changeability & IMANComponentImanGrmType.GRM_add_only)>0) {
            changeabilityText = "Add Only";
        } else if ((changeability & IMANComponentImanGrmType.GRM_frozen)>0) {
            changeabilityText = "Frozen";
        }
        return changeabilityText;
    }
    /** Return Attachability as a string
    * @param attach The attachability of a relation
    * @return A string of the attachability.
    */
    public static String askAttachabilityString(int attach) {
        String attachabilityText = "";
        // Only bits 8 and 16 are examined, with unrestricted checked first. For example, 24 gives
        // "Unrestricted" and 17 gives "Write Access Req.". A value with neither bit returns the
        // empty string.
        if ((attach & IMANComponentImanGrmType.GRM_attach_unrest) > 0){
            attachabilityText = "Unrestricted";
        } else if ((attach & IMANComponentImanGrmType.GRM_attach_rest)>0) {
            attachabilityText = "Write Access Req.";
        }
        return attachabilityText;
    }
    /** Return the Detachability as a string
    * @param detach The detachability of a relation
    * @return A string of the Detachability.
    */
    public static String askDetachabilityString(int detach) {
        String detachabilityText ="";
        // Only bits 32 and 64 are examined, with unrestricted checked first. For example, 96 gives
        // "Unrestricted" and 65 gives "Write Access Req.". A value with neither bit returns the
        // empty string.
        if ((detach & IMANComponentImanGrmType.GRM_detach_unrest) > 0){
            detachabilityText = "Unrestricted";
        } else if ((detach & IMANComponentImanGrmType.GRM_detach_rest)>0) {
            detachabilityText = "Write Access Req.";
        }
        return detachabilityText;
    }
    
    /**
     * Replaces componentTypeStub with a fresh stub obtained through this type's component factory.
     * Logging happens only when the session_suspension debug key is on.
     */
    void reinitialize() throws IMANException {
        if (Debug.isOn("session_suspension")) Debug.println("Reinitializing ICCTImanGrm Stub");
        try {
            ICCTImanGrmHolder iu = new ICCTImanGrmHolder();
            ICCTImanGrmFactory iuf = (ICCTImanGrmFactory)
                ((IMANComponentTypeFactory)session.getComponentFactory(uid)).
                    getFactoryStub2(session.getSessionStub());
            
            iuf.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()),iu);
            
            // The stub is assigned only after getComponent returns, so any failure keeps the
            // previous stub and is rethrown as IMANException.
            componentTypeStub = iu.value;
                
        } catch (Exception x) {
            throw new IMANException(x);
        }
    }
}
