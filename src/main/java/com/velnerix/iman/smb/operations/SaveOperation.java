/*
 * Saves one structure map item revision: it reads the node's local file, uploads it to the node's
 * dataset as an xml file, writes the rule names, stamps the last validation date and marks the
 * node saved. If reading the file or uploading it fails, a message is posted and the exception is
 * rethrown, which ends the operation. A failure while writing rule names is only reported and the
 * save continues. When the rule list is empty, a single empty name is written, which replaces any
 * names stored before.
 */
package com.velnerix.iman.smb.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentStructureMapItemRevision;
import com.velnerix.iman.kernel.IMANComponentStructureMapItemRevisionType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.smb.common.SMBTreeNodeInfo;
import com.velnerix.util.MessageBox;

import java.io.File;
import java.util.List;

/**
 * Responsible for executing save Structure Map Item Revision request.
 * 
 */
public class SaveOperation extends AbstractAIFOperation
{
    SMBTreeNodeInfo nodeInfo;
    IMANComponentStructureMapItemRevision smir;
    AbstractAIFUIApplication theApp;

    /**
     * Constructs the SaveOperation object
     *
     * @param theApp
     *        AbstractAIFUIApplication object
     * @param smir
     *        IMANComponentStructureMapItemRevision object
     * @param nodeInfo
     *        SMBTreeNodeInfo object
     * @see AbstractAIFUIApplication
     * @see IMANComponentStructureMapItemRevision
     * @see SMBTreeNodeInfo
     */
    public SaveOperation(AbstractAIFUIApplication theApp, IMANComponentStructureMapItemRevision smir,
            SMBTreeNodeInfo nodeInfo)
    {
        this.smir = smir;
        this.nodeInfo = nodeInfo;
        this.theApp = theApp;
    }

    /**
     * Executes save Structure Map Item Revision request.
     * 
     */
    public void executeOperation() throws Exception
    {
        File file = null;
        // The dataset is fetched before the file, so any exception it raises comes without the
        // NoFileToSave message.
        IMANComponentDataset datasetComponent = nodeInfo.getDatasetComponent();

        try
        {
            file = nodeInfo.getFile();
        }
        catch (Exception e)
        {
            MessageBox.post(theApp.getDesktop(), theApp.getRegistry()
                    .getString("NoFileToSave.ERROR"), theApp.getRegistry()
                    .getString("NoFileToSave.ERRORTITLE"), MessageBox.ERROR);
            
            // Rethrowing passes the failure to the caller, and the being-saved flag below is never
            // reached.
            throw e;
        }

        // The flag is set only after the file has been obtained.
        nodeInfo.setBeingSaved(true);

        // A null file skips the upload, the rule names, the date stamp and the saved flag.
        if (file != null)
        {
            // The names and types arrays are parallel: one absolute path with the type "xml".
            String[] names =
            {
                file.getAbsolutePath() };

            String[] types =
            { "xml" };

            String[] xmlOP =
            { "xml" };

            String[] plain =
            { "Plain" };

            try
            {
                datasetComponent.setFiles(names, types);
            }
            catch (IMANException e)
            {
                MessageBox.post(theApp.getDesktop(),
                        theApp.getRegistry().getString("SaveFailed.ERROR"),
                        theApp.getRegistry().getString("SaveFailed.ERRORTITLE"),
                        MessageBox.ERROR);
                // After the message, the failure propagates; rule names, the validation date and
                // the saved flag are not written.
                throw e;            
            }

            List rules = nodeInfo.getRules();
            IMANComponentStructureMapItemRevisionType typeComponent = (IMANComponentStructureMapItemRevisionType) smir
                    .getTypeComponent();

            try
            {
                smir.getIMANProperty("sm_rule_names");

                if (rules.size() > 0)
                {
                    String[] rulesArray = new String[rules.size()];

                    for (int rulesIndex = 0; rulesIndex < rules.size(); rulesIndex++)
                    {
                        rulesArray[rulesIndex] = rules.get(rulesIndex).toString();
                    }
                    typeComponent.setRuleNames(rulesArray, smir);
                }
                else
                {
                    // With zero rules this writes the array {""}, which replaces the revision's
                    // previous rule names.
                    typeComponent.setRuleNames(new String[]
                    {
                        ""
                    }, smir);
                }
            }
            catch (IMANException e)
            {
                MessageBox.post(
                        theApp.getDesktop(),
                        theApp.getRegistry().getString("FileSavedRuleNamesNotModified.ERROR"),
                        theApp.getRegistry().getString("FileSavedRuleNamesNotModified.ERRORTITLE"),
                        MessageBox.ERROR);
            }

            // This runs even when writing the rule names failed, and any exception it throws
            // propagates to the caller.
            typeComponent.setLastValidationDate(smir);
            nodeInfo.setSaved();
        }
    }
}
