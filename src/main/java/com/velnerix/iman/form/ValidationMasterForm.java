/*
 * Builds a Swing panel for a form whose "data_file" reference points at an object holding
 * validation result components, and lists those results in an IMANTable under a PASS or FAIL label
 * taken from the form's "compound_result" logical property. The constructor lays out the UI first
 * and then calls loadForm, which refetches the form, the referenced object and each result before
 * refilling the table. The Refresh button and the combo-box editor call loadForm again.
 * Double-clicking a row or pressing Open stores the selected result's "validation_report"
 * references in a shared field, which startOpenReportDatasetsOperation and
 * openNamedReferencesDialog then read, so that field must be filled before either of them runs.
 */
package com.velnerix.iman.form;

import com.velnerix.iman.commands.namedreferences.NamedReferencesDialog;
import com.velnerix.iman.common.IMANTable;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.UIUtilities;
import com.velnerix.util.Utilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/*
Validation Master Form provides a way to see what results were found, and also allows 
different evaluations on the validations themselves either by reports, reviewing and 
updating by ad-hoc results modification.
*/

public class ValidationMasterForm extends AbstractIMANForm
{
    /**
     * Its text is replaced with PASS or FAIL on each loadForm call.
     */
    private JLabel compoundResult = new JLabel("");
    private IMANTable validationResultsTable;
    /**
     * Result components fetched by loadForm; it is only reassigned when data_file refers to an
     * object, so otherwise the array from an earlier load stays in place.
     */
    private IMANComponent[] valdnResults=null;

    private Registry r;
    private IMANSession session;

    private IMANComponentForm form = null;
    /**
     * The object referenced by the form's data_file property, fetched again on every load.
     */
    private IMANComponent formClass = null;
    
    private ValidationMasterFormComboBoxEditor comboBoxEditor;
    private ValidationMasterFormTableCellRenderer comboBoxRenderer;
    private JList reportDatasetList;

    private JButton openButton;
    private JButton refreshButton;
     
    /**
     * Report datasets of the result last chosen by double click or Open; the dialog list is built
     * from it in array order and openNamedReferencesDialog indexes it by the list's selected
     * position.
     */
    private IMANComponent[] validationReportDataSetArray = null;
    
    /**
     * The session is set before initializeUI because the table and editors are built with it, and
     * initializeUI must run before loadForm because loadForm writes into the table and label it
     * creates.
     */
    public ValidationMasterForm (IMANComponentForm form) throws Exception
    {
   
        super(form);

        this.form=form;
        this.session = (IMANSession)form.getSession();
        // Supplies the labels, messages and titles used throughout the panel.
        r = Registry.getRegistry("com.velnerix.iman.form.form");

        initializeUI();
        loadForm();
    }

    /**
     * Has no body, so nothing is written back when the form is saved.
     */
    public void saveForm() {}

    public void loadForm() throws IMANException
    {
        //Retrieve objects for the form dataset and update validation results table.
    	int counter=1;
    	try
    	{
	        // Clearing caches first makes every call, including Refresh, fetch current property
	        // values rather than ones kept from an earlier load.
	        form.clearCache();
	
	
	        // The object referenced by data_file holds the list of result components.
	        formClass = form.getIMANProperty("data_file").getReferenceValue();
	        //logic to check if the compound result is true or false
	        boolean booleanCompoundResult=form.getFormIMANProperty("compound_result").getLogicalValue();
			    
	        // When data_file is empty no results are fetched, but the table is still cleared and
	        // refilled below with whatever valdnResults already holds.
	        if (formClass != null)
	        {
	            formClass.clearCache();
	            formClass.refresh();
			    
	            // Each result is cleared and refreshed so the table shows its current property
	            // values.
	            valdnResults = formClass.getIMANProperty("validation_result_objs").getReferenceValueArray();
	            for (int i=0; i<valdnResults.length; i++)
		        {
			        valdnResults[i].clearCache();
			        valdnResults[i].refresh();
		        }
	        }
	
	        // The label only reflects compound_result on the form, not a count of the rows shown.
	        if (booleanCompoundResult)
	            compoundResult.setText("PASS"); 
	        else
	            compoundResult.setText("FAIL"); 
	
	        
	        // Table errors are only printed, so the label set above still stands and loadForm
	        // returns normally.
	        try
	        {
	            validationResultsTable.removeAllRows();
	            validationResultsTable.addRows(valdnResults);
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	        }

    	}
        catch(IMANException e)
        {
        	// Fetch errors are printed and rethrown; the constructor then fails, and the Refresh
        	// listener prints them a second time.
        	e.printStackTrace();
        	throw e;
        }
    }

    private void initializeUI()
    {
        //Initialize UI and table columns. Also setup actionlisteners for buttons and double click action on a result to open a report
        //if present.
        setLayout(new BorderLayout());

        JPanel panel = new JPanel(new BorderLayout());

        // Preference keys for column choice and widths are built from this prefix, e.g.
        // "ValidationMasterFormColumnPreferences".
        String s="ValidationMasterForm";

        String settings= s+"ColumnPreferences";

        String widthSettings= s+"ColumnWidthPreferences";

        validationResultsTable = new IMANTable(session,settings,widthSettings);
        comboBoxEditor = new ValidationMasterFormComboBoxEditor(session, this);
        comboBoxRenderer = new ValidationMasterFormTableCellRenderer(session);
        // Shows an icon per row in the up-to-date column instead of its raw value.
        ValidationUpToDateTableCellRenderer newRenderer = new ValidationUpToDateTableCellRenderer();
        
        //setting column for editing and rendering for column fullName Folder.validation_result
        for (int i=0; i<validationResultsTable.getColumnCount(); i++)
        {
        
        	// Columns are matched by full property name, not position, so the editor and renderers
        	// follow these columns wherever the preferences place them.
        	if (validationResultsTable.getColumnPropertyFullName(i).equals("Folder.validation_result"))
        	{
	            validationResultsTable.getColumnModel().getColumn(i).setCellRenderer(comboBoxRenderer);
	            validationResultsTable.getColumnModel().getColumn(i).setCellEditor(comboBoxEditor);
        	}

        	if (validationResultsTable.getColumnPropertyFullName(i).equals("Folder.validation_is_up_to_date"))
        	{
	            validationResultsTable.getColumnModel().getColumn(i).setCellRenderer(newRenderer);
        	}

        }

        //**************************//
        //Setup stuff.
        //Open buttons become enabled when there is a selection
        //double click on a row opens the corresponding validation to the dataset.
        //**************************//

        ListSelectionListener listSelectionListener = new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // Keeps Open enabled only while a row is selected, for every selection change.
                validateButtons();
            } //end valueChanged method
        }; //end listSelectionListener

        validationResultsTable.getSelectionModel().addListSelectionListener(listSelectionListener);

        //The following double click code provides the ability to double click on a table row, in order to open up the corresponding
        //result reports.
        MouseListener m = new MouseListener()
        {
          public void mouseClicked(MouseEvent e)
          {
            // Only double clicks on the table itself act; single clicks just change the selection.
            if (e.getClickCount() == 2)
            {
                if (e.getSource() == validationResultsTable)
                {
                   // getSelectedRow returns -1 when nothing is selected, so a notice is posted
                   // instead of reading an empty selection.
                   if (validationResultsTable.getSelectedRow() == -1)
                   {
                       MessageBox.post(r.getString("noResultObjectSelected.MSG"),r.getString("noResultObjectSelected.MSG"), MessageBox.INFORMATION);
                   }
                   else
                   {
                     try
                     {
                         // Only the first selected component is used when several rows are
                         // selected.
                         IMANComponent resultComponent = (IMANComponent)validationResultsTable.getSelectedComponents()[0];
                         // The result is refreshed before its validation_report references are
                         // read, so reports attached since the last load are included.
                         resultComponent.refresh();
                         validationReportDataSetArray = resultComponent.getIMANProperty("validation_report").getReferenceValueArray();

                         for (int i=0; i<validationReportDataSetArray.length; i++)
	                     {
	                    	 validationReportDataSetArray[i].clearCache();
	                    	 validationReportDataSetArray[i].refresh();
	                     }
	                     
	                     // Unlike the Open button, a double click opens the first report dataset
	                     // directly and never shows the chooser dialog, even when several datasets
	                     // exist.
	                     if (validationReportDataSetArray.length > 0)
	                     {
	                         ((IMANComponentDataset)validationReportDataSetArray[0]).open();
	                     }
	                     else
	                     {
                             MessageBox.post(r.getString("noReports.MSG"), r.getString("noReports.TITLE"), MessageBox.INFORMATION);
                         }
                         
                     }
                     catch (Exception err)
                     {
                         // Any failure while fetching or opening is shown to the user and logged,
                         // and the table is left unchanged.
                         MessageBox.post(Utilities.getCurrentFrame(), err.toString() , r.getString("error.TITLE"), MessageBox.ERROR);
                         System.err.println("Failed in ValidationMasterForm double click action"+err.toString());
                     }
                   }
                }
             }
          } //end mouseclicked

          public void mousePressed(MouseEvent e)
          {
          } //end mouse pressed

           public void mouseReleased(MouseEvent e)
           {
           } //end mouse released

           public void mouseEntered(MouseEvent e)
           {
           } //end mouse entered

           public void mouseExited(MouseEvent e)
           {

           } //end mouse exited

        };

        validationResultsTable.addMouseListener(m);

        //**************************//
        //Create Labels and Header Panel
        //**************************//

        JPanel rlp= new JPanel(new BorderLayout());
        // Puts the compound result caption and its PASS or FAIL label on one row, above the
        // caption for the results table.
        JPanel plnp= new JPanel();
        plnp.add(new JLabel(r.getString("compoundResultLabel")));
        plnp.add(compoundResult);
        JLabel rlfm = new JLabel(r.getString("validationsLabel"));
        rlp.add(plnp, BorderLayout.NORTH);
        rlp.add(rlfm, BorderLayout.SOUTH);

        //**************************//
        //Buttons - open button initially disabled because no component in the table is selected.
        //**************************//
        JPanel btnPanel = new JPanel();

        openButton = new JButton(r.getString("openButtonLabel"));
        // Starts disabled because no row is selected yet; validateButtons enables it later.
        openButton.setEnabled(false);
        refreshButton = new JButton(r.getString("refreshButtonLabel")); 
        refreshButton.setEnabled(true);
        
        btnPanel.add(openButton);
        btnPanel.add(refreshButton);

        //**************************//
        //Action Listener for opening the validation report dataset
        //**************************//
        ActionListener openButtonListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {

                // Open can still be reached through the keyboard with no selection, so the -1
                // check is repeated here.
                if (validationResultsTable.getSelectedRow() == -1)
                {
                    MessageBox.post(r.getString("noResultObjectSelected.MSG"),r.getString("noResultObjectSelected.MSG"), MessageBox.INFORMATION);
                }
                else
                {
                    try
                    {
                        // As with the double click, the first selected result's report datasets
                        // are refreshed before use.
                        IMANComponent resultComponent = (IMANComponent)validationResultsTable.getSelectedComponents()[0];
                        resultComponent.refresh();
                        validationReportDataSetArray = resultComponent.getIMANProperty("validation_report").getReferenceValueArray();

                        for (int i=0; i<validationReportDataSetArray.length; i++)
                        {
	                    	validationReportDataSetArray[i].clearCache();
	                    	validationReportDataSetArray[i].refresh();
                        }
                        
                        // startOpenReportDatasetsOperation reads validationReportDataSetArray, so
                        // it must be called only after that field is filled just above.
                        startOpenReportDatasetsOperation();
                    }
                    catch (IMANException e)
                    {
                        // Failures here are only written to stderr; the user sees no message.
                        System.err.println("Failed in ValidationMasterForm open button action"+e.toString());
                    }

                }
            }
        };

        openButton.addActionListener(openButtonListener);

        //Refresh Action Listener
        ActionListener refreshButtonListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                try
                {
                    // Reruns the whole load, including clearing and refilling the table, so the
                    // current selection is lost.
                    loadForm();
                }
                catch(Exception e)
                {
                	e.printStackTrace();
                } 	
            }
        };
        refreshButton.addActionListener(refreshButtonListener);
     
        // A small preferred viewport size lets the scroll pane take whatever space the center of
        // the BorderLayout gives it.
        validationResultsTable.setPreferredScrollableViewportSize(new Dimension(50, 50));
        JScrollPane scrollPane = new JScrollPane(validationResultsTable );

        panel.add(rlp, BorderLayout.NORTH);
        panel.add(scrollPane, BorderLayout.CENTER);
        panel.add(btnPanel, BorderLayout.SOUTH);

        add(panel);
    }

    /**
     * Reads target, name, application, utility, user, date and result from one result component;
     * if an IMANException interrupts the reads, the remaining values keep their empty or false
     * defaults.
     */
    public void printResultObject(IMANComponent resultComponent)
    {
       //collects the information of a validation result into a single line
       String allInfo = "";
       String validtarget = "";
       String validationName = "";
       String validationApplication  = "";
       String validationUtilityName = "";
       String validationUserName  = "";
       String validationDate = "";
       boolean validationResult = false;

       try
       {
           validtarget = resultComponent.getReferenceProperty("validation_target").getStringProperty("object_string");
           validationName = resultComponent.getStringProperty("validation_name");
           validationApplication  = resultComponent.getStringProperty("validation_application");
           validationUtilityName = resultComponent.getStringProperty("validation_utility_name");
           validationDate = resultComponent.getDateProperty("validation_date").toString();
           validationUserName  = resultComponent.getReferenceProperty("validation_user").getStringProperty("user_name");
           validationResult = resultComponent.getLogicalProperty("validation_result");
       }
       catch(IMANException e)
       {
           System.err.println("Failed in ValidationMasterForm printResultObject call "+e.toString());
       }

       allInfo.concat(validtarget).concat("    ").concat(validationName).concat("    ").concat(validationApplication).concat("    ").concat(validationUtilityName).concat("    ").concat(validationUserName).concat("    ").concat(validationDate).concat("    ").concat(Boolean.toString(validationResult)).concat("\n");

    }

    /**
     * Decides how to show the datasets in validationReportDataSetArray: an empty array posts a
     * notice, a single dataset with exactly one named reference is opened directly, and every
     * other case builds a modal dialog with the dataset names on the left and the selected
     * dataset's named references in the center.
     */
    private void startOpenReportDatasetsOperation()
    {
        // The dialog is modal, so show at the end blocks until it is hidden.
        final JDialog reportDatasetsDialog = new JDialog(Utilities.getCurrentFrame(),r.getString("ReportDatasets.MSG"),true);

        //create a list of names of the datasets
        reportDatasetList = new JList();
        reportDatasetList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        final JScrollPane reportDatasetListScrollPane = new JScrollPane(reportDatasetList);

        DefaultListModel listModel = new DefaultListModel();

        // This check returns before any dialog is built or shown.
        if (validationReportDataSetArray.length == 0)
        {
           MessageBox.post(r.getString("noReports.MSG"), r.getString("noReports.TITLE"), MessageBox.INFORMATION);
           return;
        }        
        else if (validationReportDataSetArray.length == 1)
        {
           // A single dataset with two or more named references falls through to the list dialog
           // below.
           try
           {
        	   
               //A single dataset with a single named reference is opened directly.
               IMANComponent[] namedRef = ((IMANComponentDataset)validationReportDataSetArray[0]).getNamedReferences();
               
               //if no referenced validation report dataset (should never happen)
               if ((namedRef == null) || (namedRef.length == 0))
               {
                  return;
               }
               //if there is one named reference in this dataset, simply open it
               else if ((namedRef != null) && (namedRef.length == 1))
               {
            	  ((IMANComponentDataset)validationReportDataSetArray[0]).open();
            	  return;
               }
           }
           catch(Exception e)
           {
               MessageBox.post(Utilities.getCurrentFrame(), e.toString() , r.getString("error.TITLE"), MessageBox.ERROR);
               System.err.println("Failed in ValidationMasterForm startOpenReportDatasetsOperation call "+e.toString());
               // On failure nothing is opened and the list dialog is not shown either.
               return;
           }         
        }
        
        // A dataset whose object_name cannot be read is left out of the list and reported only to
        // stderr.
        for (int i=0; i<validationReportDataSetArray.length; i++)
        {
           try
           {
               listModel.addElement(validationReportDataSetArray[i].getStringProperty("object_name"));
           }
           catch( IMANException e)
           {
               System.err.println("Failed in ValidationMasterForm startOpenReportDatasetsOperation call "+e.toString());
           }
        }

        reportDatasetList.setModel(listModel);

        //create a panel to hold the named references dialog
        final JPanel namedRefPanel = new JPanel(new BorderLayout());


          // Select the first dataset and show its named references.
           reportDatasetList.setSelectedIndex(0);
           // The selection listener is registered further down, so setting index 0 fires nothing,
           // and this explicit call loads the named references of the first dataset.
           openNamedReferencesDialog(namedRefPanel);

        namedRefPanel.invalidate();
        // Packing after filling namedRefPanel sizes the dialog to its first content.
        reportDatasetsDialog.pack();

        JScrollPane extraPropertiesScrollPane = new JScrollPane();
        extraPropertiesScrollPane.getViewport().add(namedRefPanel, BorderLayout.CENTER);


        /* listen for which validation results dataset is selected  */
        ListSelectionListener listSelectionListenerForNamedRef = new ListSelectionListener()
        {
         public void valueChanged(ListSelectionEvent e)
         {
             // check to see whether anything has been selected
             boolean nonSelected = reportDatasetList.getSelectionModel().isSelectionEmpty();
             // Clearing the selection shows a placeholder label instead of calling
             // openNamedReferencesDialog, which would otherwise post a message for index -1.
             if (!nonSelected)
             {
               openNamedReferencesDialog(namedRefPanel);
             }
             else
             {
                namedRefPanel.removeAll();
                namedRefPanel.add(new JLabel("NO Dataset Selected"),BorderLayout.CENTER);
             }

              // refresh the right-hand side (namedRefPanel) after the selection change
              namedRefPanel.invalidate();
              // The dialog is packed again so it resizes to the new panel content after each
              // selection change.
              reportDatasetsDialog.pack();
         }
       };

        reportDatasetList.getSelectionModel().addListSelectionListener(listSelectionListenerForNamedRef);
        //create close button for the dialog
        JPanel buttonsPanel = new JPanel();

        JButton closeButton = new JButton(r.getString("close"));
        closeButton.addActionListener(new ActionListener()
          {
            // The root of the Close button is the dialog, so this hides it and lets the blocking
            // show call return.
            public void actionPerformed(ActionEvent e)
            {
               (SwingUtilities.getRoot((Component)e.getSource())).setVisible(false);
            }
          });
        buttonsPanel.add(closeButton);
        //lay out and show the dialog
        reportDatasetsDialog.getContentPane().add(reportDatasetListScrollPane, BorderLayout.WEST);
        reportDatasetsDialog.getContentPane().add(extraPropertiesScrollPane, BorderLayout.CENTER);
        reportDatasetsDialog.getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
        UIUtilities.centerToScreen(reportDatasetsDialog,2.0,1.0);
        // Blocks here until Close hides the dialog, because the dialog was created modal.
        reportDatasetsDialog.show();
    }

    /**
     * Builds a NamedReferencesDialog for the dataset at the list's selected position and moves two
     * of its components into namedRefPanel; the dialog itself is never shown.
     */
    void openNamedReferencesDialog(final JPanel namedRefPanel)
    {
     int currentSelection = reportDatasetList.getSelectedIndex();
     if(currentSelection == -1)
     {
       // a dataset must be selected before its named references can be shown
       MessageBox.post("NO Dataset Selected","NO Dataset Selected", MessageBox.INFORMATION);
       return;
     }

     final NamedReferencesDialog ndialog=new NamedReferencesDialog((IMANComponentDataset)validationReportDataSetArray[currentSelection], Utilities.getCurrentFrame());
     // The panel is emptied first so the components of the previously selected dataset are
     // replaced rather than added to.
     namedRefPanel.removeAll();
    
     if(ndialog == null)
     {
       namedRefPanel.add(new JLabel("Fail to get NamedReferencesDialog"),BorderLayout.CENTER);
     }
     else
     {
        // The cast requires the first component of the dialog's content pane to be a JPanel.
        JPanel tempP = (JPanel)ndialog.getContentPane().getComponent(0);
       // reuse components 5 and 4 of the dialog's main panel
       namedRefPanel.add(tempP.getComponent(5),BorderLayout.CENTER);
       namedRefPanel.add(tempP.getComponent(4),BorderLayout.SOUTH);
     } // end else
    }
    
    //The following method enables the open button based on whether a row is selected.
    private void validateButtons()
    {
              // An empty selection model disables Open, and any selected row enables it.
              boolean rowSelected = !validationResultsTable.getSelectionModel().isSelectionEmpty();
              openButton.setEnabled(rowSelected);
    }

    public void setFormReadOnly()
    {
    	// Setting the editor of the column model's column at index 6 to null makes JTable fall
    	// back to its default editor for that column's class.
    	validationResultsTable.getColumnModel().getColumn(6).setCellEditor(null);
    }
    
    public boolean isModifiable()
    {
        // Always reports the form as modifiable, whatever the state of its data.
        return true;

    }
}
