package com.privavik.eclipse.uml2.ui.popup.actions;

import com.privavik.eclipse.core.util.UIUtil;
import com.privavik.eclipse.uml2.ui.wizards.Java2UMLWizard;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Adapters;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IActionDelegate;

/**
 * Opens the reverse of Java into a UML model on the selected Java projects (or their resources),
 * source folders, packages and compilation units.
 */
public class Java2UMLAction implements IActionDelegate {

	private ISelection selection;

	public void run(IAction action) {
		List<IJavaElement> elements = new ArrayList<IJavaElement>();
		for (Object selected : ((IStructuredSelection) selection).toList()) {
			IJavaElement element = Adapters.adapt(selected, IJavaElement.class);
			// the selection page lists the units of selected packages, so a unit is offered through its package
			if (element instanceof ICompilationUnit) {
				element = element.getParent();
			}
			if (!elements.contains(element)) {
				elements.add(element);
			}
		}
		new WizardDialog(UIUtil.getActiveShell(), new Java2UMLWizard(elements)).open();
	}

	public void selectionChanged(IAction action, ISelection selection) {
		this.selection = selection;
	}
}
