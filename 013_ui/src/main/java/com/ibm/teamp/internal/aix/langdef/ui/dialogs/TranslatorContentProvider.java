package com.ibm.teamp.internal.aix.langdef.ui.dialogs;

import com.ibm.team.enterprise.langdef.common.model.ITranslator;
import com.ibm.team.enterprise.systemdefinition.client.ISystemDefinitionClient;
import com.ibm.team.process.common.IProjectArea;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.teamp.internal.aix.langdef.ui.LangDefUIPlugin;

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
 * ITreeContentProvider provides children based upon a parent
 */
public class TranslatorContentProvider implements ITreeContentProvider, IDeferredWorkbenchAdapter 
{
    private TreeViewer fTreeViewer = null;

    private ITeamRepository fTeamRepository;

    private DeferredTreeContentManager fDeferredTreeManager;

    private static final Object[] EMPTY_ARRAY = new Object[0];

    private boolean fFetchInProgress;

    /**
     * Constructor
     * 
     * @param repo
     *            the team repository whose project areas are listed
     */
    public TranslatorContentProvider(ITeamRepository repo) 
    {
        fTeamRepository = repo;
    }

    /**
     * Answers the children for the given element.
     * 
     * @param parentElement
     *            The parent (a backing container) for which to return the contents.  
     * @return an Object[]. Will be EMPTY_ARRAY if the parentElement is not a known back container.
     */
    public Object[] getChildren(Object parentElement) 
    {
        if( (parentElement instanceof ITeamRepository) || 
        	(parentElement instanceof IProjectArea) )
        {
            if (getContentManager() != null) {
                return getContentManager().getChildren(parentElement);
            }
            return new Object[] { new PendingUpdateAdapter() };
        }
        return EMPTY_ARRAY;
    }

    /**
     * @return null
     */
    public Object getParent(Object element) {
        return null;
    }

    /**
     * Retrieves whether the given element has children.
     * 
     * @param element
     *            the element.
     * @return boolean <code>true</code> for team repositories and
     *         project areas, <code>false</code> otherwise
     */
    public boolean hasChildren(Object element) {
        if( (element instanceof ITeamRepository) || 
        	(element instanceof IProjectArea) )
        {
            return true;
        }
        return false;
    }

    /**
     * @see IStructuredContentProvider
     */
    public Object[] getElements(Object root)
    {
        return getChildren(root);
    }

    /**
     * @see IStructuredContentProvider
     */
    public void dispose()
    {
        fDeferredTreeManager = null;
    }

    /**
     * Answers the DeferredTreeContentManager for the viewer.
     * 
     * @return DeferredTreeContentManager
     */
    private DeferredTreeContentManager getContentManager() {
        if (fDeferredTreeManager == null && fTreeViewer != null) {
            fDeferredTreeManager = new DeferredTreeContentManager(fTreeViewer) {
            	protected IDeferredWorkbenchAdapter getAdapter(Object element) {
                    if (TranslatorContentProvider.this.hasChildren(element))
                        return TranslatorContentProvider.this;
                    return super.getAdapter(element);
                }
            };
        }
        return fDeferredTreeManager;
    }

    /**
     * @see IContentProvider.inputChanged
     */
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        if (viewer instanceof TreeViewer) {
            fTreeViewer = (TreeViewer) viewer;
        }
    }

    /**
     * Gathers the project areas known to the repository.
     * 
     * @param repo
     *            the repository for which to fetch project areas.
     * @param collector
     *            the collector that gathers the children.
     */
    private void getProjectAreas(ITeamRepository repo, final IElementCollector collector,
            final IProgressMonitor monitor)
    {
    	try {
    		IProgressMonitor nul = new NullProgressMonitor();
    		List<IProjectArea> projectAreas = repo.itemManager().fetchCompleteItems(
    				fTeamRepository.itemManager().getKnownSharedItems(IProjectArea.ITEM_TYPE),
    				2,
				    nul);
    		collector.add(projectAreas.toArray(), monitor);
		} catch (TeamRepositoryException te) {
			LangDefUIPlugin.log(te);
		}
    }

    /**
     * Gathers the translators of a project area.
     * 
     * @param projectArea
     *            the project area for which to fetch translators.
     * @param collector
     *            the collector that gathers the children.
     */
    private void getTranslators(IProjectArea projectArea,
            final IElementCollector collector, final IProgressMonitor monitor) 
    {
        try {
            ISystemDefinitionClient client = (ISystemDefinitionClient) fTeamRepository.getClientLibrary(ISystemDefinitionClient.class);
            collector.add(client.getSystemDefinitions(projectArea, ITranslator.ITEM_TYPE, monitor).toArray(), monitor);
        } catch (TeamRepositoryException te) {
            LangDefUIPlugin.log(te);
        }
    }

    /**
     * @return Returns the fTreeViewer.
     */
    public TreeViewer getFTreeViewer() {
        return fTreeViewer;
    }

    /**
     * @param treeViewer
     *            The fTreeViewer to set.
     */
    public void setFTreeViewer(TreeViewer treeViewer) {
        fTreeViewer = treeViewer;
    }

    /**
     * Fetches project areas for a repository or translators for a
     * project area, depending on the parent.
     * 
     * @see IDeferredWorkbenchAdapter
     */
    public void fetchDeferredChildren(Object parent,
            IElementCollector collector, IProgressMonitor monitor) {
        synchronized (this) {
            while (fFetchInProgress) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
            fFetchInProgress = true;
        }
        try {
            monitor.beginTask("", 1000); //$NON-NLS-1$
            if (parent instanceof ITeamRepository)
                getProjectAreas(((ITeamRepository) parent), collector, monitor);
            else if (parent instanceof IProjectArea) {
                getTranslators(((IProjectArea) parent), collector,
                        monitor);
            }
        } finally {
            monitor.done();
            synchronized (this) {
                fFetchInProgress = false;
                notifyAll();
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.progress.IDeferredWorkbenchAdapter#getRule(java.lang.Object)
     */
    public ISchedulingRule getRule(Object arg0) {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.progress.IDeferredWorkbenchAdapter#isContainer()
     */
    public boolean isContainer() {
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.model.IWorkbenchAdapter#getImageDescriptor(java.lang.Object)
     */
    public ImageDescriptor getImageDescriptor(Object arg0) {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.model.IWorkbenchAdapter#getLabel(java.lang.Object)
     */
    public String getLabel(Object obj) {
        if (obj instanceof ITeamRepository)
            return ((ITeamRepository) obj).getName();
        if (obj instanceof IProjectArea)
            return ((IProjectArea) obj).getName();
        return obj.toString();
    }
}
