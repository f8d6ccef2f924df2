/*
 * Opens a folder-backed repository, seeding it with a project area and a scanner on first use,
 * then logs in and titles the window after the first project area it finds. It starts a framework
 * found through ServiceLoader, starts the three UI plug-ins against that framework's bundle
 * context, and gives every New action one workbench site that builds editors by id. A tree viewer
 * shows the AIX and IBM i roots, fetching children through each node's deferred fetch, with a
 * context menu filtered by node id. A walk over all nodes prints each one and runs its actions
 * once, then the SWT loop runs until the shell is disposed.
 */
package com.ibm.teamp.examples;

import com.ibm.team.enterprise.common.ui.AbstractEnterpriseExtensionsNode;
import com.ibm.team.enterprise.common.ui.IMenuAction;
import com.ibm.team.process.common.IProjectArea;
import com.ibm.team.repository.client.internal.FileTeamRepository;
import com.ibm.team.repository.client.internal.ItemTypes;
import com.ibm.team.repository.client.internal.StoredItem;
import com.ibm.team.ui.editor.ShellWorkbench;
import com.ibm.teamp.internal.aix.langdef.ui.ILangDefUIConstants;
import com.ibm.teamp.internal.aix.langdef.ui.LangDefUIPlugin;
import com.ibm.teamp.internal.aix.langdef.ui.actions.NewCommandAction;
import com.ibm.teamp.internal.aix.langdef.ui.actions.NewLanguageDefinitionAction;
import com.ibm.teamp.internal.aix.langdef.ui.domain.nodes.AIXNode;
import com.ibm.teamp.internal.aix.langdef.ui.domain.nodes.CommandParentNode;
import com.ibm.teamp.internal.aix.langdef.ui.domain.nodes.LanguageDefinitionParentNode;
import com.ibm.teamp.internal.aix.langdef.ui.editors.CommandEditor;
import com.ibm.teamp.internal.aix.langdef.ui.editors.LanguageDefinitionEditor;
import com.ibm.teamp.internal.aix.resourcedef.ui.IResourceDefUIConstants;
import com.ibm.teamp.internal.aix.resourcedef.ui.ResourceDefUIPlugin;
import com.ibm.teamp.internal.aix.resourcedef.ui.actions.NewResourceDefinitionAction;
import com.ibm.teamp.internal.aix.resourcedef.ui.domain.nodes.ResourceDefinitionParentNode;
import com.ibm.teamp.internal.aix.resourcedef.ui.editors.ResourceDefinitionEditor;
import com.ibm.teamp.internal.ibmi.langdef.ui.domain.nodes.IBMINode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.progress.IElementCollector;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Plays the RTC client's Enterprise Extensions view on a repository folder: it
 * starts the three UI plug-ins (013, 014, 015) in an OSGi framework, shows the
 * AIX and IBM i domain trees (labels, icons, children), offers each node the
 * New actions contributed for its id (right-click) and runs them once, which
 * opens the language definition, command and resource definition editors.
 * A new folder gets the project area "AIX Project" and the dependency scanner
 * "AIX C Scanner".
 *
 * Usage: EnterpriseExtensionsViewExample &lt;repository folder&gt; [--close-after &lt;ms&gt;]
 */
public class EnterpriseExtensionsViewExample {

	/** The node ids, as plugin.xml would declare them */
	private static final Map<Class<?>, String> NODE_IDS = Map.of(AIXNode.class, ILangDefUIConstants.ID_AIX_SYSTEM_NODE,
			LanguageDefinitionParentNode.class, ILangDefUIConstants.ID_AIX_LANGUAGE_DEFINITION_FOLDER_NODE,
			CommandParentNode.class, ILangDefUIConstants.ID_AIX_COMMAND_FOLDER_NODE,
			ResourceDefinitionParentNode.class, IResourceDefUIConstants.ID_AIX_RESOURCE_DEFINITION_FOLDER_NODE,
			IBMINode.class, com.ibm.teamp.internal.ibmi.langdef.ui.ILangDefUIConstants.ID_IBMI_SYSTEM_NODE,
			com.ibm.teamp.internal.ibmi.langdef.ui.domain.nodes.LanguageDefinitionParentNode.class,
			com.ibm.teamp.internal.ibmi.langdef.ui.ILangDefUIConstants.ID_IBMI_LANGUAGE_DEFINITION_FOLDER_NODE);

	public static void main(String[] args) throws Exception {
		// Without a folder argument it exits with status 2.
		if (args.length == 0) {
			System.err.println("Usage: EnterpriseExtensionsViewExample <repository folder> [--close-after <ms>]"); //$NON-NLS-1$
			System.exit(2);
		}
		FileTeamRepository repository = new FileTeamRepository(args[0]);
		// mkdirs returns true only when it created the directory, so the two named items are
		// stored only on the first run; an existing folder keeps whatever it already holds.
		if (new File(args[0]).mkdirs()) {
			for (StoredItem item : new StoredItem[] { repository.store().create(ItemTypes.PROJECT_AREA),
					repository.store().create(ItemTypes.METADATA_SCANNER) }) {
				// The name is chosen by item type: the project area gets "AIX Project" and the
				// scanner gets "AIX C Scanner".
				item.set("name", item.getItemType() == ItemTypes.PROJECT_AREA ? "AIX Project" : "AIX C Scanner"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				repository.store().save(item);
			}
		}
		repository.login();
		IProjectArea projectArea = (IProjectArea) repository.fetchCompleteItems(repository.getKnownSharedItems(IProjectArea.ITEM_TYPE), 0, null).get(0);

		Display display = new Display();
		// The first FrameworkFactory on the class path is used, and next() throws
		// NoSuchElementException if there is none; each run gets a new temporary storage
		// directory, so no bundle cache carries over between runs.
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next()
				.newFramework(Map.of(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("osgi").toString())); //$NON-NLS-1$
		framework.start();
		BundleContext context = framework.getBundleContext();
		// The plug-ins start in list order, and they are stopped in the same order after the loop
		// ends.
		List<AbstractUIPlugin> plugins = List.of(new LangDefUIPlugin(), new ResourceDefUIPlugin(), new com.ibm.teamp.internal.ibmi.langdef.ui.LangDefUIPlugin());
		for (AbstractUIPlugin plugin : plugins) {
			plugin.start(context);
		}

		Shell shell = new Shell(display);
		shell.setText("Enterprise Extensions - " + projectArea.getName()); //$NON-NLS-1$
		shell.setLayout(new FillLayout());
		// The site maps each editor id to a constructor, so an action that opens an editor by one
		// of these ids gets the matching editor class.
		IWorkbenchPartSite site = ShellWorkbench.createSite(shell, projectArea, Map.of(
				ILangDefUIConstants.ID_AIX_LANGUAGE_DEFINITION_EDITOR, LanguageDefinitionEditor::new,
				ILangDefUIConstants.ID_AIX_COMMAND_EDITOR, CommandEditor::new,
				IResourceDefUIConstants.ID_AIX_RESOURCE_DEFINITION_EDITOR, ResourceDefinitionEditor::new));
		List<IMenuAction> actions = List.of(new NewLanguageDefinitionAction(), new NewCommandAction(), new NewResourceDefinitionAction(),
				new com.ibm.teamp.internal.ibmi.langdef.ui.actions.NewLanguageDefinitionAction());
		for (IMenuAction action : actions) {
			// Each action gets the site before it can be run, either from the menu or by the walk
			// below.
			action.setPartSite(site);
		}

		TreeViewer tree = new TreeViewer(shell);
		tree.setContentProvider(new ITreeContentProvider() {
			public Object[] getElements(Object input) {
				// The viewer input is the roots array itself, so the top-level elements are
				// exactly the two roots.
				return (Object[]) input;
			}

			public Object[] getChildren(Object node) {
				return children((AbstractEnterpriseExtensionsNode) node).toArray();
			}

			public Object getParent(Object node) {
				// No parent is tracked; the tree is only ever expanded downward from the roots.
				return null;
			}

			public boolean hasChildren(Object node) {
				return ((AbstractEnterpriseExtensionsNode) node).hasChildren();
			}
		});
		tree.setLabelProvider(new LabelProvider() {
			public String getText(Object node) {
				return ((AbstractEnterpriseExtensionsNode) node).getLabel();
			}

			public Image getImage(Object node) {
				return ((AbstractEnterpriseExtensionsNode) node).getIcon();
			}
		});
		AbstractEnterpriseExtensionsNode[] roots = { new AIXNode(), new IBMINode() };
		tree.setInput(roots);
		// Expanding everything makes the viewer call getChildren on each node, which fetches that
		// node's children again.
		tree.expandAll();
		site.setSelectionProvider(tree);
		MenuManager menu = new MenuManager();
		// The menu is cleared before each showing, so its entries always follow the current
		// selection.
		menu.setRemoveAllWhenShown(true);
		menu.addMenuListener(manager -> {
			// With nothing selected the node is null, which gives a null id that matches no
			// action, so the menu stays empty.
			Object node = ((IStructuredSelection) tree.getSelection()).getFirstElement();
			for (IMenuAction action : actionsFor(node, actions)) {
				manager.add((IAction) action);
			}
		});
		tree.getControl().setMenu(menu.createContextMenu(tree.getControl()));
		shell.setSize(400, 300);
		shell.open();

		List<AbstractEnterpriseExtensionsNode> nodes = new ArrayList<AbstractEnterpriseExtensionsNode>(Arrays.asList(roots));
		// Each node's children are inserted right after it, giving a depth-first pre-order walk:
		// roots [A, B], where A has children A1 and A2, become [A, A1, A2, B].
		for (int i = 0; i < nodes.size(); i++) {
			AbstractEnterpriseExtensionsNode node = nodes.get(i);
			nodes.addAll(i + 1, children(node));
			// A node class missing from NODE_IDS prints "null" as its id; children are fetched a
			// second time here just to count them.
			System.out.println(node.getLabel() + " (" + NODE_IDS.get(node.getClass()) + ") icon " + (node.getIcon() != null) //$NON-NLS-1$ //$NON-NLS-2$
					+ ", children " + children(node).size()); //$NON-NLS-1$
			for (IMenuAction action : actionsFor(node, actions)) {
				System.out.println("  offers " + ((IAction) action).getText()); //$NON-NLS-1$
				// Runs each matching action once without an event; any editor it opens goes
				// through the site.
				action.runWithEvent(null);
			}
		}

		// The timer is set only when both the flag and a value are given, and parseInt throws on a
		// non-numeric value. The timer disposes every shell, including editor shells, which ends
		// the loop below.
		if (args.length > 2 && args[1].equals("--close-after")) { //$NON-NLS-1$
			display.timerExec(Integer.parseInt(args[2]), () -> Arrays.stream(display.getShells()).forEach(Shell::dispose));
		}
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		for (AbstractUIPlugin plugin : plugins) {
			plugin.stop(context);
		}
		framework.stop();
		display.dispose();
	}

	/**
	 * Returns whatever the node passes to the collector during this call, in the order it was
	 * added; done() is ignored.
	 */
	private static List<AbstractEnterpriseExtensionsNode> children(AbstractEnterpriseExtensionsNode node) {
		List<AbstractEnterpriseExtensionsNode> children = new ArrayList<AbstractEnterpriseExtensionsNode>();
		node.fetchDeferredChildren(new IElementCollector() {
			public void add(Object element, org.eclipse.core.runtime.IProgressMonitor monitor) {
				children.add((AbstractEnterpriseExtensionsNode) element);
			}

			public void add(Object[] elements, org.eclipse.core.runtime.IProgressMonitor monitor) {
				Arrays.stream(elements).forEach(element -> add(element, monitor));
			}

			public void done() {
			}
		}, new NullProgressMonitor());
		return children;
	}

	private static List<IMenuAction> actionsFor(Object node, List<IMenuAction> actions) {
		// The lookup is by exact class, so a subclass of a mapped node gets no id and no actions.
		String id = node == null ? null : NODE_IDS.get(node.getClass());
		return actions.stream().filter(action -> action.getActionForID().equals(id)).toList();
	}
}
