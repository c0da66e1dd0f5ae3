/*
 * Opens the XMI export wizard, either as an action delegate or as a command handler. As a
 * delegate, selectionChanged remembers the first selected workspace file, and run passes that
 * file's full workspace path to the wizard. As a handler, execute first clears the remembered
 * file, so the wizard opens with no preset source.
 */
package com.privavik.eclipse.uml2.ui.actions;

import com.privavik.eclipse.uml2.ui.wizards.XMIExportWizard;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * ActionDelegate associated with XMI export
 * 
 */
public class XMIExportAction extends AbstractHandler implements IActionDelegate {

	/**
	 * Current selected file in workspace
	 */
	private IFile selectedFile = null;

	public void run(IAction theAction) {

		WizardDialog dialog = null;

		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getShell();

		// With no remembered file, the wizard uses its no-argument constructor; otherwise it gets
		// the full path as a string, such as /proj/model.uml.
		if (selectedFile == null)
			dialog = new WizardDialog(shell, new XMIExportWizard());
		else
			dialog = new WizardDialog(shell, new XMIExportWizard(selectedFile
					.getFullPath().toString()));

		dialog.open();
	}

	public void selectionChanged(IAction theAction, ISelection selection) {
		if (selection instanceof StructuredSelection) {
			IStructuredSelection fileSel = (IStructuredSelection) selection;
			Object selectedObject = fileSel.getFirstElement();
			// A selection whose first element is not a file leaves the earlier file in place.
			if (selectedObject instanceof IFile) {
				selectedFile = (IFile) selectedObject;
			}
		}
	}

	public Object execute(ExecutionEvent event) throws ExecutionException {
		selectedFile = null;
		run(null);
		return new Object();
	}
}
