/*
 * Lets the user add a view under the active class or storage class. executeCommand builds a modal
 * dialog on first use and reuses it after that, askNewId fills the dialog from the parent and view
 * type set through the setters, and the OK button hands the chosen type index and id to
 * createView. createView creates the view through the context's admin view object, then selects
 * the new view and sets the context to mode 8. askNewId reads m_parent and m_viewType each time it
 * opens, so the setters must be called before executeCommand. Errors while opening the dialog, and
 * kernel errors while creating, are shown in message boxes and not rethrown.
 */
package com.velnerix.iman.classification.icadmin.hierarchy.commands;

import com.velnerix.aif.AbstractAIFCommand;
import com.velnerix.aif.AbstractAIFOperation;
import com.velnerix.iman.classification.icadmin.hierarchy.ICAHierarchyContext;
import com.velnerix.iman.classification.ics.ICSAdminView;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Painter;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.VerticalLayout;
import com.velnerix.util.log.Debug;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Adds a new view to the active class of the classification hierarchy.
 */
public class ICAHierarchyAddViewCommand extends AbstractAIFCommand
{
  private ICAHierarchyContext m_context;
  private Registry m_registry;
  /**
   * Created the first time the command runs for an eligible type and kept afterwards, so its
   * widgets and listeners are built only once.
   */
  private NewDialog m_newDialog;
  /**
   * Id of the class the new view goes under; askNewId shows it quoted in the title, and the OK
   * listener passes it to createView.
   */
  private String m_parent;
  /**
   * Combo index selected when the dialog opens; index 1 is the default view, whose id is fixed,
   * and a value outside the combo's range makes setSelectedIndex throw, which executeCommand
   * reports in a message box.
   */
  private int m_viewType;

  public ICAHierarchyAddViewCommand( ICAHierarchyContext context )
  {
    m_context = context;
    m_registry = m_context.getRegistry();
  }

  public void setParent( String parent )
  {
    m_parent = parent;
  }

  public void setViewType( int viewType )
  {
    m_viewType = viewType;
  }

  public void executeCommand()
  {    
    Debug.println("ICA", "\nICAHierarchyAddViewCommand start ...");

    String activeObjectType = m_context.getActiveObjectType();

    // Any other active type only produces the start and end log lines.
    if (activeObjectType.equals("Class") || activeObjectType.equals("StorageClass"))
    {
      try
      {
        // Add a new view ...
        // Ask the user for new ids ...
        if (m_newDialog == null)
        {
          // The owner is the Frame that encloses the hierarchy panel, so the modal dialog blocks
          // that window and center can place the dialog over it.
          m_newDialog = new NewDialog((Frame)SwingUtilities.getAncestorOfClass(Frame.class, m_context.getHierarchyPanel()));
        }
        // Showing a modal dialog blocks, so this call returns only after OK or Cancel has hidden
        // the dialog.
        m_newDialog.askNewId();
      }
      catch (Exception ex)
      {
        Debug.println("ICA", "\nICAHierarchyAddViewCommand error : " + ex);
        MessageBox.post( "Exception, " + ex, "Add View ...", MessageBox.ERROR );
      }
    }
    
    Debug.println("ICA", "ICAHierarchyAddViewCommand ends.");
  }

  /**
   * The new view is selected by the composite name parent::viewId; for example, parent C1 and id
   * V2 give C1::V2. Mode 8 is the value the cancel command checks before it returns to the parent
   * class. If create throws, the later lines are skipped, so the active object and mode stay as
   * they were.
   */
  private void createView( String parent, int viewType, String viewId )
  {
    Debug.println("ICA", "createView( " + parent + ", " + viewType + ", " + viewId + " )");

    ICSAdminView icsAdminView =  m_context.getICSAdminView();
    try
    {
      icsAdminView.create( parent, viewId, viewType );

      m_context.setActiveObjectType("View");
      m_context.getHierarchyPanel().setActiveObject("View", parent + "::" + viewId );
      m_context.setMode( 8 );
    }
    catch (IMANException ex)
    {
      MessageBox.post( "IMANException, " + ex, "Add View ...", MessageBox.ERROR );
    }
  }

  public class NewViewOperation extends AbstractAIFOperation
  {
    public void executeOperation()
    {

    }
  }

  /**
   * Modal dialog that collects the view type and id; it listens to its own type combo, so picking
   * a type resets the id field and the OK button.
   */
  private class NewDialog extends JDialog implements ItemListener
  {
    /**
     * Registry text; askNewId appends the quoted parent id to it each time, so a title T with
     * parent C1 becomes T "C1".
     */
    private String m_titleString;
    private JComboBox m_typeCombo;
    private JTextField m_idText;
    private JButton m_okButton;

    public NewDialog( Frame parent )
    {
      // true makes the dialog modal, which is why show in askNewId blocks.
      super( parent, true);

      initUI();
    }

    public void askNewId()
    {
      setTitle(  m_titleString + " \"" + m_parent  +"\"");

      // When the index differs from the current one, selecting it fires itemStateChanged, which
      // also decides whether the id field is editable; the text and the OK state are then set here
      // anyway, so a reopened dialog starts clean.
      m_typeCombo.setSelectedIndex( m_viewType );
      // View type 1 is the default view, which has a fixed id
      if (m_viewType == 1)
      {
        m_idText.setText("defaultView" );
        m_okButton.setEnabled( true );
      }
      else
      {
        m_idText.setText("" );
        m_okButton.setEnabled( false );
      }
      // Placement and focus come before show because show does not return until the dialog closes.
      center();
      m_idText.requestFocusInWindow();
      show();
    }

    /**
     * With no owner, the dialog keeps its current location.
     */
    protected void center()
    {
      Window owner = getOwner();
        
      // if we have an owner (we should!), center us over it so that we stay 
      // within our parent's frame bounds.
      if( null != owner )
          setLocationRelativeTo( owner );
    }

    private void initUI()
    {
      // Get the dialog's title ...
      m_titleString = m_registry.getString("icaAddView.TITLE");

      // Build the choice field ...
      JPanel leftPanel = new JPanel( new PropertyLayout() ); 
      leftPanel.setBorder( BorderFactory.createEmptyBorder(10, 10, 10, 10) );

      JLabel typeLabel = new JLabel(m_registry.getString("icaAddView.type.LABEL") );
      m_typeCombo = new JComboBox( ICSAdminView.TYPE_NAMES );
      m_typeCombo.addItemListener( this );

      JLabel idLabel = new JLabel(m_registry.getString("icaAddView.id.LABEL") );
      // paint is overridden to draw the required-field marker after the normal painting.
      m_idText = new JTextField(15)
      {
        public void paint(Graphics g)
        {
          super.paint(g);

          Painter.paintIsRequired(this, g);
        }
      };
      // Enable the OK button only when an id has been entered
      m_idText.addKeyListener( new KeyAdapter()
      {
        public void keyReleased(KeyEvent ev)
        {
          JTextField target = (JTextField)ev.getSource();

          String idString = target.getText();
          // Any non-empty text, spaces included, enables OK, and clearing the field disables it
          // again; the check runs on every key release.
          m_okButton.setEnabled( idString.length() > 0 );
        }
      });
        
      leftPanel.add("1.1.RIGHT.CENTER.PREFERRED.PREFERRED", typeLabel);
      leftPanel.add("1.2.LEFT.CENTER.PREFERRED.PREFERRED", m_typeCombo);
      leftPanel.add("2.1.RIGHT.CENTER.PREFERRED.PREFERRED", idLabel);
      leftPanel.add("2.2.LEFT.CENTER.PREFERRED.PREFERRED", m_idText);

      // Build the buttons ...
      m_okButton = new JButton( m_registry.getString("g4mOK.NAME") );
      m_okButton.addActionListener( new ActionListener()
      {
        public void actionPerformed( ActionEvent e)
        {
          // Both values are read before the dialog hides; the combo position is passed unchanged
          // as the view type.
          int typeIndex = 0;
          String idString = "";

          typeIndex = m_typeCombo.getSelectedIndex();

          idString = m_idText.getText();

          // The same dialog instance stays alive for the next askNewId, which resets its fields.
          setVisible(false);
          ICAHierarchyAddViewCommand.this.createView( m_parent, typeIndex, idString);
        }
      });
      
      JButton cancelButton = new JButton( m_registry.getString("g4mCancel.NAME"));
      // Cancel only hides the dialog; nothing is created, and the next askNewId resets the fields.
      cancelButton.addActionListener(new ActionListener() 
      {
        public void actionPerformed(ActionEvent e) 
        {
          // Close the dialog ...
          setVisible(false);
        }
      });
       
      JPanel buttonPanel = new JPanel( new ButtonLayout());
      buttonPanel.add(m_okButton);
      buttonPanel.add(cancelButton);
  
      VerticalLayout vertLayout = new VerticalLayout(8, 10, 10, 5, 5);
      Container contentPane = getContentPane();
      contentPane.setLayout(vertLayout);
      contentPane.add("top", leftPanel );
      contentPane.add("top", new JSeparator() );
      contentPane.add("bottom", buttonPanel );
      // Finish building the dialog
      pack();
    }

    /**
     * Each event reads the combo's current index instead of the event's item, so the deselect and
     * select events of one change lead to the same result.
     */
    public void itemStateChanged( ItemEvent ev )
    {
      // Interpret this message ...
      int viewTypeIndex = m_typeCombo.getSelectedIndex();
      switch(viewTypeIndex)
      {
        // Leaving the default-view type clears the fixed id so the user must type one, and OK
        // stays disabled until they do; an id the user typed is kept.
        case 0:
          if (m_idText.getText().equals("defaultView" ))
          {
            m_idText.setText("" );
          }
          m_idText.setEnabled(true);
          m_okButton.setEnabled( false );
          break;
        // The default-view type locks the id and enables OK at once, because no typing is needed.
        case 1:
          // The default view has a fixed id
          m_idText.setText("defaultView" );
          m_idText.setEnabled(false);
          m_okButton.setEnabled( true );
          break;
        // Types 2 to 5 behave like type 0; any higher index leaves the fields unchanged.
        case 2:
        case 3:
        case 4:
        case 5:
          String viewId = m_idText.getText();
          if (viewId.equals("defaultView" ))
          {
            m_idText.setText("" );
          }
          
          m_idText.setEnabled(true);
          m_okButton.setEnabled( false );
          break;
      }
    }
  }
}
