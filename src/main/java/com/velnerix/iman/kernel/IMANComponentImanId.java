package com.velnerix.iman.kernel;

/**
 Provide access to the Id type
 
 */
public class IMANComponentImanId extends IMANComponent
{
    /**
     * These are the sequence type codes that askType compares against.
     */
    public static final int RUNNING = 1; 
    public static final int STATIC  = 2; 
    /** Add an allocation sequence to this Id allocator.
     * @param sequenceName The name of the sequence of the scheme.
     * @param initialValue The initial value of the sequence.
     * @param maxCount The maximum number of allocations to insert.
     * @exception IMANException
     */
    public void addSequence(String sequenceName,
                            String initialValue,
                            int maxCount)
    throws IMANException
    {
        IMANComponentImanIdType icct;
        // Every method here delegates to componentType, which must be an IMANComponentImanIdType.
        // Any other type causes a ClassCastException that is not wrapped in IMANException.
        icct = (IMANComponentImanIdType)componentType;
        icct.addSequence(this,sequenceName,initialValue,maxCount);
    }
    
    /** Return the number of allocations available for the Id allocator. 
     * @exception IMANException
     */
    public int numberOfSequences ()
    throws IMANException{
        IMANComponentImanIdType icct;
        icct = (IMANComponentImanIdType)componentType;
        // Each call is a separate server request, and the count is not kept on this component.
        return icct.numberOfSequences(this);
    }

    /** Return the next Id allocated.
     * @exception IMANException
     */
    public String getNextValue ()
    throws IMANException{
        IMANComponentImanIdType icct;
        icct = (IMANComponentImanIdType)componentType;
        return icct.getNextValue(this);
    }

    /** Return the Id value succeeding 'value' for the Id allocator.
     * @param value The identifier value that precedes the allocated value
     * @exception IMANException
     */
    public String getNextValue (String value)
    throws IMANException{
        IMANComponentImanIdType icct;
        icct = (IMANComponentImanIdType)componentType;
        // This overload asks for the value succeeding the given value, not for the allocator's own
        // next value.
        return icct.getNextValue(this,value);
    }

    /** Get the initial value for this Id allocator. 
     * @exception IMANException
     */
    public String getInitialValue ()
    throws IMANException{
        IMANComponentImanIdType icct;
        icct = (IMANComponentImanIdType)componentType;
        return icct.getInitialValue(this);
    }
    
    /** Ask the digit sequence of an allocation entry. 
     * @param index The index of an allocation entry.
     * @exception IMANException
     */
    public String askDigSeq (int index)
    throws IMANException{
        IMANComponentImanIdType icct;
        icct = (IMANComponentImanIdType)componentType;
        return icct.askDigSeq(this,index);
    }

    /** Ask the start identifier value of the allocation entry.
     * @param index The index of an allocation entry.
     * @exception IMANException
     */
    public String askStartValue (int index)
    throws IMANException{
        IMANComponentImanIdType icct;
        icct = (IMANComponentImanIdType)componentType;
        return icct.askStartValue(this,index);
    }

    /** Ask the type of sequence of the sequence. 
     * @param index The index of an allocation entry.
     * @exception IMANException
     */
    public String askType (int index)
    throws IMANException{
        IMANComponentImanIdType icct;
        icct = (IMANComponentImanIdType)componentType;
        int sequenceType = icct.askType(this,index);
        // Only RUNNING maps to "Running"; STATIC and any other code yield "Static".
        if (sequenceType == RUNNING)
            return "Running";
        else
            return "Static";
    }
    
    /** Clear all allocations. 
     * @exception IMANException
     */
    public void clearAll ()
    throws IMANException{
        IMANComponentImanIdType icct;
        icct = (IMANComponentImanIdType)componentType;
        icct.clearAll(this);
    }

    /** Set the number of digits for the next value from the Id allocator.
     * @param nr New number of digits for the nextvalue method.
     * @exception IMANException
     */
    public void setDig(int nr)
    throws IMANException{
        IMANComponentImanIdType icct;
        icct = (IMANComponentImanIdType)componentType;
        // nr is forwarded without a range check.
        icct.setDig(this,nr);
    }

}
