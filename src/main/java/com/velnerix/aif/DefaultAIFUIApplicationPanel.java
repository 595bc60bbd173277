package com.velnerix.aif;

import com.velnerix.aif.portalbrowser.PortalBrowserApplicationPanel;
import com.velnerix.util.Registry;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class DefaultAIFUIApplicationPanel extends JPanel
{
	protected PortalBrowserApplicationPanel browserAppPanel;
	
	public DefaultAIFUIApplicationPanel(AbstractAIFUIApplication application)
	{
		super(new BorderLayout());
		Registry registry=Registry.getRegistry(this);
		setBackground(Color.white);

		// embedded portal browser, only if a start URL and a browser are configured
		String defaultURL=registry.getString("myTeamCenterApp.URL", "");
		if (defaultURL.length()!=0)
		{
			String portalBrowser=
				Registry.getRegistry("com.velnerix.aif.portalbrowser.portalbrowser").
				getString("PortalWebBrowser", "");
			if (!portalBrowser.equals(""))
			{
				// Failures are reported and leave the panel empty. The header name and icon are
				// changed only once the panel is in place.
				try
				{
					browserAppPanel = new PortalBrowserApplicationPanel(application, defaultURL);
					// The control panel starts hidden; setBrowserControl toggles it.
					browserAppPanel.setControlPanelVisible(false);
					add(BorderLayout.CENTER, browserAppPanel);
					AIFUIApplicationHeader header=application.getApplicationHeader();
					header.setName(registry.getString("myTeamCenterApp.TITLE", "My TeamCenter"));
					header.setIcon(registry.getImageIcon("myTeamCenterApp.ICON"));
				}
				catch(Exception ex){ ex.printStackTrace(); }
			}
		}
	}

	public void close()
	{
		if (browserAppPanel != null)
			browserAppPanel.close();
	}

	public PortalBrowserApplicationPanel getBrowserPanel()
	{
		return browserAppPanel;
	}
}
