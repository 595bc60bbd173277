package com.velnerix.iman.classification.common.actions;

import com.velnerix.iman.classification.common.AbstractG4MApplication;
import com.velnerix.iman.pse.revisionrules.InterfaceConfigurable;
import com.velnerix.iman.pse.revisionrules.ViewSetRevRuleDialog;
import com.velnerix.iman.psebase.InterfaceBOMLineViewerApplication;

public class G4MViewSetRevRuleAction extends AbstractG4MAction
{
    private AbstractG4MApplication m_app;
    private InterfaceConfigurable m_cfg;

	/**
	 * public constructor
	 * 
	 * @param app A reference to the application.
	 * @param actionName The name of this action.
	 */
    public G4MViewSetRevRuleAction(AbstractG4MApplication app, String actionName)
    {
        // The specifier is always empty for this action.
        super(app.getG4MContext(), actionName, "");
        m_context = app.getG4MContext();
        m_app = app;
        // The viewer is captured once at construction, so run never sees a viewer the context gets
        // later.
        m_cfg = m_context.getG4MInstanceViewer();
    }
	/**
	 * Runs the action: shows the revision rule dialog.
	 */
	public void run()
	{
        // m_app must also implement InterfaceBOMLineViewerApplication, or this cast throws
        // ClassCastException.
        ViewSetRevRuleDialog dialog = new ViewSetRevRuleDialog(m_app,
                (InterfaceBOMLineViewerApplication) m_app, m_cfg, false);

		dialog.run();
	}
}
