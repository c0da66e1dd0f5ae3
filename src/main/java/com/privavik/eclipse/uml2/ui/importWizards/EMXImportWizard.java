/*
 * Wizard that picks one of two import pages in init and then hands the finish check and the finish
 * action to that page. When the first selected element is a workspace file whose extension is emx
 * in any letter case, the page imports that file; otherwise the page lets the user choose a file.
 * addPages, canFinish and performFinish all use the page set in init, so init must run first.
 */
package com.privavik.eclipse.uml2.ui.importWizards;

import com.privavik.eclipse.uml2.ui.Messages;
import com.privavik.eclipse.uml2.ui.wizards.pages.EMXImportFromContextWizardPage;
import com.privavik.eclipse.uml2.ui.wizards.pages.EMXImportWizardPage;
import com.privavik.eclipse.uml2.ui.wizards.pages.ImportExportWizardPage;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Imports an .emx file: the selected one when an .emx file is selected, else one chosen on disk.
 */
public class EMXImportWizard extends Wizard implements IImportWizard {

	private ImportExportWizardPage page;

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		setWindowTitle(Messages.RSMImportWizard_window_title);
		// A null selection and an empty one both give null here, which leads to the page that asks
		// for a file.
		Object selected = selection == null ? null : selection.getFirstElement();
		if (selected instanceof IFile && "emx".equalsIgnoreCase(((IFile) selected).getFileExtension())) { //$NON-NLS-1$
			page = new EMXImportFromContextWizardPage(Messages.RSMImportWizard_page_name, (IFile) selected);
		} else {
			page = new EMXImportWizardPage(Messages.RSMImportWizard_page_name);
		}
	}

	@Override
	public void addPages() {
		addPage(page);
	}

	@Override
	public boolean canFinish() {
		return page.canFinish();
	}

	@Override
	public boolean performFinish() {
		// The wizard closes only when importEMXFile returns true.
		return page.importEMXFile();
	}
}
