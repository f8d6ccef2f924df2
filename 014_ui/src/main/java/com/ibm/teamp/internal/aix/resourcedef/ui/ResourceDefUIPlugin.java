package com.ibm.teamp.internal.aix.resourcedef.ui;

import com.ibm.team.foundation.common.util.FoundationLog;
import com.ibm.team.jface.JazzResources;
import com.ibm.teamp.internal.aix.resourcedef.ui.jobs.ResourceDefJobFamily;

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
 * Plugin class for the resource Definition.
 */
public class ResourceDefUIPlugin extends AbstractUIPlugin {

    /**
     * The constructor sets this, so getDefault returns null until the platform creates the plugin.
     */
    private static ResourceDefUIPlugin fgDsDefPlugin;
    private ResourceManager fResourceManager;
    private static final String PLUGIN_ID = "com.ibm.teamp.aix.resourcedef.ui"; //$NON-NLS-1$

    /**
     * Generic internal error status code.
     */
    public static final int INTERNAL_ERROR = 120;

    
    /**
     * Constructor for ResourceDefUIPlugin
     */
    public ResourceDefUIPlugin() {
        super();
        fgDsDefPlugin = this;
    }

    /**
     *  Returns the ResourceDefUIPlugin
     */
    public static ResourceDefUIPlugin getDefault() {
        return fgDsDefPlugin;
    }

    /**
     * Returns The plugin's id <code>com.ibm.teamp.aix.resourcedef.ui</code>.
     */
    public static String getUniqueIdentifier() {
        return PLUGIN_ID;
    }

    /**
     * Add an exception to the log as an error.
     * 
     * @param ex
     */
    public static void log(final Throwable ex) {
        // A Throwable may have no message, so an empty string is logged instead.
        String message = ex.getMessage();
        if (message == null) {
            message = ""; //$NON-NLS-1$			    	
    	}
        
        // The static overloads pass IStatus.ERROR as both severity and code.
        log(new Status(IStatus.ERROR, getUniqueIdentifier(), IStatus.ERROR, message, ex));
    }
    
    public static void log(final String message) {
        String messageLocal = message;
        if (messageLocal == null) { 
            messageLocal = ""; //$NON-NLS-1$
        }
        
        log(new Status(IStatus.ERROR, getUniqueIdentifier(), IStatus.ERROR, messageLocal, null));
    }
    
    /**
     * Logs the given status using the foundation log
     * 
     * @param status The status object to be logged
     */
    public static void log(final IStatus status) {
        FoundationLog.log(status);
    }
    
    
    /**
     * Logs an error event, using the JAZZ PLATFORM logging service
     * 
     * @param message
     *            message string to be logged
     * @param throwable
     *            optional Throwable object to be logged
     */
    public void log(String message, Throwable throwable) {
        // This instance overload logs with code 0, unlike the static overloads.
        log(new Status(IStatus.ERROR, PLUGIN_ID, 0, message, throwable));
    }

    /**
     * Image from the registry, keyed by the path relative to this plugin. On a miss the descriptor
     * is registered and the image is created through the registry, which then owns it.
     */
    public static Image getImage(String path) {
        ImageRegistry im = getDefault().getImageRegistry();
        Image image = im.get(path);
        if (image == null) {
            // Not in the image registry, so try and retrieve the descriptor and add to image registry.
            ImageDescriptor desc = AbstractUIPlugin.imageDescriptorFromPlugin(getUniqueIdentifier(), path);
            im.put(path, desc);
            image = im.get(path);
        }
        return image;
    }

    /**
     * On a miss the descriptor is also put into the registry, so getImage with the same path
     * reuses it.
     */
    public static ImageDescriptor getImageDescriptor(String path) {
        ImageRegistry im = getDefault().getImageRegistry();
        ImageDescriptor desc = im.getDescriptor(path);
        if (desc == null) {
            // Not in the image registry, so try and retrieve the descriptor.
            desc = AbstractUIPlugin.imageDescriptorFromPlugin(getUniqueIdentifier(), path);
            im.put(path, desc);
        }
        return desc;
    }

    /**
     * Created lazily on first use, then disposed and cleared in stop.
     */
    private ResourceManager getResourceManager() {
        if (fResourceManager == null) {
            fResourceManager = new LocalResourceManager(JFaceResources.getResources());
        }
        return fResourceManager;
    }
    
    /**
     * Images made from descriptors come from the resource manager, not the image registry.
     */
    public static Image getImage(ImageDescriptor desc) {
        return JazzResources.getImageWithDefault(getDefault().getResourceManager(), desc);
    }    
    
    /* (non-Javadoc)
     * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
     */
    @Override
    public void stop(BundleContext context) throws Exception {
        // Resources are released and this plugin's job family is cancelled before super.stop.
        // super.stop still runs if either step throws.
        try {
            if (fResourceManager != null) {
                fResourceManager.dispose();
                fResourceManager = null;
            }
            Job.getJobManager().cancel(ResourceDefJobFamily.getInstance());
        } 
        finally {
            super.stop(context);
        }
    }
}
