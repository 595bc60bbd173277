/*
 * Shows a dialog for the object being classified: its name and icon, an editable field for each
 * class attribute marked unique, and a list of other classified objects in the same class whose
 * unique values match. The unique fields are built from the main form's property descriptions and
 * values. Their current values feed a classification search, run once while the dialog is built
 * and again on Verify. Every read goes through getMainFormProperites and getUniqueProperties,
 * which refresh the shared arrays from the data pane first. OK writes the unique values back to
 * the main form, and the copy button passes selected list entries to CopyCommand.
 */
package com.velnerix.iman.classification.common.commands;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.classification.common.AbstractG4MContext;
import com.velnerix.iman.classification.common.form.AbstractG4MFormElement;
import com.velnerix.iman.classification.common.form.G4MForm;
import com.velnerix.iman.classification.common.form.G4MFormComboMenuElement;
import com.velnerix.iman.classification.common.form.G4MFormDateElement;
import com.velnerix.iman.classification.common.form.G4MFormFloatElement;
import com.velnerix.iman.classification.common.form.G4MFormIntegerElement;
import com.velnerix.iman.classification.common.form.G4MFormTextElement;
import com.velnerix.iman.classification.ics.ICSFormat;
import com.velnerix.iman.classification.ics.ICSProperty;
import com.velnerix.iman.classification.ics.ICSPropertyDescription;
import com.velnerix.iman.classification.ics.ICSSearchResult;
import com.velnerix.iman.classification.ics.ICSView;
import com.velnerix.iman.commands.copy.CopyCommand;
import com.velnerix.iman.common.IMANTypeRenderer;
import com.velnerix.iman.kernel.IMANClassificationService;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

public class G4MUniqueICODialog extends AbstractAIFDialog
{
    private AbstractG4MContext m_context;
    private G4MForm m_form;
    private Registry m_registry;
    private JPanel mainPanel = new JPanel(new VerticalLayout(6, 6, 6, 6, 6));
    private JPanel m_uButtonPanel, m_uPropICOPanel, m_uPropertyPanel;
    private JList m_uConflictingICOList;
    private JScrollPane m_uScroll_form1, m_uScroll_form2;
    private ICSView m_icsView = null;
    /**
     * Sized to all property descriptions, but only the first uniqueIndex - 1 slots are filled, one
     * per unique attribute in row order; it is null when the view has no descriptions.
     */
    private AbstractG4MFormElement[] m_uFormElements;
    private int m_mode;
    private JButton m_uOkButton, m_uCancelButton, m_uVerifyButton, m_uCopyToClipBoardButton;
    private Hashtable m_uHashTable;
    private IMANClassificationService m_icsService;
    private ICSPropertyDescription[] uniqueAttrDesc;
    private ICSProperty[] formUniqueProperties;
    private ICSPropertyDescription[] propDesc;
    private ICSProperty[] formProperties;
    /**
     * Next 1-based row in the property panel; once the panel is built it equals the number of
     * unique attributes plus one, and getUniqueProperties uses uniqueIndex - 1 as that count.
     */
    private int uniqueIndex = 1;
    /**
     * Reset to true by each button handler before checking; a missing mandatory value sets them to
     * false to stop the dialog closing or the search running.
     */
    private boolean okValuesComplete = true, verifyValuesComplete = true;

    public G4MUniqueICODialog(AbstractG4MContext context)
    {
        super((Frame) null);
        m_context = context;
        // Passed to every unique form element through setMode.
        m_mode = 1;
        m_registry = Registry.getRegistry(this);
        m_icsView = m_context.getBaseView("Form");
        m_icsService = m_context.getClassificationService();
        // create the panel
        initializeUI();
        // The wrapped components only exist after initializeUI has run, so the scroll panes and
        // the renderer must come after it.
        m_uScroll_form1 = new JScrollPane(m_uPropertyPanel);
        m_uScroll_form2 = new JScrollPane(m_uConflictingICOList);
        m_uConflictingICOList.setCellRenderer(new MyChildCellRenderer());

        mainPanel.add("top.nobind.center.center", new JLabel(
                        m_registry.getString("G4MUniqueICODialog.DetailsOfNewICOPanel.LABEL"), SwingConstants.CENTER));
        mainPanel.add("top.bind", new Separator());
        mainPanel.add("top.bind.center.center", m_uPropICOPanel);
        mainPanel.add("top.bind.center.center", m_uScroll_form1);
        mainPanel.add("top.nobind.center.center", new JLabel(
                        m_registry.getString("G4MUniqueICODialog.ConflictingICOList.LABEL"), SwingConstants.CENTER));
        mainPanel.add("top.bind", new Separator());
        mainPanel.add("top.bind.right.center", m_uScroll_form2);
        mainPanel.add("bottom.bind.center.center", m_uButtonPanel);

        getContentPane().add(mainPanel);
        pack();
        centerToScreen();
        this.setVisible(true);
        this.show();
    }

    private void initializeUI()
    {
        setTitle(m_registry.getString("G4MUniqueICODialog.TITLE"));
        m_uPropICOPanel = showDetailsOfNewICO();
        m_uPropertyPanel = showUniquePropertiesOfNewICO();
        // The conflict list is filled by a search at construction time, so matches show as soon as
        // the dialog opens.
        m_uConflictingICOList = new JList(showConflictingICOVector());
        m_uButtonPanel = createButtonPanel();
    }

    private JPanel showDetailsOfNewICO()
    {
        JPanel clientPanel = new JPanel();
        String objString;
        ImageIcon wsoIcon;
        JLabel wsoLabel = new JLabel();
        IMANComponent wso = null;
        try
        {
            wso = m_context.getClassifiedComponent();
            if (wso != null)
            {
                objString = wso.toString();
                wsoIcon = IMANTypeRenderer.getIcon(wso, false);
            }
            else
            {
                // With no classified workspace object, the label falls back to the application
                // object's instance id with a generic component icon.
                objString = m_context.getICSApplicationObject().getInstanceId();
                wsoIcon = IMANTypeRenderer.getTypeIcon("icm0", "IMANComponent");
            }
            wsoLabel = new JLabel(objString, wsoIcon, SwingConstants.TRAILING);
        }
        catch (Exception e)
        {
            System.out.println("Error...");
        }

        clientPanel.add("left", wsoLabel);
        return clientPanel;
    }

    private JPanel showUniquePropertiesOfNewICO()
    {
        // Resetting the counter lets the panel be rebuilt without rows and array slots running
        // past the unique attributes.
        uniqueIndex = 1;
        JPanel propertyPanel = new JPanel(new PropertyLayout(6, 6, 6, 6, 6, 0));
        m_uHashTable = new Hashtable();
        getMainFormProperites();

        m_uFormElements = null;
        AbstractG4MFormElement formElement;
        // With no descriptions no rows are added and uniqueIndex stays 1, so later calls build
        // zero-length unique arrays.
        if (propDesc != null && propDesc.length > 0)
        {
            m_uFormElements = new AbstractG4MFormElement[propDesc.length];
            for (int i = 0; i < propDesc.length; i++)
            {
                if (propDesc[i].isUnique())
                {
                    formElement = newFormElement(propertyPanel, propDesc[i]);
                    // Layout keys are row.column: the third unique attribute gets a label at
                    // "3.1.right.top" and its field at "3.2".
                    String labelLocation = new StringBuffer().append(uniqueIndex).append(".").append("1").append(".")
                                    .append("right").append(".").append("top").toString();
                    String propLocation = new StringBuffer().append(uniqueIndex).append(".").append("2").toString();
                    formElement.setMode(m_mode);
                    // Stored at uniqueIndex - 1, not at i, so unique elements sit packed at the
                    // front of the array in row order.
                    m_uFormElements[uniqueIndex - 1] = formElement;
                    propertyPanel.add(labelLocation, new JLabel(formElement.getPropertyDescription().getDisplayName()));

                    propertyPanel.add(propLocation, formElement.getComponent());

                    // Takes the value at the same index as the description, so formProperties must
                    // be in the same order as propDesc.
                    formElement.setProperty(formProperties[i]);
                    m_uHashTable.put(formProperties[i], formElement.getComponent());
                    uniqueIndex++;
                }
            }
        }
        return propertyPanel;
    }

    private AbstractG4MFormElement newFormElement(JPanel propertyPanel, ICSPropertyDescription desc)
    {
        AbstractG4MFormElement formElement = null;
        // The first matching test wins, so a format reporting both string and list becomes a text
        // element; formats matching no test also fall back to text.
        ICSFormat format = desc.getFormat();
        if (format.isString())
        {
            formElement = new G4MFormTextElement(m_form, propertyPanel, desc);
        }
        else if (format.isInteger())
        {
            formElement = new G4MFormIntegerElement(m_form, propertyPanel, desc);
        }
        else if (format.isReal())
        {
            formElement = new G4MFormFloatElement(m_form, propertyPanel, desc);
        }
        else if (format.isDate() || format.isTimeRange())
        {
            // Date and list elements are built without the property panel, unlike the text,
            // integer and float elements.
            formElement = new G4MFormDateElement(m_form, desc);
        }
        else
        {
            if (format.isList())
            {
                formElement = new G4MFormComboMenuElement(m_form, desc);
            }
            else
            {

                formElement = new G4MFormTextElement(m_form, propertyPanel, desc);
            }
        }
        return formElement;
    }

    private Vector showConflictingICOVector()
    {
        Vector conflictingICOList = new Vector();
        String classId = m_icsView.getClassID();

        ICSSearchResult[] conflictingICOArray = null;
        // Refreshes formUniqueProperties from the fields so the search uses what the user has
        // typed.
        getUniqueProperties();
        try
        {
            // Searches the class with the current unique values. If the search throws, the error is
            // shown and the list is empty.
            conflictingICOArray = m_icsService.searchICOs(classId, formUniqueProperties, 0);
        }
        catch (IMANException e)
        {
            System.out.println(new StringBuffer().append("Error...").append(e).toString());
            MessageBox.post(e.toString(), "Verify Operation ", MessageBox.ERROR);
        }

        if (conflictingICOArray != null && conflictingICOArray.length > 0)
        {
            for (int i = 0; i < conflictingICOArray.length; i++)
            {
                try
                {
                    // The object's own classification instance is skipped so it is never listed as
                    // conflicting with itself.
                    if (!conflictingICOArray[i].getIcoUid()
                                    .equals(m_context.getICSApplicationObject().getInstanceUid()))
                    {
                        // Hits with a resolvable workspace object are listed as components;
                        // otherwise only the ICO id string is listed, which the renderer and
                        // copyOperation treat differently.
                        IMANComponent wso = m_icsService.getIMANComponent(conflictingICOArray[i].getWsoUid());

                        if (wso != null)
                        {
                            conflictingICOList.add(wso);
                        }
                        else
                        {
                            conflictingICOList.add(conflictingICOArray[i].getIcoId());
                        }
                    }
                }
                catch (Exception e)
                {
                    System.out.println(new StringBuffer().append("Error...").append(e).toString());
                }
            }
        }
        return conflictingICOList;
    }

    private JPanel createButtonPanel()
    {
        // OK, Cancel and Verify share one row beneath the separator, while the copy button sits
        // alone at the top right.
        JPanel buttonPanel = new JPanel(new HorizontalLayout(10, 2, 2, 2, 0));
        JPanel clientPanel = new JPanel(new VerticalLayout(10, 10, 10, 10, 10));
        m_uOkButton = new JButton(m_registry.getString("G4MUniqueICODialog.okButton.LABEL"));
        m_uCancelButton = new JButton(m_registry.getString("G4MUniqueICODialog.cancelButton.LABEL"));
        m_uVerifyButton = new JButton(m_registry.getString("G4MUniqueICODialog.verifyButton.LABEL"));
        ImageIcon iconCopyToClipBoardButton = m_registry.getImageIcon("G4MUniqueICODialog.copyToClipBoard.ICON");
        m_uCopyToClipBoardButton = new JButton(iconCopyToClipBoardButton);
        m_uCopyToClipBoardButton
                        .setToolTipText(m_registry.getString("G4MUniqueICODialog.m_uCopyToClipBoardButton.TOOLTIP"));
        m_uCopyToClipBoardButton.setMargin(new Insets(4, 4, 4, 4));
        buttonPanel.add("left.nobind.center.center", m_uOkButton);
        buttonPanel.add("unbound.nobind.center.center", m_uCancelButton);
        buttonPanel.add("right.nobind.center.center", m_uVerifyButton);
        clientPanel.add("top.nobind.right.center", m_uCopyToClipBoardButton);
        clientPanel.add("top.bind", new Separator());
        clientPanel.add("bottom.nobind.center.center", buttonPanel);
        m_uCopyToClipBoardButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                copyOperation();
            }
        });
        m_uOkButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // The flag is reset on every click, so an earlier failed attempt does not block a
                // later complete one.
                okValuesComplete = true;
                okOperation();
                // The dialog closes only when okOperation found no empty mandatory value;
                // otherwise it stays open after the error messages.
                if (okValuesComplete)
                    disposeDialog();
            }
        });
        m_uCancelButton.addActionListener(new IC_DisposeActionListener());
        m_uVerifyButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                verifyValuesComplete = true;
                getUniqueProperties();
                // Every empty mandatory attribute gets its own message, and the search runs only
                // when none were found.
                for (int i = 0; i < formUniqueProperties.length; i++)
                {
                    if (uniqueAttrDesc[i].isMandatory() && formUniqueProperties[i].getValue().length() == 0)
                    {
                        verifyValuesComplete = false;
                        MessageBox.post("Missing mandotary value for attribute \n"
                                        + uniqueAttrDesc[i].getDisplayName(), "Verify Operation ", MessageBox.ERROR);
                    }
                }
                if (verifyValuesComplete)
                    verifyOperation();
            }
        });
        return clientPanel;
    }

    /**
     * Hands the selected workspace objects to CopyCommand, run modeless. With no selection the
     * array is empty.
     */
    private void copyOperation()
    {
        // Entries added as ICO id strings fail the InterfaceAIFComponent test below and are left
        // out of the copy.
        Object[] objArray = m_uConflictingICOList.getSelectedValues();
        Vector compVector = new Vector();
        for (int i = 0; i < objArray.length; i++)
        {
            if (objArray[i] instanceof InterfaceAIFComponent)
                compVector.add(objArray[i]);
        }
        InterfaceAIFComponent comp[] = (InterfaceAIFComponent[]) compVector
                        .toArray(new InterfaceAIFComponent[compVector.size()]);
        CopyCommand cmd = new CopyCommand(comp);
        cmd.executeModeless();
    }

    private void okOperation()
    {
        getUniqueProperties();

        // A missing mandatory value posts an error but does not stop the loop, so the unique
        // values are still written to the form before the caller decides whether to close.
        for (int i = 0; i < formUniqueProperties.length; i++)
        {
            if (uniqueAttrDesc[i].isMandatory() && formUniqueProperties[i].getValue().length() == 0)
            {
                okValuesComplete = false;
                MessageBox.post("Missing mandotary value for attribute \n" + uniqueAttrDesc[i].getDisplayName(),
                                "OK Operation ", MessageBox.ERROR);
            }
            // Unique values are matched to form attributes by display name, so a value is set once
            // for each description that shares that name.
            for (int l = 0; l < propDesc.length; l++)
            {
                if (uniqueAttrDesc[i].getDisplayName().equals(propDesc[l].getDisplayName()))
                {
                    m_form.setProperty(formUniqueProperties[i]);
                }
            }
        }

    }

    private void getUniqueProperties()
    {
        getMainFormProperites();
        // Both arrays are rebuilt each call with uniqueIndex - 1 slots, matching the rows built in
        // showUniquePropertiesOfNewICO; with three unique attributes uniqueIndex is 4 and the
        // arrays hold three entries.
        uniqueAttrDesc = new ICSPropertyDescription[uniqueIndex - 1];
        formUniqueProperties = new ICSProperty[uniqueIndex - 1];
        for (int i = 0; i < uniqueIndex - 1; i++)
        {
            // A slot left null here leaves null entries in both arrays.
            if (m_uFormElements[i] != null)
            {
                uniqueAttrDesc[i] = m_uFormElements[i].getPropertyDescription();
                formUniqueProperties[i] = m_uFormElements[i].getProperty();
            }
        }
    }

    private void getMainFormProperites()
    {
        // The main form is fetched again on every call, so m_form and formProperties always
        // reflect the current data pane.
        m_form = m_context.getDataPane().getMainForm();
        formProperties = m_form.getProperties();
        // Without a view, propDesc keeps its earlier value, which is null if it was never set.
        if (m_icsView != null)
            propDesc = m_icsView.getPropertyDescriptions();
    }

    private void verifyOperation()
    {
        // Runs a new search with the current unique values and replaces the whole list, dropping
        // any previous selection.
        m_uConflictingICOList.setListData(showConflictingICOVector());
    }

    /**
     * Draws workspace objects with their own name and type icon, and ICO id strings with a generic
     * component icon.
     */
    class MyChildCellRenderer extends JLabel implements ListCellRenderer
    {
        public MyChildCellRenderer()
        {
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                        boolean cellHasFocus)
        {
            try
            {
                if (value instanceof IMANComponent)
                {
                    IMANComponent wso = (IMANComponent) value;
                    setText(wso.toString());
                    setIcon(IMANTypeRenderer.getIcon(wso, false));
                }
                else
                {
                    // Any value that is not an IMANComponent is cast to String, matching the two
                    // kinds of entry showConflictingICOVector adds.
                    setText((String) value);
                    setIcon(IMANTypeRenderer.getTypeIcon("icm0", "IMANComponent"));
                }
                if (isSelected)
                {
                    setBackground(list.getSelectionBackground());
                    setForeground(list.getSelectionForeground());
                }
                else
                {
                    setBackground(list.getBackground());
                    setForeground(list.getForeground());
                }
                setEnabled(list.isEnabled());
                setFont(list.getFont());
                // JLabel is transparent by default; without this the selection background set
                // above would not be painted.
                setOpaque(true);
            }
            catch (Exception e)
            {
                System.out.println(new StringBuffer().append("Error...").append(e).toString());
            }
            return this;
        }
    }
}
