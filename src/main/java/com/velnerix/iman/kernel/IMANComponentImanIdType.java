package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.icctstubs.ICCTImanId;
import com.velnerix.iman.kernel.icctstubs.ICCTImanIdFactory;
import com.velnerix.iman.kernel.icctstubs.ICCTImanIdHolder;
import com.velnerix.iman.kernel.icctstubs.IntHolder;
import com.velnerix.iman.kernel.icctstubs.byteSeq_tHolder;
import com.velnerix.iman.kernel.icctstubs.stringValue_uHolder;
import com.velnerix.util.log.Debug;

import java.io.UnsupportedEncodingException;

/**
 * The IMANComponentImanIdType class provides access to the iman_id in iMAN.
 *
 */
public class IMANComponentImanIdType extends IMANComponentType
{

    /** Create an Id allocator for the given scheme type.
     * @param id_scheme_type The id scheme type.
     * @return The created Id allocator.
     * @exception IMANException
     */
    public IMANComponentImanId create (int id_scheme_type)
    throws IMANException
    {
        // The server returns the new allocator's uid and class name as byte sequences. Both are
        // decoded with the server encoding and handed to the component manager.
        byteSeq_tHolder iui_uid = new byteSeq_tHolder();
        byteSeq_tHolder iui_classname = new byteSeq_tHolder();
        ICCTImanId stub = (ICCTImanId)getStub();
         IMANComponentImanId iic;
        
        try
        {
            stub.create(id_scheme_type, iui_uid,iui_classname);
            
        }
        catch (Exception x)
        {
            throw new IMANException(x);
        }

        // Only UnsupportedEncodingException is wrapped here. A component of another class fails
        // the cast with an unwrapped ClassCastException.
        try
        {
            iic = (IMANComponentImanId)getIMANComponentManager().getIMANComponentGivenUid(SequenceHelper.toString(iui_uid.value,getServerEncodingName()),
                                                                                SequenceHelper.toString(iui_classname.value,getServerEncodingName()));
        }
        catch(UnsupportedEncodingException e)
        {
            throw new IMANException(e);
        }

    return iic;
    }
    
    /** Add an allocation sequence to the given Id allocator.
     * @param sequenceName The name of the sequence of the scheme.
     * @param initialValue The initial value of the sequence.
     * @param maxCount The maximum number of allocations to insert.
     * @exception IMANException
     */
    public void addSequence (IMANComponentImanId id, String sequenceName, String initialValue, int maxCount)
    throws IMANException
    {
        ICCTImanId stub = (ICCTImanId)getStub();
        
        try
        {
            // id, sequenceName and initialValue must not be null. A null throws inside the try and
            // surfaces as IMANException. All three strings are encoded with the server encoding.
            stub.addSequence(id.getUid().getBytes(getServerEncodingName()),
                             sequenceName.getBytes(getServerEncodingName()),
                             initialValue.getBytes(getServerEncodingName()),
                             maxCount);
        }
        catch (Exception x)
        {
            throw new IMANException(x);
        }
    }
    
    /** Return the number of allocations available for the Id allocator. 
     * @exception IMANException
     */
    public int numberOfSequences (IMANComponentImanId id)
    throws IMANException{
        IntHolder rint = new IntHolder();
        ICCTImanId stub = (ICCTImanId)getStub();
        
        try
        {
            stub.numberOfSequences(id.getUid().getBytes(getServerEncodingName()),
                           rint);
        }
        catch (Exception x)
        {
            throw new IMANException(x);
        }
        return rint.value;
    }

    /** Return the next Id allocated.
     * @exception IMANException
     */
    public String getNextValue(IMANComponentImanId id)
    throws IMANException{
        stringValue_uHolder rval = new stringValue_uHolder();
        String result = null;
        ICCTImanId stub = (ICCTImanId)getStub();

        try
        {
            stub.getNextValue(id.getUid().getBytes(getServerEncodingName()),
                              rval);
        }
        catch (Exception x)
        {
            throw new IMANException(x);
        }
        // null, not an empty string, is returned when the server's union holds no string value.
        // getNextValue(id, value), getInitialValue, askDigSeq and askStartValue follow the same
        // rule.
        if (rval.value.is_string_value()) result = new String(rval.value.string_value());
        return result;
    }

    /** Return the Id value succeeding 'value' for the Id allocator.
     * @param value The identifier value that precedes the allocated value
     * @exception IMANException
     */
    public String getNextValue(IMANComponentImanId id, String value)
    throws IMANException{
        String result = null;
        stringValue_uHolder rval = new stringValue_uHolder();
        ICCTImanId stub = (ICCTImanId)getStub();

        try
        {
            // value must not be null. It is encoded with the server encoding and sent to
            // getSucceedingValue rather than getNextValue.
            stub.getSucceedingValue(id.getUid().getBytes(getServerEncodingName()),
                                    value.getBytes(getServerEncodingName()),
                                    rval);

        }catch(Exception x){
            throw new IMANException(x);
        }
        if (rval.value.is_string_value()) result = new String(rval.value.string_value());
        return result;
    }

    /** Get the initial value for this Id allocator. 
     * @exception IMANException
     */
    public String getInitialValue(IMANComponentImanId id)
    throws IMANException{
        String result = null;
        stringValue_uHolder rval = new stringValue_uHolder();
        ICCTImanId stub = (ICCTImanId)getStub();

        try{
            stub.getInitialValue(id.getUid().getBytes(getServerEncodingName()),
                                 rval);
        }catch(Exception x){
            throw new IMANException(x);
        }
        if (rval.value.is_string_value()) result = new String(rval.value.string_value());
        return result;
    }
    
    /** Ask the digit sequence of an allocation entry. 
     * @param index The index of an allocation entry.
     * @exception IMANException
     */
    public String askDigSeq (IMANComponentImanId id, int index)
    throws IMANException{
        String result = null;
        stringValue_uHolder rdig    = new stringValue_uHolder();
        stringValue_uHolder rstart  = new stringValue_uHolder();
        IntHolder rtype   = new IntHolder();
        ICCTImanId stub = (ICCTImanId)getStub();
        
        try
        {
            // askSequence returns the digit sequence, start value and type together. askDigSeq,
            // askStartValue and askType each call it and keep one field, so reading all three for
            // one entry costs three server calls.
            stub.askSequence(id.getUid().getBytes(getServerEncodingName()),
                                    index,
                                    rdig,
                                    rstart,
                                    rtype);
        }
        catch(Exception x)
        {
            throw new IMANException(x);
        }
        if (rdig.value.is_string_value()) result = new String(rdig.value.string_value());
        return result;
    }
    
    /** Ask the start identifier value of the allocation entry.
     * @param index The index of an allocation entry.
     * @exception IMANException
     */
    public String askStartValue (IMANComponentImanId id, int index)
    throws IMANException{
        String result = null;
        stringValue_uHolder rdig    = new stringValue_uHolder();
        stringValue_uHolder rstart  = new stringValue_uHolder();
        IntHolder rtype   = new IntHolder();
        ICCTImanId stub = (ICCTImanId)getStub();
        
        try
        {
            stub.askSequence(id.getUid().getBytes(getServerEncodingName()),
                                    index,
                                    rdig,
                                    rstart,
                                    rtype);
        }
        catch(Exception x)
        {
            throw new IMANException(x);
        }
        if (rstart.value.is_string_value()) result = new String(rstart.value.string_value());
        return result;
    }

    /** Ask the type of sequence of the sequence. 
     * @param index The index of an allocation entry.
     * @exception IMANException
     */
    public int askType (IMANComponentImanId id, int index)
    throws IMANException{
        stringValue_uHolder rdig    = new stringValue_uHolder();
        stringValue_uHolder rstart  = new stringValue_uHolder();
        IntHolder rtype   = new IntHolder();
        ICCTImanId stub = (ICCTImanId)getStub();
        try
        {
            stub.askSequence(id.getUid().getBytes(getServerEncodingName()),
                                    index,
                                    rdig,
                                    rstart,
                                    rtype);
        }
        catch(Exception x)
        {
            throw new IMANException(x);
        }
        // The raw type code is returned. IMANComponentImanId.askType maps 1 (RUNNING) to "Running"
        // and every other code to "Static".
        return rtype.value;
    }
    
    /** Clear all allocations. 
     * @exception IMANException
     */
    public void clearAll (IMANComponentImanId id)
    throws IMANException{
        ICCTImanId stub = (ICCTImanId)getStub();

        try
        {
            // Clears every allocation of id in a single call.
            stub.clearAll(id.getUid().getBytes(getServerEncodingName()));
        }
        catch(Exception x)
        {
            throw new IMANException(x);
        }
    }

    /** Set the number of digits for the next value from the Id allocator.
     * @param nr New number of digits for the nextvalue method.
     * @exception IMANException
     */
    public void setDig(IMANComponentImanId id, int nr)
    throws IMANException{
        ICCTImanId stub = (ICCTImanId)getStub();

        try
        {
            // nr is sent as given, with no range check on this side.
            stub.setDig(id.getUid().getBytes(getServerEncodingName()),nr);
        }
        catch(Exception x)
        {
            throw new IMANException(x);
        }
    }
    
    /**
     * Rebinds the stub the same way as IMANComponentImanGrmType.reinitialize. The new stub is
     * fetched through the factory and assigned last, so a failure keeps the old stub and is
     * rethrown as IMANException.
     */
    void reinitialize() throws IMANException {
        if (Debug.isOn("session_suspension")) Debug.println("Reinitializing ICCTImanId Stub");
        try {
            ICCTImanIdHolder iu = new ICCTImanIdHolder();
            ICCTImanIdFactory iuf = (ICCTImanIdFactory)
                ((IMANComponentTypeFactory)session.getComponentFactory(uid)).
                    getFactoryStub2(session.getSessionStub());
            
            iuf.getComponent(uid.getBytes(getIMANSession().getServerEncodingName()),iu);
            
            componentTypeStub = iu.value;
                
        } catch (Exception x) {
            throw new IMANException(x);
        }
    }

}
