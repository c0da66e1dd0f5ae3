/*
 * Keeps the latest selection handed in by the workbench. When the action runs, it treats the first
 * selected element as a Java method and opens the sequence diagram wizard on it, in a modal dialog
 * over the active window's shell.
 */
package com.privavik.eclipse.uml2.ui.popup.actions;

import com.privavik.eclipse.uml2.ui.wizards.Java2SequenceDiagramWizard;

import org.eclipse.jdt.core.IMethod;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * Opens the sequence diagram wizard on the Java method selected.
 */
public class Java2SequenceDiagramAction implements IActionDelegate {

    /**
     * Set by selectionChanged and read by run.
     */
    private ISelection selection;

    public void run(IAction action) {
        IMethod method = (IMethod) ((IStructuredSelection) selection).getFirstElement();
        new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                new Java2SequenceDiagramWizard(method)).open();
    }

    public void selectionChanged(IAction action, ISelection selection) {
        this.selection = selection;
    }
}
