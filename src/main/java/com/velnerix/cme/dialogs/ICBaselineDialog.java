/*
 * Collects the item ID, revision ID, name and description for a new baseline of one item revision,
 * then queues an ICBaselineOperation on the session to create it. The constructor stores the
 * session, BOM window and revision, then builds the widgets, lays them out and prefills them from
 * the revision's item. OK and Apply record which button was pressed and start the operation, which
 * reads the current field text. The dialog listens to that operation: startOperation hides the
 * buttons, and endOperation restores them, closes the dialog after a successful OK, suggests a
 * fresh revision ID and refreshes the BOM window. run shows the dialog.
 */
package com.velnerix.cme.dialogs;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.InterfaceAIFOperationListener;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.operations.ICBaselineOperation;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

//---------------------------------------------------
public class ICBaselineDialog extends AbstractAIFDialog implements InterfaceAIFOperationListener
{

  /**
   * Read-only; populateFields fills it from the item's item_id property and the user cannot change
   * it.
   */
  private JTextField baselineItemId;
  private JTextField baselineRevId;
  private JTextField baselineRevName;
  private JTextArea descriptionText;
  private JButton okButton;
  private JButton applyButton;
  private JButton cancelButton;
  protected JPanel basePanel;

  protected static final short OK_BUTTON_CLICKED = 0;
  protected static final short APPLY_BUTTON_CLICKED = 1;

  /**
   * Set by the OK or Apply listener just before the operation is queued; endOperation reads it to
   * decide whether to close the dialog.
   */
  protected short okOrApply = OK_BUTTON_CLICKED;
  protected IMANComponentItemRevision baseItemRev = null;
  protected AIFDesktop desktop = null;
  protected Frame parent = null;

  /**
   * Replaced on every OK or Apply click; endOperation asks this latest instance whether it was
   * aborted or succeeded.
   */
  private ICBaselineOperation baselineOp = null;
  private Registry appReg;
  private IMANSession session = null;
  private IMANComponentBOMWindow bomWindow = null;

  /**
   * Passed unchanged to every ICBaselineOperation this dialog creates.
   */
  public static final String PREFERENCE_KEY = "ICBaselineTemplate";

  protected static final String IDREV_SEPARATOR_PREF = "FLColumnCatIVFSeparatorPref";
  protected static final String REVNAME_SEPARATOR_PREF = "FLColumnCatObjSeparatorPref";
  /**
   * Drawn as plain labels between the fields in both the label row and the input row; these
   * defaults are the only values assigned here.
   */
  private String idRevSep = "/";
  private String revNameSep = "-";

  // ------------------------------------------------------
  public ICBaselineDialog(final Frame parent, final InterfaceAIFComponent baseComponent,
      final IMANComponentBOMWindow window, final IMANSession session)

  {
    // The second argument makes the dialog modal.
    super(parent, true);

    this.parent = parent;
    this.session = session;
    this.bomWindow = window;
    this.appReg = Registry.getRegistry(this);
    // The caller must pass an item revision; any other component type fails this cast and throws
    // ClassCastException during construction.
    this.baseItemRev = (IMANComponentItemRevision) baseComponent;

    // When the parent is not an AIFDesktop, desktop stays null and that null is what the operation
    // receives.
    if (parent instanceof AIFDesktop)
    {
      desktop = (AIFDesktop) parent;
    }

    initializeDialog();

  }

  // ----------------------------------------------------------------
  // Initializes the dialog to a known state when the dialog is opened
  private void initializeDialog()
  {
    setTitle(appReg.getString("icBaseline.TITLE"));

    // Must run before the layout below, because the layout adds the buttons and text fields that
    // this call creates.
    initializeFields();

    final JLabel descLabel1 = new JLabel(appReg.getImageIcon("Baseline.ICON"));
    final JLabel descLabel2 = new JLabel(appReg.getString("baselineItemId"));
    final JLabel descLabel3 = new JLabel(appReg.getString("baselineName"));
    final JLabel descLabel4 = new JLabel(appReg.getString("baselineRevId"));
    final JLabel descLabel5 = new JLabel(appReg.getString("baselineDescription"));

    final JPanel buttonPanel = new JPanel(new ButtonLayout());
    buttonPanel.add(okButton);
    buttonPanel.add(applyButton);
    buttonPanel.add(cancelButton);

    // The labels use the same order and separators as inputPanel, so each caption sits above its
    // matching field.
    final JPanel labelPanel = new JPanel(new HorizontalLayout());
    labelPanel.add("left", descLabel2);
    labelPanel.add("left", new JLabel(idRevSep));
    labelPanel.add("left", descLabel4);
    labelPanel.add("left", new JLabel(revNameSep));
    labelPanel.add("left.nobind", descLabel3);

    final JPanel inputPanel = new JPanel(new HorizontalLayout());
    inputPanel.add("left", baselineItemId);
    inputPanel.add("left", new JLabel(idRevSep));
    inputPanel.add("left", baselineRevId);
    inputPanel.add("left", new JLabel(revNameSep));
    inputPanel.add("left", baselineRevName);

    final JScrollPane jScrollPane = new JScrollPane();
    jScrollPane.getViewport().add(descriptionText);

    final JPanel textPanel = new JPanel(new PropertyLayout());
    textPanel.add("1.1.right.top", descLabel5);
    textPanel.add("1.2.center.center.resizable.resizable", jScrollPane);

    final JPanel mainPanel = new JPanel(new VerticalLayout());
    mainPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), appReg.getString("icBaselineInformation")));
    mainPanel.add("top", labelPanel);
    mainPanel.add("top.bind", inputPanel);
    basePanel = new JPanel(new VerticalLayout());
    basePanel.add("top.bind.resizable.resizeable", mainPanel);
    basePanel.add("top.bind.resizable.resizable", textPanel);

    // Add the objects to the panel
    JPanel parentPanel = new JPanel(new VerticalLayout(5, 2, 2, 2, 2));
    getContentPane().add(parentPanel);

    parentPanel.add("top.nobind.left", descLabel1);
    parentPanel.add("top.bind", new Separator());

    parentPanel.add("unbound.bind.center.top", basePanel);

    parentPanel.add("bottom.bind.center.top", buttonPanel);
    parentPanel.add("bottom.bind", new Separator());

    // Packing first fixes the dialog size, and centerToScreen needs that size to place the dialog.
    pack();
    centerToScreen();
    descLabel5.requestFocus();
    // Runs last so every field exists; it also calls validateEntries, so OK and Apply start out
    // matching the prefilled text.
    populateFields();
  }// end initializeDialog

  // ---------------------------------------------------------------------
  // Initializes the text fields - including listeners for each text field
  private void initializeFields()
  {
    // Each required field overrides paint to draw the required marker on top of the normal
    // rendering.
    baselineItemId = new JTextField(15)
    {
      @Override
      public void paint(final Graphics g)
      {
        super.paint(g);
        Painter.paintIsRequired(this, g);
      }
    };
    baselineItemId.setEditable(false);

    baselineRevId = new JTextField(8)
    {
      @Override
      public void paint(final Graphics g)
      {
        super.paint(g);
        Painter.paintIsRequired(this, g);
      }
    };
    // keyReleased re-runs validateEntries after every keystroke, so OK and Apply follow the field
    // content as the user types.
    baselineRevId.addKeyListener(new KeyAdapter()
    {
      @Override
      public void keyReleased(final KeyEvent keyEvent)
      {
        validateEntries();
      }

      @Override
      public void keyTyped(final KeyEvent keyEvent)
      {
        final JTextField tf = (JTextField) keyEvent.getSource();
        final String text = tf.getText();
        // When the text already has 32 or more characters, it is cut to its first 31 and a beep
        // sounds; for example, 35 characters become 31.
        final int maxWidth = 32;
        if (text.length() >= maxWidth)
        {
          tf.setText(text.substring(0, maxWidth - 1));
          Toolkit.getDefaultToolkit().beep();
        }
      }
    });

    baselineRevName = new JTextField(10)
    {
      @Override
      public void paint(final Graphics g)
      {
        super.paint(g);
        Painter.paintIsRequired(this, g);
      }
    };
    baselineRevName.addKeyListener(new KeyAdapter()
    {
      @Override
      public void keyReleased(final KeyEvent keyEvent)
      {
        validateEntries();
      }

      @Override
      public void keyTyped(final KeyEvent keyEvent)
      {
        final JTextField tf = (JTextField) keyEvent.getSource();
        final String text = tf.getText();
        final int maxWidth = 32;
        if (text.length() >= maxWidth)
        {
          tf.setText(text.substring(0, maxWidth - 1));
          Toolkit.getDefaultToolkit().beep();
        }
      }
    });

    // Three rows by thirty columns, wrapping at word boundaries; the listener below trims the text
    // to 239 characters once it reaches 240.
    descriptionText = new JTextArea(3, 30);
    descriptionText.setLineWrap(true);
    descriptionText.setWrapStyleWord(true);
    descriptionText.addKeyListener(new KeyAdapter()
    {
      @Override
      public void keyTyped(final KeyEvent keyEvent)
      {
        final JTextArea ta = (JTextArea) keyEvent.getSource();
        final String text = ta.getText();
        final int maxWidth = 240;
        if (text.length() >= maxWidth)
        {
          ta.setText(text.substring(0, maxWidth - 1));
          Toolkit.getDefaultToolkit().beep();
        }
      }
    });

    okButton = new JButton(appReg.getString("ok"));
    // The mnemonic is the first character of the registry string, so an empty entry would throw
    // StringIndexOutOfBoundsException here.
    okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
    okButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(final ActionEvent aEvt)
      {
        // Recorded before queuing, because endOperation later uses it to choose between closing
        // the dialog and staying open.
        okOrApply = OK_BUTTON_CLICKED;
        startCreateOperation();

      }
    });

    applyButton = new JButton(appReg.getString("apply"));
    applyButton.setMnemonic(appReg.getString("apply.MNEMONIC").charAt(0));
    applyButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(final ActionEvent evt)
      {
        okOrApply = APPLY_BUTTON_CLICKED;
        startCreateOperation();
      }
    });

    cancelButton = new JButton(appReg.getString("cancel"));
    cancelButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
    cancelButton.addActionListener(new IC_DisposeActionListener());
  }

  // -----------------------------------------------------------------------
  // populate the fields from the base item revision
  private void populateFields()
  {
    IMANComponentItem item;
    String itemIdStr;
    String itemNameStr;
    String itemDescStr;
    try
    {

      // Name and description come from the item rather than the revision. All three properties are
      // read before any field is set, so a failure here posts the error, leaves the fields empty
      // and skips validateEntries.
      item = baseItemRev.getItem();
      itemIdStr = item.getProperty("item_id");
      itemNameStr = item.getProperty("object_name");
      itemDescStr = item.getProperty("object_desc");

      baselineItemId.setText(itemIdStr);
      // The proposed revision ID comes from getNewRevAlt("PDR"); endOperation asks for it again
      // after each run.
      baselineRevId.setText(baseItemRev.getNewRevAlt("PDR"));
      baselineRevId.setScrollOffset(3);
      baselineRevName.setText(itemNameStr);
      descriptionText.setText(itemDescStr);
      validateEntries();
    }
    catch (final IMANException e)
    {
      MessageBox.post(e);
    }

  }

  /**
   * fires the create baseline operation
   **/
  private void startCreateOperation()
  {
    // Built from the field text at click time, so any edits made after prefilling are used.
    baselineOp = new ICBaselineOperation(session, desktop, baseItemRev, bomWindow, getItemID(), getBaselineRevId(),
        getItemName(), getDescription(), PREFERENCE_KEY);
    baselineOp.addOperationListener(this);
    // The session runs the queued operation; registering as a listener above makes it call
    // startOperation and endOperation here.
    session.queueOperation(baselineOp);

  }// end startCreateOperation

  // /////////////////////////////////////////////////////////////////////
  // interface AIFOperationListener implementation
  // /////////////////////////////////////////////////////////////////////

  // ---------------------------
  // implementation for startOperation - called right
  // when the operation begins executing
  // ---------------------------
  @Override
  public void startOperation(final String commandId)
  {
    // hide the buttons while the operation runs
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    // Hiding all three buttons keeps them from being clicked while the operation runs.
    okButton.setVisible(false);
    applyButton.setVisible(false);
    cancelButton.setVisible(false);
    baselineItemId.setEnabled(false);
    baselineRevId.setEnabled(true);
    baselineRevName.setEnabled(true);
    validate();

  }// end startOperation()

  // ---------------------------
  // implementation for endOperation - called right
  // when the operation finishes executing
  // ---------------------------
  @Override
  public void endOperation()
  {
    // After an abort the buttons are not shown again here, and the focus and validation steps are
    // skipped.
    if (!baselineOp.isAbortRequested())
    {
      // show the buttons again after the operation ends
      okButton.setVisible(true);
      applyButton.setVisible(true);
      cancelButton.setVisible(true);

      baselineRevName.requestFocus();
      baselineRevName.selectAll();

      validate();
      validateEntries();

      // dispose dialog if OK was pressed
      if ((okOrApply == OK_BUTTON_CLICKED) && baselineOp.getSuccessFlag())
      {
        // Only a successful OK closes the dialog; Apply, or a failed OK, leaves it open for
        // another baseline.
        disposeDialog();
      }
    }

    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

    try
    {
      // Runs even after an abort, so the revision field always shows a freshly proposed ID for the
      // next attempt.
      baselineRevId.setText(baseItemRev.getNewRevAlt("PDR"));

      if (!baselineOp.isAbortRequested())
      {
        // The BOM window is refreshed only when the operation was not aborted.
        bomWindow.refresh();
      }// end if

    }// end try
    catch (final IMANException e)
    {
      MessageBox.post(e);
    }

    // Returns the session to ready status on every path, including after an IMANException.
    session.setReadyStatus();

  }// end endOperation()

  // /////////////////////////////////////////////////////////////////////

  // -------------------
  // get the new Item's Name
  // -------------------
  public String getItemName()
  {
    return (baselineRevName.getText());
  }

  // -------------------
  // get the related Item ID
  // -------------------
  public String getItemID()
  {
    return (baselineItemId.getText());
  }// end getItemID()

  // -----------------------
  // get the user written description for the new item
  // -----------------------
  public String getDescription()
  {
    {
      return (descriptionText.getText());
    }
  }// end getDescription()

  // /////////////////////////////////////////////////////////////////////

  // ------------------------
  // Get the revision id for the new baseline
  // ------------------------
  public String getBaselineRevId()
  {
    return (baselineRevId.getText());
  }// end getBaselineRevId()

  // -----------------------------------
  // enable the OK button only when both the name and the
  // revision id are provided
  // -----------------------------------
  private void validateEntries()
  {
    boolean rs1, rs2;

    // Only the name and revision ID are checked; the item ID and description are ignored. For
    // example, name "Bracket" with an empty revision ID disables both OK and Apply.
    rs1 = getItemName().length() > 0;
    rs2 = getBaselineRevId().length() > 0;
    if (rs1 && rs2)
    {
      okButton.setEnabled(true);
      applyButton.setEnabled(true);
    }
    else
    {
      okButton.setEnabled(false);
      applyButton.setEnabled(false);
    }
  }// end validateEntries()

  /**
   * Shows the dialog; because it is modal, setVisible blocks until the dialog closes.
   */
  @Override
  public void run()
  {
    setVisible(true);
  }
}
