package com.velnerix.iman.architecturemodeler.variants;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.iman.architecturemodeler.ArchitectureModelerApplication;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentNamedVariantExpression;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.iman.pse.common.NamedVariantConditionPanel;
import com.velnerix.iman.pse.variants.VariantConditionDialog;
import com.velnerix.iman.pse.variants.VariantsMode;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

/**
 * The EditNamedVariantDialog is shown when the
 * user wants to edit an existing named variant expression.
 *
 */
public class EditNamedVariantDialog extends
    VariantConditionDialog
{
    protected ArchitectureModelerApplication app;
    protected Registry reg;

    //Constructors
    //Generates a dialog
    public EditNamedVariantDialog
	   (
		ArchitectureModelerApplication app,
		IMANSession              session,
		BOMPanel                 bomPanel,
		IMANComponentBOMWindow   bomWindow,
		VariantsMode             vmode,
		boolean                  ewiObject
	   )
    {
       // No expression and no parent dialog are passed, so the dialog opens with nothing filled
       // in.
       super(app.getDesktop(), session, null, bomPanel,
             bomWindow, vmode, ewiObject, null);

       this.app = app;
       reg = Registry.getRegistry("com.velnerix.iman." +
	   	"architecturemodeler.architecturemodeler");
       setTitle(reg.getString("editNamedVariantExprs"));
    }

    //Generates a dialog and populates values into the dialog
    //when invoked from edit dialog context
    public EditNamedVariantDialog(
        ArchitectureModelerApplication app,
        IMANSession session,
        IMANComponentNamedVariantExpression ncVV,
        BOMPanel bomPanel,
        IMANComponentBOMWindow bomWindow,
        VariantsMode vmode,
        boolean ewiObject,
        AbstractAIFDialog dialog)
    {
        // The expression and parent dialog go to the base dialog first. The condition panel filled
        // in below must already exist before populateUI runs.
        super (app.getDesktop(), session, ncVV, bomPanel, bomWindow, vmode,
               ewiObject, dialog);

        this.app = app;
        reg =
            Registry.getRegistry("com.velnerix.iman.architecturemodeler.architecturemodeler");
        setTitle(reg.getString("editNamedVariantExprs"));
        // populateUI has to come after super(), because it reads the panel the base dialog
        // created.
        populateUI(ncVV);
    }


    //Method
	//Populate all the values from stored named variant into the dialog
    private void populateUI (IMANComponentNamedVariantExpression ncVV )
    {
		// A getCode() failure is reported, makes the code field read-only and leaves codeString
		// null, so only populateFields runs below.
		String codeString = null;

		try {
		     codeString = ncVV.getCode();
		}
		catch (Exception ex) {
		    ex.printStackTrace();
		    ((NamedVariantConditionPanel) getVariantConditionPanel()).getCodeTextField().setEditable (false);
		    MessageBox.post (ex, reg.getString("editNamedVariantExprs"));
		}

		// When a code is known, it is shown and its field is made read-only. The casts assume the
		// condition panel is a NamedVariantConditionPanel.
		if (codeString != null) {

		   ((NamedVariantConditionPanel) getVariantConditionPanel()).setCode (codeString);
		   ((NamedVariantConditionPanel) getVariantConditionPanel()).getCodeTextField().setEditable (false);
		   ((NamedVariantConditionPanel) getVariantConditionPanel()).populateFields (ncVV);
		}

		else {
		    ((NamedVariantConditionPanel) getVariantConditionPanel()).populateFields (ncVV);
		}
	} //end populateUI

}
