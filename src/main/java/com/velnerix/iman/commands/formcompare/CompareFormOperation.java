/*
 * Compares the displayed property values of two forms of the same type and shows the differences
 * in a sortable table. With two selected contexts, the two components are compared directly. With
 * one form whose parent is an item revision, the other form is the first child of the revision it
 * was based on whose type matches. Values are compared index by index as UI strings, and each
 * mismatch adds the property name and both values to three parallel vectors at the same position.
 * The inner dialog turns those vectors into table rows; when nothing differs, or the forms can't
 * be resolved, a message box is shown instead.
 */
package com.velnerix.iman.commands.formcompare;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.ecmanagement.dialogs.GradientDialogBar;
import com.velnerix.iman.ecmanagement.sorttable.DefaultSortTableModel;
import com.velnerix.iman.ecmanagement.sorttable.JSortTable;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.AbstractDialog;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class CompareFormOperation extends AbstractAIFOperation
{
    private AbstractAIFUIApplication application ;
    /**
     * Registry used for every message and label lookup; the nested dialog both reads this same
     * field and reassigns it.
     */
    protected Registry r = null;
	
    public CompareFormOperation(AbstractAIFUIApplication application)
    {
        this.application = application ;
        r = Registry.getRegistry(this) ;
    }
			
    public void executeOperation() throws Exception 
    {
        // Looked up again on each run, so the lookups below don't depend on the value set in the
        // constructor.
        r = Registry.getRegistry(this);
        InterfaceAIFComponent cmp1 = null;
        InterfaceAIFComponent cmp2 = null;
    	
        // Only lengths 2 and 1 are handled; any other count leaves both components null, which
        // ends in the warning below.
        AIFComponentContext[] targets = application.getTargetContexts();
                
        if (targets.length == 2)
        {
            cmp1 = targets[0].getComponent();
            cmp2 = targets[1].getComponent();
        }
        else if (targets.length == 1)
        {
            cmp1 = targets[0].getComponent();
            if (cmp1 instanceof IMANComponentForm)
            {
                // The parent of the selection's context, not the form itself, decides whether a
                // previous revision can be searched.
                InterfaceAIFComponent parent = targets[0].getParentComponent();
                if (parent instanceof IMANComponentItemRevision)
                {
                    // ==================================
                    // Set up the other component to be the previous form
                    // ==================================
                    IMANComponentItemRevision ir = (IMANComponentItemRevision)parent;
                    if (ir != null)
                    {
                        // ================================
                        // Get the ItemRevision preceding this form
                        // ================================
                        IMANComponentItemRevision prev = ir.basedOn();
                        // basedOn gives the revision this one was derived from; a null result
                        // leaves cmp2 null, which ends in the warning below.
                        if (prev != null)
                        {
                            // ==================================
                            // Run through all the previous component children to find matching form
                            // ==================================
                            AIFComponentContext[] prevChildren = prev.getChildren();
                            for (int i = 0; i < prevChildren.length; i++)
                            {
                                // The first child whose type string equals the form's type is
                                // taken: with children of types Dataset, TypeA, TypeA, the first
                                // TypeA child becomes cmp2.
                                if (prevChildren[i].getComponent().getType().equals(cmp1.getType()))
                                {
                                    cmp2 = prevChildren[i].getComponent();
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Both sides must be forms; this also covers the one-selection case where no previous
        // revision or matching child was found.
        if (cmp1 == null || !(cmp1 instanceof IMANComponentForm) || cmp2 == null || !(cmp2 instanceof IMANComponentForm))
        {
            String t = r.getString("compareFormAction.TITLE");
            AIFDesktop desktop = application.getDesktop() ;
            MessageBox mb = new MessageBox(desktop, r.getString("failedToGetPrevForm"), t, MessageBox.WARNING) ;
            mb.setModal(true) ;
            mb.setVisible(true) ;
            return ;
        }

        // compareTo returns 0 only for equal strings, so any type mismatch stops here with the
        // selectTwoForms warning.
        if ( (cmp1.getType()).compareTo(cmp2.getType()) != 0 )
        {
            AIFDesktop desktop = application.getDesktop() ;
            String t = r.getString("compareFormAction.TITLE");
            MessageBox mb = new MessageBox(desktop, r.getString("selectTwoForms"), t, MessageBox.WARNING) ;
            mb.setModal(true) ;
            mb.setVisible(true) ;
            return ;
        }
        try
        {
            IMANProperty[] prop1 = ((IMANComponentForm)cmp1).getFormIMANProperties();
            IMANProperty[] prop2 = ((IMANComponentForm)cmp2).getFormIMANProperties();
            // The loop runs over the second form's property count and reads the first form's
            // properties at the same index, so properties are paired by position, not by name.
            int size = prop2.length; 
			
            Vector vprops = new Vector();
            Vector vf_val = new Vector();
            Vector vlf_val = new Vector();
                        
            //Parse the properties
            for ( int i = 0;i<size;i++)
            {
                String prop_val1 = prop1[i].getUIFValue();
                String prop_val2 = prop2[i].getUIFValue();

                // Example: if property i reads "10" on the first form and "12" on the second,
                // vf_val gets "10", vlf_val gets "12", and vprops gets the name taken from the
                // first form, all at the same index.
                if ( prop_val1.compareTo(prop_val2) != 0 )
                {
                    vf_val.add(prop_val1);
                    vlf_val.add(prop_val2);
                    vprops.add(prop1[i].getPropertyName());
                }
            }
            // A non-empty difference list opens the modal results dialog; otherwise the message
            // depends on whether two forms, or one form and its predecessor, were compared.
            if ( vf_val.size() > 0 )
            {
                FormCompareResultsDialog fc = new FormCompareResultsDialog(application.getDesktop(),(IMANSession)application.getSession(),
                cmp1.toString(),cmp2.toString(),vprops,vf_val,vlf_val);
                fc.show();
            }
            else
            {
                String message = null;
                if (targets.length == 2)
                {
                    message = r.getString("formsIdentical.MSG");
                }
                else if (targets.length == 1)
                {
                    message = r.getString("formIdenticalWithPrev.MSG");
                }
                String t = r.getString("compareFormAction.TITLE") ;
                MessageBox mb = new MessageBox(application.getDesktop(), message, t, MessageBox.INFORMATION) ;
                mb.setVisible(true) ;
                mb.setModal(true) ;
            }
        }
        catch (IMANException e)
        {
            // A failure while reading form properties or their values is reported with the same
            // warning as a wrong selection.
            String t = r.getString("compareFormAction.TITLE");
            AIFDesktop desktop = application.getDesktop() ;
            MessageBox mb = new MessageBox(desktop, r.getString("selectTwoForms"), t, MessageBox.WARNING) ;
            mb.setModal(true) ;
            mb.setVisible(true) ;
            return ;
        }
    }

    /**
     * Modal dialog with one row per differing property: the name, then the value on each form,
     * with the two forms' names as the value column headers.
     */
    public class FormCompareResultsDialog extends AbstractDialog
    {
        private String title;
        private String[] columnHeaders = null;
        JSortTable resultsTable = null;

        public FormCompareResultsDialog(AIFDesktop parent, IMANSession session, String f_str, String lf_str, Vector vprops, 
        Vector vf_val, Vector vlf_val)
        {
            super(parent,"",true);
            title = r.getString("formCompareResults.LABEL");
            setTitle(title);
            columnHeaders = new String[3];

            columnHeaders[0] = r.getString("propNameLabel");
            columnHeaders[1] = f_str;
            columnHeaders[2] = lf_str;

            getContentPane().setLayout(new BorderLayout());
            getContentPane().add("North", new GradientDialogBar(title, r.getImageIcon("formCompareAction.ICON"), Color.white));
            // The table must exist before the rows below are added, since addRow writes into
            // resultsTable.
            initializeTable();
            createBottomBar();
            String[] row_data = null;
            try
            {
                // The three vectors are read at the same index, so each row takes its name and
                // both values from one position; once all rows are in, the model is sorted on the
                // property-name column.
                for ( int i = 0; i < vprops.size(); i++ )
                {
                    row_data = new String[3];

                    row_data[0] = (String) vprops.get(i);
                    row_data[1] = (String) vf_val.get(i);
                    row_data[2] = (String) vlf_val.get(i);

                    this.addRow(row_data);
                }
                ((DefaultSortTableModel) resultsTable.getModel()).sortColumn(0,true);
            }
            catch (Exception e)
            {
                // On any failure while filling or sorting the table, the dialog is disposed.
                e.printStackTrace();
                this.dispose();
            }
            this.pack();
            this.centerToScreen();
        }

        /**
         * Shows the dialog; executeOperation calls show directly instead of this method.
         */
        public void run()
        {
            this.setVisible(true);
        }

        private void initializeTable()
        {
            JPanel grid = new JPanel(new BorderLayout());         
            // 700 by 200 pixels is the scroll pane's preferred size, which pack uses when sizing
            // the dialog.
            Dimension preferredSize = new Dimension(700,200);

            // Starts with zero rows and the three headers, so columnHeaders must be filled before
            // this method runs.
            resultsTable = new JSortTable(columnHeaders, 0);           
            JScrollPane p = new JScrollPane();
            p.getViewport().setView(resultsTable);
            p.setPreferredSize(preferredSize);
            grid.add("Center", p);
            getContentPane().add("Center",grid);
        }

        private void createBottomBar()
        {
            // This replaces the enclosing operation's r with the registry looked up for the
            // dialog, which any later lookup through r then uses.
            r = Registry.getRegistry(this);
            JPanel bbp = new JPanel(new ButtonLayout());
            JButton okButton = new JButton(r.getString("closeButton.LABEL"));
            okButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    //close the dialog;
                    hide();
                    dispose();
                }
            });
            bbp.add(okButton);
            getContentPane().add("South", bbp);
        }

        /**
         * Validates after each row so the layout reflects the new table contents.
         */
        public void addRow(String[] row) throws Exception
        {
            resultsTable.addRow(row);
            this.validate();
        }
    }
}
