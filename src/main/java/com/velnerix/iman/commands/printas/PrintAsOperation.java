/*
 * Runs one print request as a queued operation. It sets a session status line, prints the
 * component as its fields direct, reports any failure in a modal message box and then restores the
 * ready status. Each constructor fills a different subset of fields, and executeOperation chooses
 * its branch from the fields that are set.
 */
package com.velnerix.iman.commands.printas;

import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentTool;
import com.velnerix.iman.kernel.ToolOperationInfo;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;

import java.awt.Frame;

public class PrintAsOperation extends AbstractAIFOperation
{

	protected IMANComponent component = null;

	protected String outputName = null;

	/**
	 * 0 passes outputName to print and 1 to printToFile, matching the dialog's output constants;
	 * any other value prints nothing.
	 */
	protected short outputType;

	protected String revisionRule = null;

	protected IMANComponent toolUsed = null;

	protected short optionLevel;

	protected AbstractAIFUIApplication app = null;

	protected Frame parent = null;

	public PrintAsOperation(IMANComponent pcomponent, String previsionRule, String poutputName, short ptype, Frame pparent)
	{
		component = pcomponent;
		revisionRule = previsionRule;
		outputName = poutputName;
		outputType = ptype;
		parent = pparent;
	}

	public PrintAsOperation(IMANComponent pcomponent, IMANComponent ptoolUsed, Frame pparent)
	{
		component = pcomponent;
		toolUsed = ptoolUsed;
		parent = pparent;
	}

	public PrintAsOperation(IMANComponent pcomponent, String poutputName, short ptype, short plevel, Frame pparent)
	{
		component = pcomponent;
		outputName = poutputName;
		outputType = ptype;
		optionLevel = plevel;
		parent = pparent;
   }

   public PrintAsOperation(IMANComponent pcomponent, String poutputName, short ptype, Frame pparent)
    {
        component = pcomponent;
        outputName = poutputName;
        outputType = ptype;
        parent = pparent;
   }

   public PrintAsOperation(AbstractAIFUIApplication papp, String poutputName, short ptype)
    {
        app = papp;
        parent = app.getDesktop();
        outputName = poutputName;
        outputType = ptype;
    }

    public void executeOperation()
    {
		// The session comes from the component when there is one, otherwise from the application.
		AbstractAIFSession session = component != null ? component.getSession() : app.getSession();
		Registry registry = Registry.getRegistry(this);
		if(component != null)
     		session.setStatus(registry.getString("printAsStatus") + " " + component.getType() + ": " + component.toString());
		try
		{
			// Inside a PSE application this only writes a line to standard output.
			if(app != null && app instanceof PSEApplication)
			{
				System.out.println("Printing ... from PSE");
			}
			else if(component instanceof IMANComponentDataset)
			{
				IMANComponentDataset dataset = (IMANComponentDataset)component;
				String workingDir = dataset.getWorkingDir();
				// For a dataset, gets the tool operation references of toolUsed from the dataset's
				// definition. It prints the first file of each reference and skips references with
				// no files.
				ToolOperationInfo toolopinfo[] = dataset.getDatasetDefinitionComponent().getToolOperationRefs((IMANComponentTool)toolUsed, 2);
				if(toolopinfo != null)
					for(int j = 0; j < toolopinfo.length; j++)
					{
						String reference = toolopinfo[j].getReference();
						String filenames[] = dataset.getFileNames(reference);
						if(filenames != null && filenames.length > 0)
							dataset.print(toolUsed, workingDir, reference, filenames[0]);
					}
    	    }
			else if(outputName == null || outputName.length() <= 0 || outputName.equals(registry.getString("default")))
				component.print();
			else if(outputType == 0)
				component.print(outputName);
			else if(outputType == 1)
				component.printToFile(outputName);
		}
		catch(Exception exception)
		{
			MessageBox messagebox = new MessageBox(parent, exception);
			messagebox.setModal(true);
			messagebox.setVisible(true);
		}
		// Reached after both success and a reported failure, so the status is reset either way.
		session.setReadyStatus();
    }
}
