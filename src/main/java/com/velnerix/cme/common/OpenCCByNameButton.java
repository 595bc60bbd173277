/*
 * Toolbar button whose OpenByNameButton base searches objects by name. When the user picks one in
 * its popup, the button queues an operation that opens that object in the owning application, then
 * closes the popup. The popup title, icon and tooltip text all come from the registry found for
 * this class, under keys starting with openCCByName.
 */
package com.velnerix.cme.common;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.cme.operations.OpenInAppOperation;
import com.velnerix.iman.common.genericselection.SelectComponentEvent;
import com.velnerix.iman.common.openbyname.OpenByNameButton;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.util.Registry;

/**
 * Button that opens a CCObject by name.
 */
public class OpenCCByNameButton extends OpenByNameButton
{
    private Registry             registry;
    /**
     * Kept so a chosen component can be opened in this application. When it is null, a choice
     * still closes the popup but opens nothing.
     */
    protected AbstractAIFUIApplication               app;

    // =============================================================================
    /**
     * Constructor.
     */
    public OpenCCByNameButton(AbstractAIFUIApplication app)
    {
        super(app, "CCObject", "object_name");
        this.app = app;
        // Must be assigned before initializeButton runs, because that method reads the icon and
        // tooltip from it.
        registry = Registry.getRegistry(this);
        initializeButton();
    }

    // =============================================================================
    /**
     * Derived from OpenByNameButton.
     */
    public void initPopupWindow()
    {
        super.initPopupWindow();
        setPopupTitle( registry.getString("openCCByName.TITLE") );
    }

    // =============================================================================
    /**
     * Derived from OpenByNameButton.
     */
    public void processSelectComponent(SelectComponentEvent ev)
    {
        IMANComponent  component = (IMANComponent) ev.getComponent();
        // A null selection is ignored, and the popup stays open.
        if(component != null)
        {
            if( app != null )
            {
                OpenInAppOperation   op = new OpenInAppOperation(app, component);
                // The open runs as a queued session operation rather than directly inside this
                // event handler.
                app.getSession().queueOperation(op);
            }
            // The popup closes whenever a non-null component was chosen, whether or not an
            // operation was queued.
            postDown();
        }
    }

    // =============================================================================
    /**
     * Initialize the button from the registry.
     */
    private void initializeButton()
    {
        setIcon(      registry.getImageIcon("openCCByName.ICON") );
        setToolTipText( registry.getString("openCCByName.TOOLTIP") );
    }

}
