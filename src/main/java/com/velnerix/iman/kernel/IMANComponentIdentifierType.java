package com.velnerix.iman.kernel;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.icctstubs.ICCTIdentifier;
import com.velnerix.iman.kernel.icctstubs.ICCTIdentifierFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTIdentifierHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

/**
 * This class extends com.velnerix.iman.kernel.IMANComponentType and it
 * facilitates client side processing of Identifier related operations.
 *
 */

public class IMANComponentIdentifierType extends IMANComponentType
{
    /**
     * Create an Alias Identifier.
     *
     * @return IMANComponentIdentifier the generated Identifier.
     * @param newAltId  Alias Id string
     * @exception IMANException If unable to create the Identifier.
     */

    public IMANComponentIdentifier createAliasIdentifier(String newAltId)
            throws IMANException
    {
        // Journal entries are written only while the journal is active, so the logging costs
        // nothing otherwise.
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentIdentifierType.createAliasIdentifier");
            Journal.parameterIn(newAltId);
            Journal.endParameter();

        }

        // Out-parameters: the server call fills these with the uid and type of the new identifier,
        // which are then used to look it up.
        byteSeq_tHolder uidHolder = new byteSeq_tHolder();
        byteSeq_tHolder typeHolder = new byteSeq_tHolder();


        ICCTIdentifier componentTypeStub = (ICCTIdentifier)this.getStub();

        try
        {
            // A null newAltId leaves the union unset and it is sent that way. Otherwise the text
            // is sent as bytes in the server's encoding.
            stringValue_u altId = new stringValue_u();
            if (newAltId != null)
                altId.string_value(newAltId.getBytes(getServerEncodingName()));

            componentTypeStub.createAliasIdentifier(altId, uidHolder, typeHolder);
        }
        catch (Exception e)
        {
            // Any exception from encoding or the server call, including runtime exceptions,
            // reaches the caller as an IMANException.
            IMANException e1 = new IMANException(e);
            if (Journal.assertActive())
            {
                Journal.printStackTrace(e1);
            }
            throw e1;
        }

        // The cast relies on the server returning the uid and type of an identifier component.
        IMANComponentIdentifier identifier = (IMANComponentIdentifier)
                getIMANComponentManager().getIMANComponent(uidHolder, typeHolder);

        // Listeners are told about the new component before it is returned.
        identifier.fireComponentCreateEvent();

        if (Journal.assertActive())
        {
            Journal.returnValue("identifier ", identifier );
            Journal.endMethod();

        }

        return identifier;

    }

    /**
     * Create an Alternate ID.
     *
     * @param newAltId  The alt id that is to be set
     * @return IMANComponentIdentifier the generated Identifier.
     * @exception IMANException If unable to create the Identifier.
     */

    public IMANComponentIdentifier[] createAltIdentifier(
    		String newAltId,
    		IMANComponent con1,
    		IMANComponent con2,
    		IMANComponentIdContext associatedContext)
            throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentIdentifierType.createAltIdentifier");
            Journal.parameterIn(newAltId);
            Journal.parameterIn(con1);
            Journal.parameterIn(con2);
            Journal.parameterIn(associatedContext);
            Journal.endParameter();

        }

        byteSeq_tHolder uidHolder = new byteSeq_tHolder();
        byteSeq_tHolder typeHolder = new byteSeq_tHolder();
        // A second pair of holders receives the uid and type of the revision identifier the server
        // creates along with the main one.
        byteSeq_tHolder uidHolderRev = new byteSeq_tHolder();
        byteSeq_tHolder typeHolderRev = new byteSeq_tHolder();


        ICCTIdentifier componentTypeStub = (ICCTIdentifier)this.getStub();

        try
        {


        	// Prepare the uidValue (original item)
            uidValue_u oContext = new uidValue_u();
            if (con1 != null)
                oContext.uid_value(con1.getUid().getBytes(this.getServerEncodingName()));


            // Prepare the uidValue (alt item)
            uidValue_u aContext = new uidValue_u();
            if (con2 != null)
                aContext.uid_value(con2.getUid().getBytes(this.getServerEncodingName()));

            // Prepare the uidValue (context)
            uidValue_u uContext = new uidValue_u();
            // A null context is sent as an unset uid value.
            if (associatedContext != null)
                uContext.uid_value(associatedContext.getUid().getBytes(this.getServerEncodingName()));

            stringValue_u altId = new stringValue_u();
            if (newAltId != null)
                altId.string_value(newAltId.getBytes(getServerEncodingName()));

            // The three uid values go to the server in the order original item, alt item, context.
            componentTypeStub.createAltIdentifier(altId, oContext, aContext,
            		uContext, uidHolder, typeHolder, uidHolderRev, typeHolderRev);
        }
        catch (Exception e)
        {
            IMANException e1 = new IMANException(e);
            if (Journal.assertActive())
            {
                Journal.printStackTrace(e1);
            }
            throw e1;
        }


        // Index 0 is always the identifier from uidHolder, and index 1 is the revision identifier
        // from the Rev holders.
        IMANComponentIdentifier[] identifiers = new IMANComponentIdentifier[2];

        identifiers[0] = (IMANComponentIdentifier)
                getIMANComponentManager().getIMANComponent(uidHolder, typeHolder);

        identifiers[1] = (IMANComponentIdentifier)
                getIMANComponentManager().getIMANComponent(uidHolderRev, typeHolderRev);

        // Both create events fire before the pseudo folders below are refreshed.
        identifiers[0].fireComponentCreateEvent();
        identifiers[1].fireComponentCreateEvent();



        // Get child nodes of the alt component
        AIFComponentContext children[] = (con2 != null) ? con2.getChildren() : null;

        // Walk nodes in tree to get hold of pseudofolders
        for( int i = 0; (children != null) && (i<children.length); i++ )
        {
            // Pseudo folders are found by their display text, compared without regard to case. A
            // child whose text matches is assumed to be an IMANComponentPseudoFolder.
            if (children[i].getComponent().toString().equalsIgnoreCase("Alternate IDs"))
            {
                IMANComponentPseudoFolder minorPF =
                	(IMANComponentPseudoFolder)children[i].getComponent();
                // Refreshing the altid_list count lets trees showing this folder pick up the new
                // entry. The loop does nothing when getChildren returns null.
                minorPF.fireChildCountChange("altid_list");
            }
        }

        // Get child nodes of the original component
        AIFComponentContext children1[] = (con1 != null) ? con1.getChildren() : null;

        // Walk nodes in tree to get hold of pseudofolders
        for( int i = 0; (children1 != null) && (i<children1.length); i++ )
        {
            // The same refresh is done for the original component's folder, so both sides show the
            // new alternate ID.
            if (children1[i].getComponent().toString().equalsIgnoreCase("Alternate IDs"))
            {
                IMANComponentPseudoFolder identifierPF =
                	(IMANComponentPseudoFolder)children1[i].getComponent();
                identifierPF.fireChildCountChange("altid_list");
            }
        }


        if (Journal.assertActive())
        {
            Journal.returnValue("identifiers ", identifiers );
            Journal.endMethod();

        }

        return identifiers;

    }

    /**
     * Create a Revision of an IMANComponentIdentifier.
     *
     * @return IMANComponentIdentifier the generated Revision.
     * @param identifier  Identifier of which we want to create a new Revision.
     * @param associatedContext Context with respect to which this Identifier
     * is being created.
     * @exception IMANException If unable to create the Revision.
     */

    public IMANComponentIdentifier createAltRevIdentifier(IMANComponentIdentifier identifier,
                                                       IMANComponent associatedContext)
            throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentIdentifierType.createAltRevIdentifier");
            Journal.parameterIn(identifier);
            Journal.parameterIn(associatedContext);
            Journal.endParameter();

        }

        // Out-parameters filled by the server with the new revision's uid and type.
        byteSeq_tHolder uidHolder = new byteSeq_tHolder();
        byteSeq_tHolder typeHolder = new byteSeq_tHolder();


        ICCTIdentifier componentTypeStub = (ICCTIdentifier)this.getStub();

        try
        {
            uidValue_u uidVal = new uidValue_u();
            // A null identifier or context is sent as an unset uid value.
            if (identifier != null)
                uidVal.uid_value(identifier.getUid().getBytes(this.getServerEncodingName()));
            uidValue_u contextVal = new uidValue_u();
            if (associatedContext != null)
                contextVal.uid_value(associatedContext.getUid().getBytes(this.getServerEncodingName()));
            componentTypeStub.createAltRevIdentifier(uidVal, contextVal, uidHolder, typeHolder);

        }
        catch (Exception e)
        {
            IMANException e1 = new IMANException(e);
            if (Journal.assertActive())
            {
                Journal.printStackTrace(e1);
            }
            throw e1;
        }

        IMANComponentIdentifier newIdentifierRev = (IMANComponentIdentifier)
                getIMANComponentManager().getIMANComponent(uidHolder, typeHolder);

        if (Journal.assertActive())
        {
            Journal.returnValue("newIdentifierRev ", newIdentifierRev );
            Journal.endMethod();

        }

        return newIdentifierRev;

    }
    
    /**
     * Get the alt id to be set by this identifier if the alt id is not set.
     *
     * @param context  The associated Item or ItemRevision.
     * @return  String the next alt id to be set.
     * @exception IMANException If unable to create the Identifier.
     */

    public String getNewAltId(IMANComponentIdContext context)
            throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentIdentifierType.getNewAltId");
            Journal.parameterIn(context);
            Journal.endParameter();

        }

        // This stays null when the server's result does not hold a string value.
        String newAltId = null;

        ICCTIdentifier componentTypeStub = (ICCTIdentifier)this.getStub();
        stringValue_uHolder result = new stringValue_uHolder();
        try
        {
            uidValue_u uidVal = new uidValue_u();
            if (context != null)
            	uidVal.uid_value(context.getUid().getBytes(this.getServerEncodingName()));
            stringValue_u typeVal = new stringValue_u();
            // The type name of this component type is sent along with the context uid.
            typeVal.string_value(this.getTypeName().getBytes(this.getServerEncodingName()));
            componentTypeStub.getNewAltId(uidVal, typeVal, result);

            // The result bytes are decoded with the same server encoding that was used for the
            // request.
            if (result.value.is_string_value())
                newAltId = SequenceHelper.toString(result.value.string_value(), getServerEncodingName());
        }
        catch (Exception e)
        {
            IMANException e1 = new IMANException(e);
            if (Journal.assertActive())
            {
                Journal.printStackTrace(e1);
            }
            throw e1;
        }

        if (Journal.assertActive())
        {
            Journal.returnValue("New Alt Id ", newAltId );
            Journal.endMethod();

        }

        return newAltId;
    }

    /**
     * Get the alt ids to be set by this identifier if the alt id is not set.
     *
     * @param context  The associated Item or ItemRevision.
     * @return  String[] the two next alt ids to be set.
     * @exception IMANException If unable to create the Identifier.
     */

    public String[] getNewAltIds(IMANComponentIdContext context)
            throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentIdentifierType.getNewIds");
            Journal.parameterIn(context);
            Journal.endParameter();

        }

        // Both entries start as null. Each is filled on its own, only when its result holds a
        // string value, so either can come back null.
        String[] newAltIds = new String[2];
        newAltIds[0] = null;
        newAltIds[1] = null;

        ICCTIdentifier componentTypeStub = (ICCTIdentifier)this.getStub();
        stringValue_uHolder result = new stringValue_uHolder();
        stringValue_uHolder revResult = new stringValue_uHolder();
        try
        {
            uidValue_u uidVal = new uidValue_u();
            if (context != null)
            	uidVal.uid_value(context.getUid().getBytes(this.getServerEncodingName()));
            stringValue_u typeVal = new stringValue_u();
            typeVal.string_value(this.getTypeName().getBytes(this.getServerEncodingName()));
            componentTypeStub.getNewAltIds(uidVal, typeVal, result, revResult);

            if (result.value.is_string_value())
            	newAltIds[0] = SequenceHelper.toString(result.value.string_value(), getServerEncodingName());
            if (revResult.value.is_string_value())
            	newAltIds[1] = SequenceHelper.toString(revResult.value.string_value(), getServerEncodingName());


        }
        catch (Exception e)
        {
            IMANException e1 = new IMANException(e);
            if (Journal.assertActive())
            {
                Journal.printStackTrace(e1);
            }
            throw e1;
        }

        if (Journal.assertActive())
        {
            Journal.returnValue("newAltIds ", newAltIds );
            Journal.endMethod();

        }

        return newAltIds;
    }

    /**
     * Get the revision alt id to be set by this identifier if the alt id is not set.
     *
     * @param identifier  The existing identifier.
     * @return  String the next alt id to be set.
     * @exception IMANException If unable to create the Identifier.
     */

    public String getNewAltRevId(IMANComponentIdentifier identifier)
            throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentIdentifierType.getNewAltRevId");
            Journal.parameterIn(identifier);
            Journal.endParameter();

        }

        // This stays null when the server's result does not hold a string value.
        String newAltId = null;

        ICCTIdentifier componentTypeStub = (ICCTIdentifier)this.getStub();
        stringValue_uHolder result = new stringValue_uHolder();
        try
        {
            uidValue_u uidVal = new uidValue_u();
            // A null identifier is sent as an unset uid value.
            if (identifier != null)
            	uidVal.uid_value(identifier.getUid().getBytes(this.getServerEncodingName()));

            componentTypeStub.getNewAltRevId(uidVal, result);

            if (result.value.is_string_value())
                newAltId = SequenceHelper.toString(result.value.string_value(), getServerEncodingName());
        }
        catch (Exception e)
        {
            IMANException e1 = new IMANException(e);
            if (Journal.assertActive())
            {
                Journal.printStackTrace(e1);
            }
            throw e1;
        }

        if (Journal.assertActive())
        {
            Journal.returnValue("New Alt Rev Id ", newAltId );
            Journal.endMethod();

        }

        return newAltId;
    }

    /**
     * Rebuilds componentTypeStub from the factory using the current session stub. The cached
     * component stub is not consulted.
     */
    void reinitialize() throws IMANException
    {
        if (Debug.isOn("session_suspension"))
        {
            Debug.println("Reinitializing ICCTIdentifier Stub");

        }
        try
        {
            ICCTIdentifierHolder typeHolder = new ICCTIdentifierHolder();
            ICCTIdentifierFactory factoryInterface = (ICCTIdentifierFactory)
                    ((IMANComponentTypeFactory)session.getComponentFactory(uid)).getFactoryStub2(session.getSessionStub());
            // The uid is sent as bytes in the server's encoding, the same way the factory does it.
            factoryInterface.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()), typeHolder);
            componentTypeStub = typeHolder.value;

        }
        catch (Exception e)
        {
            // Any failure while rebuilding reaches the caller as an IMANException, and
            // componentTypeStub is left unchanged.
            throw new IMANException(e);
        }
    }


}
