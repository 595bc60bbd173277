package com.velnerix.iman.kernel;

/**
 * Represents an appearance BOMLine in a BOMView.
 * 
 */

public class IMANComponentMEAppearanceLine extends IMANComponentMECfgLine
{

    /**
     * Override inherited method since you can't add to an appearance BOMLine
     * 
     * @param	comp Not used.
     * @param	var Not used.
     * @return  Nothing
     * @throws	IMANException
     *
     */

    public IMANComponentMECfgLine add(IMANComponent comp, String var)
            throws IMANException
    {
        // Always throws; the message text comes from the session registry under
        // "errorAddAppearance".
        String msg = getSession().getRegistry().getString(
                "errorAddAppearance");
        throw new IMANException(msg);

    }

    /**
     * Override method to disable remove.
     * 
     * @param child BOMLine to remove.
     * @throws IMANException
     */

    public void remove(IMANComponentMECfgLine child) throws IMANException
    {
        String msg = getSession().getRegistry().getString(
                "errorRemoveAppearance");
        throw new IMANException(msg);

    }

    /**
     * Returns the underlying component ChildLine reference by this
     * appearanceLine.
     * 
     * @return Underlying component referenced by appearanceLine.
     * @throws IMANException
     */

    public IMANComponent getUnderlyingComponent() throws IMANException
    {
        // Only a related BOMLine is accepted; a null or other related component falls through to
        // the exception.
        IMANComponent childLine = getRelatedComponent("me_apprl_bom_line");

        if (childLine instanceof IMANComponentBOMLine)
        {
            return childLine.getUnderlyingComponent();
        }
        else
            throw new IMANException(
                    "IMANComponentMEAppearanceLine::getUnderlyingComponent(): no associated BOMLine found.");

    }

    /**
     * Returns the quantity of this line.
     * 
     * @return An Integer or Double for a numeric quantity, the raw string if
     *         it is not numeric, or null if the property can't be read.
     */

    public Object getComponentQuantity()
    {
        Object quantity = null;
        String value = null;

        try
        {
            value = getStringProperty("me_vl_quantity");

            // A missing or empty quantity reads as Integer 1.
            if (value == null || value.length() == 0)
            {
                // no quantity set, default to one
                quantity = new Integer(1);
            }
            else
            {
                try
                {
                    // "3" gives Integer 3; "2.5" fails here and becomes Double 2.5.
                    quantity = new Integer(value);
                }
                catch (NumberFormatException n)
                {
                    quantity = new Double(value);
                }
            }
        }
        catch (NumberFormatException n)
        {
            // Reached only when the Double parse also fails, so text such as "a few" is returned
            // as is.
            quantity = value;
        }
        catch (IMANException i)
        {
            // A property read failure is only printed, so the method returns null.
            i.printStackTrace();
        }

        return quantity;
    }

    /**
     * Returns the subtype descriptor of the associated component BOMLine.
     * 
     * @return The subtype descriptor.
     * @throws IMANException
     */

    public String getSubType() throws IMANException
    {
        IMANComponent childLine = getRelatedComponent("me_apprl_bom_line");

        if (childLine instanceof IMANComponentBOMLine)
        {
            return childLine.getSubType();
        }
        else
            throw new IMANException(
                    "IMANComponentMEAppearanceLine::getSubType(): no associated BOMLine found.");

    }
}
