/*
 * Handles clicks on error hyperlinks whose href holds an array of IMessage. A single message is
 * acted on at once. Several messages open a popup shell below the link with one error hyperlink
 * per message, and picking one closes the popup and acts on that message. Acting means showing an
 * ErrorDialog when the message data is an IStatus; otherwise it switches to the editor page given
 * as an Integer and focuses the message's control. fEditor supplies the page list, the header
 * background colour and the site shell that later dialogs are parented on.
 */
package com.ibm.teamp.internal.aix.resourcedef.ui.editors;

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

public class ErrorMessageHyperlinkListener extends HyperlinkAdapter {

	private BaseEditor fEditor;

	/**
	 * Creates a hyperlink listener that will activate the pages mentioned in the messages' data
	 * field as Integer in response to a hyperlink's activation
	 * 
	 * @param editor
	 */
	public ErrorMessageHyperlinkListener(BaseEditor editor) {
		fEditor = editor;
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.forms.events.HyperlinkAdapter#linkActivated(org.eclipse.ui.forms.events.HyperlinkEvent)
	 */
	public void linkActivated(HyperlinkEvent e) {
		// The href must be an IMessage array; any other href type fails here with a
		// ClassCastException.
		Hyperlink link = (Hyperlink) e.widget;
		// some hyperlinks can have multiple errors
		IMessage[] errors = (IMessage[]) e.getHref();
		if (errors.length == 1) {
			handleErrorLinkClicked(errors[0], link.getShell());
		} else {
			// With more than one message, a popup lists them all instead of picking one.
			final Shell shell = getShell(link.getDisplay());
			shell.setBackground(fEditor.getHeaderForm().getForm().getBackground());
			GridLayout layout = new GridLayout();
			shell.setLayout(layout);
			for (int i=0; i< errors.length; i++) {
				createHyperlink(shell, errors[i]);
			}
			// link.getLocation() is relative to the parent but is mapped through the link's own
			// coordinates. For example, a link at (20,5) whose display origin is (300,200) maps to
			// (320,205).
			Point location = link.toDisplay(link.getLocation());
			Point size = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			// Subtracting the parent-relative x gives back the link's display x (320-20=300).
			// Adding 10 to y puts the popup just below the link (215).
			shell.setBounds(location.x-link.getLocation().x, location.y + 10, size.x, size.y);
			shell.open();
			// The popup closes when it loses activation, such as a click elsewhere, and on Escape,
			// both through the deferred closeShell.
			shell.addShellListener(getCloseShellListener(shell));
			shell.addTraverseListener(getCloseTraverseListener(shell));
		}
	}
	

	protected Shell getShell(Display display) {
		// ON_TOP keeps the popup above the editor window, and RESIZE lets the user enlarge it for
		// long messages.
		return new Shell(display, SWT.ON_TOP | SWT.BORDER | SWT.RESIZE);
	}
	
	protected TraverseListener getCloseTraverseListener(final Shell shell) {
		return new TraverseListener() {
			public void keyTraversed(TraverseEvent e) {
				if (e.detail == SWT.TRAVERSE_ESCAPE)
					 closeShell(shell);							
				
			}
		};
	}

	protected ShellListener getCloseShellListener(final Shell shell) {
		return new ShellAdapter(){
			public void shellDeactivated(ShellEvent event){
				closeShell(shell);
			}				
		}		;
	}

	public void linkEntered(HyperlinkEvent e) {
		// don't show tooltip popups in case we'll show a shell
		Hyperlink link = (Hyperlink) e.widget;
		IMessage[] messages = (IMessage[]) e.getHref();
		if (messages.length > 1) {
			link.setToolTipText(""); //$NON-NLS-1$
		}
	}

	private ImageHyperlink createHyperlink(final Shell parent, final IMessage message) {
		ISharedImages sharedImages = PlatformUI.getWorkbench().getSharedImages();
		ImageHyperlink link = new ImageHyperlink(parent, SWT.WRAP | SWT.NO_FOCUS);
		// When a prefix is present the joined text has every '&' removed; a message without a
		// prefix is shown unchanged.
		if (message.getPrefix() != null )
			link.setText(stripAmpersand(message.getPrefix() + message.getMessage()));
		else
			link.setText(message.getMessage());
		link.setImage(sharedImages.getImage(ISharedImages.IMG_OBJS_ERROR_TSK));
		link.setUnderlined(false);
		link.setBackground(fEditor.getHeaderForm().getForm().getBackground());
		link.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_DARK_BLUE));
		// Each popup link carries its own listener bound to its message and to the popup that must
		// close.
		link.addHyperlinkListener(getHyperlinkListener(parent, message));
		return link;
	}

	protected IHyperlinkListener getHyperlinkListener(final Shell parent, final IMessage message){
		return new HyperlinkAdapter() {
			public void linkActivated(HyperlinkEvent event) {
				// The popup is closed first, so the dialog or focus change is parented on the
				// editor's site shell rather than on the disposed popup.
				parent.close();
				handleErrorLinkClicked(message, fEditor.getSite().getShell());
			}
			public void linkEntered(HyperlinkEvent event){
				((Hyperlink) event.widget).setUnderlined(true);
			}
			public void linkExited(HyperlinkEvent event){
				((Hyperlink) event.widget).setUnderlined(false);
			}
				
		};
	}

	/**
	 * IStatus data wins. Page switching and focusing happen only when the data is not an IStatus.
	 */
	protected void handleErrorLinkClicked(IMessage message, Shell shell) {
		if (message.getData() instanceof IStatus) {
			IStatus status = (IStatus) message.getData();
			ErrorDialog dlg = getErrorDialog(shell, message
					.getMessage(), status);
			dlg.open();
		} else {
			if (message.getData() instanceof Integer) {
				int pageIndex = ((Integer) message.getData()).intValue();
				// The page index is used only when it is below the page count; with 3 pages, index
				// 3 is ignored but the control is still focused.
				if (fEditor.getPages().length > pageIndex) {
					fEditor.setActivePage(pageIndex);
				}
			}
			if (message.getControl() != null) {
				message.getControl().setFocus();
			}
		}
	}

	protected ErrorDialog getErrorDialog(Shell shell, String title, IStatus status) {
		// A null message lets the JFace dialog show the status's own message. The mask shows child
		// statuses of error, warning and info severity.
		return new ErrorDialog(shell, title, null, status, IStatus.ERROR | IStatus.WARNING | IStatus.INFO);
	}
	
	private String stripAmpersand(String msg) {
		return msg.replaceAll("&", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	protected  void closeShell(final Shell shell){
		// The close is deferred to a later event-loop turn. The dispose check covers a shell
		// already closed by then, for example by a popup link that closed it first.
		Display.getDefault().asyncExec(new Runnable() {

			public void run() {
				if (!shell.isDisposed()){
					shell.close();
				}

			}				

		});
	}

}
