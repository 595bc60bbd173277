package com.velnerix.iman.pse.actions;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.dialogs.MismatchReportDialog;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

/**
 * The object responsible for Mis-Match:ation for PSE
 * 
 */
public class MismatchReportAction extends AbstractAIFAction
{
    /**
     * Creates a new <code>MismatchReportAction</code>
     * 
     * @param _app.
     *            The AIFApplication instance that the action will belong to
     * @param _parent.
     *            The desktop/frame the action will run within
     * @param _actionKey.
     *            The key to retrieve the action from the Registry
     */
    public MismatchReportAction(AbstractAIFUIApplication _app, Frame _parent, String _actionKey)
    {
        super(_app, _parent, _actionKey);
        app = _app;
        // Both constructors read messages from the named PSE registry rather than from this
        // class's registry.
        reg = Registry.getRegistry("com.velnerix.iman.pse.pse");
    }

    /**
     * Creates a new <code>MismatchReportAction</code>
     * 
     * @param _app.
     *            The AIFApplication instance that the action will belong to
     * @param _actionKey.
     *            The key to retrieve the action from the Registry
     */
    public MismatchReportAction(AbstractAIFUIApplication _app, String _actionKey)
    {
        super(_app, _actionKey);
        app = _app;
        reg = Registry.getRegistry("com.velnerix.iman.pse.pse");
    }

    

    /**
     * Executes the action defined in the constructor.
     */
    public void run()
    {
        try
        {
            
  		
    		  // The leaf check runs only for a PSEApplication; any other application opens the
    		  // dialog with no selection check.
    		  if (app instanceof PSEApplication ) {
    		    PSEApplication pseApp = (PSEApplication)app;
    			IMANComponentBOMLine[] selected = pseApp.getBOMPanel().getSelectedBOMLinesx();
    			// Any selected line without children stops the whole action. An empty selection
    			// passes the loop and opens the dialog.
    			for (int i = 0; i < selected.length; i++) {
    				if(!selected[i].hasChildren()) {
    					MessageBox.post(
    							reg.getString("design_occurrence_selected.NAME", "Invalid Selection. No child lines found to Audit. Did you select a leaf node?"), "WARNING", MessageBox.WARNING );
    					     return;

    				}
    			}
    		}
          
    	        
            MismatchReportDialog dlg = new MismatchReportDialog(app);
            dlg.run();
        }
        catch (Exception e)
        {
            MessageBox.post(e);
        }
    }

    protected Registry reg;

    private AbstractAIFUIApplication app;
    
    /**
     * The value is a single backslash. The field is public, static and non-final, so any code can
     * reassign it.
     */
    static public char DEFAULT_SEPARATOR_CHAR = '\\';

}
