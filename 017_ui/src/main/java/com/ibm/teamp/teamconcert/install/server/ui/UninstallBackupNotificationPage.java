package com.ibm.teamp.teamconcert.install.server.ui;

/**
 * A wizard page that notifies user to backup data before server uninstallation
 */
public class UninstallBackupNotificationPage extends AbstractBackupNotificationPage
{
    /**
     * Uninstall page supplies its own notification text from the message bundle.
     */
    @Override
    public String getNotificationText()
    {
        return Messages.getString("UninstallBackupNotificationPage.notificationText"); //$NON-NLS-1$
    }

    @Override
    public String getBackupActionText()
    {
        // No backup action text for uninstall; unlike the update page, null is passed to the base
        // page.
        return null;
    }

    @Override
    public String getServerStoppedWarningText()
    {
        return Messages.getString("UninstallBackupNotificationPage.serverStoppedWarningText"); //$NON-NLS-1$
    }
}
