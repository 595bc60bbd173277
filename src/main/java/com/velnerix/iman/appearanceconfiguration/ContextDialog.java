/*
 * Modal dialog that lets the user pick one revision rule for an appearance configuration context.
 * The constructor takes the session from the desktop's current application and builds the GUI. The
 * ObjectsAndDetailsPanel then calls back through the ObjectsAndDetailsListener methods: getObjects
 * fills the rule list via listRules and LoadRevRulesOperation, and getDetails loads a rule's
 * entries via GetEntriesOperation, which RuleEntryListModel formats for display. listRules keeps
 * only rules that the context type accepts and that no ContextData in oldContext already holds.
 * Pressing OK queues an operation on the session that copies the panel's selection into
 * selectedRule, sets OK and closes the dialog, after which callers read OK and selectedRule.
 */
package com.velnerix.iman.appearanceconfiguration;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppearanceConfigContextType;
import com.velnerix.iman.kernel.IMANComponentRevisionRule;
import com.velnerix.iman.kernel.IMANComponentRevisionRuleType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.RevisionRuleEntry;
import com.velnerix.iman.pse.common.EntryListModel;
import com.velnerix.iman.pse.common.ObjectsAndDetailsListener;
import com.velnerix.iman.pse.common.ObjectsAndDetailsPanel;
import com.velnerix.iman.pse.revisionrules.GetEntriesOperation;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * Dialog to select a revision rule for an appearance configuration context.
 */
class ContextDialog extends AbstractAIFDialog implements ObjectsAndDetailsListener
{
    private AppearanceConfigurationApplication app;
    private  IMANSession session = null; // session object
    private Registry reg; // registry of this dialog
    private ObjectsAndDetailsPanel objectsAndDetailsPanel;
    private JButton okButt, cancelButt;
    private GetEntriesOperation getEntriesOperation;
    private RuleEntryListModel dataModel;
    private JList detailsList;
    private IMANComponentRevisionRuleType revRuleType = null;
    private IMANComponentAppearanceConfigContextType contextType = null;
    /**
     * ContextData entries already in use; a rule held by any of them is left out of the offered
     * list.
     */
    private Vector oldContext = null;
    /**
     * Set true by OK, by a non-empty selection in objectListChanged, or by getSelectedObject once
     * a rule exists; cleared by Cancel or an empty selection.
     */
    public boolean OK = false; // data member to indicate user choice
    /**
     * Filled from the panel's selection only when the queued OK operation runs, so it stays null
     * after Cancel.
     */
    public IMANComponentRevisionRule selectedRule = null;
    /**
     * Constructor for the dialog. Preferred method of instantiation for this class.
     * @param parent the parent window
     * @param oldContext the existing context data; their revision rules are not offered
     */
    ContextDialog(Frame parent, Vector oldContext) // caller indicates parent window
    {
        // Modal, so a caller that shows it waits until disposeDialog before reading OK and
        // selectedRule.
        super(parent, true); // modal dialog
        // The parent must be an AIFDesktop whose current application is an
        // AppearanceConfigurationApplication, or these casts throw ClassCastException.
        app = (AppearanceConfigurationApplication) ((AIFDesktop)parent).getCurrentApplication();
        session = (IMANSession) app.getSession(); // get the session
        // Kept for listRules, which checks every candidate rule against these entries.
        this.oldContext = oldContext;
        createDialog(); // create GUI controls
    }

    private void createDialog()
    {
        reg = Registry.getRegistry( this ); // get registry
        try
        {
            // Both type components are fetched once: revRuleType feeds LoadRevRulesOperation, and
            // contextType decides in listRules which rules are suitable.
            revRuleType = (IMANComponentRevisionRuleType) session.getTypeComponent("RevisionRule");
            contextType = (IMANComponentAppearanceConfigContextType)session.getTypeComponent("AppearanceConfigContext");
        }
        catch (IMANException e)
        {
            // On failure the error is shown and the dialog disposed, and the type fields stay
            // null.
            MessageBox.post(app.getDesktop(),e);
            disposeDialog();
        }



        setTitle( reg.getString("ApprContext.TITLE") ); // set dialog title
        // create buttons etc.
        okButt = new JButton( reg.getString("ok") );

        // The details model reads its group markers from reg in its constructor, so reg must
        // already be set here.
        dataModel = new RuleEntryListModel();
        detailsList = new JList(dataModel);
        // The prototype string only sizes the list cells so every entry need not be measured; it
        // is never shown.
        detailsList.setPrototypeCellValue("Working ( User = a veryveryveryverylong user. group =  averyveryvery long group ) ");
        objectsAndDetailsPanel = new ObjectsAndDetailsPanel(this,reg.getString("ApprContext.rules"),
        reg.getString("ApprContext.details"),detailsList);
        // The listener is registered before initialize so the panel's callbacks reach this dialog
        // from the start.
        objectsAndDetailsPanel.addObjectsAndDetailsListener(this);
        objectsAndDetailsPanel.initialize();
        objectsAndDetailsPanel.setObjectListWidth("revision rule objects length");

        getContentPane().setLayout(new VerticalLayout(4, 4, 4, 4, 4));

        getContentPane().add("top.nobind.left",new JLabel( reg.getImageIcon( "RevisionRule.ICON" ) ) );
        getContentPane().add("top.bind",new Separator());
        getContentPane().add("top",objectsAndDetailsPanel);


        // Set up horizontal button panel
        JPanel butsp = new JPanel( new ButtonLayout() );
        // OK starts disabled; objectListChanged enables it once the panel has a selected rule.
        okButt.setEnabled(false);
        okButt.addActionListener( new ActionListener ()
        {
            public void actionPerformed ( ActionEvent e )
            {
                doOK();
            }
        } );
        butsp.add("horizontal.left",okButt);

        cancelButt = new JButton( reg.getString("cancel") ); // New cancel button
        cancelButt.addActionListener ( new ActionListener()
        {
            public void actionPerformed ( ActionEvent e )
            {
                OK = false;
                disposeDialog(); // close dialog
            }
        } );
        butsp.add("horizontal.right",cancelButt);

        getContentPane().add("bottom.bind.center.center",butsp);
        getContentPane().add("bottom.bind.center.center",new Separator());
    }

    private void setRevisionRule()
    {
        // Takes whatever the panel has selected, which is null when nothing is selected.
        selectedRule = (IMANComponentRevisionRule)objectsAndDetailsPanel.getSelectedValue();
    }
    /* -------------  implementation of ObjectsAndDetailsListener ------------  */
    public Object[] getObjects()
    {
        //
        // Called to initialize the object list.
        //
        IMANComponentRevisionRule[] rules =null;
        // Any failure while loading is shown, the dialog is disposed and null is handed back to
        // the panel.
        try
        {
            rules = listRules();
        } catch (Exception e)
        {
            MessageBox.post(app.getDesktop(),e);
            disposeDialog();
        }
        return rules;
    }

    /**
     * Returns the rule stored by OK, which is null before that, and marks OK true when a rule
     * exists.
     */
    public Object getSelectedObject()
    {
        //
        // Called to get the currently selected object
        //
        if (selectedRule!=null) OK = true;
        return selectedRule;
    }

    /**
     * Only the first vector is used, matching the one-element array getDetails builds; a null
     * argument clears the list.
     */
    public void setDetails(Vector[] details)
    {
        //
        // Called to set the details list
        //
        if (details!=null)
            dataModel.setEntries(details[0]);
        else dataModel.removeAllEntries();
    }

    /**
     * Runs GetEntriesOperation directly on the calling thread rather than queueing it; on failure
     * the error is shown and whatever getAllEntries returns is still wrapped in a one-element
     * array.
     */
    public Vector[] getDetails(Object object)
    {
        //
        // Called to retrieve some details about
        // the prespecified object.
        //
        getEntriesOperation = new GetEntriesOperation((IMANComponentRevisionRule)object);
        try
        {
            getEntriesOperation.executeOperation();
        }
        catch (Exception e)
        {
            MessageBox.post(e);
        }
        Vector ret[] = new Vector[1];
        ret[0]=getEntriesOperation.getAllEntries();
        return ret;
    }

    /**
     * Keeps the OK flag and the OK button in step with the panel's current selection.
     */
    public void objectListChanged()
    {
        //
        // Called when the list of objects changes.
        // 
        if (objectsAndDetailsPanel.getSelectedValue()!=null)
        {
            // Cancel stays enabled whether or not a rule is selected.
            OK = true;
            okButt.setEnabled(true);
            cancelButt.setEnabled(true);
        }
        else
        {
            OK = false;
            okButt.setEnabled(false);
            cancelButt.setEnabled(true);
        }
    }

    /**
     * Deletes the rule component and then empties the details list, which was showing that rule's
     * entries.
     */
    public void deleteObject(Object rule) throws Exception
    {
        //
        // Called to delete the prespecified object.
        //
        ((IMANComponentRevisionRule)rule).delete();
        ((EntryListModel) detailsList.getModel()).removeAllEntries();
    }
    /* ------------------ end implementation of ObjectAndDetailsListener ----------------- */

    public IMANComponentRevisionRule[] listRules() throws Exception
    {
        //
        // Get all the revision rules in this session
        //
        LoadRevRulesOperation revRulesOperation = new LoadRevRulesOperation();
        // getRules is read right after this call, so the operation is expected to have run by
        // then.
        session.performOperation(revRulesOperation);
        Vector rules = new Vector(Arrays.asList(revRulesOperation.getRules()));
        Vector list = new Vector();
        // Example: with rules A, B and C, where C is not suitable and B is already in oldContext,
        // only A is returned.
        for (int i=0; i < rules.size(); i++)
        {
            IMANComponentRevisionRule rule = (IMANComponentRevisionRule)rules.elementAt(i);
            // Only accept a revision rule that is suitable for the AppearanceConfigContext and not yet used
            if (contextType.isSuitableRevisionRule(rule) && !contains(oldContext,rule))
                list.add(rule);
        }
        // Typed array so the panel gets IMANComponentRevisionRule[]; it is empty when no rule
        // qualifies.
        return (IMANComponentRevisionRule[])list.toArray(new IMANComponentRevisionRule[list.size()]);
    }
    /** private help method */
    private boolean contains(Vector oldContext,IMANComponentRevisionRule rule)
    {
        // Linear scan over the ContextData entries; entries without a rule are skipped and never
        // match.
        for (Enumeration en = oldContext.elements(); en.hasMoreElements();)
        {
            ContextData cData = (ContextData)en.nextElement();
            if (cData.rule ==null) continue;
            if (cData.rule.equals(rule)) return true;
        }
        return false;
    }
    /**
     * Both buttons are disabled first so OK cannot be pressed again while the selection waits on
     * the session queue.
     */
    private void doOK()
    {
        //
        // Called when the OK button is pressed
        //
        okButt.setEnabled(false);
        cancelButt.setEnabled(false);
        // queue up the selection
        session.queueOperation (
            new AbstractAIFOperation()
            {
                // Runs later on the session's queue: the selection is copied before OK is set and
                // the dialog closed.
                public void executeOperation()
                {
                    try
                    {
                        setRevisionRule();
                        OK = true;
                        disposeDialog();
                    }
                    catch (Exception se)
                    {
                        MessageBox.post(se);
                    }
                    finally 
                    {
                        // Whatever the outcome, Cancel is re-enabled and OK left disabled.
                        okButt.setEnabled(false);
                        cancelButt.setEnabled(true);
                    }
                }
            }
         );
    }

    /**
     * Formats each RevisionRuleEntry for the details list, with group markers read from the
     * registry once in the constructor.
     */
    private class RuleEntryListModel extends EntryListModel 
    {
        private String start;
        private String end;
        private String suffix;
        public RuleEntryListModel()
        {
            start = reg.getString("ApprContext.groupStart");
            end = reg.getString("ApprContext.groupEnd");
            suffix = reg.getString("ApprContext.groupSuffix");
        }

        public Object getElementAt(int index) 
        {
	    // Example: a group's first entry reads "start text", its last entry reads "text end", any
	    // other grouped entry reads "text suffix", and an ungrouped entry is just its text.
	    RevisionRuleEntry entry = (RevisionRuleEntry) getEntryAt(index);
	    StringBuffer entryText = new StringBuffer();
	    //assemble the group markers around the entry text
	    if (entry.startGroup()) entryText.append(start).append(' ');
	    entryText.append(entry.toString());
	    if (entry.endGroup()) entryText.append(' ').append(end);
	    else if (entry.getGroup() != null) entryText.append(' ').append(suffix);
	    return entryText.toString();
        }
    }
    //
    // Private class to load all the revision rules
    //
    private class LoadRevRulesOperation extends AbstractAIFOperation
    {
        /**
         * Null until executeOperation runs, so getRules returns null before that.
         */
        private IMANComponentRevisionRule[] revRules = null;
	public IMANComponentRevisionRule[] getRules()
	{
	    return revRules;
	}

	public void executeOperation() throws IMANException
	{
            // extent gives every instance of the RevisionRule type, and each one is cast to a
            // revision rule for the result array.
            IMANComponent revRuleComps[] = revRuleType.extent();
            revRules = new IMANComponentRevisionRule[revRuleComps.length];
            for (int ii=0;ii<revRuleComps.length;ii++)
            {
                revRules[ii] = (IMANComponentRevisionRule)revRuleComps[ii];
            }
        }
    }
}
