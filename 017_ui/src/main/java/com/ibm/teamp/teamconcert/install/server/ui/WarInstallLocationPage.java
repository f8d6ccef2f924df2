/*
 * Collects the directory where the server .war file should be placed, through a form with a
 * location field and a Browse button that fills it from a directory dialog. Every edit re-runs
 * validateLocation, which marks the page complete only for a non-blank location. Each time the
 * page is shown, setVisible seeds the field from the profile's install location, and each time it
 * is hidden it writes the field into the profile under USER_LOCATION_PROPERTY. evalPageEntry
 * decides whether the page is shown for the current job and may clear that property. createControl
 * must run before setVisible or validateLocation, since both read fLocationText.
 */
package com.ibm.teamp.teamconcert.install.server.ui;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.IFeature;
import com.ibm.cic.common.ui.wizards.ISkippableWizardPage;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Page used to collect the location where the .war file should be saved during an installation.
 * 
 */
public class WarInstallLocationPage extends  AbstractServerInstallWizardPage
{
    private Form fForm;
    private Section fSection;
    private Text fLocationText;
    /**
     * Default most recently written into the field; null until the page is first shown, which is
     * how setVisible detects the first showing.
     */
    private String fDefaultLocation;
    private FormToolkit fToolkit;
    /**
     * Profile data key that setVisible writes the chosen location under and that evalPageEntry
     * removes for uninstalls and for modifies of an existing Tomcat feature.
     */
    private final static String USER_LOCATION_PROPERTY = "user.JazzTeamServer.warLocation"; //$NON-NLS-1$
    
    private final static String PAGE_DESCRIPTION = 
        Messages.getString("WarInstallLocationPage.PageDescription");   //$NON-NLS-1$
    private final static String LOCATION_DESCRIPTION = 
        Messages.getString("WarInstallLocationPage.LocationDescription");  	//$NON-NLS-1$
    
    public WarInstallLocationPage()
    {
        super(Messages.getString("WarInstallLocationPage.PageName"), Messages.getString("WarInstallLocationPage.PageTitle"), null);	//$NON-NLS-1$ //$NON-NLS-2$
        super.setDescription(PAGE_DESCRIPTION);
    }
    
    /**
     * Sets only the page name, so unlike the no-argument constructor no title or description is
     * set here.
     */
    public WarInstallLocationPage(String pageName)
    {
        super(pageName);
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    public void createControl(Composite parent)
    {
        Composite control = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.verticalSpacing = 10;
        layout.horizontalSpacing = 5;
        control.setLayout(layout);
        
        fToolkit = new FormToolkit(control.getDisplay());

        fForm = fToolkit.createForm(control);
        fForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        fForm.getBody().setLayout(new GridLayout());
        
        fSection = fToolkit.createSection(fForm.getBody(),
                Section.TITLE_BAR | Section.DESCRIPTION | Section.EXPANDED);

        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        fSection.setLayoutData(data);
        fSection.descriptionVerticalSpacing = 10;
        fSection.clientVerticalSpacing = 20;
        fSection.setText(Messages.getString("WarInstallLocationPage.DeploymentLocationSectionHeader"));  		//$NON-NLS-1$
        fSection.setDescription(LOCATION_DESCRIPTION);
        
		Composite left = fToolkit.createComposite(fSection);
		GridLayout layout1 = new GridLayout(3, false);
		left.setLayout(layout1);
		data = new GridData(GridData.FILL_HORIZONTAL);
		left.setLayoutData(data);
		Label label = fToolkit.createLabel(left, Messages.getString("WarInstallLocationPage.LocationLabel"), SWT.WRAP); 		//$NON-NLS-1$
		data = new GridData(GridData.END, GridData.CENTER, false, false);
		label.setLayoutData(data);
		fLocationText = fToolkit.createText(left, "", SWT.BORDER | SWT.SINGLE);  		//$NON-NLS-1$
		data = new GridData(GridData.FILL_HORIZONTAL);
		fLocationText.setLayoutData(data);
		// Validating on each keystroke keeps the error message and completion state in step with
		// the text, including when the dialog or setVisible sets it programmatically.
		fLocationText.addModifyListener(new ModifyListener() {
		
			public void modifyText(ModifyEvent e) {
				validateLocation();
			}
		});

		final Button browseButton = fToolkit.createButton(left, Messages.getString("WarInstallLocationPage.BrowseButtonLabel"), SWT.NONE);				//$NON-NLS-1$
		browseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog dialog = new DirectoryDialog(browseButton
						.getShell());
				dialog.setText("Browse"); 			//$NON-NLS-1$
				dialog
						.setMessage(Messages.getString("WarInstallLocationPage.DirectorySelectionDialogMessage"));  			//$NON-NLS-1$
				// Starts the dialog at the current text, so the user browses from the location
				// already entered.
				String path = fLocationText.getText();
				if (path != null) {
					dialog.setFilterPath(path);
				}
				// open returns null when the dialog is cancelled, leaving the field unchanged.
				path = dialog.open();
				if (path != null) {
					fLocationText.setText(path);
					// setText has already re-validated through the modify listener; updateButtons
					// makes the wizard re-read the completion state so Next and Finish reflect it.
					getContainer().updateButtons();
				}
			}
		});

		fSection.setClient(left);

        // validate the current location
        validateLocation();
		
		setControl(control);
    }

	/**
	 * Check to see any one has specified a install location.
	 */
	protected void validateLocation()
	{
		String currentLocation = fLocationText.getText();
		// A location of only spaces counts as empty, so " " is rejected just like "".
		if(currentLocation == null || currentLocation.trim().equals("")) //$NON-NLS-1$
		{
			reportError(Messages.getString("WarInstallLocationPage.NoLocationSpecifiedErrorMessage")); //$NON-NLS-1$
		}
		else
		{
			// Clearing the error before marking complete removes any message left by an earlier
			// blank entry.
			setErrorMessage(null);
			setPageComplete(true);
		}
	}
	
	protected void setUserLocationProfileProperty(String propValue)
	{
		IProfile profile = getAssociatedProfile();
		profile.setData(USER_LOCATION_PROPERTY,propValue);
	}
	
	protected void removeUserLocationProfileProperty()
	{
		IProfile profile = getAssociatedProfile();
		profile.removeUserData(USER_LOCATION_PROPERTY);
	}
	
	public String getDefaultLocation()
	{
		IProfile profile = getAssociatedProfile();
		Path installLocation = new Path(profile.getInstallLocation());
		// Appends a server directory to the install location and converts separators for the
		// platform, so "/opt/jts" becomes "/opt/jts/server".
		return installLocation.append("/server").toOSString();
	}
	
	public void setVisible(boolean visible)
	{		
		if(visible){
			String defaultLocation = getDefaultLocation();
			String currentLocation = fLocationText.getText();
			
			// no default has been set yet, or
			//  the current location is the default and is not equal to the new default... then 
			//  update to the new default
			if(fDefaultLocation == null || (currentLocation.equals(fDefaultLocation) && !defaultLocation.equals(fDefaultLocation)))
			{
				fDefaultLocation = defaultLocation;
				fLocationText.setText(fDefaultLocation);
			}
		}
		else{
			// Written on every hide, including when the user goes back, so the profile always
			// holds the last value seen in the field.
			setUserLocationProfileProperty(fLocationText.getText());
		}
		super.setVisible(visible);
	}
	
	/**
	 * Nothing to do at finish because the location has already been stored in the profile when the
	 * page was hidden.
	 */
	public IStatus performFinish(IProgressMonitor monitor) {
		return Status.OK_STATUS;
	}
	
	
	/**
	 * Skip this page if the Tomcat feature is not being installed/added to the installation. 
	 */
	public ISkippableWizardPage.EvalStatus evalPageEntry() {
		
				
		// Starts as continue, so when no server edition job is found, or for an uninstall, the
		// page is shown.
		ISkippableWizardPage.EvalStatus evalStatus = ISkippableWizardPage.EvalStatus.EVAL_CONTINUE;
		
		IAgentJob job = findServerEditionOfferingJob(getAgentJobs());	
		
		if (job != null){
			
			if(job.isUninstall()){
				// An uninstall drops any stored location before the page is shown.
				removeUserLocationProfileProperty();
			}
			else	if (job.isModify()){
				// A modify skips the page unless the Tomcat feature is among the job's features.
				evalStatus = ISkippableWizardPage.EvalStatus.EVAL_STOP;
				IFeature[] features = job.getFeaturesArray();
				for (int i = 0; i < features.length; i++)
				{
					if ("com.ibm.team.teamconcert.appserver.tomcat".equals(features[i].getIdentity().getId())) //$NON-NLS-1$
					{
						evalStatus = ISkippableWizardPage.EvalStatus.EVAL_CONTINUE;
						break;
					}
				}				

				if (evalStatus.equals(ISkippableWizardPage.EvalStatus.EVAL_CONTINUE)){
					IAgent agent = (IAgent)getInitializationData().getAdapter(IAgent.class);
					IFeature[] f = agent.getInstalledFeatures(job.getAssociatedProfile(), job.getOffering());
					for (int i = 0; i < f.length; i++){
						// If the Tomcat feature is already installed in this profile, the stored
						// location is removed, though the page is still shown.
						if ("com.ibm.team.teamconcert.appserver.tomcat".equals(f[i].getIdentity().getId())){	//$NON-NLS-1$
							this.removeUserLocationProfileProperty();
						}
					}																
				}												
				
			}

			else if(job.isInstall()){
				// An install, like a modify, shows the page only when the job includes the Tomcat
				// feature.
				evalStatus = ISkippableWizardPage.EvalStatus.EVAL_STOP;
				IFeature[] features = job.getFeaturesArray();
				for (int i = 0; i < features.length; i++)
				{
					if ("com.ibm.team.teamconcert.appserver.tomcat".equals(features[i].getIdentity().getId())) //$NON-NLS-1$
					{
						evalStatus = ISkippableWizardPage.EvalStatus.EVAL_CONTINUE;
						break;
					}
				}				
			}
		}
		// If we've determined that we want to continue, be sure to mark the page as complete
		// since we might previously have declared it incomplete.
		if (evalStatus.equals(ISkippableWizardPage.EvalStatus.EVAL_CONTINUE)) {
			this.setPageComplete(true);
		}
		return evalStatus;
		
	}

}
