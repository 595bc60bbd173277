/*
 * Builds the AbstractRendering panel that displays a component or a component type. It chooses
 * among a custom Java class, an XML stylesheet dataset and an automatic rendering. Every public
 * load overload normalizes showForm, forms a pair of keys from the type name and a suffix, and
 * passes them to loadStyleSheet. loadStyleSheet reads the Java class and the XML name from
 * preferences, searches parent types when the XML name is missing, and falls back to the registry
 * for the class. When a custom or XML rendering cannot be built, the automatic rendering is
 * returned instead and an informational message is posted later on the Swing event thread.
 */
package com.velnerix.iman.stylesheet;

import com.velnerix.aif.kernel.AIFComponentContext;
import com.velnerix.iman.kernel.IMANComponent;
import com.velnerix.iman.kernel.IMANComponentDataset;
import com.velnerix.iman.kernel.IMANComponentDatasetType;
import com.velnerix.iman.kernel.IMANComponentType;
import com.velnerix.iman.kernel.IMANException;
import com.velnerix.iman.kernel.IMANPreferenceService;
import com.velnerix.iman.kernel.IMANProperty;
import com.velnerix.iman.kernel.IMANSession;
import com.velnerix.util.Instancer;
import com.velnerix.util.MessageBox;
import com.velnerix.util.Registry;
import com.velnerix.util.UIUtilities;
import com.velnerix.util.log.Debug;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class RenderingLoader
{

    /**
     * Suffixes appended to a type name to form preference and registry keys. The FORM pair is used
     * when a form is requested and the other pair otherwise; in each pair the JAVA key names a
     * Java class and the other names an XML stylesheet dataset.
     */
    public final static String JAVARENDERING = ".JAVARENDERING";
    public final static String RENDERING = ".RENDERING";
    public final static String FORMJAVARENDERING = ".FORMJAVARENDERING";
    public final static String FORMRENDERING = ".FORMRENDERING";

    /**
     * Asks for the form variant, the same as passing Boolean.TRUE.
     */
    public static AbstractRendering load(IMANComponent comp) throws Exception
    {
    	return load(comp, Boolean.TRUE);
    }

	public static AbstractRendering load(IMANComponent comp, Boolean showForm) throws Exception
	{
		return load(comp, showForm, null);
	}
	
	/**
	 * A null showForm is treated as true. Both keys are built from the component's type name, so a
	 * component of type Item with showForm false gives Item.JAVARENDERING and Item.RENDERING; the
	 * type component is then resolved from the component and handed on with both keys.
	 */
	public static AbstractRendering load(IMANComponent comp, Boolean showForm, Window owner) throws Exception
	{
	    if (showForm == null)
	        showForm = Boolean.TRUE;
		String javaRenderingKey = null;
		String renderingKey = null;
		if (showForm.booleanValue())
		{
		    javaRenderingKey = getStyleSheetKey(comp, FORMJAVARENDERING);
		    renderingKey = getStyleSheetKey(comp, FORMRENDERING);
		}
		else
		{
	        javaRenderingKey = getStyleSheetKey(comp, JAVARENDERING);
	        renderingKey = getStyleSheetKey(comp, RENDERING);
		}
	    IMANComponentType type = comp.getTypeComponent();
	    return loadStyleSheet(javaRenderingKey, renderingKey, comp, type, showForm, owner);
	}
	
    public static AbstractRendering load(String typeName, IMANSession session) throws Exception
    {
    	return load(typeName, session, Boolean.TRUE);
    }

    public static AbstractRendering load(String typeName, IMANSession session, Boolean showForm) throws Exception
    {
    	return load(typeName, session, showForm, null);
    }
    
	/**
	 * Same selection as the component overload, but the keys come straight from the type name and
	 * no component is passed on, so the result renders the type rather than an instance.
	 */
	public static AbstractRendering load(String typeName, IMANSession session, Boolean showForm, Window owner) 
		throws Exception
	{
	    if (showForm == null)
	        showForm = Boolean.TRUE;
		String javaRenderingKey = null;
		String renderingKey = null;
		if (showForm.booleanValue())
		{
		    javaRenderingKey = getStyleSheetKey(typeName, FORMJAVARENDERING);
		    renderingKey = getStyleSheetKey(typeName, FORMRENDERING);
		}
		else
		{
	        javaRenderingKey = getStyleSheetKey(typeName, JAVARENDERING);
	        renderingKey = getStyleSheetKey(typeName, RENDERING);
		}
        IMANComponentType type = null;
        // The type is looked up only when both name and session exist. A null type skips every
        // preference lookup in loadStyleSheet, leaving the registry and the automatic fallback to
        // decide.
        if (typeName != null && session != null)
            type = session.getTypeComponent(typeName);
		return loadStyleSheet(javaRenderingKey, renderingKey, null, type, showForm, owner);
	}
    
	/**
	 * Chooses in a fixed order: a configured custom Java class, else an XML stylesheet when a
	 * rendering name is found, else the automatic rendering. Preferences win over the registry for
	 * the Java class, while only preferences and the parent searches can supply the XML name. When
	 * comp is present it is preferred over typeComp as the object handed to constructors and
	 * containers.
	 */
	private static AbstractRendering loadStyleSheet(String javaRenderingKey, String renderingKey, IMANComponent comp,
		IMANComponentType typeComp, Boolean showForm, Window owner) throws Exception
	{
	    AbstractRendering rendering = null;
	    if (comp != null && typeComp == null)
	        typeComp = comp.getTypeComponent();
		String javarendering = null;
		String renderingName = null;
        if (typeComp != null)
        {
            IMANPreferenceService prefSvc = typeComp.getIMANSession().getPreferenceService();
            javarendering = prefSvc.getString(IMANPreferenceService.IMAN_preference_all, javaRenderingKey);
            renderingName = prefSvc.getString(IMANPreferenceService.IMAN_preference_all, renderingKey);
            // The parent search runs only for a key containing .RENDERING after a non-empty type
            // name. Item.RENDERING gives index 4 and is searched, while Item.FORMRENDERING and any
            // JAVARENDERING key give -1, so form and Java keys never inherit.
            if ((renderingName == null || renderingName.length() == 0) 
            	&& renderingKey.indexOf(RENDERING) > 0)
            {
                //find parent_types
                AIFComponentContext[] ctxs = null;
                try
                {
                    // A failure to read the parent types is ignored and leaves ctxs null, which
                    // skips this search.
                    ctxs  = typeComp.getRelated("parent_types");
                }
                catch (IMANException ie){}
                if (ctxs != null && ctxs.length > 0)
                {
                    // The first parent type with a non-empty rendering wins. renderingKey is
                    // switched to that parent's key so that the later equality test compares
                    // against the key that produced the value.
                    for (int i = 0; i < ctxs.length; i++)
                    {
                        IMANComponent parentType = (IMANComponent)ctxs[i].getComponent();
                        String parentRenderingKey = getStyleSheetKey(parentType.toString(), RENDERING);
                        String parentRendering = prefSvc.getString(IMANPreferenceService.IMAN_preference_all, parentRenderingKey);
                        if (parentRendering != null && parentRendering.length() > 0)
                        {
                            renderingName = parentRendering;
                            renderingKey = parentRenderingKey;
                            break;
                        }
                    }
                }
            }
            // Runs only when the parent types gave nothing; it walks the class name hierarchy in
            // the order returned and stops at the first name with a non-empty rendering.
            if ((renderingName == null || renderingName.length() == 0)
            	&& renderingKey.indexOf(RENDERING) > 0)
            {
                String[] parents = null;
                try
                {
                    parents = typeComp.getClassNameHierarchy();
                }
                catch (IMANException ie){}
                if (parents != null && parents.length > 0)
                {
                    for (int i = 0; i < parents.length; i++)
                    {
                        String parentType = parents[i];
                        String parentRenderingKey = getStyleSheetKey(parentType, RENDERING);
                        String parentRendering = prefSvc.getString(IMANPreferenceService.IMAN_preference_all, parentRenderingKey);
                        if (parentRendering != null && parentRendering.length() > 0)
                        {
                            renderingName = parentRendering;
                            renderingKey = parentRenderingKey;
                            break;
                        }
                    }
                }
            }
        }
		Registry r = Registry.getRegistry("com.velnerix.iman.stylesheet.stylesheet");
		// The registry default is the key itself, so when neither preferences nor the registry
		// name a class, javarendering equals javaRenderingKey and the custom Java branch below is
		// skipped.
		if (javarendering == null || javarendering.length() == 0)
			javarendering = r.getString(javaRenderingKey, javaRenderingKey);
		if (Debug.isOn("stylesheet,form,property,properties"))
		{
			Debug.print("RenderingLoader: " + javaRenderingKey + "=" + javarendering);
			Debug.print("  " + renderingKey + "=" + renderingName);
			Debug.println("  typeComp=" + typeComp + "  comp=" + comp + " showForm=" + showForm);
		}
		// The error title is the component's string form, else the type name, else a registry
		// text. It is copied to a final local so that the deferred message runnables can capture
		// it.
		String titleText = null;
        if (comp != null)
            titleText = comp.toString();
        else if (typeComp != null)
            titleText = typeComp.getTypeName();
        else
            titleText = r.getString("error.TITLE");
        final String title = titleText;
		if (!javarendering.equals(javaRenderingKey))
		{	
			if (Debug.isOn("stylesheet,form,property,properties"))
				Debug.println("RenderingLoader: Found javarendering key, call custom rendering");
			try
			{
				Object instance = null;
				try
				{
				    // A constructor taking the component, or the type when there is no component,
				    // is tried first; any exception there falls back to the no-argument
				    // constructor.
				    if (comp != null)
				        instance = Instancer.newInstanceEx(javarendering, comp);
				    else
				        instance = Instancer.newInstanceEx(javarendering, typeComp);
				}
				catch (Exception ae)
				{
				    if (Debug.isOn("stylesheet,form,property,properties"))
				        Debug.println("   RenderingLoader: fail to contruct custom rendering with comp/type, use default constructor.");
					instance = Instancer.newInstanceEx(javarendering);
				}
				if (instance instanceof AbstractRendering)
				{
				    if (Debug.isOn("stylesheet,form,property,properties"))
				        Debug.println("   RenderingLoader: Custom rendering is a AbstractRendering.");
					rendering = (AbstractRendering)instance;
				}
				else if (instance instanceof JPanel)
				{
				    if (Debug.isOn("stylesheet,form,property,properties"))
				        Debug.println("   RenderingLoader: Custom rendering is a JPanel, now load java beans.");
					((JPanel)instance).setOpaque(false);
					// A plain panel is made transparent and wrapped in a borderless, transparent
					// scroll pane inside a BorderLayout panel, which a PropertyBeanContainer then
					// binds to the component or type.
					JScrollPane jsc = new JScrollPane((JPanel)instance);
					jsc.setOpaque(false);
					jsc.setBorder(null);
					jsc.getViewport().setOpaque(false);
					JPanel renderingPanel = new JPanel(new BorderLayout());
					renderingPanel.setOpaque(false);
					renderingPanel.add("Center", jsc);
					if (comp != null)
					    rendering = new PropertyBeanContainer(renderingPanel, comp);
					else
					    rendering = new PropertyBeanContainer(renderingPanel, typeComp);					    
				}
				else
				{
				    // Any other object is discarded in favour of the automatic rendering class
				    // named in the registry, built with the target and showForm.
				    if (Debug.isOn("stylesheet,form,property,properties"))
				        Debug.println("   RenderingLoader: Custom rendering is a unknown type, use AutomaticRendering.");
				    if (comp != null)
				        rendering = (AbstractRendering)Instancer.newInstanceEx(r.getString("AutomaticRendering.JAVARENDERING"), new Object[]{comp, showForm});
				    else
				        rendering = (AbstractRendering)Instancer.newInstanceEx(r.getString("AutomaticRendering.JAVARENDERING"), new Object[]{typeComp, showForm});
				}
			}
			catch (final Exception ee)
			{
				if (Debug.isOn("stylesheet,form,property,properties"))
					ee.printStackTrace();
                // Any failure while building the custom rendering, including a failed no-argument
                // constructor, falls back to the automatic rendering. The message is posted later
                // on the Swing event thread, and its parent dialog is looked up from the fallback
                // rendering at that time.
                if (comp != null)
                    rendering = (AbstractRendering)Instancer.newInstanceEx(r.getString("AutomaticRendering.JAVARENDERING"), new Object[]{comp, showForm});
                else
                    rendering = (AbstractRendering)Instancer.newInstanceEx(r.getString("AutomaticRendering.JAVARENDERING"), new Object[]{typeComp, showForm});
				final AbstractRendering r1 = rendering;
				SwingUtilities.invokeLater(new Runnable(){
				    public void run()
				    {
						MessageBox.post(UIUtilities.getParentDialog((Component)r1), 
								r.getString("failToLoadCustomRendering"), ee, title, MessageBox.INFORMATION);
				    }
					});
			}				
		}
		else if (renderingName != null && renderingName.length() > 0
			&& !renderingName.equals(renderingKey))
		{
		    // Reached only when a non-empty rendering name differs from its key; a value equal to
		    // the key counts as absent.
		    if (Debug.isOn("stylesheet,form,property,properties"))
		        Debug.println("RenderingLoader: Found rendering key, call XMLRendering");
			PropertyBeanContainer pbc = null;
			try
			{
				// The named dataset is resolved to a local file path and parsed into a panel for
				// the type and component. Any exception from here on, including a missing dataset
				// or file, ends in the automatic rendering below.
				JPanel renderingPanel = XMLRendering.parse(getXMLFileName(renderingName, typeComp.getIMANSession()), typeComp, comp);
			if (comp != null)
			{
				Object properties = null;
				IMANProperty[] props = null;
				Hashtable ht = null;
				// The property names in XMLRendering.propNameList are fetched from the component
				// in one call and indexed by property name, skipping null entries. If the fetch
				// fails or returns nothing, ht stays null and the container is built from the
				// component alone.
				if (XMLRendering.propNameList != null && XMLRendering.propNameList.size() > 0)
				{
					String[] propNames = (String[])XMLRendering.propNameList.toArray(
						new String[XMLRendering.propNameList.size()]);
					try
					{
						props = comp.getIMANProperties(propNames);
					}
					catch (IMANException ie)
					{
					    if (Debug.isOn("stylesheet,form,property,properties"))
					        Debug.printStackTrace(ie);
						props = null;
					}
					if (props != null && props.length > 0)
					{
						ht = new Hashtable();
						for (int i = 0; i < props.length; i++)
						{
							if (props[i] != null)
								ht.put(props[i].getPropertyName(), props[i]);
						}
					}
				}
				if (ht != null)
					rendering = new PropertyBeanContainer(renderingPanel, comp, ht, null, null);
				else
					rendering = new PropertyBeanContainer(renderingPanel, comp);
			}
			else
				rendering = new PropertyBeanContainer(renderingPanel, typeComp);
			}
			catch (final Exception e)
			{
			    if (Debug.isOn("stylesheet,form,property,properties"))
			        Debug.println("RenderingLoader: failed to use rendering definition, use AutomaticRendering");
			    // Same fallback as for a failed custom class: the automatic rendering, then a
			    // deferred informational message.
			    if (comp != null)
			        rendering = (AbstractRendering)Instancer.newInstanceEx(r.getString("AutomaticRendering.JAVARENDERING"), new Object[]{comp, showForm});
			    else
			        rendering = (AbstractRendering)Instancer.newInstanceEx(r.getString("AutomaticRendering.JAVARENDERING"), new Object[]{typeComp, showForm});
				final AbstractRendering r1 = rendering;
				SwingUtilities.invokeLater(new Runnable(){
				public void run()
				{
					MessageBox.post(UIUtilities.getParentDialog((Component)r1), 
							r.getString("failToLoadXMLRendering"), e, title, MessageBox.INFORMATION, false, "stylesheet");
				}
					});
			}
		}
		else
		{
		    if (Debug.isOn("stylesheet,form,property,properties"))
		        Debug.println("RenderingLoader: no rendering definition, use AutomaticRendering");
		    if (comp != null)
		        rendering = (AbstractRendering)Instancer.newInstanceEx(r.getString("AutomaticRendering.JAVARENDERING"), new Object[]{comp, showForm});
		    else
		        rendering = (AbstractRendering)Instancer.newInstanceEx(r.getString("AutomaticRendering.JAVARENDERING"), new Object[]{typeComp, showForm});
		}
		return rendering;
	}
	
	/**
	 * Returns null instead of throwing when the component's type cannot be read.
	 */
	public static String getStyleSheetKey(IMANComponent comp, String key)
	{
		String ret = null;
		try
		{
			ret = getStyleSheetKey(comp.getType(), key);
		}
		catch (Exception e)
		{
			;
		}
		return ret;
	}
	
	/**
	 * Plain concatenation, so Item and .FORMRENDERING give Item.FORMRENDERING; a null type name is
	 * appended as the text null.
	 */
	public static String getStyleSheetKey(String typeName, String key)
	{
	    StringBuffer sb = new StringBuffer();
	    sb.append(typeName).append(key);
		return sb.toString();
	}
	
	/**
	 * Resolves a stylesheet name to the absolute path of its first file under the named reference
	 * XMLRendering. Throws IMANException when no matching dataset or no file exists.
	 */
	public static String getXMLFileName(String xmlDatasetName, IMANSession session) throws Exception
	{
		Registry r = Registry.getRegistry("com.velnerix.iman.stylesheet.stylesheet");
		IMANComponentDataset compDs = null;
		// The name is first tried as a component reference, and only a component of the stylesheet
		// dataset type is accepted there; otherwise a search by name follows.
		IMANComponent comp = (IMANComponent)session.stringToComponent(xmlDatasetName);
		if (comp != null && comp.isTypeOf("XMLRenderingStylesheet"))
			compDs = (IMANComponentDataset)comp;
		else
		{
			IMANComponentDatasetType typeComp = (IMANComponentDatasetType)
				session.getTypeComponent("XMLRenderingStylesheet");
			// Among datasets with this name, the first whose type name is exactly
			// XMLRenderingStylesheet is taken, so subtypes are skipped here although isTypeOf
			// accepts them above.
			IMANComponentDataset[] ds = typeComp.findAll(xmlDatasetName);
			if (ds != null && ds.length > 0)
			{
				for (int i = 0; i < ds.length; i++)
				{
					if (ds[i].getType().equals("XMLRenderingStylesheet"))
					{
						compDs = ds[i];
						break;
					}
				}
			}
		}
		if (compDs != null)
		{
			File[] files = compDs.getFiles("XMLRendering");
			// Only the first file is used when several are attached.
			if (files != null && files.length > 0)
				return files[0].getAbsolutePath();
			else
			{
			    StringBuffer sb = new StringBuffer();
			    sb.append(r.getString("failToFindXMLFile")).append(" ").
			    	append(compDs.toString());
				throw new IMANException(sb.toString());
			}
		}
		else
			throw new IMANException(r.getString("failToFindXMLDataset"));
	}
}
