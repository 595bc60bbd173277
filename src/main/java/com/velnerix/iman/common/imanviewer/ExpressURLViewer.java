/*
 * Stores a web address, queues a URLViewer load operation on the session, and returns that stored
 * address from getURL.
 */
package com.velnerix.iman.common.imanviewer;

import com.velnerix.util.viewer.ViewerPanel;

public class ExpressURLViewer
  extends URLViewer
{
  private String webURL;

  public ExpressURLViewer( final ViewerPanel viewer)
  {
    super( viewer );
  }

  public void loadURL( final String webURL )
  {
    this.webURL = webURL;
		URLViewer.URLViewerLoadOperation oper
      = new URLViewer.URLViewerLoadOperation( null );
		session.queueOperation( oper );
  }

  protected String getURL()
  {
    return webURL;
  }
}
