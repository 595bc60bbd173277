/*
 * Builds a dialog that puts a chosen item revision, or a pasted appearance group or appearance
 * line, under a target BOM line, either as component occurrences or as an alternate. createDialog
 * decides which widgets exist from the paste contents and the alternate-only flag. The item panel
 * searches through FindByNamePanel, whose results are filtered against the target's item revision,
 * and it reports validity through validCallback and invalidCallback to enable OK. Pressing OK
 * queues an operation that runs doAdd, which queues a second operation that reads the fields and
 * either calls add on the target or runs AssignOperation once per requested occurrence.
 */
package com.velnerix.cme.dialogs;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.cme.operations.AssignOperation;
import com.velnerix.iman.common.openbyname.OpenByNamePanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentAppearanceGroup;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOPLine;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceGroupLine;
import com.velnerix.iman.kernel.IMANComponentMEAppearanceLine;
import com.velnerix.iman.kernel.IMANComponentMEOP;
import com.velnerix.iman.kernel.IMANComponentMEOPRevision;
import com.velnerix.iman.kernel.IMANComponentMEProcess;
import com.velnerix.iman.kernel.IMANComponentMEProcessRevision;
import com.velnerix.iman.kernel.IMANComponentMEWorkarea;
import com.velnerix.iman.kernel.IMANComponentMEWorkareaRevision;
import com.velnerix.iman.kernel.IMANException;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class AddDialog extends AbstractAIFDialog implements InterfacePSEValid
{

  /**
   * Name search over the Item type by object_name and item_id, whose results filterFoundComponents
   * narrows according to the enclosing dialog's target and alternate-only flag.
   */
  private class FindByNamePanel extends OpenByNamePanel
  {
    /**
     * Creates a new instance of FindByNamePanel
     */
    public FindByNamePanel(IMANSession session)
    {
      super(session, "Item", new String[] { "object_name",
                                            "item_id" });
    }

    /**
     * Determines if the components found are legit components based on what we're adding.
     *
     * @param selectedObject The object added to
     * @param foundObject The object found
     * @return true if the object found is legit and should stay in the array.
     */
    private boolean legitComponent(IMANComponentItemRevision selectedObject,
                                   IMANComponent foundObject)
    {
      // block out some types...

      // when adding alternates
      if (asAlternateOnly)
      {
        // always legit if it's an alternate of a opl to oplr or process to processr
        if ((selectedObject instanceof IMANComponentMEOPRevision)
            || (selectedObject instanceof IMANComponentMEProcessRevision))
        {
          // Alternates of an operation or process revision may only be operations or processes, as
          // items or revisions.
          if ((foundObject instanceof IMANComponentMEOP)
              || (foundObject instanceof IMANComponentMEOPRevision)
              || (foundObject instanceof IMANComponentMEProcess)
              || (foundObject instanceof IMANComponentMEProcessRevision))
          {
            return true;
          }
          else
          {
            return false;
          }
        }
        else if (selectedObject instanceof IMANComponentMEWorkareaRevision)
        {
          // Alternates of a workarea revision may only be workareas.
          if ((foundObject instanceof IMANComponentMEWorkarea)
              || (foundObject instanceof IMANComponentMEWorkareaRevision))
          {
            return true;
          }
          return false;
        }
        else if (selectedObject != null)
        {
          // Any other target revision rejects operation and process types as alternates; a null
          // target revision skips this block and accepts everything.
          if ((foundObject instanceof IMANComponentMEProcess)
              || (foundObject instanceof IMANComponentMEProcessRevision)
              || (foundObject instanceof IMANComponentMEOP)
              || (foundObject instanceof IMANComponentMEOPRevision))
          {
            return false;
          }
        }
      }
      else
      {
        // anything may be added under a process revision
        if (selectedObject instanceof IMANComponentMEProcessRevision)
        {
          // Under a process revision every found type is accepted as a component; elsewhere
          // operations and processes are rejected and all other types fall through to true.
          return true;
        }
        if ((foundObject instanceof IMANComponentMEProcess)
            || (foundObject instanceof IMANComponentMEProcessRevision)
            || (foundObject instanceof IMANComponentMEOP)
            || (foundObject instanceof IMANComponentMEOPRevision))
        {
          return false;
        }
      }
      return true;
    }

    /**
     * Filters given list of found components
     *
     * @param foundObjects found components
     * @return the filtered list
     */
    @Override
    public IMANComponent[] filterFoundComponents(IMANComponent[] foundObjects)
    {
      // A null search result stays null rather than becoming an empty array.
      if (foundObjects == null)
      {
        return null;
      }

      IMANComponentItemRevision selectedComp = null;

      // grab revision here
      try
      {
        // If the revision can't be read, the exception is ignored and selectedComp stays null, so
        // alternate mode accepts every result while component mode still drops operation and
        // process types.
        selectedComp = target.getItemRevision();
      }
      catch (IMANException ex)
      {
      }

      Vector<IMANComponent> legitVec = new Vector<IMANComponent>();

      for (int i = 0; i < foundObjects.length; i++)
      {
        if (legitComponent(selectedComp, foundObjects[i]))
        {
          legitVec.add(foundObjects[i]);
        }
      }

      // The original array is returned when nothing was rejected and null when everything was;
      // otherwise a new array keeps the survivors in order, e.g. 5 found with 2 rejected gives a
      // 3-element array.
      if (legitVec.size() == foundObjects.length)
      {
        return foundObjects;
      }
      else if (legitVec.isEmpty())
      {
        return null;
      }
      else
      {
        IMANComponent[] comps = new IMANComponent[legitVec.size()];

        legitVec.toArray(comps);

        return comps;
      }
    }
  }

  // instance variables
  private IMANSession session = null;
  /**
   * BOM line that receives the new occurrences or alternate; createDialog reads its session first,
   * so it must be non-null.
   */
  private IMANComponentBOMLine target;
  /**
   * Fixed at construction; when true the radio buttons, occurrence fields and type selector are
   * never created.
   */
  private boolean asAlternateOnly;
  private JButton okButton;
  private JButton cancelButton;
  private iTextField numOccsField;
  private iTextField qtyField;
  private iTextField seqnoField;
  /**
   * Stays null when an appearance group or line is pasted, since there is then no item to pick.
   */
  private PSEItemPanel addPanel = null;
  /**
   * Derived from toPaste[0] in createDialog together with appLine; when either is set, OK starts
   * enabled and the alternate button is disabled.
   */
  private IMANComponentAppearanceGroup appGroup = null;
  private IMANComponentMEAppearanceLine appLine = null;
  /**
   * Current add mode, set by the radio buttons through setAsAlternate or forced true in
   * alternate-only mode; doAdd branches on it.
   */
  private boolean asAlternate;
  /**
   * Pasted objects; only the first element is used, and setupPaste warns when there are more.
   */
  private IMANComponent[] toPaste = null;
  private Registry reg;
  private Frame parentFrame;
  //field for occurrence type
  private JComboBox occTypeComboBox = null;
  /**
   * Index into occTypeComboBox; -1 means no selector exists, and 0 is the blank entry that leaves
   * the occurrence type unset.
   */
  private int selectedOccType = -1;

  /**
   * Set as soon as OK is pressed, before and regardless of whether the add succeeds.
   */
  private boolean mIsOk = false;

  /**
   * Creates an add dialog.
   *
   * @param frame the main frame.
   */
  public AddDialog(IMANComponentBOMLine target, Frame frame) throws IMANException
  {
    this(target,
      frame,
      null,
      false);
  }

  /**
   * Creates an add dialog, optionally only adding alternates.
   *
   * @param frame the main frame.
   */
  public AddDialog(IMANComponentBOMLine target, Frame frame, boolean alternateOnly) throws IMANException
  {
    this(target,
      frame,
      null,
      alternateOnly);
  }

  /**
   * Paste variant: toPaste[0] decides whether the item panel is prefilled or an appearance group
   * or line is added directly.
   */
  public AddDialog(IMANComponentBOMLine target, Frame frame, IMANComponent[] toPaste)
    throws IMANException
  {
    this(target,
      frame,
      toPaste,
      false);
  }

  /**
   * Creates a new instance of AddDialog.
   *
   * @param frame the main frame.
   */
  public AddDialog(IMANComponentBOMLine target, Frame frame, IMANComponent[] toPaste,
    boolean asAlternateOnly)
    throws IMANException
  {
    super(frame, true);

    this.target = target;
    this.toPaste = toPaste;
    this.asAlternateOnly = asAlternateOnly;
    this.parentFrame = frame;

    // Any IMANException from building the UI, including the cantConvert one from setupPaste,
    // propagates out of the constructor.
    createDialog();
  }

  private void createDialog() throws IMANException
  {
    reg = Registry.getRegistry(this);

    setTitle(reg.getString( toPaste == null ? "add.addTitle" : "add.pasteTitle"));
    getContentPane().setLayout(new VerticalLayout(4,
      4,
      4,
      4,
      1));

    session = target.getIMANSession();

    if ((target != null) && (toPaste != null))
    {
      try
      {
        // Only the first pasted object is inspected: a group is used as is, a group line is
        // resolved through me_cl_source, an appearance line is kept only for a BOP line target,
        // and otherwise an appearance line is replaced in toPaste by its me_vl_item_rev component
        // so setupPaste can load that revision. A lookup failure is printed and leaves appGroup
        // and appLine null.
        if (toPaste[0] instanceof IMANComponentAppearanceGroup)
        {
          appGroup = (IMANComponentAppearanceGroup)toPaste[0];
        }
        else if (toPaste[0] instanceof IMANComponentMEAppearanceGroupLine)
        {
          appGroup = (IMANComponentAppearanceGroup)((IMANComponentMEAppearanceGroupLine)toPaste[0]).getRelatedComponent("me_cl_source");
        }
        else if ((target instanceof IMANComponentBOPLine)
                 && (toPaste[0] instanceof IMANComponentMEAppearanceLine))
        {
          appLine = (IMANComponentMEAppearanceLine)toPaste[0];
        }
        else if (toPaste[0] instanceof IMANComponentMEAppearanceLine)
        {
          toPaste[0] = toPaste[0].getRelatedComponent("me_vl_item_rev");
        }
      }
      catch (IMANException ie)
      {
        ie.printStackTrace();
      }
    }

    // item selection only when not adding an appearance group or line
    if ((appGroup == null) && (appLine == null))
    {
      addPanel = new PSEItemPanel(session, reg.getString("add.toAdd"), new FindByNamePanel(session));
      // The panel reports selection validity back through validCallback and invalidCallback, which
      // toggle OK.
      addPanel.setCallback(this);
    }

    // if need Alternate/component selection buttons.
    JPanel optsPanel = null;
    JRadioButton compButton = null;
    JRadioButton altButton = null;

    if (asAlternateOnly)
    {
      // No radio buttons or option fields exist in this mode, so numOccsField, qtyField and
      // seqnoField stay null; the alternate branch of doAdd never reads them.
      asAlternate = true;
    }
    else
    {
      // occurrence type selector
      occTypeComboBox = getOccTypeSelector(target);
      if(occTypeComboBox != null)
      {
        occTypeComboBox.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            selectedOccType = occTypeComboBox.getSelectedIndex();
          }
        });
      }
      compButton = new JRadioButton(reg.getString("add.asComponent"),
        true);
      compButton.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            setAsAlternate(false);
          }
        });

      altButton = new JRadioButton(reg.getString("add.asAlternate"),
        false);
      // Appearance groups and lines can only be added as components from this button pair.
      altButton.setEnabled((appGroup == null) && (appLine == null));
      altButton.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            setAsAlternate(true);
          }
        });

      ButtonGroup group = new ButtonGroup();
      group.add(compButton);
      group.add(altButton);
          
      FilterDocument filter = new FilterDocument("0123456789",
        19);
      // Occurrence count, built on a FilterDocument holding the digit characters and starting at
      // 1; doAdd parses it with Integer.parseInt.
      numOccsField = new iTextField(filter,
        "1",
        4);
      qtyField = new iTextField(15,
        32,
        false);
      seqnoField = new iTextField(5,
        15,
        false);
      try
      {
        // Prefilled with the target's next sequence number; on failure the field is left empty.
        seqnoField.setText(target.getNewSequenceNumber(null));
      }
      catch (IMANException ie)
      {
      }

      optsPanel = new JPanel(new PropertyLayout());

      // PropertyLayout constraints read row.column.alignment, so labels sit in column 1 and their
      // fields in column 2, with the optional occurrence type on row 4.
      optsPanel.add("1.1.right",
        numOccsField.createLabel(reg.getString("add.num")));
      optsPanel.add("2.1.right",
        qtyField.createLabel(reg.getString("add.qty")));
      optsPanel.add("3.1.right",
        seqnoField.createLabel(reg.getString("add.seq")));

      // display occurrence type selector
      if(occTypeComboBox != null)
      { 
        optsPanel.add("4.1.right",
            new JLabel(reg.getString("occType.addAs")));
        optsPanel.add("4.2.left",
            occTypeComboBox);      
      }
      optsPanel.add("1.2.left",
        numOccsField);
      optsPanel.add("2.2.left",
        qtyField);
      optsPanel.add("3.2.left",
        seqnoField);
    }

    JPanel okPanel = new JPanel(new ButtonLayout());
    cancelButton = new JButton(reg.getString("cancel"));
    okButton = new JButton(reg.getString("ok"));
    // For an item the button stays off until the item panel calls validCallback; a pasted
    // appearance group or line needs no selection.
    okButton.setEnabled((appGroup != null) || (appLine != null)); // wait for a selection
    okButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // Both buttons are disabled so the add can't be started twice, and the work is queued on
          // the session instead of running in this listener.
          mIsOk = true;
          okButton.setEnabled(false);
          cancelButton.setEnabled(false);

          AbstractAIFOperation op = new AbstractAIFOperation()
            {
              @Override
              public void executeOperation()
              {
                doAdd();
              }
            };

          session.queueOperation(op);
        }
      });

    okPanel.add("horizonal.left",
      okButton);
    cancelButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());
    okPanel.add("horizonal.right",
      cancelButton);

    // add objects to dialog
    getContentPane().add("top.bind.left.center",
      new JLabel(reg.getString("add.addTo")));
    if (addPanel != null)
    {
      getContentPane().add("top.bind.center.center",
        addPanel);
    }
    if (compButton != null)
    {
      getContentPane().add("top.bind.center.center",
        compButton);
    }
    if (altButton != null)
    {
      getContentPane().add("top.bind.center.center",
        altButton);
    }
    if (optsPanel != null)
    {
      getContentPane().add("top.nobind.left.center",
        optsPanel);
    }
    getContentPane().add("bottom.bind.center.center",
      okPanel);
    getContentPane().add("bottom.bind.center.center",
      new Separator());

    // Prefills the item panel from the pasted object; skipped for appearance pastes because no
    // panel exists then.
    if ((toPaste != null) && (addPanel != null))
    {
      setupPaste();
    }
  }

  private void doAdd()
  {
    // Disabled again here and re-enabled in the finally block once the queued work ends, whether
    // or not it succeeded.
    okButton.setEnabled(false); // disable it
    cancelButton.setEnabled(false); // disable it
    target.getIMANSession().queueOperation(new AbstractAIFOperation()
      {
        public void executeOperation()
        {
          try
          {
            IMANComponentItemRevision comp = null;

            if (addPanel != null)
            {
              comp = addPanel.getItemRev();
            }

            // Nothing selected and nothing pasted: return without closing the dialog; the finally
            // block re-enables the buttons.
            if ((comp == null) && (appGroup == null)
                && (appLine == null))
            {
              return; // do nothing
            }

            if (asAlternate)
            {
              // An item alternate goes through target.add with the last argument true; a pasted
              // appearance group requires the target to be a BOP line.
              if (appGroup == null)
              {
                target.add(null,
                  comp,
                  addPanel.getViewType(),
                  true);
              }
              else
              {
                ((IMANComponentBOPLine)target).add(appGroup,
                  true,
                  "");
              }
            }
            else
            {
              // get the number of occurrences to add
              int numOccs = Integer.parseInt(numOccsField.getText());

              try
              {
                // Source priority is appearance group, then appearance line, then the selected
                // revision.
                IMANComponent toAdd = comp;

                if (appGroup != null)
                {
                  toAdd = appGroup;
                }
                else if (appLine != null)
                {
                  toAdd = appLine;
                }

                IMANComponentItemRevision targetRev = target.getItemRevision();

                // Under an operation or process revision each occurrence is made by running an
                // AssignOperation directly, and a pasted BOM line replaces its revision as the
                // source; a count of 3 runs three assignments with the same quantity and sequence
                // number.
                if ((targetRev instanceof IMANComponentMEOPRevision)
                    || (targetRev instanceof IMANComponentMEProcessRevision))
                {
                  if ((appGroup == null) && (appLine == null)
                      && (toPaste != null)
                      && (toPaste[0] instanceof IMANComponentBOMLine))
                  {
                    toAdd = toPaste[0];
                  }

                  for (int i = 0; i < numOccs; i++)
                  {
                    new AssignOperation((AIFDesktop)parentFrame,
                      target.getIMANSession(),
                      new IMANComponent[] { toAdd },
                      target,
                      occTypeComboBox == null ? "" : (String)occTypeComboBox.getItemAt(selectedOccType),
                      null, qtyField.getText(),
                      seqnoField.getText()).executeOperation();
                  }
                }
                else
                {
                  // Elsewhere comp is added as a plain occurrence numOccs times, and each new line
                  // gets the quantity and sequence number typed in the dialog.
                  for (int i = 0; i < numOccs; i++)
                  {
                    IMANComponent newBOMLine = target.add(null,
                      comp,
                      addPanel.getViewType(),
                      false);
                    
                    newBOMLine.getIMANProperty("bl_quantity").setStringValue(qtyField.getText());
                    newBOMLine.getIMANProperty("bl_sequence_no").setStringValue(seqnoField.getText());
                    // If selected occurrence type is not nil, set selected occurrence type on the new bom line.
                    if(selectedOccType != -1)
                    {
                      // the empty entry leaves the occurrence type unset
                      IMANProperty occProp = newBOMLine.getIMANProperty("bl_occ_type");
                      String occValue = (String)occTypeComboBox.getItemAt(selectedOccType);
                      if(occValue != "")
                      {
                        occProp.setStringValue(occValue);
                      }
                    }
                  }
                }
              }
              catch (IMANException e2)
              {
                // An IMANException here is reported, but execution still reaches disposeDialog, so
                // the dialog closes even after a failed add.
                e2.printStackTrace();
                MessageBox.post(e2);
              }
            }
            disposeDialog();
          }
          catch (Exception e)
          {
            e.printStackTrace();
            // Other exceptions, such as NumberFormatException from a blank count, skip
            // disposeDialog and leave the dialog open.
            MessageBox.post(e);
          }
          finally
          {
            okButton.setEnabled(true);
            cancelButton.setEnabled(true);
          }
        }
      });
  }

  /**
   * from the PSEValid interface.
   */
  public void validCallback()
  {
    // Called by the item panel when its selection becomes valid.
    okButton.setEnabled(true);
  }

  /**
   * from the PSEValid interface.
   */
  public void invalidCallback()
  {
    okButton.setEnabled(false);
  }

  /**
   * enables/disables items with respect to as alternate.
   */
  private void setAsAlternate(boolean state)
  {
    // Alternates use no count, quantity or sequence number, so those fields are greyed out; only
    // the radio buttons call this, and they exist only when the fields do.
    asAlternate = state;
    numOccsField.setEnabled(!state);
    qtyField.setEnabled(!state);
    seqnoField.setEnabled(!state);
  }

  // setup a paste
  private void setupPaste() throws IMANException
  {
    try
    {
      // Loads the first pasted object into the item panel by its kind; any other kind leaves the
      // panel empty, and any failure becomes an IMANException with the cantConvert message.
      if (toPaste[0] instanceof IMANComponentItem)
      {
        addPanel.setItem((IMANComponentItem)toPaste[0]);
      }
      else if (toPaste[0] instanceof IMANComponentItemRevision)
      {
        addPanel.setItemRev((IMANComponentItemRevision)toPaste[0]);
      }
      else if (toPaste[0] instanceof IMANComponentBOMLine)
      {
        addPanel.setBOMLine((IMANComponentBOMLine)toPaste[0]);
      }
    }
    catch (Exception e)
    {
      throw new IMANException(reg.getString("cantConvert"));
    }

    // Only the first object is used, so a multi-object paste posts a warning.
    if (toPaste.length != 1)
    {
      MessageBox.post(reg.getString("add.clipWarning"),
        reg.getString("warning.TITLE"),
        MessageBox.WARNING);
    }
  }

  /*
   * Gets the occurrence type list available to be set in cme bom editor.
   */
  private JComboBox getOccTypeSelector(IMANComponentBOMLine bLine)
  {
    // Reset so that an empty lookup leaves no selection index.
    selectedOccType = -1;
    JComboBox comboBox = null;
    try
    {
      // All PSOccurrenceType instances; with none, no selector is offered.
      IMANComponent [] occType_list = session.getTypeComponent("PSOccurrenceType").extent();
      if(!(occType_list.length > 0))
      {
        return null;
      }
      // Preselects the blank entry added below at index 0.
      selectedOccType = 0;

      comboBox = new JComboBox();

      comboBox.addItem("");

      for (int i = 0; i < occType_list.length; i++)
      {
        // Null entries are skipped, so combo index i+1 doesn't always match list index i.
        if (occType_list[i] != null)
        {
          comboBox.addItem(occType_list[i].getProperty("name"));
        }
      }
      
      comboBox.setEnabled(true);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      MessageBox.post(ex);
      // A failed lookup is reported and treated as having no selector.
      return null;
    }
    return comboBox;
  }

  /**
   * True once OK has been pressed, not a sign that the add succeeded.
   */
  public boolean isOk()
  {
    return mIsOk;
  }
}
