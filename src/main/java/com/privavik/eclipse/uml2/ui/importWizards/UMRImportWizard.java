/*
 * Import wizard with one page: the page creates the target file, and an NS2UML2Process converts
 * it. init must run before addPages, because it builds the page from the current selection. When
 * the page yields no file, performFinish returns false and the wizard stays open.
 */
package com.privavik.eclipse.uml2.ui.importWizards;

import com.privavik.eclipse.uml2.ui.Messages;
import com.privavik.eclipse.uml2.umrimporter.impl.NS2UML2Process;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

public class UMRImportWizard extends Wizard implements IImportWizard {

	UMRImportWizardPage mainPage; // import page
	
	public UMRImportWizard() {

	}
	
	@Override
	public boolean performFinish() {
		IFile file = mainPage.createNewFile();
		if (file == null) {
			return false;
		}

		NS2UML2Process process = new NS2UML2Process(file);
		// initialize must precede both transforms. A NullProgressMonitor is passed, so this
		// synchronous path reports no progress.
		process.initialize(new NullProgressMonitor());
		process.transform2UML2();
		process.transform2Diagram();
		
		return true;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench, org.eclipse.jface.viewers.IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
		setWindowTitle(Messages.UMRImportWizard_title);
		setNeedsProgressMonitor(true);
		mainPage = new UMRImportWizardPage(Messages.UMRImportWizard_page_name, currentSelection);
		
	}

	@Override
	public void addPages() {
		super.addPages();
		addPage(mainPage); 
	}
}
