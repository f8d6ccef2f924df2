package com.ibm.teamp.internal.aix.langdef.ui.editors;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IMessage;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

/**
 * This {@link IHyperlinkListener} will navigate to the proper selection when the hyperlink is clicked, and set the
 * focus on the appropriate control.
 * <p>
 * Depending on the number of errors, either navigates directly to the field or opens a popup.
 * </p>
 * <p>
 * The data of the {@link IMessage}s can be:
 * <ul>
 * <li>A {@link IStatus} object which will open an {@link ErrorDialog}.</li>
 * <li>An {@link Integer} corresponding to required tab to select.</li>
 * </ul>
 * </p>
 */
public class ErrorMessageHyperlinkListener extends HyperlinkAdapter {

    private LanguageDefinitionItemEditor fEditor;

    /**
     * Creates a new error message hyperlink listener for the given editor.
     * 
     * @param editor
     *            The editor this listener operates with.
     */
    public ErrorMessageHyperlinkListener(LanguageDefinitionItemEditor editor) {
        fEditor = editor;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.forms.events.HyperlinkAdapter#linkActivated(org.eclipse.ui.forms.events.HyperlinkEvent)
     */
    public void linkActivated(HyperlinkEvent e) {
        final Hyperlink hyperlink = (Hyperlink) e.widget;
        final IMessage[] messages = (IMessage[]) e.getHref();
        // A single message is handled at once against the link's own shell. Any other count,
        // including an empty array, builds a popup with one link per message.
        if (messages.length == 1) {
            handleErrorLinkClicked(messages[0], hyperlink.getShell());
        }
        else {
            Shell shell = getShell(hyperlink.getDisplay());
            shell.setBackground(fEditor.getHeaderForm().getForm().getBackground());
            shell.setLayout(new GridLayout());
            for (int i = 0; i < messages.length; i++) {
                createHyperlink(shell, messages[i]);
            }
            Point location = hyperlink.toDisplay(hyperlink.getLocation());
            Point size = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
            // Aligns the popup's left edge with the link's left edge and places it 10 pixels
            // lower. For example, a link at (40, 5) in its parent whose own origin is at (300,
            // 200) on screen gives location (340, 205), so the popup goes to x = 300 and y = 215.
            shell.setBounds(location.x - hyperlink.getLocation().x, location.y + 10, size.x, size.y);
            shell.open();
            // Once open, the popup closes when it loses activation (for example, a click
            // elsewhere) or when Escape is pressed.
            shell.addShellListener(getCloseShellListener(shell));
            shell.addTraverseListener(getCloseTraverseListener(shell));
        }
    }

    protected Shell getShell(Display display) {
        return new Shell(display, SWT.ON_TOP | SWT.BORDER | SWT.RESIZE);
    }

    protected TraverseListener getCloseTraverseListener(final Shell shell) {
        return new TraverseListener() {
            public void keyTraversed(TraverseEvent event) {
                if (event.detail == SWT.TRAVERSE_ESCAPE) {
                    closeShell(shell);
                }
            }
        };
    }

    protected ShellListener getCloseShellListener(final Shell shell) {
        return new ShellAdapter() {
            public void shellDeactivated(ShellEvent e) {
                closeShell(shell);
            }
        };
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.forms.events.HyperlinkAdapter#linkEntered(org.eclipse.ui.forms.events.HyperlinkEvent)
     */
    public void linkEntered(HyperlinkEvent e) {
        Hyperlink hyperlink = (Hyperlink) e.widget;
        final IMessage[] messages = (IMessage[]) e.getHref();
        if (messages.length > 1) {
            // With several messages the link opens a popup listing them, so the link's tooltip is
            // cleared.
            hyperlink.setToolTipText(""); //$NON-NLS-1$
        }
    }

    private ImageHyperlink createHyperlink(final Shell parent, final IMessage message) {
        ISharedImages sharedImages = PlatformUI.getWorkbench().getSharedImages();
        final ImageHyperlink hyperlink = new ImageHyperlink(parent, SWT.WRAP | SWT.NO_FOCUS);
        // Ampersands are stripped only when a prefix is present; "&Name: required" would display
        // as "Name: required". An unprefixed message is shown unchanged.
        if (message.getPrefix() != null) {
            String str = message.getPrefix() + message.getMessage();
            hyperlink.setText(stripAmpersand(str)); //remove ampersands from the displayed text
        }
        else {
            hyperlink.setText(message.getMessage());
        }
        hyperlink.setImage(sharedImages.getImage(ISharedImages.IMG_OBJS_ERROR_TSK));
        hyperlink.setUnderlined(false);
        hyperlink.setBackground(fEditor.getHeaderForm().getForm().getBackground());
        hyperlink.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_BLUE));
        hyperlink.addHyperlinkListener(getHyperlinkListener(parent, message));
        return hyperlink;
    }

    protected IHyperlinkListener getHyperlinkListener(final Shell parent, final IMessage message) {
        return new HyperlinkAdapter() {
            public void linkActivated(HyperlinkEvent e) {
                // The popup is closed before the message is handled, so any error dialog is
                // parented to the editor's shell rather than to the closing popup.
                parent.close();
                handleErrorLinkClicked(message, fEditor.getSite().getShell());
            }

            public void linkEntered(HyperlinkEvent e) {
                ((Hyperlink) e.widget).setUnderlined(true);
            }

            public void linkExited(HyperlinkEvent e) {
                ((Hyperlink) e.widget).setUnderlined(false);
            }
        };
    }

    /**
     * Handles the link selection.
     * 
     * @param message
     *            The {@link IMessage} corresponding to the link.
     * @param shell
     *            The current shell.
     */
    protected void handleErrorLinkClicked(IMessage message, Shell shell) {
        // Status data opens a detail dialog only; no tab switch or focus change follows.
        if (message.getData() instanceof IStatus) { //data is an IStatus so display a detailed error dialog...
            IStatus iStatus = (IStatus) message.getData();
            ErrorDialog errorDialog = getErrorDialog(shell, message.getMessage(), iStatus);
            errorDialog.open();
        }
        else { //otherwise, try to navigate to proper location...
            //first, if data is an integer, then switch to that tab
            if (message.getData() instanceof Integer) {
                int tabIndex = ((Integer) message.getData()).intValue();
                // Tab indexes at or beyond the editor's page count are ignored, but focus is still
                // moved to the control if one is set.
                if (fEditor.getPages().length > tabIndex) {
                    fEditor.setActivePage(tabIndex);
                }
            }
            //second, if the control is not null, then set the focus to the control.
            if (message.getControl() != null) {
                message.getControl().setFocus();
            }
        }
    }

    /**
     * Returns the error dialog for reporting errors.
     * 
     * @param shell
     *            The current shell.
     * @param message
     *            The message.
     * @param status
     *            The status.
     * @return The {@link ErrorDialog}.
     */
    protected ErrorDialog getErrorDialog(Shell shell, String message, IStatus status) {
        // The mask includes every severity from OK to ERROR, so the dialog shows status details
        // whatever the status severity.
        return new ErrorDialog(shell, message, null, status, IStatus.OK | IStatus.INFO | IStatus.WARNING | IStatus.ERROR);
    }

    private String stripAmpersand(String input) {
        return input.replaceAll("&", ""); 
    }

    protected void closeShell(final Shell shell) {
        // Closing is deferred until the current event has been handled. By the time the runnable
        // runs, a link click may already have closed the popup, hence the disposal check.
        Display.getDefault().asyncExec(new Runnable() {
            public void run() {
                if (!shell.isDisposed()) {
                    shell.close();
                }
            }
        });
    }
}
