// Stand-in for the RTC Eclipse client's OSGi runtime (not available here): gives each class on the class path a bundle whose entries are the files beside it, so the workbench finds its own images.
package com.ibm.team.ui.editor;

import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.CodeSource;
import java.util.Optional;

import org.osgi.framework.Bundle;
import org.osgi.framework.connect.FrameworkUtilHelper;

/**
 * FrameworkUtil.getBundle(Class) outside a framework: the bundle of a class
 * loaded from a jar or folder finds its entries in that jar or folder.
 */
public class ClassPathBundles implements FrameworkUtilHelper {

	public Optional<Bundle> getBundle(Class<?> classFromBundle) {
		CodeSource source = classFromBundle.getProtectionDomain().getCodeSource();
		if (source == null) {
			return Optional.empty();
		}
		URLClassLoader files = new URLClassLoader(new URL[] { source.getLocation() }, null);
		return Optional.of((Bundle) Proxy.newProxyInstance(Bundle.class.getClassLoader(), new Class<?>[] { Bundle.class }, (bundle, method, args) -> {
			switch (method.getName()) {
			case "getEntry": //$NON-NLS-1$
				return files.findResource(((String) args[0]).replaceFirst("^/", "")); //$NON-NLS-1$ //$NON-NLS-2$
			case "getState": //$NON-NLS-1$
				return Bundle.ACTIVE;
			case "equals": //$NON-NLS-1$
				return bundle == args[0];
			case "hashCode": //$NON-NLS-1$
				return System.identityHashCode(bundle);
			default:
				return method.getReturnType() == boolean.class ? Boolean.FALSE : method.getReturnType() == long.class ? 0L : null;
			}
		}));
	}
}
