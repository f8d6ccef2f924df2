/*
 * Supplies a JFace tree viewer with a repository, its project areas and each area's data set
 * definitions, loading children in background jobs instead of on the UI thread. getChildren passes
 * repository and project-area parents to a lazily built DeferredTreeContentManager whose adapter
 * lookup returns this same object, so the manager's jobs call back into fetchDeferredChildren.
 * That method picks the project-area or definition query by parent type and feeds the results to
 * the collector. The manager can only be built after inputChanged or setFTreeViewer has supplied a
 * TreeViewer, and concurrent fetches are serialized on this object's monitor through
 * fFetchInProgress.
 */
package com.ibm.teamp.internal.aix.resourcedef.ui.dialogs;

import com.ibm.team.enterprise.systemdefinition.client.ISystemDefinitionClient;
import com.ibm.team.enterprise.systemdefinition.common.model.IDataSetDefinition;
import com.ibm.team.process.common.IProjectArea;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.teamp.internal.aix.resourcedef.ui.ResourceDefUIPlugin;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.progress.DeferredTreeContentManager;
import org.eclipse.ui.progress.IDeferredWorkbenchAdapter;
import org.eclipse.ui.progress.IElementCollector;
import org.eclipse.ui.progress.PendingUpdateAdapter;

/**
 * Data Set Definition Content provider. This provides the content for the
 * Viewer widget within the DS Definition Selection dialog.
 * This is a Deferred Tree Content provider; a repository shows its
 * project areas as children.
 * <P>
 * 
 * This implements the {@link ITreeContentProvider}, <br>{@link IDeferredWorkbenchAdapter}
 */
public class ResourceDefinitionContentProvider implements
        ITreeContentProvider, IDeferredWorkbenchAdapter {
    /**
     * Needed before any deferred fetch can start, because getContentManager builds nothing while
     * it is null.
     */
    private TreeViewer fTreeViewer = null;

    private ITeamRepository fTeamRepository;
    
    private DeferredTreeContentManager fDeferredTreeManager;
    
    private static final Object[] EMPTY_ARRAY = new Object[0];
    
    /**
     * Holds the last parent handed to the content manager, and children holds what the manager
     * returned for it; the pair drives the repeat-request check in getChildren.
     */
    private Object rootElement;
    
    private Object[] children;
  
    /**
     * Guarded by this object's monitor: true while one fetch runs, so any other fetch thread waits
     * in fetchDeferredChildren until notifyAll.
     */
    private boolean fFetchInProgress;
    
    public ResourceDefinitionContentProvider(
            ITeamRepository repo) {
        fTeamRepository = repo;
    }

    public Object[] getChildren(Object parentElement) {
        if (parentElement instanceof ITeamRepository || 
    			parentElement instanceof IProjectArea) {
            
            // If the children of this root element were already requested, return an empty array
            if (parentElement == rootElement &&
                children != null) {
                return new Object[0];            	
            }
            
            if (getContentManager() != null) {
                traceWithTime("getChildren"); //$NON-NLS-1$
                children = getContentManager().getChildren(parentElement);
                rootElement = parentElement;
            	return children;
            }
            else {
                // No viewer is known yet, so a placeholder node is shown instead of scheduling a
                // fetch.
                return new Object[] { new PendingUpdateAdapter() };
            }
        }
        return EMPTY_ARRAY;
    }

    public Object getParent(Object element) {
        return null;
    }

    /**
     * Answers without querying the repository, so repositories and project areas always show an
     * expander, even when a fetch later finds nothing. Any other element, such as a data set
     * definition, is a leaf, and the manager's getAdapter relies on this same test.
     */
    public boolean hasChildren(Object element) {
        boolean hasChildren = false;
        if (element instanceof ITeamRepository || 
    			element instanceof IProjectArea) {
            hasChildren = true;
        }

        return hasChildren;
    }

    /**
     * The viewer's input is treated like any other parent, so only a repository or project area
     * input yields top-level elements.
     */
    public Object[] getElements(Object root) {
        return getChildren(root);
    }

    public void dispose() {
        // Only the manager reference is dropped; a later getChildren with the viewer still set
        // would build a new manager.
        fDeferredTreeManager = null;
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        if (viewer instanceof TreeViewer) {
            fTreeViewer = (TreeViewer) viewer;
        }
    }

    private DeferredTreeContentManager getContentManager() {
        if (fDeferredTreeManager == null && fTreeViewer != null) {
            // getAdapter is overridden so the elements this provider expands are fetched through
            // fetchDeferredChildren rather than through adapters registered elsewhere.
            fDeferredTreeManager = new DeferredTreeContentManager(fTreeViewer) {
                @Override
                protected IDeferredWorkbenchAdapter getAdapter(Object element) {
                    if (ResourceDefinitionContentProvider.this.hasChildren(element)) {
                        return ResourceDefinitionContentProvider.this;
                    }
                    return super.getAdapter(element);
                }
            };
        }
        return fDeferredTreeManager;
    }
    
    private void getProjectAreas(ITeamRepository repo, IElementCollector collector, IProgressMonitor monitor) {
        try {
            // The item handles come from fTeamRepository's known shared items while repo fetches
            // them, and the fetch has its own NullProgressMonitor, so the caller's monitor is used
            // only by collector.add.
            List<IProjectArea> projectAreas = 
                repo.itemManager().fetchCompleteItems(
                        fTeamRepository.itemManager().getKnownSharedItems(IProjectArea.ITEM_TYPE), 
                        2, new NullProgressMonitor());
            collector.add(projectAreas.toArray(), monitor);
        } catch (TeamRepositoryException e) {
            // On failure the error is logged and nothing reaches the collector, so the repository
            // node ends up with no children.
            ResourceDefUIPlugin.log(e);
        }
    }
    
    private void getResourceDefinitions(IProjectArea projectArea, IElementCollector collector, IProgressMonitor monitor) {
        try {
            // The system definition client is always taken from fTeamRepository, whichever
            // repository owns projectArea.
            ISystemDefinitionClient client = (ISystemDefinitionClient) fTeamRepository.getClientLibrary(ISystemDefinitionClient.class);
            collector.add(client.getSystemDefinitions(projectArea, IDataSetDefinition.ITEM_TYPE, monitor).toArray(), monitor);
        } catch (TeamRepositoryException e) {
            ResourceDefUIPlugin.log(e);
        }
    }


    public TreeViewer getFTreeViewer() {
        return fTreeViewer;
    }

    public void setFTreeViewer(TreeViewer treeViewer) {
        fTreeViewer = treeViewer;
    }

	public void fetchDeferredChildren(Object parent,
									  IElementCollector collector,
									  IProgressMonitor monitor) {
	    
		traceWithTime("+fetchDeferredChildren - " + fFetchInProgress); //$NON-NLS-1$
        synchronized (this) {
            while (fFetchInProgress) {
                try {
                    // wait releases the monitor, so the running fetch can enter the finally block
                    // and clear the flag.
                    wait();
                } catch (InterruptedException e) {
                    // An interrupted waiter gives up without fetching and without touching the
                    // flag, leaving the parent with no children.
                    return;
                }
            }
            fFetchInProgress = true;
        }		
        try {		
            monitor.beginTask("", 1000); //$NON-NLS-1$
            if (parent instanceof ITeamRepository) {
                getProjectAreas((ITeamRepository)parent, collector, monitor);
            }
            else if (parent instanceof IProjectArea) {
                getResourceDefinitions((IProjectArea)parent, collector, monitor);
            }
        }
        finally {
            // The finally block clears the flag and wakes waiters even if a query throws an
            // unchecked exception, so later fetches cannot block for good.
            monitor.done();
            synchronized (this) {
                fFetchInProgress = false;
                notifyAll();
            }
        }	
		traceWithTime("-fetchDeferredChildren"); //$NON-NLS-1$
	}

	public ISchedulingRule getRule(Object arg0) {
		// No scheduling rule, so deferred jobs may run at the same time; fFetchInProgress is what
		// serializes them.
		return null;
	}

	public boolean isContainer() {
		return true;
	}
	
	public ImageDescriptor getImageDescriptor(Object arg0) {
		return null;
	}

	public String getLabel(Object obj) {
		String label = ""; //$NON-NLS-1$
		if (obj instanceof ITeamRepository) {
			label = ((ITeamRepository)obj).getName();
		} else if (obj instanceof IProjectArea) {
			label = ((IProjectArea)obj).getName();
		} else {
			// Data set definitions and any other elements are labelled by their toString text.
			label =  obj.toString();
		}
		return label;
	}
    
    /**
     * A no-op; the calls in getChildren and fetchDeferredChildren produce no output.
     */
    private void traceWithTime(String log) {
        // Tracing is disabled.
    }

}
