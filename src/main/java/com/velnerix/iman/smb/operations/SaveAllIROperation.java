/*
 * Loops over an array of tree nodes and saves each one whose node info reports it as modified. For
 * each such node, the local file is uploaded to the node's dataset as a single xml file, the rule
 * names are written to the revision when the list is not empty, and the last validation date is
 * stamped before the node is marked saved. If reading the file or uploading it fails, a message is
 * posted and the loop moves on to the next node. A failure while writing rule names is reported,
 * but that node's save still completes. Every entry must be an AIFTreeNode whose client data is
 * SMBTreeNodeInfo and whose component is a structure map item revision, or a cast fails.
 */
package com.velnerix.iman.smb.operations;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.AIFTreeNode;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentStructureMapItemRevision;
import com.velnerix.iman.kernel.IMANComponentStructureMapItemRevisionType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.smb.common.SMBTreeNodeInfo;
import com.velnerix.util.MessageBox;

import java.io.File;
import java.util.List;

/**
 * Saves every modified Structure Map Item Revision among the given tree nodes.
 * 
 */
public class SaveAllIROperation extends AbstractAIFOperation
{
    AbstractAIFUIApplication theApp;
    /**
     * Each element is cast to AIFTreeNode in executeOperation.
     */
    Object[] childNodes;
    
    /**
     * Constructs the SaveAllIROperation object
     * 
     * @param theApp
     *        AbstractAIFUIApplication object
     * @see AbstractAIFUIApplication
     */
    public SaveAllIROperation(AbstractAIFUIApplication theApp, Object[] childNodes)
    {
        this.childNodes = childNodes;

        this.theApp = theApp;
    }

    /**
     * Method to create save all IR operation
     * 
     */
    public void executeOperation() throws Exception
    {
        for (int index = 0; index < childNodes.length; index++)
        {
            AIFTreeNode treeNode = (AIFTreeNode) childNodes[index];

            SMBTreeNodeInfo nodeInfo = (SMBTreeNodeInfo) treeNode.getClientData();


            // Nodes that are not modified are skipped completely, with no upload and no date
            // stamp.
            if (nodeInfo.isModified())
            {
                IMANComponentDataset datasetComponent = nodeInfo.getDatasetComponent();

                File file = null;
                
                try
                {
                    file = nodeInfo.getFile();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    
                    // A node whose file cannot be read is reported and skipped; later nodes are
                    // still saved.
                    MessageBox.post(theApp.getDesktop(), theApp.getRegistry().getString("NoFileToSave.ERROR"),
                            theApp.getRegistry().getString("NoFileToSave.ERRORTITLE"), MessageBox.ERROR);
                    // Continuing here lets one unreadable node fail without stopping the save of
                    // the remaining nodes.
                    continue;
                }

                // A null file skips this node without a message and without setting the saved
                // flag.
                if (file != null)
                {
                    // The names and types arrays are parallel, one entry each: the file's absolute
                    // path paired with the type "xml".
                    String[] names =
                    {
                        file.getAbsolutePath() };

                    String[] types =
                    { "xml" };

                    String[] xmlOP =
                    { "xml" };

                    String[] plain =
                    { "Plain" };

                    // A failed upload is reported. Rule names, validation date and the saved flag
                    // are not written for this node; later nodes are still saved.
                    try
                    {
                        datasetComponent.setFiles(names, types);
                    }
                    catch (IMANException e)
                    {
                        e.printStackTrace();
                        MessageBox.post(theApp.getDesktop(), theApp.getRegistry().getString("SaveFailed.ERROR"),
                                theApp.getRegistry().getString("SaveFailed.ERRORTITLE"), MessageBox.ERROR);
                        continue;
                    }

                    List rules = nodeInfo.getRules();

                    IMANComponentStructureMapItemRevision smir = (IMANComponentStructureMapItemRevision) treeNode.getComponent();

                    IMANComponentStructureMapItemRevisionType typeComponent = (IMANComponentStructureMapItemRevisionType) smir.getTypeComponent();

                    try
                    {
                        smir.getIMANProperty("sm_rule_names");

                        // With an empty rule list nothing is written, so the revision keeps
                        // whatever rule names it already had.
                        if (rules.size() > 0)
                        {
                            String[] rulesArray = new String[rules.size()];

                            for (int rulesIndex = 0; rulesIndex < rules.size(); rulesIndex++)
                            {
                                // Each rule is converted with toString, so a list of two rules
                                // gives a two-element array in the same order.
                                rulesArray[rulesIndex] = rules.get(rulesIndex).toString();
                            }
                            typeComponent.setRuleNames(rulesArray, smir);
                        }
                    }
                    catch (IMANException e)
                    {
                        MessageBox.post(theApp.getDesktop(), theApp.getRegistry().getString(
                                "FileSavedRuleNamesNotModified.ERROR"), theApp.getRegistry().getString(
                                "FileSavedRuleNamesNotModified.ERRORTITLE"), MessageBox.ERROR);
                    }

                    // This runs even after a rule-name failure. Its exception is not caught here,
                    // so a failure ends the whole loop and leaves later nodes unsaved.
                    typeComponent.setLastValidationDate(smir);

                    // The node is marked saved only after the upload and the date stamp have both
                    // succeeded.
                    nodeInfo.setSaved();
                }
            }
        }
    }
}
