/*
 * Validates a selection of BOM lines before opening the related alternates dialog: at least two
 * lines are needed, and every line must be a non-GDE, unpacked line that has alternates. The
 * checks run at execution time rather than construction, and the first failing check shows an
 * error message and stops the command. Lines are checked in array order, and for each line the GDE
 * test comes before the packed and alternates tests.
 */
package com.velnerix.iman.pse.commands;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentGDELine;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * <p>Title: RelateAlternatesCommand</p>
 * <p>Description: Implements Command Action Listener</p>
 */
public class RelateAlternatesCommand extends AbstractAIFCommand {

    private AbstractAIFUIApplication application = null;
    private IMANComponentBOMLine[] bomlines = null;

    public RelateAlternatesCommand(AbstractAIFUIApplication application,
                                   IMANComponentBOMLine[] bomlines) {
        this.application = application;
        this.bomlines = bomlines;
    }

    /**
     * Checks the selected lines and opens the related alternates dialog.
     *
     * @throws java.lang.Exception
     */
    protected void executeCommand() throws Exception {
        // Message texts and titles come from the registry tied to this command.
        Registry registry = Registry.getRegistry(this);

        // A null array and a single selection are both rejected with the same modal error before
        // any line is inspected.
        if (bomlines == null || bomlines.length < 2) {
            String title = registry.getString("relateAltsInvalidSelection.TITLE");
    		AIFDesktop desktop = application.getDesktop();
            MessageBox messagebox = null;

            messagebox = new MessageBox(
                	desktop,
                    registry.getString("selectTwoBOMLines.MSG"),
                    title,
                    MessageBox.ERROR);

            messagebox.setModal(true);
            messagebox.setVisible(true);
            return;
        }

        String title = registry.getString("relateAltsInvalidSelection.TITLE");
		AIFDesktop desktop = application.getDesktop();

        // The loop stops at the first offending line, so the user sees one error even when several
        // lines fail.
        for (int i = 0; i < bomlines.length; i++) {
        	if (bomlines[i] instanceof IMANComponentGDELine) {
        		MessageBox.post(desktop, 
        				registry.getString("relateGDELineAction.MSG"), 
        				title, 
        				MessageBox.ERROR);
        		return;
        	} 
        	
            if (bomlines[i].isPacked()) {
            	MessageBox messagebox = new MessageBox(
            			desktop, 
            			registry.getString("relatePackedLines.MSG"), 
            			title, 
            			MessageBox.ERROR);	
            	
            	messagebox.setModal(true);
            	messagebox.show();
            	return;
            }
            
            if (bomlines[i].hasAlternates() == false) {
                MessageBox messagebox = new MessageBox(
                		desktop,
                		registry.getString("bomlinesWithNoAlternates.MSG"), 
                		title, 
                		MessageBox.ERROR);
                
                messagebox.setModal(true);
                messagebox.show();
                return;
            }
        }

        // Reached only when every line passed all three checks.
        RelatedAlternatesDialog dlg = new RelatedAlternatesDialog(application,
                bomlines);
        dlg.show();
    }
}
