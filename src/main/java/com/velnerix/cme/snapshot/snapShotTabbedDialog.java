/*
 * Shows, in a non-modal dialog, the snapshot datasets attached to a selected BOM line as thumbnail
 * buttons, one tab per selected line, and lets the user create, refresh, apply, rename and delete
 * those snapshots. Buttons, a background popup menu and a per-thumbnail popup menu all lead to the
 * same private operations. Each operation builds a snapShotDatasetHelper from the selected tab's
 * BOM line and the tree's top line, does its work, then rebuilds that tab's thumbnails through
 * refreshIcons. Two flags, useCRFromSession and clearRepositioning, are read from a cookie in
 * jbInit, changed by radio buttons and check boxes, passed to applySnapshot, and written back in
 * closeSignaled. Closing only hides the dialog (putToSleep), and wakeUp revalidates the tabs
 * before showing it again.
 */
package com.velnerix.cme.snapshot;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.AIFComponentEvent;
import com.velnerix.aif.kernel.InterfaceAIFComponentEventListener;
import com.velnerix.iman.common.imanviewer.BOMLineViewer;
import com.velnerix.iman.kernel.IMANComponentAppGroupBOPLine;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Cookie;
import com.velnerix.util.InterfaceSignalOnClose;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.log.Debug;
import com.velnerix.util.viewer.JTViewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Holds all widgets as fields so the enable methods can switch a button and its popup copies
 * together; jbInit must build the buttons and both popups before the first tab, because tab
 * creation calls enableButtons and tabButtonEnables, which touch popup items.
 */
public class snapShotTabbedDialog extends AbstractAIFDialog
   implements InterfaceSignalOnClose, InterfaceAIFComponentEventListener
{
   /**
    * Each tab is a JScrollPane whose view is an InternalPanel; getSelectedInternalPanel depends on
    * that shape.
    */
   snappyTabbedPane tabbedPane = null;

   /**
    * Capping the maximum size at the preferred size stops the vertical BoxLayout of menuPane from
    * stretching this row to fill spare height; buttonPane2 does the same.
    */
   JPanel buttonPane1 = new JPanel(new FlowLayout( FlowLayout.CENTER )) {
         public Dimension getMaximumSize() {
            return getPreferredSize();
         }
   };
   JPanel buttonPane2 = new JPanel(new ButtonLayout()) {
         public Dimension getMaximumSize() {
            return getPreferredSize();
         }
   };

   /**
    * Built with a ButtonLayout here, but jbInit replaces that layout with a vertical BoxLayout
    * before anything is added.
    */
   JPanel menuPane = new JPanel(new ButtonLayout());
   /**
    * Set by putToSleep and cleared by wakeUp; isSleeping reports it.
    */
   private boolean                           iAmSleeping = false;
   /**
    * Passed as the second argument of applySnapshot; starts false unless the cookie holds "true",
    * and is persisted again on close.
    */
   private boolean                        useCRFromSession = false;
   /**
    * Passed as the third argument of applySnapshot; starts true unless the cookie holds "false".
    * Both popup check boxes write it.
    */
   private boolean                     clearRepositioning = true;
   Dimension lastScreenSize = null;

   JButton cancelButton = null;
   JButton applyButton = null;
   JButton okButton = null;

   JButton stopButton = null;

   JButton newTabButton = null;
   JButton deleteTabButton = null;

   JButton insertButton = null;
   JButton refreshButton = null;
   JButton deleteButton = null;
   JButton createButton = null;

   JRadioButton useCR = null;
   JRadioButton dontUseCR = null;
   /**
    * Action commands that let the one shared CRRadioActionListener tell the "use" buttons from the
    * "don't use" buttons; any command other than useCRString counts as "don't use".
    */
   String useCRString = "USE";
   String dontUseCRString = "DONT";
   /**
    * One listener instance is shared by the main-screen pair and both popup pairs, so a choice
    * made in any of them updates the same flag.
    */
   CRRadioActionListener radioListener = null;

   // Pop up menus
   JPopupMenu popup;
   /**
    * These popup items call the same methods as the buttons; enableButtons, tabButtonEnables and
    * enableButtonsWhenBomLineElSelected switch them together with the matching buttons.
    */
   JMenuItem popNewTabButton = null;
   JMenuItem popDeleteTabButton = null;
   JMenuItem popDeleteAllTabButton = null;
   JMenuItem popCreateSnapButton = null;
   JMenuItem popRefreshSnapButton = null;
   JMenuItem popApplySnapButton = null;
   JMenuItem popDeleteSnapButton = null;
   JMenuItem popRenameSnapButton = null;
   JCheckBox popClearRepo = null;
   JRadioButton popUseCR = null;
   JRadioButton popDontUseCR = null;
   MouseListener popupListener = null;

   /**
    * Shown on a popup trigger over a thumbnail; it holds only snapshot actions and no tab
    * management items.
    */
   JPopupMenu buttonPopup = null;
   // Button specific items
   JMenuItem popButtonCreateSnapButton = null;
   JMenuItem popButtonRefreshSnapButton = null;
   JMenuItem popButtonApplySnapButton = null;
   JMenuItem popButtonDeleteSnapButton = null;
   JMenuItem popButtonRenameSnapButton = null;
   JCheckBox popButtonClearRepo = null;
   JRadioButton popButtonUseCR = null;
   JRadioButton popButtonDontUseCR = null;

   /**
    * Source of the session, the viewable tree table and the viewer for every operation.
    */
   private AbstractBOMLineViewerApplication viewerApp = null;
   private IMANSession session = null;
   Registry registry = null;

    /**
     * The registry is fetched before jbInit because every label, tooltip and mnemonic is looked up
     * from it; any exception from jbInit, including a bad cookie number, escapes this constructor.
     */
    public snapShotTabbedDialog(AbstractBOMLineViewerApplication app) throws Exception{
       super(app.getDesktop(), false);
       this.viewerApp = app;
       session = (IMANSession) this.viewerApp.getSession();
       registry = Registry.getRegistry(this);
       setTitle( registry.getString("snapShotDialog.title") );
       jbInit(app);
    }

    /**
     * Reads the saved settings, builds buttons and popups, opens the first tab for the current BOM
     * selection, and assembles the panes in a vertical stack.
     */
    private void jbInit(AbstractBOMLineViewerApplication app) throws Exception {
       Dimension size = null;
       Point location = null;

       /** Get info from cookie **/
       if (Cookie.exists("snapShotDialog", true)) {
          Cookie cookie = Cookie.getCookie("snapShotDialog", true);
          String tmpStr = null;

          /** Whether to use the CR from the session **/
          if (cookie.isKeyDefined("UseCRFromSession")) {
             tmpStr = cookie.getString("UseCRFromSession");
             if (tmpStr != null) {
               // A value other than "true" or "false", in any case, leaves the default in place.
               if (tmpStr.equalsIgnoreCase("true")) {
                 useCRFromSession = true;
               } else if (tmpStr.equalsIgnoreCase("false")) {
                 useCRFromSession = false;
               }
             }
          }
          /** Whether previous repositions are cleared **/
          if (cookie.isKeyDefined("ClearPreviousRepositions")) {
             tmpStr = cookie.getString("ClearPreviousRepositions");
             if (tmpStr != null) {
               if (tmpStr.equalsIgnoreCase("true")) {
                 clearRepositioning = true;
               } else if (tmpStr.equalsIgnoreCase("false")) {
                 clearRepositioning = false;
               }
             }
          }

          /** What about the screen size and location **/
          boolean useCookieLoc = false;
          // Saved geometry is used only when all six keys exist; a partial set is ignored.
          useCookieLoc = ( (cookie.isKeyDefined("DialogXPosition"))
             && (cookie.isKeyDefined("DialogYPosition"))
             && (cookie.isKeyDefined("DialogWidth"))
             && (cookie.isKeyDefined("DialogHeight"))
             && (cookie.isKeyDefined("ScreenWidth"))
             && (cookie.isKeyDefined("ScreenHeight"))
          );

          if (useCookieLoc) {
             // A non-numeric value makes parseInt throw NumberFormatException, which leaves jbInit
             // and the constructor.
             int cookieScreenWidth = Integer.parseInt(cookie.getString("ScreenWidth"));
             int cookieScreenHeight = Integer.parseInt(cookie.getString("ScreenHeight"));
             int newXDialogWidth = Integer.parseInt(cookie.getString("DialogWidth"));
             int newYDialogHeight = Integer.parseInt(cookie.getString("DialogHeight"));
             int newXDialogPos = Integer.parseInt(cookie.getString("DialogXPosition"));
             int newYDialogPos = Integer.parseInt(cookie.getString("DialogYPosition"));
             // Clamps values that do not fit the saved screen: a saved width of 2000 on a saved
             // screen width of 1600 becomes 1500, and an x position of 1700 becomes 0.
             if (newXDialogWidth > cookieScreenWidth) {
                newXDialogWidth = cookieScreenWidth - 100;
             }
             if (newYDialogHeight > cookieScreenHeight) {
                newYDialogHeight = cookieScreenHeight - 80;
             }
             if (newXDialogPos > cookieScreenWidth) {
                newXDialogPos = 0;
             }
             if (newYDialogPos > cookieScreenHeight) {
                newYDialogPos = 0;

             }
             size = new Dimension( newXDialogWidth, newYDialogHeight );
             location = new Point(newXDialogPos, newYDialogPos);
          }
          // The cookie is closed only on this path; an exception from parsing above skips it.
          cookie.close();
       }

       // Listener for radio buttons
       radioListener = new CRRadioActionListener();

       // Order matters: createPopupMenu calls setPopupCR while popButtonUseCR is still null, which
       // setPopupCR tolerates; the button popup then re-syncs both pairs.
       createButtons();
       popup = createPopupMenu();
       buttonPopup = createButtonPopupMenu();
       // The same listener on the button rows, menuPane and the tab pane opens the background
       // popup from any of them.
       popupListener = new PopupListener();
       buttonPane1.addMouseListener( popupListener );
       buttonPane2.addMouseListener( popupListener );
       menuPane.addMouseListener( popupListener );

       // createTab opens a tab for the single selected BOM line; with none or several selected it
       // posts an error box and the dialog starts with no tab.
       tabbedPane = new snappyTabbedPane(app);
       tabbedPane.createTab();
       tabbedPane.addMouseListener( popupListener );

       menuPane.setLayout( new BoxLayout(menuPane, BoxLayout.Y_AXIS) );
       menuPane.add(tabbedPane);
       // A vertical gap of 1 to 6 pixels, preferring 3, between the tabs and the snapshot button
       // row.
       Dimension minSize = new Dimension(0, 1);
       Dimension prefSize = new Dimension(0, 3);
       Dimension maxSize = new Dimension(0, 6);
       // When these registry flags are not "true" the rows are left out, but their buttons still
       // exist and the enable methods still set them.
       if (getRegistryBoolean("snapShotDialog.useSecondRowOfButtons") ) {
          menuPane.add( new Box.Filler(minSize, prefSize, maxSize) );
          menuPane.add(buttonPane1);
       }
       if ( getRegistryBoolean("snapShotDialog.useDefaultButtons") ) {
          menuPane.add(new Separator());
          menuPane.add(buttonPane2);
       }
       getContentPane().add(menuPane);

       // Limits the panel to the current screen less 150 by 100 pixels, so a large saved size
       // cannot push it off screen.
       Dimension maxDimension = Toolkit.getDefaultToolkit().getScreenSize();
       maxDimension.setSize( maxDimension.getWidth() - 150, maxDimension.getHeight() - 100);
       menuPane.setMaximumSize( maxDimension );

       // The saved bounds go to menuPane here; the dialog window itself is placed later by
       // centerToScreen.
       if ( (location != null) && (size != null) ) {
          Rectangle windowPos = new Rectangle(location,size);
          menuPane.setBounds(windowPos);
       }
       updatePanel();
    }

    /**
     * Paints synchronously instead of queueing a repaint, so tab and button changes show at once
     * even while the event thread stays busy.
     */
    public void updatePanel() {
       menuPane.paintImmediately( menuPane.getVisibleRect() );
       tabbedPane.paintImmediately( tabbedPane.getVisibleRect() );
    }

    /**
     * Falls back to the superclass size while lastScreenSize is null; repositionDialog scales
     * whatever this returns.
     */
    public Dimension getPreferredSize() {
       if (lastScreenSize != null) {
          return lastScreenSize;
       } else {
          return super.getPreferredSize();
       }
    }

    /**
     * Switches the new-tab and create-snapshot controls, the actions that need a selected BOM line
     * rather than a selected thumbnail.
     */
    public void enableButtonsWhenBomLineElSelected(boolean enable) {
       newTabButton.setEnabled( enable );
       popNewTabButton.setEnabled( enable );

       createButton.setEnabled( enable );
       popCreateSnapButton.setEnabled( enable );
       popButtonCreateSnapButton.setEnabled( enable );
    }
    /**
     * Switches every control that acts on a selected thumbnail. The null check skips everything
     * until createButtons has run; after that the popup items are assumed to exist as well.
     */
    public void enableButtons(boolean enable) {
       if (applyButton != null) {
          applyButton.setEnabled( enable );
          okButton.setEnabled( enable );
          refreshButton.setEnabled( enable );
          deleteButton.setEnabled( enable );
          popApplySnapButton.setEnabled( enable );
          popRefreshSnapButton.setEnabled( enable );
          popDeleteSnapButton.setEnabled( enable );
          popButtonApplySnapButton.setEnabled( enable );
          popButtonRefreshSnapButton.setEnabled( enable );
          popButtonDeleteSnapButton.setEnabled( enable );
          popButtonRenameSnapButton.setEnabled( enable );
          popRenameSnapButton.setEnabled( enable );
       }
    }
    /**
     * Switches the controls that need at least one tab; deleteAllTabs and deleteTab call it with
     * false when no tab remains, createTab with true.
     */
    public void tabButtonEnables(boolean enable) {
        deleteTabButton.setEnabled( enable );
        createButton.setEnabled( enable );
        popCreateSnapButton.setEnabled( enable );
        popDeleteTabButton.setEnabled( enable );
        popDeleteAllTabButton.setEnabled( enable );
    }

    /**
     * Centers first, then, if the cookie holds all six geometry keys, moves the dialog to the
     * saved position scaled to the current screen. Any exception is swallowed, leaving the
     * centered position.
     */
    public void centerToScreen() {
       try {
          super.centerToScreen();
          /** What about the screen size and location **/
          if (Cookie.exists("snapShotDialog", true)) {
             Cookie cookie = Cookie.getCookie("snapShotDialog", true);
             boolean useCookieLoc = false;
             useCookieLoc = ( (cookie.isKeyDefined("DialogXPosition"))
                && (cookie.isKeyDefined("DialogYPosition"))
                && (cookie.isKeyDefined("DialogWidth"))
                && (cookie.isKeyDefined("DialogHeight"))
                && (cookie.isKeyDefined("ScreenWidth"))
                && (cookie.isKeyDefined("ScreenHeight"))
             );
             if (useCookieLoc) {
                int cookieScreenWidth = Integer.parseInt(cookie.getString("ScreenWidth"));
                int cookieScreenHeight = Integer.parseInt(cookie.getString("ScreenHeight"));
                int newXDialogWidth = Integer.parseInt(cookie.getString("DialogWidth"));
                int newYDialogHeight = Integer.parseInt(cookie.getString("DialogHeight"));
                int newXDialogPos = Integer.parseInt(cookie.getString("DialogXPosition"));
                int newYDialogPos = Integer.parseInt(cookie.getString("DialogYPosition"));
                if (newXDialogWidth > cookieScreenWidth) {
                   newXDialogWidth = cookieScreenWidth - 100;
                }
                if (newYDialogHeight > cookieScreenHeight) {
                   newYDialogHeight = cookieScreenHeight - 80;
                }
                if (newXDialogPos > cookieScreenWidth) {
                   newXDialogPos = 0;
                }
                if (newYDialogPos > cookieScreenHeight) {
                   newYDialogPos = 0;
                }
                // The saved screen size, not the dialog size, is passed on, because
                // repositionDialog uses it as the base for scaling.
                Dimension size = new Dimension( cookieScreenWidth, cookieScreenHeight );
                Point location = new Point(newXDialogPos, newYDialogPos);
                repositionDialog(location, size);
             }
             cookie.close();
          }
       } catch (Exception e) {
       }
    }

    /**
     * Scales the saved position and the preferred size by the ratio of the current screen to the
     * saved one. With a saved screen of 1280x1024, a current screen of 2560x1440 and a saved
     * location (100, 200), scaleX is 2.0 and scaleY 1.40625, giving (200, 281); a preferred size
     * of 400x300 becomes 800x421 before the right and bottom insets are added.
     */
    private void repositionDialog(Point location, Dimension theDimension) {
       Dimension oldDimension = Toolkit.getDefaultToolkit().getScreenSize();
       try {
          // Scale the stored position and size to the current screen
          float scaleX = (float)oldDimension.width / (float)theDimension.width;
          float scaleY = (float)oldDimension.height / (float)theDimension.height;
          int offsetX = (int) ( (float)location.x * scaleX);
          int offsetY = (int) ( (float)location.y * scaleY);

          Dimension scaledSize = getPreferredSize();
          scaledSize.width = (int)(scaleX * scaledSize.width);
          scaledSize.height = (int)(scaleY * scaledSize.height);
          // setSize comes before getInsets so the insets belong to the realized window; the final
          // bounds then add the right and bottom insets to the scaled size.
          setSize( scaledSize );
          Insets borderSize = this.getInsets();

          setBounds(offsetX, offsetY,
                    scaledSize.width + borderSize.right,
                    scaledSize.height + borderSize.bottom);
       } catch (Exception e) {
       }
    }

    public void processComponentEvents(AIFComponentEvent[] event) {
    }

    /**
     * Saves the current window bounds, the current screen size and both flags, so jbInit and
     * centerToScreen can restore and rescale them next time. A failure while writing is swallowed,
     * and the listener is removed either way.
     */
    public void closeSignaled() {
       if ( Debug.isOn("snapShotDialog") ) {
          System.out.println( "snapShotDialog: Closing Dialog" );
       }
       Cookie cookie;
       try {
          cookie = Cookie.getCookie("snapShotDialog", true);
          cookie.setString("DialogWidth", Integer.toString(getWidth()) );
          cookie.setString("DialogHeight", Integer.toString(getHeight()) );
          cookie.setString("DialogXPosition", Integer.toString( getBounds().x ) );
          cookie.setString("DialogYPosition", Integer.toString( getBounds().y ) );
          cookie.setString("ScreenWidth", Integer.toString( Toolkit.getDefaultToolkit().getScreenSize().width ) );
          cookie.setString("ScreenHeight", Integer.toString( Toolkit.getDefaultToolkit().getScreenSize().height ) );
          cookie.setString("UseCRFromSession", Boolean.valueOf(useCRFromSession).toString() );
          cookie.setString("ClearPreviousRepositions", Boolean.valueOf(clearRepositioning).toString() );
          cookie.close();
       } catch (Exception e) {
       }
       session.removeAIFComponentEventListener(this);
    }

   /**
    * Applies the selected thumbnail's snapshot: the helper built from the tab's stored BOM line
    * and top line extracts the dataset's session file, and the tree table applies it with the two
    * current flags. The apply controls are disabled while no thumbnail is selected, so this
    * normally runs with one.
    */
   private void invokeSnapShot() {
      try {
         snappyThumbButton snappyButton = tabbedPane.getSelectedButton();
         InternalPanel iPanel = tabbedPane.getSelectedInternalPanel();
         IMANComponentDataset selectedDataset = snappyButton.getDataset();
         IMANComponentBOMLine topLine = iPanel.getTopLine();
         IMANComponentBOMLine bomLine = iPanel.getBomLine();
         snapShotDatasetHelper helper = new snapShotDatasetHelper(viewerApp, bomLine, topLine);
         String snapSessionFile = helper.getSessionFile(selectedDataset);
         BOMTreeTable treeTable = viewerApp.getViewableTreeTable();
         treeTable.applySnapshot(snapSessionFile, useCRFromSession, clearRepositioning);
         // Once the snapshot is applied, the viewer is told which dataset is current; a null
         // viewer skips this step.
         BOMLineViewer bomViewer = (BOMLineViewer)treeTable.getViewer();
         if (bomViewer != null) {
            bomViewer.setViewerCurrentDataSet(selectedDataset);
         }
      } catch (snapShotException snapError) {
         MessageBox.post( snapError.getMessage(), registry.getString("snapShotErrorTitle"),
            MessageBox.ERROR);
      } catch (Exception e) {
         Debug.println(e.toString());
         Debug.printStackTrace(e);
         MessageBox.post( e.getMessage(), registry.getString("snapShotErrorTitle"),
            MessageBox.ERROR);
      }
    }

    /**
     * createTab selects an existing tab with the same title instead of adding a duplicate, so this
     * can just switch tabs.
     */
    protected void createNewTab() {
       tabbedPane.createTab();
       updatePanel();
    }

    private void deleteTab() {
       tabbedPane.deleteTab();
       updatePanel();
    }

    private void fireStopOperation() {
       // nothing to do
    }

    /**
     * Builds a snapshot in a fixed order: create the dataset, capture and attach a thumbnail, save
     * and attach the session file, link the dataset to the BOM line, add markup layers, then
     * rebuild the icons. If any of these steps fails, the inner catch deletes the dataset so no
     * partial snapshot remains, even one already linked.
     */
    private void createSnapShot() {
       try {
          IMANComponentDataset dset = null;
          // The top line comes from the tree's current root, while the BOM line comes from the
          // selected tab; an application group root throws here and is reported by the outer
          // catch.
          IMANComponentBOMLine topLine = getEndItem();
          IMANComponentBOMLine selectedLine = tabbedPane.getSelectedInternalPanel().getBomLine();

          snapShotDatasetHelper helper = new snapShotDatasetHelper(viewerApp, selectedLine, topLine);
          try {
             dset = helper.createDataset();
             BOMLineViewer bomViewer = getBomViewer();
             // The thumbnail is captured from the viewer's current state before the session is
             // saved; both files go to the dataset's working directory.
             String thumbNailFileName = createThumbnail(bomViewer, helper, dset);
             snapShotDatasetHelper.addThumbnailFile(dset, thumbNailFileName);
             String sessionFileName = getSessionFile(helper, dset);
             snapShotDatasetHelper.addSessionFile(dset, sessionFileName);
             helper.addDatasetToBomLine( dset );
             bomViewer.createNewMarkupDataLayers( dset );
             tabbedPane.refreshIcons();
          } catch (Exception e) {
             Debug.println(e.toString());
             Debug.printStackTrace(e);
             com.velnerix.util.MessageBox.post(e.getMessage(), registry.getString("snapShotErrorTitle"), com.velnerix.util.MessageBox.ERROR);
             try {
                if (dset != null) {
                   dset.delete();
                }
             } catch (Exception e1) {
                Debug.println(e1.toString());
                Debug.printStackTrace(e1);
             }
          }

       } catch (Exception e) {
          Debug.println(e.toString());
          Debug.printStackTrace(e);
          com.velnerix.util.MessageBox.post(e.getMessage(), registry.getString("snapShotErrorTitle"), com.velnerix.util.MessageBox.ERROR);
       }
    }

    /**
     * Recaptures the thumbnail and session file for the selected existing dataset and stores them
     * into it, then rebuilds the icons and refreshes the markup layers for that dataset.
     */
    private void refreshSnapShot() {
       IMANComponentDataset dataset = tabbedPane.getSelectedButton().getDataset();
       try {
          IMANComponentBOMLine topLine = getEndItem();
          IMANComponentBOMLine selectedLine = tabbedPane.getSelectedInternalPanel().getBomLine();
          snapShotDatasetHelper helper = new snapShotDatasetHelper(viewerApp, selectedLine, topLine);
          BOMLineViewer bomViewer = getBomViewer();
          String thumbNailFileName = createThumbnail(bomViewer, helper, dataset);
          String sessionFileName = getSessionFile(helper, dataset);
          // Replaces the files of the existing dataset instead of creating a new one, so the
          // thumbnail keeps its place among the tab's datasets.
          snapShotDatasetHelper.refreshDataset(dataset, null, thumbNailFileName, sessionFileName, session);
          tabbedPane.refreshIcons();
          bomViewer.refreshMarkupDataLayers( dataset );
       } catch (snapShotException snapError) {
          com.velnerix.util.MessageBox.post( snapError.getMessage(), registry.getString("snapShotErrorTitle"), com.velnerix.util.MessageBox.ERROR);
       } catch (Exception e) {
          com.velnerix.util.MessageBox.post(e.getMessage(), registry.getString("snapShotErrorTitle"), com.velnerix.util.MessageBox.ERROR);
       }
    }

    /**
     * Points the JT viewer helper at the dataset's working directory and captures the current view
     * as an image file there. A snapShotException passes through unchanged; any other failure is
     * logged and replaced by a snapShotException with the registry's dataset-create message.
     */
    private String createThumbnail(BOMLineViewer viewer, snapShotDatasetHelper helper, IMANComponentDataset dataset) throws snapShotException {
       String imageFileName = null;
       try {
          File workingFile = snapShotDatasetHelper.getWorkingDir(dataset);
          JTViewer jtViewer = viewer.getJtViewer();
          snapShotJTViewerHelper jtViewerHelper = new snapShotJTViewerHelper(viewerApp, jtViewer);
          jtViewerHelper.setTemporaryDirectory( workingFile.getAbsolutePath() );
          imageFileName = jtViewerHelper.getCurrentJTImage();
       } catch (snapShotException snapError) {
          throw snapError;
       } catch (Exception e) {
          Debug.println(e.toString());
          Debug.printStackTrace(e);
          throw new snapShotException( registry.getString("snapShotPane.datasetCreateError") );
       }
       return imageFileName;
    }

    /**
     * Creates a uniquely named empty file "SnapShotSession…xml" in the dataset's working
     * directory, then has the tree table save the session into it. Any failure, including the file
     * creation, becomes a snapShotException with the registry's session message.
     */
    private String getSessionFile(snapShotDatasetHelper helper, IMANComponentDataset dataset) throws snapShotException {
       String sessionXmlFileName = null;
       try {
          File working = snapShotDatasetHelper.getWorkingDir(dataset);
          File sessionFile = File.createTempFile("SnapShotSession", ".xml", working);
          sessionXmlFileName = sessionFile.getAbsolutePath();
          BOMTreeTable treeTable = viewerApp.getViewableTreeTable();
          treeTable.saveSession(sessionXmlFileName, registry.getString("snapShot.sessionDescription"));
       } catch (Exception e) {
          Debug.println(e.toString());
          Debug.printStackTrace(e);
          throw new snapShotException( registry.getString("snapShotPane.sessionXmlCreateError") );
       }
       return sessionXmlFileName;
    }

    /**
     * A viewer that is not a BOMLineViewer makes the cast throw, which becomes a
     * snapShotException; a null viewer is returned as null.
     */
    private BOMLineViewer getBomViewer() throws snapShotException {
       BOMLineViewer bomViewer = null;
       try {
          bomViewer = (BOMLineViewer)viewerApp.getAbstractViewer();
       } catch (Exception e) {
          throw new snapShotException( registry.getString("snapShotPane.getBOMViewerError") );
       }
       return bomViewer;
    }

    /**
     * Removes the snapshot's markup layers before deleting the dataset from the tab's BOM line,
     * then rebuilds the icons. With no selected thumbnail it does nothing.
     */
    private void deleteSnapShot() {
       snappyThumbButton snappyButton = tabbedPane.getSelectedButton();
       if (snappyButton != null) {
          IMANComponentDataset dataset = snappyButton.getDataset();
          try {
             BOMLineViewer bomViewer = getBomViewer();
             bomViewer.deleteSnapshotMarkupLayers(dataset);
             snapShotDatasetHelper.deleteDataset(tabbedPane.getSelectedInternalPanel().getBomLine(), dataset);
             tabbedPane.refreshIcons();
          } catch (Exception e) {
             com.velnerix.util.MessageBox.post(e.getMessage(), registry.getString("snapShotErrorTitle"), com.velnerix.util.MessageBox.ERROR);
          }
       }
    }

    /**
     * Opens a rename dialog for the selected dataset, then rebuilds the icons and renames the
     * viewer's markup so both show the new name. With no selected thumbnail it does nothing.
     */
    private void renameSnapShot() {
              snappyThumbButton snappyButton = tabbedPane.getSelectedButton();
       if (snappyButton != null) {
          IMANComponentDataset dataset = snappyButton.getDataset();
           try {
              snapShotRenameDatasetDialog renameDialog = new snapShotRenameDatasetDialog(viewerApp, dataset);
              renameDialog.setLocationRelativeTo(this);
              renameDialog.run();
              tabbedPane.refreshIcons();
              BOMLineViewer viewer = (BOMLineViewer)viewerApp.getAbstractViewer();
              if (viewer != null) {
                 viewer.renameSnapshotViewMarkup(dataset);
              }
           } catch (Exception e) {
              com.velnerix.util.MessageBox.post(e.getMessage(), registry.getString("snapShotErrorTitle"), com.velnerix.util.MessageBox.ERROR);
           }
       }
    }

    /**
     * wakeUp calls this before showing the dialog, so tabs built under a different top line are
     * replaced.
     */
    public void validateTabs() {
      tabbedPane.validateTabs();
    }
    /**
     * Returns the viewable tree's root; an application group BOP line is rejected with a registry
     * message, so every snapshot operation refuses that kind of root.
     */
    protected IMANComponentBOMLine getEndItem() throws Exception {
       IMANComponentBOMLine topLine = null;
       BOMTreeTable viewableTreeTable = viewerApp.getViewableTreeTable();
       topLine = viewableTreeTable.getRoot();
       if ( topLine instanceof IMANComponentAppGroupBOPLine) {
          throw new Exception(registry.getString("noSupportAppGroupError"));
       }
       return topLine;
    }

    /**
     * Requires exactly one selected line: none or more than one throws a snapShotException with
     * the matching registry message. A failure while reading the selection is logged and treated
     * as no selection.
     */
    protected IMANComponentBOMLine getSelectedBOMLine() throws snapShotException {
       IMANComponentBOMLine selectedBomLine = null;
       BOMTreeTable treeTable = viewerApp.getViewableTreeTable();
       IMANComponentBOMLine[] selectedLines = null;
       try {
          selectedLines = treeTable.getSelectedBOMLines(false);
       } catch (Exception e) {
          Debug.println(e.toString());
          Debug.printStackTrace(e);
       }
       if ((selectedLines == null)||(selectedLines.length < 1)) {
          throw new snapShotException( registry.getString("snapShotPane.noSelectError") );
       } else if (selectedLines.length > 1) {
          throw new snapShotException( registry.getString("snapShotPane.tooManySelectError") );
       } else {
          selectedBomLine = selectedLines[0];
       }
       return selectedBomLine;
    }

   /**
    * Hides the dialog instead of destroying it; dispose also ends here, so the same instance, with
    * its tabs, can be shown again by wakeUp.
    */
   public void putToSleep() {
      setVisible(false);
      iAmSleeping = true;
   }

   /**
    * Tabs are checked before the dialog becomes visible so it never shows thumbnails for a
    * different top line.
    */
   public void wakeUp() {
      validateTabs();
      setVisible(true);
      iAmSleeping = false;
   }

   public boolean isSleeping() {
      return iAmSleeping;
   }

   /**
    * Builds the background popup with snapshot actions, the clear-repositioning check box, tab
    * management items and the session radio pair; its items mirror the buttons and call the same
    * methods.
    */
   private JPopupMenu createPopupMenu() {
      JPopupMenu menu = new JPopupMenu();

      popApplySnapButton = new JMenuItem( registry.getString("snapShotPopup.ApplySnapButton") );
      popApplySnapButton.setToolTipText( registry.getString("snapShotDialog.applyToolTip") );
      popApplySnapButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            invokeSnapShot();
         }
      });
      menu.add(popApplySnapButton);

      popRefreshSnapButton = new JMenuItem( registry.getString("snapShotPopup.RefreshSnapButton") );
      popRefreshSnapButton.setToolTipText( registry.getString("snapShotDialog.refreshToolTip") );
      popRefreshSnapButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            refreshSnapShot();
         }
      });
      menu.add(popRefreshSnapButton);

      popCreateSnapButton = new JMenuItem( registry.getString("snapShotPopup.CreateSnapButton") );
      popCreateSnapButton.setToolTipText( registry.getString("snapShotDialog.createToolTip") );
      popCreateSnapButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            createSnapShot();
         }
      });
      menu.add(popCreateSnapButton);

      popRenameSnapButton = new JMenuItem( registry.getString("snapShotPopup.RenameSnapButton") );
      popRenameSnapButton.setToolTipText( registry.getString("snapShotPopup.renameToolTip") );
      popRenameSnapButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            renameSnapShot();
         }
      });
      menu.add(popRenameSnapButton);

      popDeleteSnapButton = new JMenuItem( registry.getString("snapShotPopup.DeleteSnapButton") );
      popDeleteSnapButton.setToolTipText( registry.getString("snapShotDialog.deleteToolTip") );
      popDeleteSnapButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            deleteSnapShot();
         }
      });
      menu.add(popDeleteSnapButton);

      // Starts from the current flag; PopupListener resets it from clearRepositioning before each
      // show, because the other popup's check box writes the same flag.
      popClearRepo = new JCheckBox( registry.getString("snapShotDialog.clearRepositioning"), clearRepositioning);
      popClearRepo.setMargin(new Insets(1, 3, 1, 3));
      popClearRepo.setEnabled(true);
      String tipNullDefault = null;
      // The tooltip is set only when this lookup returns non-null.
      String clearTip = registry.getString("snapShotDialog.clearRepositioningToolTip", tipNullDefault);
      if (clearTip != null) {
         popClearRepo.setToolTipText(clearTip);
      }
      popClearRepo.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent e) {
            int state = e.getStateChange();
            clearRepositioning = (state == ItemEvent.SELECTED);
         }
      });
      menu.add(popClearRepo);

      menu.addSeparator();

      popNewTabButton = new JMenuItem( registry.getString("snapShotPopup.NewTabButton") );
      popNewTabButton.setToolTipText( registry.getString("snapShotDialog.newTabToolTip") );
      popNewTabButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            createNewTab();
         }
      });
      menu.add(popNewTabButton);

      popDeleteTabButton = new JMenuItem( registry.getString("snapShotPopup.DeleteTabButton") );
      popDeleteTabButton.setToolTipText( registry.getString("snapShotDialog.deleteTabToolTip") );
      popDeleteTabButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            deleteTab();
         }
      });
      menu.add(popDeleteTabButton);

      popDeleteAllTabButton = new JMenuItem( registry.getString("snapShotPopup.DeleteAllTabButton") );
      popDeleteAllTabButton.setToolTipText( registry.getString("snapShotDialog.deleteAllTabToolTip") );
      popDeleteAllTabButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            // Calls the tab pane directly, without updatePanel, unlike the single-tab delete.
            tabbedPane.deleteAllTabs();
         }
      });
      menu.add(popDeleteAllTabButton);

      menu.addSeparator();

      // Radio Buttons
      ButtonGroup grp = new ButtonGroup();
      JPanel pan = new JPanel();
      pan.setLayout(new BoxLayout(pan, BoxLayout.Y_AXIS) );
      pan.add( new JLabel(registry.getString("snapShotDialog.radioTitle")) );
      popUseCR = new JRadioButton( registry.getString("snapShotDialog.radioApplyCR") );
      popUseCR.setActionCommand(useCRString);
      popUseCR.addActionListener(radioListener);
      popUseCR.setToolTipText( registry.getString("snapShotDialog.radioToolTip"));
      grp.add(popUseCR);
      popDontUseCR = new JRadioButton( registry.getString("snapShotDialog.radioDontApplyCR") );
      popDontUseCR.setActionCommand(dontUseCRString);
      popDontUseCR.addActionListener(radioListener);
      popDontUseCR.setToolTipText( registry.getString("snapShotDialog.radioToolTip"));
      pan.add(popDontUseCR);
      pan.add(popUseCR);
      grp.add(popDontUseCR);
      menu.add(pan);
      // At this point popButtonUseCR is still null, so only this menu's pair is selected;
      // createButtonPopupMenu calls it again once both pairs exist.
      setPopupCR();
      return menu;
   }

   /**
    * Selects the radio button matching useCRFromSession in both popup pairs, skipping a pair that
    * does not exist yet. setSelected on a radio button fires no action event, so this never
    * reaches CRRadioActionListener or changes the flag. The main-screen pair is set only in
    * createButtons.
    */
   private void setPopupCR() {
     if (useCRFromSession) {
        popUseCR.setSelected(true);
        if (popButtonUseCR != null) {
           popButtonUseCR.setSelected(true);
        }
     } else {
        popDontUseCR.setSelected(true);
        if (popButtonDontUseCR != null) {
           popButtonDontUseCR.setSelected(true);
        }
     }
   }

   /**
    * Builds the popup shown over a thumbnail: the same snapshot actions, check box and radio pair
    * as the background popup, without the tab management items.
    */
   private JPopupMenu createButtonPopupMenu() {
      JPopupMenu menu = new JPopupMenu();

      popButtonApplySnapButton = new JMenuItem( registry.getString("snapShotPopup.ApplySnapButton") );
      popButtonApplySnapButton.setToolTipText( registry.getString("snapShotDialog.applyToolTip") );
      popButtonApplySnapButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            invokeSnapShot();
         }
      });
      menu.add(popButtonApplySnapButton);

      popButtonRefreshSnapButton = new JMenuItem( registry.getString("snapShotPopup.RefreshSnapButton") );
      popButtonRefreshSnapButton.setToolTipText( registry.getString("snapShotDialog.refreshToolTip") );
      popButtonRefreshSnapButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            refreshSnapShot();
         }
      });
      menu.add(popButtonRefreshSnapButton);

      popButtonCreateSnapButton = new JMenuItem( registry.getString("snapShotPopup.CreateSnapButton") );
      popButtonCreateSnapButton.setToolTipText( registry.getString("snapShotDialog.createToolTip") );
      popButtonCreateSnapButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            createSnapShot();
         }
      });
      menu.add(popButtonCreateSnapButton);

      popButtonRenameSnapButton = new JMenuItem( registry.getString("snapShotPopup.RenameSnapButton") );
      popButtonRenameSnapButton.setToolTipText( registry.getString("snapShotPopup.renameToolTip") );
      popButtonRenameSnapButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            renameSnapShot();
         }
      });
      menu.add(popButtonRenameSnapButton);

      popButtonDeleteSnapButton = new JMenuItem( registry.getString("snapShotPopup.DeleteSnapButton") );
      popButtonDeleteSnapButton.setToolTipText( registry.getString("snapShotDialog.deleteToolTip") );
      popButtonDeleteSnapButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            deleteSnapShot();
         }
      });
      menu.add(popButtonDeleteSnapButton);

      // Writes the same clearRepositioning flag as popClearRepo; myMouseListen resets it from that
      // flag before each show.
      popButtonClearRepo = new JCheckBox( registry.getString("snapShotDialog.clearRepositioning"), clearRepositioning);
      popButtonClearRepo.setMargin(new Insets(1, 3, 1, 3));
      popButtonClearRepo.setEnabled(true);
      String tipNullDefault = null;
      String clearTip = registry.getString("snapShotDialog.clearRepositioningToolTip", tipNullDefault);
      if (clearTip != null) {
         popButtonClearRepo.setToolTipText(clearTip);
      }
      popButtonClearRepo.addItemListener(new ItemListener() {
         public void itemStateChanged(ItemEvent e) {
            int state = e.getStateChange();
            clearRepositioning = (state == ItemEvent.SELECTED);
         }
      });
      menu.add(popButtonClearRepo);

      // Radio Buttons
      menu.addSeparator();
      ButtonGroup grp = new ButtonGroup();
      JPanel pan = new JPanel();
      pan.setLayout(new BoxLayout(pan, BoxLayout.Y_AXIS) );
      pan.add( new JLabel(registry.getString("snapShotDialog.radioTitle")) );
      // This menu has its own pair, popButtonUseCR and popButtonDontUseCR. Every later
      // setPopupCR call selects within both popup pairs.
      popButtonUseCR = new JRadioButton( registry.getString("snapShotDialog.radioApplyCR") );
      popButtonUseCR.setActionCommand(useCRString);
      popButtonUseCR.setToolTipText( registry.getString("snapShotDialog.radioToolTip"));
      popButtonUseCR.addActionListener(radioListener);
      grp.add(popButtonUseCR);
      popButtonDontUseCR = new JRadioButton( registry.getString("snapShotDialog.radioDontApplyCR") );
      popButtonDontUseCR.setActionCommand(dontUseCRString);
      popButtonDontUseCR.setToolTipText( registry.getString("snapShotDialog.radioToolTip"));
      popButtonDontUseCR.addActionListener(radioListener);
      pan.add(popButtonDontUseCR);
      pan.add(popButtonUseCR);
      grp.add(popButtonDontUseCR);
      menu.add(pan);
      setPopupCR();

      return menu;
   }

   /**
    * Builds every button and adds them to the two button rows. Buttons that need a selected
    * thumbnail start disabled; create, new tab and delete tab start enabled.
    */
   private void createButtons() {

      okButton = new JButton( registry.getString("ok") );
      // Each mnemonic is the first character of its registry value; an empty value would throw out
      // of the constructor.
      okButton.setMnemonic( registry.getString("ok.MNEMONIC").charAt(0));
      okButton.setToolTipText( registry.getString("snapShotDialog.okToolTip") );
      okButton.setEnabled( false );
      // OK applies the snapshot and then hides the dialog, even when applying failed and reported
      // an error.
      okButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
           invokeSnapShot();
           putToSleep();
        }
      });

      applyButton = new JButton( registry.getString("apply") );
      applyButton.setMnemonic( registry.getString("apply.MNEMONIC").charAt(0));
      applyButton.setToolTipText( registry.getString("snapShotDialog.applyToolTip") );
      applyButton.setEnabled( false );
      applyButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
           invokeSnapShot();
        }
      });

       cancelButton = new JButton(registry.getString("cancel"));
       cancelButton.setMnemonic( registry.getString("cancel.MNEMONIC").charAt(0) );
       cancelButton.setToolTipText( registry.getString("snapShotDialog.cancelToolTip") );
       cancelButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
             putToSleep();
          }
       });

       // Hidden on creation. When clicked it relabels and disables itself, shows a modal warning,
       // calls fireStopOperation and hides the dialog.
       stopButton = new JButton(registry.getString("stop"));
       stopButton.setVisible(false);
       stopButton.setMnemonic( registry.getString("stop.MNEMONIC").charAt(0) );
       stopButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
             stopButton.setText(registry.getString("aborting"));
             stopButton.setEnabled(false);
             MessageBox box = new MessageBox(registry.getString("aborted"),
                                             registry.getString("aborted.TITLE"),
                                             MessageBox.WARNING);
             box.setModal(true);
             box.setVisible(true);

             fireStopOperation();
             putToSleep();
          }
       });

       // New tab
       newTabButton = new JButton(registry.getString("snapShotDialog.newTabButton"));
       newTabButton.setEnabled( true );
       newTabButton.setToolTipText( registry.getString("snapShotDialog.newTabToolTip") );
       newTabButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
             createNewTab();
          }
       });

       // Delete tab
       deleteTabButton = new JButton(registry.getString("snapShotDialog.deleteTabButton"));
       deleteTabButton.setToolTipText( registry.getString("snapShotDialog.deleteTabToolTip") );
       deleteTabButton.setEnabled( true );
       deleteTabButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
             deleteTab();
          }
       });

    // Graphical buttons
    boolean useGraphicalButtons = getRegistryBoolean("snapShotDialog.graphicalButtons");

    String insertPropertyExists = registry.getString("snapShotDialog.insert.ICON");
    if (useGraphicalButtons && (insertPropertyExists != null) ) {

       ImageIcon insertIcon = registry.getImageIcon("snapShotDialog.insert.ICON");
       insertButton = new JButton(insertIcon);
       Insets margin = new Insets(1, 1, 1, 1);
       insertButton.setMargin(margin);
    } else {
       insertButton = new JButton(registry.getString("snapShotDialog.insertButton"));
    }
       insertButton.setEnabled( false );
       // Runs createSnapShot, the same action as createButton.
       insertButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
             createSnapShot();
          }
       });

    String refreshPropertyExists = registry.getString("snapShotDialog.refresh.ICON");
    if (useGraphicalButtons && ( refreshPropertyExists != null) ) {

       ImageIcon refreshIcon = registry.getImageIcon("snapShotDialog.refresh.ICON");
       refreshButton = new JButton(refreshIcon);
       Insets margin = new Insets(1, 1, 1, 1);
       refreshButton.setMargin(margin);
    } else {
       refreshButton = new JButton(registry.getString("snapShotDialog.refreshButton"));
    }
       refreshButton.setToolTipText( registry.getString("snapShotDialog.refreshToolTip") );
       refreshButton.setEnabled( false );
       refreshButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
             refreshSnapShot();
          }
       });

    String deletePropertyExists = registry.getString("snapShotDialog.delete.ICON");
    if (useGraphicalButtons && ( deletePropertyExists != null) ) {

       ImageIcon deleteIcon = registry.getImageIcon("snapShotDialog.delete.ICON");
       deleteButton = new JButton(deleteIcon);
       Insets margin = new Insets(1, 1, 1, 1);
       deleteButton.setMargin(margin);
    } else {
       deleteButton = new JButton(registry.getString("snapShotDialog.deleteButton"));
    }
       deleteButton.setToolTipText( registry.getString("snapShotDialog.deleteToolTip") );
       deleteButton.setEnabled( false );
       deleteButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
             deleteSnapShot();
          }
       });

    String createPropertyExists = registry.getString("snapShotDialog.create.ICON");
    if (useGraphicalButtons && ( createPropertyExists != null) ) {

       ImageIcon createIcon = registry.getImageIcon("snapShotDialog.create.ICON");
       createButton = new JButton(createIcon);
       Insets margin = new Insets(1, 1, 1, 1);
       createButton.setMargin(margin);
    } else {
       createButton = new JButton(registry.getString("snapShotDialog.createButton"));
    }
       createButton.setToolTipText( registry.getString("snapShotDialog.createToolTip") );
       createButton.setEnabled( true );
       createButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
             createSnapShot();
          }
       });

      // Radio Buttons
      ButtonGroup grp = new ButtonGroup();
      JPanel pan = new JPanel();
      pan.setLayout(new BoxLayout(pan, BoxLayout.Y_AXIS) );
      pan.add( new JLabel(registry.getString("snapShotDialog.radioTitle")) );
      useCR = new JRadioButton( registry.getString("snapShotDialog.radioApplyCR") );
      useCR.setActionCommand(useCRString);
      useCR.addActionListener(radioListener);
      grp.add(useCR);
      dontUseCR = new JRadioButton( registry.getString("snapShotDialog.radioDontApplyCR") );
      dontUseCR.setActionCommand(dontUseCRString);
      dontUseCR.addActionListener(radioListener);

      pan.add(dontUseCR);
      grp.add(dontUseCR);
      pan.add(useCR);
      if (useCRFromSession) {
         useCR.setSelected(true);
      } else {
         dontUseCR.setSelected(true);
      }

       // buttonPane2 holds OK, Apply and Cancel; jbInit shows it only when useDefaultButtons is
       // "true".
       buttonPane2.add(okButton, null);
       buttonPane2.add(applyButton, null);
       buttonPane2.add(cancelButton, null);

   // Group the snapshot buttons in their own panel
       JPanel middleButtons = new JPanel();
       middleButtons.add(createButton, null);
       middleButtons.add(deleteButton, null);
       middleButtons.add(refreshButton, null);
       if (getRegistryBoolean("snapShotDialog.useInsertButton") ) {
          middleButtons.add(insertButton, null);
       }
       if ( getRegistryBoolean("snapShotDialog.useNewTabButton") ) {
          middleButtons.add(newTabButton, null);
       }
       if (getRegistryBoolean("snapShotDialog.useDeleteTabButton") ) {
          middleButtons.add(deleteTabButton, null);
       }

       buttonPane1.add(middleButtons);
       if (getRegistryBoolean("snapShotDialog.radioButtonsOnMainScreen") ) {
          buttonPane1.add(pan);
       }
   }

   /**
    * Only a value equal to "true" in any case gives true: "TRUE" gives true, while "yes", "1" or a
    * missing key give false.
    */
   protected boolean getRegistryBoolean(String keyString) {
      boolean result = false;
      String regVal = registry.getString(keyString);
      if ((regVal != null) && (regVal.equalsIgnoreCase("true"))) {
         result = true;
      }
      return result;
   }

   /**
    * Returns the parsed value, or the default when the key is missing or not an integer: "12"
    * gives 12, while "twelve" gives the default and logs a debug line.
    */
   protected int getRegistryInteger(String keyString, int defaultValue) {
      int result = defaultValue;
      String regVal = registry.getString(keyString);
      if (regVal != null) {
         try {
            result = Integer.parseInt(regVal);
         } catch (Exception e) {
            Debug.println("Registry value (" + keyString + ") not integer" );
         }
      }
      return result;
   }

   /**
    * Hides instead of releasing the window, so later calls such as wakeUp can show the same
    * instance.
    */
   public void dispose() {
      putToSleep();
   }

   /**
    * Sets useCRFromSession from the command of whichever radio button fired; since
    * setActionCommand gives each button its own command, one instance serves all three pairs.
    */
   public class CRRadioActionListener implements ActionListener {
      public void actionPerformed(ActionEvent e) {
         if (e.getActionCommand().equals(useCRString)) {
            useCRFromSession = true;
         } else {
            useCRFromSession = false;
         }
      }
   }

    class myActionListen implements java.awt.event.ActionListener {
       public void actionPerformed(ActionEvent e) {
       }
       public void mouseClicked(MouseEvent ev) {
          if (!ev.isPopupTrigger() ) {
             if (ev.getClickCount() > 1) {
                invokeSnapShot();
                putToSleep();
             }
          }
       }
    }

   /**
    * Attached to each thumbnail in its constructor: a popup trigger selects that thumbnail and
    * opens buttonPopup, and a double-click applies it.
    */
   class myMouseListen implements java.awt.event.MouseListener {

      public void mousePressed(MouseEvent ev) {
         maybeShowPopup(ev);
      }
      public void mouseReleased(MouseEvent ev) {
         maybeShowPopup(ev);
      }
      /**
       * Platforms report the popup trigger on press or on release, so both handlers pass through
       * here.
       */
      private void maybeShowPopup(MouseEvent e) {
         if (e.isPopupTrigger()) {
            InternalPanel iPanel = tabbedPane.getSelectedInternalPanel();
            // The source is cast because this listener is added only in the snappyThumbButton
            // constructor; selecting it first makes the popup's actions act on the thumbnail under
            // the mouse.
            iPanel.setSelectedButton((snappyThumbButton)e.getSource());
            enableButtons( true );
            // Re-syncs the check box and radio pair from the shared flags, since the other popup
            // or the main-screen pair may have changed them.
            popButtonClearRepo.setSelected(clearRepositioning);
            setPopupCR();
            buttonPopup.setOpaque(true);
            buttonPopup.show(e.getComponent(), e.getX(), e.getY());
            buttonPopup.paintImmediately( buttonPopup.getVisibleRect() );
         }
      }
      public void mouseClicked(MouseEvent e) {
         if (e.isPopupTrigger() ) {
            maybeShowPopup(e);
         } else if (e.getClickCount() > 1) {
            invokeSnapShot();
            if (getRegistryBoolean("snapShotDialog.doubleClickIsLikeOk") ) {
               putToSleep();
            }
         }
      }
      public void mouseEntered(MouseEvent e) {}
      public void mouseExited(MouseEvent e) {}
   }

    /**
     * A radio button that shows a dataset's thumbnail, its object_name below the image and its
     * object_desc as a tooltip, and keeps the dataset for the operations.
     */
    class snappyThumbButton extends JRadioButton {
       private IMANComponentDataset dset;

       public snappyThumbButton(IMANComponentDataset dataset, Icon icon) {
          super(icon);
          dset = dataset;
          setMargin( new Insets(2,2,2,2) );
          String name = null;
          String description = null;
          // If a property read throws, the name falls back to the registry's default instance
          // name; a description read before the failure is kept.
          try {
             IMANProperty objNameProp = dataset.getIMANProperty("object_name");
             if (objNameProp != null) {
                name = objNameProp.getStringValue();
             }
             IMANProperty objDescProp = dataset.getIMANProperty("object_desc");
             if (objDescProp != null) {
                description = objDescProp.getStringValue();
             }
          } catch (Exception e) {
             Debug.println( e.toString() );
             Debug.printStackTrace(e);
             name = registry.getString("snapShotDataset.instanceName");
          }
          // Without a name, the button shows only its image.
          if (name != null) {
             setText(name);
             setVerticalTextPosition( SwingConstants.BOTTOM );
             setHorizontalTextPosition( SwingConstants.CENTER );
          }
          if (description != null) {
             setToolTipText(changeToolTipTextToHtml(description));
          }
          setUnhighlightedBorder();
          setBorderPainted(true);
          setFocusPainted(true);
          addMouseListener(new myMouseListen());
       }

       /**
        * Wraps the text in HTML and turns each carriage return or line feed into a paragraph
        * break, so "a\r\nb" gives "<HTML><P>a</P><P></P><P>b</P></HTML>". Null or empty text is
        * returned unchanged.
        */
       private String changeToolTipTextToHtml(String text) {
          String result = text;
          if ( (text != null) && (text.length() > 0) ) {
             StringBuffer resultBuff = new StringBuffer();
             resultBuff.append("<HTML><P>");
             int len = text.length();
             for (int i=0; i<len; i++) {
                char c = text.charAt(i);
                if ( (c == '\r') || (c == '\n') ) {
                   resultBuff.append("</P><P>");
                } else {
                   resultBuff.append(c);
                }
             }
             resultBuff.append("</P></HTML>");
             result = resultBuff.toString();
          }
          return result;
       }

       /**
        * A 2-pixel line border: red marks the selected thumbnail, black the others.
        */
       protected void setBorder(Color color) {
          setBorder(BorderFactory.createLineBorder(color, 2));
       }

       protected void setHighlightedBorder() {
          setBorder(Color.red);
       }

       protected void setUnhighlightedBorder() {
          setBorder(Color.black);
       }

       public IMANComponentDataset getDataset() {
          return dset;
       }
    }

    /**
     * The content of one tab: the top line and BOM line fixed when the tab was created, a
     * ButtonGroup of thumbnails, and the selected thumbnail. It is also the action listener of
     * every thumbnail it holds.
     */
    class InternalPanel extends JPanel implements ActionListener {

       private IMANComponentBOMLine topLine;
       private IMANComponentBOMLine    bomLine;
       private ButtonGroup            butGroup;
       private snappyThumbButton selectedButton;

        public InternalPanel(IMANComponentBOMLine top, IMANComponentBOMLine lineForDatasets) {
           topLine = top;
           bomLine = lineForDatasets;
           butGroup = new ButtonGroup();
       }

        /**
         * Used from the right-click path; it clears every highlight before marking the given
         * button, so only one red border shows.
         */
        public void setSelectedButton(snappyThumbButton snappyButton) {
           selectedButton = snappyButton;
           unhighlightAllButtons();
           selectedButton.setHighlightedBorder();
        }

        public snappyThumbButton getSelectedButton() {
           return selectedButton;
        }

        /**
         * A plain click on a thumbnail selects it, moves the red border to it and enables the
         * controls that need a selection.
         */
        public void actionPerformed(ActionEvent e) {
           selectedButton = (snappyThumbButton)e.getSource();
           unhighlightAllButtons();
           selectedButton.setHighlightedBorder();
           enableButtons( true );
        }

        public int getNumberOfButtons(){
           int result = 0;
           if ( butGroup != null ) {
              result = butGroup.getButtonCount();
           }
           return result;
        }

        /**
         * Walks the group, not the panel's children; each element is cast to snappyThumbButton,
         * and a failed cast is logged and ends the loop.
         */
        protected void unhighlightAllButtons() {
           Enumeration buttons = butGroup.getElements();
           try {
              while (buttons.hasMoreElements()) {
                 snappyThumbButton butt = (snappyThumbButton)buttons.nextElement();
                 butt.setUnhighlightedBorder();
              }
           } catch (Exception e) {
              Debug.println(e.toString());
              Debug.printStackTrace(e);
           }
        }

        /**
         * Adding to the group makes the thumbnails mutually exclusive; adding to the panel shows
         * them.
         */
        public void addButton(JRadioButton button) {
           butGroup.add(button);
           add(button);
        }

        public ButtonGroup getButtonGroup() {
           return butGroup;
        }

        public IMANComponentBOMLine getTopLine() {
           return topLine;
        }
        public IMANComponentBOMLine getBomLine() {
           return bomLine;
        }
        public AbstractBOMLineViewerApplication getMppApp() {
           return viewerApp;
        }
   }

    /**
     * Tab pane whose tabs each show the snapshots of one BOM line, titled by that line's item
     * string.
     */
    class snappyTabbedPane extends JTabbedPane {

       public snappyTabbedPane(AbstractBOMLineViewerApplication app) {
          super(JTabbedPane.TOP);

          // On every tab switch, restores the red border of that tab's selected thumbnail and
          // enables or disables the thumbnail controls to match whether it has one.
          addChangeListener( new ChangeListener() {
                public void stateChanged( ChangeEvent e ) {
                   snappyThumbButton snappyButton = getSelectedButton();
                   if (snappyButton == null) {
                      enableButtons( false );
                   } else {
                      snappyButton.setHighlightedBorder();
                      enableButtons( true );
                   }
                   updatePanel();
                }
          });
          setMinimumSize( new Dimension(60, 100) );
        }

       public snappyThumbButton getSelectedButton() {
          snappyThumbButton snappyButton = null;
          InternalPanel iPanel = getSelectedInternalPanel();
          if (iPanel != null) {
             snappyButton = iPanel.getSelectedButton();
          }
          return snappyButton;
       }

       /**
        * Removes every tab and disables the controls that need a tab; new-tab stays enabled, so a
        * tab can be created again.
        */
       public void deleteAllTabs() {
          removeAll();
          tabButtonEnables( false );
       }
       /**
        * With one tab left this delegates to deleteAllTabs so the tab controls are disabled too;
        * any failure from remove is reported in a message box.
        */
       public void deleteTab() {
          try {
             if (getTabCount() == 1) {
                deleteAllTabs();
             } else {
                remove( getSelectedIndex() );
                if (getTabCount() < 1) {
                   tabButtonEnables( false );
                }
             }
          } catch (Exception e) {
             Debug.println(e.toString());
             Debug.printStackTrace(e);
             com.velnerix.util.MessageBox.post(e.getMessage(), registry.getString("snapShotErrorTitle"), com.velnerix.util.MessageBox.ERROR);
          }
       }

       /**
        * Compares, by reference, the tree's current root with the top line stored in the selected
        * tab; if they differ, all tabs are discarded and one tab is built for the current
        * selection. With no tab nothing happens. If the check throws, the error is shown and the
        * tabs are rebuilt anyway.
        */
       public void validateTabs() {
          try {
             IMANComponentBOMLine endItem = getEndItem();
             InternalPanel iPanelCurr = getSelectedInternalPanel();
             if ( (iPanelCurr != null) && (endItem != iPanelCurr.getTopLine()) ) {
                removeAll();
                createTab();
             }
          } catch (Exception e) {
             Debug.println (e.toString() );
             Debug.printStackTrace(e);
             com.velnerix.util.MessageBox.post(e.getMessage(), registry.getString("snapShotErrorTitle"), com.velnerix.util.MessageBox.ERROR);
             removeAll();
             createTab();
          }
       }

       /**
        * Opens a tab for the single selected BOM line, titled by its bl_item_object_string, or
        * selects the tab that already has that title. A new tab uses a flow layout or a grid with
        * the registry's column count, default 8; 0 rows lets the grid add rows as needed.
        */
       public void createTab() {
          try {
             IMANComponentBOMLine topLine = getEndItem();
             IMANComponentBOMLine selectedLine = getSelectedBOMLine();
             String selectedItemString = selectedLine.getProperty("bl_item_object_string");
             int tabNumber = getTabWithName( selectedItemString );
             if (tabNumber > -1) {
                setSelectedIndex(tabNumber);
             } else {
                InternalPanel panel = new InternalPanel( topLine,  selectedLine);
                if ( getRegistryBoolean("snapShotDialog.useFlowLayout") ) {
                   panel.setLayout( new FlowLayout(FlowLayout.LEADING, 5, 2) );
                } else {
                   int numCols = getRegistryInteger("snapShotDialog.numberOfColumnsOfIcons", 8);
                   panel.setLayout( new GridLayout( 0, numCols) );
                }
                JScrollPane scrollPanel = new JScrollPane(panel);
                // The thumbnails are loaded before the tab is added, so a failing dataset lookup
                // leaves no empty tab behind.
                addIcons(panel, topLine, selectedLine);
                // Read before addTab, so it is the index the new tab receives.
                int index = getTabCount();
                addTab(selectedItemString, scrollPanel);
                setSelectedIndex(index);

                // A new tab has no selected thumbnail yet, so the thumbnail controls are disabled
                // while the tab controls are enabled.
                enableButtons( false );
                tabButtonEnables( true );
             }
          } catch (snapShotException snapError) {
             com.velnerix.util.MessageBox.post( snapError.getMessage(), registry.getString("snapShotErrorTitle"), com.velnerix.util.MessageBox.ERROR);
          } catch (Exception e) {
             Debug.println (e.toString() );
             Debug.printStackTrace(e);
             com.velnerix.util.MessageBox.post( e.getMessage(), registry.getString("snapShotErrorTitle"), com.velnerix.util.MessageBox.ERROR);
          }
       }

       /**
        * Rebuilds the selected tab's thumbnails from the datasets now on its BOM line. The
        * selection is cleared and a new ButtonGroup replaces the old one, which still refers to
        * the removed buttons, and the thumbnail controls are disabled until the user picks one.
        * With no tab the panel is null and this throws, which callers catch.
        */
       public void refreshIcons() throws Exception {
          InternalPanel iPanel = getSelectedInternalPanel();

          iPanel.removeAll();
          iPanel.selectedButton = null;
          iPanel.butGroup = new ButtonGroup();
          addIcons(iPanel, iPanel.getTopLine(), iPanel.getBomLine());
          if (iPanel.getNumberOfButtons() == 1) {
             iPanel.updateUI();
          }
          repaint();
          enableButtons( false );
       }

       /**
        * Relies on every tab being a JScrollPane viewing an InternalPanel, as createTab builds it;
        * with no tab it returns null.
        */
       public InternalPanel getSelectedInternalPanel() {
          InternalPanel iPanel = null;
          JScrollPane panel = (JScrollPane) getSelectedComponent();
          if (panel != null) {
             iPanel = (InternalPanel)panel.getViewport().getView();
          }
          return iPanel;
       }

       /**
        * Adds one thumbnail per dataset in the helper's index order 0 to n-1, loading each icon
        * from the helper's thumbnail file; each button's action events go to the panel, which
        * tracks the selection.
        */
       public void addIcons(InternalPanel iPanel, IMANComponentBOMLine topLine, IMANComponentBOMLine bomLine) throws Exception {
          snapShotDatasetHelper helper = new snapShotDatasetHelper(viewerApp, bomLine, topLine);
          int numDsets = helper.getNumberOfDatasets();
             for (int i=0; i<numDsets; i++) {
                IMANComponentDataset dset = helper.getDataset(i);
                File imageFile = helper.getThumbnail(dset);
                ImageIcon imageIcon = new ImageIcon( imageFile.getAbsolutePath() );
                JRadioButton imageButton = new snappyThumbButton(dset, imageIcon);
                imageButton.addActionListener(iPanel);
                iPanel.addButton( imageButton);
             }
       }

       /**
        * Returns the index of the first tab whose title equals the given text exactly and
        * case-sensitively, or -1 if none does.
        */
       private int getTabWithName(String srchTitle) {
          int result = -1;
          int count = getTabCount();
          for (int i=0; i<count; i++) {
             String title = getTitleAt(i);
             if (title.equals(srchTitle)) {
                result = i;
                break;
             }
          }
          return result;
       }
    }

    /**
     * Opens the background popup over the button rows, menuPane and the tab pane, after resetting
     * its check box and radio pair from the shared flags, since the thumbnail popup or the
     * main-screen pair may have changed them.
     */
    class PopupListener extends MouseAdapter {
        public void mousePressed(MouseEvent ev) {
            maybeShowPopup(ev);
        }
        public void mouseReleased(MouseEvent ev) {
            maybeShowPopup(ev);
        }
        private void maybeShowPopup(MouseEvent e) {
            if (e.isPopupTrigger()) {
               popClearRepo.setSelected(clearRepositioning);
               setPopupCR();
               popup.setOpaque(true);
               popup.show(e.getComponent(), e.getX(), e.getY());
               popup.paintImmediately( popup.getVisibleRect() );
            }
        }
    }
}
