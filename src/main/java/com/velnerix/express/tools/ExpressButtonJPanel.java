/*
 * Builds a row of standard dialog buttons whose presence is chosen by a bit mask. All the buttons
 * share one optional ActionListener, which tells them apart by single-letter action commands.
 */
package com.velnerix.express.tools;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ExpressButtonJPanel extends JPanel {
	/**
	 * The flags are powers of two so they can be OR-ed together; the default OK|CANCEL (3) shows
	 * Ok then Cancel.
	 */
	final static int OK=1;
	final static int CANCEL=2;
	final static int SAVE=4;
	final static int RELOAD=8;
	final static int PREV=16;
	final static int NEXT=32;

	public JButton m_bo;
	public JButton m_bc;
	public JButton m_bs;
	public JButton m_br;
	public JButton m_bp;
	public JButton m_bn;

	public ExpressButtonJPanel() {
		this((ActionListener)null);
	}
	public ExpressButtonJPanel(ActionListener listener) {
		this(listener,OK|CANCEL);
	}
	public ExpressButtonJPanel(ActionListener listener,int type) {
		setLayout( new FlowLayout() );

		m_bo = new JButton("    Ok    ");
		m_bc = new JButton("Cancel");
		m_bs = new JButton("Save");
		m_br = new JButton("Reload");

		m_bp = new JButton("Prev");
		m_bn = new JButton("Next");


		m_bo.setActionCommand("o");
		m_bc.setActionCommand("c");
		m_bs.setActionCommand("s");
		m_br.setActionCommand("r");

		m_bn.setActionCommand("n");
		m_bp.setActionCommand("p");

		// Buttons are added in a fixed order (Prev, Ok, Save, Reload, Cancel, Next), whatever
		// order the flags were combined in.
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

		// Every button gets the listener, including ones left off the panel. The enable methods
		// also work on buttons that are not shown, since all six always exist.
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
