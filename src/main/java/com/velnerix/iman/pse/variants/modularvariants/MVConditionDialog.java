/*
 * Builds a dialog that edits the Modular Variants condition of one or more selected BOM lines and
 * writes the result back to each of them. The constructor calls setUpModularModel, which checks
 * that all lines share one module and reads the current condition from the first line. It then
 * shows either a structured condition table or a free-text area. OK and Apply go through
 * validateAndSet, which turns the table or the text into one condition string and sets it on every
 * line. The switch buttons dispose this dialog and open a replacement, either in the other mode or
 * as the legacy dialog.
 */
package com.velnerix.iman.pse.variants.modularvariants;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.common.table.TablePreferences;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.pse.variants.VariantConditionDialog;
import com.velnerix.iman.pse.variants.VariantsMode;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * A dialog in which to edit condition expressions for Modular Variants.
 */
public class MVConditionDialog extends AbstractAIFDialog 
{
    private Registry reg = Registry.getRegistry(this);
    private MVConditionEditPanel  condPan;
    /**
     * Table model for normal mode. It is null whenever the text area is in use, and validateAndSet
     * and switchExpertPerformed test that null to decide which editor to read.
     */
    private MVConditionTableModel model;
    private ModularOptionModel    mvModel;
    private BOMPanel              bomPanel;
    /**
     * The condition is read from the first of these lines only, but it is written to every one of
     * them.
     */
    private IMANComponentBOMLine  bomLines[];
    /**
     * Condition shown when the dialog opens. It is first read from the first line, then replaced
     * by the constructor's cond argument when that is non-null.
     */
    private String                oldCondition;
    /**
     * Created only when model is null, so it is non-null exactly when the table editor is not
     * shown.
     */
    private JTextArea             textArea = null;
    private Frame                 parent;
    private VariantsMode          vmode;
    private BOMTreeTable          treeTable;
    /**
     * Constructor modes. NORMAL tries the table editor and falls back to text if parsing fails;
     * EXPERT always uses the text area.
     */
    public static final int       NORMAL = 0;
    public static final int       EXPERT = 1;
    
    /**
     * Saved column widths counted in character units, one string per model column; an empty array
     * when no preference is stored.
     */
    private String[] 		  tableColumnWidths = null;
    /**
     * Taken from the first line. It stays null when there are no lines, and then
     * saveMVConditionTableWidths writes nothing.
     */
    private IMANSession 	  session = null;
    
    /**
     * Opens in NORMAL mode, showing the condition read from the first line.
     */
    public MVConditionDialog(final Frame parent, final BOMPanel bomPanel,
                             final BOMTreeTable treeTable, 
                             final IMANComponentBOMLine lines[],
                             final VariantsMode vmode) 
    {
        this(parent, bomPanel, treeTable, lines, vmode, NORMAL, null);
    }

    /**
     * mode picks the editor, and a non-null cond replaces the condition read from the lines; mode
     * switches pass their edited text in through cond.
     */
    public MVConditionDialog(final Frame parent, final BOMPanel bomPanel,
                             final BOMTreeTable treeTable, 
                             final IMANComponentBOMLine lines[],
                             final VariantsMode vmode,
                             final int mode,
                             String cond) 
    {
	super(parent, false);
	
	if((lines != null) && (lines.length >= 1))
		session = lines[0].getIMANSession();
	   
	IMANComponentType lLastState = null;
	
	// The widths are loaded before the edit panel is built, because MVConditionEditPanel applies
	// them only in its constructor.
	String[] lTableColumnWidths = new TablePreferences(session, new String[] {"PSEMVConditionTableWidth"}).loadPreferences(session, "PSEMVConditionTableWidth", lLastState);
	if (null != lTableColumnWidths)
	{
		tableColumnWidths = new String[lTableColumnWidths.length];		
		for(int lCount = 0; lCount < lTableColumnWidths.length; lCount++) 
			tableColumnWidths[lCount] = lTableColumnWidths[lCount];
	}
	else
		tableColumnWidths = new String[0];
		 
	
        this.parent = parent;
        this.vmode = vmode;

        String title = reg.getString("defineVarCond.TITLE");
        if ((lines.length > 0) && (lines[0] != null)) {
          title += " - " + lines[0].toString();
        }

        this.bomLines = lines;
        this.bomPanel = bomPanel;
        this.treeTable = treeTable;

        setTitle(title);

        JPanel cpan = new JPanel(new VerticalLayout(4, 4, 4, 4, 4));
        JPanel buttonPanel = new JPanel(new ButtonLayout());
        cpan.add("bottom", buttonPanel);
        cpan.add("bottom", new Separator());

        //
        // In hybrid mode, add a button for switching to the legacy
        // condition dialog.
        //

        if (vmode == VariantsMode.HYBRID) {
          final JButton legacybut = new JButton(reg.getImageIcon("legacySwitch.ICON"));
          legacybut.setMargin(new Insets(1, 1, 1, 1));
          legacybut.setToolTipText(reg.getString("legacyCondition.TIP"));
          legacybut.setBorder(BorderFactory.createRaisedBevelBorder());
          legacybut.addActionListener(new ActionListener() {
                                        public void actionPerformed(ActionEvent e) {
                                          legacyPerformed();
                                        }
                                      });
          buttonPanel.add(legacybut);
        }
        // This call must come before the editor is built, because it sets mvModel and
        // oldCondition. A non-null result is an error message that is shown in place of the
        // editor.
        String err = setUpModularModel();
    
        boolean isError = false;
        //
        // Don't try to display modular option information.  It won't work.
        //
        if (err != null) {
          cpan.add("unbound", new JLabel(err));
          // isError removes OK, Apply and the expert switch, so only Cancel remains, plus the
          // legacy button in hybrid mode.
          isError = true;
        }
        //
        //  Otherwise, set up any outstanding condition.
        //
        else {
          // The incoming cond overrides the value just read from the lines, so edits survive a
          // mode switch. An empty string also overrides it.
          if (cond != null) {
            oldCondition = cond;
          }
          // In EXPERT mode model stays null here, which sends control to the text area below.
          model = null;
          if (mode == NORMAL) {
	    model     = new MVConditionTableModel(mvModel, mvModel.getAllModuleOptions());
	    condPan = new MVConditionEditPanel(model, tableColumnWidths);

            //
            //  In normal mode, try to parse the expression into condition elements.
            //
            if ((oldCondition != null) && (oldCondition.length() > 0)) {
              // If the text cannot be parsed into elements, model is cleared and the text area
              // below shows the raw condition instead, so the text is still editable.
              final ConditionElement[] ulist =
                ConstraintsModel.parseACondition(oldCondition);
	      if (ulist != null) {
	        model.setCondition(ulist);
	      }
	      else {
                model = null;
              }
            }

            if (model != null) {
              cpan.add("unbound", condPan);
            }
          }

          //
          //  Otherwise use the simple text editor.
          //

          if (model == null) {
            // Three rows by 80 columns; a null oldCondition gives an empty area.
            textArea = new JTextArea(oldCondition, 3, 80);
            final JScrollPane scrollpane = new JScrollPane(textArea);

            cpan.add("unbound", scrollpane);
          }

          JButton self;
          buttonPanel.add(self = new JButton(reg.getString("ok")));
          self.addActionListener(new ActionListener() {
                                   public void actionPerformed(ActionEvent e) {
                                     okPerformed();
                                   }
                                 });

          buttonPanel.add(self = new JButton(reg.getString("apply")));
          self.addActionListener(new ActionListener() {
                                   public void actionPerformed(ActionEvent e) {
                                     applyPerformed();
                                   }
                                 });
        }

        // Cancel is present in every case and closes the dialog without writing anything.
        JButton canc;
        buttonPanel.add(canc = new JButton(reg.getString("cancel")));
        canc.addActionListener(new ActionListener() {
                                 public void actionPerformed(ActionEvent e) {
                                   disposeDialog();
                                 }
                               });

        // Switch normal-expert

        if (!isError) {
          // The mode switch is offered only when an editor was built.
          final JButton switchbut = new JButton(reg.getImageIcon("expertSwitch.ICON"));
          switchbut.setMargin(new Insets(1, 1, 1, 1));
          switchbut.setToolTipText(reg.getString("expertSwitchCond.TIP"));
          switchbut.setBorder(BorderFactory.createRaisedBevelBorder());
          switchbut.addActionListener(new ActionListener() {
                                        public void actionPerformed(ActionEvent e) {
                                          switchExpertPerformed();
                                        }
                                      });
          buttonPanel.add(switchbut);
        }

        getContentPane().add(cpan);
    }

    //----------------------------------------------------------------//
    // If there is a problem with the module, don't show the modular  //
    // variant UI; return an error message instead.                   //
    //----------------------------------------------------------------//

    private String setUpModularModel() 
    {
        // Returns null on success. Otherwise it returns a registry message when a line has no
        // ancestor with a module, when lines fall under modules with different item_id values, or
        // when any call throws; a thrown exception is also posted in a message box.
        try {

          String checkMainModId = null;
          IMANComponentBOMLine topMod = null;
          for (int i = 0; i < bomLines.length; i++) {
            IMANComponentBOMLine currBL = bomLines[i];
            // The upward search starts at the parent, so a line's own module is never its top
            // module.
            topMod = currBL.parent();
            while ((topMod != null) &&
              (!topMod.hasModule())) {
              topMod = topMod.parent();
            }

              if (topMod == null) {
                return reg.getString("noParentMod.TEXT");
              }

              // The first line's module id is the reference; for example, modules with ids A and A
              // pass, while A and B return differentModules.
              if (checkMainModId == null) {
              checkMainModId = topMod.getItem().getProperty("item_id");
            }
            else if (!checkMainModId.equals(topMod.getItem().getProperty("item_id"))) {
              return reg.getString("differentModules.TEXT");
            }
          }

          // topMod comes from the last line, which the loop has checked has the same item_id as
          // every other line's module.
          mvModel = new ModularOptionModel(treeTable,
                                           topMod, false);


          // Only the first line's condition is loaded, even when several lines are selected.
          oldCondition = mvModel.varService.askLineMvlCondition(bomLines[0]);
        }
        catch (Exception e) {
          MessageBox.post(e);
          return reg.getString("errorInCondDialog.TEXT");
        }
        return null;
    }

    //----------------------------------------------------------------//
    // Apply the edited condition.
    //----------------------------------------------------------------//

    private boolean validateAndSet() {
      // Returns true only when a condition string was built and set on every line. A false result
      // lets OK keep the dialog open.
      String cond;

      //
      // Depending whether or not we have a condition table to parse,
      // try to produce a condition string out of either the table or
      // the text region.
      //

      if (model == null) {
        cond = textArea.getText();
      }
      else {
        ConditionElement ulist[] = null;


        try {
          // An invalid row throws with its row, column and message. The cell is selected and the
          // error shown, so the user can correct it in place.
          ulist = model.getCondition();
          
        }
        catch (MVConditionTableModel.InvalidConditionException uf) {
          condPan.requestFocus();
          condPan.setSelectedCell(uf.row, uf.col);
          MessageBox.post(this, uf.message, reg.getString("condErr.TITLE"),
                          MessageBox.ERROR);
          return false;
        }

        final StringBuffer buf = new StringBuffer();
        // A null element list gives an empty condition string.
        if (ulist != null) {
          ConstraintsModel.appendCondition(ulist, buf);
        }
        cond = buf.toString();
      }

      //
      // Apply the condition to all of the selected lines.
      //

      try {
        // The first IMANException ends the loop, so lines before the failing one keep the new
        // condition.
        for (int i = 0; i < bomLines.length; i++) {
          mvModel.varService.setLineMvlCondition(bomLines[i], cond);
        }
      }
      catch (IMANException e) {
        MessageBox.post(e);
        return false;
      }
      return true;
    }
    //----------------------------------------------------------------//
    // Triggering the Apply and OK actions.                           //
    //----------------------------------------------------------------//
    private void okPerformed() 
    {
	// Widths are saved before validation, so they are stored even when a bad condition keeps the
	// dialog open.
	saveMVConditionTableWidths();
        if (validateAndSet()) 
          disposeDialog();
    }

    private void applyPerformed() {
        // Works like OK but leaves the dialog open; the result is not needed because any error has
        // already been shown.
        validateAndSet();
    }

    //----------------------------------------------------------------//
    // Window transitions.
    //----------------------------------------------------------------//

    private void legacyPerformed() {
        // invokeLater needs a Runnable, so it runs the new dialog later on the event thread, after
        // this handler has returned. Only the lines and modes are passed on, not the edited
        // condition.
        SwingUtilities.invokeLater(new VariantConditionDialog(parent, 
                                                              bomPanel,
                                                              bomLines, vmode));
                                                            
        disposeDialog();
    }

    private void switchExpertPerformed() {
        String cond = null;

        // From the table, the rows are turned into text and the dialog reopens in EXPERT mode with
        // that text. Invalid rows block the switch, just as in validateAndSet. An empty table
        // passes an empty string, which still replaces the lines' condition.
        if (model != null) {
          ConditionElement ulist[] = null;
          try {
            ulist = model.getCondition();
          }
          catch (MVConditionTableModel.InvalidConditionException uf) {
            condPan.requestFocus();
            condPan.setSelectedCell(uf.row, uf.col);
            MessageBox.post(this, uf.message, reg.getString("condErr.TITLE"),
                            MessageBox.ERROR);
            return;
          }

          final StringBuffer buf = new StringBuffer();
          if (ulist != null) {
            ConstraintsModel.appendCondition(ulist, buf);
          }
          cond = buf.toString();


          SwingUtilities.invokeLater(new MVConditionDialog(parent, bomPanel,
                                                           treeTable, bomLines,
                                                           vmode, EXPERT, cond));
          disposeDialog();
        }
        else {
          // From the text, the dialog reopens in NORMAL mode only if the text parses into
          // condition elements. Otherwise an error is shown and this dialog stays open.
          cond = textArea.getText();
          if (ConstraintsModel.parseACondition(cond) == null) {
            MessageBox.post(this, reg.getString("leaveExpertCondErr.TEXT"),
                            reg.getString("leaveExpertErr.TITLE"),
                            MessageBox.ERROR);
          }
          else {
            SwingUtilities.invokeLater(new MVConditionDialog(parent, bomPanel,
                                                             treeTable, bomLines,
                                                             vmode, NORMAL,
                                                             cond));
            disposeDialog();
          }
        }
    }
    
   /**
    * Writes the panel's current widths, in character units, to the user-level preference that the
    * constructor reads. It does nothing without a session or a table panel, and a failed write is
    * only printed.
    */
   public void saveMVConditionTableWidths()
   {
   	if(session != null)
   	{
		try 
		{	
			if(condPan != null)
			{
				String[] lTableColumnWidths = condPan.getMVConditionTableWidths();
			    	session.getPreferenceService().setStringArray(IMANPreferenceService.IMAN_preference_user, "PSEMVConditionTableWidth", lTableColumnWidths);
	    		
			}
		}
		 
		catch (IMANException e) {
			e.printStackTrace();
		}
	}
   }
}
