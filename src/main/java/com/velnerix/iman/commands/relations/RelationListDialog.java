package com.velnerix.iman.commands.relations;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.commands.paste.PasteOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * RelationListDialog allows a user to select the relation type of a paste
 * operation. This dialog should be called from a user who wants to paste data
 * using relations.
 *
 */
public class RelationListDialog extends AbstractAIFDialog {

    /**
     * Button to perform the paste operation
     */
    private JButton nextButton;

    /** cancel button */
    private JButton cancelButton;

    /** list of relation types */
    private JList relationList;

    /** selected relation */
    private String selectedRelation = null;

    /** Reference to the IMANSession */
    private IMANSession session;

    /** registry */
    private Registry appReg;

    /** Array of IMANComponent to be pasted. */
    private IMANComponent[] clipboardComponents = null;

    /** Target component of the paste operation */
    private IMANComponent component;

    /** model backing the relation list */
    private DefaultListModel relationListModel;

    /** reference to the current application of the desktop */
    private AbstractAIFUIApplication app = null;

    /**
     * Constructor
     *
     * @param frame                 reference to the desktop frame
     * @param session               reference to the session
     * @param clipboardComponents   array of components to paste
     * @param component             target of paste
     */
    public RelationListDialog(Frame    frame,
                              IMANSession session,
                              IMANComponent[] clipboardComponents,
                              IMANComponent component) {

        // The dialog is modal.
        super(frame, true);
        this.session             = session;
        this.clipboardComponents = clipboardComponents;
        this.component           = component;

        // need a reference to current desktop application
        this.app                = ((AIFDesktop) frame).getCurrentApplication();
        initializeDialog();
    }

    /**
     * Initialize the relation dialog.
     */
    private void initializeDialog() {
        // retrieve the registry for this class
        appReg = Registry.getRegistry(this);

        // Set the title for the dialog
        setTitle(appReg.getString("selectRelation.TITLE"));

        // Create the main panel
        JPanel panel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
        getContentPane().add(panel);

        relationListModel = new DefaultListModel();
        relationList = new JList(relationListModel);
        relationList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        JScrollPane scrollpane = new JScrollPane(relationList);
        JPanel listPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));

		JLabel listPanelLabel = new JLabel(appReg.getString("userWizard"));
		Font font = listPanelLabel.getFont();
        listPanelLabel.setFont(new Font(font.getFontName(), Font.BOLD, font.getSize()));
        listPanel.add("top.nobind.left.top", listPanelLabel);
        listPanel.add("unbound.bind.center.center", scrollpane);

        // Panel to store main content for dialog
        JPanel mainPanel = new JPanel(new HorizontalLayout(15, 2, 2, 2, 2));
        mainPanel.add("left.bind.left.center",
                new JLabel(appReg.getImageIcon("typesWizardHome.ICON")));
        mainPanel.add("unbound.bind.center.center", listPanel);

        // Panel to store buttons for dialog
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new ButtonLayout(
                1, 3, 20));

        nextButton = new JButton(appReg.getString("nextButton"),
                appReg.getImageIcon("next.ICON"));
        nextButton.setHorizontalTextPosition(SwingConstants.LEFT);
        // Only the first character of the registry entry is used as the mnemonic.
        nextButton.setMnemonic(
                appReg.getString("next.MNEMONIC").charAt(0));
        // Next starts disabled and is enabled by the queued load, after the list is loaded
        // and its first row selected.
        nextButton.setEnabled(false);
        nextButton.addActionListener(new ActionListener() {
            /**
             * Invoked when the next button is pressed.  Executes the paste
             * operation.
             *
             * @param event the event object
             */
            public void actionPerformed(ActionEvent event) {
                // The relation is read when Next is pressed; the queued paste reads this field
                // later, when it runs.
                selectedRelation =
                (String) relationList.getSelectedValue();
                // The paste is only queued here, so disposing the dialog right after does not stop
                // it.
                startPasteOperation();
                disposeDialog();
            }
        });

        cancelButton = new JButton(appReg.getString("cancelButton"),
                appReg.getImageIcon("close.ICON"));
        cancelButton.addActionListener(new ActionListener() {
            /**
             * Invoked when the cancel button is pressed
             *
             * @param event the event object
             */
            public void actionPerformed(ActionEvent event) {
                // Cancel goes through close() so the selection is cleared before the dialog is
                // disposed.
                close();
            }
        });

        // Add a list selection listener
        relationList.addListSelectionListener(new ListSelectionListener() {
            // Focus moves to Next on every selection change, so Enter confirms the chosen
            // relation.
            public void valueChanged(ListSelectionEvent e) {
                // once a selection is made, bring the focus to the next button
                nextButton.requestFocus();
            }
        });

        // Arrange the buttons
        buttonPanel.add(nextButton);
        buttonPanel.add(cancelButton);

        // Arrange the main panel
        panel.add("top.nobind.left.top",
                new JLabel(appReg.getImageIcon("ImanRelation.ICON"),
                        SwingConstants.CENTER));
        panel.add("top.bind.center.center", new Separator());
        panel.add("unbound.bind.left.center", mainPanel);
        panel.add("bottom.bind.center.center", buttonPanel);
        panel.add("bottom.bind.center.center", new Separator());

        // Load the listbox with all relations available
        loadRelation();

		// Don't allow this to be closed with the close button
		setDefaultCloseOperation( JFrame.DO_NOTHING_ON_CLOSE );

        // listen to see if the user closes the dialog by pressing the close
        // button
		addWindowListener(new WindowAdapter() {
			// The window close button behaves like Cancel, because the default close action is
			// turned off above.
			public void windowClosing(WindowEvent e) {
				// Going through close() clears the selection, so callers can tell a dismissed
				// dialog from a confirmed one.
				close();
			}
        });

        // Center the dialog
        centerToScreen(1.5, 1.0, 0.6, 0.4);
    }

    /**
     * Returns the selected relation.
     *
     * @return the selected relation.
     */
    public String getSelectedRelation() {
        // This is null after Cancel or a window close, and otherwise the list text chosen when
        // Next was pressed.
        return selectedRelation;
    }

    /**
     * Start the paste operation.
     */
    private void startPasteOperation() {
        // The pastes run later in a session operation, so this method returns before any paste is
        // done.
        session.queueOperation(new AbstractAIFOperation() {
            /**
             * Overriden operation method.  Performs the paste operation of a
             * target component and the source components in the clipboard.
             */
            public void executeOperation() {
                // Each clipboard component is pasted separately in array order, all onto the same
                // target with the same relation.
                for (int i = 0; i < clipboardComponents.length; i++) {
                    PasteOperation operation =
                            new PasteOperation(app,
                                               component,
                                               clipboardComponents[i],
                                               selectedRelation);
                    try {
                        session.performOperation(operation);
                    } catch (Exception ex) {
                        MessageBox.post(ex);
                        return;
                    }
                }
            }
        });
    }

    /**
     * Closes the relation dialog.
     */
    private void close() {
        // The selection is cleared before disposing so getSelectedRelation reports no choice.
        selectedRelation = null;
        disposeDialog();
    }

    /**
     * Load the user relations.
     */
    private void loadRelation() {
        // Loading is queued, so the dialog can appear before the list is filled.
        session.queueOperation(new AbstractAIFOperation(
                appReg.getString("loadingRelations")) {
            public void executeOperation() {
                // A wait cursor is shown over the list while the relation types are fetched.
                relationList.setCursor(Cursor.getPredefinedCursor(
                                               Cursor.WAIT_CURSOR));
                // If the type lookup throws, the error is shown, types stays null and the list is
                // left empty.
                IMANComponentType[] types = null;
                try {
                    types = session.getTypeService().getTypes("ImanRelation");
                } catch (IMANException ex) {
                    MessageBox.post(ex);
                }
                if (types != null) {
                    for (int i = 0; i < types.length; i++) {
                        // Each row holds the type's toString text, and that text is what gets
                        // passed to PasteOperation as the relation.
                        relationListModel.addElement(types[i].toString());
                    }
                }
                // select the first item and enable the next button
                if (relationListModel.getSize() > 0) {
                    relationList.setSelectedIndex(0);
                    nextButton.setEnabled(true);
                }
                // The list is laid out and redrawn again once all rows have been added.
                relationList.revalidate();
                relationList.doLayout();
                relationList.repaint();
                relationList.setCursor(Cursor.getPredefinedCursor(
                                               Cursor.DEFAULT_CURSOR));
            }
        });
    }
}
