package com.velnerix.iman.kernel;

import com.velnerix.iman.kernel.log.Journal;

/**
 * Revision of type Architecture
 */
public class IMANComponentArchitectureRevision
    extends IMANComponentItemRevision
{
    /**
     * Deletes the indicated Named Variant Expression from this Architecture
     * Revision.
     *
     * @param deleteNVE The Named Variant Expression
     * @exception IMANException
     */
    public void deleteNamedVariantExpression(IMANComponentNamedVariantExpression deleteNVE)
        throws IMANException
    {
        // Only this revision is journaled. deleteNVE is not logged as a parameter.
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentArchitectureRevision.deleteNamedVariantExpression");
            Journal.parameterIn(this);
            Journal.endParameter();
        }

        ((IMANComponentArchitectureRevisionType)componentType).
              deleteNamedVariantExpression(this, deleteNVE);

        // Reached only if the delete returns normally. An IMANException from the type skips
        // endMethod.
        if (Journal.assertActive())
        {
            Journal.endMethod();
        }
    }

    /**
     * Saves this architecture revision to an Architecture.
     *
     * @param typeArchRev Type of architecture
     * @param nameOfArch Name of architecture
     * @param idOfArch Id of architecture 
     * @param revRuleTag Revision rule tag
     * @param unitOfMeasure Unit of measure
     * @param classId Classification ID of the architecture
     * @param copyRelations Copy relations if true
     * @param archDeepCopyData An array of object’s deep copy options
     * @exception IMANException
     */
    public IMANComponentArchitecture saveAsArchitecture(String typeArchRev,
                                               String nameOfArch, 
                                               String idOfArch,
                                               String revRuleTag,
                                               String unitOfMeasure, 
                                               String classId, 
                                               boolean copyRelations,
                                               DeepCopyInfo[] archDeepCopyData)
        throws IMANException
    {
        if (Journal.assertActive())
        {
            Journal.startMethod("IMANComponentArchitectureRevision.saveAsArchitecture");
            // The log order differs from the parameter order: idOfArch is logged after
            // unitOfMeasure. Keep this in mind when reading journals.
            Journal.parameterIn(typeArchRev);
            Journal.parameterIn(nameOfArch);
            Journal.parameterIn(revRuleTag);
            Journal.parameterIn(unitOfMeasure);
            Journal.parameterIn(idOfArch);
            Journal.parameterIn(classId);
            Journal.parameterIn(copyRelations);
            Journal.parameterIn(archDeepCopyData);
            Journal.endParameter();
        }

        IMANComponentArchitecture savedArchRev = null;

        // Exceptions from the type call propagate unchanged. Unlike reviseArchitecture, nothing is
        // swallowed here.
        savedArchRev = ((IMANComponentArchitectureRevisionType)componentType).
                            saveAsArchitecture(this, typeArchRev, nameOfArch, idOfArch,
                                             revRuleTag, unitOfMeasure, classId, copyRelations,
                                             archDeepCopyData);

        if (Journal.assertActive())
        {
            Journal.returnValue("saveAs Architecture", savedArchRev);

            Journal.endMethod();
        }


        return savedArchRev;

    }

    /**
     * Revises this architecture revision. Errors are printed and yield null.
     */
    public IMANComponentArchitectureRevision reviseArchitecture(String targetArchRev, 
                                               String idOfArch,
                                               String descOfArch, 
                                               boolean copyRelations,
                                               DeepCopyInfo[] archDeepCopyData)
    {
        if (Journal.assertActive())
        {
            // The journal records this method under the saveAsArchitecture label, so revisions
            // appear under that name.
            Journal.startMethod("IMANComponentArchitectureRevision.saveAsArchitecture");
            Journal.parameterIn(targetArchRev);
            Journal.parameterIn(idOfArch);
            Journal.parameterIn(descOfArch);
            Journal.parameterIn(copyRelations);
            Journal.parameterIn(archDeepCopyData);
            Journal.endParameter();
        }

        IMANComponentArchitectureRevision revisedArchRev = null;
        
        // Any exception is printed and swallowed, leaving revisedArchRev null.
        try{
        revisedArchRev = ((IMANComponentArchitectureRevisionType)componentType).
                        reviseArchitecture(this, targetArchRev, idOfArch,  descOfArch, copyRelations,
                                              archDeepCopyData);
        }
        catch(Exception ex){ex.printStackTrace();}
        // Runs on both success and failure, so a failed revise is journaled with a null return
        // value.
        if (Journal.assertActive())
        {
            Journal.returnValue("saveAs Architecture", revisedArchRev);

            Journal.endMethod();
        }


        return revisedArchRev;

    }

}
