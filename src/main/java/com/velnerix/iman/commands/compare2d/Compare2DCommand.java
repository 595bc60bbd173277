package com.velnerix.iman.commands.compare2d;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * This command is the implementation for 2D compare of two selected objects.
 */
public class Compare2DCommand extends AbstractAIFCommand
{

	//If the boolean flag is true, this command handles COMPARE 2D
        private boolean bCompare2D;
        private AbstractAIFUIApplication application;

        /**
         * Constructor for the Compare 2D Command.
         * @param app the application on which this command operates on.
         */
        public Compare2DCommand( AbstractAIFUIApplication app, Boolean b )
        {
                application = app;
		bCompare2D = b.booleanValue();
        }

        protected void executeCommand() throws Exception
        {
                // get all selected objects from the tree/table.
                AIFComponentContext[] targetContexts = application.getTargetContexts();

                // compare only when exactly two objects are selected
                if( targetContexts != null && targetContexts.length == 2 )
                {
			AbstractAIFSession session = application.getSession();
			session.queueOperation( new Compare2DOperation( application, bCompare2D ) );
                }
                else
                {
                        Registry reg = Registry.getRegistry(this);
			String strWhichAction = "";
			AIFDesktop desktop = application.getDesktop();
			if( bCompare2D )
				strWhichAction = "compare2DAction.TITLE";

                        MessageBox msgBox = new MessageBox( desktop, reg.getString("selectTwoObjects"),
					reg.getString(strWhichAction),
					MessageBox.WARNING );
                        msgBox.setModal(true);
                        msgBox.setVisible(true);
                }
        }

}
