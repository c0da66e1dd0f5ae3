/*
 * Shows two pages, selection then target, over the elements passed in. On finish it persists the
 * selection together with the target folder, then reverses the first element's Java project into
 * the model file named on the target page. Any exception is logged and shown on the page in view,
 * keeping the wizard open.
 */
package com.privavik.eclipse.uml2.ui.wizards;

import com.privavik.eclipse.uml2.reverse.Java2UMLProcess;
import com.privavik.eclipse.uml2.ui.Messages;
import com.privavik.eclipse.uml2.ui.UML2UIPlugin;
import com.privavik.eclipse.uml2.ui.wizards.pages.Java2UMLSelectionWizardPage;
import com.privavik.eclipse.uml2.ui.wizards.pages.Java2UMLTargetWizardPage;

import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;

/**
 * Reverses the checked Java packages and units into a UML model and its class diagram.
 */
public class Java2UMLWizard extends Wizard {

	private final List<IJavaElement> selJavaElements;

	private Java2UMLSelectionWizardPage selectionPage;

	private Java2UMLTargetWizardPage targetPage;

	/**
	 * @param selJavaElements the selected projects, source folders and packages, all of one Java project
	 */
	public Java2UMLWizard(List<IJavaElement> selJavaElements) {
		this.selJavaElements = selJavaElements;
		setWindowTitle(Messages.Java2UMLWizard_title);
	}

	@Override
	public void addPages() {
		selectionPage = new Java2UMLSelectionWizardPage(selJavaElements);
		// The list must hold at least one element: the first one's Java project presets the target
		// page and is the project reversed.
		targetPage = new Java2UMLTargetWizardPage(selJavaElements.get(0).getJavaProject());
		addPage(selectionPage);
		addPage(targetPage);
	}

	@Override
	public boolean performFinish() {
		try {
			// The selection is stored with the target folder's workspace path before the reverse
			// starts.
			selectionPage.persist(targetPage.getContainerName());
			new Java2UMLProcess(selJavaElements.get(0).getJavaProject()).reverse(targetPage.getModelFile(),
					new NullProgressMonitor());
			return true;
		} catch (Exception e) {
			// The error goes to whichever page is current, since finish can be pressed from either
			// page.
			UML2UIPlugin.getDefault().log(e);
			((WizardPage) getContainer().getCurrentPage()).setErrorMessage(String.valueOf(e.getMessage()));
			return false;
		}
	}
}
