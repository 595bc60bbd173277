/*
 * Swing panel for creating, saving as a subtype, editing and deleting dataset types, with each
 * type's description and its list of tools. The constructor builds the form according to the
 * selection in the parent panel and fills the left list with every tool type name. loadData swaps
 * a dataset type for the dataset definition of the same name, shows its description and records
 * its tools in currentTools as the baseline. The user moves tools between the lists. createType
 * and saveType then compare the right-hand list with that baseline to work out which tools to add
 * and which to remove. saveType resets the baseline after each save.
 */
package com.velnerix.iman.types;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDatasetDefinition;
import com.velnerix.iman.kernel.IMANComponentDatasetDefinitionType;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentTool;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.TypeInfo;
import com.velnerix.iman.types.dstypewizard.DatasetTypeWizardDialog;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

public class DatasetTypePanel extends AbstractWizardTypePanel
{
    /**
     * Filled by loadDefinedTools. addToList uses it to turn a tool name picked in the left list
     * into a tool component.
     */
    private TypeInfo toolTypeInfo;
    /**
     * Holds tool type names as plain strings, one for each Tool type found in the session.
     */
    private final DefaultListModel definedToolListModel;
    /**
     * Holds tool components, not names. Element 0 is read as the default tool and the rest as
     * extra tools. Each tool appears only once, because addToList skips tools already present.
     */
    private final DefaultListModel selectedToolListModel;
    private final JList definedToolListBox;
    private final JList selectedToolListBox;
    private final JButton addButton;
    private final JButton removeButton;
    private final JTextArea descTextArea;
    private final JButton referenceButton;
    private final JButton parameterButton;
    /**
     * Set by loadData only when the loaded object casts to a dataset definition. The reference and
     * parameter dialogs edit this object, and their buttons stay disabled until loadData has run.
     */
    private IMANComponentDatasetDefinition currentDsDefinition;
    /**
     * Tools of the definition as last loaded or saved. This is the baseline for working out which
     * tools to add or remove. It is null while the loaded definition has no tools.
     */
    private List currentTools;

    /**
     * Constructor
     */
    public DatasetTypePanel(TypesApplicationPanel parent)
    {
        super(parent);

        // The rows of typePanel are placed with "row.column.alignment" constraint strings, so each
        // branch below numbers its rows from 1 with no gaps.
        JPanel typePanel = createPanel("Dataset.ICON", null);

        JPanel toolPanel;

        String dbDesignatedEncoding = IMANSession.getServerEncodingName(getSession());

        primaryTextField = createTextField(dbDesignatedEncoding, 20, 32, true, true);

        descTextArea = createTextArea(dbDesignatedEncoding, 3, 30, 240, false);
        JScrollPane descScrollPane = new JScrollPane(descTextArea);

        // The parent_type lookup decides which layout is used. A failed lookup is logged and
        // treated as having no parent, which gives the two-row "Save As" form.
        IMANComponent selectedComponent = parent.getSelectedComponent();
        IMANComponent parentComponent = null;
        if (selectedComponent != null)
        {
            try
            {
                parentComponent = selectedComponent.getRelatedComponent("parent_type");
            }
            catch(IMANException exception)
            {
                Debug.printStackTrace(exception);
            }
        }

        // A level-1 selection or no selection shows only the editable name and description. A
        // deeper selection shows the selected type read-only, with the new subtype name below it.
        if (parent.selectedLevel == 1 || selectedComponent == null)
        {
            // Basic dataset type, or create suggestion.
            typePanel.add("1.1.right.center", new JLabel(r.getString("datasetTypeName")));
            typePanel.add("1.2.left.center", primaryTextField);

            typePanel.add("2.1.right.top", new JLabel(r.getString("datasetDescription")));
            typePanel.add("2.2.left.center", descScrollPane);
        }
        else
        {
            if (parentComponent == null)
            {
                // "Save As" on top-level dataset type 
                typePanel.add("1.1.right.center", new JLabel(r.getString("datasetTypeName")));
                typePanel.add("1.2.left.center", new JLabel(selectedComponent.toString()));

                typePanel.add("2.1.right.center", new JLabel(r.getString("newSubtypeName")));
                typePanel.add("2.2.left.center", primaryTextField);

                typePanel.add("3.1.right.top", new JLabel(r.getString("datasetDescription")));
                typePanel.add("3.2.left.center", descScrollPane);
            }
            else
            {
                // "Save As" on sub-type. 
                typePanel.add("1.1.right.center", new JLabel(r.getString("parentTypeName")));
                typePanel.add("1.2.left.center", new JLabel(parentComponent.toString()));

                typePanel.add("2.1.right.center", new JLabel(r.getString("datasetTypeName")));
                typePanel.add("2.2.left.center", new JLabel(selectedComponent.toString()));

                typePanel.add("3.1.right.center", new JLabel(r.getString("newSubtypeName")));
                typePanel.add("3.2.left.center", primaryTextField);

                typePanel.add("4.1.right.top", new JLabel(r.getString("datasetDescription")));
                typePanel.add("4.2.left.center", descScrollPane);
            }
        }

        // Tool panel 
        toolPanel = new JPanel(new HorizontalLayout());
        toolPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), r.getString("toolLabel")));

        // Defined Tools panel
        JPanel definedToolPanel = new JPanel(new VerticalLayout());
        definedToolPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
                                                    r.getString("definedTools.LABEL")));

        JPanel selectedToolPanel = new JPanel(new VerticalLayout());
        selectedToolPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
                                                     r.getString("selectedTools.LABEL")));
        definedToolListModel = new DefaultListModel();
        definedToolListBox = createList(definedToolListModel, false);
        JScrollPane input_scroll_pane = new JScrollPane(definedToolListBox);
        input_scroll_pane.setPreferredSize(new Dimension(150, 150));
        definedToolPanel.add("unbound.bind.left.top", input_scroll_pane);

        selectedToolListModel = new DefaultListModel();
        selectedToolListBox = createList(selectedToolListModel, true);
        JScrollPane selected_scroll_pane = new JScrollPane(selectedToolListBox);
        selected_scroll_pane.setPreferredSize(new Dimension(150, 150));
        selectedToolPanel.add("unbound.bind.left.top", selected_scroll_pane);

        // Add and Remove buttons 
        JPanel addRemovePanel = new JPanel(new VerticalLayout());
        addButton = new JButton(r.getImageIcon("addButton.ICON"));
        addButton.setEnabled(false);
        addButton.setFocusPainted(false);
        addButton.setMargin(new Insets(0, 0, 0, 0));

        removeButton = new JButton(r.getImageIcon("removeButton.ICON"));
        removeButton.setEnabled(false);
        removeButton.setFocusPainted(false);
        removeButton.setMargin(new Insets(0, 0, 0, 0));
        addRemovePanel.add("top.nobind.center.center", addButton);
        addRemovePanel.add("top.nobind.center.center", removeButton);

        toolPanel.add("left.bind.left.top", definedToolPanel);
        toolPanel.add("left.nobind.center.center", addRemovePanel);
        toolPanel.add("left.bind.left.top", selectedToolPanel);

        // Action buttons 
        JPanel actionPanel = new JPanel(new ButtonLayout());
        referenceButton = new JButton(r.getString("reference.LABEL"),
                                      r.getImageIcon("referenceButton.ICON"));
        referenceButton.setMargin(new Insets(0, 0, 0, 0));
        referenceButton.setEnabled(false);

        parameterButton = new JButton(r.getString("parameter.LABEL"),
                                      r.getImageIcon("parameterButton.ICON"));
        parameterButton.setMargin(new Insets(0, 0, 0, 0));
        parameterButton.setEnabled(false);

        actionPanel.add(referenceButton);
        actionPanel.add(parameterButton);

        add("unbound.nobind.left.top", toolPanel);
        add("bottom.nobind.left", actionPanel);

        // Listeners 
        definedToolListBox.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                // Add is enabled only while the left list has a selection. A double click adds the
                // clicked tool straight away, and then the required-field check runs again.
                int[] selected_indices = definedToolListBox.getSelectedIndices();
                addButton.setEnabled((selected_indices != null) && (selected_indices.length > 0));

                if (e.getClickCount() == 2)
                {
                    addToList(definedToolListBox, selectedToolListModel);
                }

                validateFields();
            }
        });

        selectedToolListBox.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                // Removal comes before the button state is worked out, because a double click
                // empties the selection and Remove must then turn off.
                if (e.getClickCount() == 2)
                {
                    removeFromList(selectedToolListBox, selectedToolListModel);
                }

                int[] selected_indices = selectedToolListBox.getSelectedIndices();
                removeButton.setEnabled((selected_indices != null) && (selected_indices.length > 0));

                validateFields();
            }
        });

        addButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                addToList(definedToolListBox, selectedToolListModel);
                validateFields();
            }
        });

        removeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                removeFromList(selectedToolListBox, selectedToolListModel);

                int[] selected_indices = selectedToolListBox.getSelectedIndices();
                removeButton.setEnabled((selected_indices != null) && (selected_indices.length > 0));

                validateFields();
            }
        });

        referenceButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // currentDsDefinition is null until loadData has run, but this button is enabled
                // only in loadData, so the dialog always gets the loaded definition.
                new DatasetReferenceDialog(appPanel.getParentFrame(),
                                           currentDsDefinition,
                                           appPanel.getReadOnlyFlag()).setVisible(true);
            }
        });

        parameterButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                new DatasetParameterDialog(appPanel.getParentFrame(),
                                           currentDsDefinition,
                                           appPanel.getReadOnlyFlag()).setVisible(true);
            }
        });

        // Load tools 
        loadDefinedTools();

        validateFields();
    }

    /**
     * The dataset modify button is enabled only while the name field is empty.
     */
    protected boolean isModifyButtonEnabled()
    {
        return primaryTextField.getText().length() == 0;
    }

    /**
     * The first selected tool is the default tool of the type.
     */
    private IMANComponentTool getDefaultTool()
    {
        // Needs at least one selected tool. areRequiredFieldsSet demands this before a type can be
        // created or saved.
        return (IMANComponentTool) selectedToolListModel.getElementAt(0);
    }

    /**
     * Returns the selected tools excluding selectedToolListModel[0], which only defines
     * the default tool
     *  
     * i.e. getTools return N-1 or null
     */
    private IMANComponentTool[] getTools()
    {
        // For example, selected [A, B, C] gives toolCount 2 and returns [B, C]. A single selected
        // tool gives 0 and returns null.
        int toolCount = (selectedToolListModel.size() - 1);

        if (toolCount == 0)
        {
            return null;
        }

        IMANComponentTool[] tools = new IMANComponentTool[toolCount];

        for (int iXX = 0; iXX < toolCount; iXX++)
        {
            tools[iXX] = (IMANComponentTool) selectedToolListModel.getElementAt(iXX + 1);
        }

        return tools;
    }

    /**
     * Returns the description text.
     */
    private String getDescription()
    {
        return descTextArea.getText();
    }

    /**
     * In read-only mode this turns off Add, Remove, the description and both lists. Outside
     * read-only mode it only enables the text area and lists. The buttons are turned on again only
     * by the selection listeners.
     */
    protected boolean validateFields()
    {
        boolean readOnly = appPanel.getReadOnlyFlag();

        if (readOnly)
        {
            addButton.setEnabled(false);
            removeButton.setEnabled(false);
        }

        descTextArea.setEnabled(!readOnly);
        definedToolListBox.setEnabled(!readOnly);
        selectedToolListBox.setEnabled(!readOnly);

        return super.validateFields();
    }

    protected boolean areRequiredFieldsSet()
    {
        // A type cannot be submitted with an empty right-hand list, because element 0 supplies the
        // default tool that createType passes on.
        return (super.areRequiredFieldsSet() && (selectedToolListModel.isEmpty() == false));
    }

    protected void loadData(IMANComponent iModelObject) throws IMANException
    {
        // A dataset type is looked up by its own name among the dataset definitions. If none is
        // found, the original object is loaded as it is.
        if (iModelObject instanceof IMANComponentDatasetType)
        {
            IMANComponentDatasetType ws_du93_object = (IMANComponentDatasetType) iModelObject;
            IMANComponentDatasetDefinition ws_du21_object = null;

            ws_du21_object = ((IMANComponentDatasetDefinitionType) getSession().getTypeComponent("DatasetType"))
                             .find(ws_du93_object.toString());
            if (ws_du21_object != null)
            {
                // A DatasetType lacks the definition data; use the dataset
                // definition of the same name instead.
                iModelObject = ws_du21_object;
            }
        }

        // Call the superclass method in case it needs to do something important
        super.loadData(iModelObject);

        // Enabled for any loaded object, so the two dialogs open from here on, using whatever
        // currentDsDefinition holds.
        referenceButton.setEnabled(true);
        parameterButton.setEnabled(true);

        // Get the dataset type's description
        String description = iModelObject.getProperty("description");
        descTextArea.setText(description);

        try
        {
            // If the object is not a dataset definition, the cast throws and the method returns at
            // once. The tool list, currentTools and currentDsDefinition then keep their earlier
            // values.
            currentDsDefinition = (IMANComponentDatasetDefinition) iModelObject;
        }
        catch (Exception iex_ObjectHasNoToolsProperty)
        {
            return;
        }

        // The right-hand list and the baseline are rebuilt together from list_of_tools, so that
        // right after loading getToolsToAdd and getToolsToRemove both return null.
        selectedToolListModel.removeAllElements();
        currentTools = null;

        IMANComponent[] selectedToolArray = iModelObject.getIMANProperty("list_of_tools").getReferenceValueArray();

        if ((selectedToolArray != null) && (selectedToolArray.length > 0))
        {
            currentTools = new ArrayList<>(selectedToolArray.length);

            for (int iXX = 0; iXX < selectedToolArray.length; iXX++)
            {
                selectedToolListModel.addElement(selectedToolArray[iXX]);
                currentTools.add(selectedToolArray[iXX]);
            }
        }

        validateFields();
    }

    protected IMANComponent createType() throws IMANException
    {
        IMANSession session = getSession();
        IMANComponent iModelObject = null;

        IMANComponentDatasetDefinitionType dsDefineType =
                (IMANComponentDatasetDefinitionType) session.getTypeComponent("DatasetType");

        IMANComponent iComp = appPanel.getSelectedComponent();
        // With nothing selected, a brand-new type is created under "Dataset". Otherwise the
        // selected type becomes the parent of the new subtype.
        String parentName = (iComp == null) ? "Dataset" : iComp.toString();

        try
        {
            // These values are read once, before any server call. For example, selected [A, B, C]
            // with baseline [A, D] gives default A, tools [B, C] and removed [D].
            IMANComponentTool defaultTool = getDefaultTool();
            IMANComponentTool[] tools = getTools();
            IMANComponentTool[] toolsRemoved = getToolsToRemove();

            if (Debug.isOn("IMANTYPE"))
            {
                int iXX;

                if (tools != null)
                {
                    Debug.println("Selected " + tools.length + " tools:");

                    for (iXX = 0; iXX < tools.length; iXX++)
                    {
                        Debug.println(" tool[" + iXX + "] " + tools[iXX]);
                    }

                    Debug.println(" defaultTool [" + defaultTool + "]");

                    if (toolsRemoved != null)
                    {
                        Debug.println("Removed " + toolsRemoved.length + " tools:");

                        for (iXX = 0; iXX < toolsRemoved.length; iXX++)
                        {
                            Debug.println(" toolsRemoved[" + iXX + "] " + toolsRemoved[iXX]);
                        }

                    }
                }
            }

            IMANComponentDatasetDefinition datasetDefinition;
            // A new definition takes its name, the default tool's name and the description at
            // creation time. The other tools are added afterwards.
            if (iComp == null)
            {
                if (Debug.isOn("IMANTYPE"))
                {
                    Debug.println("Creating subtype [" + getName() + "] of [" + parentName + "]");
                }

                datasetDefinition=
                                dsDefineType.create(getName(),
                                                      defaultTool.toString(),
                                                      getDescription());

                if (tools != null)
                {
                    datasetDefinition.addTools(tools);
                }
            }
            else
            {
                // Save As
                if (Debug.isOn("IMANTYPE"))
                {
                    Debug.println("Creating (Saving as) subtype [" + getName() + "] of [" + parentName + "]");
                }

                // The subtype is first created through the type service. The dataset definition of
                // the same name is then looked up so its tools and description can be set.
                IMANComponentType iComponentType = session.getTypeService().createType(getName(), parentName);
                datasetDefinition = dsDefineType.find(iComponentType.toString());
                try
                {

                // Add the single defaultTool first.
                if (Debug.isOn("IMANTYPE"))
                {
                    Debug.println("" + datasetDefinition + ".setDefaultTool(" + defaultTool + ")");
                }

                // The default tool is set before the removals and additions, and save() then
                // writes all the changes at once.
                datasetDefinition.setDefaultTool(defaultTool);

                String description = getDescription();
                if (Debug.isOn("IMANTYPE"))
                {
                    Debug.println("" + datasetDefinition + ".setDatasettypeDesc(" + description + ")");
                }
                datasetDefinition.setDatasettypeDesc(description);

                if (toolsRemoved != null)
                {
                    if (Debug.isOn("IMANTYPE"))
                    {
                        Debug.println("" + datasetDefinition + ".removeTools(" + toolsRemoved.length + ")");
                    }
                    // The removals come from the baseline of the type loaded last. This only has
                    // an effect on tools that the new subtype really has.
                    datasetDefinition.removeTools(toolsRemoved);
                }

                if (tools != null)
                {
                    if (Debug.isOn("IMANTYPE"))
                    {
                        Debug.println("" + datasetDefinition + ".addTools(" + tools.length + ")");
                    }
                    datasetDefinition.addTools(tools);
                }

                datasetDefinition.save();
                }
                catch (IMANException e)
                {
                    // Both the definition and the new type are unlocked, whether the edits succeed
                    // or fail. A failure is then passed on to the caller unchanged.
                    datasetDefinition.unlock();
                    iComponentType.unlock();
                    throw e;
                }
                datasetDefinition.unlock();
                iComponentType.unlock();
            }

            if (Debug.isOn("IMANTYPE"))
            {
                Debug.println("Created " + datasetDefinition.getClass().getName() + " subtype [" + getName() + "] of [" + parentName + "]");
            }

            // The caller gets the dataset definition and not the component type, so the later
            // loadData and saveType calls work with a definition.
            iModelObject = datasetDefinition; // Note: iModelObject actually is a DatasetDefinition
        }
        catch (IMANException fue_FolderUtilityException)
        {
            Debug.printStackTrace(fue_FolderUtilityException);
            throw fue_FolderUtilityException;
        }

        return iModelObject;
    }

    protected void saveType(IMANComponent iModelObject) throws IMANException
    {
        // deleteType performs the same check, so other component kinds pass through all three
        // methods without effect.
        if (iModelObject instanceof IMANComponentDatasetDefinition == false)
        {
            // Not a dataset anything, let's get out of here.
            return;
        }

        IMANComponentDatasetDefinition datasetDefinition = (IMANComponentDatasetDefinition) iModelObject;

        try
        {
            // The lock covers the whole edit. The inner catch unlocks before wrapping any failure,
            // including a runtime one, in an IMANException. The normal path unlocks after save().
            datasetDefinition.lock();

            try
            {
                datasetDefinition.setDatasettypeDesc(getDescription());

                // The add and remove arrays are each worked out twice, once for the test and once
                // for the call. Both results come from the same list contents, so they match. For
                // example, baseline [A, B] and selected [B, C] remove [A] and add [C].
                if (getToolsToRemove() != null)
                {
                    datasetDefinition.removeTools(getToolsToRemove());
                }

                if (getToolsToAdd() != null)
                {
                    datasetDefinition.addTools(getToolsToAdd());
                }

                datasetDefinition.save();

                // The baseline is rebuilt from the tools the server reports after the save, so the
                // next diff starts from the saved state. It is replaced only when at least one
                // tool comes back.
                IMANComponent[] iTools = datasetDefinition.getTools();

                if (Debug.isOn("IMANTYPE"))
                {
                    Debug.println("Saved, datasettype [" + datasetDefinition + "] has "
                                  + (iTools == null ? 0 : iTools.length) + " Tools");
                }
                if ((iTools != null) && (iTools.length > 0))
                {
                    currentTools = new ArrayList<IMANComponent>(iTools.length);

                    for (int iXX = 0; iXX < iTools.length; iXX++)
                    {
                        currentTools.add(iTools[iXX]);
                    }

                }
            }
            catch(Exception e)
            {
                datasetDefinition.unlock();
                Debug.printStackTrace(e);
                throw new IMANException(e);
            }

            datasetDefinition.unlock();
        }
        catch(IMANException iex_TypeSaveException)
        {
            // Save failures are written to the debug log only when the exception or imantype debug
            // keys are on. They are always passed back to the caller.
            if (Debug.isOn("exception,imantype"))
            {
                Debug.printStackTrace(iex_TypeSaveException);
            }
            throw iex_TypeSaveException;
        }
    }

    protected void deleteType(IMANComponent iModelObject) throws IMANException
    {
        if (iModelObject instanceof IMANComponentDatasetDefinition)
        {
            IMANComponentDatasetDefinition definition = (IMANComponentDatasetDefinition) iModelObject;
            definition.delete();
        }
    }

    private void addToList(JList fromList, DefaultListModel toListModel)
    {
        // The left list holds name strings, so each one is turned into a tool component before it
        // is added. A name that fails to resolve is logged and skipped without stopping the other
        // names.
        Object[] selected_names = fromList.getSelectedValues();

        if ((selected_names == null) || (selected_names.length == 0))
        {
            return;
        }

        IMANComponent iModelObject;

        for (int iXX = 0; iXX < selected_names.length; iXX++)
        {
            try
            {
                iModelObject = toolTypeInfo.getTypeComponentFromName((String) selected_names[iXX]);

                // contains compares with equals, so a tool already in the list is never added
                // twice.
                if ((iModelObject != null) && (toListModel.contains(iModelObject) == false))
                {
                    toListModel.addElement(iModelObject);
                }
            }
            catch (Exception exception)
            {
                Debug.printStackTrace(exception);
            }
        }
    }

    private void removeFromList(JList fromListBox, DefaultListModel iFromListModel)
    {
        // removeElement drops the first equal element. Since the list holds no duplicates, every
        // selected tool is removed.
        Object[] selected_names = fromListBox.getSelectedValues();

        if ((selected_names == null) || (selected_names.length == 0))
        {
            return;
        }

        for (int iXX = 0; iXX < selected_names.length; iXX++)
        {
            iFromListModel.removeElement(selected_names[iXX]);
        }

        fromListBox.invalidate();
        fromListBox.doLayout();
        fromListBox.repaint();
    }

    private void loadDefinedTools()
    {
        IMANSession session = getSession();
        String[] type_names = null;

        try
        {
            // Asks the Tool type component for its type information under "Tool". On a failure or
            // a null result the left list stays empty, which means nothing can be added.
            toolTypeInfo = session.getTypeComponent("Tool").getImanTypes("Tool", false);

            if (toolTypeInfo != null)
            {
                type_names = toolTypeInfo.getTypeNames();
            }
        }
        catch (IMANException iex_GetTypeNamesFailed)
        {
            return;
        }

        if (type_names == null)
        {
            return;
        }

        for (int iXX = 0; iXX < type_names.length; iXX++)
        {
            definedToolListModel.addElement(type_names[iXX]);
        }

        definedToolListBox.invalidate();
        definedToolListBox.doLayout();
        definedToolListBox.repaint();
    }

    /**
     * Tests every selected tool, including element 0, against the baseline. When there is no
     * baseline, every selected tool counts as new. Returns null instead of an empty array.
     */
    private IMANComponentTool[] getToolsToAdd()
    {
        if (selectedToolListModel.isEmpty())
        {
            return null;
        }

        List iAddList = new ArrayList();

        Object tool;
        int selectedToolCount = selectedToolListModel.size();

        for (int iXX = 0; iXX < selectedToolCount; iXX++)
        {
            tool = selectedToolListModel.get(iXX);

            if ((currentTools == null) || (currentTools.contains(tool) == false))
            {
                iAddList.add(tool);
            }
        }

        if (iAddList.isEmpty())
        {
            return null;
        }

        int array_size = iAddList.size();
        IMANComponentTool[] ret_tools = new IMANComponentTool[array_size];

        for (int iXX = 0; iXX < array_size; iXX++)
        {
            ret_tools[iXX] = (IMANComponentTool) iAddList.get(iXX);
        }

        return ret_tools;
    }

    /**
     * Returns the baseline tools that are no longer selected. With no baseline there is nothing to
     * remove, and null is returned.
     */
    private IMANComponentTool[] getToolsToRemove()
    {
        if ((currentTools == null) || (currentTools.isEmpty()))
        {
            return null;
        }

        List iRemoveList = new ArrayList();

        Object tool;
        int currentToolCount = currentTools.size();

        for (int iXX = 0; iXX < currentToolCount; iXX++)
        {
            tool = currentTools.get(iXX);

            if (selectedToolListModel.contains(tool) == false)
            {
                iRemoveList.add(tool);
            }
        }

        if (iRemoveList.isEmpty())
        {
            return null;
        }

        int array_size = iRemoveList.size();
        IMANComponentTool[] ret_tools = new IMANComponentTool[array_size];

        for (int iXX = 0; iXX < array_size; iXX++)
        {
            ret_tools[iXX] = (IMANComponentTool) iRemoveList.get(iXX);
        }

        return ret_tools;
    }

    protected AbstractAIFDialog createWizardDialog()
    {
        return(new DatasetTypeWizardDialog(appPanel.getParentFrame(), getSession(), appPanel));
    }

    protected boolean isWizardButtonEnabled()
    {
        // The wizard is offered only when the application panel is not read-only.
        return !appPanel.getReadOnlyFlag();
    }

}
