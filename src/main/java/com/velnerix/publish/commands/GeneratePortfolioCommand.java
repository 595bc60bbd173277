/*
 * Collects the application's target components and, in a CC application, the structure context
 * shown in its structures panel. It then passes itself to a portfolio-generation dialog, which
 * becomes this command's runnable. The command listens to that dialog and re-fires any "iMAN Stop
 * Operation" event to its own listeners, with null old and new values.
 */
package com.velnerix.publish.commands;

import com.velnerix.aif.AbstractAIFApplication;
import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.cc.CCApplication;
import com.velnerix.cme.cc.CCApplicationPanel;
import com.velnerix.cme.cc.CCStructuresPanel;
import com.velnerix.cme.common.StructureContextPanel;
import com.velnerix.iman.kernel.IMANComponentAbstractCCStructure;
import com.velnerix.iman.kernel.IMANComponentStructureContext;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.publish.dialogs.GeneratePortfolioDialog;
import com.velnerix.util.MessageBox;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class GeneratePortfolioCommand extends AbstractAIFCommand implements PropertyChangeListener
{
	public PropertyChangeSupport propertySupport;
	public AbstractAIFApplication application;
	public IMANSession session;
	public Frame parentFrame;
	public InterfaceAIFComponent [] selectedArray=null;
	public IMANComponentStructureContext sc=null;

	public GeneratePortfolioCommand( Frame frame, AbstractAIFApplication app )
	{
		this.parentFrame=frame;
		this.application = app;
		this.session = (IMANSession) this.application.getSession();
		try {
			// If reading or checking the targets throws, the error is posted, selectedArray stays
			// null, and construction goes on.
			this.selectedArray=checkComponents(application.getTargetComponents());
		} catch (Exception ex) {

			MessageBox.post(frame, ex);
		}
		if (application instanceof CCApplication)
		{
			CCStructuresPanel panel=((CCApplicationPanel) ((CCApplication) application).getApplicationPanel()).getCCStructuresPanel();
			StructureContextPanel scp=null;
			if (panel!=null)
			{
				 // The selected tab panel is preferred, and the selected panel is used only when
				 // no tab panel is selected.
				 scp=panel.getSelectedTabPanel();
				 if (scp==null)
					 scp=panel.getSelectedPanel();
			}
			if (scp!=null)
			{
				 IMANComponentAbstractCCStructure structure=scp.getStructure();

				 // Only a structure context is kept; any other kind of structure leaves sc null.
				 if (structure instanceof IMANComponentStructureContext)
					 sc=(IMANComponentStructureContext) structure;
			}

		}

		GeneratePortfolioDialog gpdlg=new GeneratePortfolioDialog(this);
		gpdlg.addPropertyChangeListener(this);
		// propertySupport is null until this line, so listeners can't be added or removed while
		// the dialog is being constructed.
		propertySupport = new PropertyChangeSupport(this);
		setRunnable(gpdlg);
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("iMAN Stop Operation") )
			this.propertySupport.firePropertyChange("iMAN Stop Operation", null, null);

	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertySupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertySupport.removePropertyChangeListener(listener);
	}
}
