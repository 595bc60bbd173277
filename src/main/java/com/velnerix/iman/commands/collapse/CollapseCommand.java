package com.velnerix.iman.commands.collapse;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * Class implementing the behaviours for the 'Collapse Below' command.
 */
public class CollapseCommand extends AbstractAIFCommand
{
        private com.velnerix.aif.AbstractAIFUIApplication application;

        /**
         * Constructor for the Command object for collapsing Objects.
         * @param app the application which handles command execution.
         */
        public CollapseCommand(AbstractAIFUIApplication app)
        {
                application = app;
        }

        /**
         * executeCommand - Executes this command by creating a CollapseOperation.
         *
         * @exception Exception If the command fails for some reason
         * @see CollapseOperation
         */
        protected void executeCommand() throws java.lang.Exception
        {
                AIFComponentContext[] targetContexts = application.getTargetContexts();

                if( targetContexts == null || targetContexts.length == 0 )
                {
                        Registry reg = Registry.getRegistry(this);
                        AIFDesktop desktop = application.getDesktop();
                        MessageBox msgBox = new MessageBox( desktop, reg.getString("noObjectsSelected"),
                                        reg.getString("collapseBelowNoSelection.TITLE"),
                                        MessageBox.WARNING );
                        msgBox.setModal(true);
                        msgBox.setVisible(true);
                }
                else
                {
                        AbstractAIFSession session = application.getSession();
                        session.queueOperation( new CollapseOperation(application) );
                }

        }

}
