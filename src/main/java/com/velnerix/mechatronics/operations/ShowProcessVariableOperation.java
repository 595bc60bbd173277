/*
 * Shows the process variable linked to one signal line. executeOperation asks the line for it with
 * askSignalPvariable and passes the answer, as the only element of a one-element array, to the
 * viewer's tree table. Any exception is printed and then posted as an ERROR box.
 */
package com.velnerix.mechatronics.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

public class ShowProcessVariableOperation
        extends AbstractAIFOperation
{

    private IMANComponentBOMLine primarySignalLine;
    private IMANComponentBOMLine[] associatedLines;
    private AbstractBOMLineViewerApplication parentApp;
    private Registry r = null;

    public ShowProcessVariableOperation(AbstractBOMLineViewerApplication parentApp, IMANComponentBOMLine primarySignalLine)
    {
        System.out.println("In AssociateSignalOperation");
        // A null line is only logged here; it fails later in executeOperation and ends up in that
        // method's catch.
        if (primarySignalLine == null)
            System.out.println("Null signal line");
        else
            System.out.println("signal line:" + primarySignalLine.toString());
        this.primarySignalLine = primarySignalLine;
        this.parentApp = parentApp;
    }

    public void executeOperation()
    {
        r = Registry.getRegistry(this);
        try
        {
            System.out.println("Calling IMANComponentbomline's method");
            // There is no null or empty check, so whatever askSignalPvariable returns, null
            // included, becomes element 0.
            associatedLines = new IMANComponentBOMLine[1];
            associatedLines[0] = primarySignalLine.askSignalPvariable();
            parentApp.getViewableTreeTable().showNodesForLines(associatedLines, null, true, true);
        } catch (Exception e)
        {
            e.printStackTrace();
            MessageBox.post(parentApp.getDesktop(), r.getString("FailedToAssociate"),
                    e.toString(),
                    r.getString("associateSystem.TITLE"), MessageBox.ERROR);
        }
    }
}
