/*
 * Opens the named-reference form of the dataset chosen from a dataset popup menu. The constructor
 * stores the popup through Init. actionPerformed later reads the popup's first component context
 * and looks up a form name in the registry, keyed by the dataset's type. It then shows that form
 * in an OpenFormDialog, and any exception on the way ends in a warning message box built from
 * registry strings.
 */
package com.velnerix.express.datsetProperties;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.express.tools.ExpressGetComp;
import com.velnerix.iman.commands.open.OpenFormDialog;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.popupmenu.IMANComponentDatasetPopupMenu;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Window;
import java.awt.event.ActionEvent;

public class ExpressCommandOpenDatasetNRForms extends ExpressImanAbstractCommand
{
    IMANComponentDatasetPopupMenu m_popup;
	private Window parent = null;

	public ExpressCommandOpenDatasetNRForms(IMANComponentDatasetPopupMenu componentdatasetpopupmenu)
    {
        this.Init(componentdatasetpopupmenu);
    }

    public void Init(IMANComponentDatasetPopupMenu componentdatasetpopupmenu)
    {
        m_popup = componentdatasetpopupmenu;
    }


    public void actionPerformed(ActionEvent actionevent)
    {
        AIFComponentContext acomponentcontext[] = m_popup.getComponentContexts();
        if(acomponentcontext != null)
        {
	        Registry registry = Registry.getRegistry(this);
            try
            {
                // Only the first context is used. An empty array, or a component that is not a
                // dataset, throws here and lands in the catch below.
                IMANComponentDataset imancomponentdataset = (IMANComponentDataset)acomponentcontext[0].getComponent();
                if(imancomponentdataset != null)
                {

                    // The key is the dataset type plus ".DefaultNamedRefForm", so a dataset of
                    // type Foo reads Foo.DefaultNamedRefForm. If no form is found, nothing opens
                    // and no message appears.
                    IMANComponentForm imancomponentform = ExpressGetComp.getNamedRefForm(imancomponentdataset, registry.getString(imancomponentdataset.getType() + ".DefaultNamedRefForm"));
                    if(imancomponentform != null)
                    {
                        new OpenFormDialog(imancomponentform).run();
                    }


                }
            }
            catch(Exception _ex)
            {
                MessageBox.post(registry.getString("message1"), registry.getString("message2"), MessageBox.WARNING);
            }
        }
    }

}
