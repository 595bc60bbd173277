/*
 * Unpacks each given BOM line in array order, and shows any failure in a message box instead of
 * throwing it.
 */
package com.velnerix.iman.pse.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.MessageBox;

public class UnpackOperation extends AbstractAIFOperation
{
    IMANComponentBOMLine [] targets;

    public UnpackOperation( IMANComponentBOMLine[] targets )
    {
        this.targets = targets;
    }

    public void executeOperation() throws IMANException
    {
        // An exception ends the loop at the failing line, and the lines before it stay unpacked.
        try
        {
            for(int i =0; i< targets.length; i++)
               targets[i].unpack();
        }
        catch( Exception e )
        {
            MessageBox.post( getCurrentDesktop(), e );
        }
    }
}
