/*
 * Supplies the texts for a backup notification page shown before an update, looking up the
 * notification, backup-action and server-stopped warning strings from Messages by fixed keys for
 * the base page.
 */
package com.ibm.teamp.teamconcert.install.server.ui;

/**
 * A wizard page with navigation to backup tools
 */
public class UpdateBackupNotificationPage extends AbstractBackupNotificationPage
{
    @Override
    public String getNotificationText()
    {
        return Messages.getString("UpdateBackupNotificationPage.notificationText"); //$NON-NLS-1$
    }

    @Override
    public String getBackupActionText()
    {
        return Messages.getString("UpdateBackupNotificationPage.backupActionText"); //$NON-NLS-1$
    }

    @Override
    public String getServerStoppedWarningText()
    {
        return Messages.getString("UpdateBackupNotificationPage.serverStoppedWarningText"); //$NON-NLS-1$
    }
}
