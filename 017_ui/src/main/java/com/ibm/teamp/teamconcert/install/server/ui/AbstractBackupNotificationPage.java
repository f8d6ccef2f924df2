package com.ibm.teamp.teamconcert.install.server.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A wizard page that tells the user to back up the server's data: the notice,
 * the backup action (if any) and the warning to stop the server.
 */
public abstract class AbstractBackupNotificationPage extends AbstractServerInstallWizardPage
{
    public AbstractBackupNotificationPage()
    {
        super("BackupNotificationPage"); //$NON-NLS-1$
    }

    /**
     * @return the notice shown first
     */
    public abstract String getNotificationText();

    /**
     * @return the backup action to take, or null if the page names none
     */
    public abstract String getBackupActionText();

    /**
     * @return the warning that the server must be stopped
     */
    public abstract String getServerStoppedWarningText();

    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    public void createControl(Composite parent)
    {
        Composite control = new Composite(parent, SWT.NONE);
        control.setLayout(new GridLayout());
        createText(control, getNotificationText());
        if (getBackupActionText() != null)
        {
            createText(control, getBackupActionText());
        }
        createText(control, getServerStoppedWarningText());
        setControl(control);
    }

    private void createText(Composite parent, String text)
    {
        Label label = new Label(parent, SWT.WRAP);
        label.setText(text);
        GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
        data.widthHint = 400;
        label.setLayoutData(data);
    }
}
