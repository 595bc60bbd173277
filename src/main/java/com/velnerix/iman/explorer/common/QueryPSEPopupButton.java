/*
 * Shows a popup listing the BOM windows open in the first PSE application on the current desktop,
 * and lets the user run the criteria panel's saved query against the lines of one of them,
 * collecting the resulting UIDs as a limit list. Each time the popup opens, postUp rebuilds one
 * button per BOM panel. A click closes the popup and opens a modal reentrantBomExpanderPanel,
 * whose Go button starts a worker thread. For each start line, the thread sets that line's
 * revision as the query's top line and pulls results in chunks sized by num2Load. When the thread
 * ends, the collected UIDs become limList, which getLimitListComponents resolves back to
 * components; any label, text field and check box registered through the setters show the count.
 */
package com.velnerix.iman.explorer.common;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentBOMLine;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentItem;
import com.velnerix.iman.kernel.IMANComponentItemRevision;
import com.velnerix.iman.kernel.IMANComponentManager;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANComponentViewType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.iman.pse.PSEApplication;
import com.velnerix.iman.pse.common.BOMPanel;
import com.velnerix.util.AbstractPopupButton;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.FilterDocument;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.VerticalLayout;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

public class QueryPSEPopupButton extends AbstractPopupButton {

  private JPanel mainPanel;
  /**
   * The bomButton most recently clicked; the dialog reads its BOMPanel and hands its result list
   * to it through setData.
   */
  private bomButton bt = null;
  private JTextField num2Load;
  /**
   * Supplies both the session and the query; postUp only builds window buttons when this panel
   * returns a query.
   */
  private SearchCriteriaPanel criteriaPanel = null;

  private IMANSession session;

  /**
   * Assigned by each dialog's constructor, so getLimitListComponents resolves UIDs through the
   * component manager of the query last used to build the list.
   */
  private IMANComponentQuery theQuery;

  /**
   * UID strings from the last finished run, including a cancelled one; null until a run finishes
   * or after clearList.
   */
  public ArrayList limList = null;
  /**
   * The next three widgets are optional and are only updated when non-null; they show the list
   * size after a run and when the popup closes.
   */
  public JLabel countList = null;
  public JTextField countListTxtLbl = null;
  public JCheckBox pseCheckBox = null;

  /**
   * Preference holding the chunk size, that is, how many results each getSearchElements call
   * requests.
   */
  protected static final String BOM_LOAD_NUM = "WSOM_find_bomLoadLimit";

  /**
   * aCriteriaPanel must not be null, since its session is read at once.
   */
  public QueryPSEPopupButton(String title, ImageIcon icon,
      SearchCriteriaPanel aCriteriaPanel) {
    super(title, icon);
    setLightWeightPopupEnabled(false);
    mainPanel = new JPanel(true);
    mainPanel.setLayout(new VerticalLayout(1, 0, 0, 0, 0));
    setSuggestedHorizontalAlignment(JButton.LEFT);
    setHorizontalTextPosition(JButton.LEFT);
    criteriaPanel = aCriteriaPanel;
    session = criteriaPanel.session;
  }

  /**
   * Reads the chunk size from the preference and falls back to "1000" when the read throws or
   * yields an empty string.
   */
  public void initPopupWindow() {
    Registry theReg = com.velnerix.util.Registry.getRegistry(
        "com.velnerix.iman.explorer.common.common");

    getPanel().add(mainPanel);

    setPopupTitle(theReg.getString("bomQuery.fromPse"));
    String limit = "1000";
    try {
      limit = session.getPreferenceService().getString(IMANPreferenceService.IMAN_preference_all, BOM_LOAD_NUM);
    } catch (Exception e) {}

    if (limit.length() == 0) limit = "1000";

    // num2Load is never added to the popup; each dialog puts this same instance in its load panel,
    // so the value typed there carries over between dialogs and is what the worker parses.
    FilterDocument fd = new FilterDocument("0123456789");
    num2Load = new JTextField(fd, limit, 6);
    num2Load.setToolTipText(theReg.getString("bomQuery.explainChunk"));
    // Pressing Enter stores the typed value as the user-level preference; a failed write is
    // ignored, and the value still applies to this session's runs.
    num2Load.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent ae) {
        String num = num2Load.getText();
        try {
          session.getPreferenceService().setString(IMANPreferenceService.IMAN_preference_user, BOM_LOAD_NUM, num);
        } catch (Exception e) {}
      }

    });
  }

  /**
   * Clears and refills mainPanel on every opening, so the list follows BOM windows opened or
   * closed since the last time.
   */
  public void postUp() {
    Registry theReg = com.velnerix.util.Registry.getRegistry(
        "com.velnerix.iman.explorer.common.common");
    int b;
    JLabel s;
    BOMPanel[] pse;
    PSEApplication aPse = null;
    mainPanel.removeAll();
    Vector apps;

    // Only the first PSEApplication found among the desktop's applications is used.
    apps = session.getSessionManager().getKernel().getPortal().
        getDesktopManager().getCurrentDesktop().getApplications();

    // Iterate through apps. Find PSE and get PSE data.
    for (int i = 0; i < apps.size(); i++) {
      AbstractAIFUIApplication theApp = (AbstractAIFUIApplication)apps.
          elementAt(i);
      if (theApp instanceof PSEApplication) {
        aPse = (PSEApplication)theApp;
        break;
      }
    }
    // Three messages cover the empty cases: no PSE, PSE without BOM windows, and no query on the
    // criteria panel.
    if (aPse == null) {
      s = new JLabel(theReg.getString("bomQuery.noPse"));
      mainPanel.add("top.bind.left", s);
    }
    else {
      pse = aPse.getAppPanel().getAllBOMPanelsReally();

      b = pse.length;
      if (b > 0) {
        if (criteriaPanel != null && criteriaPanel.getQuery() != null) {
          for (int i = 0; i < b; i++) {
            boolean addIt = true;
            String tipString;
            IMANComponentBOMWindow bWind = pse[i].getBOMWindow();
            // A button is enabled only when its window exists, has a top line, and building the
            // tooltip does not throw; a disabled button still appears, with a blank tooltip.
            if (bWind != null) {
              try {
                if (bWind.getTopBOMLine() != null) {
                  // The tooltip shows the top line, the revision rule and the variant rule,
                  // separated by two spaces.
                  tipString = bWind.getTopBOMLine().toString() + "  " +
                      pse[i].getRevisionRuleName() + "  " +
                      bWind.askVariantRule();
                }
                else {
                  addIt = false;
                  tipString = " ";
                }
              }
              catch (IMANException ime) {
                addIt = false;
                tipString = " ";
              }
            }
            else {
              addIt = false;
              tipString = " ";
            }
            bomButton but = new bomButton(pse[i].toString(),
                pse[i]);
            but.setMargin(new Insets(0, 0, 0, 0));
            but.setBorderPainted(false);
            but.setFocusPainted(false);
            but.setHorizontalAlignment(JButton.LEFT);
            but.setHorizontalTextPosition(JButton.RIGHT);
            but.setActionCommand(pse[i].getClass().getName());
            but.setToolTipText(tipString);
            but.setEnabled(addIt);
            but.addActionListener(new ActionListener() {

              // The popup is closed before the modal dialog is built, and the dialog is shown only
              // when built is true, because its constructor returns early on a kernel error.
              public void actionPerformed(ActionEvent ae) {
                bomButton theSource;
                theSource = (bomButton)ae.getSource();
                bt = theSource;
                postDown(); // pull oneself down

                reentrantBomExpanderPanel theP = new
                    reentrantBomExpanderPanel(AbstractAIFDialog.getParentFrame(
                    QueryPSEPopupButton.this), bt, num2Load);

                if (theP.built) {
                  theP.setVisible(true);
                }
              }
            });
            mainPanel.add("top.bind.left", but);
          }
        }
        else { // no query available
          s = new JLabel(theReg.getString("bomQuery.noQuery"));
          s.setToolTipText(theReg.getString("bomQuery.noQueryTip"));

          mainPanel.add("top.bind.left", s);
        }
      }
      else { // no BOM windows in PSE
        s = new JLabel(theReg.getString("bomQuery.noWindows"));
        mainPanel.add("top.bind.left", s);
      }
    }
    // Calls the superclass only after the content is rebuilt, so the popup is sized to the new
    // buttons.
    super.postUp();
  }

// member setter/getter methods
  public void clearList() {
    // After this, getLimitListComponents returns null.
    limList = null;
  };

  public void setLabel(JLabel inDJL) {
    countList = inDJL;
  };

  public void setTextLabel(JTextField inDJL) {
    countListTxtLbl = inDJL;
  };

  public void setCheckBox(JCheckBox inJCB) {
    pseCheckBox = inJCB;
  };

  /**
   * With a non-empty list, shows the size followed by "on list" (42 UIDs give "42on list") and
   * ticks the check box; otherwise blanks both text widgets with spaces and leaves the check box
   * unchanged.
   */
  public void beforePopupWindowGoesDown() {
    if (limList != null && limList.size() > 0) {
      if (countList != null) {
        countList.setText(Integer.toString(limList.size()) +
                          "on list");
      }
      if (countListTxtLbl != null) {
        countListTxtLbl.setText(Integer.toString(limList.size()) +
            "on list");
      }
      if (pseCheckBox != null) {
        pseCheckBox.setSelected(true);
      }
    }
    else { // this goes when no limit list found
      if (countList != null) {
        countList.setText("               ");
      }
      if (countListTxtLbl != null) {
        countListTxtLbl.setText("               ");
      }
    }

  }

// get the array of IMANComponents to give to IMANComponentQuery for limitList
  public IMANComponent[] getLimitListComponents() {
    IMANComponent[] ret = null;
    if (limList != null) {
      ret = new IMANComponent[limList.size()];
      for (int i = 0; i < limList.size(); i++) {
        try {
          String theUID = (String)limList.get(i);
        ret[i] = ( (IMANComponentManager)theQuery.getComponentManager()).
          getIMANComponent(theUID);
        }
        catch(Exception ime) {};

      }
    }

    return ret;
  }

  // here you bring up a dialog asking which BOM item to take as top
  // line, the top line as top line, and how many to load with
  class reentrantBomExpanderPanel extends AbstractAIFDialog {
    BOMPanel bPanel; //BOM Panel to use
    /**
     * Set by Cancel; the worker checks it after every chunk and after every start line.
     */
    boolean breakAction = false; // use for breaking thread loop
    IMANComponentQuery query = null;
    /**
     * At build time, the panel's selection; on Go it becomes the list of lines the worker
     * iterates.
     */
    InterfaceAIFComponent[] comps = null;
    String returnObjString = " ";
    /**
     * A fresh list for each dialog; it is shared with the clicked button and becomes limList when
     * the worker ends.
     */
    ArrayList retList = null;
    JLabel numProc = null;
    JProgressBar prog = null;
    IMANSession sess = session;
    /**
     * Set before the thread starts, so a second Go click is ignored; Cancel disposes the dialog
     * only while this is false.
     */
    boolean inThread = false; // is running in thread
    JToggleButton useTop = null;
    JTextField load = null;
    boolean built = false; // set once the constructor has laid out the dialog

    Registry theReg = null;

    /**
     * Rebinds theQuery to the criteria panel's current query. Any IMANException while reading the
     * window posts a message and disposes the dialog, leaving built false.
     */
    public reentrantBomExpanderPanel(Frame aFrame,
        bomButton bPan, JTextField ld) {
      super(aFrame, true);
      theReg = Registry.getRegistry(
          "com.velnerix.iman.explorer.common.common");

      bPanel = bPan.getBOMPanel();

      retList = new ArrayList();
      bPan.setData(retList);
      query = criteriaPanel.getQuery();
      theQuery = query;
      load = ld;

      setTitle(theReg.getString("bomQuery.expanderTitle") +
               bPanel.toString());

      // This local panel hides the outer mainPanel field within the constructor.
      JPanel mainPanel = new JPanel(new VerticalLayout(2, 4, 4, 8, 2));

      getContentPane().add(mainPanel);

      JPanel topWarning = new JPanel(new VerticalLayout());
      JLabel titleLabel = new JLabel(" ");
      JButton expand;
      JLabel loadLabel;
      try {
        titleLabel.setText(bPanel.getBOMWindow().getTopBOMLine().toString());
      }
      catch (IMANException imanE) {
        MessageBox.post(getParentFrame(this), imanE);
        disposeDialog();
        return;
      }

      JToggleButton selectedBut = new JToggleButton(theReg.getString(
          "bomQuery.expandSelected"), true);
      useTop = new JToggleButton(theReg.getString("bomQuery.doTop"), false);
      ButtonGroup booget = new ButtonGroup();
      booget.add(selectedBut);
      booget.add(useTop);
      try {
        comps = bPanel.getSelectedComponents();
        // With no selection, or with the top line selected first (compared by reference), the only
        // choice is the top line, so that toggle is forced on and both toggles are disabled.
        if (comps == null || comps.length == 0 ||
            ( (IMANComponentBOMLine)comps[0]) ==
            bPanel.getBOMWindow().getTopBOMLine()) {
          selectedBut.getModel().setSelected(false);
          useTop.getModel().setSelected(true);
          selectedBut.setEnabled(false);
          useTop.setEnabled(false);
        }
      }
      catch (IMANException ime) {
        MessageBox.post(getParentFrame(this), ime);
        disposeDialog();
        return;
      }

      expand = new JButton(theReg.getString("bomQuery.go"));
      expand.addActionListener(new java.awt.event.ActionListener() {

        public void actionPerformed(java.awt.event.ActionEvent ae) {
          Registry theReg = reentrantBomExpanderPanel.this.theReg;
          IMANComponentQuery query = reentrantBomExpanderPanel.this.query;
          String typeOfClass;
          BOMPanel bPanel;
          // Ignores clicks while a run is in progress.
          if (inThread) {
            return;
          }
          try {
            typeOfClass = query.getProperty("query_class");
          }
          catch (IMANException imane) {
            MessageBox.post(getParentFrame(
                reentrantBomExpanderPanel.this),
                imane);
            return;
          }
          // Maps the query's class to the BOM line property the search returns: "Item" gives
          // "bl_item", "ItemRevision" gives "bl_revision" and "PSOccurrence" gives
          // "bl_occurrence"; any other class is rejected.
          returnObjString = " ";
          if (typeOfClass.compareToIgnoreCase("Item") == 0) {
            returnObjString = "bl_item";
          }
          else if (typeOfClass.compareToIgnoreCase("ItemRevision") == 0) {
            returnObjString = "bl_revision";
          }
          else if (typeOfClass.compareToIgnoreCase("PSOccurrence") == 0) {
            returnObjString = "bl_occurrence";
          }
          else {
            MessageBox.post(getParentFrame(
                reentrantBomExpanderPanel.this),
                theReg.getString("bomQuery.notValid"),
                theReg.getString("bomQuery.badType"),
                MessageBox.ERROR);
            return;
          }
          // now we decide what BOMLine to start on
          // if at most one line is selected, expand either it or the top line
          bPanel = reentrantBomExpanderPanel.this.
              bPanel;
          try {
            comps = bPanel.getSelectedComponents();
            // With at most one selected line, or the top line first, one line is chosen: the
            // selection unless the top toggle is on, else the top line. Its children become the
            // lines to query, and its own item or revision UID is added to retList first. With
            // several selections not led by the top line, the selection itself is queried and
            // nothing is added here.
            if (comps == null || comps.length == 0 ||
                comps.length == 1 ||
                ( (IMANComponentBOMLine)comps[0]) ==
                bPanel.getBOMWindow().getTopBOMLine()) {
              AIFComponentContext[] topBOMLines;
              IMANComponentBOMLine no;
              boolean jupe = false;
              // whether I use top or selected
              jupe = reentrantBomExpanderPanel.
                  this.useTop.getModel().isSelected();
              if (comps != null && !jupe) {
                topBOMLines = ( (IMANComponentBOMLine)comps[0]).getChildren();
                no = (IMANComponentBOMLine)comps[0];
              }
              else {
                topBOMLines = bPanel.getBOMWindow().getTopBOMLine().
                    getChildren();
                no = bPanel.getBOMWindow().getTopBOMLine();
              }
              comps = new InterfaceAIFComponent[topBOMLines.length];
              for (int ji = 0; ji < topBOMLines.length; ji++) {
                comps[ji] = topBOMLines[ji].getComponent();
              }
              IMANComponentItem item; // for adding item
              IMANComponentItemRevision itRev; // for adding rev
              // In this branch only Item and ItemRevision queries are accepted; a PSOccurrence
              // query reaches the warning and stops.
              if (typeOfClass.equalsIgnoreCase("Item") &&
                  (item = no.getItem()) != null) {
                retList.add(item.getUid());
              }
              else if (typeOfClass.equalsIgnoreCase("ItemRevision") &&
                  (itRev = no.getItemRevision()) != null) {
                retList.add(itRev.getUid());
              }
              else {
                MessageBox.post(getParentFrame(
                    reentrantBomExpanderPanel.this),
                                theReg.getString(
                    "bomQuery.invalidComponentType.MESSAGE"),
                                theReg.getString(
                    "bomQuery.invalidComponentType.TITLE"), MessageBox.WARNING);
                return;
              }
            }
          }
          catch (Exception imane) {
            MessageBox.post(getParentFrame(reentrantBomExpanderPanel.this), imane);
            return;
          }

          // we now have which items to start with and where they are
          try {
            // Binds the query to this BOM window before the thread starts; the worker puts the
            // window away on each exit, and dispose does so again.
            query.setUpBomWindow(bPanel.getBOMWindow());
          }
          catch (Exception imane2) {
            MessageBox.post(getParentFrame(reentrantBomExpanderPanel.this), imane2);
            return;
          }
          // One progress step per start line, replacing the default maximum of 100.
          prog.setMaximum(comps.length);
          inThread = true;
          (new Thread(new Runnable() {
            public void run() {
              // for each top to be queried
              try {
                Registry theReg = reentrantBomExpanderPanel.this.theReg;
                IMANSession sess = reentrantBomExpanderPanel.this.sess;
                IMANComponentQuery query = reentrantBomExpanderPanel.this.query;
                StringBuffer sm1;
                int numLoaded = 0;
                String sed = "";
                IMANComponentViewType viewer = null;
                inThread = true;
                // The chunk size is parsed once per run, so edits made during a run take effect on
                // the next one.
                int numToLoad = Integer.decode(load.getText()).intValue();
                for (int r = 0; r < comps.length; r++) {
                  IMANComponentBOMLine b = (IMANComponentBOMLine)comps[r];
                  // bit of code for setting of just specific view
                  String theView = b.getProperty("bl_view_type");
                  if (theView.length() == 0) {
                    theView = "view";
                  }
                  if (sed.compareToIgnoreCase(theView) != 0) {
                    viewer = null;
                    IMANComponentType viewTyper = sess.getTypeComponent(
                        "PSViewType");
                    if (viewTyper != null) {
                      IMANComponent[] tHearArr = viewTyper.extent();
                      if (tHearArr != null) {
                        for (int rQ = 0; rQ < tHearArr.length; rQ++) {
                          if (tHearArr[rQ].toString().equals(theView)) {
                            viewer = (IMANComponentViewType)tHearArr[rQ];
                          }
                        }
                      }
                    }
                  }
                  try {
                    IMANComponentItemRevision rev = b.getItemRevision();
                    // Lines without an item revision are skipped and get no progress update.
                    if (rev == null) {
                      continue;
                    }
                    query.setTopLine(rev, viewer);
                  }
                  catch (IMANException blex) {
                    MessageBox.post(getParentFrame(
                        reentrantBomExpanderPanel.
                        this),
                        blex);
                    try {
                      query.putAwayBomWindow();
                    }
                    catch (IMANException ganr) {}
                    inThread = false;
                    return;
                  }

                  // Fetches one chunk per pass; the query writes a continuation flag into sm1, and
                  // the loop ends when that flag reads "false" in any case, or when Cancel was
                  // pressed.
                  while (true) {
                    String[] sr = null;
                    sm1 = new StringBuffer();
                    sr = query.getSearchElements(
                        numToLoad, returnObjString, sm1).getUidList();
                    // put uids of items into the list
                    for (int uids = 0; uids < sr.length; uids++) {
                      retList.add(sr[uids]);
                    }
                    if (sr != null && sr.length > 0) {
                      // numLoaded adds up across chunks and lines; chunks of 1000 and 500 show
                      // 1500.
                      numLoaded += sr.length;
                    }

                    // update the num proc label
                    numProc.setText(theReg.getString("bomQuery.numProc") +
                                    (new Integer(numLoaded)).toString());
                    reentrantBomExpanderPanel.this.invalidate();

                    if (breakAction || sm1.toString().equalsIgnoreCase("false")) {
                      break;
                    }
                  }
                  // A cancel inside the chunk loop also ends the loop over lines.
                  if (breakAction) {
                    break;
                  }

                  // findProgress number completed
                  prog.setValue(r);
                }
                if (breakAction) {
                  numProc.setText(theReg.getString("bomQuery.abort"));
                }
                else {
                  numProc.setText(theReg.getString("bomQuery.numProc") +
                                  (new Integer(numLoaded)).toString() +
                                  theReg.getString("bomQuery.done"));
                  prog.setValue(comps.length);
                  reentrantBomExpanderPanel.this.invalidate();

                }

              } // end of entire try block
              catch (Exception imane) {
                MessageBox.post(getParentFrame(reentrantBomExpanderPanel.this), imane);
                try {
                  query.putAwayBomWindow();
                }
                catch (IMANException ganr) {}
                inThread = false;
                return;
              }
              // Reached on success and on cancel alike: the window is released and inThread is
              // cleared. The thread waits three seconds so the final message stays visible,
              // disposes the dialog, then publishes retList as limList, partial results included.
              try {
                try {
                  query.putAwayBomWindow();
                }
                catch (IMANException ganr) {}
                inThread = false;
                Thread.sleep(3000);
                disposeDialog();
                limList = retList;
                if (limList != null && !limList.isEmpty()) {
                  if (countList != null) {
                    // 1500 UIDs show as four spaces, "1500 ...", then the registry's on-list text.
                    countList.setText("    " + Integer.toString(limList.
                        size()) + " ..." +
                        reentrantBomExpanderPanel.
                        this.theReg.getString(
                        "query.onlist"));
                  }
                  if (countListTxtLbl != null) {
                    countListTxtLbl.setText("    " + Integer.toString(limList.
                        size()) + " ..." +
                        reentrantBomExpanderPanel.
                        this.theReg.getString(
                        "query.onlist"));
                  }
                  if (pseCheckBox != null) { // set the boolean
                    pseCheckBox.setSelected(true);
                  }
                }
                else {
                  if (countList != null) {
                    countList.setText("               ");
                  }
                  if (countListTxtLbl != null) {
                    countListTxtLbl.setText("               ");
                  }
                }
              }
              catch (Exception e) {}
            }
          })).start();
        } //end of action perform
      }); // end of button action declaration

      loadLabel = new JLabel(theReg.getString("bomQuery.loadVal"));
      JPanel loadPanel = new JPanel(new HorizontalLayout());
      loadPanel.add("left.nobind", selectedBut);
      loadPanel.add("left.nobind", useTop);
      loadPanel.add("left.nobind", new Separator());
      loadPanel.add("left.nobind", expand);
      loadPanel.add("left.nobind", new Separator());
      loadPanel.add("right.nobind", loadLabel);
      loadPanel.add("right.nobind", load);

      topWarning.add("top.bind.left.top", titleLabel);
      topWarning.add("top.bind.left.top", loadPanel);

      JPanel progFeedBack = new JPanel(new VerticalLayout());
      prog = new JProgressBar();
      prog.setMinimum(0);
      prog.setMaximum(100);
      numProc = new JLabel(theReg.getString("bomQuery.numLoaded"));
      progFeedBack.add("top.bind.left.top", prog);
      progFeedBack.add("top.bind.left.top", numProc);

      JPanel buttonPanel = new JPanel(new ButtonLayout());
      // Despite its name, this is the Cancel button; while a run is active it only raises
      // breakAction, and the worker closes the dialog itself after its pause.
      JButton okButton = new JButton(theReg.getString("bomQuery.cancel"));
      okButton.addActionListener(new java.awt.event.ActionListener() {

        public void actionPerformed(java.awt.event.ActionEvent ae) {
          breakAction = true;
          if (!reentrantBomExpanderPanel.this.inThread) {
            try {
              disposeDialog();
            }
            catch (Exception ge) {}
          } // just abort the loop
        }
      });
      buttonPanel.add(okButton);

      mainPanel.add("top.bind.", topWarning);
      mainPanel.add("top.bind", new Separator());
      mainPanel.add("unbound", progFeedBack);
      mainPanel.add("bottom.bind", new Separator());
      mainPanel.add("bottom.bind", buttonPanel);

      mainPanel.setPreferredSize(getSizeRelatedToScreen(0.5, 0.2));
      pack();
      centerToScreen();
      // Set last, so any early return above leaves the dialog unshown by the popup's listener.
      built = true;
    }

    /**
     * Releases the query's BOM window whenever the dialog closes, so a dialog closed without a run
     * or before one finishes does not leave it set up; errors, such as a window already put away,
     * are swallowed.
     */
    public void dispose() {
      try {
        if (query != null) {
          query.putAwayBomWindow();
        }
      }
      catch (Exception e) {}
      super.dispose();
    }
  } // end of class

// the button to associate a Popup with
  private class bomButton extends JButton {

    private BOMPanel panel; // what pse of used
    private ArrayList foundData = null; //data constructed w/button

    public bomButton(String label, BOMPanel apsePan) {
      super(label);
      panel = apsePan;
    }

    public BOMPanel getBOMPanel() {
      return panel;
    }

    public void setData(ArrayList in) {
      foundData = in;
    }

    public ArrayList getData() {
      return foundData;
    }

  }
}
