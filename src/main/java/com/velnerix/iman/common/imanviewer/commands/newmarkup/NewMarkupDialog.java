/*
 * Builds a dialog asking for a name, a file type and a description for a new dataset of one of
 * three kinds, and reports the user's actions to PropertyChangeListeners rather than doing the
 * work itself. initializeDialog fills the type list from the array that matches dlgType and lays
 * out the rows. The OK button fires IMAN_NEW_DATASET_OK carrying dlgType, and the HLR button fires
 * HLR_PREF_OK. Listeners then read the name, description and type index through the getters.
 * enableDialogButtons locks or unlocks the inputs, and OK stays disabled while the name is empty.
 */
package com.velnerix.iman.common.imanviewer.commands.newmarkup;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class NewMarkupDialog extends AbstractAIFDialog implements PropertyChangeListener
{
    /**
     * Dialog kinds passed to the constructor: kinds 0 and 2 get a one-entry dataset type list, and
     * kind 1 gets an image format list.
     */
    public static int MARKUP_2D_TYPE = 0;
    public static int IMAGE_CAPTURE_TYPE = 1;
    public static int MARKUP_3D_TYPE = 2;

    private int dlgType = MARKUP_2D_TYPE;

    private static String fileTypeStrs0[] =
    {
        "Markup2D"
    };

    /**
     * Used for kind 1 only when outline is enabled; fileTypeStrs3 is used otherwise. The first ten
     * entries match, so those indexes mean the same format in both lists, and index 10, "OutLine",
     * exists only here.
     */
    private static String fileTypeStrs1[] =
    {
        "BMP 24bit", "BMP 8bit", "BMP BW", "JPEG 24bit", "PNG 24bit",
        "PNG 8bit", "PNG BW", "TIFF 24bit", "TIFF 8bit", "TIFF BW",
        "OutLine"
    };

    private static String fileTypeStrs2[] =
    {
        "Markup3D"
    };

    private static String fileTypeStrs3[] =
    {
        "BMP 24bit", "BMP 8bit", "BMP BW", "JPEG 24bit", "PNG 24bit", "PNG 8bit", "PNG BW",
        "TIFF 24bit", "TIFF 8bit", "TIFF BW"
    };

    private JComboBox fileTypeList;
    /**
     * Index of the "OutLine" entry in fileTypeStrs1; the HLR button is enabled only while that
     * entry is selected.
     */
    public static int CGM_TYPE_INDEX = 10;

    /**
     * Property names carried by the events that firePropertyChangeEvent and
     * fireHLRPropertyChangeEvent send.
     */
    protected static final String IMAN_NEW_DATASET_OK  = "IMAN NEWDATASET OK OPERATION";
    protected static final String HLR_PREF_OK = "HIDDEN LINE REMOVAL PREFERENCE OK OPERATION";

    private JTextField markupLayerName;
    private JTextArea datasetDescription;
    private JButton okButton;
    private JButton cancelButton;
    private JButton HLRPrefButton;
    private Registry appReg;
    private PropertyChangeSupport propertySupport;
    /**
     * Set by enableDialogButtons; it gates OK, editing, Cancel, the HLR button and closing through
     * windowListener.
     */
    private boolean enableCloseDlg;
    /**
     * When true, the image capture kind gets the "OutLine" entry and the HLR button.
     */
    private boolean enableOutline = false;

    public NewMarkupDialog(int dlgType)
    {
        this(dlgType, false);
    }

    public NewMarkupDialog(int dlgType, boolean isOutline)
    {
        super(true);

        enableOutline = isOutline;

        // initializeDialog must run first because it creates the buttons and fields that
        // enableDialogButtons touches.
        initializeDialog(dlgType);
        enableDialogButtons(true);
        addWindowListener(new windowListener());
    }

    private void initializeDialog(int dlgType)
    {
        this.dlgType = dlgType;
        propertySupport = new PropertyChangeSupport(this);
        appReg = Registry.getRegistry(this);
        setTitle(appReg.getString("command.TITLE"));
        final JPanel superpanel = new JPanel(new VerticalLayout(5, 2,
            2, 2, 2));
        getContentPane().add(superpanel);
        final JPanel panel = new JPanel(new PropertyLayout());
        final JPanel panel1 = new JPanel(new ButtonLayout());

        // Null becomes "" in createTextField, so the name starts empty and OK starts disabled.
        String defaultMarkupName = null;
        int fileTypeIndex = 0;

        JLabel nameLabel = new JLabel(appReg.getString("name"));
        markupLayerName = createTextField(defaultMarkupName, 20, 32, true);
        // keyReleased runs after the keystroke has changed the text, so validateEntries sees the
        // new length.
        markupLayerName.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent event)
            {
                validateEntries();
            }
        });

        Vector fileTypeSelection = new Vector();
        JLabel fileTypeLabel = new JLabel(appReg.getString("fileType"));

        if (dlgType == MARKUP_2D_TYPE)
        {
            for (int i = 0; i < fileTypeStrs0.length; i++)
            {
                fileTypeSelection.add(fileTypeStrs0[i]);
            }
            fileTypeLabel.setText(appReg.getString("dataSetType"));
        }
        else if (dlgType == IMAGE_CAPTURE_TYPE)
        {
            if (enableOutline)
            {
                for (int i = 0; i < fileTypeStrs1.length; i++)
                {
                    fileTypeSelection.add(fileTypeStrs1[i]);
                }
                // The HLR button exists only in this case; every other use of it checks the same
                // condition first.
                HLRPrefButton = new JButton(appReg.getString("HLR_Pref"));
                HLRPrefButton.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent paramActionEvent)
                    {
                        fireHLRPropertyChangeEvent();
                    }

                });
            }
            else
            {
                for (int i = 0; i < fileTypeStrs3.length; i++)
                {
                    fileTypeSelection.add(fileTypeStrs3[i]);
                }
            }

            // Index 3 is "JPEG 24bit" in both image lists; the other kinds keep index 0, their
            // single entry.
            fileTypeIndex = 3;
        }
        else if (dlgType == MARKUP_3D_TYPE)
        {
            for (int i = 0; i < fileTypeStrs2.length; i++)
            {
                fileTypeSelection.add(fileTypeStrs2[i]);
            }
            fileTypeLabel.setText(appReg.getString("dataSetType"));
        }

        fileTypeList = new JComboBox(fileTypeSelection);
        // The index is set before the listener is added, so no change event fires during setup,
        // and the initial HLR state is set further down.
        fileTypeList.setSelectedIndex(fileTypeIndex);
        fileTypeList.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent paramActionEvent)
            {
                performFileTypeIndexChange(paramActionEvent);
            }
        });

        JLabel descriptionLabel = new JLabel(appReg.getString("description"));
        FilterDocument descriptionDoc = new FilterDocument(240);
        datasetDescription = new JTextArea(descriptionDoc, "", 3, 30);
        datasetDescription.setLineWrap(true);
        datasetDescription.setWrapStyleWord(true);
        JScrollPane descriptionScrollPane = new JScrollPane(datasetDescription);

        okButton = new JButton(appReg.getString("ok"));
        okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
        okButton.setEnabled(false);
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent paramActionEvent)
            {
                // OK does not close the dialog; it only notifies listeners.
                firePropertyChangeEvent();
            }
        });

        cancelButton = new JButton(appReg.getString("cancel"));
        cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
        cancelButton.addActionListener(new IC_DisposeActionListener());

        // Closing therefore goes through the window listeners: this one clicks Cancel, and
        // windowListener disposes the dialog only while enableCloseDlg is true.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent paramWindowEvent)
            {
                cancelButton.doClick();
            }
        });

        superpanel.add("top.bind",new Separator());
        panel.add("1.1.right.top.preferred.preferred", nameLabel);
        panel.add("1.2.center.center.preferred.preferred", markupLayerName);

        // The 3D layout has no type row, so the list keeps its single entry and
        // getDatasetFileTypeIndex returns 0.
        if (dlgType == MARKUP_3D_TYPE)
        {
            panel.add("2.1.right.top.preferred.preferred", descriptionLabel);
            panel.add("2.2.center.center.resizable.resizable",
                descriptionScrollPane);
        }
        else
        {
            panel.add("2.1.right.top.preferred.preferred", fileTypeLabel);
            panel.add("2.2.center.center.preferred.preferred", fileTypeList);

            panel.add("3.1.right.top.preferred.preferred", descriptionLabel);
            panel.add("3.2.center.center.resizable.resizable",
                descriptionScrollPane);
        }

        panel1.add(okButton);
        if ((dlgType == IMAGE_CAPTURE_TYPE) && enableOutline)
        {
            panel1.add(HLRPrefButton);
            HLRPrefButton.setEnabled(fileTypeList.getSelectedIndex() == CGM_TYPE_INDEX);
        }
        panel1.add(cancelButton);
        superpanel.add("bottom.bind.center.top", panel1);
        superpanel.add("bottom.bind", new Separator());
        superpanel.add("unbound.bind.center.top", panel);

        pack();
        centerToScreen(1.5, 1.0);

        markupLayerName.requestFocus();
    }

    public void firePropertyChangeEvent()
    {
        Integer dlgType_ = new Integer(dlgType);
        // The old value is null, so PropertyChangeSupport always delivers the event; it skips an
        // event only when the old and new values are equal and non-null.
        PropertyChangeEvent pcEvent = new PropertyChangeEvent(this, IMAN_NEW_DATASET_OK, null, dlgType_);
        propertySupport.firePropertyChange(pcEvent);
    }

    public void fireHLRPropertyChangeEvent()
    {
        // Both values are null, which PropertyChangeSupport still delivers.
        PropertyChangeEvent pcEvent = new PropertyChangeEvent(this, HLR_PREF_OK, null, null);
        propertySupport.firePropertyChange(pcEvent);
    }

    public void enableDialogButtons(boolean enable)
    {
        // The flag changes at once, but the widgets are updated later on the event dispatch
        // thread, so validateEntries run in between already uses the new flag.
        enableCloseDlg = enable;

        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                okButton.setEnabled((enableCloseDlg && (markupLayerName.getText().length() > 0)));
                markupLayerName.setEditable(enableCloseDlg);
                fileTypeList.setEnabled(enableCloseDlg);
                datasetDescription.setEditable(enableCloseDlg);
                cancelButton.setEnabled(enableCloseDlg);
                if ((dlgType == IMAGE_CAPTURE_TYPE) && enableOutline)
                {
                    HLRPrefButton.setEnabled(enableCloseDlg && (fileTypeList.getSelectedIndex() == NewMarkupDialog.CGM_TYPE_INDEX));
                }
            }

        });
    }

    public void fireStopOperation()
    {
        propertySupport.firePropertyChange("iMAN Stop Operation", null, null);
    }

    public void propertyChange(PropertyChangeEvent e)
    {
    }

    /**
     * Overrides the component method so listeners are registered with propertySupport, which every
     * fire method here uses.
     */
    public void addPropertyChangeListener(PropertyChangeListener propertychangelistener)
    {
        propertySupport.addPropertyChangeListener(propertychangelistener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        propertySupport.removePropertyChangeListener(listener);
    }

    public void displayDatasetName(String datasetName)
    {
        markupLayerName.setText(datasetName);
        // Setting the text in code raises no key event, so validateEntries does not run and OK
        // keeps its current state.
        markupLayerName.selectAll();
    }

    public String getDatasetName()
    {
        return markupLayerName.getText();
    }

    public String getDatasetDescription()
    {
        return datasetDescription.getText();
    }

    public int getDatasetFileTypeIndex()
    {
        // Index into the list chosen for dlgType; for example, 10 with outline enabled means
        // "OutLine".
        return fileTypeList.getSelectedIndex();
    }

    /**
     * OK is enabled exactly when the buttons are enabled and the name field is non-empty.
     */
    protected void validateEntries()
    {
        boolean enabled = false;
        if (enableCloseDlg && (markupLayerName.getText().length() > 0))
            enabled = true;

        okButton.setEnabled(enabled);
    }

    /**
     * Pack and show dialog window.
     */
    public void run()
    {
        // Packs and centres again with the default arguments before showing.
        pack();
        validate();
        centerToScreen();
        setVisible(true);
    }

    /**
     * Create a text field.
     */
    public JTextField createTextField(String text, int fieldWidth,
        int maxStringLength, boolean isRequired)
    {
        // A width of zero or less becomes 10, and null text becomes "".
        fieldWidth = (fieldWidth > 0 ? fieldWidth : 10);
        text = (text != null ? text : "");

        FilterDocument doc = new FilterDocument(maxStringLength);

        JTextField jtextfield;
        // Required fields draw the marker on top after normal painting.
        if (isRequired)
            jtextfield = new JTextField(doc, text, fieldWidth)
            {
                public void paint(Graphics g)
                {
                    super.paint(g);
                    Painter.paintIsRequired(this, g);
                }

            };
        else
            jtextfield = new JTextField(doc, text, fieldWidth);
        return jtextfield;
    }

    private void performFileTypeIndexChange(ActionEvent e)
    {
        JComboBox comp = (JComboBox)e.getSource();
        int fileTypeSelectedIndex = comp.getSelectedIndex();
        // Same guard as at construction, because the HLR button is null in the other cases.
        if ((dlgType == IMAGE_CAPTURE_TYPE) && enableOutline)
        {
            HLRPrefButton.setEnabled(fileTypeSelectedIndex == CGM_TYPE_INDEX);
        }
    }

    class windowListener extends WindowAdapter
    {
        /**
        * Handle close event
        */
        public void windowClosing(WindowEvent w)
        {
            // Disposes only while the buttons are enabled.
            if (enableCloseDlg)
                disposeDialog();
        }

    }


}
