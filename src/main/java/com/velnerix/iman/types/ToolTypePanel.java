/*
 * A Swing form for viewing, creating and editing a tool type. It has two format lists, input and
 * output, each fed by a text field with add and remove buttons, and below them fields for the
 * tool's properties and a release date. loadData fills every control from a component and records
 * the formats already stored in existInputFormat and existOutputFormat; list clicks consult those
 * vectors to decide whether a selected format may be removed. createType and saveType read the
 * controls back through the private getters and write them to a tool between lock, save and
 * unlock, unlocking again before rethrowing a failure. validateFields runs after each edit and
 * applies the application's read-only flag to the controls before deferring to the superclass.
 */
package com.velnerix.iman.types;

import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentTool;
import com.velnerix.iman.kernel.IMANComponentToolType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.DateButton;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.VerticalLayout;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

/**
 * Supplies the tool-specific load, create, save and delete steps for AbstractTypePanel;
 * primaryTextField, r, appPanel and getName are inherited.
 */
public class ToolTypePanel extends AbstractTypePanel
{
    // Input Formats
    private JTextField inputFormatTextField;
    /**
     * Backing model of inputFormatList; getInputFormats copies it out, and areRequiredFieldsSet
     * needs it non-empty.
     */
    private DefaultListModel inputFormatListModel;
    private JList inputFormatList;
    private JButton addInputFormatButton;
    private JButton removeInputFormatButton;

    // Output Formats
    private JTextField outputFormatTextField;
    /**
     * Backing model of outputFormatList, used the same way as the input model.
     */
    private DefaultListModel outputFormatListModel;
    private JList outputFormatList;
    private JButton addOutputFormatButton;
    private JButton removeOutputFormatButton;

    // Properties
    private JTextField vendorTextField;
    /**
     * Required by areRequiredFieldsSet; loadData fills it from site_classification, and createType
     * and saveType write it back through setClassification.
     */
    private JTextField mimeTypeTextField;
    private JTextField revisionTextField;
    private DateButton releaseDateButton;
    private JTextArea descTextArea;
    /**
     * When left empty, getSymbolShell falls back to the name in primaryTextField.
     */
    private JTextField symbolShellTextField;

    // Holds the pre-existing input formats
    private Vector existInputFormat;
    // Holds the pre-existing output formats
    private Vector existOutputFormat;


    /**
     * Builds and lays out every control, wires the listeners and ends with validateFields, so the
     * first display already matches the read-only flag.
     */
    public
    ToolTypePanel(TypesApplicationPanel appPanel)
    {
        super(appPanel);
        // This encoding name is passed to every createTextField and createTextArea call below.
        String encoding = IMANSession.getServerEncodingName(getSession());

        // create primary text fields for name and properties
        primaryTextField = createTextField(encoding, 20, 32, true, true);
        inputFormatTextField = createTextField(encoding, 15, 32, false, false);
        inputFormatListModel = new DefaultListModel();
        inputFormatList = createList(inputFormatListModel, true);
        // Single selection means the remove handlers only ever need selectedArray[0].
        inputFormatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        JScrollPane inputFormatScrollPane = new JScrollPane(inputFormatList);
        inputFormatScrollPane.setPreferredSize(new Dimension(100,80));
        addInputFormatButton = new JButton(r.getImageIcon("addButton.ICON"));
        addInputFormatButton.setMargin(new Insets(0,0,0,0));
        // Add starts disabled; the key listener enables it once the field holds text.
        addInputFormatButton.setEnabled(false);
        removeInputFormatButton = new JButton(r.getImageIcon("removeButton.ICON"));
        removeInputFormatButton.setMargin(new Insets(0,0,0,0));
        // Remove starts disabled; only a click on an eligible list item enables it.
        removeInputFormatButton.setEnabled(false);
        outputFormatTextField = createTextField(encoding, 15, 32, false, false);
        outputFormatListModel = new DefaultListModel();
        outputFormatList = createList(outputFormatListModel, true);
        outputFormatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane outputFormatScrollPane = new JScrollPane(outputFormatList);
        outputFormatScrollPane.setPreferredSize(new Dimension(100,80));
        addOutputFormatButton = new JButton(r.getImageIcon("addButton.ICON"));
        addOutputFormatButton.setMargin(new Insets(0,0,0,0));
        addOutputFormatButton.setEnabled(false);
        removeOutputFormatButton = new JButton(r.getImageIcon("removeButton.ICON"));
        removeOutputFormatButton.setMargin(new Insets(0,0,0,0));
        removeOutputFormatButton.setEnabled(false);

        // create text fields / controls for tool properties
        symbolShellTextField = createTextField(encoding, 20, 32, false, false);
        vendorTextField = createTextField(encoding, 20, 32, false, false);
        mimeTypeTextField = createTextField(encoding, 20, 32, true, false);
        revisionTextField = createTextField(encoding, 20, 32, false, false);
        releaseDateButton = new DateButton();
        descTextArea = createTextArea(encoding, 3, 30, 240, false);
        JScrollPane descScrollPane = new JScrollPane(descTextArea);

        JPanel datePanel = new JPanel(new HorizontalLayout(0, 0, 0, 0, 0));
        datePanel.add("left.bind.left.center", releaseDateButton);

        /* - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -*/
        JPanel formatPanel = new JPanel(new HorizontalLayout(10, 2, 2, 2, 2));
        formatPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
                    r.getString("formats")));

        JPanel inputFormatPanel = new JPanel(new VerticalLayout());
        inputFormatPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
                    r.getString("inputFormat")));
        JPanel inputFormatEntryPanel = new JPanel(new HorizontalLayout(2, 0, 0, 0, 0));
        inputFormatEntryPanel.add("left.nobind.left.center", inputFormatTextField);
        inputFormatEntryPanel.add("left.nobind.left.center", addInputFormatButton);
        inputFormatEntryPanel.add("left.nobind.left.center", removeInputFormatButton);
        inputFormatPanel.add("top.nobind.left.top", inputFormatEntryPanel);
        inputFormatPanel.add("top.bind.left.top", inputFormatScrollPane);

        JPanel outputFormatPanel = new JPanel(new VerticalLayout());
        outputFormatPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
                    r.getString("outputFormat")));
        JPanel outputFormatEntryPanel = new JPanel(new HorizontalLayout(2, 0, 0, 0, 0));
        outputFormatEntryPanel.add("left.nobind.left.center", outputFormatTextField);
        outputFormatEntryPanel.add("left.nobind.left.center", addOutputFormatButton);
        outputFormatEntryPanel.add("left.nobind.left.center", removeOutputFormatButton);
        outputFormatPanel.add("top.nobind.left.top", outputFormatEntryPanel);
        outputFormatPanel.add("top.bind.left.top", outputFormatScrollPane);

        formatPanel.add("left.bind.left.top", inputFormatPanel);
        formatPanel.add("left.bind.left.top", outputFormatPanel);


        /* - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -*/
        JPanel namePanel = new JPanel(new PropertyLayout());
        namePanel.add("1.1.right.center", new JLabel(r.getString("toolName")));
        namePanel.add("1.2.left.center", primaryTextField);

        /* - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -*/
        JPanel toolPanel = new JPanel(new PropertyLayout());
        toolPanel.add("1.1.right.center", new JLabel(r.getString("mimeType")));
        toolPanel.add("1.2.left.center", mimeTypeTextField);
        toolPanel.add("2.1.right.center", new JLabel(r.getString("shellSymbol")));
        toolPanel.add("2.2.left.center", symbolShellTextField);
        toolPanel.add("3.1.right.center", new JLabel(r.getString("vendorName")));
        toolPanel.add("3.2.left.center", vendorTextField);
        toolPanel.add("4.1.right.center", new JLabel(r.getString("revision")));
        toolPanel.add("4.2.left.center", revisionTextField);
        toolPanel.add("5.1.right.center", new JLabel(r.getString("releaseDate")));
        toolPanel.add("5.2.left.center.resizable", datePanel);
        toolPanel.add("6.1.right.top", new JLabel(r.getString("toolDescription")));
        toolPanel.add("6.2.left.center", descScrollPane);

        // Build tool panel
        add("top.nobind.left", new JLabel(r.getImageIcon("Tool.ICON")));
        // Panels stack from the top after the icon: separator, name row, the two format lists,
        // then the property grid.
        add("top", new com.velnerix.util.Separator());
        add("top.bind", namePanel);
        add("top.nobind.left.top", formatPanel);
        add("top.bind", toolPanel);


        /* - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -*/
        inputFormatTextField.addKeyListener( new KeyAdapter()
        {
            public void keyReleased(KeyEvent event)
            {
                JTextField tf = (JTextField) event.getSource();
                // Checks the raw text, so a field of spaces enables the button, but the add
                // handler trims that to nothing and adds no entry.
                addInputFormatButton.setEnabled(tf.getText().length() > 0);
            }
        });
        inputFormatTextField.addActionListener( new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                    // Pressing Enter in the field runs the same add logic as clicking the button.
                    addInputFormatButton.doClick();
            }
        });
        /* - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -*/
        outputFormatTextField.addKeyListener( new KeyAdapter()
        {
            public void keyReleased(KeyEvent event)
            {
                JTextField tf = (JTextField) event.getSource();
                addOutputFormatButton.setEnabled(tf.getText().length() > 0);
            }
        });
        outputFormatTextField.addActionListener( new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // Enter in the output field likewise triggers the output add button.
                addOutputFormatButton.doClick();
            }
        });
        /* - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -*/
        addInputFormatButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // Trimmed text is added only if it is non-empty and not already listed, so
                // duplicates are dropped; typing " txt " while "txt" is listed adds nothing.
                String newInputFormat = inputFormatTextField.getText().trim();
                if (newInputFormat.length() > 0 &&
                    !inputFormatListModel.contains(newInputFormat))
                {
                    inputFormatListModel.addElement(newInputFormat);
                    // Selecting the text lets the next entry overwrite it while the add button
                    // stays enabled.
                    inputFormatTextField.selectAll();
                    validateFields();
                }
            }
        }
        );
        /* - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -*/
        removeInputFormatButton.addActionListener(new ActionListener()
        {
            // When the remove button is clicked:
            // - get the selected items from the list
            // - remove the first of them from the list
            // - disable remove button
            public void actionPerformed(ActionEvent event)
            {
                Object[] selectedArray = inputFormatList.getSelectedValues();
                if ( selectedArray != null && selectedArray.length > 0)
                {
                    // Unlike the click handler, this removes the selected format without checking
                    // existInputFormat.
                    inputFormatListModel.removeElement( selectedArray[0] );
                    // then disable the remove button
                    removeInputFormatButton.setEnabled( false );
                    validateFields();
                }
            }
        }
        );
        /* - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -*/
        inputFormatList.addMouseListener(new MouseAdapter()
        {
            // Either allow for removal by double clicking on the list
            // item or enable the removal button if not double clicked.
            // Only non-existing input formats may be removed
            public void mouseClicked(MouseEvent event)
            {
                // Once a component has been loaded, only formats absent from existInputFormat can
                // be removed. Before any load the vector is null, and then every item can be
                // removed. A double click on a removable item deletes it at once.
                Object[] selectedArray = inputFormatList.getSelectedValues();
                if (selectedArray == null || selectedArray.length == 0)
                {
                    return;
                }
                else if ( existInputFormat != null &&
                        !existInputFormat.contains(selectedArray[0]) )
                {
                    removeInputFormatButton.setEnabled(true);
                    if (event.getClickCount() == 2)
                    {
                        inputFormatListModel.removeElement(selectedArray[0]);
                        removeInputFormatButton.setEnabled(false);
                    }
                }
                else if (existInputFormat == null )
                {
                    removeInputFormatButton.setEnabled(true);
                    if (event.getClickCount() == 2)
                    {
                        inputFormatListModel.removeElement(selectedArray[0]);
                        removeInputFormatButton.setEnabled(false);
                    }
                }
                else
                {
                    // Selected format was stored on the component, so the remove button stays off.
                    removeInputFormatButton.setEnabled(false);
                }
                // Reached on every click that has a selection, whichever branch ran.
                validateFields();
            }
        }
        );
        /* - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -*/
        addOutputFormatButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                String newOutputFormat = outputFormatTextField.getText().trim();
                if (newOutputFormat.length() > 0 &&
                    !outputFormatListModel.contains(newOutputFormat))
                {
                    outputFormatListModel.addElement(newOutputFormat);
                    // Same duplicate and blank rules as the input add handler, applied to the
                    // output model.
                    outputFormatTextField.selectAll();
                    validateFields();
                }
            }
        }
        );
        /* - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -*/
        removeOutputFormatButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                Object[] selectedArray = outputFormatList.getSelectedValues();
                if ( selectedArray != null && selectedArray.length > 0)
                {
                    // Removes the single selected output format without consulting
                    // existOutputFormat.
                    outputFormatListModel.removeElement( selectedArray[0] );
                    removeOutputFormatButton.setEnabled( false );
                    validateFields();
                }
            }
        }
        );
        /* - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -*/
        outputFormatList.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent event)
            {
                // The second branch judges removability against existOutputFormat, as the input
                // handler does with its own vector.
                Object[] selectedArray = outputFormatList.getSelectedValues();
                if (selectedArray == null || selectedArray.length == 0)
                {
                    return;
                }
                else if ( existOutputFormat != null &&
                        !existOutputFormat.contains(selectedArray[0]) )
                {
                    removeOutputFormatButton.setEnabled(true);
                    if (event.getClickCount() == 2)
                    {
                        outputFormatListModel.removeElement(selectedArray[0]);
                        // A double click has already removed the item, so nothing is left to
                        // remove.
                        removeOutputFormatButton.setEnabled(false);
                    }
                }
                else if (existInputFormat == null )
                {
                    removeOutputFormatButton.setEnabled(true);
                    if (event.getClickCount() == 2)
                    {
                        outputFormatListModel.removeElement(selectedArray[0]);
                        removeOutputFormatButton.setEnabled(false);
                    }
                }
                else
                {
                    removeOutputFormatButton.setEnabled(false);
                }
                validateFields();
            }
        }
        );
        /* - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -*/

        validateFields();
    }
    /* - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -*/

    private String[]
    getInputFormats()
    {
        // Copies the model into an array in display order; an empty list gives a zero-length
        // array.
        int numExt = inputFormatListModel.size();
        String[] allExt = new String[numExt];
        for (int i = 0; i < numExt; ++i)
        {
            allExt[i] = (String)inputFormatListModel.elementAt(i);
        }
        return allExt;
    }

    private String[]
    getOutputFormats()
    {
        int numExt = outputFormatListModel.size();
        String[] allExt = new String[numExt];
        for (int i = 0; i < numExt; ++i)
        {
            allExt[i] = (String)outputFormatListModel.elementAt(i);
        }
        return allExt;
    }

    private String
    getMimeType()
    {
        return mimeTypeTextField.getText();
    }

    private String
    getVendor()
    {
        return vendorTextField.getText();
    }

    private String
    getRevision()
    {
        return revisionTextField.getText();
    }

    private Date
    getReleaseDate()
    {
        return releaseDateButton.getDate();
    }

    private String
    getDescription()
    {
        return descTextArea.getText();
    }

    /**
     * Blank symbol falls back to the tool name, so name "gzip" with an empty symbol field yields
     * "gzip". Text is not trimmed, so a single space counts as a symbol.
     */
    private String
    getSymbolShell()
    {
        String symbolShell = symbolShellTextField.getText();
        if (symbolShell.length() == 0)
        {
            symbolShell = primaryTextField.getText();
        }
        return symbolShell;
    }

    /**
     * Every editable field, list, the date button and the description follow the read-only flag;
     * the add and remove buttons are left to their own listeners. The superclass result is
     * returned unchanged.
     */
    protected boolean
    validateFields()
    {
        boolean readOnly = appPanel.getReadOnlyFlag();
        inputFormatTextField.setEnabled(!readOnly);
        outputFormatTextField.setEnabled(!readOnly);
        inputFormatList.setEnabled(!readOnly);
        outputFormatList.setEnabled(!readOnly);
        vendorTextField.setEnabled(!readOnly);
        symbolShellTextField.setEnabled(!readOnly);
        mimeTypeTextField.setEnabled(!readOnly);
        revisionTextField.setEnabled(!readOnly);
        releaseDateButton.setEnabled(!readOnly);
        descTextArea.setEnabled(!readOnly);

        return super.validateFields();
    }

    /**
     * Adds three conditions to the superclass check: at least one input format, at least one
     * output format and non-empty mime type text, untrimmed, so a lone space passes.
     */
    protected boolean
    areRequiredFieldsSet()
    {
        return super.areRequiredFieldsSet() &&
            !inputFormatListModel.isEmpty() &&
            !outputFormatListModel.isEmpty() &&
            (mimeTypeTextField.getText().length() > 0);
    }

    /**
     * Refreshes the component first, then overwrites the controls with its stored values and
     * records the stored formats, so that the click handlers and saveType can tell them apart from
     * newly added ones.
     */
    protected void
    loadData(IMANComponent type)
    throws IMANException
    {
        type.refresh();

        // The order of these names fixes the indexes read below: site_classification lands in the
        // mime type field, version in revision, and install_date goes to the date button as text.
        String[] properties = type.getProperties( new String[]
            {
            "object_name", "symbol_name", "vendor_name",
            "site_classification",
            "object_desc", "version", "install_date"
            });
        // With a null result the property controls keep whatever they showed before.
        if (properties != null)
        {
            primaryTextField.setText(properties[0]);
            symbolShellTextField.setText(properties[1]);
            vendorTextField.setText(properties[2]);
            mimeTypeTextField.setText(properties[3]);
            descTextArea.setText(properties[4]);
            revisionTextField.setText(properties[5]);
            releaseDateButton.setText(properties[6]);
        }

        // load the existing input formats into the list
        inputFormatListModel.removeAllElements();
        // Each stored value goes both into the visible list and into the recorded vector.
        String[] values = type.getIMANProperty("input_formats").getStringValueArray();
        // A new vector on every load means formats added since the previous load no longer count
        // as stored.
        existInputFormat = new Vector();
        if (values != null && values.length > 0)
        {
            for (int i = 0; i < values.length; i++)
            {
                inputFormatListModel.addElement(values[i]);
                existInputFormat.addElement(values[i]);
            }
        }

        // load the existing output formats into the list
        outputFormatListModel.removeAllElements();
        // Output formats follow the same clear, fill and record steps as the input formats.
        values = type.getIMANProperty("output_formats").getStringValueArray();
        existOutputFormat = new Vector();
        if (values != null && values.length > 0)
        {
            for (int i = 0; i < values.length; i++)
            {
                outputFormatListModel.addElement(values[i]);
                existOutputFormat.addElement(values[i]);
            }
        }

        // Re-applies the read-only state to the controls after loading.
        validateFields();
    }

    /**
     * Creates the tool from symbol, name, revision and description, then locks it to add each
     * listed format, set classification, vendor and release date, and save. On IMANException it
     * unlocks and rethrows; otherwise it returns the new tool.
     */
    protected IMANComponent
    createType()
    throws IMANException
    {
        // This cast throws ClassCastException if the session returns another kind of component for
        // "Tool".
        IMANComponentToolType toolType = (IMANComponentToolType)getSession().getTypeComponent("Tool");
        IMANComponentTool tool = toolType.create(
                                getSymbolShell(),
                                getName(),
                                getRevision(),
                                getDescription());
        try
        {
            tool.lock();

            String[] inputFormats = getInputFormats();
            for (int i = 0; i < inputFormats.length; ++i)
            {
                tool.addInputFormat ( inputFormats[i] );
            }
            // The array variable is reused for the output list; both loops add formats in list
            // order.
            inputFormats = getOutputFormats();
            for (int i = 0; i < inputFormats.length; ++i)
            {
                tool.addOutputFormat ( inputFormats[i] );
            }
            tool.setClassification( getMimeType() );

            tool.setVendorName( getVendor() );
            tool.setReleaseDate( getReleaseDate() );

            tool.save();
            tool.unlock();
        }
        catch(IMANException x)
        {
            tool.unlock();
            throw x;
        }

        return tool;
    }

    /**
     * Acts only on an IMANComponentTool; any other component returns without change. Formats are
     * added only when they are absent from the vectors loadData recorded, and no format is removed
     * from the tool here. The scalar properties are rewritten on every save.
     */
    protected void
    saveType(IMANComponent type)
    throws IMANException
    {
        if (type instanceof IMANComponentTool)
        {
            IMANComponentTool tool = (IMANComponentTool)type;
            try
            {
                tool.lock();
                tool.setName( getName() );
                String formats[] = getInputFormats();
                for (int i = 0; i < formats.length; ++i)
                {
                    String ext = formats[i];
                    // Requires loadData to have run for this component first, since
                    // existInputFormat is null until then.
                    if ( ext != null && !existInputFormat.contains(ext))
                    {
                        tool.addInputFormat( ext );
                    }
                }

                formats = getOutputFormats();
                for (int i = 0; i < formats.length; ++i)
                {
                    String ext = formats[i];
                    if ( !existOutputFormat.contains(ext))
                    {
                        tool.addOutputFormat( ext );
                    }
                }
                tool.setClassification( getMimeType() );
                tool.setVendorName( getVendor() );
                tool.setRevision( getRevision() );
                tool.setReleaseDate( getReleaseDate() );
                tool.setDescription( getDescription() );
                // A blank symbol field saves the name as the symbol, through getSymbolShell.
                tool.setSymbol(getSymbolShell());
                tool.save();
                tool.unlock();
            }
            catch(IMANException x)
            {
                // Unlocks before rethrowing so a failed edit does not leave the tool locked.
                tool.unlock();
                throw x;
            }
        }
    }


    protected void
    deleteType(IMANComponent type)
    throws IMANException
    {
        // Deletion is left entirely to the component; no lock is taken here.
        type.delete();
    }
}
