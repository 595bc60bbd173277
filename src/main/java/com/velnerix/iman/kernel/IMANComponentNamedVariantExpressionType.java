/*
 * Gives client code create, read and update access to named variant expression objects held on the
 * server, through an ICCTNamedVariantExpression stub. Each method encodes the target component's
 * uid string as bytes in the server encoding and calls the stub with holder objects as out
 * parameters. Returned bytes become Java strings through SequenceHelper.toString. Returned uid and
 * type byte pairs become client components through the component manager. Any failure is rethrown
 * as IMANException, after an optional journal stack trace. reinitialize fetches a new stub from
 * the factory and stores it in componentTypeStub.
 */
package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTException;
import com.velnerix.iman.kernel.icctstubs.ICCTNamedVariantExpression;
import com.velnerix.iman.kernel.icctstubs.ICCTNamedVariantExpressionFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTNamedVariantExpressionHolder;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_u;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.iman.kernel.icctstubs.uidValueSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.uidValue_u;
import com.velnerix.iman.kernel.log.Journal;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

import org.omg.CORBA.SystemException;

/**
 * Type object shared by named variant expression components; it relies on the inherited session,
 * uid, componentManager and componentTypeStub, and each accessor takes the component to act on as
 * its first argument.
 */
public class IMANComponentNamedVariantExpressionType extends IMANComponentType{

    /**
     * Creates a server object from a name, a description, two variable components, an operation
     * code and a string literal, then resolves the uid and type the server returns into a client
     * component through the component manager.
     */
    public IMANComponentNamedVariantExpression create(String expression_name,
                                                      String description,
                                                      IMANComponent variableOne,
                                                      IMANComponent variableTwo,
                                                      int opCode,
                                                      String stringLiteral,
                                                      int intLiteral) throws IMANException
    {

        // Journal calls are guarded so that parameter logging costs nothing when journaling is
        // off.
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentSearchCriteriaAttributeType.create");
            Journal.parameterIn(expression_name);
            Journal.parameterIn(description);
            Journal.parameterIn(variableOne);
            Journal.parameterIn(variableTwo);
            Journal.parameterIn(opCode);
            Journal.parameterIn(stringLiteral);
            Journal.endParameter();

        }

        IMANComponentNamedVariantExpression scComp = null;

        // Fixed slot order: 0 holds the name, 1 the description and 2 the string literal; they
        // become the first, second and sixth arguments of the stub create call.
        stringValue_u[] sv = new stringValue_u[3];

        sv[0] = new stringValue_u();
        // For a null name the new union is passed without string_value ever being called on it;
        // the same pattern is repeated for description and literal below.
        if( expression_name != null )
        {
            try {
                // Encoding uses the server encoding name, so a name that encodes to several bytes
                // per character keeps those bytes intact; an unsupported encoding is wrapped in
                // IMANException before any remote call is made.
                sv[0].string_value(expression_name.getBytes(getServerEncodingName()));
            } catch (Exception ex) {
                throw new  IMANException(ex);
            }
        }


        sv[1] = new stringValue_u();
        if( description != null )
        {
            try {
                sv[1].string_value(description.getBytes(getServerEncodingName()));
            } catch (Exception ex) {
                throw new IMANException(ex);
            }
        }

        sv[2] = new stringValue_u();
        if( stringLiteral != null )
        {
            try
            {
                sv[2].string_value(stringLiteral.getBytes(getServerEncodingName()));
            }
            catch (Exception ex)
            {
                throw new IMANException(ex);
            }
        }

        // Cast of the inherited stub to the named variant expression interface; this runs outside
        // any try block, so a stub of another type surfaces as ClassCastException rather than
        // IMANException.
        ICCTNamedVariantExpression iccttype = (ICCTNamedVariantExpression) getStub();

        // Out parameters the server fills with the new object's uid bytes and its type uid bytes;
        // both are needed later to look the component up.
        byteSeq_tHolder sci_uid  = new byteSeq_tHolder();
        byteSeq_tHolder sci_type = new byteSeq_tHolder();
        try
        {
            // variableOne and variableTwo must be non-null; a null one throws NullPointerException
            // inside this try, so it is still reported as IMANException.
            iccttype.create(    sv[0],
                                sv[1],
                                variableOne.getUid().getBytes(session.getServerEncodingName()),
                                variableTwo.getUid().getBytes(session.getServerEncodingName()),
                                opCode,
                                sv[2],
                                sci_uid,
                                sci_type
                          );
        }
        catch( Exception ex )
        {
            // The wrapped exception is journaled and then thrown, so callers see only
            // IMANException whatever the remote failure was.
            IMANException cc = new IMANException(ex);
            if (Journal.assertActive())
            {
                Journal.printStackTrace(cc);
            }

            throw cc;
        }

        // Turns the uid/type pair into a client component; the cast assumes the server created a
        // named variant expression, otherwise ClassCastException escapes.
        scComp = (IMANComponentNamedVariantExpression)getIMANComponentManager().getIMANComponent(sci_uid, sci_type);
        if( Journal.assertActive() )
        {
            // Return value and method end are journaled only on the success path; a failure leaves
            // the journal method open.
            Journal.returnValue("NamedVariantExpression ",scComp);
            Journal.endMethod();
        }
        return scComp;
    }
    /** Method to get the code name
    * Returns Code
    */
    public String getCode(IMANComponentNamedVariantExpression namedVariantExpressionComponent) throws IMANException
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentNamedVariantExpressionType.getCode");
            Journal.parameterIn(namedVariantExpressionComponent);
            Journal.endParameter();
        }

        // Holder the server fills with the code as a byte-string union.
        stringValue_uHolder holder = new stringValue_uHolder();
        ICCTNamedVariantExpression cctnamedVariantExpressionType = (ICCTNamedVariantExpression)getStub();
        try
        {
            // The component uid is encoded before the remote call, and the server encoding decodes
            // the reply on the next line, so both directions use the same character set.
            cctnamedVariantExpressionType.getCode(namedVariantExpressionComponent.getUid().getBytes(session.getServerEncodingName()),holder);
            return (SequenceHelper.toString(holder.value.string_value(),getServerEncodingName()));
        }
        catch (org.omg.CORBA.SystemException ex)
        {
            // Each catch branch wraps its cause in IMANException; the branches differ only in the
            // type they match, and any other failure, including a null component, falls through to
            // the final Exception branch.
            if (Journal.assertActive()) Journal.printStackTrace(ex);
            throw new IMANException(ex);
        }
        catch (UnsupportedEncodingException ex)
        {
            if( Journal.assertActive() )
            {
                Journal.printStackTrace(ex);
            }
            throw new IMANException(ex);
        }
        catch (ICCTException ex)
        {
            if( Journal.assertActive() )
            {
                Journal.printStackTrace(ex);
            }
            throw new IMANException(ex);
        }
        catch (Exception ex)
        {
            if( Journal.assertActive() )
            {
                Journal.printStackTrace(ex);
            }
        throw new IMANException(ex);
        }
    }
    /** Method to set the code name
	* Sets Code
	* @param NamedVariantExpression Component, String code
    * throws IMANException if failure
	*/
    public void setCode( IMANComponentNamedVariantExpression sciComp, String code) throws IMANException
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentNamedVariantExpressionType.setCode");
            Journal.parameterIn(sciComp);
            Journal.parameterIn(code);
            Journal.endParameter();
        }


        ICCTNamedVariantExpression sciType = (ICCTNamedVariantExpression)getStub();

        // A null code leaves this union without a string value, and it is still sent to the
        // server.
        stringValue_u u = new stringValue_u();
        if ( code != null )
        {
            try {
                u.string_value(code.getBytes(getServerEncodingName()));
            } catch (Exception ex) {
                throw new IMANException(ex);
            }
        }
        try
        {
            // Remote update keyed by the component uid; nothing is cached locally, so a later
            // getCode reads the value back from the server.
            sciType.setCode(sciComp.getUid().getBytes(session.getServerEncodingName()),u);
        }
        catch (org.omg.CORBA.SystemException ex)
        {
            if( Journal.assertActive() )
            {
                Journal.printStackTrace(ex);
            }
            throw new IMANException(ex);
        }
        catch (UnsupportedEncodingException ex)
        {
            if( Journal.assertActive() )
            {
                Journal.printStackTrace(ex);
            }
            throw new IMANException(ex);
        }
        catch (ICCTException ex)
        {
            if( Journal.assertActive() )
            {
                Journal.printStackTrace(ex);
            }
            throw new IMANException(ex);
        }
        catch (Exception ex)
        {
            if( Journal.assertActive() )
            {
                Journal.printStackTrace(ex);
            }
            throw new IMANException(ex);
        }
    }
	/** Method to get the Description
    * Returns Description
	*/
    public String getDescription(IMANComponentNamedVariantExpression ter) throws IMANException
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentNamedVariantExpressionType.getDescription");
            Journal.parameterIn(ter);
            Journal.endParameter();
        }

        // Out parameter for the description bytes returned by the server.
        stringValue_uHolder holder = new stringValue_uHolder();
        ICCTNamedVariantExpression sciType = (ICCTNamedVariantExpression)getStub();
        try
        {
          // Same encode, call and decode pattern as getCode, using the description accessor of the
          // stub.
          sciType.getDescription(ter.getUid().getBytes(session.getServerEncodingName()),holder);
          return (SequenceHelper.toString(holder.value.string_value(),getServerEncodingName()));
        }
        catch (org.omg.CORBA.SystemException ex)
        {
            if( Journal.assertActive() )
            {
                Journal.printStackTrace(ex);
            }
            throw new IMANException(ex);
        }
        catch (UnsupportedEncodingException ex)
        {
            if( Journal.assertActive() )
            {
                Journal.printStackTrace(ex);
            }
            throw new IMANException(ex);
        }
        catch (ICCTException ex)
        {
            if( Journal.assertActive() )
            {
                Journal.printStackTrace(ex);
            }
            throw new IMANException(ex);
        }
        catch (Exception ex)
        {
            if( Journal.assertActive() )
            {
                Journal.printStackTrace(ex);
            }
            throw new IMANException(ex);
        }
    }
    /** Method to set the Description
	* Sets Description
	* @param NamedVariantExpression Component, String Description
    * throws IMANException if failure
	*/
    public void setDescription( IMANComponentNamedVariantExpression ter, String desc) throws IMANException
        {
		if( Journal.assertActive() )
		{
            Journal.startMethod("IMANComponentNamedVariantExpressionType.setDescription");
            Journal.parameterIn(ter);
            Journal.parameterIn(desc);
            Journal.endParameter();
        }


        ICCTNamedVariantExpression sciType = (ICCTNamedVariantExpression)getStub();

        // A null description is sent as an empty union, the same way setCode handles a null code.
        stringValue_u u = new stringValue_u();
        if ( desc != null )
        {
            try {
                u.string_value(desc.getBytes(getServerEncodingName ()));
            } catch (Exception ex) {
                throw new IMANException(ex);
            }
        }
        try
        {
            // The description is stored on the server under the component uid; the encoding was
            // already applied when the union was filled.
            sciType.setDescription(ter.getUid().getBytes(session.getServerEncodingName()),u);
        }
        catch (org.omg.CORBA.SystemException ex)
        {
            if( Journal.assertActive() )
            {
                Journal.printStackTrace(ex);
            }
            throw new IMANException(ex);
        }
        catch (UnsupportedEncodingException ex)
        {
            if( Journal.assertActive() )
            {
                Journal.printStackTrace(ex);
            }
            throw new IMANException(ex);
        }
        catch (ICCTException ex)
        {
            if( Journal.assertActive() )
            {
                Journal.printStackTrace(ex);
            }
            throw new IMANException(ex);
        }
        catch (Exception ex)
        {
            if( Journal.assertActive() )
            {
                Journal.printStackTrace(ex);
            }
            throw new IMANException(ex);
        }
    }

    /**
     * Returns the first variable of the expression as a client component, built from the uid and
     * type uid the server writes into two holders.
     */
    public IMANComponent getVariableOne( IMANComponentNamedVariantExpression namedVariantExpressionComponent)
        throws IMANException
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentNamedVariantExpressionType.getVariableOne");
            Journal.parameterIn(namedVariantExpressionComponent);
            Journal.endParameter();
        }

        // v receives the uid bytes of the referenced variable and t its type uid bytes; both are
        // passed to the component manager together.
        byteSeq_tHolder v = new byteSeq_tHolder();
        byteSeq_tHolder t = new byteSeq_tHolder();

        ICCTNamedVariantExpression stub = (ICCTNamedVariantExpression)getStub();
        try
        {
            stub.getVariableOne(namedVariantExpressionComponent.getUid().getBytes(session.getServerEncodingName()),v,t);
            // The component manager resolves the pair; the returned object may be any
            // IMANComponent subtype, so no cast is applied.
            return getIMANComponentManager().getIMANComponent(v,t);
        }
        catch (org.omg.CORBA.SystemException ex)
        {
            if( Journal.assertActive() )
            {
                Journal.printStackTrace(ex);
            }
            throw new IMANException(ex);
        }
        catch (UnsupportedEncodingException ex)
        {
            // Encoding failures are wrapped without a journal stack trace, unlike the other
            // branches.
            throw new IMANException(ex);
        }
        catch (ICCTException ex)
        {
            if( Journal.assertActive() )
            {
                Journal.printStackTrace(ex);
            }
            throw new IMANException(ex);
        }
        catch (Exception ex)
        {
            if( Journal.assertActive() )
            {
                Journal.printStackTrace(ex);
            }
            throw new IMANException(ex);
        }
    }

    /**
     * Points the expression's first variable at another existing component by sending both uids to
     * the server.
     */
    public void setVariableOne( IMANComponentNamedVariantExpression sci,IMANComponent  var)
    throws IMANException
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentNamedVariantExpressionType.setVariableOne");
            Journal.parameterIn(sci);
            Journal.parameterIn(var);
            Journal.endParameter();
        }
        ICCTNamedVariantExpression cciccttype = (ICCTNamedVariantExpression)getStub();
        try
        {
            // Both uids are encoded with the session's server encoding; a null sci or var raises
            // NullPointerException here, which the final branch wraps.
            cciccttype.setVariableOne(sci.getUid().getBytes(session.getServerEncodingName()),
                                      var.getUid().getBytes(session.getServerEncodingName())
                                     );
        }
        catch (org.omg.CORBA.SystemException ex)
        {
            if( Journal.assertActive() )
            {
                Journal.printStackTrace(ex);
            }
            throw new IMANException(ex);
        }
        catch (UnsupportedEncodingException ex)
        {
            if( Journal.assertActive() )
            {
                Journal.printStackTrace(ex);
            }
            throw new IMANException(ex);
        }
        catch (ICCTException ex)
        {
            if( Journal.assertActive() )
            {
                Journal.printStackTrace(ex);
            }
            throw new IMANException(ex);
        }
        catch (Exception ex)
        {
            if( Journal.assertActive() )
            {
                Journal.printStackTrace(ex);
            }
            throw new IMANException(ex);
        }
    }

    /**
     * Mirror of getVariableOne for the second variable, using the stub's getVariableTwo.
     */
    public IMANComponent getVariableTwo( IMANComponentNamedVariantExpression namedVariantExpressionComponent)
        throws IMANException
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentNamedVariantExpressionType.getVariableOne");
            Journal.parameterIn(namedVariantExpressionComponent);
            Journal.endParameter();
        }
        // Same uid/type out-parameter pair as for the first variable.
        byteSeq_tHolder v = new byteSeq_tHolder();
        byteSeq_tHolder t = new byteSeq_tHolder();

        ICCTNamedVariantExpression stub = (ICCTNamedVariantExpression)getStub();
        try
        {
            stub.getVariableTwo(namedVariantExpressionComponent.getUid().getBytes(session.getServerEncodingName()),v,t);
            return getIMANComponentManager().getIMANComponent(v,t);
        }
        catch (org.omg.CORBA.SystemException ex)
        {
            if( Journal.assertActive() )
            {
                Journal.printStackTrace(ex);
            }
            throw new IMANException(ex);
        }
        catch (UnsupportedEncodingException ex)
        {
            throw new IMANException(ex);
        }
        catch (ICCTException ex)
        {
            if( Journal.assertActive() )
            {
                Journal.printStackTrace(ex);
            }
            throw new IMANException(ex);
        }
        catch (Exception ex)
        {
            if( Journal.assertActive() )
            {
                Journal.printStackTrace(ex);
            }
            throw new IMANException(ex);
        }
    }

    /**
     * Mirror of setVariableOne for the second variable.
     */
    public void setVariableTwo( IMANComponentNamedVariantExpression sci,IMANComponent  var)
    throws IMANException
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentNamedVariantExpressionType.setVariableTwo");
            Journal.parameterIn(sci);
            Journal.parameterIn(var);
            Journal.endParameter();
        }
        ICCTNamedVariantExpression cciccttype = (ICCTNamedVariantExpression)getStub();

        try
        {
            cciccttype.setVariableTwo(sci.getUid().getBytes(session.getServerEncodingName()),
                                      var.getUid().getBytes(session.getServerEncodingName())
                                     );
        }
        catch (org.omg.CORBA.SystemException ex)
        {
            if( Journal.assertActive() )
            {
                Journal.printStackTrace(ex);
            }
            throw new IMANException(ex);
        }
        catch (UnsupportedEncodingException ex)
        {
            if( Journal.assertActive() )
            {
                Journal.printStackTrace(ex);
            }
            throw new IMANException(ex);
        }
        catch (ICCTException ex)
        {
            if( Journal.assertActive() )
            {
                Journal.printStackTrace(ex);
            }
            throw new IMANException(ex);
        }
        catch (Exception ex)
        {
            if( Journal.assertActive() )
            {
                Journal.printStackTrace(ex);
            }
            throw new IMANException(ex);
        }
    }

    /**
     * Reads the operation code stored on the server; the meaning of each code value is decided by
     * the server.
     */
    public int getOpCode( IMANComponentNamedVariantExpression namedVariantExpressionComponent)
        throws IMANException
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentNamedVariantExpressionType.getOpCode");
            Journal.parameterIn(namedVariantExpressionComponent);
            Journal.endParameter();
        }
        // IntHolder the server writes the operation code into.
        IntHolder op = new IntHolder();
        ICCTNamedVariantExpression stub =
             (ICCTNamedVariantExpression)getStub();
        try
        {
            stub.getOpCode(namedVariantExpressionComponent.getUid().getBytes(session.getServerEncodingName()),op);
        }
        catch (org.omg.CORBA.SystemException ex)
        {
            if( Journal.assertActive() )
            {
                Journal.printStackTrace(ex);
            }
            throw new IMANException(ex);
        }
        catch (UnsupportedEncodingException ex)
        {
            throw new IMANException(ex);
        }
        catch (ICCTException ex)
        {
            if( Journal.assertActive() )
            {
                Journal.printStackTrace(ex);
            }
            throw new IMANException(ex);
        }
        catch (Exception ex)
        {
            if( Journal.assertActive() )
            {
                Journal.printStackTrace(ex);
            }
            throw new IMANException(ex);
        }
        // Reached only when the remote call returned normally, so op.value is the value the server
        // wrote.
        return op.value;
    }

    /**
     * Stores a new operation code; the value is passed through unchecked, so any range rules are
     * the server's.
     */
    public void setOpCode( IMANComponentNamedVariantExpression sciComp,int opCode)
        throws IMANException
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentNamedVariantExpressionType.setOpCode");
            Journal.parameterIn(sciComp);
            Journal.parameterIn(opCode);
            Journal.endParameter();
        }
        ICCTNamedVariantExpression cciccttype = (ICCTNamedVariantExpression)getStub();
        try
        {
            // The uid is encoded before the call; an encoding failure is wrapped without a journal
            // trace.
            cciccttype.setOpCode(sciComp.getUid().getBytes(session.getServerEncodingName()),opCode);
        }
        catch (org.omg.CORBA.SystemException ex)
        {
            if( Journal.assertActive() )
            {
                Journal.printStackTrace(ex);
            }
             throw new IMANException(ex);
        }
        catch (UnsupportedEncodingException ex)
        {
            throw new IMANException(ex);
        }
        catch (ICCTException ex)
        {
            if( Journal.assertActive() )
            {
                Journal.printStackTrace(ex);
            }
            throw new  IMANException(ex);
        }
        catch (Exception ex)
        {
            if( Journal.assertActive() )
            {
                Journal.printStackTrace(ex);
            }
            throw new IMANException(ex);
        }

    }

    /**
     * Returns the literal components of the expression, rebuilt from two parallel sequences of uid
     * and type uid values.
     */
    public IMANComponent[] getLiterals( IMANComponentNamedVariantExpression namedVariantExpressionComponent)
        throws IMANException
    {
         if( Journal.assertActive() )
         {
             Journal.startMethod("IMANComponentNamedVariantExpressionType.getLiterals");
             Journal.parameterIn(namedVariantExpressionComponent);
             Journal.endParameter();
         }

        // expr_size receives a count from the server; the returned array is built from the two uid
        // sequences.
        IntHolder expr_size  = new IntHolder();
        uidValueSeq_tHolder varUid  = new uidValueSeq_tHolder();
        uidValueSeq_tHolder typeUid = new uidValueSeq_tHolder();

        ICCTNamedVariantExpression cciccttype = (ICCTNamedVariantExpression)getStub();
        try {
            cciccttype.getLiterals(namedVariantExpressionComponent.getUid().getBytes(session.getServerEncodingName()),expr_size,varUid,typeUid);
            // toUidArray turns each sequence back into strings; entry n of the uid array pairs
            // with entry n of the type array when the manager builds components.
            return componentManager.getIMANComponents(
                                                       SequenceHelper.toUidArray(varUid,session.getServerEncodingName()),
                                                       SequenceHelper.toUidArray(typeUid,session.getServerEncodingName())
                                                     );
        } catch (org.omg.CORBA.SystemException ex) {
            if( Journal.assertActive() )
            {
                Journal.printStackTrace(ex);
            }
            throw new IMANException(ex);
        } catch (UnsupportedEncodingException ex) {
            throw new IMANException(ex);
        } catch (ICCTException ex) {
            if( Journal.assertActive() )
            {
                Journal.printStackTrace(ex);
            }
            throw new IMANException(ex);
        } catch (Exception ex) {
            if( Journal.assertActive() )
            {
                Journal.printStackTrace(ex);
            }
            throw new IMANException(ex);
        }
    }

    /**
     * Replaces the literal list; i is the number of leading entries of sciLiterals to send.
     */
    public void setLiterals( IMANComponentNamedVariantExpression namedVariantExpressionComponent,int i,IMANComponent[] sciLiterals)
        throws IMANException
    {
        if( Journal.assertActive() )
        {
            Journal.startMethod("IMANComponentNamedVariantExpressionType.setOpCode");
            Journal.parameterIn(namedVariantExpressionComponent);
            Journal.endParameter();
        }
        ICCTNamedVariantExpression cciccttype = (ICCTNamedVariantExpression)getStub();

        try
        {
            // The array is sized by i, not by sciLiterals.length; a negative i throws
            // NegativeArraySizeException, which is wrapped as IMANException.
            uidValue_u uid[] = new uidValue_u[i];
            // Copies only the first i literals. With i = 2 and three literals, only entries 0 and
            // 1 are sent. With i = 4 and three literals, j = 3 throws
            // ArrayIndexOutOfBoundsException before the remote call.
            for( int j = 0; j < i; j++ )
            {
                uid[j] = new uidValue_u();
                // Reads the uid field of each literal directly and encodes it with the session's
                // server encoding into a uid union.
                uid[j].uid_value(sciLiterals[j].uid.getBytes(session.getServerEncodingName()));
            }
            // The server receives the same count i together with the array, so the two always
            // agree.
            cciccttype.setLiterals(namedVariantExpressionComponent.getUid().getBytes(session.getServerEncodingName()),i,uid);
        }
        catch (org.omg.CORBA.SystemException ex)
        {
            if( Journal.assertActive() )
            {
                Journal.printStackTrace(ex);
            }
            throw new IMANException(ex);
        }
        catch (UnsupportedEncodingException ex)
        {
            throw new IMANException(ex);
        }
        catch (ICCTException ex)
        {
            if( Journal.assertActive() )
            {
                Journal.printStackTrace(ex);
            }
            throw new IMANException(ex);
        }
        catch (Exception ex)
        {
            if( Journal.assertActive() )
            {
                Journal.printStackTrace(ex);
            }
            throw new IMANException(ex);
        }
    }
    /**
     * Obtains a fresh stub for this type's uid and stores it in componentTypeStub; it throws if
     * the factory returns no stub.
     */
    void reinitialize() throws IMANException
    {
        try
        {
            // Out parameter the factory fills with the named variant expression stub.
            ICCTNamedVariantExpressionHolder nvarExprStubHolder = new ICCTNamedVariantExpressionHolder();

             // Looks up the component factory registered in the session for this uid, casts it to
             // the named variant expression type factory, and obtains its factory stub from the
             // session stub.
             ICCTNamedVariantExpressionFactory factoryStub2 = (ICCTNamedVariantExpressionFactory)((IMANComponentNamedVariantExpressionTypeFactory)session.getComponentFactory(uid)).getFactoryStub2(session.getSessionStub());
             // Asks the factory for the component with this uid, encoded in the session's server
             // encoding.
             factoryStub2.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()),nvarExprStubHolder);

             // A null value means the factory returned no stub, so the old stub is left in place
             // and an error is raised.
             if( nvarExprStubHolder.value == null )
             {
               //unable to obtain stub again so error
                 if( Debug.isOn("session_suspension") )
                 {
                   // Diagnostic output appears only when the session_suspension debug flag is on.
                   Debug.println("ERROR:Unable to obtain stub again.");
                 }
                 // This exception is caught by the enclosing catch and wrapped a second time, so
                 // callers see an IMANException whose cause is this IMANException.
                 throw new IMANException(new Exception("Can't get stub!"));
             }
             // Only a non-null stub reaches this assignment, so componentTypeStub is never set to
             // null here.
             componentTypeStub = nvarExprStubHolder.value;
        }
        catch (Exception ex)
        {
            // Every failure in the lookup, including a wrong factory cast, ends in this branch and
            // is rethrown as IMANException.
            if( Debug.isOn("session_suspension") )
            {
                Debug.printStackTrace();
            }
            throw new IMANException(ex);
        }

     }


}
