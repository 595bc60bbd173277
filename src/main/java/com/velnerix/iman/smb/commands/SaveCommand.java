/*
 * Creates a SaveOperation for the given item revision and node info and queues it on the
 * application's session during construction. The operation is therefore scheduled as soon as the
 * action builds the command, before executeModal is called on it.
 */
package com.velnerix.iman.smb.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.kernel.IMANComponentStructureMapItemRevision;
import com.velnerix.iman.smb.common.SMBTreeNodeInfo;
import com.velnerix.iman.smb.operations.SaveOperation;

public class SaveCommand extends AbstractAIFCommand {

    public SaveCommand(AbstractAIFUIApplication application,
            IMANComponentStructureMapItemRevision component,
            SMBTreeNodeInfo nodeInfo) {

    	SaveOperation operation = new SaveOperation(application,
                component, nodeInfo);
        application.getSession().queueOperation(operation);
    }
}
