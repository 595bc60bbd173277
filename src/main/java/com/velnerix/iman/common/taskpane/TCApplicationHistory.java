/*
 * Shows a user's recent history as a task pane section, backed by the user preference array named
 * by entryKey. Each stored entry is one of two kinds. An object entry is an encoded component
 * string, then its last ':', then an application type such as Explorer or PSE. A saved-search
 * entry contains "Search". populateDataListVector decodes the preference into the inherited
 * dataList and the component-to-type map. reload shows the first five entries as links, and
 * loadHistory also builds a scrollable "view all" popup of every entry. The insert and remove
 * methods rewrite the preference array; setPreferenceStr sets the key they all use, so it must run
 * (load does this) before insertMRUComponent with a component is called.
 */
package com.velnerix.iman.common.taskpane;

import com.velnerix.aif.AIFDesktop;
import com.velnerix.aif.AIFUIApplicationManager;
import com.velnerix.aif.AbstractAIFUIApplication;
import com.velnerix.aif.kernel.InterfaceAIFComponent;
import com.velnerix.aif.navigationpane.ApplicationTaskPane;
import com.velnerix.aif.navigationpane.ApplicationTaskPaneSection;
import com.velnerix.aif.navigationpane.SectionComponent;
import com.velnerix.iman.common.ExpressResizeJPopupMenu;
import com.velnerix.iman.explorer.ExpressExplorerApplicationPanel;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentQuery;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.HyperLink;
import com.velnerix.util.VerticalLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class TCApplicationHistory extends ApplicationTaskPaneSection
{
	/**
	 * Session used for preference access and component string conversion; it stays null when the
	 * task pane's session is not an IMANSession, in which case reload draws nothing and both
	 * insertMRUComponent methods do nothing.
	 */
	private IMANSession theSession;
	
	final int MAX_NO_OF_ENTRIES = 20;
	
	/**
	 * Maps each history component to its application type string (Explorer, PSE, PMP or MRM);
	 * reload's links use it to pick the application to open, and setPreferenceData uses it to
	 * rebuild each entry's suffix.
	 */
	private HashMap hashMap;
	
	private HyperLink viewAllLink;

	private ExpressResizeJPopupMenu historyViewAllPopUp;
	
	private JScrollPane historyScrollPane;
	
	private JPanel historyMorepanel;
	
	private ExpressExplorerApplicationPanel appPanel;
	
	/**
	 * Name of the user preference holding the history array; null until setPreferenceStr runs.
	 */
	private String entryKey;
	
	/**
	 * Application class name chosen by the last clicked history link; a type matching none of the
	 * four leaves the previous value in place.
	 */
	private String appKeyName = "";
	
	/**
	 * Reassigned by reload and by getExplorerApplicationPanel; history link clicks post to
	 * whichever desktop was stored last.
	 */
	private AIFDesktop desktop = null;

	public TCApplicationHistory(ApplicationTaskPane taskPane)
	{
		super(taskPane);
		
		hashMap = new HashMap();
		
		if(this.getApplicationTaskPane().getApplication().getSession() instanceof IMANSession)
			theSession = (IMANSession)this.getApplicationTaskPane().getApplication().getSession(); 

	}
	
	public TCApplicationHistory(ApplicationTaskPane taskPane,String sectionName)
	{
		super(taskPane,sectionName);
		
		hashMap = new HashMap();
		
		if(appTaskPane.getApplication().getSession() instanceof IMANSession && appTaskPane.getApplication().getSession() != null)
			theSession = (IMANSession)this.getApplicationTaskPane().getApplication().getSession(); 
	}
	
	/**
	 * Refreshes theSession from the task pane and loads history only for an IMANSession; the
	 * contents area gets a fixed 70-pixel preferred height either way.
	 */
	public void load()
	{
		if(appTaskPane.getApplication().getSession() instanceof IMANSession && appTaskPane.getApplication().getSession() != null)
		{
			theSession = (IMANSession)this.getApplicationTaskPane().getApplication().getSession();
			
			loadHistory(theSession);
			
		}
		
		taskPaneSectionContents.setPreferredSize(new Dimension(appTaskPane.getWidth(),70));
	}
	
	/**
	 * Order matters: the key must be set before the preference is decoded into dataList, and
	 * dataList must be filled before reload and the popup loop read it. A failure in those steps
	 * is printed, and the popup is still built from whatever dataList holds.
	 */
	public void loadHistory(IMANSession session)
	{
		try
		{
			setPreferenceStr();
			
			populateDataListVector(session);
			
			this.reload();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		
		// Popup body: a vertical panel of every history entry inside a scroll pane that scrolls
		// vertically only.
		historyMorepanel = new JPanel(new VerticalLayout(2,0,0,0,0));
		
		historyMorepanel.setOpaque(false);
		
		historyMorepanel.setBackground(Color.WHITE);
		
		historyScrollPane = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		
		historyScrollPane.setBorder(BorderFactory.createLineBorder(Color.WHITE));
		
		historyScrollPane.getViewport().add(historyMorepanel);
		
		historyScrollPane.getViewport().setBackground(Color.WHITE);

		historyScrollPane.setPreferredSize(new Dimension(150,170));
		
		viewAllLink = new HyperLink(registry.getString("viewAll.TITLE"));
		
		viewAllLink.setVisible(true);
		
		viewAllLink.setEnabled(true);
		
		viewAllLink.setUnderLine(false);

		// reload has already cleared the contents, so this link sits after the preview entries,
		// anchored bottom right.
		taskPaneSectionContents.add("bottom.nobind.right.right",viewAllLink);
		
		// The popup is rebuilt on each call, with a banner at the top, the resize icon at the
		// bottom and the scroll pane filling the rest.
		historyViewAllPopUp = new ExpressResizeJPopupMenu(session);
		
		historyViewAllPopUp.removeAll();
		
		historyViewAllPopUp.setBorder(null);
		
		historyViewAllPopUp.setOpaque(false);
		
		historyViewAllPopUp.setBackground(Color.WHITE);
		
		historyViewAllPopUp.setLayout(new VerticalLayout(2,0,0,0,0));
		
		historyViewAllPopUp.add("top", getBanner(registry.getImageIcon("mruButton.ICON"), registry.getString("history.TITLE"), historyViewAllPopUp));
		
		// Unlike reload, this loop has no five-entry limit. Component entries become section
		// components that are handed the popup through hideViewAllPopupMenu, and other entries
		// become saved-search links.
		for(int i=0;i<dataList.size();i++)
		{
			if(dataList.elementAt(i) instanceof InterfaceAIFComponent)
			{
				InterfaceAIFComponent dataComponent = (InterfaceAIFComponent)dataList.elementAt(i);
				
		      	TCSectionComponent listItem = new TCSectionComponent(appTaskPane,dataComponent);
		      	
		      	listItem.hideViewAllPopupMenu(historyViewAllPopUp);
		      	
		      	historyMorepanel.add("top.nobind.left.center",listItem);
			}
			else
			{
				SectionComponent loadComponent = addLoadQueryComponent(dataList.elementAt(i).toString());
				
				historyMorepanel.add("top",loadComponent);
			}
		}
		
		JLabel label = new JLabel(registry.getImageIcon("resize.ICON"));
		
		historyViewAllPopUp.add("bottom.nobind.right.right",label);
		
		historyViewAllPopUp.add("unbound",historyScrollPane);
		
		// The popup opens to the right of the clicked link, level with its top edge, at 150 by 170
		// pixels.
		viewAllLink.addActionListener(new ActionListener()
		{	
			
			public void actionPerformed(ActionEvent ae)
			{
				historyViewAllPopUp.setPreferredSize(new Dimension(150,170));
				
				Object source = ae.getSource();
				
				JComponent sourceButton = (JComponent)source;
				
				historyViewAllPopUp.show(sourceButton,sourceButton.getWidth(),0);
				
				historyViewAllPopUp.setVisible(true);
			}
		});
		
	}
	
	/**
	 * Sets the preference name that every read and write in this class uses.
	 */
	public void setPreferenceStr()
	{
		entryKey = "History";
	}
	
	/**
	 * Decodes the history preference in two passes. The first splits non-search entries into a
	 * component string (text before the last ':') and a type (text after it), then converts all
	 * the strings in one stringToComponent call. The second walks the preference again in its
	 * stored order, adding each converted component to dataList with its type in hashMap, and each
	 * search entry as its raw string. Example: ["c1:Explorer","q:Search:T:a=1","c2:PSE"] gives
	 * dataList [comp(c1), "q:Search:T:a=1", comp(c2)].
	 */
	public void populateDataListVector(IMANSession session)
	{
		try
		{
			String searchKey = "Search";
			
			String[] user_prefs = session.getPreferenceService().getStringArray(IMANPreferenceService.IMAN_preference_user, entryKey);

			if (user_prefs != null && user_prefs.length > 0)
			{	

				String[] historyNames = null;
				
				Vector historyNamesVector = new Vector();
				
				Vector historyValuesVector = new Vector();
				
				InterfaceAIFComponent[] historyComponentArray = null;
				
				for(int i=0;i<user_prefs.length;i++)
				{	
					if(user_prefs[i].indexOf(searchKey) < 0)
					{
						// For a non-search entry without ':', lastIndexOf returns -1 and substring
						// throws an unchecked exception that this method's catch does not handle,
						// so it reaches the caller.
						String historyName = user_prefs[i].substring(0,user_prefs[i].lastIndexOf(":"));
						
						String historyValue = user_prefs[i].substring(user_prefs[i].lastIndexOf(":")+1,user_prefs[i].length());
						
						historyNamesVector.add(historyName);
						
						historyValuesVector.add(historyValue);
						
					}
				}
				
				if(historyNamesVector != null && historyNamesVector.size() > 0)
					historyNames = (String[])historyNamesVector.toArray(new String[historyNamesVector.size()]);
				
				try
				{
					// If conversion fails, the component array stays null and the second pass adds
					// only search entries.
					if(historyNames != null && historyNames.length > 0)
						historyComponentArray = theSession.stringToComponent(historyNames);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
				int counter = 0;
				
				for (int i = 0;i < user_prefs.length;i++)
				{
					if (user_prefs[i] != null && user_prefs[i] != " " && user_prefs[i].length() > 0)
					{
						if(user_prefs[i].indexOf(searchKey) < 0)
						{
							// Both passes use the same "Search" test, so counter pairs the n-th
							// non-search entry with the n-th converted component and the n-th
							// type.
							if(historyComponentArray != null && historyComponentArray.length > 0 && counter < historyComponentArray.length)
							{
								this.add(historyComponentArray[counter]);
								
								hashMap.put(historyComponentArray[counter], historyValuesVector.elementAt(counter).toString());
								
								counter++;
								
							}
						}
						else
						{
							this.add(user_prefs[i]);
						}
					}
				}
			}
			
		}	
		catch(IMANException e)
		{
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Removes only the first stored entry whose text before its last ':' equals the component's
	 * string, and writes the array back only when something was removed. Every failure is
	 * swallowed silently, and dataList and the shown links are not changed here.
	 */
	public void removeHistoryItem(InterfaceAIFComponent component,IMANSession session)
	{
		boolean isHistoryItemRemoved = false;
		
		Vector mruTempList = getMRUList(session);
		
		try 
		{
			String historyComponentStr = session.componentToString(component);
			
			for(int i=0;i<mruTempList.size();i++)
			{
				if(mruTempList.elementAt(i).toString().substring(0,mruTempList.elementAt(i).toString().lastIndexOf(":")).equals(historyComponentStr))
				{
					mruTempList.removeElementAt(i);
					isHistoryItemRemoved = true;
					break;
				}
			}
						
			if (isHistoryItemRemoved)
			{		
				String[] mruListStr = (String[])mruTempList.toArray(new String[mruTempList.size()]);
			
				session.getPreferenceService().setStringArray(IMANPreferenceService.IMAN_preference_user, entryKey, mruListStr);				
			}
		}
		catch (Exception e)  
		{
			// do nothing.
		}

	}
	
	/**
	 * Removes an entry string from dataList, rewrites the whole preference from dataList and
	 * redraws; a string that is not in dataList changes nothing.
	 */
	public void removeHistoryItem(String historyComp,IMANSession session)
	{
		if (dataList.contains(historyComp))
		{
			remove(historyComp);

			setPreferenceStr();
			
			setPreferenceData(session);
			
			this.reload();
		}
	}	
	
	/**
	 * Serialises dataList back into the preference array, one slot per entry in the same order.
	 * Components are converted in one batch, and counter walks that batch as components are met,
	 * so each component gets its own string plus ':' and its type from hashMap. Example:
	 * [compA(PSE), "q:Search:T:a=1"] gives ["A:PSE","q:Search:T:a=1"], where A is compA's string.
	 */
	public void setPreferenceData(IMANSession session)
	{
		String[] appPrefs = new String[dataList.size()];
		
		Vector componentsVector = new Vector();
		
		String[] componentStrArray = null;
		
		try 
		{
			for(int i=0;i<dataList.size();i++)
			{
				if(dataList.elementAt(i) instanceof InterfaceAIFComponent)
				componentsVector.add(dataList.elementAt(i));
			}
			
			if(componentsVector != null && componentsVector.size() > 0)
			componentStrArray = session.componentToString((InterfaceAIFComponent[])componentsVector.toArray(new InterfaceAIFComponent[componentsVector.size()]));
			
			int counter = 0;
			
			for(int i=0;i<dataList.size();i++)
			{
				if(dataList.elementAt(i) instanceof InterfaceAIFComponent)
				{
					String appType = (String)hashMap.get(dataList.elementAt(i));
					
					if(appType.indexOf("Explorer") >= 0 )
					{
						if(componentStrArray != null && componentStrArray.length > 0 && counter < componentStrArray.length)
						{
							appPrefs[i] = componentStrArray[counter]+":Explorer";
							counter++;
						}
						
					}
					else if(appType.indexOf("PSE") >= 0 )
					{
						if(componentStrArray != null && componentStrArray.length > 0 && counter < componentStrArray.length)
						{
							appPrefs[i] = componentStrArray[counter]+":PSE";
							counter++;
						}
					}
					else if(appType.indexOf("PMP") >= 0 )
					{
						if(componentStrArray != null && componentStrArray.length > 0 && counter < componentStrArray.length)
						{
							appPrefs[i] = componentStrArray[counter]+":PMP";
							counter++;
						}
					}
					else if(appType.indexOf("MRM") >= 0 )
					{
						if(componentStrArray != null && componentStrArray.length > 0 && counter < componentStrArray.length)
						{
							appPrefs[i] = componentStrArray[counter]+":MRM";
							counter++;
						}
					}
					else
					{
						// A type matching none of the four leaves this slot null but still
						// advances counter, so later components stay paired with their own
						// strings.
						counter++;
					}
				}
				else
				{
					appPrefs[i] = dataList.elementAt(i).toString();
				}
			}
			
			session.getPreferenceService().setStringArray(IMANPreferenceService.IMAN_preference_user, entryKey, appPrefs);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns the raw stored entries as a new Vector in preference order. It is empty when the
	 * session is null, and a read failure is printed and yields whatever was gathered before it.
	 */
	public Vector getMRUList(IMANSession session)
	{
		Vector mruTempList = new Vector();
		
		
		try 
		{
			if (session != null)
			{
				setPreferenceStr();
				
				String[] mruVector = session.getPreferenceService().getStringArray(IMANPreferenceService.IMAN_preference_user, entryKey);
				
				for (int i = 0; i < mruVector.length; i++)
				{
					mruTempList.addElement(mruVector[i]);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return mruTempList;
	}
	
	/**
	 * Records a saved search from three user preferences named after searchName: the query string
	 * and title, the criteria names, and the criteria values. They are joined as
	 * query:Search:title:name=value~name=value and appended to the end of the stored list, with no
	 * earlier copy removed. Example: [q1, Parts], [Name, Type] and [A*, Item] give
	 * "q1:Search:Parts:Name=A*~Type=Item".
	 */
	public void insertMRUComponent(String searchName)
	{
		try 
		{
			if (theSession != null)
			{

				Vector mruListAtPrefs = getMRUList(theSession);
				IMANPreferenceService prefService = theSession.getPreferenceService();
				
				Object[] searchNameValuesSet = prefService.getValuesSet(IMANPreferenceService.IMAN_preference_user,new String[] { searchName , searchName+"_names" , searchName+"_values" });
				
				String[] searchNameValueArray = (String[]) searchNameValuesSet[0];
				
				String[] queryNames = (String[]) searchNameValuesSet[1];
				
				String[] queryValues = (String[]) searchNameValuesSet[2];
				
				String searchValueStr = searchNameValueArray[0]+":"+"Search"+":"+searchNameValueArray[1]+":";
				
				for(int i=0;i<queryNames.length;i++)
				{
					searchValueStr = searchValueStr + queryNames[i]+"="+queryValues[i];
					
					if(i != queryNames.length-1)
						searchValueStr = searchValueStr + "~";
				}
				
				mruListAtPrefs.addElement(searchValueStr);
				
				String[] mruListSetAtPrefs = (String[]) mruListAtPrefs.toArray(new String[mruListAtPrefs.size()]);
				
				prefService.setStringArray(IMANPreferenceService.IMAN_preference_user, entryKey, mruListSetAtPrefs);				
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	

	/**
	 * Moves a persistent component to the front of the stored list. Its new entry sits at index 0,
	 * followed by every earlier non-empty entry whose text before its last ':' differs, so an
	 * older entry for the same component is dropped. Runtime-type components and a null session
	 * are ignored, and dataList is not touched. Example: ["a:PSE","b:Explorer"] with b as MRM
	 * gives ["b:MRM","a:PSE"].
	 */
	public void insertMRUComponent(InterfaceAIFComponent component,String appType)
	{
		try 
		{
			if (component instanceof IMANComponent && !((IMANComponent) component).isRuntimeType() && theSession != null)
			{

				IMANPreferenceService prefService = theSession.getPreferenceService();
				
				String[] previouslySelectedItemsArray = prefService.getStringArray(IMANPreferenceService.IMAN_preference_user, entryKey);
				
				String[] sectionComponent_array = null;
				
				Vector newMRUListVector = new Vector();
				
				String componentStr = theSession.componentToString(component);
				newMRUListVector.add(componentStr+":"+appType);
				
				hashMap.put(component, appType);
				
					if (previouslySelectedItemsArray != null && previouslySelectedItemsArray.length > 0)
					{
						// re-order the components with the latest one on top (index 0).
						
						for(int i=0;i<previouslySelectedItemsArray.length;i++)
						{
							if(previouslySelectedItemsArray[i] != null && previouslySelectedItemsArray[i] != " " && previouslySelectedItemsArray[i].length() > 0)
							{
								
								if(!previouslySelectedItemsArray[i].substring(0,previouslySelectedItemsArray[i].lastIndexOf(":")).equals(componentStr))
								{
									newMRUListVector.add(previouslySelectedItemsArray[i]);
									
									if(previouslySelectedItemsArray[i].indexOf("Explorer") >= 0)
										hashMap.put(component, "Explorer");
									else if(previouslySelectedItemsArray[i].indexOf("PSE") >= 0)
										hashMap.put(component, "PSE");
									else if(previouslySelectedItemsArray[i].indexOf("PMP") >= 0)
										hashMap.put(component, "PMP");
									else if(previouslySelectedItemsArray[i].indexOf("MRM") >= 0)
										hashMap.put(component, "MRM");

									
								}
							}
						}
					}

					// This last put makes appType the recorded type, whatever the loop stored
					// above.
					hashMap.put(component, appType);

					sectionComponent_array = (String[]) newMRUListVector.toArray(new String[newMRUListVector.size()]);
				
				
				// write the updated list back to preferences. 
				
				prefService.setStringArray(IMANPreferenceService.IMAN_preference_user, entryKey, sectionComponent_array);				
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Builds a link for a saved-search entry. The split keeps at most four fields, so ':' inside
	 * the criteria survives: field 0 is the query's component string, field 2 the title, field 3
	 * the criteria, each name=value pair split at its last '='. Example:
	 * "q1:Search:Parts:Name=A*~Type=Item" gives title Parts, names [Name, Type] and values [A*,
	 * Item]. Exceptions are swallowed, so the result can be null or a link without a listener.
	 */
	public SectionComponent addLoadQueryComponent(String queryTitleAndName)
	{
		SectionComponent loadQueryComponent = null;
		
		try 
		{
			// entry layout: query:Search:title:name=value~name=value...
			String[] queryTitleAndNameArray = queryTitleAndName.split(":", 4);

				loadQueryComponent = new SectionComponent(queryTitleAndNameArray[2], registry.getImageIcon("searchfolder.ICON"));
				
				loadQueryComponent.setUnderLine(false);
				
				final String[] queryNameTitle = new String[]{queryTitleAndNameArray[0], queryTitleAndNameArray[2]};
				
				final IMANComponentQuery newQuery = (IMANComponentQuery)theSession.stringToComponent(queryTitleAndNameArray[0]);
				
				final String queryCriteriaStr = queryTitleAndNameArray[3];
				
				if(queryCriteriaStr != null)
				{
					String[] queryCriteriaStrArray = queryCriteriaStr.split("~");
					
					if(queryCriteriaStrArray != null && queryCriteriaStrArray.length > 0)
					{
						String[] queryPropNames = new String[queryCriteriaStrArray.length];
						
						String[] queryPropValues = new String[queryCriteriaStrArray.length];
						
						for(int i=0;i<queryCriteriaStrArray.length;i++)
						{	
							int equalsIndex = queryCriteriaStrArray[i].lastIndexOf("=");
							
							queryPropNames[i] = queryCriteriaStrArray[i].substring(0,equalsIndex);
							
							queryPropValues[i] = queryCriteriaStrArray[i].substring(equalsIndex+1,queryCriteriaStrArray[i].length());
						}
						
						final String[] queryCompNames = queryPropNames;
						
						final String[] queryCompValues = queryPropValues;
						
						loadQueryComponent.addActionListener(new ActionListener() 
						{
							// Opens the query in a new Explorer tab and selects that last tab. It
							// then removes this entry string from dataList and the preference,
							// saves the open-items state and hides the popup if it is showing.
							public void actionPerformed(ActionEvent event)
							{
								appPanel = getExplorerApplicationPanel();
								
								appPanel.createTab(newQuery,(queryNameTitle.length >= 2 ?  queryNameTitle[1] : null),queryCompNames,queryCompValues,false);
								
								int tabIndex = appPanel.getTabPane().getTabCount();
								
								appPanel.getTabPane().setSelectedIndex(tabIndex-1);
								
								removeHistoryItem(queryTitleAndName,theSession);
								
								appPanel.saveOpenItemComponents();		
											
								if(historyViewAllPopUp != null && historyViewAllPopUp.isVisible())
									historyViewAllPopUp.setVisible(false);
															
							}
						});
					}
				}
		}
		catch (Exception e)
		{
		}
		
		return loadQueryComponent;
	}
	
	/**
	 * Rebuilds the visible section from dataList, showing at most the first five entries (indices
	 * 0 to 4). When theSession is null, the old contents are still cleared but nothing is drawn.
	 */
	public void reload()
	{
		this.taskPaneSectionContents.removeAll();
		
		if(theSession != null)
		{
		    try 
		    {
				for(int i=0;i<=4 && i<dataList.size(); i++)
				{
		    		if(dataList.elementAt(i) instanceof InterfaceAIFComponent)
		    		{
		    			final InterfaceAIFComponent cmp = (InterfaceAIFComponent)dataList.elementAt(i);
		    			
		    			if(theSession != null)
		    			desktop = theSession.getCurrentDestkop();
		    			
		    			// Each component link overrides actionPerformed to open the component in
		    			// the application named by its type in hashMap, posting to the desktop
		    			// field as it stands at click time.
		    			final TCSectionComponent sectionComponent = new TCSectionComponent(appTaskPane,cmp)
		    			{
		    				@Override
		    				public void actionPerformed(ActionEvent ae)
		    				{
		    					if(hashMap.get(cmp).equals("Explorer"))
		    					{
		    						appKeyName = "com.velnerix.iman.explorer.ExplorerApplication";
		    					}
		    					else if(hashMap.get(cmp).equals("PSE"))
		    					{
		    						appKeyName = "com.velnerix.iman.pse.PSEApplication";
		    					}	
		    					else if(hashMap.get(cmp).equals("PMP"))
		    					{
		    						appKeyName = "com.velnerix.cme.pmp.PMPApplication";
		    					}
		    					else if(hashMap.get(cmp).equals("MRM"))
		    					{
		    						appKeyName = "com.velnerix.cme.mrm.MRMApplication";
		    					}				
		    					
		    					desktop.postApplication(appKeyName,cmp);
		    					
		    				}
		    			};
		    			this.taskPaneSectionContents.add("top.nobind.left.center",sectionComponent);
		    		}
		    		else
		    		{
		    			SectionComponent loadComponent = addLoadQueryComponent(dataList.elementAt(i).toString());
		    			
		    			this.taskPaneSectionContents.add("top.nobind.left.center",loadComponent);
		    		}
				}
				
				this.validate();
				this.repaint();
		    }
		    catch (Exception e) 
		    {
				e.printStackTrace();
			}
		}	
	}
	
/**
 * Returns the Explorer application's panel. When Explorer is not the desktop's current
 * application, it posts Explorer first and then asks the application manager for it.
 */
private ExpressExplorerApplicationPanel getExplorerApplicationPanel() 
	{
		String theAppString = "com.velnerix.iman.explorer.ExplorerApplication";
		
		AbstractAIFUIApplication theApplication = null;
		
		desktop = theSession.getCurrentDestkop();
		
		AIFUIApplicationManager appMgr = desktop.getApplicationManager();
		
		if (desktop.getCurrentApplication() != null && desktop.getCurrentApplication().getClass().getName().equals(theAppString))
			
		theApplication = appMgr.askApplication(theAppString);
	
		else 
		{
			desktop.postApplication(theAppString);
			
			theApplication = appMgr.askApplication(theAppString);
		}
		
		ExpressExplorerApplicationPanel explorerPanel = (ExpressExplorerApplicationPanel) theApplication.getApplicationPanel();
		
		return explorerPanel;
	}
}
