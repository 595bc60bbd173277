/*
 * Builds the product data toolbar: fixed open, clipboard and edit buttons in groups divided by
 * separators, then optional open-in buttons chosen from session preferences. Each optional button
 * appears only when its preference string equals "true" ignoring case, and the VMU button also
 * needs the interop service to accept the VMU version. Commands are suppressed in addNotify, once
 * the toolbar joins a component hierarchy, rather than in the constructor.
 */
package com.velnerix.iman.productdata;

import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.AbstractAIFUIApplicationToolBar;
import com.velnerix.iman.commandsuppression.CommandSuppressionSuppressor;
import com.velnerix.iman.common.AbstractIMANApplication;
import com.velnerix.iman.kernel.IMANInteropService;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;

public class ProductDataApplicationToolBar extends AbstractAIFUIApplicationToolBar
{
	AbstractAIFUIApplication application;

  public ProductDataApplicationToolBar(ProductDataApplication app)
  {
    super(app);

	  this.application = app;


	 addSeparator();
	 addToolBarButton("openAction");
	 addSeparator();

	 addToolBarButton("cutAction");
	 addToolBarButton("copyAction");
 	addToolBarButton("pasteAction");


	 addSeparator();
	 addToolBarButton("deleteAction");
	 addToolBarButton("propertiesAction");
	 addToolBarButton("accessAction");

    	// The "false" defaults and the false interop flag keep the optional buttons hidden when
    	// reading fails.
    	String OpenInUGShow="false", OpenInPVShow="false", OpenInVMUShow="false";
	boolean vmuInterop = false;
		try
		{
			IMANSession session = (IMANSession)application.getSession();
			IMANPreferenceService prefServ = session.getPreferenceService();
			IMANInteropService intOpService = session.getInteropService();

			OpenInUGShow = prefServ.getString(IMANPreferenceService.IMAN_preference_all, "IMAN_show_open_in_ug_button");
			OpenInPVShow = prefServ.getString(IMANPreferenceService.IMAN_preference_all,
						"IMAN_show_open_in_pv_button");
			OpenInVMUShow = prefServ.getString(IMANPreferenceService.IMAN_preference_all,
						"IMAN_show_open_in_vmu_button");
			vmuInterop    = intOpService.isValidInteropVersion("VMU");
		}
		catch(Exception e)
		{}
		if(OpenInUGShow.equalsIgnoreCase("true"))
		{
		 addSeparator();
		 addToolBarButton("openInUGAction");
		}
		if(OpenInPVShow.equalsIgnoreCase("true"))
		{
		 addSeparator();
		 addToolBarButton("openInPVAction");
		}
		if(OpenInVMUShow.equalsIgnoreCase("true") && vmuInterop)
		{
		 addSeparator();
		 addToolBarButton("openInVMUAction");
		}
  }

	public void addNotify()
	{
		super.addNotify();
		// The cast requires the application given to the constructor to be an
		// AbstractIMANApplication.
		CommandSuppressionSuppressor.suppressCommands((AbstractIMANApplication)application, this);
	}

	} // end of class ProductDataApplicationToolBar
