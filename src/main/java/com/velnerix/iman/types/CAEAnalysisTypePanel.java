/*
 * Panel for creating CAE analysis types from an icon and one required name field, with Modify
 * hidden.
 */
package com.velnerix.iman.types;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentCAEAnalysisType;
import com.velnerix.iman.kernel.IMANException;

public class CAEAnalysisTypePanel extends AbstractTypePanel
{
    public CAEAnalysisTypePanel (
            TypesApplicationPanel panel)
    {
        super(panel);
        qModifyButton = false;

        createPanel ("CAEAnalysis.ICON", "caeAnalysisTypeName");
        validateFields();
    }

    protected IMANComponent createType()
        throws IMANException
    {
        // Creates the typed name under CAEAnalysis; the cast throws ClassCastException if the
        // returned type is of another kind.
        return((IMANComponentCAEAnalysisType)getSession().
                getTypeService().createType(getName(),"CAEAnalysis"));
    }
}
