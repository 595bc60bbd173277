/*
 * Asks the StructureMapRevision type component to validate one revision, shows the returned
 * message in a viewer dialog and records the validity flag in the node info. validateStructureMap
 * returns the message text and fills a BooleanHolder with the result. If the call fails, the error
 * is posted and rethrown, so no viewer appears and the node's validity stays unchanged.
 */
package com.velnerix.iman.smb.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.kernel.IMANComponentStructureMapItemRevision;
import com.velnerix.iman.kernel.IMANComponentStructureMapItemRevisionType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.icctstubs.BooleanHolder;
import com.velnerix.iman.smb.common.SMBTreeNodeInfo;
import com.velnerix.util.MessageBox;
import com.velnerix.util.StringViewerDialog;

import javax.swing.SwingUtilities;

/**
 * Responsible for executing validate XML operation.
 * 
 */
public class ValidateXMLOperation extends AbstractAIFOperation
{
    private AbstractAIFUIApplication theApp;
    private SMBTreeNodeInfo nodeInfo;
    private IMANComponentStructureMapItemRevision smir;

    /**
     * Constructs the ValidateXMLOperation object
     * 
     * @param theApp
     *        AbstractAIFUIApplication object
     * @param smir
     *        IMANComponentStructureMapItemRevision object
     * @param nodeInfo
     *        SMBTreeNodeInfo object
     * @see IMANComponentStructureMapItemRevision
     * @see SMBTreeNodeInfo
     */
    public ValidateXMLOperation(AbstractAIFUIApplication theApp, IMANComponentStructureMapItemRevision smir, SMBTreeNodeInfo nodeInfo)
    {
        this.smir = smir;
        this.nodeInfo = nodeInfo;
        this.theApp = theApp;
    }

    /**
     * Executes create validate XML operation.
     * 
     */
    public void executeOperation() throws IMANException
    {
        // An out-parameter for validateStructureMap; it starts false and keeps that value unless
        // the call sets it.
        BooleanHolder voldifestatus = new BooleanHolder(false);                                                                           
        String typeName = "StructureMapRevision";                                
        String validationMessage = "";

        try
        {
            // The type component is looked up by name through the session and cast before
            // validation.
            validationMessage = ((IMANComponentStructureMapItemRevisionType)((IMANSession)(theApp.getSession())).getTypeComponent(typeName)).validateStructureMap(smir, voldifestatus);
        }
        catch (IMANException e)
        {
            MessageBox.post(theApp.getDesktop(), e);
            
            throw e;
        }

        // A final array lets the anonymous Runnable capture the message, and StringViewerDialog
        // takes an array of strings.
        final String[] nodeString = new String[]{validationMessage};
        // The dialog is built and shown on the Swing event thread; invokeLater returns at once, so
        // setValid below can run before the dialog appears.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                StringViewerDialog dialog = new StringViewerDialog(nodeString, false);
                dialog.setSize(500,600);
                dialog.setLocationRelativeTo(dialog.getParent());
                dialog.setVisible(true);
            }
        });
        // The node's validity comes from the holder as filled by the validation call.
        nodeInfo.setValid(voldifestatus.value);
    }
}
