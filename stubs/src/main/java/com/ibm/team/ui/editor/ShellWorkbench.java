// Stand-in for the RTC Eclipse client's workbench (not available here): the smallest workbench, part site, page and window, which open editors in shells.
package com.ibm.team.ui.editor;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.INestableKeyBindingService;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.internal.util.PrefUtil;

/**
 * The host of the client's views and editors: a part site, its page and its
 * window for a shell. The page opens an editor by its id (as plugin.xml would
 * declare it) in a shell of its own (the shell's data), and saves an editor off the display's
 * thread while the display goes on (editors wait for their save job); the
 * window runs operations in a modal context; the site adapts to its context
 * (e.g. the project area a view shows); services do nothing. The workbench
 * PlatformUI hands out offers its help system and shared images, and has no windows.
 */
public final class ShellWorkbench implements InvocationHandler {

	private final Shell fShell;
	private final Object fContext;
	private final Map<String, Supplier<IEditorPart>> fEditors;
	private final IWorkbenchPart fPart;
	private ISelectionProvider fSelectionProvider;
	private int fOpened;

	private ShellWorkbench(Shell shell, Object context, Map<String, Supplier<IEditorPart>> editors, IWorkbenchPart part) {
		fShell = shell;
		fContext = context;
		fEditors = editors;
		fPart = part;
	}

	/**
	 * @param shell the shell of the view
	 * @param context what the site adapts to, or null
	 * @param editors the editors the page opens, by id
	 * @return the site of a view in the shell
	 */
	public static IWorkbenchPartSite createSite(Shell shell, Object context, Map<String, Supplier<IEditorPart>> editors)
			throws ReflectiveOperationException {
		installWorkbench(shell.getDisplay());
		return new ShellWorkbench(shell, context, editors, null).proxy(IEditorSite.class);
	}

	/**
	 * Makes PlatformUI hand out a running workbench on the display that was
	 * never built: enough for its help system, shared images, UI jobs and
	 * (in-memory) preferences.
	 */
	private static synchronized void installWorkbench(Display display) throws ReflectiveOperationException {
		Class<?> workbenchClass = Class.forName("org.eclipse.ui.internal.Workbench"); //$NON-NLS-1$
		if (workbenchClass.getMethod("getInstance").invoke(null) != null) { //$NON-NLS-1$
			return;
		}
		Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe"); //$NON-NLS-1$ //$NON-NLS-2$
		theUnsafe.setAccessible(true);
		Object unsafe = theUnsafe.get(null);
		Object workbench = unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, workbenchClass); //$NON-NLS-1$
		Class<?> application = workbenchClass.getDeclaredField("application").getType(); //$NON-NLS-1$
		setField(workbench, "application", nullObject(application)); //$NON-NLS-1$
		setField(workbench, "display", display); //$NON-NLS-1$
		setField(workbench, "runEventLoop", Boolean.TRUE); //$NON-NLS-1$
		setField(null, "instance", workbench); //$NON-NLS-1$
		Class.forName("org.eclipse.ui.internal.WorkbenchPlugin").getConstructor().newInstance(); //$NON-NLS-1$
		PreferenceStore preferences = new PreferenceStore();
		PrefUtil.setUICallback(new PrefUtil.ICallback() {
			public IPreferenceStore getPreferenceStore() {
				return preferences;
			}

			public void savePreferences() {
			}
		});
	}

	private static void setField(Object workbench, String name, Object value) throws ReflectiveOperationException {
		Field field = Class.forName("org.eclipse.ui.internal.Workbench").getDeclaredField(name); //$NON-NLS-1$
		field.setAccessible(true);
		field.set(workbench, value);
	}

	private <T> T proxy(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { type }, this));
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		switch (method.getName()) {
		case "getPage": //$NON-NLS-1$
			return proxy(IWorkbenchPage.class);
		case "getWorkbenchWindow": //$NON-NLS-1$
			return proxy(IWorkbenchWindow.class);
		case "getShell": //$NON-NLS-1$
			return fShell;
		case "getPart": //$NON-NLS-1$
			return fPart;
		case "getAdapter": //$NON-NLS-1$
			return ((Class<?>) args[0]).isInstance(fContext) ? fContext : null;
		case "getService": //$NON-NLS-1$
			return nullObject((Class<?>) args[0]);
		case "getKeyBindingService": //$NON-NLS-1$
			return nullObject(INestableKeyBindingService.class);
		case "getSelectionProvider": //$NON-NLS-1$
			return fSelectionProvider;
		case "setSelectionProvider": //$NON-NLS-1$
			fSelectionProvider = (ISelectionProvider) args[0];
			return null;
		case "openEditor": //$NON-NLS-1$
			return openEditor((IEditorInput) args[0], (String) args[1]);
		case "saveEditor": //$NON-NLS-1$
			ModalContext.run(monitor -> ((IEditorPart) args[0]).doSave(monitor), true, new NullProgressMonitor(), fShell.getDisplay());
			return Boolean.TRUE;
		case "run": //$NON-NLS-1$
			ModalContext.run((IRunnableWithProgress) args[2], (Boolean) args[0], new NullProgressMonitor(), fShell.getDisplay());
			return null;
		case "equals": //$NON-NLS-1$
			return proxy == args[0];
		case "hashCode": //$NON-NLS-1$
			return System.identityHashCode(proxy);
		default:
			return defaultValue(method);
		}
	}

	private IEditorPart openEditor(IEditorInput input, String editorId) throws PartInitException {
		Supplier<IEditorPart> factory = fEditors.get(editorId);
		if (factory == null) {
			throw new PartInitException("No editor " + editorId); //$NON-NLS-1$
		}
		IEditorPart editor = factory.get();
		Shell shell = new Shell(fShell.getDisplay());
		shell.setData(editor);
		shell.setLayout(new FillLayout());
		editor.init(new ShellWorkbench(shell, fContext, fEditors, editor).proxy(IEditorSite.class), input);
		editor.createPartControl(shell);
		shell.setText(editor.getTitle());
		editor.addPropertyListener((source, property) -> shell.setText(editor.getTitle()));
		shell.addDisposeListener(e -> editor.dispose());
		shell.setBounds(fShell.getBounds().x + fShell.getBounds().width + 30 * fOpened, 30 * fOpened++, 800, 650);
		shell.open();
		return editor;
	}

	private static Object nullObject(Class<?> type) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (object, method, args) -> defaultValue(method));
	}

	private static Object defaultValue(Method method) {
		Class<?> type = method.getReturnType();
		if (type == List.class) {
			return Collections.emptyList();
		}
		return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
	}
}
