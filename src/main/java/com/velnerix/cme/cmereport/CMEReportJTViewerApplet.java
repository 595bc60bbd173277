/*
 * Applet that places a print toolbar, a 3D toolbar and a measure toolbar along the top and a
 * Viewer3D beneath them, using absolute bounds sized from applet parameters. It then loads the
 * file named by the fileName parameter from the applet's directory. Setup in init and teardown in
 * destroy both run while holding PrimaryViewer.appletMutex. SymAction routes toolbar events to the
 * viewer.
 */
package com.velnerix.cme.cmereport;

import com.eai.visweb.components.Measure3D;
import com.eai.visweb.components.PrimaryViewer;
import com.eai.visweb.components.Toolbar3D;
import com.eai.visweb.components.ToolbarPrint;
import com.eai.visweb.components.Viewer3D;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
* Applet showing a Viewer3D together with the
* Measure3D, Toolbar3D and ToolbarPrint toolbars.
*/
public class CMEReportJTViewerApplet extends CMEReportBaseViewerApplet
{
    /**
     * Components created with the applet; init adds them, and destroy shuts them down, removes
     * them and nulls the references.
     */
    Toolbar3D       toolbar3D1   = new Toolbar3D();
    Measure3D       measure3D1   = new Measure3D();
    Viewer3D        viewer3D1    = new Viewer3D();
    ToolbarPrint    toolbarPrint1= new ToolbarPrint();

    public void init()
    {
        // Base-class initialisation runs before the shared mutex is taken.
        super.init();
        // Layout and file loading happen entirely inside this lock.
        synchronized(PrimaryViewer.appletMutex)
        {
            int viewerPosX               = 0;
            int viewerPosY               = 0;
            int toolbarPosX              = 0;
            int toolbarPosY              = 0;
            int toolbar3DWidth           = 135;
            int measure3DWidth           = 355;
            int viewerSepBetweenButton   = 10;
            int toolbarPrintWidth        = 45;
            int toolbarHeight            = 33;
            int viewerNewSy;
            // Defaults are 564 by 300. Parameters replace them and are clamped to at least 130 by
            // 100, e.g. viewerSizeX=80 becomes 130. A non-numeric value throws
            // NumberFormatException out of init, because this code is outside any try.
            int viewerSizeX              = 564;
            int viewerSizeY              = 300;
            int minViewerSizeX           = 130;
            int minViewerSizeY           = 100;
            String initShowToolbars      ="yes";
            String initToolbarInsideView ="no";

            if(getParameter("viewerSizeX") != null )
            {
                viewerSizeX = Integer.parseInt(getParameter("viewerSizeX"));
                if (viewerSizeX < minViewerSizeX)
                    viewerSizeX = minViewerSizeX;
            }

            if(getParameter("viewerSizeY") != null )
            {
                viewerSizeY = Integer.parseInt(getParameter("viewerSizeY"));
                if (viewerSizeY < minViewerSizeY)
                    viewerSizeY = minViewerSizeY;
                // Turns the height into a bottom coordinate; with viewerPosY at 0 the value does
                // not change.
                viewerSizeY += viewerPosY;
            }

            if(getParameter("showToolbars") != null )
            {
                initShowToolbars = getParameter("showToolbars");
            }

            if(getParameter("toolbarInsideViewer") != null )
            {
                initToolbarInsideView = getParameter("toolbarInsideViewer");
            }

            // A null layout means the setBounds calls below decide every position and size.
            setLayout(null);
            setBackground(Color.white);
            // The viewer's top starts at 0 and moves down only when the toolbars sit outside the
            // viewer.
            viewerNewSy = viewerPosY;

            // Creates the toolbars
            if (initShowToolbars.equalsIgnoreCase("yes"))
            {
                try
                {
                    // ToolBarPrint
                    add(toolbarPrint1);
                    // setBounds takes x, y, width and height, so the print toolbar sits at 0,0 and
                    // is 45 wide and 33 high.
                    toolbarPrint1.setBounds(  toolbarPosX                                 ,
                                    toolbarPosY                                 ,
                                    toolbarPosX   + toolbarPrintWidth           ,
                                    toolbarPosY + toolbarHeight                 ) ;
                    toolbarPrint1.setBackground(new Color(25, 230, 25)) ;
                    //---------------------

                    // ToolBar3D
                    toolbar3D1.setVisibleButtonMask(-268435462);
                    add(toolbar3D1);
                    // x is 0+45+10 = 55 and the width is 135, so this toolbar spans 55 to 190.
                    toolbar3D1.setBounds(     toolbarPosX + toolbarPrintWidth + viewerSepBetweenButton,
                                    toolbarPosY                                       ,
                                    toolbarPosX  + toolbar3DWidth                     ,
                                    toolbarPosY + toolbarHeight                         ) ;
                    toolbar3D1.setBackground(new Color(25, 230, 25)) ;
                    //---------------------

                    // Measure
                    add(measure3D1);
                    // x is 135+45+10+10 = 200, leaving a 10 pixel gap after the 3D toolbar; the
                    // width is 135+355 = 490.
                    measure3D1.setBounds(     toolbarPosX + toolbar3DWidth + toolbarPrintWidth + viewerSepBetweenButton  + viewerSepBetweenButton,
                                    toolbarPosY                                     ,
                                    toolbarPosX  + toolbar3DWidth   + measure3DWidth    ,
                                    toolbarPosY + toolbarHeight                         ) ;
                    measure3D1.setBackground(new Color(25, 230, 25)) ;
                    //--------------------

                    SymAction lSymAction = new SymAction();
                    // One listener instance handles all three toolbars and tells them apart by
                    // event source.
                    toolbar3D1.addActionListener(lSymAction);
                    measure3D1.addActionListener(lSymAction);
                    toolbarPrint1.addActionListener(lSymAction) ;

                    // Only "no", in any letter case, moves the viewer below the toolbars; any
                    // other value keeps the viewer at y 0 under the toolbars.
                    if (initToolbarInsideView!=null)
                    {
                        if(initToolbarInsideView.equalsIgnoreCase("no"))
                            viewerNewSy = toolbarHeight;
                    }

                }
                catch (Exception ex)
                {
                }
            } // end showtoolbars if

            //---------------------

            // Creates Viewer3D
            add(viewer3D1);
            viewer3D1.setBackground(new Color(66, 150, 123)) ;
            viewer3D1.setForeground(Color.black) ;

            viewer3D1.setSelectionNotificationPolicy(4);

            // Height is the space left below the offset. Defaults give 300 - 33 = 267 with toolbars
            // outside the viewer, and 300 when the toolbars are inside or hidden.
            viewer3D1.setBounds(     viewerPosX,
                            viewerNewSy, viewerSizeX, (viewerSizeY - viewerNewSy));

            try
            {
                // The directory and file name are joined directly. A missing fileName parameter
                // makes the string end in "null".
                String fileName = getParameter("fileName");
                String dir = getDirectoryFromPath();
                System.out.println("Opening file: " + fileName + ", in dir:" + dir);
                String modifiedName = new String(dir + fileName);
                // The Windows check matches "Windows" or "windows" anywhere in the os.name value.
                String os = System.getProperty("os.name");

                //only for windows systems do we do the %20 to spaces replacement.
                if ((os.indexOf("Windows") > -1) || (os.indexOf("windows") > -1))
                {
                    System.out.println("OS name=" + os + ", modifying filename=");
                    modifiedName = pullCharsFromString(modifiedName, "%20", " ");
                }

                System.out.println("modifiedName="+modifiedName + "");
                // After the file is set, validate and repaint refresh the viewer.
                viewer3D1.setFile(modifiedName);
                viewer3D1.validate();
                viewer3D1.repaint();
            }
            catch (Exception exdroid)
            {
                // Loading failures are only printed, and the viewer stays on screen without a
                // file.
                System.out.println("CMEReportJTViewerApplet exception: " + exdroid.toString());
            }
        } // end synchronized
}

    /**
     * Each component is shut down before it is removed. References are then dropped, and
     * super.destroy runs last while the mutex is still held.
     */
    public void destroy()
    {
        synchronized( PrimaryViewer.appletMutex)
        {
            // destroys Toolbar3D
            toolbar3D1.shutdown();
            //---------------------

            // destroys Measure3D
            measure3D1.shutdown();
            //---------------------

            // destroys Viewer3D
            viewer3D1.shutdown();
            //---------------------

            // destroys ToolbarPrint
            toolbarPrint1.shutdown();
            //---------------------

            remove(toolbar3D1);
            remove(measure3D1);
            remove(toolbarPrint1);
            remove(viewer3D1);

            // release references
            try
            {

                toolbar3D1 = null;
            }
            catch(Exception e)
            {}

            try
            {
                measure3D1 = null;
            }
            catch(Exception e)
            {}

            try
            {
                toolbarPrint1 = null;
            }
            catch(Exception e)
            {}

            try
            {

                viewer3D1 = null;
            }
            catch(Exception e)
            {}

            super.destroy();
        }
    } // end destroy

    /**
     * Events from the 3D or measure toolbar are passed to the viewer's performAction. Print
     * toolbar events call printCurrentView, and events from any other source are ignored.
     */
    class SymAction implements java.awt.event.ActionListener
    {
        public void actionPerformed(java.awt.event.ActionEvent event)
        {
            Object object = event.getSource();
            /* ToolBars */
            if(( object == toolbar3D1 )||( object == measure3D1 ))
                viewer3D1.performAction(event);
            // -----------------

            /* ToolbarPrinter */
            // Forward at the Viewer
            else if ( object == toolbarPrint1)
                viewer3D1.printCurrentView();
            // ----------------
        }
    } // end SymAction

}
