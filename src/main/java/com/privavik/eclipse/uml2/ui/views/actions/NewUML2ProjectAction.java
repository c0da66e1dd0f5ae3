/*
 * Action that opens the UML2 project wizard in a dialog.
 */
package com.privavik.eclipse.uml2.ui.views.actions;

import com.privavik.eclipse.uml2.core.ImageProvider;
import com.privavik.eclipse.uml2.ui.Messages;
import com.privavik.eclipse.uml2.ui.wizards.UML2ProjectWizard;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;

public class NewUML2ProjectAction extends Action {

	public NewUML2ProjectAction() {
		super(Messages.NewUML2ProjectAction_text_uml2_project, ImageProvider.IMG_PROJECT);
	}
	
	public void run() {
		// Display.getCurrent() is null off the UI thread, so run must be called on the UI thread.
		// create builds the dialog before open shows it.
		WizardDialog dialog = new WizardDialog(Display.getCurrent().getActiveShell(), new UML2ProjectWizard());
		dialog.create();
		dialog.open();
	}
}
