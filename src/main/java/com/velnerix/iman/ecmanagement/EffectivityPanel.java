package com.velnerix.iman.ecmanagement;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.common.IMANTree;
import com.velnerix.iman.effectivity.ViewEndItemEffectPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentEffectivity;
import com.velnerix.iman.kernel.IMANComponentEffectivityType;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentReleaseStatus;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.Registry;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * Effectivity view with a toolbar that copies effectivity rows, pastes them onto item revisions
 * selected in the ECM tree, and deletes them. Copied rows stay in rowsSelected until the next copy
 * or paste.
 */
public class EffectivityPanel extends ViewEndItemEffectPanel
{
  //** Registry.getRegistry . */
  private Registry reg;
  //** ecm tree . */
  private IMANTree ecmTree;
  //** Copied effectivity rows . */
  private Vector rowsSelected = null;
  //** Imanapplication
    private AbstractIMANApplication imanApp;


  /**
   * Creates the effectivity entering panel.
   *
   * @param ctree The tree which will be used to get or put the targets.
   * @param status The (optional) release status on which this panel should
   * be initialized to display data. If null then panel wil not display
   * any data.
   */
  public EffectivityPanel(AbstractIMANApplication imanApp, IMANTree ctree,
    IMANComponentReleaseStatus status[])
  {
    super((imanApp.getDesktop()), null, imanApp, status, true);
    this.imanApp = imanApp;
    ecmTree = ctree;
    rowsSelected = new Vector();
    // The registry must be set before createToolBar runs, because the toolbar reads its icons and
    // tips from it.
    reg = Registry.getRegistry(this);

    add("top", createToolBar());
  }

  /**
   * Calls super to activate panel. Also sets up toolbar for this panel.
   *
   * @param ctree Th tree which will be used to get or put the targets.
   * @param bl BOM line which owns this effectivity.
   * @exception IMANException Creates an exception not a compoment or root cannot get effectivities.
   */
  public EffectivityPanel(AbstractIMANApplication imanApp, IMANTree ctree, IMANComponentBOMLine bl) throws IMANException
  {
    super(imanApp.getDesktop(), null, imanApp, bl, true);
    this.imanApp = imanApp;
    ecmTree = ctree;
    rowsSelected = new Vector();
    reg = Registry.getRegistry(this);

    add("top", createToolBar());
  }

  //-- toolbar inner classes & methods -----------------------------

  /**
   * Create the toolbar. Used internally.
   * @return JPanel.
   */
  private JPanel createToolBar()
  {
    JPanel tool = new JPanel(new HorizontalLayout(5, 2, 2, 2, 2));
    tool.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

    JButton b1 = new JButton(reg.getImageIcon("copyEffectivityAction.ICON"));
    b1.setToolTipText(reg.getString("copyEffectivityAction.TIP"));
    b1.setMargin(new Insets(0, 0, 0, 0));
    b1.setPreferredSize(new Dimension(25, 25));

    JButton b2 = new JButton(reg.getImageIcon("pasteEffectivityAction.ICON"));
    b2.setToolTipText(reg.getString("pasteEffectivityAction.TIP"));
    b2.setMargin(new Insets(0, 0, 0, 0));
    b2.setPreferredSize(new Dimension(25, 25));

    JButton b3 = new JButton(reg.getImageIcon("deleteAction.ICON"));
    b3.setToolTipText(reg.getString("deleteAction.TIP"));
    b3.setMargin(new Insets(0, 0, 0, 0));
    b3.setPreferredSize(new Dimension(25, 25));

    b1.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          copySelectedRows();
        }
      });

    b2.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          pasteSelectedRows();
        }
      });

    b3.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          deleteSelectedRows();
        }
      });

    tool.add("left.nobind", b1);
    tool.add("left.nobind", b2);
    tool.add("left.nobind", b3);
    return tool;
  }

  /**
   * Copy to the effectivity rows selected.
   */
  private void copySelectedRows()
  {
    // A new copy replaces the previous one. With nothing selected the copy ends up empty, so a
    // later paste does nothing.
    int[] rows = effectTable.getSelectedRows();

    if (rows == null)
      return;

    rowsSelected.clear();

    for(int i=0;i<rows.length;i++) {
        Vector row = effectTableModel.getRowAt(rows[i]);
        rowsSelected.addElement(row);
    }
  }

  /**
   * Delete selected effectivity rows.
   */
  private void deleteSelectedRows()
  {
      int[] rows = effectTable.getSelectedRows();

      if (rows == null) {
          return;
      }

      //HANDLE EXCEPTION SITUATION
      try {
          // walk backwards so removing a row does not shift the indices still to be handled
          for(int i=rows.length-1;i>=0;i--){
              // Each row holds the release status at index 4 and the effectivity at index 6; the
              // casts below rely on that layout.
              Vector vector = effectTableModel.getRowAt(rows[i]);

              //get effectivity
              IMANComponentEffectivity eff = (IMANComponentEffectivity) vector.get(6);
              //get release status
              IMANComponentReleaseStatus rsComp = (IMANComponentReleaseStatus) vector.get(4);
              //get effectivity type component
              IMANComponentEffectivityType component = (IMANComponentEffectivityType)eff.getTypeComponent();


              //LOCK COMPONENTS
              rsComp.lock();
              try {
                  // An IMANException from any step ends the whole loop. Rows handled before it stay
                  // deleted and the rest remain.
                  eff.lock();

                  try {
                      //removeFromReleaseStatus should occur before the delete!
                      component.removeFromReleaseStatus(rsComp, eff);
                      //delete
                      eff.delete();
                  } catch (IMANException ex) {
                      eff.unlock();
                      throw ex;
                  }
                  rsComp.save();
              } finally {
                  rsComp.unlock();
              }

              //remove row from table.
              effectTableModel.removeRow(rows[i]);
          }
      }
      //HANDLE EXCEPTION SITUATION
      catch (IMANException e) {
          JOptionPane.showMessageDialog(this, e.getMessage(),
                                        reg.getString("deleteAction.TIP"), JOptionPane.ERROR_MESSAGE);
      }
  }

  /**
   * Paste copied effectivity rows to all targeted Item Revisions that
   * have corresponding Release Statuses present.
   * Must have Item Revisions selected in the tree for this tool to work.
   */
  private void pasteSelectedRows()
  {
    // Pasting needs both copied rows and item revisions selected in the tree; other selected
    // components are skipped.
    AIFComponentContext[] targets = ecmTree.getSelectedContexts();

    if (rowsSelected.size() <= 0)
      return;

    if (targets != null)
      {
	// Every copied row is tried against every selected item revision, so 3 targets and 2 rows mean
	// 6 attach attempts.
	for (int i = 0; i < targets.length; i++)
	  {
	    IMANComponent tg = (IMANComponent) targets[i].getComponent();

	    if (tg instanceof IMANComponentItemRevision)
	      {
		for (int j = 0; j < rowsSelected.size(); j++)
		  {
		    attachEffectivity((IMANComponentItemRevision) tg,
				      (Vector) rowsSelected.elementAt(j));
		  }
	      }
	  }
	
	try
	  {
	    // The panel reloads from the first selected target, even when that target is not an item
	    // revision.
	    if (targets.length > 0)
	      setComponent((IMANComponent) targets[0].getComponent());
	  }
	//Handle exception situation
	catch (IMANException e) {
	}
      }

    // A copy is used once: it is cleared after every paste, also when no targets were selected.
    rowsSelected.clear();
  }

  /**
   * Attach a copied effectivity to the associated release status
   * provided certain component is present in the BOM structure.
   *
   * @param comp Component to attach effectivity to.
   * @param vector Copied row of the effectivity table.
   */
    private void attachEffectivity(IMANComponentItemRevision comp, Vector vector)
    {
        IMANComponentReleaseStatus rs = (IMANComponentReleaseStatus) vector.get(4);

        //HANDLE EXCEPTION SITUATION
        try {
            // Attached release statuses are matched to the copied one by their string form, not by
            // identity, so every status with the same name receives the effectivity.
            IMANComponent[] rsAttached = comp.getIMANProperty("release_status_list").getReferenceValueArray();

            if (rsAttached != null) {
                for(int i=0;i<rsAttached.length;i++){
                    if (rsAttached[i].toString().equals(rs.toString())) {
                        boolean bFound = false;
                        IMANComponentEffectivity eeff = (IMANComponentEffectivity) vector.get(6);
                        IMANComponentEffectivity[] effs = ((IMANComponentReleaseStatus)rsAttached[i]).getEffectivities();

                        //Only attach effectivity if it does not already exist
                        if (effs != null) {
                            for (int j = 0; j < effs.length; j++) {
                                // An existing effectivity counts as a duplicate when both its end
                                // item and its range are equal; the range type is not compared.
                                if ((effs[j].askEndItem()).equals(eeff.askEndItem()) &&
                                    (effs[j].askRange()).equals(eeff.askRange())) {
                                    bFound = true;
                                }
                            }
                        }

                        if (!bFound) {
                            IMANComponentEffectivityType component = (IMANComponentEffectivityType)
                            ((IMANSession) imanApp.getSession()).getTypeComponent("Effectivity");
                            int type = (eeff).askRangeType();
                            IMANComponentEffectivity eff = null;
                            // The release status is locked only when a new effectivity is needed,
                            // and it is saved and unlocked afterwards.
                            rsAttached[i].lock();
                            try {
                                // 1 = unit range, 2 = date range
                                if (type == 1)
                                    eff = component.createFromUnits((IMANComponentReleaseStatus)rsAttached[i],
                                                                    eeff.askEndItem(), eeff.askRange());
                                else if (type == 2)
                                    eff = component.createFromDates((IMANComponentReleaseStatus)rsAttached[i],
                                                                    eeff.askEndItem(), eeff.askRange());

                                // For a range type other than 1 or 2 no effectivity is created, yet
                                // the status is still saved and unlocked.
                                if (eff != null)
                                    eff.save();

                                rsAttached[i].save();
                            } finally {
                                rsAttached[i].unlock();

                                if (eff != null)
                                    eff.unlock();
                            }
                        }
                    }
                }
            }
        }
        //Handle exception situation
        catch (IMANException e) {
            JOptionPane.showMessageDialog(this, e.getMessage(),
                                          reg.getString("pasteEffectivityAction.TIP"), JOptionPane.ERROR_MESSAGE);
        }
    }
}
