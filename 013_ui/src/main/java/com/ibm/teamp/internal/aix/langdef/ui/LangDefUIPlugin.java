package com.ibm.teamp.internal.aix.langdef.ui;

import com.ibm.team.foundation.common.util.FoundationLog;
import com.ibm.team.jface.JazzResources;
import com.ibm.teamp.internal.aix.langdef.ui.jobs.LangDefJobFamily;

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
 * The UI plugin class for the Language Definition UI component.
 * 
 */
public class LangDefUIPlugin extends AbstractUIPlugin {
    
    
    
    /**
     * Set by the constructor when the platform creates the plug-in. getDefault returns null before
     * that.
     */
    private static LangDefUIPlugin fgLangDefPlugin;
    
    private ResourceManager fResourceManager;
    
    private static final String PLUGIN_ID = "com.ibm.teamp.aix.langdef.ui"; //$NON-NLS-1$
    
    public static final int INTERNAL_ERROR = 120;
    
    public LangDefUIPlugin() {
        super();
        
        fgLangDefPlugin = this;
    }
    
    /**
     * Convenience method for accessing plugin instance.
     */
    static public LangDefUIPlugin getDefault() {
        return fgLangDefPlugin;
    }
    
    /**
     * Convenience method for plugin ID.
     */
    static public String getUniqueIdentifier() {
        return PLUGIN_ID;
    }
    
    /**
     * Convenience method for logging a Throwable.
     */
    static public void log(Throwable exception) {
        // A null message becomes an empty string, so the Status always gets a message. This path
        // uses IStatus.ERROR as the status code, while log(String, Throwable) uses 0.
        String message = exception.getMessage();
        if (message == null) {
            message = ""; //$NON-NLS-1$
        }
        log(new Status(IStatus.ERROR, getUniqueIdentifier(), IStatus.ERROR, message, exception));
    }

    /**
     * Convenience method for logging a message.
     */
    static public void log(String message) {
        if (message == null) {
            message = ""; //$NON-NLS-1$
        }
        log(new Status(IStatus.ERROR, getUniqueIdentifier(), IStatus.ERROR, message, null));
    }

    /**
     * Convenience method for logging an arbitrary <code>IStatus</code>.
     */
    static public void log(IStatus status) {
    	FoundationLog.log(status);
    }

    /**
     * Convenience method for logging an arbitrary exception.
     */
    public void log(String message, Throwable exception) {
        log(new Status(IStatus.ERROR, PLUGIN_ID, 0, message, exception));
    }

    /**
     * Convenience method for creating an image from the plugin's bundle.
     */
    static public Image getImage(String path) {
        // Looks up by path first, so each image is created once and owned by the plug-in's image
        // registry. Callers must not dispose it.
        ImageRegistry imageRegistry = getDefault().getImageRegistry();
        Image image = imageRegistry.get(path);
        if (image == null) {
            ImageDescriptor descriptor = imageDescriptorFromPlugin(getUniqueIdentifier(), path);
            imageRegistry.put(path, descriptor);
            image = imageRegistry.get(path);
        }
        return image;
    }
    
    /**
     * Convenience method for creating an image descriptor from the plugin's bundle.
     */
    static public ImageDescriptor getImageDescriptor(String path) {
        ImageRegistry imageRegistry = getDefault().getImageRegistry();
        // Caches the descriptor under the path, so a later getImage(path) reuses it instead of
        // loading it again.
        ImageDescriptor descriptor = imageRegistry.getDescriptor(path);
        if (descriptor == null) {
            descriptor = imageDescriptorFromPlugin(getUniqueIdentifier(), path);
            imageRegistry.put(path, descriptor);
        }
        return descriptor;
    }
    
    /**
     * Created on first use and kept until stop. Images handed out by getImage(ImageDescriptor)
     * belong to it and are freed when it is disposed.
     */
    private ResourceManager getResourceManager() {
		if (fResourceManager == null) {
			fResourceManager = new LocalResourceManager(JFaceResources.getResources());
		}
		return fResourceManager;
	}

	/**
     * Creates and return an image for the given image descriptor.
     * 
     * @param imageDesc The image descriptor or <code>null</code>.
     * @return The created image or the plugin's default missing image descriptor
     */
    static public Image getImage(ImageDescriptor imageDesc) {
        return JazzResources.getImageWithDefault(getDefault().getResourceManager(), imageDesc);
    }

	@Override
	public void stop(BundleContext context) throws Exception {
		// Frees resources and cancels LangDef jobs before the bundle stops. The finally block
		// makes super.stop run even if dispose or cancel throws.
		try {
			if (fResourceManager != null) {
				fResourceManager.dispose();
				fResourceManager = null;
			}
			Job.getJobManager().cancel(LangDefJobFamily.getInstance());
		} finally {
			super.stop(context);
		}
	}
}
