package com.privavik.eclipse.uml2.ui.popup.actions;

import com.privavik.eclipse.uml2.ui.UML2UIPlugin;
import com.privavik.eclipse.uml2.ui.wizards.NewUML2JavaCodeGenWizard;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.topcased.modeler.utils.Utils;

/**
 * ActionDelegate associated with <b>UML -> Java</b> action.
 * 
 */
public class UML2JavaAction implements IActionDelegate {

  /**
   * The selection
   */
  private ISelection selection;

  /**
   * Indicates if the action is called from the Menu
   */
  private boolean isExecutedFromMenu = false;

  /**
   * @return true If the action is called from the Menu
   */
  public boolean isExecutedFromMenu() {
    return isExecutedFromMenu;
  }

  /**
   * @param isExecutedFromMenu The isExecutedFromMenu to set.
   */
  public void setExecutedFromMenu(boolean isExecutedFromMenu) {
    this.isExecutedFromMenu = isExecutedFromMenu;
  }

  public void run(IAction action) {
    // The plugin-wide flag is set before the save check, so it is updated even when the action
    // aborts.
    UML2UIPlugin.getDefault().setExecutedFromMenu(this.isExecutedFromMenu());
    // Current editor
    IEditorPart editor = Utils.getActiveEditor();

    // Returns without opening the wizard if the user cancels saving the active editor.
    if (!UML2UIPlugin.getDefault().confirmEditorSave(editor)) {
      // save of the edidor canceled by the user : abort
      return;
    }

    // Requires a structured selection whose first element is a file. Any other selection throws
    // ClassCastException here.
    IFile modelFile = (IFile) ((IStructuredSelection) selection).getFirstElement();
    // Uml2java wizard
    NewUML2JavaCodeGenWizard wizard = new NewUML2JavaCodeGenWizard(
        modelFile);
    WizardDialog dialog = new WizardDialog(Display.getCurrent()
        .getActiveShell(), wizard);
    // The page size is fixed at 200 by 200 and must be set before create builds the dialog.
    dialog.setPageSize(200, 200);
    dialog.create();
    dialog.open();
  }

  public void selectionChanged(IAction action, ISelection selection) {
    this.selection = selection;
  }
}
