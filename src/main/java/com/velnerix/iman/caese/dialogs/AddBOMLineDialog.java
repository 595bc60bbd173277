/*
 * Modal dialog that adds a chosen item revision, or a pasted GDE or GDE line, under a target BOM
 * line. The main constructor calls createDialog, which builds the widgets, fills in a sequence
 * number and, when components were pasted, preloads the item panel through setupPaste. OK and
 * Apply both disable the buttons and queue a session operation that runs doAdd. The shared isOK
 * flag then decides whether the dialog closes or stays open for another entry. The item panel
 * drives the enabling of OK and Apply through the InterfacePSEValid callbacks, and asAlternate
 * chooses between an alternate add and counted occurrences.
 */
package com.velnerix.iman.caese.dialogs;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.caese.CAESEApplication;
import com.velnerix.iman.caese.CAESEApplicationPanel;
import com.velnerix.iman.caese.mainPanels.ModelPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentCAEModelItemRevision;
import com.velnerix.iman.kernel.IMANComponentGDE;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.InterfacePSEValid;
import com.velnerix.iman.pse.common.PSEItemPanel;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.MessageBox;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.iTextField;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

public class AddBOMLineDialog extends AbstractAIFDialog
        implements InterfacePSEValid {
    /**
     * Taken from the target in createDialog; it queues every button operation and supplies the
     * preference service read by packDefault.
     */
    private IMANSession session = null;
    private IMANComponentBOMLine target;
    /**
     * When true, no radio button or number fields are created, so numOccsField, qtyField and
     * seqnoField stay null for the life of the dialog.
     */
    private boolean asAlternateOnly;
    private JButton okButton, applyButton, clearButton, cancelButton;
    /**
     * Set by OK (true) or Apply (false) just before doAdd runs; after an add, true closes the
     * dialog and false keeps it open with its buttons enabled again.
     */
    private boolean isOK = true;
    private iTextField numOccsField, qtyField, seqnoField;
    private PSEItemPanel addPanel;
    /**
     * The current mode: true makes doAdd make a single alternate call to parent.add, false adds
     * the number of occurrences given in the count field.
     */
    private boolean asAlternate;
    /**
     * Clipboard contents for a paste. Only the first element preloads the item panel, and more
     * than one element brings up a warning.
     */
    private IMANComponent[] toPaste = null;
    private Registry reg;
    private CAESEApplication app;
    private static final String PSEAUTOPACKPREF="PSEAutoPackPref";
    
    /**
     * Whether the lines added by doAdd are packed afterwards; it is computed once, from the
     * preference named above.
     */
    private final boolean packDef;

    /**
     * Delegates to the four-argument constructor with nothing pasted and alternate mode off.
     */
    public AddBOMLineDialog(IMANComponentBOMLine target, Frame frame)
            throws IMANException {
        this( target, frame, null, false );
        app = (CAESEApplication) ( (AIFDesktop) frame).
                getCurrentApplication();
    }

    /**
     * Delegates with nothing pasted, so only the alternate-only choice is passed on.
     */
    public AddBOMLineDialog(IMANComponentBOMLine target, Frame frame,
                            boolean asAlternateOnly) throws IMANException {
        this( target, frame, null, asAlternateOnly );
        app = (CAESEApplication) ( (AIFDesktop) frame).
                getCurrentApplication();
    }

    /**
     * Delegates with alternate mode off so that the pasted components preload the item panel.
     */
    public AddBOMLineDialog(IMANComponentBOMLine target, Frame frame,
                            IMANComponent[] toPaste) throws IMANException {
        this( target, frame, toPaste, false );
        app = (CAESEApplication) ( (AIFDesktop) frame).
                getCurrentApplication();
    }
    
    /**
     * app must be set before createDialog, which reads the application panel. packDefault runs
     * only afterwards because it needs the session that createDialog stores.
     */
    public AddBOMLineDialog(IMANComponentBOMLine target, Frame frame,
            IMANComponent[] toPaste, boolean asAlternateOnly) throws IMANException {
        super( frame, true);
        this.target = target;
        this.toPaste = toPaste;
        this.asAlternateOnly = asAlternateOnly;
        this.app = (CAESEApplication) ( (AIFDesktop) frame).
        getCurrentApplication();
        createDialog();
        packDef = this.packDefault();
    }
    
    /**
     * Builds the content in order: item panel, optional radio button and number fields, button
     * row, and finally the initial sequence number.
     */
    private void createDialog() throws IMANException {
        reg = Registry.getRegistry( this);

        // The title depends only on whether components were pasted.
        setTitle( toPaste == null ?
                reg.getString( "add.addTitle") :
                reg.getString( "add.pasteTitle") );
        getContentPane().setLayout( new VerticalLayout( 4, 4, 4, 4, 1));

        session = target.getIMANSession();

        addPanel = new PSEItemPanel( session, reg.getString( "add.toAdd") );
        // The panel calls validCallback or invalidCallback on this dialog as its entry changes,
        // and these are the only paths that enable OK and Apply.
        addPanel.setCallback( this);

        final IMANComponent root;
        final JPanel  panel1;

        JPanel panel = null;
        JRadioButton button = null;
        
        final CAESEApplicationPanel caesePanel = (CAESEApplicationPanel)
        app.getApplicationPanel();
        root = caesePanel.getActivePanel() instanceof ModelPanel ?
            (IMANComponent) ((ModelPanel)caesePanel.getActivePanel()).getRoot() : null;

        // Alternate-only mode fixes asAlternate to true and skips the radio button, so
        // setAsAlternate is never reached.
        if(asAlternateOnly) {
            asAlternate = true;
        } else {
            // The group holds this single button, and selecting it returns to component mode,
            // which re-enables the number fields.
            button = new JRadioButton( reg.getString( "add.asComponent"), true);
            button.addActionListener( new ActionListener() {
                public void actionPerformed( ActionEvent ae) {
                    setAsAlternate( false);
                }
            });
            ButtonGroup bg = new ButtonGroup();
            bg.add( button);

            // create quantity panel
            FilterDocument filter = new FilterDocument( "0123456789", 19);
            // The count starts at 1; doAdd and doAddGDELine parse it with Integer.parseInt and add
            // that many lines.
            numOccsField = new iTextField( filter, "1", 4);
            qtyField = new iTextField( 15, 32, false);
            seqnoField = new iTextField( 5, 15, false);

            panel = new JPanel( new PropertyLayout());
            panel.add( "1.1.right",
                       numOccsField.createLabel( reg.getString( "add.num")));
            panel.add( "2.1.right", qtyField.createLabel( reg.getString( "add.qty")));
            panel.add( "3.1.right", seqnoField.createLabel(reg.getString( "add.seq")));

            panel.add( "1.2.left",  numOccsField);
            panel.add( "2.2.left",  qtyField);
            panel.add( "3.2.left",  seqnoField);
        }

        // create button panel
        panel1 = new JPanel( new ButtonLayout());

        applyButton = new JButton( reg.getString( "apply"));
        clearButton = new JButton( reg.getString( "clear"));
        okButton = new JButton( reg.getString( "ok"));
        // OK and Apply start disabled until the item panel reports a valid entry through
        // validCallback.
        okButton.setEnabled( false);
        cancelButton = new JButton( reg.getString( "cancel"));

        // The buttons are disabled at once so a second click cannot queue another add while this
        // one is pending; the finally blocks in the add methods enable them again.
        okButton.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent ae) {
                okButton.setEnabled( false);
                applyButton.setEnabled( false);
                cancelButton.setEnabled( false);

                session.queueOperation( new AbstractAIFOperation() {
                    public void executeOperation() {
                        // true means the dialog closes once the add succeeds.
                        isOK = true;
                        doAdd();
                    }
                });
            }
        });
        panel1.add( "horizonal.left", okButton);

        applyButton.setEnabled( false);
        applyButton.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent ae) {
                okButton.setEnabled( false);
                applyButton.setEnabled( false);
                cancelButton.setEnabled( false);

                session.queueOperation( new AbstractAIFOperation() {
                    public void executeOperation() {
                        // false keeps the dialog open after the add so another entry can be made.
                        isOK = false;
                        doAdd();
                    }
                });
            }
        });
        panel1.add( "horizonal.left", applyButton);

        clearButton.setEnabled( true);
        clearButton.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent ae) {
                okButton.setEnabled( false);
                applyButton.setEnabled( false);
                cancelButton.setEnabled( false);

                // Clearing is also queued on the session rather than run directly in the listener.
                session.queueOperation( new AbstractAIFOperation() {
                    public void executeOperation() {
                        doClear();
                    }
                });
            }
        });
        panel1.add( "horizonal.left", clearButton);

        // Cancel closes the dialog directly, without queuing any work.
        cancelButton.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent ae) {
                setVisible( false);
                dispose();
            }
        });
        panel1.add( "horizonal.right", cancelButton);

        // put stuff all together
        getContentPane().add( "top.bind.left.center",
                              new JLabel( reg.getString( "add.addTo")));
        getContentPane().add( "top.bind.center.center", addPanel);
        if( button != null) {
            getContentPane().add( "top.bind.center.center", button);
        }
        if( panel != null) {
            getContentPane().add( "top.nobind.left.center", panel);
        }
        getContentPane().add( "bottom.bind.center.center", panel1);
        getContentPane().add( "bottom.bind.center.center", new Separator());

        // setup stuff for user
        if( !asAlternate) {
            IMANComponentItem ii = null;
            if( toPaste != null) {
                ii = setupPaste();
            }
            try {
                seqnoField.setText( target.getNewSequenceNumber( ii));
            } catch( IMANException kee) {
            }
        }
    }
    
    /**
     * Reads PSEAutoPackPref from the preferences: "1" gives true, while "0" or any other value
     * gives false. If the read fails, the error is shown and false is returned, so packing is off.
     */
    private boolean packDefault() {
        boolean result = false;
        String value = null;
        try {
            value = session.getPreferenceService().
            getString( IMANPreferenceService.IMAN_preference_all, PSEAUTOPACKPREF);
            if( value.equals( "0")) {
                result = false;
            } else if(value.equals( "1")) {
                result = true;
            } else {
                result = false;
            }
        } catch (IMANException e) {
            MessageBox.post(e);
        }
        return result;
    }

    /**
     * Chooses the path by kind. A GDE-line target, or a first pasted component that is a GDE or
     * GDE line, goes to doAddGDELine; anything else adds the item revision from the panel.
     */
    private void doAdd() {
        okButton.setEnabled( false);
        applyButton.setEnabled( false);
        cancelButton.setEnabled( false);

        target.getIMANSession().queueOperation( new AbstractAIFOperation() {
            public void executeOperation() {
                /**
                 * The target component for this add is GDE connected.
                 */
                if( target instanceof IMANComponentGDELine) {
                    doAddGDELine();
                /**
                 * Stuff is pasted by user into this Add GUI, so check
                 * and move to doAddGDELine.
                 */
                } else if( toPaste != null &&
                       (toPaste[0] instanceof IMANComponentGDELine ||
                       toPaste[0] instanceof IMANComponentGDE ) ) {
                    doAddGDELine();
               /**
                * Normal add operation into the BOM.
                */
                } else {
                    try {
                        IMANComponentBOMLine parent = target;
                        IMANComponentItemRevision item = addPanel.getItemRev();
                        /**
                         * Here we ensure that the add is a CAEModel.
                         */
                        if(! (item instanceof IMANComponentCAEModelItemRevision)) {
                            MessageBox.post(reg.getString( "nonCAEModelIr"),
                                    reg.getString( "error.TITLE"),
                                    MessageBox.ERROR);
                            return;
                        }
                        
                        if( item == null) {
                            return;
                        }
                        
                        // An alternate is added with one call and takes no quantity or sequence
                        // number.
                        if( asAlternate) {
                            parent.add( null, item,
                                        addPanel.getViewType(), true);
                        }
                        /*
                         * Finally here we follow up the packing logic
                         */
                        else {
                            // Adding the target's own revision under it is refused with a beep and
                            // a warning. isOK is forced to true, so the dialog then closes.
                            if (item == target.getItemRevision()) {
                                Toolkit.getDefaultToolkit().beep();
                                MessageBox.post(reg.getString( "add.cyclic.MSG"),
                                        reg.getString( "add.cyclic.TITLE"),
                                        MessageBox.WARNING);
                                isOK = true;
                            } else {
                                // add logic
                                int num = Integer.parseInt( numOccsField.getText());
                                /*
                                 * Holds the line created by the current
                                 * add operation
                                 */
                                IMANComponent refBomLine = null;
                                /*
                                 * First line added, kept so that pack
                                 * can be run on it afterwards
                                 */
                                IMANComponentBOMLine packTgt = null;
                                for( int i = 0; i < num; i++) {
                                    refBomLine =
                                        parent.add(null,
                                                item,
                                                addPanel.getViewType(),
                                                false);
                                    /*
                                     * Set quantity and sequence number for
                                     * the newly created line
                                     */
                                    refBomLine.getIMANProperty("bl_quantity")
                                    .setStringValue( qtyField.getText());
                                    IMANProperty prop = refBomLine.
                                    getIMANProperty("bl_sequence_no");
                                    prop.setStringValue( seqnoField.getText());
                                    // Only the first new line is kept, and pack runs once on it
                                    // after the loop. With the preference at "1" and a count of 3,
                                    // three lines are added and then packTgt.pack() is called on
                                    // the first.
                                    if( packDef && packTgt == null) {
                                        packTgt = (IMANComponentBOMLine) refBomLine;
                                    }
                                }
                                if(packTgt != null) {
                                    packTgt.pack();
                                }
                            }
                        }
                 
                        // Apply keeps the panel's entry and calls validCallback, which enables OK
                        // and Apply again and makes Apply the default button.
                        if( isOK) {
                            setVisible( false);
                            dispose();
                        } else {
                            validCallback();
                        }
                    } catch( Exception hmm) {
                        // Any failure, including a bad count or property write, is shown in a
                        // message box. finally then enables OK, Apply and Cancel on every path.
                        MessageBox.post( hmm);
                    } finally {
                        okButton.setEnabled( true);
                        applyButton.setEnabled( true);
                        cancelButton.setEnabled( true);
                    }
                }
            }
        });
    }

    /**
     * Adds the panel's GDE line, or its GDE when no line is set, count times under the target. If
     * neither is set, nothing is added, but the buttons are still enabled again.
     */
    private void doAddGDELine() {
        try {
            IMANComponentGDE gde = null;
            IMANComponentGDELine gdel = null;

            // Reads the same count field as the normal add, so a count of 2 adds the GDE or GDE
            // line twice.
            final int num = Integer.parseInt( numOccsField.getText() );

            IMANComponentBOMLine pastedLine = null;
            gdel = addPanel.getGDELine();
            if( gdel == null) {
                gde = addPanel.getGDE();
            }

            if( gdel != null || gde != null) {
                for( int i = 0; i < num; i++) {
                    IMANComponentBOMLine child = null;
                    if( gdel != null) {
                        target.add( gdel);
                    } else {
                        target.add( gde);
                    }
                }

                // Applies the same close-or-stay rule as doAdd, driven by isOK.
                if( isOK) {
                    setVisible( false);
                    dispose();
                } else {
                    validCallback();
                }
            }
        } catch( Exception hmm) {
            MessageBox.post( hmm);
        } finally {
            okButton.setEnabled( true);
            applyButton.setEnabled( true);
            cancelButton.setEnabled( true);
        }
    }

    /**
     * This restores the initial entry state: the count is 1, the quantity is empty, and the
     * sequence number is a fresh one computed without an item. For an alternate only the add
     * panel is cleared.
     */
    private void doClear() {
        // Clear and Cancel stay usable; OK and Apply wait for a new valid entry reported through
        // validCallback.
        okButton.setEnabled( false);
        applyButton.setEnabled( false);
        clearButton.setEnabled( true);
        cancelButton.setEnabled( true);

        addPanel.clear();
        if( asAlternateOnly) {
            return;
        }
        numOccsField.setText( "1");
        qtyField.setText( "");
        try {
            // Passing null asks for a sequence number that is not tied to any item.
            String next = target.getNewSequenceNumber( null);
            seqnoField.setText( next);
        } catch( IMANException kee) {
            MessageBox.post(kee);
        }
    }

    /**
     * InterfacePSEValid implementation
     */
    public void validCallback() {
        // Apply becomes the default button, so Enter adds again and keeps the dialog open.
        okButton.setEnabled( true);
        applyButton.setEnabled( true);
        getRootPane().setDefaultButton( applyButton);
        applyButton.requestFocus();
    }

    /**
     * InterfacePSEValid implementation
     */
    public void invalidCallback() {
        // With no valid entry, Enter falls to Cancel.
        okButton.setEnabled( false);
        applyButton.setEnabled( false);
        getRootPane().setDefaultButton( cancelButton);
    }

    /**
     * An alternate takes no count, quantity or sequence number, so those fields are disabled while
     * the mode is on.
     */
    private void setAsAlternate( boolean set) {
        asAlternate = set;
        numOccsField.setEnabled( !set);
        qtyField.setEnabled( !set);
        seqnoField.setEnabled( !set);
    }

    /**
     * Preloads the item panel from the first pasted component according to its type, and returns
     * the panel's item for the sequence-number lookup. Any failure while converting is reported as
     * the cantConvert message.
     */
    private IMANComponentItem setupPaste() throws IMANException {
        addPanel.clear();

        try {
            if( target instanceof IMANComponentGDELine) {
                setupPasteForGDE();
            } else {
                if( toPaste[0] instanceof IMANComponentItem) {
                    addPanel.setItem( (IMANComponentItem) toPaste[0]);
                } else if( toPaste[0] instanceof IMANComponentItemRevision) {
                    addPanel.setItemRev( (IMANComponentItemRevision) toPaste[0]);
                } else if( toPaste[0] instanceof IMANComponentBOMLine &&
                           !( toPaste[0] instanceof IMANComponentGDELine)) {
                    addPanel.setBOMLine( (IMANComponentBOMLine) toPaste[0]);
                } else {
                    setupPasteForGDE();
                }
            }
        } catch(Exception e) {
            throw new IMANException(reg.getString("cantConvert"));
        }

        // Only the first component is used. The modal warning is shown on the Swing event thread,
        // and invokeAndWait blocks here until it is closed.
        if( toPaste.length != 1) {
            try {
                SwingUtilities.invokeAndWait( new Runnable() {
                    public void run() {
                        MessageBox mb = new MessageBox(reg.
                                                       getString( "add.clipWarning"),
                                                       reg.
                                                       getString( "warning.TITLE"),
                                                       MessageBox.WARNING);
                        mb.setModal( true);
                        mb.setVisible( true);
                    }
                });
            } catch(Exception se) {
                throw new IMANException(se);
            }
        }

        return addPanel.getItem();
    }

    /**
     * Sets the GDE or GDE line in the panel with the target's view type. Quantity and sequence are
     * cleared and disabled because the GDE path uses only the count; any other type leaves the
     * panel unchanged.
     */
    private void setupPasteForGDE() throws IMANException {
        try {
            String viewType = target.getProperty( "bl_view_type");
            if( toPaste[0] instanceof IMANComponentGDE) {
                addPanel.setGDE( (IMANComponentGDE) toPaste[0], viewType);
                qtyField.setText( "");
                seqnoField.setText( "");
                qtyField.setEnabled( false);
                seqnoField.setEnabled( false);
            } else if( toPaste[0] instanceof IMANComponentGDELine) {
                addPanel.setGDELine( (IMANComponentGDELine) toPaste[0], viewType);
                qtyField.setText( "");
                seqnoField.setText( "");
                qtyField.setEnabled( false);
                seqnoField.setEnabled( false);
            }
        } catch( Exception ee) {
            throw new IMANException(ee);
        }
    }
}
