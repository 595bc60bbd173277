package com.velnerix.iman.commands.collapse;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.util.Registry;

/**
 * Class implementing the behaviours for the 'Collapse all below' command.
 */
public class CollapseOperation extends AbstractAIFOperation
{
        private AbstractAIFUIApplication application;

        /**
         * Constructor for the Operation object for collapsing Objects.
         * @param app the application which handles command execution.
         */
        public CollapseOperation(AbstractAIFUIApplication app)
        {
                application = app;
        }

        /**
         * executeOperation   - This method is overridden.
         */
        public void executeOperation() throws Exception
        {
                Registry reg = Registry.getRegistry(this);
                String status = reg.getString("collapseBelowStatus.MSG");
                AbstractAIFSession session = application.getSession();
                session.setStatus( status );
                application.collapseBelow();
                session.setReadyStatus();
        }

}
