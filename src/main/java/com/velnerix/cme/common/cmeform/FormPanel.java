/*
 * Shows the forms of one type that hang off a selected component, either as a paged table through
 * LoadTable or one at a time through LoadForm. processing and refresh reset the paging state,
 * rebuild formContexts from the component's children and redraw. Session component events keep
 * that list in step after this panel creates, imports or deletes forms. Import, duplicate and
 * merge flows first build a preview table; saveImported then queues an ImportFormOperation, and
 * its result arrives later as a change event on the component. The inner ManualMap pairs new names
 * with existing ones, so a merge can rename and update forms instead of deleting and recreating
 * them.
 */
package com.velnerix.cme.common.cmeform;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.AIFComponentDeleteEvent;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.commands.delete.DeleteCommand;
import com.velnerix.iman.form.AbstractIMANForm;
import com.velnerix.iman.kernel.IMANAttribute;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANComponentFormType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANFormProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableModel;

/**
 * The constructor registers the panel as a session component listener, and only closePanel removes
 * it again, so closePanel belongs at the end of the panel's life.
 */
public class FormPanel extends JPanel
    implements InterfaceAIFComponentEventListener
{

    private AbstractAIFUIApplication application;
    private IMANSession session;
    /**
     * Registry for this class; it supplies per-type keys such as the type name plus .SINGLE_ONLY
     * or .FORMDEFINITION, as well as dialog titles, icons and messages.
     */
    private Registry r;
    private IMANComponent currentComponent;
    /**
     * Only child forms whose getType() equals this name exactly are listed. The name also prefixes
     * registry keys, and it must appear in the first preview column header before an import is
     * saved.
     */
    private String theFormType;
    private String formViewerClassName;
    /**
     * AIFComponentContext entries for the matching forms, in child order plus any inserted by
     * updateFormVector. Every absolute form index in this class is a 0-based position in this
     * vector.
     */
    private Vector formContexts;
    private AbstractIMANForm formToLoad;
    private JTable formTable;
    private JTable importPreviewTable;
    /**
     * Names of the forms on the shown page, set from outside through setFormNamesArray. Indexed by
     * unsorted page position, so a sorted table row must pass through sortMappingIndeces first.
     */
    private String formNamesArray[];
    private LoadForm loadForm;
    private LoadTable loadTable;
    /**
     * True for the table view and false for the single-form view; initializeVariables forces it
     * back to true unless the type is single-only.
     */
    private boolean formTableMode;
    private boolean isNewForm;
    private boolean isImported;
    /**
     * When false, change events on forms of this type do not redraw the panel, so a batch of
     * deletes, merges or imports does not cause one redraw per form.
     */
    private boolean catchFormAttributeChange;
    private int currentFormIndex;
    private int currentChangeBy;
    /**
     * Default page size of 10, restored by initializeVariables.
     */
    private int currentPageSize;
    /**
     * currentShowFrom and currentShowTo are 1-based inclusive bounds of the shown page in
     * formContexts. A table row r maps to index sortMappingIndeces[r] + currentShowFrom - 1, so
     * row 0 mapped to 2 with showFrom 11 gives index 12. Both bounds are 0 when there are no
     * forms.
     */
    private int currentShowFrom;
    private int currentShowTo;
    private File currentImportDir;
    private File currentExportDir;
    private boolean fileNameOk;
    /**
     * Maps a visible, possibly sorted, table row to its unsorted position within the page; set
     * through setSortMappingIndeces.
     */
    private int sortMappingIndeces[];
    private boolean panelActive;
    private boolean formTypeDefined;
    private CreateFormDialog createFormDialog;
    private ImportFormOperation importFormOp;
    private boolean formSingleOnly;
    private JTable postPreviewTable;
    private ManualMap mapManager;
    /**
     * Values kept in importMode. The code below tests 2 for merge, 4 for a file import, 5 for
     * duplication and 6 while the map tables are being built.
     */
    public static final int APPEND = 1;
    public static final int MERGE = 2;
    public static final int REPLACE = 3;
    public static final int IMPORT = 4;
    public static final int DUPLICATE = 5;
    public static final int MAP = 6;
    private int importMode;
    /**
     * May be null. When present and not showing unconfigured changes, its revision rule filters
     * the children read in getFormsFromComponent.
     */
    private IMANComponentBOMWindow parentBomWindow;

    /**
     * Sets defaults, builds the loaders and the map helper that call back into this panel, reads
     * the single-only setting, registers for session events and resolves the viewer class name.
     */
    public FormPanel(AbstractAIFUIApplication application, String theFormType, IMANComponentBOMWindow parentBomWindow)
    {
        currentComponent = null;
        formToLoad = null;
        formTable = null;
        formTableMode = true;
        isNewForm = false;
        isImported = false;
        catchFormAttributeChange = true;
        currentFormIndex = 0;
        currentChangeBy = 1;
        currentPageSize = 10;
        currentShowFrom = 1;
        currentShowTo = 10;
        currentImportDir = null;
        currentExportDir = null;
        fileNameOk = true;
        panelActive = true;
        formTypeDefined = true;
        formSingleOnly = false;
        mapManager = null;
        importMode = 0;
        setBackground(Color.white);
        setLayout(new BorderLayout(0, 0));
        this.application = application;
        r = Registry.getRegistry(this);
        this.theFormType = theFormType;
        this.parentBomWindow = parentBomWindow;
        formContexts = new Vector();
        importPreviewTable = new JTable();
        postPreviewTable = new JTable();
        loadForm = new LoadForm(this);
        loadTable = new LoadTable(this);
        mapManager = new ManualMap(this);
        // Only the text true, in any letter case, turns on single-form mode.
        if(r.getString((new StringBuffer()).append(this.theFormType).append(".SINGLE_ONLY").toString()).equalsIgnoreCase("true"))
            formSingleOnly = true;
        session = (IMANSession)this.application.getSession();
        if(session != null)
            session.addAIFComponentEventListener(this);
        // The sentinel text marks a missing key. Lookup goes in three steps: the type's
        // FORMDEFINITION key here, the same key in the registry named by IMANFormDefinitions, then
        // the AutomaticIMANForm definition in that registry.
        String defaultString = "String not found";
        String key_formDefinition = (new StringBuffer()).append(this.theFormType).append(".FORMDEFINITION").toString();
        formViewerClassName = r.getString(key_formDefinition, defaultString);
        if(formViewerClassName.equals(defaultString))
        {
            Registry r2 = Registry.getRegistry(r.getString("IMANFormDefinitions"));
            formViewerClassName = r2.getString(key_formDefinition, defaultString);
            if(formViewerClassName.equals(defaultString))
                formViewerClassName = r2.getString("AutomaticIMANForm.FORMDEFINITION");
        }
    }

    public void closePanel()
    {
        // Saves the open single-form viewer first, so edits pending in it are written before the
        // panel stops listening.
        if(formToLoad != null)
            formToLoad.saveForm();
        session.removeAIFComponentEventListener(this);
    }

    /**
     * Entry point for a newly selected component: clears the panel, resets paging, reloads
     * matching forms and redraws. A null component leaves everything as it was.
     */
    public void processing(IMANComponent thisComponent)
    {
        try
        {
            if(thisComponent != null)
            {
                currentComponent = thisComponent;
                removeAll();
                initializeVariables();
                getFormsFromComponent(currentComponent);
                updateDisplay();
            }
        }
        catch(Exception e)
        {
            System.out.println("Exception in FormPanel.processing");
            e.printStackTrace();
        }
    }

    /**
     * Returns to the first page of 10 with the first form current, clears the new and imported
     * flags and empties the form list. A single-only panel keeps its current view mode.
     */
    public void initializeVariables()
    {
        currentFormIndex = 0;
        currentChangeBy = 1;
        currentPageSize = 10;
        currentShowFrom = 1;
        currentShowTo = 10;
        catchFormAttributeChange = true;
        isNewForm = false;
        isImported = false;
        formContexts.clear();
        if(!formSingleOnly)
            formTableMode = true;
    }

    /**
     * Rebuilds formContexts from the component's valid children, keeping only forms of this type,
     * and then clamps the paging fields to the new count.
     */
    public void getFormsFromComponent(IMANComponent component)
    {
        try
        {
            // The count before clearing is kept so the page end can be stretched when it used to
            // sit on the last form.
            int oldCount = formContexts.size();
            formContexts.clear();
            IMANComponent rule = null;
            // A rule is passed only when a BOM window exists and hides unconfigured changes;
            // otherwise null goes to getValidChildren.
            if(parentBomWindow != null && !parentBomWindow.getIMANProperty("show_unconfigured_changes").getLogicalValue())
                rule = parentBomWindow.getIMANProperty("revision_rule").getReferenceValue();
            AIFComponentContext allContexts[] = component.getValidChildren(rule);
            for(int idx = 0; idx < allContexts.length; idx++)
            {
                IMANComponent nextComp = (IMANComponent)allContexts[idx].getComponent();
                if(nextComp instanceof IMANComponentForm)
                {
                    IMANComponentForm nextForm = (IMANComponentForm)nextComp;
                    if(theFormType.equals(nextForm.getType()))
                        formContexts.addElement(allContexts[idx]);
                }
            }

            if(formContexts.size() > 0)
            {
                // A page that ended at the old last form grows to the new last form, so showing
                // 1..5 of 5 with 6 now found becomes 1..6. Just after initializeVariables,
                // oldCount is 0 and showTo 10, so with 3 forms the next clamp sets it to 3.
                if(currentShowTo == oldCount)
                    currentShowTo = formContexts.size();
                if(currentShowTo > formContexts.size())
                    currentShowTo = formContexts.size();
                if(currentShowFrom > formContexts.size())
                    currentShowFrom = formContexts.size();
                if(currentShowFrom < 1)
                    currentShowFrom = 1;
                // Keeps the current form inside the list when forms have disappeared.
                if(currentFormIndex >= formContexts.size())
                    currentFormIndex = formContexts.size() - 1;
            } else
            {
                // With no forms, the page bounds and the current index are all 0.
                currentShowTo = 0;
                currentShowFrom = 0;
                currentFormIndex = 0;
            }
        }
        catch(Exception e)
        {
            System.out.println("Exception in getForm!");
            e.printStackTrace();
            (new MessageBox(e)).setVisible(true);
        }
    }

    public void updateDisplay()
    {
        // Table view is used unless the panel is in form view or the type is single-only.
        if(formTableMode && !formSingleOnly)
            loadTable.processing();
        else
            loadForm.processing();
    }

    /**
     * Inserts new forms directly after the shown page's last form so they appear on that page,
     * then makes the last one inserted current. The new contexts reuse the context of the current
     * form, so formContexts must not be empty. With showTo 4 and two new forms, they land at
     * indices 4 and 5, showTo becomes 6 and the index 5.
     */
    public void updateFormVector(IMANComponentForm allForms[])
    {
        try
        {
            Object bomContext = ((AIFComponentContext)formContexts.elementAt(currentFormIndex)).getContext();
            for(int idx = 0; idx < allForms.length; idx++)
            {
                AIFComponentContext newForm = new AIFComponentContext(currentComponent, allForms[idx], bomContext);
                formContexts.add(currentShowTo + idx, newForm);
            }

            currentShowTo += allForms.length;
            currentFormIndex = currentShowTo - 1;
            if(currentShowFrom > formContexts.size())
                currentShowFrom = formContexts.size();
        }
        catch(Exception e)
        {
            System.out.println("Exception in UpdateFormVector!");
            e.printStackTrace();
        }
    }

    public void createNewForm(boolean useSelectedItem)
    {
        try
        {
            // The flag is set before the dialog runs, so the component change event caused by the
            // creation is answered by inserting the dialog's new form instead of a full reload.
            setIsNewForm(true);
            createFormDialog = new CreateFormDialog(this, useSelectedItem);
            createFormDialog.run();
        }
        catch(Exception e)
        {
            System.out.println("Exception in FormPanel:createNewForm!");
            e.printStackTrace();
        }
    }

    /**
     * In table mode the indices are page-relative and are shifted by currentShowFrom - 1; in form
     * view they are absolute positions. Callers pass unsorted page positions, as
     * mergePreviewFormTable does. Each context is rebuilt with the current component as its parent
     * for DeleteCommand.
     */
    public void deleteForms(int formIndeces[])
    {
        try
        {
            AIFComponentContext forms[] = new AIFComponentContext[formIndeces.length];
            for(int idx = 0; idx < formIndeces.length; idx++)
                if(formTableMode)
                {
                    AIFComponentContext compContext = (AIFComponentContext)formContexts.elementAt(formIndeces[idx] + currentShowFrom - 1);
                    forms[idx] = new AIFComponentContext(currentComponent, compContext.getComponent(), compContext.getContext());
                } else
                {
                    AIFComponentContext compContext = (AIFComponentContext)formContexts.elementAt(formIndeces[idx]);
                    forms[idx] = new AIFComponentContext(currentComponent, compContext.getComponent(), compContext.getContext());
                }

            // Stops a per-form redraw for each deleted form while the modal delete runs.
            catchFormAttributeChange = false;
            DeleteCommand deleteCommand = new DeleteCommand(forms);
            deleteCommand.executeModal();
        }
        catch(Exception e)
        {
            System.out.println("Exception in deleteForm!");
            e.printStackTrace();
        }
    }

    /**
     * Unboxes a Vector of Integer page positions, in iteration order, for the array overload; an
     * empty vector deletes nothing.
     */
    public void deleteForms(Vector formsToDelete)
    {
        if(formsToDelete.size() > 0)
        {
            int formIndecesArray[] = new int[formsToDelete.size()];
            int i = 0;
            for(Iterator iterator = formsToDelete.iterator(); iterator.hasNext();)
            {
                int index = ((Integer)iterator.next()).intValue();
                formIndecesArray[i] = index;
                i++;
            }

            deleteForms(formIndecesArray);
        }
    }

    public void importForm()
    {
        // The first import starts in the registry's default directory; afterwards the remembered
        // directory is used.
        if(currentImportDir == null)
            currentImportDir = new File(r.getString("import.default.directory"));
        JFileChooser jfc = new JFileChooser(currentImportDir);
        jfc.setDialogTitle(r.getString("import.dialog.title"));
        int returnVal = jfc.showOpenDialog(application.getDesktop());
        // The preview is only shown, in mode 4; nothing is stored until saveImported runs.
        if(returnVal == JFileChooser.APPROVE_OPTION && jfc.getSelectedFile() != null)
        {
            ImportForms importFormObject = new ImportForms(this, jfc);
            importFormObject.processing();
            DefaultTableModel tableModel = importFormObject.getTableModel();
            setIsImported(true);
            setImportMode(4);
            setPreviewTable(tableModel, importPreviewTable);
        }
    }

    public void exportForm()
    {
        // Exports only when the form table has rows, so formTable must already be set. A return
        // value of 0 equals JFileChooser.APPROVE_OPTION.
        if(formTable.getModel().getRowCount() > 0)
        {
            if(currentExportDir == null)
                currentExportDir = new File(r.getString("export.default.directory"));
            JFileChooser jfc = new JFileChooser(currentExportDir);
            jfc.setDialogTitle(r.getString("export.dialog.title"));
            int returnVal = jfc.showSaveDialog(application.getDesktop());
            if(returnVal == 0 && jfc.getSelectedFile() != null)
            {
                ExportForms exportFormObject = new ExportForms(this, jfc);
                exportFormObject.processing();
            }
        }
    }

    /**
     * formIndeces are sorted table rows. Names and descriptions go through sortMappingIndeces,
     * while cell values are read from the visible row directly.
     */
    public void duplicateForms(int formIndeces[])
    {
        try
        {
            setIsImported(true);
            // Column 0 is headed with the form type so saveImported accepts the preview, column 1
            // is Description, and the table's columns follow from 2.
            String headers[] = new String[formTable.getColumnCount() + 2];
            headers[0] = theFormType;
            headers[1] = "Description";
            for(int i = 0; i < formTable.getColumnCount(); i++)
                headers[i + 2] = formTable.getColumnName(i);

            DefaultTableModel tableModel = new DefaultTableModel(headers, 0);
            // One array is reused for every row; DefaultTableModel.addRow copies it into a new row
            // vector, so later overwrites leave earlier rows intact.
            String values[] = new String[formTable.getColumnCount() + 2];
            Registry r = Registry.getRegistry(this);
            for(int i = 0; i < formIndeces.length; i++)
            {
                values[0] = (new StringBuffer()).append(r.getString("copy.of")).append(" ").append(formNamesArray[sortMappingIndeces[formIndeces[i]]]).toString();
                values[1] = getForm(sortMappingIndeces[formIndeces[i]] + currentShowFrom - 1).getProperty("object_desc");
                for(int j = 0; j < formTable.getColumnCount(); j++)
                    values[j + 2] = formTable.getValueAt(formIndeces[i], j).toString();

                tableModel.addRow(values);
            }

            setImportMode(5);
            setPreviewTable(tableModel, importPreviewTable);
        }
        catch(Exception e)
        {
            System.out.println("Exception in FormPanel:duplicateForm!");
            e.printStackTrace();
        }
    }

    /**
     * Reconciles the shown page with the preview by case-insensitive name. Existing forms missing
     * from the preview and not mapped are queued for deletion, mapped old names are updated and
     * renamed from the new name's row, and plain matches are updated in place. Merged preview rows
     * are removed, so the preview ends up holding only forms that are still to be created.
     */
    public void mergePreviewFormTable()
    {
        try
        {
            DefaultTableModel previewTableModel = (DefaultTableModel)getImportPreviewTable().getModel();
            Vector formsToBeDeleted = new Vector();
            for(int j = 0; j < formTable.getRowCount(); j++)
            {
                int index = sortMappingIndeces[j];
                String formName = formNamesArray[index];
                int existingRow = previewTableMemberIndex(previewTableModel, formName);
                boolean isOldName = mapManager.oldNameMapsToNew(formName);
                if(existingRow < 0 && !isOldName)
                    formsToBeDeleted.add(new Integer(index));
                else
                if(isOldName)
                    mergePreviewTableRow(formName, index);
                else
                    mergePreviewTableRow(formName, existingRow, index, false);
            }

            finishMergePreviewTable(previewTableModel, formsToBeDeleted);
        }
        catch(Exception e)
        {
            System.out.println("Exception in FormPanel:mergePreviewFormTable!");
            e.printStackTrace();
        }
    }

    /**
     * With nothing to delete, an empty preview returns to the normal display and leftover rows are
     * saved as new forms. Otherwise the deletion runs first and the same choice follows. The name
     * map is cleared in every case so the next merge starts fresh.
     */
    private void finishMergePreviewTable(DefaultTableModel previewTableModel, Vector formsToBeDeleted)
    {
        if(formsToBeDeleted.size() == 0)
        {
            if(previewTableModel.getRowCount() == 0)
            {
                removeAll();
                setIsImported(false);
                updateDisplay();
            } else
            {
                saveImported();
            }
        } else
        {
            // Clearing the new-form flag makes the change event from the deletion follow the
            // reload or import branch, not the new-form branch.
            setIsNewForm(false);
            deleteForms(formsToBeDeleted);
            if(importPreviewTable.getModel().getRowCount() > 0)
            {
                saveImported();
            } else
            {
                setIsImported(false);
                removeAll();
                updateDisplay();
            }
        }
        mapManager.resetMap();
    }

    /**
     * formIndex is an unsorted page position. Each preview cell whose header matches a property
     * display name, ignoring case, is written to the form when the texts differ. When sortMapped
     * is set the form is also renamed to origName. The matched preview row is then removed so it
     * is not created again as a new form.
     */
    private void mergePreviewTableRow(String origName, int previewTableMemberIndex, int formIndex, boolean sortMapped)
    {
        try
        {
            DefaultTableModel previewTableModel = (DefaultTableModel)getImportPreviewTable().getModel();
            IMANFormProperty formProperty = null;
            IMANFormProperty formProperties[] = getForm(formIndex + currentShowFrom - 1).getAllFormProperties();
            boolean updateFormName = false;
            for(int i = 0; i < formProperties.length; i++)
            {
                String formPropDisplayName = formProperties[i].getPropertyDisplayName();
                String formPropValue = formProperties[i].toString();
                if(previewTableModel.getValueAt(previewTableMemberIndex, 0).toString().equalsIgnoreCase(origName))
                {
                    updateFormName = true;
                    for(int k = 0; k < previewTableModel.getColumnCount(); k++)
                    {
                        String columnName = previewTableModel.getColumnName(k);
                        if(columnName.equalsIgnoreCase(formPropDisplayName))
                        {
                            String previewTableValue = previewTableModel.getValueAt(previewTableMemberIndex, k).toString();
                            if(!previewTableValue.equalsIgnoreCase(formPropValue))
                            {
                                // Suppresses redraws for the writes that follow.
                                catchFormAttributeChange = false;
                                loadTable.setPropertyData(formProperties[i], previewTableValue);
                            }
                        }
                    }

                }
            }

            if(sortMapped)
            {
                IMANComponentForm f = getForm(formIndex + currentShowFrom - 1);
                f.setProperty("object_name", origName);
            }
            if(updateFormName)
                previewTableModel.removeRow(previewTableMemberIndex);
        }
        catch(Exception e)
        {
            System.out.println("Exception in FormPanel:mergePreviewTableRow!");
            e.printStackTrace();
        }
    }

    /**
     * Handles an existing form that the user paired with a new name: it finds the new name's
     * preview row and merges it with a rename. When there is no pair or no such row, nothing
     * changes.
     */
    private void mergePreviewTableRow(String oldName, int index)
    {
        String origName = mapManager.mapOldToNewName(oldName);
        if(origName != null)
        {
            DefaultTableModel previewTableModel = (DefaultTableModel)getImportPreviewTable().getModel();
            int previewTableMemberIndex = previewTableMemberIndex(previewTableModel, origName);
            if(previewTableMemberIndex >= 0)
                mergePreviewTableRow(origName, previewTableMemberIndex, index, true);
        }
    }

    /**
     * Returns the first preview row whose first column equals formName ignoring case, or -1; the
     * loop stops at the first hit.
     */
    private int previewTableMemberIndex(DefaultTableModel previewTableModel, String formName)
    {
        int previewTableMemberIndex = -1;
        for(int j = 0; j < previewTableModel.getRowCount() && previewTableMemberIndex < 0; j++)
            if(previewTableModel.getValueAt(j, 0).toString().equalsIgnoreCase(formName))
                previewTableMemberIndex = j;

        return previewTableMemberIndex;
    }

    /**
     * Post-merge view: existing forms first, then every preview row including the renamed ones. It
     * returns null when the header could not be built.
     */
    private DefaultTableModel makePostPreviewTableModel()
    {
        DefaultTableModel tableModel = makePostPreviewHeader();
        if(tableModel == null)
            return tableModel;
        makePostPreviewAddExisting(tableModel);
        makePostPreviewAddPreview(tableModel, true);
        return tableModel;
    }

    /**
     * Copies the preview headers and inserts an Action column after the first, so column 0 holds
     * the name, column 1 the action and properties start at column 2, which
     * makePostPreviewAddExisting relies on.
     */
    private DefaultTableModel makePostPreviewHeader()
    {
        DefaultTableModel tableModel = null;
        try
        {
            DefaultTableModel previewTableModel = (DefaultTableModel)getImportPreviewTable().getModel();
            Vector headers = new Vector();
            for(int j = 0; j < previewTableModel.getColumnCount(); j++)
            {
                headers.addElement(previewTableModel.getColumnName(j));
                if(j == 0)
                    headers.addElement("Action");
            }

            tableModel = new DefaultTableModel(headers, 0);
        }
        catch(Exception e)
        {
            System.out.println("Exception in FormPanel:makePostPreviewHeader!");
            e.printStackTrace();
        }
        return tableModel;
    }

    /**
     * Each preview row is labelled new by default. In merge mode it is labelled change when an
     * existing form has the same name, or replace(old) when the map pairs it with an existing
     * name. With includeRenamed false, those rows are left out, which leaves ManualMap only the
     * unmatched new names.
     */
    private void makePostPreviewAddPreview(DefaultTableModel postPreviewModel, boolean includeRenamed)
    {
        try
        {
            DefaultTableModel previewTableModel = (DefaultTableModel)getImportPreviewTable().getModel();
            for(int j = 0; j < previewTableModel.getRowCount(); j++)
            {
                boolean renamed = false;
                Vector postPreviewRow = new Vector();
                String mergeAction = "new";
                if(ImportMode() == 2)
                {
                    String newFormName = previewTableModel.getValueAt(j, 0).toString();
                    if(isExistingForm(newFormName))
                    {
                        mergeAction = "change";
                        renamed = true;
                    } else
                    {
                        String mapName = mapManager.mapNewToOldName(newFormName);
                        if(mapName != null)
                        {
                            mergeAction = (new StringBuffer()).append("replace(").append(mapName).append(")").toString();
                            renamed = true;
                        }
                    }
                }
                if(includeRenamed || !renamed)
                {
                    for(int i = 0; i < previewTableModel.getColumnCount(); i++)
                    {
                        postPreviewRow.addElement(previewTableModel.getValueAt(j, i).toString());
                        if(i == 0)
                            postPreviewRow.addElement(mergeAction);
                    }

                    postPreviewModel.addRow(postPreviewRow);
                }
            }

        }
        catch(Exception e)
        {
            System.out.println("Exception in FormPanel:makePostPreviewAddPreview!");
            e.printStackTrace();
        }
    }

    /**
     * Case-insensitive linear search of the page's form names that stops at the first match.
     */
    private boolean isExistingForm(String newFormName)
    {
        boolean isExistingForm = false;
        int k = 0;
        do
        {
            if(k >= formNamesArray.length || isExistingForm)
                break;
            if(formNamesArray[k].equalsIgnoreCase(newFormName))
                isExistingForm = true;
            k++;
        } while(true);
        return isExistingForm;
    }

    /**
     * Adds one row per shown form. Outside merge mode every form is listed as existing. In merge
     * mode only forms that neither appear in the preview nor are mapped are kept and marked
     * delete, which gives ManualMap its list of unmatched old names.
     */
    private void makePostPreviewAddExisting(DefaultTableModel postPreviewTableModel)
    {
        try
        {
            IMANComponentForm form = null;
            for(int j = 0; j < formTable.getRowCount(); j++)
            {
                String formName = formNamesArray[j];
                String mergeAction = "existing";
                if(ImportMode() == 2)
                {
                    DefaultTableModel previewTableModel = (DefaultTableModel)getImportPreviewTable().getModel();
                    boolean existingFormNotUsed = previewTableMemberIndex(previewTableModel, formName) < 0 && !mapManager.oldNameMapsToNew(formName);
                    if(!existingFormNotUsed)
                        continue;
                    mergeAction = "delete";
                }
                form = getForm(j + currentShowFrom - 1);
                IMANFormProperty formProperties[] = form.getAllFormProperties();
                Vector postPreviewRow = new Vector();
                postPreviewRow.addElement(formName);
                postPreviewRow.addElement(mergeAction);
                // Columns from 2 on are filled by matching the header to a property display name.
                // Description falls back to object_desc, and any other miss gets a single space so
                // the row still lines up with the header.
                for(int k = 2; k < postPreviewTableModel.getColumnCount(); k++)
                {
                    boolean foundMatch = false;
                    String propName = postPreviewTableModel.getColumnName(k);
                    int o = 0;
                    do
                    {
                        if(o >= formProperties.length || foundMatch)
                            break;
                        if(propName.equalsIgnoreCase(formProperties[o].getPropertyDisplayName()))
                        {
                            postPreviewRow.addElement(formProperties[o].toString());
                            foundMatch = true;
                        }
                        o++;
                    } while(true);
                    if(!foundMatch)
                        if(propName.equalsIgnoreCase("Description"))
                            postPreviewRow.addElement(form.getProperty("object_desc"));
                        else
                            postPreviewRow.addElement(" ");
                }

                postPreviewTableModel.addRow(postPreviewRow);
            }

        }
        catch(Exception e)
        {
            System.out.println("Exception in FormPanel:makePostPreviewAddExisting!");
            e.printStackTrace();
        }
    }

    public void postPreview()
    {
        try
        {
            // Setting the imported flag makes the next component change event follow the import
            // branch.
            setIsImported(true);
            setPreviewTable(makePostPreviewTableModel(), postPreviewTable);
        }
        catch(Exception e)
        {
            System.out.println("Exception in FormPanel:postPreview!");
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the whole panel around the given table: icon and title at the top, the function
     * panel at the bottom, the table in the center. The parameter hides the field of the same
     * name, so postPreview fills postPreviewTable while importPreviewTable keeps the import data.
     */
    public void setPreviewTable(DefaultTableModel tableModel, JTable importPreviewTable)
    {
        try
        {
            removeAll();
            JPanel imagePanel = new JPanel(new HorizontalLayout(5, 2, 2, 2, 2));
            imagePanel.setBackground(Color.white);
            ImageIcon newFormIcon = r.getImageIcon("newForm.ICON");
            JLabel newFormIconLabel = new JLabel(newFormIcon);
            imagePanel.add("left", newFormIconLabel);
            String title = "Imported forms...";
            // The title follows importMode: 5 gives the duplicate title, 4 the import title, and
            // any other mode the preview title.
            if(ImportMode() == 5)
                title = "Duplicate forms...";
            else
            if(ImportMode() != 4)
                title = "Form preview...";
            JLabel label = new JLabel(title);
            imagePanel.add("left", label);
            add("North", imagePanel);
            add("South", new TableModeFunctionPanel(this));
            importPreviewTable.setModel(tableModel);
            // Wide imports scroll horizontally instead of squeezing columns.
            importPreviewTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            JScrollPane scroll = new JScrollPane(importPreviewTable);
            add("Center", scroll);
            setVisible(true);
            revalidate();
            repaint();
        }
        catch(Exception e)
        {
            System.out.println("Exception in FormPanel:setPreviewTable!");
            e.printStackTrace();
        }
    }

    public void saveImported()
    {
        try
        {
            // The first preview column header must contain the form type name; a file made for
            // another type fails this check and the import is dropped.
            if(importPreviewTable.getColumnName(0).indexOf(theFormType) < 0)
            {
                MessageBox.post(r.getString("import.type.not.match"), r.getString("import.message.title"), 0);
                setIsImported(false);
            } else
            {
                setIsImported(true);
                // Redraws on form changes stay off until the operation's change event arrives,
                // where processComponentEvents inserts the new forms and turns them back on.
                catchFormAttributeChange = false;
                importFormOp = new ImportFormOperation(this);
                IMANSession session = (IMANSession)application.getSession();
                session.queueOperation(importFormOp);
            }
        }
        catch(Exception e)
        {
            System.out.println("Exception in saveImportedForm!");
            e.printStackTrace();
        }
    }

    public void finishFormImport()
    {
        // Merge mode reconciles existing forms first; every other mode creates all preview rows.
        if(ImportMode() == 2)
            mergePreviewFormTable();
        else
            saveImported();
    }

    /**
     * Same sequence as processing, but for the component that is already selected.
     */
    public void refresh()
    {
        removeAll();
        initializeVariables();
        getFormsFromComponent(currentComponent);
        updateDisplay();
    }

    /**
     * Finds this type among the session's Form types by its string form and returns the attributes
     * of its definition class. It returns null when the type is not found or a step fails.
     */
    public IMANAttribute[] getFormAttributes()
    {
        IMANAttribute imanAttributes[] = null;
        try
        {
            IMANComponentFormType formTypeComponent = (IMANComponentFormType)session.getTypeComponent("Form");
            IMANComponentType formTypes[] = session.getTypeService().getTypes("Form");
            for(int j = 0; j < formTypes.length; j++)
                if(theFormType.equals(formTypes[j].toString()))
                {
                    String className = formTypeComponent.getFormDefinitionInfo((IMANComponentFormType)formTypes[j]).getDefinitionClassName();
                    return session.getClassService().find(className).getIMANAttributes();
                }

        }
        catch(Exception e)
        {
            System.out.println("Exception in ImportFormOperation:getFormAttribute!");
            e.printStackTrace();
        }
        return imanAttributes;
    }

    public void processComponentEvents(AIFComponentEvent componentEvent[])
    {
        // Events are handled in order, and each may redraw the panel.
        for(int i = 0; i < componentEvent.length; i++)
        {
            InterfaceAIFComponent component = componentEvent[i].getComponent();
            if(componentEvent[i] instanceof AIFComponentDeleteEvent)
            {
                // Deleting the selected component empties the panel. Deleting a form of this type
                // only pulls the page end down to the list size.
                if(component == currentComponent)
                {
                    removeAll();
                    revalidate();
                    repaint();
                } else
                if(component instanceof IMANComponentForm)
                {
                    IMANComponentForm form = (IMANComponentForm)component;
                    if(form.getType().equals(theFormType) && currentShowTo > formContexts.size())
                        currentShowTo = formContexts.size();
                }
            } else
            if(component == currentComponent)
            {
                if(formContexts.size() == 0)
                {
                    // The new-form flag is cleared only in table view; in form view it stays set.
                    if(formTableMode && !formSingleOnly)
                        setIsNewForm(false);
                    setIsImported(false);
                    removeAll();
                    getFormsFromComponent(currentComponent);
                } else
                if(isNewForm)
                {
                    if(formTableMode && !formSingleOnly)
                        setIsNewForm(false);
                    updateFormVector(new IMANComponentForm[] {
                        createFormDialog.getNewFormOperation().getNewForm()
                    });
                } else
                if(isImported)
                {
                    setIsImported(false);
                    catchFormAttributeChange = true;
                    updateFormVector(importFormOp.getNewFormArray());
                    // The panel is emptied so that updateDisplay builds it again from scratch,
                    // without the preview.
                    removeAll();
                } else
                {
                    getFormsFromComponent(currentComponent);
                }
                updateDisplay();
            } else
            if(component instanceof IMANComponentForm && catchFormAttributeChange)
            {
                IMANComponentForm form = (IMANComponentForm)component;
                if(form.getType().equals(theFormType))
                {
                    loadTable.setUpdateFunctionPanel(false);
                    updateDisplay();
                    loadTable.setUpdateFunctionPanel(true);
                }
            }
        }

    }

    /**
     * Acts only when the form type is defined. In table view an inactive panel drops its row
     * selection; in form view the active panel gets a 2-pixel blue border and an inactive one a
     * blank border.
     */
    public void setTableSelection(boolean active)
    {
        if(formTypeDefined)
        {
            panelActive = active;
            if(formTableMode)
            {
                setBorder(new EmptyBorder(1, 1, 1, 1));
                if(!active && formTable != null)
                    formTable.clearSelection();
            } else
            if(!active)
                setBorder(new EmptyBorder(1, 1, 1, 1));
            else
                setBorder(new LineBorder(Color.blue, 2));
        }
    }

    /**
     * Returns null when there are no forms or, in table view, no selected rows. Table rows go
     * through sortMappingIndeces and the page offset; form view returns the current form alone.
     */
    public AIFComponentContext[] getSelectedContexts()
    {
        AIFComponentContext selectedContexts[] = null;
        if(formContexts.size() > 0)
            if(formTableMode)
            {
                int selectedRows[] = formTable.getSelectedRows();
                if(selectedRows.length > 0)
                {
                    selectedContexts = new AIFComponentContext[selectedRows.length];
                    for(int i = 0; i < selectedRows.length; i++)
                        selectedContexts[i] = (AIFComponentContext)formContexts.elementAt(sortMappingIndeces[selectedRows[i]] + currentShowFrom - 1);

                }
            } else
            {
                selectedContexts = new AIFComponentContext[1];
                selectedContexts[0] = (AIFComponentContext)formContexts.elementAt(currentFormIndex);
            }
        return selectedContexts;
    }

    public AbstractAIFUIApplication getApplication()
    {
        return application;
    }

    public IMANComponent getCurrentComponent()
    {
        return currentComponent;
    }

    public boolean getFormTableMode()
    {
        return formTableMode;
    }

    public void setFormTableMode(boolean tableMode)
    {
        formTableMode = tableMode;
    }

    public boolean getIsNewForm()
    {
        return isNewForm;
    }

    public void setIsNewForm(boolean isnew)
    {
        isNewForm = isnew;
    }

    public void setIsImported(boolean imported)
    {
        isImported = imported;
    }

    public boolean getIsImported()
    {
        return isImported;
    }

    public int getFormsCount()
    {
        return formContexts.size();
    }

    public int getCurrentFormIndex()
    {
        return currentFormIndex;
    }

    public void setCurrentFormIndex(int newIndex)
    {
        currentFormIndex = newIndex;
    }

    public int getCurrentChangeBy()
    {
        return currentChangeBy;
    }

    public void setCurrentChangeBy(int newIndex)
    {
        currentChangeBy = newIndex;
    }

    public int getCurrentPageSize()
    {
        return currentPageSize;
    }

    public void setCurrentPageSize(int newIndex)
    {
        currentPageSize = newIndex;
    }

    public int getCurrentShowFrom()
    {
        return currentShowFrom;
    }

    public void setCurrentShowFrom(int newIndex)
    {
        currentShowFrom = newIndex;
    }

    public int getCurrentShowTo()
    {
        return currentShowTo;
    }

    public void setCurrentShowTo(int newIndex)
    {
        currentShowTo = newIndex;
    }

    public AbstractIMANForm getFormToLoad()
    {
        return formToLoad;
    }

    public void setFormToLoad(AbstractIMANForm formViewer)
    {
        formToLoad = formViewer;
    }

    public IMANComponentForm getCurrentForm()
    {
        // currentFormIndex must point into formContexts.
        return (IMANComponentForm)((AIFComponentContext)formContexts.elementAt(currentFormIndex)).getComponent();
    }

    public IMANComponentForm getForm(int index)
    {
        // index is an absolute 0-based position in formContexts, not a table row.
        return (IMANComponentForm)((AIFComponentContext)formContexts.elementAt(index)).getComponent();
    }

    public String getFormType()
    {
        return theFormType;
    }

    public JTable getFormTable()
    {
        return formTable;
    }

    public void setFormTable(JTable formTable)
    {
        this.formTable = formTable;
    }

    public File getCurrentExportDir()
    {
        return currentExportDir;
    }

    public void setCurrentExportDir(File exportDir)
    {
        currentExportDir = exportDir;
    }

    public File getCurrentImportDir()
    {
        return currentImportDir;
    }

    public void setCurrentImportDir(File importDir)
    {
        currentImportDir = importDir;
    }

    public void setFileNameOk(boolean ok)
    {
        fileNameOk = ok;
    }

    public boolean getFileNameOk()
    {
        return fileNameOk;
    }

    public String getFormViewerClassName()
    {
        return formViewerClassName;
    }

    public void setCatchFormAttributeChange(boolean catchModelChange)
    {
        catchFormAttributeChange = catchModelChange;
    }

    public String[] getFormNamesArray()
    {
        return formNamesArray;
    }

    public void setFormNamesArray(String formNames[])
    {
        formNamesArray = formNames;
    }

    public Vector getFormContexts()
    {
        return formContexts;
    }

    public void setImportPreviewTable(JTable importPreviewTable)
    {
        this.importPreviewTable = importPreviewTable;
    }

    public JTable getImportPreviewTable()
    {
        return importPreviewTable;
    }

    public void setSortMappingIndeces(int aSortMappingIndeces[])
    {
        sortMappingIndeces = aSortMappingIndeces;
    }

    public int[] getSortMappingIndeces()
    {
        return sortMappingIndeces;
    }

    public boolean getPanelActive()
    {
        return panelActive;
    }

    public void setFormTypeDefined(boolean formTypeDefined)
    {
        this.formTypeDefined = formTypeDefined;
    }

    public boolean getFormTypeDefined()
    {
        return formTypeDefined;
    }

    public boolean getFormSingleOnly()
    {
        return formSingleOnly;
    }

    public void setImportMode(int value)
    {
        importMode = value;
    }

    public int ImportMode()
    {
        return importMode;
    }

    public void cancelAction()
    {
        // Abandons a preview or mapping: clears the imported flag, redraws the normal display and
        // drops every name pair.
        setIsImported(false);
        removeAll();
        updateDisplay();
        mapManager.resetMap();
    }

    public void createMapTables()
    {
        // Creates the helper again only if it is missing; the constructor normally builds it.
        if(mapManager == null)
            mapManager = new ManualMap(this);
        mapManager.createMapTables();
    }

    public void addMapPair()
    {
        if(mapManager != null)
            mapManager.AddMapPair();
    }

    /**
     * Converts a sorted table row of the shown page into the form at its unsorted position.
     */
    public IMANComponentForm getFormSorted(int index)
    {
        // For example, row 1 mapped to page position 3 with showFrom 21 gives formContexts index
        // 23.
        return getForm(sortMappingIndeces[index] + currentShowFrom - 1);
    }

    /**
     * Keeps user-chosen pairs of a new preview name and an existing form name for a merge. Its two
     * tables come from the post-preview builders, so they list only unmatched names on each side,
     * and pairing removes the rows from both.
     */
    public class ManualMap
    {

        /**
         * Each element is a String[2] holding the new name at index 0 and the old name at index 1.
         */
        private Vector nameMap;
        private FormPanel theFormPanel;
        private JTable newFormTable;
        private JTable oldFormTable;

        public ManualMap(FormPanel thePanel)
        {
            theFormPanel = thePanel;
            nameMap = new Vector();
        }

        public void resetMap()
        {
            nameMap.clear();
        }

        /**
         * Scans every pair ignoring case. If a name was paired more than once, the last pair wins;
         * without a pair it returns null.
         */
        public String mapNewToOldName(String formName)
        {
            String oldName = null;
            for(int i = 0; i < nameMap.size(); i++)
            {
                String names[] = (String[])nameMap.get(i);
                if(formName.equalsIgnoreCase(names[0]))
                    oldName = names[1];
            }

            return oldName;
        }

        /**
         * Reverse lookup from an existing name to its new name, with the same last-pair-wins rule
         * and null when none is found.
         */
        public String mapOldToNewName(String formName)
        {
            String newName = null;
            for(int i = 0; i < nameMap.size(); i++)
            {
                String names[] = (String[])nameMap.get(i);
                if(formName.equalsIgnoreCase(names[1]))
                    newName = names[0];
            }

            return newName;
        }

        public boolean oldNameMapsToNew(String oldName)
        {
            boolean oldNameInList = false;
            if(nameMap.size() > 0 && mapOldToNewName(oldName) != null)
                oldNameInList = true;
            return oldNameInList;
        }

        /**
         * Pairs the first selected row of each table, and both tables need a selection.
         * createMapTables must have run, since the tables are built there. The paired rows are
         * removed so they cannot be paired twice.
         */
        public void AddMapPair()
        {
            String newFormName = getSelectedFormName(newFormTable);
            String oldFormName = getSelectedFormName(oldFormTable);
            if(newFormName != null && oldFormName != null)
            {
                addMapPair(newFormName, oldFormName);
                removeSelectedForm(newFormTable);
                removeSelectedForm(oldFormTable);
            }
        }

        private String getSelectedFormName(JTable theTable)
        {
            String formName = null;
            int selectedRows[] = theTable.getSelectedRows();
            if(selectedRows.length > 0)
            {
                DefaultTableModel theTableModel = (DefaultTableModel)theTable.getModel();
                // The name is read from the model's first column, which holds the form name in
                // both tables.
                formName = theTableModel.getValueAt(selectedRows[0], 0).toString();
            }
            return formName;
        }

        private void addMapPair(String newName, String oldName)
        {
            String names[] = new String[2];
            names[0] = newName;
            names[1] = oldName;
            nameMap.addElement(names);
        }

        private void removeSelectedForm(JTable theTable)
        {
            int selectedRows[] = theTable.getSelectedRows();
            if(selectedRows.length > 0)
            {
                DefaultTableModel theTableModel = (DefaultTableModel)theTable.getModel();
                theTableModel.removeRow(selectedRows[0]);
            }
        }

        /**
         * Lists only preview rows that have no existing or mapped partner yet.
         */
        private DefaultTableModel makeNewTableModel()
        {
            DefaultTableModel tableModel = theFormPanel.makePostPreviewHeader();
            if(tableModel == null)
            {
                return tableModel;
            } else
            {
                makePostPreviewAddPreview(tableModel, false);
                return tableModel;
            }
        }

        /**
         * In merge mode this lists only existing forms still marked delete.
         */
        private DefaultTableModel makeOldTableModel()
        {
            DefaultTableModel tableModel = theFormPanel.makePostPreviewHeader();
            if(tableModel == null)
            {
                return tableModel;
            } else
            {
                makePostPreviewAddExisting(tableModel);
                return tableModel;
            }
        }

        private void initTables()
        {
            newFormTable = new JTable();
            newFormTable.setModel(makeNewTableModel());
            newFormTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            oldFormTable = new JTable();
            oldFormTable.setModel(makeOldTableModel());
            oldFormTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        }

        /**
         * Places a vertical split in the panel's center with new names on top and existing forms
         * below. The tables are rebuilt each time, so they reflect the pairs made so far.
         */
        public void initMapTables()
        {
            int dividerSize = 8;
            JSplitPane tableNwind = new JSplitPane();
            tableNwind.setDividerSize(dividerSize);
            // New names on top, existing forms below.
            tableNwind.setOrientation(JSplitPane.VERTICAL_SPLIT);
            tableNwind.setOneTouchExpandable(true);
            tableNwind.setDividerSize(dividerSize);
            theFormPanel.add("Center", tableNwind);
            tableNwind.setSize(theFormPanel.getSize());
            initTables();
            JScrollPane newFormScrollPane = new JScrollPane(newFormTable);
            JScrollPane oldFormScrollPane = new JScrollPane(oldFormTable);
            JPanel topPanel = new JPanel();
            topPanel.setLayout(new BorderLayout());
            topPanel.add(newFormScrollPane, "Center");
            JPanel bottomPanel = new JPanel();
            bottomPanel.setLayout(new BorderLayout());
            bottomPanel.add(oldFormScrollPane, "Center");
            tableNwind.setDividerLocation(0.5D);
            tableNwind.setTopComponent(topPanel);
            tableNwind.setBottomComponent(bottomPanel);
        }

        /**
         * Replaces the panel content with the mapping view. The function panel is built while
         * importMode is 6; the mode then switches to 2, so later previews and finishFormImport
         * treat the mapping as a merge.
         */
        public void createMapTables()
        {
            try
            {
                theFormPanel.removeAll();
                JPanel imagePanel = new JPanel(new HorizontalLayout(5, 2, 2, 2, 2));
                imagePanel.setBackground(Color.white);
                ImageIcon newFormIcon = FormPanel.this.r.getImageIcon("newForm.ICON");
                JLabel newFormIconLabel = new JLabel(newFormIcon);
                imagePanel.add("left", newFormIconLabel);
                String title = "Map form names...";
                JLabel label = new JLabel(title);
                imagePanel.add("left", label);
                theFormPanel.add("North", imagePanel);
                theFormPanel.setImportMode(6);
                theFormPanel.add("South", new TableModeFunctionPanel(theFormPanel));
                theFormPanel.setImportMode(2);
                initMapTables();
                theFormPanel.setVisible(true);
                theFormPanel.revalidate();
                theFormPanel.repaint();
            }
            catch(Exception e)
            {
                System.out.println("Exception in ManualMap:createMapTables!");
                e.printStackTrace();
            }
        }
    }

}
