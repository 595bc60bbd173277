/*
 * Prints an AWT component on a single page, optionally under a bold multi-line title, scaled down
 * to fit the printable area. The Printable implementation draws the title, then translates below
 * it and paints the component with Swing double buffering switched off. The two static print
 * helpers each start a new thread that shows the print dialog, gives the component a white
 * background for the job and runs it. When the component is itself Printable, its own
 * implementation is used instead.
 */
package com.velnerix.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.StringTokenizer;

import javax.swing.RepaintManager;

public class ComponentPrinter
implements Printable {

	private Component	componentToPrint;

	private String		title=null;

	public ComponentPrinter(Component componentToPrint) {
		this.componentToPrint=componentToPrint;
	}

	public void setTitle(String s) {
		title=s;
	}

	public int print(Graphics g, PageFormat pf, int pageIndex) {
		// Only page index 0 is produced; a null component also ends printing.
		if (((pageIndex<1)) && (componentToPrint!=null)) {
			Graphics2D		g2=(Graphics2D)g;
			Font				font,titleFont;
			FontMetrics		fm;
			double			cw, userScale, devScale;
			int 				pos, stringWidth=0;
			StringTokenizer st;
			String			titleLine="";

				pos = 0;

				int ow = (int)pf.getImageableX();
					int oh = (int)pf.getImageableY();

					if (title!=null) {
						font						= g.getFont();
						titleFont						= new Font(font.getName(),Font.BOLD,font.getSize()+1);
						g.setFont(titleFont);
						fm 						= g.getFontMetrics(titleFont);
						st 						= new StringTokenizer(title,"\n");
						int lineHeight 					= g.getFontMetrics().getHeight();
						// Line spacing is the font height plus a sixth, e.g. 18 becomes 21; pos
						// grows before each drawString, so it ends as the title height the
						// component is placed below.
						lineHeight 						= lineHeight + lineHeight/6;
						double dx 				= pf.getImageableWidth();
						// each title line is centered horizontally
						while (st.hasMoreElements()) {
							titleLine = st.nextToken();
							stringWidth = fm.stringWidth(titleLine);
							int x = 0;
							// A line wider than the printable width starts at the left edge
							// instead of being centered.
							if ((int)dx > stringWidth) x = (int)((dx-stringWidth)/2d); else x = 0;
							pos += lineHeight;
							g.drawString(titleLine, ow+x, oh+pos);
						}

						g.setFont(font);
					}

					cw = componentToPrint.getSize().width;        

					userScale = cw/pf.getImageableWidth();
					devScale = componentToPrint.getSize().height/(pf.getImageableHeight()-pos);

					// The larger shrink factor is used so both dimensions fit, and the component
					// is never enlarged. Example: component 1200x800, printable area 600x700,
					// title 40 high gives width ratio 2 and height ratio 800/660 ≈ 1.21, so it
					// prints at half size.
					if (userScale < devScale) userScale = devScale;
					if (userScale < 1) userScale = 1.0d;

					g2.translate(pf.getImageableX(),pf.getImageableY()+pos);

					g2.scale(1/userScale, 1/userScale);

					boolean wasDoubleBuffered=RepaintManager.currentManager(componentToPrint).isDoubleBufferingEnabled();
					// Double buffering is off only for this paint, so painting goes straight to
					// the printer graphics; the previous setting is restored afterwards.
					RepaintManager.currentManager(componentToPrint).setDoubleBufferingEnabled(false);
					componentToPrint.paint(g2);
					RepaintManager.currentManager(componentToPrint).setDoubleBufferingEnabled(wasDoubleBuffered);

					// 0 is Printable.PAGE_EXISTS.
					return 0;

		}

		return NO_SUCH_PAGE;
	}

	/**
	 * The title is not used here; after the print dialog this variant also shows a page setup
	 * dialog and prints with the chosen format.
	 */
	public static void print(final Component component) {
		Thread t=new Thread() {

			public void run() {

				PrinterJob printerJob=PrinterJob.getPrinterJob();

				Printable printable;
				if (component instanceof Printable) {
					printable=(Printable)component;
				} else {
					printable=new ComponentPrinter(component);
				}
				printerJob.setPrintable(printable);

				if (printerJob.printDialog()) {
					Color bg=component.getBackground();
					try {
						PageFormat pf=printerJob.pageDialog(printerJob.defaultPage());
						printerJob.setPrintable(printable, pf);
						if (!printerJob.isCancelled()) {
							component.setBackground(Color.white);
							printerJob.print();
							// The background is restored after a normal print and also in the
							// PrinterException handler.
							component.setBackground(bg);
						}
					} catch (PrinterException e) {
						component.setBackground(bg);
						MessageBox.post(e, true);
					}
				}

			}
		};
		t.start();

	}

	/**
	 * The title reaches the page only when the component is not itself Printable, and unlike the
	 * other variant no page setup dialog is shown.
	 */
	public static void print(final Component component, final String title) {
		Thread t=new Thread() {

			public void run() {

				PrinterJob printerJob=PrinterJob.getPrinterJob();

				if (component instanceof Printable) {
					printerJob.setPrintable((Printable)component);
				} else {
					ComponentPrinter printer;
					printer=new ComponentPrinter(component);
					printer.setTitle(title);
					printerJob.setPrintable(printer);
				}

				if (printerJob.printDialog()) {
					Color bg=component.getBackground();
					try {
						component.setBackground(Color.white);
						printerJob.print();
						component.setBackground(bg);
					} catch (PrinterException e) {
						component.setBackground(bg);
						MessageBox.post(e, true);
					}
				}

			}
		};
		t.start();

	}



}
