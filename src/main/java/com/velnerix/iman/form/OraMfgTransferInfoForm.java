/*
 * Shows three read-only values of a form in a label-and-value grid: a clickable log file name, a
 * transaction ID and an overall transfer status. The constructor that takes a component form
 * builds the widgets with initializeUI and then fills them with loadForm. The no-argument
 * constructor only builds them. loadForm matches each form property by its exact name. Clicking
 * the log name launches an external command taken from the client_specific registry, with that
 * name as the last argument. saveForm writes nothing back.
 */
package com.velnerix.iman.form;

import com.velnerix.iman.kernel.IMANComponentForm;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANFormProperty;
import com.velnerix.util.HyperLink;
import com.velnerix.util.PropertyLayout;
import com.velnerix.util.Registry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class OraMfgTransferInfoForm extends AbstractIMANForm
{
	private HyperLink globalServicesLog; 
	private JTextField transactionIdTxtFd;
	private JTextField overallTransferStatusTxtFd;
	private IMANFormProperty formProperties[] = null;

	public OraMfgTransferInfoForm()
		throws Exception
	{
		super();
		initializeUI();
	}

	public OraMfgTransferInfoForm(IMANComponentForm componentForm)
		throws Exception
	{
		super(componentForm);
		initializeUI();
		loadForm();
	}

	public void loadForm()
		throws IMANException
	{
		try
		{
			formProperties = getFormComponent().getAllFormProperties();
			// A null property array gives a length of 0, so no field is touched before the null
			// check below throws.
			int length = (formProperties == null) ? 0 : formProperties.length;
			for(int i=0 ; i<length ; i++)
			{
				String propName = formProperties[i].getPropertyName();
				// Names are compared exactly and case-sensitively, and properties with any other
				// name are skipped.
				if(propName.equals("GlobalServicesLog")){
					globalServicesLog.setText(formProperties[i].getStringValue());
				}
				else if(propName.equals("TransactionId")){
					transactionIdTxtFd.setText(formProperties[i].getStringValue());
				}
				else if(propName.equals("OverallTransferStatus")){
					overallTransferStatusTxtFd.setText(formProperties[i].getStringValue());
				}
			}// end of for
		}// end of try
		catch(IMANException e)
		{
			throw e;
		}
		
		// This check runs after the loop, so a null array reaches here with every field still
		// blank and is reported with the registry's failedLoadingFormProperties text.
		if(formProperties==null)
		{
			Registry registry = Registry.getRegistry(this);
			throw new IMANException(registry.getString("failedLoadingFormProperties"));
		}
	}

	public void saveForm()
	{
	}

	private void initializeUI()
	{
		Registry registry = Registry.getRegistry(this);
		
		setLayout(new PropertyLayout());
		
		JLabel globalServicesLogLabel = new JLabel(registry.getString("GlobalServicesLogLabel"));
		JLabel transactionIdLabel = new JLabel(registry.getString("TransactionIdLabel"));
		JLabel overallTransferStatusLabel = new JLabel(registry.getString("OverallTransferStatusLabel"));
		
		globalServicesLog = new HyperLink("");
		globalServicesLog.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				String logFileName = globalServicesLog.getText();
				// A click on an empty link text does nothing.
				if(logFileName != null && logFileName.length() > 0){
					String mimeType = "text/html"; // By default use html mime type.
					String runnerCommand = Registry.getRegistry("client_specific").getString("runnerCommand");
					try{
						// The command is split on whitespace, and two extra slots hold the MIME
						// option and the file name. For a runnerCommand of "run view" and a log
						// named out.html, the array is {"run", "view", "-mime=text/html",
						// "out.html"}.
						StringTokenizer tokens = new StringTokenizer(runnerCommand);
						String[] cmd = new String[tokens.countTokens() + 2];
						int n = 0;
						while(tokens.hasMoreTokens()){
							cmd[n++] = tokens.nextToken();
						}
						cmd[n++] = "-mime=" + mimeType;
						cmd[n] = logFileName;
						Runtime.getRuntime().exec(cmd);
						return;
					} catch (Exception exceptionObj ) {
						// A failure to start the process, including a missing runnerCommand entry,
						// is printed and the click is otherwise ignored.
						exceptionObj.printStackTrace();
					}
				}
			}
		});
		
		transactionIdTxtFd = new JTextField(20);
		overallTransferStatusTxtFd = new JTextField(32);
		
		// Both fields are display-only, which matches saveForm leaving the properties unchanged.
		transactionIdTxtFd.setEditable(false);
		overallTransferStatusTxtFd.setEditable(false);
		
		// Labels take the .1 position and values the .2 position of rows 1 to 3.
		add("1.1.left.center", globalServicesLogLabel);
		add("1.2.left.center", globalServicesLog);
		add("2.1.left.center", transactionIdLabel);
		add("2.2.left.center", transactionIdTxtFd);
		add("3.1.left.center", overallTransferStatusLabel);
		add("3.2.left.center", overallTransferStatusTxtFd);
	}
}
