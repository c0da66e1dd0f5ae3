/*
 * Action on a selected .umr file that converts it, in a background job, into .uml and .umldi files
 * beside it. selectionChanged stores the selection. run takes the first element as the source,
 * derives both target paths, and asks for confirmation when either target already exists. When
 * confirmed, or when neither exists, it schedules a user job that initializes NS2UML2Process and
 * then runs the UML2 and diagram transforms. run returns without waiting for the job.
 */
package com.privavik.eclipse.uml2.ui.popup.actions;

import com.privavik.eclipse.core.portability.NLS;
import com.privavik.eclipse.uml2.ui.Messages;
import com.privavik.eclipse.uml2.umrimporter.impl.NS2UML2Process;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class UMRImporter implements IObjectActionDelegate {
	
	private IStructuredSelection selection;
	
	public UMRImporter() {
		
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#setActivePart(org.eclipse.jface.action.IAction, org.eclipse.ui.IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	public void run(IAction action) {
		
		// The first selected element must be an IFile; other selected elements are ignored.
		IFile umrFile = (IFile) selection.getFirstElement();

		// We need to check if target files are already exist
		IPath umlPath = umrFile.getFullPath().removeFileExtension().addFileExtension("uml"); //$NON-NLS-1$
		// Only the extension changes, so /proj/a.umr maps to /proj/a.uml and /proj/a.umldi.
		IPath umldiPath = umrFile.getFullPath().removeFileExtension().addFileExtension("umldi"); //$NON-NLS-1$
		IWorkspaceRoot root= ResourcesPlugin.getWorkspace().getRoot();
		String message = ""; //$NON-NLS-1$
		if(root.exists(umlPath)) {
			if(root.exists(umldiPath)) {
				message = 
					NLS.bind(Messages.UMRImporter_override_confirmaion_text, 
							umlPath, umldiPath);
			}
			else {
				message = 
					NLS.bind(Messages.common_override_confirmation_text, umlPath);
			}
		}
		else if(root.exists(umldiPath)) {
			message = 
				NLS.bind(Messages.common_override_confirmation_text, umldiPath);
		}
		// Short-circuit evaluation opens the dialog only when at least one target exists, so the
		// empty message is never shown.
		if(!root.exists(umlPath) && !root.exists(umldiPath)
				|| MessageDialog.openConfirm(Display.getDefault().getActiveShell(), 
						Messages.common_message_dialog_title, 
						message)) {

			final NS2UML2Process process = new NS2UML2Process(umrFile);
			final Job job = new Job(Messages.UMRImporter_uml_job_name){
				@Override
				protected IStatus run(IProgressMonitor monitor) {
					// The same monitor goes to initialize; each transform then adds 100 of the 300
					// declared units.
					monitor.beginTask(Messages.UMRImporter_uml_job_begin_task_name, 300);
					// UML2 process
					monitor.subTask(Messages.UMRImporter_uml_job_subtask1_name);
					process.initialize(monitor);
					monitor.subTask(Messages.UMRImporter_uml_job_subtask2_name);
					process.transform2UML2();
					monitor.worked(100);
					// Diagram Process
					monitor.subTask(Messages.UMRImporter_uml_job_subtask3_name);
					process.transform2Diagram();
					monitor.worked(100);

					// User interruption check
					if (monitor.isCanceled())
						return Status.CANCEL_STATUS;
					monitor.done();
					return Status.OK_STATUS;

				}
			};
			job.setUser(true);
			job.schedule();
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		
		// The cast throws ClassCastException for a selection that is not structured.
		this.selection = (IStructuredSelection)selection;
	}
}
