/*
 * Hosts a set of step panels: a list on the left of a split pane names each panel, and the
 * selected one is shown on the right under an info line, with OK/Apply/Cancel or wizard
 * Back/Next/Home/Finish/Close buttons below. The list model hides entries whose component is not
 * visible, so most list indices count visible entries only. A Swing timer polls the selectable
 * panels' isReady to enable the action buttons, and OK and Apply run the panels' beforeAction,
 * performAction and afterAction hooks on a background thread. Selected row, size and divider
 * location are kept in a shared cookie under keys prefixed by the panel name, and are restored
 * later on the event thread.
 */
package com.velnerix.util.tabbedpane;

import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Cookie;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.SplitPane;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.wizard.ControlBanner;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**Display a list of stepPanel on the left
   
   <p>panelName to used to save and retrive value from cookie
   <p>If panelName is null or blank, the class name is used instead
*/
public class StepPanelManager extends JPanel
{
   /**
    * One cookie store shared by every instance; entries are told apart only by the name prefix, so
    * two managers with the same name read and write the same keys.
    */
   protected static Cookie cookie = Cookie.getCookie("StepPanel", true);

   /**False indicates scroll should not be using
   */
   protected boolean usingScrollPane = false;
   
   /**True indicates this instance in wizard mode
   */
   protected boolean showWizard = false;
   
   /**Saved this value in cookie,  any change in
      layout should not change or reposition this name.
      (new one will reset in cookie).
   */
   protected String name = null;
   
   /**
    * Kept as a field so the mouse listeners can set its hover object and the icon setters can
    * reach it.
    */
   protected StepPanelListRenderer renderer = null;
   /**
    * Its model is always a StepPanelListModel, which the casts to DefaultListModel and
    * StepPanelListModel elsewhere rely on.
    */
   protected JList panelList;
   /**
    * Shows the displayed panel's getInfo text, with a read-only suffix when that panel is
    * disabled.
    */
   protected JLabel infoLabel;
   
   /**
    * In wizard mode okButton is still created and wired but is not added to the button panel.
    */
   public JButton okButton;
   public JButton applyButton;
   public JButton cancelButton;
   /**
    * Created in both modes, but only added and given navigation listeners when showWizard is true.
    */
   public JButton nextButton, backButton, homeButton;


   /**
    * Polls readiness every timerDelay ms; stopped by OK, Cancel, beforeAction and panelClosed, and
    * started again by afterAction.
    */
   protected Timer validateTimer = null;
   /**
    * Sits above the list; its tooltip is the joined selection status of the ready panels.
    */
   protected ControlBanner banner;

   /**
    * Timer period in milliseconds, read once when the timer is built.
    */
   private int timerDelay = 375;


   /**
    * Source of the plain button labels, the info icon and the read-only suffix.
    */
   private Registry reg;
   /**
    * Holds OK/Apply/Cancel, or in wizard mode the Back/Next group plus Close, Home and Finish.
    */
   private JPanel buttonPanel;

   /**
    * Left side holds the banner and list, right side holds contentPanel.
    */
   protected SplitPane splitPane = null;
   /**
    * The panel shown on the right; it can lag the list selection, which lets
    * displayStepPanelMethod put back a selection that landed on a non-selectable row.
    */
   protected AbstractStepPanel displayingPanel = null;

   /**
    * Shows the info label and a separator, then either stepPanelScroll or, without scrolling, the
    * current panel added directly.
    */
   protected JPanel contentPanel;
   /**
    * Only added to contentPanel when usingScrollPane is true; then each shown panel becomes its
    * viewport view.
    */
   protected JScrollPane stepPanelScroll = null;

   /**Construct a StepPanelManager
   */
   public StepPanelManager()
   {
      // A null name makes the class name the cookie prefix.
      this(null);
   }
   
   /**Construct a StepPanelManager
   */
   public StepPanelManager(String panelName)
   {
      // Scrolling is on by default.
      this(panelName, true);
   }
   
   /**Construct a StepPanelManager
   */
   public StepPanelManager(String panelName, boolean usingScrollPane)
   {
      // Wizard mode is off.
      this(panelName, usingScrollPane, false);
   }

   /**Construct a StepPanelManager with showing/hiding wizard panel button
   
   @param usingScrollPane use scroll pane to hold panel
   @param showWizard visible and size of wizard button
   */
   public StepPanelManager(boolean usingScrollPane, boolean showWizard)
   {
      // Unnamed, so the cookie prefix is the class name.
      this(null, usingScrollPane, showWizard);
   }
   
   /**Construct a StepPanelManager with showing/hiding wizard panel button
   
   @param panelName the name of this component
   @param usingScrollPane use scroll pane to hold panel
   @param showWizard visible and size of wizard button
   */
   public StepPanelManager(String panelName, boolean usingScrollPane,
                           boolean showWizard)
   {
      super(new VerticalLayout());
     
      // Both flags must be set before initialManager, which reads them to choose the layout and
      // buttons.
      this.usingScrollPane = usingScrollPane;
      this.showWizard = showWizard;
      // A blank or all-space name falls back to the class name; " Setup " becomes "Setup", giving
      // keys such as "Setup_SIZE".
      if (panelName != null && panelName.trim().length() > 0)
         name = panelName.trim();
      else
         name = getClass().getName();
      // Builds every component and listener and starts the validation timer, so the manager is
      // live once the constructor returns.
      initialManager();
   }

   /**Initial this stepPanelManager with default values
   */
   protected void initialManager()
   {
      // Plain button labels and icons come from the first registry, wizard labels and icons from
      // the second.
      reg = Registry.getRegistry("com.velnerix.util.tabbedpane.tabbedpane");
      Registry wizardReg = Registry.getRegistry("com.velnerix.util.wizard.wizard");

      // The anonymous subclass gives per-row tooltips: the row under the pointer is found with
      // locationToIndex, and only a visible AbstractStepPanel with a non-null tip yields text,
      // wrapped as left-aligned HTML.
      panelList = new JList(new StepPanelListModel())
      {
         public  String getToolTipText(MouseEvent e)
         {
            java.awt.Point p = e.getPoint();
            String tip = null;
            ListModel mdl = panelList.getModel();
            int index = panelList.locationToIndex(p);
            // locationToIndex returns -1 on an empty list, so the index is range-checked against
            // the model before use.
            if (index >= 0 && index < mdl.getSize())
               {
                  Object element = mdl.getElementAt(index);
                  if (element instanceof AbstractStepPanel)
                  {
                     AbstractStepPanel stepPanel = (AbstractStepPanel) element;
                     if (stepPanel.isVisible())
                     {
                        tip = stepPanel.getToolTip();
                     }
                  }
               }
            return tip == null ? null : Utilities.getToolTipHTML(tip, JLabel.LEFT);
         }
      };
      renderer = new StepPanelListRenderer();
      panelList.setCellRenderer(renderer);
      // Registering is what makes Swing ask the overridden getToolTipText for each hover.
      ToolTipManager.sharedInstance().registerComponent(panelList);

      // Put the JList and the banner into a vertical box.
      JPanel listPane = new JPanel(new VerticalLayout(0,0,0,0,0));
      listPane.setBackground(Color.white);
      contentPanel = new JPanel(new VerticalLayout(0,0,0,0,0));
      
      stepPanelScroll = new JScrollPane();
      stepPanelScroll.setBorder(new EmptyBorder(0, 0, 0, 0));
      infoLabel = new JLabel(reg.getImageIcon("information.ICON"), JLabel.LEFT);
      Font font = infoLabel.getFont();
      // The info line uses the label's font one point larger, drawn in blue.
      font = new Font(font.getName(), font.getStyle(), font.getSize()+1);
      infoLabel.setFont(font);
      infoLabel.setForeground(Color.blue);
      contentPanel.add("top.bind", infoLabel);
      contentPanel.add("top.bind", new Separator());
      // Without a scroll pane, displayStepPanelMethod later adds the panel itself to contentPanel
      // with this same constraint.
      if (usingScrollPane)
         contentPanel.add("unbound.bind.center.center", stepPanelScroll);
      splitPane = new SplitPane(SplitPane.HORIZONTAL);
      splitPane.setDividerSize(4);
      splitPane.setLeftComponent(listPane);
      splitPane.setRightComponent(contentPanel);
      // Runs later on the event thread, after the constructor has set this component's preferred
      // size used below.
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            double pv = 0d;
            if (name != null && name.length() > 0)
               pv = cookie.getDoubleNumber(name + "_DIVIDOR_LOCATION");
            // A stored value below 0.02, including the initial 0 when name is empty, is replaced
            // by the list's share of the preferred width plus 0.05, at least 0.1; a 120 px list in
            // an 800 px panel gives 0.15 + 0.05 = 0.2.
            if (pv < 0.020d)
            {
               pv = (double) panelList.getPreferredSize().width / (double) getPreferredSize().width + 0.05d;
               if (pv < 0.100d)
                  pv = 0.100d;
            }
            splitPane.setDividerLocation(pv);
         }
      });

      // The tooltip is rebuilt from getSelectionStatus on each hover; null means no tooltip.
      banner = new ControlBanner()
      {
         public  String getToolTipText(MouseEvent e)
         {
            String info = getSelectionStatus();
            if (info != null)
            {
               return Utilities.getToolTipHTML(info, JLabel.LEFT);
            }
            return null;
         }
      };
      ToolTipManager.sharedInstance().registerComponent(banner);

      JScrollPane	pane = new JScrollPane(panelList);
      pane.setBorder(new EmptyBorder(0, 0, 0, 0));
      listPane.add("top.bind", banner);
      listPane.add("unbound", pane);

      buttonPanel = new JPanel(new ButtonLayout());
      okButton = new JButton(reg.getString("ok"));
      applyButton = new JButton(reg.getString("apply"));
      cancelButton = new JButton(reg.getString("cancel"));
      homeButton = new JButton(wizardReg.getString("home"),
                               wizardReg.getImageIcon("home.ICON"));
      backButton = new JButton(wizardReg.getString("back"),
                               wizardReg.getImageIcon("previous.ICON"));

      nextButton = new JButton(wizardReg.getString("next"),
                               wizardReg.getImageIcon("next.ICON"));
      // In wizard mode Apply is relabelled Finish and Cancel becomes Close, keeping their
      // listeners below, and OK is left out of the layout.
      if (showWizard)
      {
         applyButton.setText(wizardReg.getString("finish"));
         applyButton.setIcon(wizardReg.getImageIcon("finish.ICON"));
         cancelButton.setText(wizardReg.getString("close"));
         cancelButton.setIcon(wizardReg.getImageIcon("close.ICON"));
         JPanel navPanel = new JPanel(new ButtonLayout());
         navPanel.add(backButton);
         navPanel.add(nextButton);

         buttonPanel.setLayout(new HorizontalLayout(2, 2, 2, 2, 2));
         buttonPanel.add("unbound", navPanel);
         buttonPanel.add("right.nobind", cancelButton);
         buttonPanel.add("right.nobind", homeButton);
         buttonPanel.add("right.nobind", applyButton);

         // One listener serves Back, Next and Home: it picks a target row, and changing the list
         // selection then reaches displayStepPanelMethod through the selection listener; -1 means
         // no target, so the selection stays.
         ActionListener al = new ActionListener()
         {
            public void actionPerformed(ActionEvent event)
            {
               int selectedIndex = -1;
               if (event.getSource() == backButton)
               {
                  selectedIndex = getPreviousIndex();
               }
               else if (event.getSource() == nextButton)
               {
                  selectedIndex = getNextIndex();
               }
               else if (event.getSource() == homeButton)
               {
                  selectedIndex = getHomeIndex();
               }
               if (selectedIndex >= 0)
               {
                  panelList.setSelectedIndex(selectedIndex);
               }
            }
         };

         homeButton.addActionListener(al);         
         nextButton.addActionListener(al);
         backButton.addActionListener(al);
      }
      else
      {
         buttonPanel.add(okButton);
         buttonPanel.add(applyButton);
         buttonPanel.add(cancelButton);
      }

      // launchAction returns at once, so saving and stopping the timer happen before performAction
      // ends; the window is closed by performAction itself when bOkButton is true.
      okButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent event)
         {
            launchAction(true);
            saveToCookie();
            validateTimer.stop();
         }
      });

      // Runs the same action chain as OK but leaves the window open.
      applyButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent event)
         {
            launchAction(false);
         }
      });

      // Cancel runs no actions: it saves state, hides and disposes the enclosing window if there
      // is one, then calls the closePressed hook.
      cancelButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent event)
         {
            validateTimer.stop();
            saveToCookie();
            Window w = getParentWindow();
            if (w != null)
            {
               w.setVisible(false);
               w.dispose();
            }
            closePressed();
         }
      });

      Separator separator = new Separator();
      // The top separator and the bottom one frame the split pane and the button row.
      add("top", new Separator());
      add("unbound", splitPane);
      
      add("bottom", buttonPanel);
      add("bottom", separator);

      // add list selection listener
      panelList.addListSelectionListener(new ListSelectionListener()
      {
         public void valueChanged(ListSelectionEvent e)
         {
            // Fires on every selection change, including those made by setSelected,
            // setStepPanelVisible and the wizard buttons.
            displayStepPanelMethod();
         }
      });

      // add mouse action listener
      panelList.addMouseListener(new MouseAdapter()
      {
         public void mouseExited(MouseEvent e)
         {
            // Clearing the hover object removes the blue text and underline once the pointer
            // leaves the list.
            renderer.setMouseObject(null);
            panelList.repaint();
         }
      });

      // add mouse motion listener
      panelList.addMouseMotionListener(new MouseMotionListener()
      {
         public void mouseDragged(MouseEvent e)
         {
         }

         // Only selectable panels become the hover target; moving over other rows leaves the
         // previous target highlighted.
         public void mouseMoved(MouseEvent e)
         {
            java.awt.Point p = e.getPoint();
            int index = panelList.locationToIndex(p);
            Object element = null;
            ListModel mdl = panelList.getModel();
            if (index >= 0 && index < mdl.getSize())
            {
               element = mdl.getElementAt(index);
            }
            if (element instanceof AbstractStepPanel)
            {
               if (((AbstractStepPanel) element).isSelectable())
               {
                  renderer.setMouseObject(element);
                  panelList.repaint();
               }
            }
         }
      });

      // Each tick ANDs isReady over every selectable entry; size and get on DefaultListModel use
      // raw positions, so hidden entries take part too. With ready, ready, not-ready panels ok
      // ends false, the loop stops early and OK and Apply are disabled.
      validateTimer = new Timer(timerDelay, new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            boolean ok = true;
            DefaultListModel mdl = (DefaultListModel) panelList.getModel();
            int n = mdl.size();
            for (int i = 0; ok && i < n; i++)
            {
               Object element = mdl.get(i);
               if (element instanceof AbstractStepPanel)
               {
                  AbstractStepPanel stepPanel = (AbstractStepPanel) element;
                  if (stepPanel.isSelectable())
                  {
                     ok = ok && stepPanel.isReady();
                  }
               }
            }
            okButton.setEnabled(ok);
            applyButton.setEnabled(ok);
            if (showWizard)
               validateWizardButton();
            // Repainting lets the renderer's required marks follow readiness changes.
            panelList.repaint();
         }
      });

      int[] sizes = null;
      if (name != null && name.length() > 0)
         sizes = cookie.getIntArray(name + "_SIZE");

      Dimension d = Utilities.getSizeRelatedToScreen(0.35d, 0.35d);
      // A saved size can only enlarge the default; a default of 672x378 with a saved 900x300 gives
      // 900x378.
      if (sizes != null && sizes.length >= 2 && sizes[0] > 0 && sizes[1] > 0)
      {
         if (d.width < sizes[0])
            d.width = sizes[0];
         if (d.height < sizes[1])
            d.height = sizes[1];
      }
      setPreferredSize(d);
      // Selection and panel values are restored in a deferred run, after panels queued for adding
      // in the meantime.
      restoreCookieValues();
      validateTimer.start();
   }

   /**Set the selected step panel on display
   */
   public void displayStepPanelMethod()
   {
      Object element = panelList.getSelectedValue();
      if (element instanceof AbstractStepPanel)
      {
         AbstractStepPanel stepPanel = (AbstractStepPanel) element;
         AbstractStepPanel currentStepPanel = getCurrentDisplayingPanel();
         // A selection on a non-selectable row is put back on the shown panel; that second
         // selection event finds the same panel and returns at the equality check.
         if (!stepPanel.isSelectable())
         {
            if (currentStepPanel != null)
               panelList.setSelectedValue(currentStepPanel, true);
         }
         else
         {
            // Re-selecting the shown panel does nothing, so its loadingData is not started again.
            if (stepPanel == currentStepPanel)
               return;
            if (stepPanel != null)
            {
               if (usingScrollPane)
               {
                  // In scroll mode the old panel is taken out of the viewport before the new one
                  // becomes its view.
                  if (currentStepPanel != null)
                     stepPanelScroll.getViewport().remove(currentStepPanel);
                  stepPanelScroll.getViewport().setView(stepPanel);
                  stepPanelScroll.revalidate();
               }
               else
               {
                  // Otherwise the old panel is removed from contentPanel and the new one added in
                  // its place, then laid out and repainted.
                  if (currentStepPanel != null)
                     contentPanel.remove(currentStepPanel);
                  contentPanel.add("unbound.bind.center.center",
                     stepPanel);
                  contentPanel.doLayout();
                  contentPanel.revalidate();
                  contentPanel.repaint();
               }
               // The renderer bolds and check-marks whichever panel this field holds.
               displayingPanel = stepPanel;
               String text = stepPanel.getInfo();
               if (!stepPanel.isEnabled())
               {
                  text = text + " ("
                     + reg.getString("readOnly")
                     + ")";
               }
               stepPanel.requestFocus();
               infoLabel.setText(text);
               // loadingData runs on its own thread, so the panel shows before its data is loaded;
               // errors are posted, not thrown.
               loadingStepPanel(stepPanel);
               validateWizardButton();
            }
         }
      }
   }
   
   /**The expected method to call when the panel is closed.
   */
   public void panelClosed()
   {
      // Only stops polling; the window is left as it is.
      if (validateTimer != null)
         validateTimer.stop();
   }

   /**Method to call when the cancel/close button is pressed, after the
      parent window has been closed.  This makes sure any clean up task
      can be performed.
   */
   public void closePressed()
   {
      // override this method
   }


   /**Get status of this selection
   */
   protected String getSelectionStatus()
   {
      String selectionStatus = null;
      int n = panelList.getModel().getSize();
      // Joins selectedStatus of each selectable, ready entry with an empty line between; statuses
      // "A" and "B" give "A", a blank line, then "B", and none gives null.
      for (int i = 0; i < n; i++)
      {
         AbstractStepPanel stepPanel = (AbstractStepPanel) panelList.getModel().getElementAt(i);
         String panelSelectedStatus = (stepPanel.isSelectable() && stepPanel.isReady()) ? stepPanel.selectedStatus() : null;
         if (panelSelectedStatus != null)
         {
            if (selectionStatus == null)
               selectionStatus = panelSelectedStatus;
            else
               selectionStatus = selectionStatus + "\n\n" + panelSelectedStatus;
         }
      }
      return selectionStatus;
   }

   /**
    * In wizard mode Next and Back are enabled only when a selectable entry exists in that
    * direction, and Home whenever the selection is past row 0, regardless of getHomeIndex.
    */
   public void validateWizardButton()
   {
      if (showWizard)
      {
         int i = panelList.getSelectedIndex();
         nextButton.setEnabled(getNextIndex() >= 0);
         backButton.setEnabled(getPreviousIndex() >= 0);
         homeButton.setEnabled(i > 0);
      }
   }

   /**
    * Returns the shown panel, not the list selection.
    */
   private AbstractStepPanel getCurrentDisplayingPanel()
   {
      return displayingPanel;
   }

   protected int getNextIndex()
   {
      int nextIndex = -1;
      ListModel model = panelList.getModel();
      int count = model.getSize();
      // Scans forward from the row after the selection for the first selectable panel; with no
      // selection the scan starts at row 0. Rows 0 to 3 with row 2 not selectable and row 1
      // selected give 3.
      for (int i = panelList.getSelectedIndex() + 1; i < count && nextIndex < 0; i++)
      {
         Object element = model.getElementAt(i);
         if (element instanceof AbstractStepPanel)
            if (((AbstractStepPanel) element).isSelectable())
               nextIndex = i;
      }
      return nextIndex;
   }

   protected int getPreviousIndex()
   {
      int nextIndex = -1;
      ListModel model = panelList.getModel();
      // Scans backward; with no selection the loop never runs and -1 results. Row 3 selected with
      // row 2 not selectable gives 1.
      for (int i = panelList.getSelectedIndex() - 1; i >= 0 && nextIndex < 0; i--)
      {
         Object element = model.getElementAt(i);
         if (element instanceof AbstractStepPanel)
            if (((AbstractStepPanel) element).isSelectable())
               nextIndex = i;
      }
      return nextIndex;
   }

   /**Get the next step panel, return null if all the next step is invisible
   
   @return null if not more step (finished)
   */
   public AbstractStepPanel nextStep(AbstractStepPanel stepPanel)
   {
      AbstractStepPanel nextPanel = null;
      if (stepPanel != null)
      {
         DefaultListModel lm = (DefaultListModel) panelList.getModel();
         // indexOf and getElementAt of this model both count visible entries only, so hidden
         // panels are skipped; unlike getNextIndex this does not check isSelectable.
         int index = lm.indexOf(stepPanel);
         if (index >= 0)
         {
            int n = lm.getSize();
            for (int i = index + 1; i < n && nextPanel == null; i++)
            {
               Object element = lm.getElementAt(i);
               if (element instanceof AbstractStepPanel)
               {
                  nextPanel = (AbstractStepPanel) element;
               }
            }
         }
      }
      return nextPanel;
   }

   /**Get last visible step panel
   
   @return null if not available
   */
   public AbstractStepPanel lastStep()
   {
      AbstractStepPanel lastPanel = null;
      DefaultListModel lm = (DefaultListModel) panelList.getModel();
      // Reads the last visible row.
      Object element = lm.getElementAt(lm.getSize() - 1);
      if (element instanceof AbstractStepPanel)
      {
         lastPanel = (AbstractStepPanel) element;
      }
      return lastPanel;
   }

   /**Get first visible step panel
   
   @return null if not available
   */
   public AbstractStepPanel firstStep()
   {
      AbstractStepPanel firstPanel = null;
      ListModel lm = panelList.getModel();
      // Reads the first visible row.
      Object element = lm.getElementAt(0);
      if (element instanceof AbstractStepPanel)
      {
         firstPanel = (AbstractStepPanel) element;
      }
      return firstPanel;
   }

   /**Get the previous step panel
   
   @return null if index less than 0 or not found in between step
   */
   public AbstractStepPanel previousStep(AbstractStepPanel stepPanel)
   {
      AbstractStepPanel previousPanel = null;
      if (stepPanel != null)
      {
         DefaultListModel lm = (DefaultListModel) panelList.getModel();
         // A panel not in the list gives -1, so the loop starts at -2 and null results.
         int index = lm.indexOf(stepPanel);
         for (int i = index - 1; i >= 0 && previousPanel == null; i--)
         {
            Object element = lm.getElementAt(i);
            if (element instanceof AbstractStepPanel)
            {
               previousPanel = (AbstractStepPanel) element;
            }
         }
      }
      return previousPanel;
   }

   /**Get the step panel at specific index in list
   
   @return null if index less than 0 or more than size, or it is not
   StepPanel
   */
   public AbstractStepPanel getStepAt(int index)
   {
      AbstractStepPanel step = null;
      DefaultListModel model = (DefaultListModel) panelList.getModel();
      // size and get use raw positions, so here the index counts hidden panels too, unlike
      // getSelectedIndex.
      if (index >= 0 && index < model.size())
      {
         Object element = model.get(index);
         if (element instanceof AbstractStepPanel)
            step = (AbstractStepPanel) element;
      }
      return step;
   }

   /**Get step pane to return to when home button in wizard are
   click.  Subclasses are able to change this index
   
   @return 0 is default value
   */
   protected int getHomeIndex()
   {
      // Used as the Home button target.
      return 0;
   }

   /**Save the selected index and all list to cookie
   */
   protected void saveToCookie()
   {
      // save list cookie
      ListModel lm = panelList.getModel();
      int n = lm.getSize();
      // Each visible entry saves its own values before the manager's keys are written.
      for (int i = 0; i < n; i++)
      {
         Object element = lm.getElementAt(i);
         if (element instanceof AbstractStepPanel)
            ((AbstractStepPanel) element).saveToCookie();
      }
      if (name != null && name.length() > 0)
      {
         // save selected index
         int index = panelList.getSelectedIndex();
         // A visible-row position, -1 when nothing is selected; restoreCookieValues ignores
         // negative values outside wizard mode.
         cookie.setString(name + "_SELECTED_INDEX", index);

         // save size
         Dimension d = getSize();
         // The current size is stored so the next open starts at least this large.
         if (d != null)
             cookie.setStringArray(name + "_SIZE", new String[]
               {d.width+"", d.height+""});

         double pv = splitPane.getDividerLocation();
         cookie.setString(name + "_DIVIDOR_LOCATION", pv+"");

         // Errors from closing the cookie are dropped, so OK and Cancel go on regardless.
         try {cookie.close();} catch (Exception e) {}
      }
   }

   /**Restore the selected index and its all list cookie value
   */
   protected void restoreCookieValues()
   {
      // Restores the panels' own values as well.
      restoreCookieValues(true);
   }

   /**Restore the selected index and its all list cookie value
   
   @param allStepsPanel true to restore cookie values on steps panel
   */
   protected void restoreCookieValues(boolean allStepsPanel)
   {
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            int index = 0;
            if (name != null && name.length() > 0)
               index = cookie.getNumber(name + "_SELECTED_INDEX", 0);
            if (showWizard)
               setSelected(index=0);
            else if (index >= 0)
               setSelected(index);
            double pv = 0d;
            if (name != null && name.length() > 0)
               pv = cookie.getDoubleNumber(name + "_DIVIDOR_LOCATION");
            // Same fallback as in initialManager but without the 0.05 margin: 120 px of 800 px
            // gives 0.15, and 40 px gives 0.05, raised to 0.1.
            if (pv < 0.020d)
            {
               pv = (double) panelList.getPreferredSize().width / (double) getPreferredSize().width;
               if (pv < 0.100d)
                  pv = 0.100d;
            }               
            // This run is queued after the placement from initialManager, so its value is the one
            // left in place.
            splitPane.setDividerLocation(pv);
            
            // all steps panel restore cookie
            if (allStepsPanel)
            {
               // Panels restore their own values inside the same deferred run.
               ListModel lm = panelList.getModel();
               int n = lm.getSize();
               for (int i=0; i<n; i++)
               {
                  Object element = lm.getElementAt(i);
                  if (element instanceof AbstractStepPanel)
                     ((AbstractStepPanel) element).restoreCookieValues();
               }
            }
         }
      });
   }

   protected void beforeAction() throws Exception
   {
      // Stopping the timer keeps OK and Apply disabled during the action; afterAction re-enables
      // Cancel and restarts the timer, whose next tick enables OK and Apply again if all are
      // ready.
      validateTimer.stop();
      okButton.setEnabled(false);
      applyButton.setEnabled(false);
      cancelButton.setEnabled(false);

      // perform before the real action on stepPanel
      DefaultListModel lm = (DefaultListModel) panelList.getModel();
      int n = lm.getSize();
      for (int i = 0; i < n; i++)
      {
         Object element = lm.get(i);
         if (element instanceof AbstractStepPanel)
         {
            AbstractStepPanel currentStepPanel = (AbstractStepPanel) element;
            // Entries that are not visible are skipped.
            if (currentStepPanel.isVisible())
               currentStepPanel.beforeAction(this);
         }
      }
   }

   protected void afterAction() throws Exception
   {
      // perform after the real action on stepPanel
      DefaultListModel lm = (DefaultListModel) panelList.getModel();
      int n = lm.getSize();
      for (int i = 0; i < n; i++)
      {
         Object element = lm.get(i);
         if (element instanceof AbstractStepPanel)
         {
            AbstractStepPanel currentStepPanel = (AbstractStepPanel) element;
            if (currentStepPanel.isVisible())
               currentStepPanel.afterAction(this);
         }
      }
      // Cancel comes back even when an action failed, since launchAction always calls afterAction.
      cancelButton.setEnabled(true);
      validateTimer.start();
   }

   private Window getParentWindow()
   {
      Container root = this;
      Window parentWindow = null;
      // Walks up the parent chain to the first Window; null when the manager is not yet in one.
      while (root != null && parentWindow == null)
      {
         if (root instanceof Window)
            parentWindow = (Window) root;
         else
            root = root.getParent();
      }
      return parentWindow;
   }

   /**Run beforeAction, performAction and afterAction on a separate thread,
   posting any error in a message box
   */
   protected void launchAction(final boolean bOkButton)
   {
      Thread thread = new Thread(new Runnable()
      {
         public void run()
         {
            // beforeAction and performAction share one try, so a failure in beforeAction skips
            // performAction; afterAction has its own try and always runs, so Cancel and polling
            // come back after an error. Each error is posted to the parent frame.
            try
            {
               beforeAction();
               performAction(bOkButton);
            }
            catch (Exception e)
            {
               MessageBox.post(getParentFrame(), e);
            }
            try
            {
               afterAction();
            }
            catch (Exception e)
            {
               MessageBox.post(getParentFrame(), e);
            }
         }
      });
      thread.start();
   }

   protected void performAction(boolean bOkButton) throws Exception
   {
      // perform the real action on stepPanel
      DefaultListModel lm = (DefaultListModel) panelList.getModel();
      int n = lm.getSize();
      for (int i = 0; i < n; i++)
      {
         Object element = lm.get(i);
         if (element instanceof AbstractStepPanel)
         {
            AbstractStepPanel currentStepPanel = (AbstractStepPanel) element;
            // An exception from one panel stops the loop and skips closing the window.
            if (currentStepPanel.isVisible())
               currentStepPanel.performAction(this);
         }
      }

      // Only OK hides and disposes the window, after every hook has returned.
      if (bOkButton)
      {
         Window w = getParentWindow();
         if (w != null)
         {
            w.setVisible(false);
            w.dispose();
         }
      }
   }

   protected void loadingStepPanel(final AbstractStepPanel currentStepPanel)
   {
      // A null panel is ignored.
      if (currentStepPanel == null)
         return;

      Thread thread = new Thread(new Runnable()
      {
         public void run()
         {
            try
            {
               currentStepPanel.loadingData();
            }
            catch (Exception e)
            {
               MessageBox.post(getParentFrame(), e);
            }
         }
      });
      thread.start();
   }

   /**Set the visible of closing button on button panel(general reoutine)
   */
   public void setCloseVisible(boolean bCloseVisible)
   {
      // True hides OK and Apply and labels Cancel with "close"; false shows them and labels it
      // "cancel". The mnemonic is the label's first character and the button panel is shown either
      // way.
      buttonPanel.setVisible(true);
      okButton.setVisible(!bCloseVisible);
      applyButton.setVisible(!bCloseVisible);
      cancelButton.setVisible(true);
      String text = reg.getString(bCloseVisible ? "close" : "cancel");
      cancelButton.setText(text);
      cancelButton.setMnemonic(text.charAt(0));
   }

   /**When using in wizard
   */
   public void setCloseVisibleInWizard()
   {
      // Leaves only the Close button visible, hiding the wizard navigation too.
      okButton.setVisible(false);
      applyButton.setVisible(false);
      nextButton.setVisible(false);
      backButton.setVisible(false);
      homeButton.setVisible(false);
      
      cancelButton.setVisible(true);
      String text = reg.getString("close");
      cancelButton.setText(text);
      cancelButton.setMnemonic(text.charAt(0));
   }

   public void setButtonPanelVisible(boolean visible)
   {
      buttonPanel.setVisible(visible);
   }

   /**The easy way to insert a step panel into list.

   @param idx if idx < 0, idx would = 0, if index > size, index = size
   @param stepPanel insert to the list
   */   
   public void insertStepPanel(final int idx, final AbstractStepPanel stepPanel)
   {
      if (stepPanel != null)
      {
         // The manager link is set at once, but the insertion is deferred to the event thread and
         // clamped there; idx 100 with two entries inserts at 2, an append.
         stepPanel.manager = this;
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               DefaultListModel lm = (DefaultListModel) panelList.getModel();
               int index = idx;
               if (index < 0) index = 0;
               if (index > lm.getSize()) index = lm.getSize();
               lm.insertElementAt(stepPanel, index);
            }
         });
      }
   }

   public void setDividorLocation(final double newLocation)
   {
      // Only values strictly between 0 and 1 are applied; 0, 1 and NaN fail the test and are
      // ignored.
      if (!(newLocation > 0.0d && newLocation < 1.0d))
         return;
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            splitPane.setDividerLocation(newLocation);
         }
      });
   }

   /**The easy way to add step panel to the end of the list.

   @param stepPanel add to the list
   */
   public void addStepPanel(final AbstractStepPanel stepPanel)
   {
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            // Unlike insertStepPanel, the null check and the manager link both happen in the
            // deferred run.
            if (stepPanel != null)
            {
               stepPanel.manager = StepPanelManager.this;
               DefaultListModel lm = (DefaultListModel) panelList.getModel();
               lm.addElement(stepPanel);
               panelList.revalidate();
            }
         }
      });
   }

   /**Select a step panel by its index.  If the index is illegal then it
   will show the first or last item.
   
   @param idx index of the item to select
   
   @see #setSelected(AbstractStepPanel)
   */
   public void setSelected(final int idx)
   {
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            DefaultListModel listModel = (DefaultListModel) panelList.getModel();
            int index = idx;
            // Clamps the index: -3 becomes 0, and 7 with four rows becomes 3; an empty list leaves
            // the selection as it is. The selection change then runs displayStepPanelMethod.
            if (index < 0) index = 0;
            if (index >= listModel.getSize()) index = listModel.getSize() - 1;
            if (index >= 0)
            {
               panelList.getSelectionModel().setSelectionInterval(index, index);
               panelList.scrollRectToVisible(panelList.getCellBounds(index, index));
            }
         }
      });
   }

   /**
   @see #setSelected(int)
   */
   public void setSelected(final AbstractStepPanel stepPanel)
   {
      SwingUtilities.invokeLater(new Runnable()
      {
         public void run()
         {
            DefaultListModel lm = (DefaultListModel) panelList.getModel();
            // A panel not in the list is ignored.
            if (lm.indexOf(stepPanel) >= 0)
               panelList.setSelectedValue(stepPanel, true);
         }
      });
   }

   /**Make the step panel visible or invisible
   faster than calling stepPanel.setVisible(bVisible)
   */
   public void setVisible(AbstractStepPanel stepPanel, boolean bVisible)
   {
      StepPanelListModel listModel = (StepPanelListModel) panelList.getModel();
      // Going through the model fires a change event and keeps the selection on the same panel
      // where possible.
      listModel.setStepPanelVisible(stepPanel, bVisible);
   }

   /**Make a step panel enable or disable (readonly)
   */
   public void setEnabled(AbstractStepPanel stepPanel, boolean bEnabled)
   {
      if (stepPanel != null)
         stepPanel.setEnabled(bEnabled);
      // Revalidating and repainting lets the renderer grey or restore that row.
      panelList.revalidate();
      panelList.repaint();
   }

   protected String getLoadingMsg()
   {
      // Default text for the loading message.
      return reg.getString("loading", "Loading");
   }

   protected String getSavingMsg()
   {
      return reg.getString("saving", "Saving");
   }

   public AbstractStepPanel getCurrentPanel()
   {
      AbstractStepPanel stepPanel = null;
      // The list selection, which can briefly differ from the shown panel.
      Object element = panelList.getSelectedValue();
      if (element instanceof AbstractStepPanel)
      {
         stepPanel = (AbstractStepPanel) element;
      }
      return stepPanel;
   }

   /**Get a reference to the parent frame of this component
   *
   *@return    The parentFrame value
   */
   protected Frame getParentFrame()
   {
      return Utilities.getParentFrame(this);
   }

   /**Get a reference to the parent frame of this component
   *
   *@return    The parentFrame value
   */
   protected Frame getParentJFrame()
   {
      return Utilities.getParentJFrame(this);
   }

   /**This method needs to fire everytime when something change on the
   stepPanel screen
   */
   public void validateChange()
   {
      AbstractStepPanel stepPanel = getCurrentPanel();
      if (stepPanel != null)
      {
         // Only the info line is refreshed here; readiness is picked up by the timer's next tick.
         String text = stepPanel.getInfo();
         if (!stepPanel.isEnabled())
         {
            text = text + " ("
               + reg.getString("readOnly")
               + ")";
         }
         infoLabel.setText(text);
      }
   }

   public void setBannerTitle(String title, int buttonStyle)
   {
      // Passed straight to the banner.
      banner.setTitle(title, buttonStyle);
   }

   /**This will change the renderer icon, default the icon is Registry.getRegistry("com.velnerix.util.tabbedpane.tabbedpane").getImageIcon("block.ICON");
   */
   public void setBlockIcon(ImageIcon icon)
   {
      // The block icon is drawn for panels without their own icon.
      if (renderer != null)
         renderer.setBlockIcon(icon);
   }

   public void setSelectionIcon(ImageIcon icon)
   {
      // Drawn for the shown panel instead of its own icon.
      if (renderer != null)
         renderer.setSelectedIcon(icon);
   }

   public void setSencondIcon(ImageIcon icon)
   {
      // Fallback drawn at the right edge for panels without their own secondary icon.
      if (renderer != null)
         renderer.setSencondIcon(icon);
   }

   public static void main(String[] argv)
   {
      JFrame     frame = new JFrame("Step panel testing");
      final AbstractStepPanel visiblePanel = new AbstractStepPanel("Test Visible Panel", "Test visible", "tool tip testVisible")
      {
         public void performAction(StepPanelManager manager)
            throws Exception
         {
         }
      };
      visiblePanel.add(new JLabel("Testing visible"));

      frame.addWindowListener(new WindowAdapter()
      {
         public void windowClosing(WindowEvent evt)
         {
            Window w = evt.getWindow();
            w.setVisible(false);
            w.dispose();
            System.exit(0);
         }
      });
      frame.setSize(400, 300);
      final StepPanelManager manager = new StepPanelManager(null);
      AbstractStepPanel panel1 = new AbstractStepPanel("panel 1", "This is to test panel 1", "tool tip test1")
      {
         public void performAction(StepPanelManager manager)
            throws Exception
         {
         }
      };
      panel1.add(new JLabel("This is to test panel 1"));
      // Each insert at 100 is clamped to an append when it runs, so the order is panel 1, the
      // visibility test panel, panel 2, panel 3.
      manager.insertStepPanel(100, panel1);
      manager.insertStepPanel(100, visiblePanel);
      
      AbstractStepPanel panel2 = new AbstractStepPanel("panel 2", "This is to test panel 2", "tool tip test2")
      {
         public void performAction(StepPanelManager manager)
            throws Exception
         {
         }
      };
      panel2.add(new JLabel("This is to test panel 2"));
      manager.insertStepPanel(100, panel2);

      final JToggleButton toggle = new JToggleButton("Test panel 3");
      toggle.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent event)
         {
            // The toggle drives the shared flag read by panel 3's isReady and shows or hides the
            // test panel, so clearing it makes panel 3 not ready and the timer disables OK and
            // Apply.
            bReady = toggle.isSelected();
            manager.setVisible(visiblePanel, bReady);
         }
      });
      
      AbstractStepPanel panel3 = new AbstractStepPanel("panel 3", "This is to test panel 3", "tool tip test3")
      {
         public void performAction(StepPanelManager manager)
            throws Exception
         {
         }
         public boolean isReady()
         {
            return bReady;
         }
      };
      panel3.add(toggle);
      manager.insertStepPanel(100, panel3);
      manager.setBannerTitle("Part", 0);
      frame.getContentPane().add(manager);
      frame.show();
   }
   /**
    * Shared by the demo's toggle and panel 3.
    */
   static boolean bReady = true;

   protected int getSelectedIndex()
   {
      // A visible-row position, -1 when nothing is selected.
      return panelList.getSelectedIndex();
   }

   /**
   *  This is the default renderer for drawing stepPanel on
   *  a stepPanelmanager control.  You can substitute a 
   *  different renderer to get a custom display
   *  for the items.
   */
   protected class StepPanelListRenderer extends DefaultListCellRenderer
   {
      /**
       * The hovered entry, set by the list's mouse listeners.
       */
      protected Object mouseObj = null;
      /**
       * Set per row: true when the entry reports not ready, so paint adds the required mark.
       */
      protected boolean required = false;
      private boolean cursorIn = false;
      protected ImageIcon blockIcon = null;
      protected ImageIcon selectIcon = null;
      protected ImageIcon secondaryIcon = null;
      /**
       * Chosen per row from the panel or the fallback, and read by paint.
       */
      private ImageIcon secondIcon = null;

      public StepPanelListRenderer()
      {
        // default icons come from registry
        Registry reg = Registry.getRegistry("com.velnerix.util.tabbedpane.tabbedpane");
        blockIcon = reg.getImageIcon("block.ICON");
        selectIcon = reg.getImageIcon("checkMark.ICON");
      }

      public Component getListCellRendererComponent(JList list, Object value,
                                                    int index, boolean isSelected,
                                                    boolean cellHasFocus)
      {
         // One component paints every row, so these per-row fields are reset on each call before
         // paint reads them.
         required = false;
         if (value instanceof AbstractStepPanel)
            required = !(((AbstractStepPanel) value).isReady());
         Font f = list.getFont();
         setComponentOrientation(list.getComponentOrientation());
         setEnabled(list.isEnabled());
         if (value == getCurrentDisplayingPanel())
         {
            // The shown panel's row is drawn bold, two points larger.
            f = new Font(f.getName(), Font.BOLD, f.getSize() + 2);
         }
         if (value instanceof Icon)
         {
            setIcon((Icon) value);
            setText("");
         }
         else if (value instanceof AbstractStepPanel)
         {
            // use icon belong to this object (or the block icon)
            AbstractStepPanel stpPanel = (AbstractStepPanel) value;
            ImageIcon ic = stpPanel.getPanelIcon();
            Icon ico = ic == null ? blockIcon : ic;
            // The shown panel gets the selection icon; others get their own icon or the block
            // icon.
            setIcon(value == getCurrentDisplayingPanel() ? selectIcon : ico);
            setText((value == null) ? "" : value.toString());
            secondIcon = stpPanel.getSecondaryIcon();
            if (secondIcon == null)
               secondIcon = secondaryIcon;
            // A row is greyed when the panel is disabled, the list is disabled or the panel is not
            // selectable.
            setEnabled(stpPanel.isEnabled() && list.isEnabled() && stpPanel.isSelectable());
         }
         else
         {
            setIcon(isSelected ? selectIcon : blockIcon);
            setText((value == null) ? "" : value.toString());
         }
         setFont(f);
         // Hover uses equals against the stored object; a hovered row gets blue text.
         cursorIn = (mouseObj != null && mouseObj.equals(value));
         setBackground(list.getBackground());
         setForeground(cursorIn ? java.awt.Color.blue : list.getForeground());
         return this;
      }

      public void paint(Graphics g)
      {
         super.paint(g);
         if (secondIcon != null)
         {
            Dimension d = getSize();
            // Right-aligned 4 px from the edge and centred vertically; a 200x20 cell with a 16x16
            // icon draws at x 180, y 2.
            int x = d.width - secondIcon.getIconWidth() - 4,
               y = (d.height - secondIcon.getIconHeight()) / 2;
            g.drawImage(secondIcon.getImage(), x, y, this);
         }
         if (cursorIn)
         {
            Color c = g.getColor();
            // The hover underline is grey on disabled rows and the graphics colour is restored
            // afterwards.
            if (!isEnabled())
               g.setColor(java.awt.Color.gray);
            Dimension d = getSize();
            g.drawLine(0, d.height-1, d.width, d.height-1);
            g.setColor(c);
         }
         if (required)
         {
            Painter.paintIsRequired(this, g);
         }
      }

      public void setMouseObject(Object mouseObject)
      {
         mouseObj = mouseObject;
      }

      public void setBlockIcon(ImageIcon icon)
      {
         blockIcon = icon;
      }

      public void setSelectedIcon(ImageIcon selectIcon)
      {
         this.selectIcon = selectIcon;
      }

      public void setSencondIcon(ImageIcon icon)
      {
         secondaryIcon = icon;
      }
   } // end of class StepPanelListRenderer

   /**
    * Presents only visible JComponent entries to the list: getSize, getElementAt and indexOf
    * translate between visible rows and raw positions, while inherited methods such as get, size,
    * addElement and insertElementAt keep raw positions.
    */
   protected class StepPanelListModel extends DefaultListModel
   {
      public StepPanelListModel()
      {
         super();
      }

      public Object getElementAt(int i)
      {
         // Maps a visible row to its raw position; e.g. raw [A visible, B hidden, C visible] maps
         // row 1 to raw 2, returning C.
         int oldIndex = indexToOldIndex(i);
         if (oldIndex < 0)
            return null;
         return super.getElementAt(oldIndex);
      }

      public int getSize()
      {
         int newIndex = 0;
         // Counts visible components plus any non-component entries; the example list gives 2.
         int n = super.getSize();
         for (int i = 0; i < n; i++)
         {
            Object element = super.getElementAt(i);
            if (element instanceof JComponent)
            {
               if (((JComponent) element).isVisible())
                  newIndex++;
            }
            else
               newIndex++;
         }
         return newIndex;
      }

      protected int indexToOldIndex(int newIndex)
      {
         int oldIndex = -1;
         int i = 0;
         // Walks raw entries until newIndex + 1 visible ones are passed, leaving oldIndex on the
         // last of them.
         while (i <= newIndex)
         {
            oldIndex++;
            Object element = super.getElementAt(oldIndex);
            if (element instanceof JComponent)
            {
               if (((JComponent) element).isVisible())
                  i++;
            }
            else
               i++;
         }
         return oldIndex;
      }

      protected int oldIndexToNewIndex(int oldIndex)
      {
         int newIndex = -1;
         int n = super.getSize();
         // Counts visible entries up to and including oldIndex, less one; raw 2 in the example
         // gives 1, and -1 gives -1 since the loop never runs.
         for (int i = 0; i <= oldIndex && i < n; i++)
         {
            Object element = super.getElementAt(i);
            if (element instanceof JComponent)
            {
               if (((JComponent) element).isVisible())
                  newIndex++;
            }
            else
               newIndex++;
         }
         return newIndex;
      }

      public void setStepPanelVisible(JComponent stepPanel, boolean bVisible)
      {
         // get current selection index
         int selectIndex = super.indexOf(panelList.getSelectedValue());
         stepPanel.setVisible(bVisible);

         // get new old index
         int newIndex = oldIndexToNewIndex(selectIndex);

         // fire change in list will cause jlist to loss
         // current selected value
         this.fireContentsChanged(this, 0, getSize()-1);
         // Reselects the same panel at its new row; hiding B while C is selected moves the
         // selection from row 2 to row 1, and hiding the selected B itself selects A.
         panelList.setSelectedIndex(newIndex);
      }

      public int indexOf(Object element)
      {
         // Returns a visible row, so nextStep and previousStep can pair it with getElementAt.
         return oldIndexToNewIndex(super.indexOf(element));
      }
   } // end of class StepPanelListModel
}
