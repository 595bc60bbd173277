package com.velnerix.aif.commands.about;

import com.velnerix.aif.AbstractAIFDialog;
import com.velnerix.aif.kernel.AbstractAIFSession;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.ButtonLayout;
import com.velnerix.util.Header;
import com.velnerix.util.HorizontalLayout;
import com.velnerix.util.HyperLink;
import com.velnerix.util.MLabel;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;
import com.velnerix.util.Separator;
import com.velnerix.util.Utilities;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class AboutDialog extends AbstractAIFDialog 
{
	/**
	 * These are public static and shared by every instance; changing them affects dialogs built
	 * afterwards, since the colors are read during construction.
	 */
	public static Color BACKGROUND = Color.WHITE;
        public static Color FORGROUND = Color.BLUE;
        
	/**
	 * Kept as a field so run() can give it focus before the dialog is shown.
	 */
	private JButton okButton;
	/**
	 * Both memory labels are fields because updateMemoryUsage() rewrites them after construction,
	 * including from the garbage-collect button.
	 */
	private JLabel freeMemoryLabel;
	private JLabel availableMemoryLabel;
	private AbstractAIFSession sesn = null;

	public AboutDialog(final Object obj, Frame theParent, final AbstractAIFSession session)
	{

            super(theParent, true /* modal */);

            sesn = session;
            setResizable(true);
            // The owner registry r supplies overrides, and the class registry br supplies defaults
            // and dialog-specific strings.
            Registry r = Registry.getRegistry(obj);
            Registry br = Registry.getRegistry(this);
            String buildVer = br.getString("AIFBuildVersion", "");
            String[] logInfo = null;
            // host name, log and journal files of the previous session
            try
            {
                // A session that is not an IMANSession throws on this cast, and the empty catch
                // then leaves logInfo null, so the previous-session rows are skipped.
                IMANSession imanSession = (IMANSession)sesn;

                if (imanSession != null)
                {
                    logInfo = imanSession.getLogInfo(imanSession.getRespObj());
                }
            }
            catch (Exception e) {}
            // The separator is added only for a non-empty version, so an empty build version
            // leaves the title bare, while "B1" gives "<about text> - B1".
            if (buildVer.length() > 0)
                buildVer = " - " + buildVer;
            setTitle(r.getString("about", br.getString("about")) + buildVer);
            String expressFlag = null;
            // Express mode is on only when this property equals "true", ignoring case; a missing
            // property or any other value keeps the normal texts.
            if(System.getProperty("LAUNCH_EXPRESS")!=null){
                expressFlag = System.getProperty("LAUNCH_EXPRESS");
            }
            if(expressFlag!=null && expressFlag.equalsIgnoreCase("true")){
                setTitle(r.getString("about.EXPRESS", br.getString("about.EXPRESS")) + buildVer);
            }

            getContentPane().setLayout(new VerticalLayout());


            JPanel dp = new JPanel(new HorizontalLayout(5, 10, 10, 10, 10));
            dp.setOpaque(false);

            JPanel bp = new JPanel(new ButtonLayout());
            bp.setOpaque(false);

            okButton = new JButton(r.getString("ok"));
            okButton.setMnemonic(r.getString("ok.MNEMONIC", "O").charAt(0));
            okButton.addActionListener(new AbstractAIFDialog.IC_DisposeActionListener());
            bp.add(okButton);

            String tcCopyRight = br.getString("tcCopyRight");
            if(expressFlag!=null && expressFlag.equalsIgnoreCase("true")){
                tcCopyRight = br.getString("tcCopyRight.EXPRESS");
            }
            
            String tcCopyRightMsg = MessageFormat.format(tcCopyRight, 
                new Object[]{ r.getString("MarketVersion")+ " (" + br.getString("InternalVersion") + ")"});

            MLabel copyRightLabel = new MLabel(tcCopyRightMsg, SwingConstants.CENTER);
            copyRightLabel.setOpaque(false);
            copyRightLabel.setForeground(FORGROUND);
            Font font = copyRightLabel.getFont();

            JPanel dtp = new JPanel(new VerticalLayout());
            dtp.setOpaque(false);

			MLabel APPDESC = null;
        APPDESC =  new MLabel(r.getString("application.DESCRIPTION", 
            br.getString("application.DESCRIPTION")), SwingConstants.CENTER);
            if(expressFlag!=null && expressFlag.equalsIgnoreCase("true")){
                String lExpressDesc = r.getString(obj.getClass().getName() + ".EXPRESSDESCRIPTION");
                // The express lookup counts as missing when it is empty or still contains the key
                // text after its first character; the general description is then used instead.
                if(lExpressDesc.equals("") || lExpressDesc.indexOf("EXPRESSDESCRIPTION") > 0){
                    lExpressDesc = r.getString("application.DESCRIPTION", 
                    br.getString("application.DESCRIPTION"));
                }
                APPDESC=new MLabel(lExpressDesc, SwingConstants.CENTER);
            }
                APPDESC.setOpaque(false);
                APPDESC.setForeground(FORGROUND);

                dtp.add("top.bind", copyRightLabel);
                JLabel spaceLabel = new JLabel("");
                spaceLabel.setPreferredSize(new Dimension(9,9));
                dtp.add("top", spaceLabel);
                dtp.add("top.bind", APPDESC );

            Font aFont = APPDESC.getFont();

            String aboutDialogFontName = br.getString("AboutDialogFont.NAME", "");
            int aboutDialogFontSize = br.getInt("AboutDialogFont.SIZE", 12);

            // The configured font name wins when non-empty; otherwise the description label's
            // current name is kept, with that label's style and the configured size (default 12).
            font = new Font(aboutDialogFontName != null && 
                aboutDialogFontName.length() >= 1 ? aboutDialogFontName : aFont.getName(), 
                aFont.getStyle(), aboutDialogFontSize);

            APPDESC.setFont(font);
            copyRightLabel.setFont(
                new Font(aboutDialogFontName != null && 
                aboutDialogFontName.length() >= 1 ? aboutDialogFontName : font.getName(),
                font.getStyle(), aboutDialogFontSize + 1));

            // The link appears only when the owner registry names a "moreAboutDialog".
            if(r.getString("moreAboutDialog", "").length() > 0)
            {
                HyperLink moreButton = new HyperLink(br.getString("more"));
                moreButton.setFont(font);
                moreButton.setToolTipText(br.getString("moreButton.TIP"));
                moreButton.setOpaque(false);
                moreButton.addActionListener(new ActionListener()
                {
                public void actionPerformed(ActionEvent e)
                    {
                        final Object owner = obj;
                        final Frame parent = theParent;
                        final AbstractAIFSession session2 = session;
                        Registry r2 = Registry.getRegistry(owner);
                        // A new dialog instance is built on every click, and showing it is
                        // deferred to a later event-queue turn so this click handler returns
                        // first.
                        final AbstractAIFDialog moreDlg = (AbstractAIFDialog)r2.newInstanceFor(
                            "moreAboutDialog",
                        new Object[] { owner, parent, session2 });
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run() {moreDlg.setVisible(true);}
                        });
                    }
                });
                dtp.add("top.nobind.right.center", moreButton);
            }

            JPanel resourcesPanel = new JPanel(new PropertyLayout());
            resourcesPanel.setOpaque(false);

            String jvmText = br.getString("jvmAvailableMemory");

            JLabel jvm = new JLabel(jvmText);
            jvm.setOpaque(false);
            jvm.setForeground(FORGROUND);

            // validateFont may return null, and each caller checks for that; on null the labels
            // keep their default fonts.
            font = Utilities.validateFont(font.getName(), Font.PLAIN, aboutDialogFontSize, 
                jvmText);

            JLabel jreLabel = new JLabel(br.getString("jreVersion", "JRE Version:"));
            jreLabel.setOpaque(false);
            jreLabel.setForeground(FORGROUND);

            JLabel jre = new JLabel(System.getProperty("java.version"));
            jre.setOpaque(false);
            jre.setForeground(FORGROUND);

            if (font != null)
            {
                jvm.setFont(font);
                jreLabel.setFont(font);
                jre.setFont(font);
            }
            // Each row pairs a caption in the x.1 position with its value in x.2.
            resourcesPanel.add("1.1.right.top", jreLabel);
            resourcesPanel.add("1.2", jre);
            resourcesPanel.add("2.1.right.top", jvm);
            availableMemoryLabel = new JLabel();
            availableMemoryLabel.setOpaque(false);
            availableMemoryLabel.setForeground(FORGROUND);
            resourcesPanel.add("2.2", availableMemoryLabel);

            // JVM free memory display
            jvmText = br.getString("jvmFreeMemory");
            jvm = new JLabel(jvmText);
            jvm.setOpaque(false);
            jvm.setForeground(FORGROUND);

            // If the previous validation returned null, the description font's name is used as the
            // base instead.
            font = Utilities.validateFont((font != null ? font : aFont).getName(), Font.PLAIN,
                    aboutDialogFontSize, jvmText);

            if (font != null)
            {
                    jvm.setFont(font);
            }
            resourcesPanel.add("3.1.right.top", jvm);
            freeMemoryLabel = new JLabel();
            freeMemoryLabel.setForeground(FORGROUND);
            freeMemoryLabel.setOpaque(false);
            resourcesPanel.add("3.2", freeMemoryLabel);
            // This fills both memory labels with their first values now that both exist.
            updateMemoryUsage();

            JButton gc = new JButton(br.getImageIcon("garbageCollector.ICON"));
            gc.setMargin(new Insets(0, 0, 0, 0));
            gc.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    Runtime rt = Runtime.getRuntime();
                    // This asks the JVM to collect garbage so the refreshed free-memory figure
                    // reflects any memory reclaimed.
                    rt.gc();

                    updateMemoryUsage();
                }
            });
            resourcesPanel.add("3.3", gc);
            // The next three rows read the first three array elements, so they appear only when
            // logInfo was obtained.
            if (logInfo != null)
            {

                JLabel hostNameIV = new JLabel(br.getString("prevHostName"));
                hostNameIV.setOpaque(false);
                hostNameIV.setForeground(FORGROUND);
                resourcesPanel.add("4.1.right.top", hostNameIV);
                JLabel lblHostName = new JLabel(logInfo[0]);
                lblHostName.setOpaque(false);
                lblHostName.setForeground(FORGROUND);
                resourcesPanel.add("4.2.left.top", lblHostName);

                JLabel logFileII = new JLabel(br.getString("prevLogFile"));
                logFileII.setOpaque(false);
                logFileII.setForeground(FORGROUND);
                resourcesPanel.add("5.1.right.top", logFileII);
                JLabel lblLogFile = new JLabel(logInfo[1]);
                lblLogFile.setOpaque(false);
                lblLogFile.setForeground(FORGROUND);
                resourcesPanel.add("5.2.left.top", lblLogFile);

                JLabel jrnlFileII = new JLabel(br.getString("prevJournalFile"));
                jrnlFileII.setOpaque(false);
                jrnlFileII.setForeground(FORGROUND);
                resourcesPanel.add("6.1.right.top", jrnlFileII);
                JLabel lblJrnlFile = new JLabel(logInfo[2]);
                lblJrnlFile.setOpaque(false);
                lblJrnlFile.setForeground(FORGROUND);
                resourcesPanel.add("6.2.left.top", lblJrnlFile);
            }


            String copyRight = br.getString("copyright");
            MLabel copyRightLabel2 = new MLabel(copyRight, SwingConstants.CENTER);

            copyRightLabel2.setOpaque(false);
            copyRightLabel2.setForeground(FORGROUND);
            Font font2 = new Font((font != null ? font : aFont).getName(), Font.PLAIN, 9);
            copyRightLabel2.setFont(font2);
            dtp.add("bottom.nobind.left.bottom", copyRightLabel2);
            dtp.add("bottom.bind", new Separator());
            dtp.add("bottom.nobind.right.bottom", resourcesPanel);
            int iconWidth = 20;
            int iconHeight = 20;
            // This 20×20 icon, keyed by the owner's class name, is shown in the header, while
            // about.ICON sits to the left of the text panel.
            ImageIcon tcIcon = r.getImageIcon(obj.getClass().getName() + ".ICON", 
                iconWidth, iconHeight);
            ImageIcon  msftIcon1 = r.getImageIcon("about.ICON");
            JLabel msftLabel = new JLabel(msftIcon1);
            dp.add("left.nobind.center.top", msftLabel);   
            dp.add("unbound.bind", dtp);

        // The header follows the same pattern as the description: owner-class TITLE, then the
        // class registry's application title. In express mode the owner-class EXPRESSTITLE is
        // tried first and falls back the same way.
        String header = r.getString(obj.getClass().getName() + ".TITLE", 
            br.getString("application.TITLE"));
            if(expressFlag!=null && expressFlag.equalsIgnoreCase("true")){
                header = r.getString(obj.getClass().getName() + ".EXPRESSTITLE");
                if(header.equals("") || header.indexOf("EXPRESSTITLE") > 0){
                    header = r.getString(obj.getClass().getName() + ".TITLE", 
                    br.getString("application.TITLE"));
                }
            }
            JPanel titlePanel = new Header(tcIcon, header);
            JLabel logoLabel = new JLabel(br.getImageIcon("toolbarlogo.ICON"));
            logoLabel.setOpaque(false);
            
            titlePanel.add("right", logoLabel);
            // white header text
            titlePanel.setForeground(Color.white);
            // The header font is 18 points and validated against the header text. On null, the
            // header keeps its own font.
            Font headerFont = Utilities.validateFont(font2.getName(), Font.PLAIN, 18, header);
            if (headerFont != null)  // validate non-null
                titlePanel.setFont(headerFont);
            // The content pane stacks the header and a separator on top, and the OK button row
            // with a separator above it at the bottom. The icon and text panel fills the space
            // between.
            getContentPane().add("top.bind", titlePanel);
            getContentPane().add("top", new Separator());
            getContentPane().add("bottom", bp);
            getContentPane().add("bottom", new Separator());
            getContentPane().add("unbound", dp);
            getContentPane().setBackground(BACKGROUND);
	}

	public void run()
	{
		// Packing before centering ensures the final size is known when the position is computed.
		pack();
		validate();
		centerToScreen(1.25, 1);
		okButton.requestFocus();
		// Because the dialog is modal, this call blocks until the dialog is closed.
		setVisible(true);
	}

	/**
	 * This reads the runtime's total and free memory, formats each as megabytes with up to two
	 * decimals, and sets the two labels and their fonts. It then relays out the dialog because the
	 * text widths may change.
	 */
	public void updateMemoryUsage()
	{

		MessageFormat mf = new MessageFormat("{0,number,#.##}");


		Runtime rt = Runtime.getRuntime();
		double total = rt.totalMemory();
		double free = rt.freeMemory();

		Registry r = Registry.getRegistry(this);

		// Dividing by 10000, rounding up and multiplying by 0.01 gives megabytes of 1,000,000
		// bytes rounded up to two decimals. For example, 268435456 bytes gives 26843.55, which
		// becomes 26844 and then 268.44.
		total = Math.ceil(total / 10000) * .01;
		Object[] mfArguments = { new Double(total) };
		String tc = mf.format(mfArguments) + r.getString("mb");
                free = Math.ceil(free / 10000) * .01;
		Object[] mfArguments2 = { new Double(free) };
		String tc2 = mf.format(mfArguments2) + r.getString("mb");

		availableMemoryLabel.setText(tc);
		// The font name and size come from this class's registry, and each label's font is
		// validated against its own text.
		String fontName = r.getString("AboutDialogFont.NAME");
		int fontSize = r.getInt("AboutDialogFont.SIZE", 12);
		Font font = Utilities.validateFont(fontName, Font.PLAIN, fontSize, tc);
		if (font != null)
			availableMemoryLabel.setFont(font);

		freeMemoryLabel.setText(tc2);
		font = Utilities.validateFont(fontName, Font.PLAIN, fontSize, tc2);
		if (font != null)
			freeMemoryLabel.setFont(font);

		availableMemoryLabel.validate();
		freeMemoryLabel.validate();
		 // Layout is redone and the dialog repainted so the resized labels are shown at once,
		 // including after a garbage-collect click.
		 doLayout();
		 validate();
		 repaint();
	}
}
