/*
 * Import wizard with one page: the page creates the target file, and the RSM transformation then
 * runs on it. init must run before addPages, because it builds the page from the current
 * selection. When the page yields no file, performFinish returns false and the wizard stays open.
 */
package com.privavik.eclipse.uml2.ui.importWizards;

import com.privavik.eclipse.uml2.rsmimporter.impl.RSM2MEProcess;
import com.privavik.eclipse.uml2.ui.Messages;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

public class RSMImportWizard extends Wizard implements IImportWizard {

	RSMImportWizardPage mainPage; // import page
	
	public RSMImportWizard() {
		
	}
	
	@Override
	public boolean performFinish() {
		IFile file = mainPage.createNewFile();
		if (file == null) {
			return false;
		}

		RSM2MEProcess process = new RSM2MEProcess(file);
		// Both transformations run in the calling thread, UML first and then DI, with no progress
		// reporting.
		process.transform2UML();
		process.transform2DI();
		
		return true;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench, org.eclipse.jface.viewers.IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
		setWindowTitle(Messages.RSMImportWizard_window_title);
		setNeedsProgressMonitor(true);
		mainPage = new RSMImportWizardPage(Messages.RSMImportWizard_page_name, currentSelection);
		
	}

	@Override
	public void addPages() {
		super.addPages();
		addPage(mainPage); 
	}
}
