/*
 * Gives the same flag-selected button row as the text-only panel, but tries to show Prev and Next
 * as icons. Their paths come from the registry keys PSE_EDITOR_PREV_ICON and PSE_EDITOR_NEXT_ICON,
 * with default image paths when the keys are unset. Icons are read as resources through
 * ExpressLoadImage. When an icon is missing or loading fails, a text button is used instead.
 */
package com.velnerix.express.tools;

import com.velnerix.util.Registry;

import java.awt.FlowLayout;
import java.awt.MediaTracker;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class ExpressButtonJPanelImg extends JPanel {
	final static int OK=1;
	final static int CANCEL=2;
	final static int SAVE=4;
	final static int RELOAD=8;
	final static int PREV=16;
	final static int NEXT=32;

	/**
	 * Registry for this panel. It is also handed to ExpressLoadImage, so image paths resolve under
	 * the package path derived from the registry's base name.
	 */
	private Registry appReg;

	public JButton m_bo;
	public JButton m_bc;
	public JButton m_bs;
	public JButton m_br;
	public JButton m_bp;
	public JButton m_bn;

	public ExpressButtonJPanelImg() {
		this((ActionListener)null);
	}
	public ExpressButtonJPanelImg(ActionListener listener) {
		this(listener,OK|CANCEL);
	}
	public ExpressButtonJPanelImg(ActionListener listener,int type) {
		setLayout( new FlowLayout() );

		m_bo = new JButton("    Ok    ");
		m_bc = new JButton("Cancel");
		m_bs = new JButton("Save");
		m_br = new JButton("Reload");




		// If anything in this block throws before both buttons are created, the missing ones fall
		// back to text buttons.
		try{
			appReg = Registry.getRegistry(this);
			String pseditor_prev=appReg.getString("PSE_EDITOR_PREV_ICON","images/left.gif");
			ExpressLoadImage loadimg = new ExpressLoadImage(appReg);
			ImageIcon img = loadimg.loadImageIcon(pseditor_prev);
			// Prev keeps its icon only when MediaTracker reports the image fully loaded. A null
			// icon (resource not found) or any other status gives the text button.
			if(img!=null && img.getImageLoadStatus()==MediaTracker.COMPLETE){
				m_bp = new JButton(img);
			}else{
				m_bp = new JButton("Prev");
			}


			String pseditor_next=appReg.getString("PSE_EDITOR_NEXT_ICON","images/right.gif");
			ImageIcon img2 = loadimg.loadImageIcon(pseditor_next);
			// Next uses the icon whenever a resource was found, without checking the load status.
			if(img2!=null){
				m_bn = new JButton(img2);
			}else{
				m_bn = new JButton("Next");
			}
		}catch(Exception e){
			ExpressDebug.debug(e.toString());
			// Only buttons still null are replaced, so a Prev icon built before the failure is
			// kept.
			if(m_bp==null){
				m_bp = new JButton("Prev");
			}
			if(m_bn==null){
				m_bn = new JButton("Next");
			}
		}


		m_bo.setActionCommand("o");
		m_bc.setActionCommand("c");
		m_bs.setActionCommand("s");
		m_br.setActionCommand("r");

		m_bn.setActionCommand("n");
		m_bp.setActionCommand("p");

		if ((type&PREV)!=0) {
			add(m_bp);
		}
		if ((type&OK)!=0) {
			add(m_bo);
		}
		if ((type&SAVE)!=0) {
			add(m_bs);
		}
		if ((type&RELOAD)!=0) {
			add(m_br);
		}
		if ((type&CANCEL)!=0) {
			add(m_bc);
		}
		if ((type&NEXT)!=0) {
			add(m_bn);
		}


		if ( listener != null ) {
			m_bo.addActionListener( listener );
			m_bc.addActionListener( listener );
			m_bs.addActionListener( listener );
			m_br.addActionListener( listener );

			m_bp.addActionListener( listener );
			m_bn.addActionListener( listener );

		}

	}
	public void enableOk(){
		m_bo.setEnabled(true);
	}
	public void enablePrev(boolean enable){
		m_bp.setEnabled(enable);
	}
	public void enableNext(boolean enable){
		m_bn.setEnabled(enable);
	}
}
