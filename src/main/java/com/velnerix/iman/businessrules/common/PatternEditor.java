package com.velnerix.iman.businessrules.common;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.kernel.IMANTypeService;
import com.velnerix.util.ArraySorter;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.scombobox.SearchableComboBox;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PatternEditor extends AbstractAIFDialog
{
    /**
     * iMAN session object.
     */
    protected IMANSession session = null;

    /**
     * Combo box for the available naming rules.
     */
    protected SearchableComboBox namingRuleCombo = null;

    /**
     * Combo box for all the List of Value types in iMAN.
     */
    protected JComboBox lovTypeComboBox;

    /**
     * To store the handle of the parent.
     */
    protected Frame parent = null;

    /**
     * Flag set to indicate if OK button was clicked
     */
    protected boolean bOkClicked = false;

    /**
     * Text field to store the pattern specification.
     */
    protected JTextField patternField;

    /**
     * Flag to track LOV loading.
     */
    public boolean lovLoading = false;

    /**
     * The Resource Registry
     */
    protected Registry r;

    /**
     * Constructs the pattern editor
     *
     * @param parent     the parent frame
     * @param session    the iMAN session object
     * @param namingRuleComboItems     Items to show in the combo box for naming rule specification
     */
    public PatternEditor(Frame parent, IMANSession session, Object[] namingRuleComboItems)
    {
        super(parent, true);

        // Store information.
        this.session = session;
        this.parent = parent;

        if (namingRuleComboItems != null)
            this.namingRuleCombo = new SearchableComboBox(namingRuleComboItems);
        else
            this.namingRuleCombo = new SearchableComboBox();

        // Sorted once after the initial items are added; addNamingRule sorts again after each
        // insert to keep the order.
        this.namingRuleCombo.sort();

        // Initialize the dialog construction
        initializeDialog();
    }

    /**
     * Constructs the pattern editor.
     *
     * @param session    the iMAN session object
     * @param namingRuleComboItems     Items to show in the combo box for naming rule specification
     */
    public PatternEditor(IMANSession session, Object[] namingRuleComboItems)
    {
        this(null, session, namingRuleComboItems);
    }

    /**
     * Constructs the UI.
     */
    private void initializeDialog()
    {
        // Initialize the resources
        r = Registry.getRegistry(this);

        // Set title
        setTitle(r.getString("patternEditor.TITLE"));

        // OK button
        JButton addButton = new JButton(r.getString("ok") );
        addButton.addActionListener( new ActionListener() {
            /**
             * Invoked when an action occurs.
             */
            public void actionPerformed(ActionEvent e)
            {
                // The flag is set before hiding, so it is already in place when the caller reads
                // isOkClicked.
                setOkClicked(true);
                setVisible(false);
            }
        } );

        // Cancel Button
        JButton cancelButton = new JButton(r.getString("cancel"));
        cancelButton.addActionListener(new ActionListener() {
            /**
             * Invoked when an action occurs.
             */
            public void actionPerformed(ActionEvent e)
            {
                // Cancel resets the flag, so a dialog reused after an earlier OK does not report
                // OK again.
                setOkClicked(false);
                setVisible(false);
            }
        } );

        // Add the two buttons to a panel with Button Layout.
        JPanel buttonPanel = new JPanel(new ButtonLayout());
        buttonPanel.add(addButton);
        buttonPanel.add(cancelButton);

        // Label
        JLabel patternLabel = new JLabel(r.getString("patternLabel"));

        // Parttern field
        patternField = new JTextField(48);
        patternField.setToolTipText( r.getString("editor.TIP"));

        // Combo box for list of values
        JLabel lovLabel = new JLabel(r.getString("addLovLabel"));
        lovTypeComboBox = new JComboBox();

        // Add a meouse listener for LOVs
        MouseAdapter mouseAdapter = new MouseAdapter() {
            /**
             * Invoked when a mouse button has been pressed on a component.
             */
            public void mousePressed(final MouseEvent e) {
                // Load the LOVs only once and only when the user does it first time.
                if( lovLoading == false) {
                    // Set before queuing, so further presses while the load is pending do not
                    // queue a second load. It is never reset, so the list is not reloaded even if
                    // this load fails.
                    lovLoading = true;

                    session.queueOperation(new AbstractAIFOperation(r.getString("loadingData")) {
                        /**
                         * Executes the operation.
                         */
                        public void executeOperation() throws Exception
                        {
                            // Get the LOV types from iMAN
                            IMANTypeService service = session.getTypeService();
                            IMANComponent[] lovTypes =  service.getTypeComponent("ListOfValues").extent();

                            // Sorted before insertion so the combo shows the LOV types in sorted
                            // order.
                            ArraySorter.sort( lovTypes );

                            // Add to the combo box.
                            for( int index=0; index<lovTypes.length; index++) {
                                lovTypeComboBox.addItem(lovTypes[index]);
                            }
                        }
                    }); // end of operation
                }
            }
        };
        lovTypeComboBox.addMouseListener(mouseAdapter);
        // Presses on the combo's first child component do not reach the combo's own listener, so
        // the same adapter is registered there too. This needs the look and feel to have created
        // at least one child.
        lovTypeComboBox.getComponent(0).addMouseListener(mouseAdapter);

        // Button to add LOV to the pattern
        JButton addLovButton = new JButton( r.getString("addLov"), r.getImageIcon("addButton.ICON"));
        addLovButton.addActionListener(new ActionListener() {
            /**
             * Invoked when an action occurs.
             */
            public void actionPerformed(ActionEvent e)
            {
                Object comp = lovTypeComboBox.getSelectedItem();
                // An empty display string is skipped, so an empty token like "{LOV:}" is never
                // inserted.
                if( comp != null && comp.toString().length()>0) {
                    // An LOV shown as "Colors" becomes "{LOV:Colors}". Braces mark LOV tokens;
                    // naming rules use square brackets.
                    String template = new StringBuffer().append("{LOV:").append(comp.toString()).append("}").toString();

                    insertText(template);
                }
            }
        });

        // Label for naming rule
        JLabel namingRuleLabel = new JLabel( r.getString("addNamingRuleLabel") );

        // Button to add naming rule specification
        JButton addNamingRuleButton = new JButton( r.getString("addNamingRule"), r.getImageIcon("addButton.ICON"));
        addNamingRuleButton.addActionListener(new ActionListener() {
            /**
             * Invoked when an action occurs.
             */
            public void actionPerformed(ActionEvent e)
            {
                Object comp = namingRuleCombo.getSelectedItem();
                if( comp != null && comp.toString().length()>0) {
                    // A rule shown as "PartId" becomes "[RULE:PartId]".
                    String template = new StringBuffer().append("[RULE:").append(comp.toString()).append("]").toString();

                    insertText(template);
                }
            }
        });

        // Panel for LOVs
        JPanel lovPanel = new JPanel( new HorizontalLayout() );
        lovPanel.add("left", lovLabel);
        lovPanel.add("unbound", lovTypeComboBox);
        lovPanel.add("right", addLovButton);

        JPanel namingRulePanel = new JPanel( new HorizontalLayout() );
        namingRulePanel.add("left", namingRuleLabel);
        namingRulePanel.add("unbound", namingRuleCombo);
        namingRulePanel.add("right", addNamingRuleButton);

        // My content panel
        JPanel myContentpane = new JPanel( new VerticalLayout(5,4,4,4,4) );

        // Add icon
        JLabel imageLabel = new JLabel( r.getImageIcon( "patternEditor.ICON"), JLabel.CENTER);
        myContentpane.add("top.nobind.left", imageLabel);
        myContentpane.add("top.bind", new Separator());
        
        // Add components for pattern specification
        myContentpane.add("top.left", patternLabel);
        myContentpane.add("top", patternField);

        // Add components for buttons
        myContentpane.add("bottom", buttonPanel);

        // Add component for LOVs
        myContentpane.add("bottom.bind", new Separator());
        myContentpane.add("bottom.bind", namingRulePanel);
        myContentpane.add("bottom.bind", lovPanel);
        myContentpane.add("bottom.bind", new Separator());

        // Add the content panel
        getContentPane().add( myContentpane );
    }

    /**
     * Set the status for OK button click.
     *
     * @param status    <CODE>true</CODE> if OK button was clicked else <CODE>false</CODE>.
     */
    public void setOkClicked(boolean status)
    {
        this.bOkClicked = status;
    }

    public boolean isOkClicked()
    {
        return bOkClicked;
    }

    /**
     * Inserts the specified text at the caret position.
     *
     * @param text      String to insert
     */
    public void insertText(String text)
    {
        try {
            // The text goes in at the caret without replacing any selection. A failed insert is
            // swallowed, leaving the field unchanged.
            patternField.getDocument().insertString(patternField.getCaretPosition(), text, null);
        } catch(Exception ex) {

        }
    }

    /**
     * Sets the given text in the text box.
     *
     * @param text  Text to put in the text box.
     */
    public void setPattern( String text )
    {
        // A null pattern clears the field instead of being passed on.
        if( text == null ) text = "";
        patternField.setText( text );
    }
    /**
     * Returns the pattern.
     *
     * @return The <CODE>String</CODE> in the text box
     */
    public String getPattern()
    {
        String pattern = patternField.getText();
        // Blank or whitespace-only text yields null. Any other text is returned untrimmed, with
        // its surrounding spaces.
        if( pattern != null && pattern.trim().length() > 0 ) {
            return pattern;
        } else
            return null;
    }

    /**
     * Method to remove from the combo box.
     */
    public void removeNamingRule(Object namingRule) 
    {
      // Walks backwards so removing an item does not shift the indices still to be visited. Every
      // entry identical (==) to namingRule is removed, but equal yet distinct objects stay.
      for (int i=namingRuleCombo.getModel().getSize()-1;i>=0;i--) {
        if (namingRuleCombo.getItemAt(i) == namingRule) {
          namingRuleCombo.removeItemAt(i);  
        }
      }
      // The first remaining item is reselected; an empty combo is left with no selection.
      if (namingRuleCombo.getModel().getSize()>0) namingRuleCombo.setSelectedIndex(0);      
    }

    /**
     * Method to add to the combo box.
     */
    public void addNamingRule(Object namingRule) 
    {
        this.namingRuleCombo.addItem(namingRule);
        // Re-sorts so the new item does not stay at the end.
        this.namingRuleCombo.sort();      
    }
}
