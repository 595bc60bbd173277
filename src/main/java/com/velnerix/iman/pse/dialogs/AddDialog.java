/*
 * Builds a modal dialog that adds an item revision, or the first of a set of pasted components,
 * under a target BOM line, either as one or more component occurrences or as an alternate. The
 * constructor builds the widgets and pre-fills the sequence number; the embedded item panel then
 * calls validCallback or invalidCallback to enable or disable OK and Apply. OK and Apply queue
 * session operations that call doAdd, which queues a second operation doing the work. Shared flags
 * (isOK, asAlternate) tell that work whether to close the dialog and which kind of add to perform.
 */
package com.velnerix.iman.pse.dialogs;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentGDE;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.PSEApplicationPanel;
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

public class AddDialog extends AbstractAIFDialog implements InterfacePSEValid {
  private IMANSession session = null;
  private IMANComponentBOMLine target;
  /**
   * Set only at construction; when true, the occurrence fields and radio buttons are never
   * created, so those fields stay null.
   */
  private boolean asAlternateOnly;
  private JButton okButton, applyButton, clearButton, cancelButton;
  /**
   * True when OK started the current run, false for Apply; decides whether a finished add closes
   * the dialog or keeps it open for another add.
   */
  private boolean isOK = true;
  private iTextField numOccsField, qtyField, seqnoField;
  private PSEItemPanel addPanel;
  private boolean asAlternate;
  /**
   * Null means a plain add; otherwise only element 0 is used to pre-fill the panel and pick the
   * add path.
   */
  private IMANComponent[] toPaste = null;
  private Registry reg;
  private PSEApplication app;
  private static final String PSEAUTOPACKPREF = "PSEAutoPackPref";
  /**
   * Read from the "PSEAutoPackPref" preference once, after createDialog has set session, since
   * packDefault needs it.
   */
  private final boolean packDef;
  private JRadioButton altButt;

  public AddDialog(IMANComponentBOMLine target, Frame desktop) throws IMANException {
    this(target, desktop, null, false);
    app = (PSEApplication) ((AIFDesktop) desktop).getCurrentApplication();
  }

  public AddDialog(IMANComponentBOMLine target, Frame desktop, boolean asAlternateOnly) throws IMANException {
    this(target, desktop, null, asAlternateOnly);
    app = (PSEApplication) ((AIFDesktop) desktop).getCurrentApplication();
  }
  
  public AddDialog(IMANComponentBOMLine target, Frame desktop, IMANComponent[] toPaste) throws IMANException {
    this(target, desktop, toPaste, false);
    app = (PSEApplication) ((AIFDesktop) desktop).getCurrentApplication();
  }
  
  /**
   * app must be assigned before createDialog, which reads the application panel through it to find
   * the tree root.
   */
  public AddDialog(IMANComponentBOMLine target, Frame desktop, IMANComponent[] toPaste, boolean asAlternateOnly) throws IMANException {
    super(desktop, true);
    this.target = target;
    this.toPaste = toPaste;
    this.asAlternateOnly = asAlternateOnly;
    app = (PSEApplication) ((AIFDesktop) desktop).getCurrentApplication();
    createDialog();
    packDef = packDefault();
  }
  
  private void createDialog() throws IMANException {
    reg = Registry.getRegistry(this);
    // Title key depends on whether components were handed in for pasting.
    setTitle(reg.getString(toPaste==null?"add.addTitle":"add.pasteTitle"));
    getContentPane().setLayout(new VerticalLayout(4, 4, 4, 4, 1));
    session = target.getIMANSession();
    addPanel = new PSEItemPanel(session, reg.getString("add.toAdd"));
    addPanel.setCallback(this);
    JPanel occPanel = null;
    JRadioButton compButt = null;
    altButt = null;
    PSEApplicationPanel cPanel = (PSEApplicationPanel) app.getApplicationPanel();
    IMANComponentBOMLine root = cPanel.getCurrentBOMPanel().getTreeTable().getRoot();
    
    if (asAlternateOnly) {
      asAlternate = true;
    } else {
      compButt = new JRadioButton(reg.getString("add.asComponent"),true);
      compButt.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          setAsAlternate(false);
        }
      });
      altButt = new JRadioButton(reg.getString("add.asAlternate"),false);
      // Alternate is offered only when the target is not the root line of the current BOM tree;
      // comparison is by reference.
      altButt.setEnabled(root != target ? true : false);
      altButt.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          setAsAlternate(true);
        }
      });
      ButtonGroup typeButt = new ButtonGroup();
      typeButt.add(compButt);
      typeButt.add(altButt);
      
      FilterDocument numOccsFilterDocument = new FilterDocument(
          "0123456789",
          19);
      // Occurrence count starts at "1" and doAdd parses it with Integer.parseInt, so an empty
      // field fails there and the error is posted.
      numOccsField = new iTextField(numOccsFilterDocument, "1", 4);
      qtyField = new iTextField(15, 32, false);
      seqnoField = new iTextField(5, 15, false);
      occPanel = new JPanel(new PropertyLayout());
      occPanel.add("1.1.right",numOccsField.createLabel(reg.getString("add.num")));
      occPanel.add("2.1.right",qtyField.createLabel(reg.getString("add.qty")));
      occPanel.add("3.1.right",seqnoField.createLabel(reg.getString("add.seq")));
      occPanel.add("1.2.left",numOccsField);
      occPanel.add("2.2.left",qtyField);
      occPanel.add("3.2.left",seqnoField);
    }
    
    JPanel buttonPanel = new JPanel(new ButtonLayout());
    
    applyButton = new JButton(reg.getString("apply"));
    clearButton = new JButton(reg.getString("clear"));
    okButton = new JButton(reg.getString("ok"));
    okButton.setEnabled(false);
    cancelButton = new JButton(reg.getString("cancel"));
    
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        // Buttons are disabled before queueing so a second click cannot queue another add while
        // one is pending; doAdd re-enables them when it finishes.
        okButton.setEnabled(false);
        applyButton.setEnabled(false);
        cancelButton.setEnabled(false);      
        session.queueOperation(new AbstractAIFOperation() {
          public void executeOperation() {
            isOK = true;
            doAdd();
          }
        });
      }
    });
    buttonPanel.add("horizonal.left", okButton);
    
    applyButton.setEnabled(false);
    applyButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        applyButton.setEnabled(false);
        cancelButton.setEnabled(false);      
        session.queueOperation(new AbstractAIFOperation() {
          public void executeOperation() {
            isOK = false;
            doAdd();
          }
        });
      }
    });
    buttonPanel.add("horizonal.left", applyButton);
  
    clearButton.setEnabled(true);
    clearButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        // Only Clear stays usable; doClear re-enables Cancel and leaves OK and Apply off until the
        // item panel reports a valid selection.
        okButton.setEnabled(false);
        applyButton.setEnabled(false);
        cancelButton.setEnabled(false);
        session.queueOperation(new AbstractAIFOperation() {
          public void executeOperation() {
            doClear();
          }
        });
      }
    });
  
    buttonPanel.add("horizonal.left", clearButton);
    
    cancelButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());
    
    buttonPanel.add("horizonal.right", cancelButton);
    
    getContentPane().add("top.bind.left.center", 
        new JLabel(reg.getString("add.addTo")));
    
    getContentPane().add("top.bind.center.center", addPanel);
    if (compButt != null)
    	getContentPane().add("top.bind.center.center", compButt);
    if (altButt != null)
      getContentPane().add("top.bind.center.center", altButt);
    if (occPanel != null)
    	getContentPane().add("top.nobind.left.center", occPanel);
  
    getContentPane().add("bottom.bind.center.center", buttonPanel);
    getContentPane().add("bottom.bind.center.center", new Separator());

    // asAlternate is still true here only in alternate-only mode, where seqnoField is null, so
    // this guard also keeps the pre-fill away from missing fields.
    if (!asAlternate) {
      IMANComponentItem item = null;
      if (toPaste != null) {
        item = setupPaste();
      }
      try {
        // The pasted item, or null for a plain add, is passed so the suggested sequence number
        // fits what will be added; on failure the field is simply left as it was.
        String lastSeq = target.getNewSequenceNumber(item);
        seqnoField.setText(lastSeq);
      } catch (IMANException ei) {}
    }
  }

  /**
   * Maps the preference "1" to true and "0" to false; any other value, or a failed lookup (after
   * posting the error), gives false.
   */
  private boolean packDefault() {
    try {
      String pref = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, PSEAUTOPACKPREF);
      if (pref.equals("0")) {
        return false;
      } else if (pref.equals("1")) {
        return true;
      }
    } catch (IMANException se) {
      MessageBox.post(se);
    }
    return false;
  }

  private void doAdd() {
    okButton.setEnabled(false);
    applyButton.setEnabled(false);
    cancelButton.setEnabled(false);
    // The work runs as a further session operation, so it follows anything already queued on the
    // session.
    target.getIMANSession().queueOperation(new AbstractAIFOperation() {
      public void executeOperation() {
        // GDE targets and pasted GDE or GDE-line components take the GDE path; everything else
        // uses the revision chosen in the item panel.
        if (target instanceof IMANComponentGDELine) {
          doAddGDELine();
        } else if (toPaste != null && (toPaste[0] instanceof IMANComponentGDELine || 
            toPaste[0] instanceof IMANComponentGDE)) {
          doAddGDELine();
        } else {
          try {
            IMANComponentItemRevision itemRev = addPanel.getItemRev();
            if (itemRev == null) {
              // With no revision selected nothing is added, but the finally block still re-enables
              // the buttons.
              return;
            } else {
              if (asAlternate) {
                // An alternate is a single add with the last flag true; the count, quantity and
                // sequence fields are not used.
                target.add(null, itemRev, addPanel.getViewType(), true);
              } else if (itemRev == target.getItemRevision()) {
                  Toolkit.getDefaultToolkit().beep();
                  MessageBox.post(reg.getString("add.cyclic.MSG"),reg.getString("add.cyclic.TITLE"), MessageBox.WARNING);
                  // Setting isOK here makes the check below close the dialog after the warning,
                  // even when Apply started this run.
                  isOK = true;
              } else {
                int occs = Integer.parseInt(numOccsField.getText());
                IMANComponentBOMLine bLine = null;
                // Each occurrence is a separate add receiving the same quantity and sequence
                // number; for example a count of 3 with auto-pack on adds three lines and then
                // packs the first of them.
                for (int o = 0; o < occs; o++) {
                  IMANComponent comp = target.add(null, itemRev, 
                      addPanel.getViewType(), false);
                  String qty = qtyField.getText();
                  if (qty != null && qty.length() > 0) {
                    comp.getIMANProperty("bl_quantity").setStringValue(qty);
                  }
                  String seq = seqnoField.getText();
                  if (seq != null && seq.length() > 0) {
                    comp.getIMANProperty("bl_sequence_no").setStringValue(seq);
                  }
                  if (packDef && bLine == null) {
                    bLine = (IMANComponentBOMLine) comp;
                  }
                }
                if (bLine != null) {
                  bLine.pack();
                }
              }
              // OK closes the dialog; Apply keeps it open and re-runs validCallback so OK and
              // Apply stay enabled with Apply as the default button.
              if (isOK) {
                disposeDialog();
              } else {
                validCallback();
              }
            }
          } catch (Exception e) {
              MessageBox.post(e);
          } finally {
            // Runs on every exit, including after a dispose or an error, so the buttons never stay
            // disabled from this run.
            okButton.setEnabled(true);
            applyButton.setEnabled(true);
            cancelButton.setEnabled(true);
          }
        }
      }
    });
  }

  /**
   * Lets the caller tell whether the last run was started by OK or by Apply.
   */
  public boolean isOk() {
    return isOK;
  }

  private void doAddGDELine() {
    try {
      // A selected GDE line is preferred; the GDE itself is asked for only when there is no line.
      IMANComponentGDELine line = addPanel.getGDELine();
      IMANComponentGDE gde = null;
      if (line == null) {
        gde = addPanel.getGDE();
      }
      if (line == null && gde == null) {
        return;
      } 
      // Same close-or-stay rule as doAdd, using isOK set by whichever button queued the run.
      if (isOK) {
        disposeDialog();
      } else {
        validCallback();
      }
    } catch (Exception e) {
        MessageBox.post(e);
    } finally {
      okButton.setEnabled(true);
      applyButton.setEnabled(true);
      cancelButton.setEnabled(true);
    }
  }

  private void doClear() {
    okButton.setEnabled(false);
    applyButton.setEnabled(false);
    clearButton.setEnabled(true);
    cancelButton.setEnabled(true);
    // the occurrence fields only exist when not adding as alternate only
    if (numOccsField != null) {
      numOccsField.setText("1");
      qtyField.setText("");
    }
    addPanel.clear();
    if (seqnoField != null) {
      try {
        String lastSeq = target.getNewSequenceNumber(null);
        seqnoField.setText(lastSeq);
      } catch (IMANException ei) {
        MessageBox.post(ei);
      }
    }
  }

  /**
   * Apply becomes the default button so Enter adds and keeps the dialog open.
   */
  public void validCallback() {
    okButton.setEnabled(true);
    applyButton.setEnabled(true);
    getRootPane().setDefaultButton(applyButton);
    applyButton.requestFocus();
  }

  /**
   * Cancel becomes the default so Enter cannot trigger an add without a valid selection.
   */
  public void invalidCallback() {
    okButton.setEnabled(false);
    applyButton.setEnabled(false);
    getRootPane().setDefaultButton(cancelButton);
  }
  
  /**
   * Only wired to the radio buttons, which exist only when the occurrence fields do, so the fields
   * here are never null.
   */
  private void setAsAlternate(boolean b) {
    asAlternate = b;
    numOccsField.setEnabled(!b);
    qtyField.setEnabled(!b);
    seqnoField.setEnabled(!b);
  }
  
  /**
   * The type checks run in order, so a GDE target overrides the pasted type, and the BOM-line
   * branch excludes GDE lines so they reach setupPasteForGDE; any failure becomes an IMANException
   * with the "cantConvert" message.
   */
  private IMANComponentItem setupPaste() throws IMANException {
    addPanel.clear();
    try {
      if (target instanceof IMANComponentGDELine) {
        setupPasteForGDE();
      } else if (toPaste[0] instanceof IMANComponentItem) {
        addPanel.setItem((IMANComponentItem) toPaste[0]);
      } else if (toPaste[0] instanceof IMANComponentItemRevision) {
        addPanel.setItemRev((IMANComponentItemRevision) toPaste[0]);
      } else if (toPaste[0] instanceof IMANComponentBOMLine && 
          !(toPaste[0] instanceof IMANComponentGDELine)) {
        addPanel.setBOMLine((IMANComponentBOMLine) toPaste[0]);
      } else {
        setupPasteForGDE();
      }
    } catch (Exception e) {
      throw new IMANException(reg.getString("cantConvert"));
    }
    // With more than one clipboard entry only the first is used, so a modal warning is shown on
    // the Swing event thread and this call waits until it is closed.
    if (toPaste.length != 1) {
      try {
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          MessageBox mb = new MessageBox(reg.getString("add.clipWarning"), reg.getString("warning.TITLE"), MessageBox.WARNING);
          mb.setModal(true);
          mb.setVisible(true);
        }
      });
      } catch (Exception e) {
        throw new IMANException(e);
      }
    }
    // The item now in the panel is returned for the sequence-number lookup in createDialog.
    return addPanel.getItem();
  }

  private void setupPasteForGDE() throws IMANException {
    try {
      // The target's view type is passed to the panel with the GDE or GDE line.
      String viewType = target.getProperty("bl_view_type");
      if (toPaste[0] instanceof IMANComponentGDE) {
        addPanel.setGDE((IMANComponentGDE)toPaste[0], viewType);
        // For GDE content the alternate option and the quantity and sequence fields are cleared
        // and disabled; a component of neither GDE type leaves the panel unchanged.
        altButt.setEnabled(false);
        qtyField.setText("");
        seqnoField.setText("");
        qtyField.setEnabled(false);
        seqnoField.setEnabled(false);
      } else if (toPaste[0] instanceof IMANComponentGDELine) {
        addPanel.setGDELine((IMANComponentGDELine) toPaste[0], viewType);
        altButt.setEnabled(false);
        qtyField.setText("");
        seqnoField.setText("");
        qtyField.setEnabled(false);
        seqnoField.setEnabled(false);
      }
    } catch (Exception e) {
      throw new IMANException(e);
    }
  }
}
