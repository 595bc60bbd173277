package com.velnerix.iman.commands.report.reportdesigner;

import com.velnerix.iman.common.AbstractIMANAdminApplicationMenuBar;
import com.velnerix.util.Registry;

/**
 * The Report Designer's application menu bar.
 */
public class ReportDesignerApplicationMenuBar extends AbstractIMANAdminApplicationMenuBar
{
    /* - - - - - - C O N S T R U C T O R S  A N D  F I N A L I Z A T I O N - - - */
    /**
     * The Report Designer Application menu bar constructor
     * @param owningApplication The application associated with this menu bar.
     */
    public ReportDesignerApplicationMenuBar(ReportDesignerApplication owningApplication)
    {
		super(owningApplication);
        // Runs after the super constructor, so the registry looked up for this class replaces
        // whatever the base class set.
        registry = Registry.getRegistry(this);
    }

}
