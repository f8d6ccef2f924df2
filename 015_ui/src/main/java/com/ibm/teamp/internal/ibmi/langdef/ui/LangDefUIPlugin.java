package com.ibm.teamp.internal.ibmi.langdef.ui;

import com.ibm.team.foundation.common.util.FoundationLog;
import com.ibm.team.jface.JazzResources;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the desktop.
 *
 */
public class LangDefUIPlugin extends AbstractUIPlugin {

	
	/** Plug-in ID*/
	private static final String PLUGIN_ID = "com.ibm.teamp.ibmi.langdef.ui"; //$NON-NLS-1$
	
	/** The shared instance. */
	private static LangDefUIPlugin fgLangDefPlugin;
	

	/** the resource manager used to manage resources in here*/
	private ResourceManager fResourceManager;

	/** Internal plugin bug */
	public static final int INTERNAL_ERROR = 120;
	
	/**
	 * The constructor.
	 */
	public LangDefUIPlugin() {
		super();
		// The platform creates one instance per activation. getDefault returns it, and returns
		// null before any instance exists.
		fgLangDefPlugin = this;
	}


	/**
	 * Return the default instance of the 
	 * plugin for internal usage
	 * 
	 * @return the shared instance.
	 */
	public static LangDefUIPlugin getDefault() {
		return fgLangDefPlugin;
	}
	
	/**
	 * Returns the plug-in ID.
	 * 
	 * @return String the plug-in ID
	 */
	public static String getUniqueIdentifier() {
  		return PLUGIN_ID;
	}
	
	/**
	 * Logs the exception to the platform log
	 * 
	 * @param exception
	 */
	public static void log(Throwable exception) {
		// A null message is replaced before the Status is built. The throwable still carries the
		// stack trace and cause.
		String msg= exception.getMessage();
		if (msg == null) {
			msg= ""; //$NON-NLS-1$
		}
		
		log(new Status(IStatus.ERROR, getUniqueIdentifier(), IStatus.ERROR, msg, exception));
	}	
	
	/**
	 * Logs the given message to the platform log
	 * 
	 * @param message
	 */
	public static void log(String message) {
		// A null message is replaced, so callers may pass null.
		if (message == null) {
			message= ""; //$NON-NLS-1$
		}
		
		log(new Status(IStatus.ERROR, getUniqueIdentifier(), IStatus.ERROR, message, null));
	}

	public static void log(IStatus status) {
		FoundationLog.log(status);
	}
	
	/**
	 * Logs the given throwable and message (if any) to the error log for this 
	 * plugin. The severity is always <code>IStatus.ERROR</code>.
	 * @param message the message to be logged or <code>null</code> if none
	 * @param t the throwable to be logged
	 */
	public void log(String message, Throwable t) {
		log(new Status(IStatus.ERROR, PLUGIN_ID, IStatus.OK, message, t));
	}
	/**
	 * Returns the image descriptor with the given relative path.
	 * @param path - the icons path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		
		// The registry is keyed by path, so each descriptor is resolved from the plug-in only once
		// and then reused.
		ImageRegistry registry = getDefault().getImageRegistry();
		ImageDescriptor image = registry.getDescriptor(path);
		if (image == null) {
			image = AbstractUIPlugin.imageDescriptorFromPlugin(getUniqueIdentifier(), path);
			registry.put(path, image);
		}
		return image;
		
	}
	
	/**
	 * Resolves the name as a plug-in relative path on first use. The registry creates and owns the
	 * Image, so callers must not dispose it. IBMINode and LanguageDefinitionParentNode share one
	 * entry this way.
	 */
	public static Image getImage(String symbolicName) {		
        ImageRegistry imageRegistry = getDefault().getImageRegistry();
        Image image = imageRegistry.get(symbolicName);
        if (image == null){
        	ImageDescriptor descriptor = AbstractUIPlugin.imageDescriptorFromPlugin(getUniqueIdentifier(), symbolicName);
			imageRegistry.put(symbolicName, descriptor);
			image = imageRegistry.get(symbolicName);
        }
        return image;
	}
	
	/**
	 * Created on first use as a child of the JFace global resources. Images handed out through it
	 * are released when stop disposes it.
	 */
	private ResourceManager getResourceManager() {
		if (fResourceManager == null) {
			fResourceManager= new LocalResourceManager(JFaceResources.getResources());
		}
		return fResourceManager;
	}
	
	/**
	 * Returns the image for the given descriptor, managed by this plug-in's resource manager.
	 * @param imageDesc the image descriptor
	 * @return Image
	 */
	public static Image getImage(ImageDescriptor imageDesc) {
		// The returned Image belongs to the plug-in's resource manager; callers must not dispose
		// it.
		return JazzResources.getImageWithDefault(getDefault().getResourceManager(), imageDesc);
	}
	
	/*
	 * @see BundleActivator#stop(BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// The manager is disposed and cleared first so later getImage calls build a new one.
		// super.stop runs in finally so the bundle still stops if cleanup throws.
		try {
			if (fResourceManager != null) {
				fResourceManager.dispose();
				fResourceManager= null;
			}
			// Cancel all running jobs	
			Job.getJobManager().cancel(fgLangDefPlugin);
			
		} finally {
			super.stop(context);
		}
	}
	
}
