package com.velnerix.iman.commands.report.reportdesigner;

import com.velnerix.aif.AbstractAIFUIApplicationToolBar;

/**
 * The Report Designer application toolbar.
 */
public class ReportDesignerApplicationToolBar extends AbstractAIFUIApplicationToolBar
{
    /* - - - - - - C O N S T R U C T O R S  A N D  F I N A L I Z A T I O N - - - */
    /**
     * The application toolbar constructor. 
     * @param owningApplication The application that owns this toolbar.
     */
    public ReportDesignerApplicationToolBar(ReportDesignerApplication owningApplication)
    {
		super( owningApplication );

        // The exit action is the only toolbar button.
        addToolBarButton("exitAction");
    }
}
