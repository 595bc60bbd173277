/*
 * Hosts a CAEeIntQryPanel in a dialog under a logo and a separator, and relays the panel's results
 * to the caller. The constructor only builds the layout. setDialogVisible loads the form types
 * into the panel and then shows the dialog. The panel is handed this dialog, and
 * finishNotification forwards completion to the callback given at construction. The caller can
 * then fetch the query with getSelectedeIntQuery or preset one with setFormTypeAndCriteria.
 */
package com.velnerix.iman.cae.commands;

import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.AbstractDialog;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class CAEeIntQryDialog extends AbstractDialog
{
	protected Frame parentFrame = null;
	protected IMANSession session = null;
	protected JPanel parentPanel = null;
	/**
	 * Receives the completion notice. It is required non-null for finishNotification to work.
	 */
	protected InterfaceCAEeIntDlgCallback caller = null;
	protected CAEeIntQryPanel qryPanel = null;
    
    /**
     * CAEeInt query criteria dialog
     */

    public CAEeIntQryDialog(Frame parent, IMANSession session, InterfaceCAEeIntDlgCallback callback)
    {
        super(parent, true);
        this.parentFrame = parent;
        this.session = session;
        this.caller = callback;
        initUI();
    }

    /*
     * initUI
     */
    public void initUI()
    {
        Registry reg = Registry.getRegistry(this);
        setTitle(reg.getString("eintQryDialog.TITLE"));

        JLabel logo = new JLabel(reg.getImageIcon("eintQryDialog.ICON"));
        parentPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        getContentPane().add(parentPanel);
        
        // The panel gets this dialog so it can reach finishNotification. It must exist before it
        // is added to parentPanel below.
        qryPanel = new CAEeIntQryPanel(parentFrame, session, this);
        parentPanel.add("top.nobind.left.top", logo);
        parentPanel.add("top.bind", new Separator());
        parentPanel.add("unbound.nobind", qryPanel);

        pack();
        centerToScreen(1.0, 0.75);
    }


    /* 
     * When selection has been done, then callback to caller to pass query selection.
     */
    public void finishNotification()
    {
        // Lets the caller know it can now read the selection through getSelectedeIntQuery.
        caller.callbackWheneIntDlgDone();
    }
    
    /*
     * Get query selection from panel and return it to caller
     */
    public String getSelectedeIntQuery(Vector allClausesChoices, Vector allValuesChoices)
    {
    	// The two vectors are passed to the panel unchanged. What they end up holding and the
    	// returned string both come from the panel's method.
    	return qryPanel.getFormTypeAndCriteria(allClausesChoices, allValuesChoices);
    }

    /*
     * setFormTypeAndCriteria
     */
    public void setFormTypeAndCriteria(String whichForm, String[] qryClauses, String[] qryValues)
    {
        qryPanel.setFormTypeAndCriteria(whichForm, qryClauses, qryValues);
    }
    
    /*
     *  setDialogVisible
     *  Loads the eInt form types, then shows the dialog.
     */
    public void setDialogVisible()
    {
    	// Form types are loaded each time before showing, so the panel's choices are in place when
    	// the dialog appears.
    	qryPanel.loadeIntFormTypes();
        setVisible(true);
    }
}
