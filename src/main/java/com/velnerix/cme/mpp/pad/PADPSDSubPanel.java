/*
 * Builds and drives a Swing sub-panel for editing a process short description kept in a
 * PADPSDSubPanelModel: a title, a note, a read-only variant text, an engineering reference and a
 * list of illustration datasets shown in a small viewer. Each constructor builds the widgets first
 * and then registers the panel as a model listener, so that the refreshAll and refreshAttribute
 * callbacks can copy model values into existing widgets. Text edits go back to the model when a
 * field loses focus, and key listeners cut text to a stored length. The illustration combo box,
 * the inline viewer and a lazily built enlarge frame all index the model's illustration array by
 * the same position. Whichever illustration is shown is also passed to the model as the preferred
 * image.
 */
package com.velnerix.cme.mpp.pad;

import com.velnerix.aif.common.actions.AbstractAIFAction;
import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.cme.mpp.AbstractSubPanel;
import com.velnerix.iman.common.imanviewer.IMANViewerPanel;
import com.velnerix.iman.kernel.IMANComponentBOMWindow;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.pse.common.BOMTreeTable;
import com.velnerix.iman.psebase.AbstractBOMLineViewerApplication;
import com.velnerix.util.Instancer;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 *  PSD (Process Short Description) SubPanel
 */
public class PADPSDSubPanel extends AbstractSubPanel implements ActionListener, InterfacePADEventListener {

    private PADPSDSubPanelModel mModel;
    private Registry mReg;

    private JLabel mTitle_l;
    private JTextField mTitle_tf;
    private JLabel mNote_l;
    private JTextField mNote_tf;
    private JLabel mVariant_l;
    private JTextField mVariant_tf;
    private JButton mVariant_btn;
    private JLabel mIllustration_l;
    private JComboBox mIllustration_cb;
    private IMANViewerPanel mIllustration_vp;
    private JButton mIllustration_btn;
    /**
     * Built on the first click of the enlarge button and reused afterwards, so every other use
     * checks it for null first.
     */
    private JFrame mIllustration_dlg = null;
    /**
     * Viewer inside the enlarge frame; it is created together with the frame and is null until
     * then.
     */
    private IMANViewerPanel mDialogViewer = null;
    /**
     * Kept in a field so that refreshComboBox can detach and re-attach this same instance.
     */
    private IllustrationComboBoxActionListener mIllCBActionListener;

    private JLabel mEngRef_l;
    private JTextArea mEngRef_ta;
    /**
     * The ui lengths set column counts and only control display width; the db lengths are the caps
     * that the key listeners enforce.
     */
    private final int mTitle_tf_ui_length = 30;
    private final int mTitle_tf_db_length = 239;
    private final int mNote_tf_ui_length = 30;
    private final int mNote_tf_db_length = 2000;

    /**
     * The variant field has only a ui length because it cannot be edited by typing.
     */
    private final int mVariant_tf_ui_length = 26;

    //   Engineering Reference
    private final int mEngRef_ta_ui_rows = 2;
    private final int mEngRef_ta_ui_cols = 30;
    private final int mEngRef_ta_db_length = 300;

    /**
     * initComponents must run before showFirstTime, because showFirstTime registers this panel
     * with the model, and the model's callbacks write into the widgets.
     */
    public PADPSDSubPanel(AbstractBOMLineViewerApplication app, String name, IMANComponentBOMWindow window, PADPSDSubPanelModel model) { 
        super(app, name, window);
        mModel = model;
        initComponents();
        showFirstTime();
    }

    /**
     * Builds the same panel as the constructor above; the table argument is not stored.
     */
    public PADPSDSubPanel(AbstractBOMLineViewerApplication app, BOMTreeTable table, String name, IMANComponentBOMWindow window, PADPSDSubPanelModel model) { 
        super(app, name, window);
        mModel = model;
        initComponents();
        showFirstTime();
    }

    /**
     * Starts from a layout manager instead of an application and window, then builds the widgets
     * and registers with the model in the same order.
     */
    public PADPSDSubPanel(LayoutManager mgr, PADPSDSubPanelModel model) { 
        super(mgr);
        mModel = model;
        initComponents();
        showFirstTime();
    }

    private void initComponents() { 
        Debug.println("PAD", "PADPSDSubPanel initComponents()");
        // Labels and tooltips are read from this registry, and the strings beginning with "!!!"
        // are the fallbacks used when a key is missing.
        mReg = Registry.getRegistry(this);

        JPanel reportPanel = new JPanel();
        GridBagLayout reportGridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        JPanel tempPanel = null;

        reportPanel.setLayout(reportGridbag);
        reportPanel.setMinimumSize(new Dimension(0,0));
        reportPanel.setBorder(
			javax.swing.BorderFactory.createCompoundBorder(
			  javax.swing.BorderFactory.createEmptyBorder(0, 0, 10, 0),
			    javax.swing.BorderFactory.createTitledBorder(
				  javax.swing.BorderFactory.createCompoundBorder(
				    javax.swing.BorderFactory.createEtchedBorder(),
				    javax.swing.BorderFactory.createEmptyBorder(0, 5, 5, 5)), 
						    mReg.getString("PSD.TITLE", "!!!Process Short Description")))); 

             
	//Title
        mTitle_l = new JLabel(mReg.getString("title.NAME", "!!!Title:"));
        // One extra column is added to the ui length to give the text a little room.
        mTitle_tf = new JTextField(mTitle_tf_ui_length+1);
        mTitle_tf.setEditable(true);
        //because UI length and DB length are deferent. The user can type exceeding database length
        mTitle_tf.addKeyListener(new KeyAdapter() { 
            @Override
            public void keyTyped(KeyEvent e) { 
		JTextField tf = (JTextField)e.getSource();
		String text = tf.getText();

		// Example: if the field already holds 239 or more characters at a keystroke, the text is
		// cut to its first 238 and a beep sounds.
		if (text.length() >= mTitle_tf_db_length) { 
                    tf.setText(text.substring(0, mTitle_tf_db_length - 1));
                    Toolkit.getDefaultToolkit().beep();
                }
            }
        });

	mTitle_tf.addFocusListener(new FocusListener() { 
            public void focusGained(FocusEvent e) { 
            }

            public void focusLost(FocusEvent e) { 
	        // The title is written to the model on every focus loss, whatever its length.
	        mModel.setTitle(mTitle_tf.getText());
	    }
        });
        tempPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        tempPanel.add(mTitle_tf);

// Note
        mNote_l = new JLabel(mReg.getString("note.NAME", "!!!Note:"));
        mNote_tf = new JTextField(mNote_tf_ui_length+1);
        mNote_tf.setEditable(true);
        //because UI length and DB length are deferent. The user can type exceeding database length
        mNote_tf.addKeyListener(new KeyAdapter() { 
            @Override
            public void keyTyped(KeyEvent e) { 
		JTextField tf = (JTextField)e.getSource();
		String text = tf.getText();

		if (text.length() >= mNote_tf_db_length) { 
                    tf.setText(text.substring(0, mNote_tf_db_length - 1));
                    Toolkit.getDefaultToolkit().beep();
                }
            }
        });

	mNote_tf.addFocusListener(new FocusListener() { 
            public void focusGained(FocusEvent e) { 
            }

            public void focusLost(FocusEvent e) { 
		// The note is only saved when it fits into mNote_tf_db_length
        	if( mNote_tf.getText().length() <= mNote_tf_db_length ) {
	        	mModel.setNote(mNote_tf.getText());
        	}
	    }
        });
        JPanel jp_note = new JPanel(new FlowLayout(FlowLayout.LEFT));
        jp_note.add(mNote_tf);

// Variant	
        mVariant_l = new JLabel(mReg.getString("variant.NAME", "!!!Variant:"));        
        mVariant_tf = new JTextField(mVariant_tf_ui_length+1);
        // The variant cannot be typed in; it changes only through the button below or through
        // model refreshes.
        mVariant_tf.setEditable(false);        
        mVariant_btn = new JButton();
        mVariant_btn.setIcon(mReg.getImageIcon("varConditionAction.ICON"));
        mVariant_btn.setMargin(new Insets(0, 0, 0, 0));
        mVariant_btn.setToolTipText(mReg.getString("variant.TIP", "!!!Edit the variant condition"));
        mVariant_btn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { 
               try {
		    // The action class is loaded by name and given theApp and an empty string. After it
		    // runs, the field reloads the variant from the model, and any failure is printed and
		    // shown in a message box.
		    AbstractAIFAction lAction = (AbstractAIFAction)(Instancer.newInstanceEx( 
		        		"com.velnerix.cme.actions.PADVariantConditionAction", 
                        new Object[] { theApp, ""}));
		    lAction.run();
                    mVariant_tf.setText(mModel.getVariant());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    MessageBox.post(theApp.getDesktop(), ex);
                }
            }
	});
	JPanel jp_variant = new JPanel(new FlowLayout(FlowLayout.LEFT));
	jp_variant.add(mVariant_tf); 
	// A zero-width strut placed between the field and its button.
	jp_variant.add(Box.createHorizontalStrut(0));
	jp_variant.add(mVariant_btn);

// Illustration	
        mIllustration_vp = new IMANViewerPanel(theApp, mReg);
        // The inline viewer is held at 100 by 75 pixels, and a black line is wrapped around its
        // existing border.
        mIllustration_vp.setSize(100, 75);
        mIllustration_vp.setPreferredSize(new Dimension(100, 75));
        mIllustration_vp.setBorder(javax.swing.BorderFactory.createCompoundBorder(
            javax.swing.BorderFactory.createLineBorder(Color.BLACK),
            mIllustration_vp.getBorder()));

        mIllustration_l = new JLabel(mReg.getString("illustration.NAME", "!!!Illustration:"));
        mIllustration_cb = new JComboBox();
        mIllCBActionListener = new IllustrationComboBoxActionListener();
        // Selecting an item shows that illustration and makes it the preferred image; see
        // IllustrationComboBoxActionListener.
        mIllustration_cb.addActionListener(mIllCBActionListener);

	mIllustration_btn = new JButton();
        mIllustration_btn.setIcon(mReg.getImageIcon("SetupViewer.ICON"));
        mIllustration_btn.setSize(16,16);
        mIllustration_btn.setMargin(new Insets(0, 0, 0, 0));
        mIllustration_btn.setToolTipText(mReg.getString("illustration.TIP", "!!!Enlarge the illustration"));
        mIllustration_btn.addActionListener(new ActionListener() {
           // The button toggles the enlarge frame: a click while the frame is hidden opens it on
           // the current selection, and a click while it is visible hides it.
           public void actionPerformed(ActionEvent e) { 
		// show viewer panel in a new window
		if( mIllustration_dlg == null ) {
			mDialogViewer = new IMANViewerPanel(theApp, mReg);
       			mIllustration_dlg = new JFrame();
        		Container content = mIllustration_dlg.getContentPane();
        		content.setLayout(new BorderLayout());
        		content.add(mDialogViewer, BorderLayout.CENTER);
		}
		// show the dialog only when it's not visible
		if( !mIllustration_dlg.isVisible() ) {
			int selectedImageIndex;
			// The combo items are added in the same order as getAllIllustrations returns them, so
			// the selected index also picks the dataset in that array.
			selectedImageIndex = mIllustration_cb.getSelectedIndex();
			
			Object[] PSDIllustrations = mModel.getAllIllustrations();
			if( PSDIllustrations != null && PSDIllustrations.length > 0 ) {
				mIllustration_dlg.setTitle(mReg.getString("illustration.TITLE", 
					"!!!PSD Illustration") + " - " + PSDIllustrations[selectedImageIndex].toString());
				//set the selected image to display in dialog
				mDialogViewer.setComponent((IMANComponentDataset)PSDIllustrations[selectedImageIndex]);
			}
			else { 
				// When there are no illustrations, the frame opens with the plain title and a
				// no-data view.
				mIllustration_dlg.setTitle(mReg.getString("illustration.TITLE", "!!!PSD Illustration"));
				mDialogViewer.setComponent(null);
				mDialogViewer.setNoViewDataFound();
			
			}
		
			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			// The frame is sized to two thirds of the screen and then centred. For a 1920x1080
			// screen, 1920/3*2 = 1280 and 1080/3*2 = 720, and the location is ((1920-1280)/2,
			// (1080-720)/2) = (320, 180).
			mIllustration_dlg.setSize(new Dimension(dim.width/3*2, dim.height/3*2));
			Dimension mydim = mIllustration_dlg.getSize();
			mIllustration_dlg.setLocation((dim.width-mydim.width)/2, (dim.height-mydim.height)/2);
			mIllustration_dlg.setVisible(true);
		}
		else {
			mIllustration_dlg.setVisible(false);
		}
           }
        });

        JPanel jp_illustration_btn = new JPanel(new BorderLayout());
	JPanel jp_temp2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        jp_temp2.add(mIllustration_cb);
        jp_temp2.add(mIllustration_btn);
        jp_illustration_btn.add(mIllustration_l, BorderLayout.WEST);
        jp_illustration_btn.add(jp_temp2, BorderLayout.EAST);

        //Engineer reference
        mEngRef_l = new JLabel(mReg.getString("engRev.NAME", "!!!Engineering Reference:"));
        // Two visible rows and 31 columns, with line wrap turned on so that long text breaks
        // instead of scrolling sideways.
        mEngRef_ta = new JTextArea("", mEngRef_ta_ui_rows, mEngRef_ta_ui_cols + 1);
        mEngRef_ta.setEditable(true);
        mEngRef_ta.setLineWrap(true);

        //because UI size and DB size are deferent. The user can type a text bigger than mEngRef_ta_db_length
        mEngRef_ta.addKeyListener(new KeyAdapter() { 
            @Override
            public void keyTyped(KeyEvent e) { 
		JTextArea ta = (JTextArea)e.getSource();
		String text = ta.getText();

		// Example: at 300 or more characters, a keystroke cuts the text to its first 299 and a
		// beep sounds.
		if (text.length() >= mEngRef_ta_db_length) { 
                    ta.setText(text.substring(0, mEngRef_ta_db_length - 1));
                    Toolkit.getDefaultToolkit().beep();
                }
            }
        });

	mEngRef_ta.addFocusListener(new FocusListener() { 
            public void focusGained(FocusEvent e) { 
            }

            public void focusLost(FocusEvent e) { 
		// Unlike the note, the reference is saved on focus loss with no length check.
		mModel.setEngineeringReference(mEngRef_ta.getText());
            }
        });
        //Put the text area into a JScrollPane.
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.getViewport().add(mEngRef_ta);
        JPanel jp_engRev = new JPanel(new BorderLayout());
	jp_engRev.add(mEngRef_l, BorderLayout.NORTH);
	jp_engRev.add(scrollPane, BorderLayout.CENTER);
	// jp_engRev follows scrollPane's size
	scrollPane.setSize(scrollPane.getSize());
	jp_engRev.setPreferredSize(scrollPane.getSize());

        // A single constraints object is reused for every cell, so each cell sets its own weights
        // and position, and any anchor, inset or span change is undone after the cell that needs
        // it.
        c.fill = GridBagConstraints.BOTH;

        // Title
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.gridx = 0;
        c.gridy = 0;
        reportGridbag.setConstraints(mTitle_l, c);
        reportPanel.add(mTitle_l);

        c.weightx = 0.0;        
        c.weighty = 0.0;
        c.gridx = 1;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        reportGridbag.setConstraints(tempPanel, c);
        reportPanel.add(tempPanel);

        c.anchor = GridBagConstraints.CENTER;

        c.weightx = 0.0;
        c.weighty = 0.0;
        c.gridx = 2;
        c.gridy = 0;
        c.insets = new Insets(0,10,0,0);
        c.anchor = GridBagConstraints.WEST;
        reportGridbag.setConstraints(jp_illustration_btn, c);
        reportPanel.add(jp_illustration_btn);

	c.anchor = GridBagConstraints.CENTER;
        
        // The viewer cell is the only one with a horizontal weight, so it takes all extra width.
        // It spans rows 0 to 2 and the rest of row 0.
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.gridx = 3;
        c.gridy = 0;
        c.insets = new Insets(0,10,0,0);

        c.gridheight = 3;
        c.gridwidth = GridBagConstraints.REMAINDER;

        JPanel jp_temp = new JPanel(new GridBagLayout());
	GridBagConstraints gbc = new GridBagConstraints();
	gbc.anchor = GridBagConstraints.CENTER;
	gbc.fill = GridBagConstraints.BOTH;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
	// Full weights in the inner grid let the viewer fill whatever size the outer cell gives it.
	jp_temp.add(mIllustration_vp, gbc); 
        reportGridbag.setConstraints(jp_temp, c);
        reportPanel.add(jp_temp);
	c.insets = new Insets(0,0,0,0);

        // The spans are reset here so that the note row and later cells each take one grid cell.
        c.gridwidth = 1;
        c.gridheight = 1;
	
        // 2nd line "note"
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.gridx = 0;
        c.gridy = 1;
        reportGridbag.setConstraints(mNote_l, c);
        reportPanel.add(mNote_l);

        c.weightx = 0.0;
        c.weighty = 0.0;
        c.gridx = 1;
        c.gridy = 1;
        c.anchor = GridBagConstraints.WEST;
        reportGridbag.setConstraints(jp_note, c);
        reportPanel.add(jp_note);

        c.anchor = GridBagConstraints.CENTER;

		// Engineer reference
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.gridx = 2;
        c.gridy = 1;
        // The engineering reference sits in column 2 and spans rows 1 and 2, under the
        // illustration label and buttons.
        c.gridheight = 2;
        c.gridwidth = 1;
        c.insets = new Insets(0,10,0,0);
        c.anchor = GridBagConstraints.WEST;
        reportGridbag.setConstraints(jp_engRev, c);
        reportPanel.add(jp_engRev);

	c.anchor = GridBagConstraints.CENTER;
	c.insets = new Insets(0,0,0,0);
        c.gridwidth = 1;
        c.gridheight = 1;
        
        // 3rd line Variant
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.gridx = 0;
        c.gridy = 2;
        reportGridbag.setConstraints(mVariant_l, c);
        reportPanel.add(mVariant_l);

        c.weightx = 0.0;
        c.weighty = 0.0;
        c.gridx = 1;
        c.gridy = 2;
        c.anchor = GridBagConstraints.WEST;
        reportGridbag.setConstraints(jp_variant, c);
        reportPanel.add(jp_variant);

	c.anchor = GridBagConstraints.CENTER;

        setLayout(new BorderLayout());
        add( reportPanel, BorderLayout.CENTER);
    }

    public void processMainPanelRootChange(AIFComponentContext context) {
    }

    public void processMainPanelSelectionChange(AIFComponentContext[] contexts) {
    }

    /**
     * Hiding the panel also hides the inline viewer. On both show and hide, the model reprocesses
     * the application's current target contexts.
     */
    public void updateOnVisibilityChange(AIFComponentContext context, AIFComponentContext[] contexts, boolean visible) {
	Debug.println("PAD", "PADPSDSubPanel updateOnVisibilityChange()");
     if(!visible) {
	//hide the illustration viewer panel
	mIllustration_vp.setVisible(false);
     } else {
	mIllustration_vp.setVisible(true);
     }
	//refresh the panel based on the application's target contexts
	mModel.processMainPanelSelectionChange(theApp.getTargetContexts());
    }

    public InterfaceAIFComponent getSubjectComponent(AIFComponentContext context) {
      return null;
    }

    public void actionPerformed(ActionEvent e) { 
    }
    
    /**
     * Updates the GUI element that shows the attribute modified in the event.
     */
    public void refreshAttribute(PADEvent e) {    	    	
        // A null event or a null attribute name is ignored, and any attribute name not matched
        // below leaves every widget unchanged.
        if (e==null || e.getModifiedAttribute()==null) return;
        String attrib = e.getModifiedAttribute();
        if( attrib.equals("bl_rev_object_desc") ) { 
        	mTitle_tf.setText(mModel.getTitle());
        } else if( attrib.equals("process_notes") ) {         
        	mNote_tf.setText(mModel.getNote());
        } else if( attrib.equals("bl_variant_condition") 
        		|| attrib.equals("bl_condition_tag") ) {
        	mVariant_tf.setText(mModel.getVariant());         	
        } else if( attrib.equals("eng_ref") ) {
        	mEngRef_ta.setText(mModel.getEngineeringReference());
        }    	
    }

    /**
     * A field that has focus is skipped so that the user's edit in progress is not overwritten.
     * Each other field gets the model value, a tooltip showing the full text and a caret at 0 so
     * that the start of long text is visible.
     */
    public void refreshAll(PADEvent e) {
	Debug.println("PAD", "PADPSDSubPanel refreshAll()");

	if ( !mTitle_tf.hasFocus() ) { 
		mTitle_tf.setText(mModel.getTitle());
		mTitle_tf.setToolTipText(mModel.getTitle());
		mTitle_tf.setCaretPosition(0);
        }
        if ( !mNote_tf.hasFocus() ) { 
		mNote_tf.setText(mModel.getNote());
		mNote_tf.setToolTipText(mModel.getNote());
		mNote_tf.setCaretPosition(0);
        }        
        if ( !mVariant_tf.hasFocus() ) { 
        	mVariant_tf.setText(mModel.getVariant());
     		mVariant_tf.setToolTipText(mModel.getVariant());
        	mVariant_tf.setCaretPosition(0);
        }        
        if ( !mEngRef_ta.hasFocus() ) { 
        	mEngRef_ta.setText(mModel.getEngineeringReference());
     		mEngRef_ta.setToolTipText(mModel.getEngineeringReference());
        	mEngRef_ta.setCaretPosition(0);
        }
        // update the viewer and combo box based on the new multiple image list
        refreshIllustration();
    }
    
    /**
     * Refreshes the combo box and the viewers of the illustrations.
     */
    private void refreshIllustration() {
    	// The combo box is rebuilt first. Because its listener is detached during the rebuild,
    	// this method sets the viewers itself and always falls back to the first illustration.
    	Object[] illustrations = null;

        illustrations = mModel.getAllIllustrations();
        
        refreshComboBox();
        if( illustrations==null || illustrations.length==0 ) {
        	mIllustration_cb.setEnabled(false);
        	mIllustration_vp.setEnabled(false);
        	// With no illustrations, the inline viewer is cleared and shows no data, and the frame
        	// is changed only if it is open.
        	mIllustration_vp.setComponent(null);
        	mIllustration_vp.setNoViewDataFound();
        	
        	if( mIllustration_dlg != null && mDialogViewer != null && mIllustration_dlg.isVisible() ) {
				mIllustration_dlg.setTitle(mReg.getString("illustration.TITLE", 
					"!!!PSD Illustration"));//reset the title
	        	mDialogViewer.setComponent(null);
	        	mDialogViewer.setNoViewDataFound();
    		}
        }
        else {
        	mIllustration_cb.setEnabled(true);
        	mIllustration_vp.setEnabled(true);
        	// The first illustration is shown inline, mirrored into the frame if it is open, and
        	// stored in the model as the preferred image.
        	mIllustration_vp.setComponent((IMANComponentDataset)illustrations[0]);
        	if( mIllustration_dlg != null && mDialogViewer != null && mIllustration_dlg.isVisible() ) {
				mIllustration_dlg.setTitle(mReg.getString("illustration.TITLE", 
					"!!!PSD Illustration") + " - " + illustrations[0].toString());
	        	mDialogViewer.setComponent(illustrations[0]);
    		}  
    		setPreferredImage((IMANComponentDataset)illustrations[0]);
    	}
    }

    public void addNewRows(PADEvent e) {

    }

    public void clear() {

    }

    /**
     * The listener is added before the selection is processed, so the model's first notification
     * already reaches this panel.
     */
    private void showFirstTime() {
	Debug.println("PAD", "PADPSDSubPanel showFirstTime()");
        AIFComponentContext[] lTarget = theApp.getTargetContexts();

        mModel.addListener(this);
        mModel.processMainPanelSelectionChange(lTarget);
    }
    
    /**
     * Returns the inline viewer, not the viewer in the enlarge frame.
     */
    public IMANViewerPanel getViewerPanel() {
    	return mIllustration_vp;
    }
    
    /**
     * This method is used to set the preferred image for the PAD.
     * It passes the image to the PADPSDSubPanelModel.
     */
    private void setPreferredImage(IMANComponentDataset imageToUpdate) {
    	// Called each time an illustration is put on display, from a refresh or from a combo
    	// selection.
    	mModel.setPADPreferredImage(imageToUpdate);
    }

    /**
     * Handles user selection in the combo box. It reloads the illustration list from the model,
     * shows the chosen dataset in both viewers and records it as the preferred image, or disables
     * the controls when the list is empty.
     */
    private class IllustrationComboBoxActionListener implements ActionListener {
        public void actionPerformed(ActionEvent ae) {
			int selectedImageIndex;
			Object[] PSDIllustrations;
			selectedImageIndex = mIllustration_cb.getSelectedIndex();
			
			//if there is no item in the combo box, selectedIndex = -1
			//so for safe programming, set it to 0 
			if( selectedImageIndex == -1 ) {
				selectedImageIndex = 0;
			}
			Debug.println("PAD", "IllustrationComboBoxActionListener.actionPerformed(): selectedImageIndex = " + selectedImageIndex );
			// The list is fetched again from the model instead of reading the combo items, because
			// the combo holds only display strings.
			PSDIllustrations = mModel.getAllIllustrations();
			//if there is at least 1 dataset, set it to enabled
			if( PSDIllustrations != null && PSDIllustrations.length > 0 ) {
				mIllustration_cb.setEnabled(true);
				mIllustration_vp.setEnabled(true);
				// Unlike refreshIllustration, this handler also enables or disables the enlarge
				// button.
				mIllustration_btn.setEnabled(true);
				Debug.println("PAD", "IllustrationComboBoxActionListener.actionPerformed(): " +
					"setComponent: " + PSDIllustrations[selectedImageIndex].toString());
				//set the selected image to display
				mIllustration_vp.setComponent(PSDIllustrations[selectedImageIndex]);
				if( mIllustration_dlg != null && mDialogViewer != null && mIllustration_dlg.isVisible() ) {
					mIllustration_dlg.setTitle(mReg.getString("illustration.TITLE", 
						"!!!PSD Illustration") + " - " + PSDIllustrations[selectedImageIndex].toString());
	        		mDialogViewer.setComponent(PSDIllustrations[selectedImageIndex]);
    			}
    			// Each selection becomes the model's preferred image, not only the first
    			// illustration.
    			setPreferredImage((IMANComponentDataset)PSDIllustrations[selectedImageIndex]);
			}
			else {
				mIllustration_cb.setEnabled(false);
				mIllustration_vp.setEnabled(false);
				mIllustration_btn.setEnabled(false);
				mIllustration_vp.setComponent(null);
				mIllustration_vp.setNoViewDataFound();
				if( mIllustration_dlg != null && mDialogViewer != null && mIllustration_dlg.isVisible() ) {
					mIllustration_dlg.setTitle(mReg.getString("illustration.TITLE", 
						"!!!PSD Illustration"));//reset the title
	        		mDialogViewer.setComponent(null);
	        		mDialogViewer.setNoViewDataFound();
    			}
			}
        }
    }

    /**
     * Fills the combo box with the datasets' toString texts in array order, and a null array
     * leaves it empty. Detaching the listener while items are removed and added stops the handler
     * from firing for every change and from setting the preferred image midway.
     */
    public void refreshComboBox() {
    	//remove the action listener so when adding item, it won't 
    	//trigger the actionListener to rebuild the viewer
    	mIllustration_cb.removeActionListener(mIllCBActionListener);
		
    	mIllustration_cb.removeAllItems();
    	Object[] illustrations = mModel.getAllIllustrations();
    	for (int i = 0; illustrations != null && i < illustrations.length; i++) {
    		mIllustration_cb.addItem(((IMANComponentDataset)illustrations[i]).toString());
 		}
		mIllustration_cb.addActionListener(mIllCBActionListener);
    }
}
