/*
 * A one-page wizard for a Java method. On finish it either merges the method's sequence diagram
 * into the model file the page names, or creates a new model in the chosen folder. Before
 * creating, it checks that no .uml or .umldi file of that name exists there, unless overwrite is
 * checked. Failures are logged and shown on the page, and returning false keeps the wizard open.
 */
package com.privavik.eclipse.uml2.ui.wizards;

import com.privavik.eclipse.core.portability.NLS;
import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.uml2.sequence.Java2SequenceDiagram;
import com.privavik.eclipse.uml2.ui.Messages;
import com.privavik.eclipse.uml2.ui.UML2UIPlugin;
import com.privavik.eclipse.uml2.ui.UML2Utils;
import com.privavik.eclipse.uml2.ui.wizards.pages.Java2SequenceDiagramWizardPage;

import java.io.IOException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jface.wizard.Wizard;

/**
 * Makes the sequence diagram of a Java method's calls, in a new model or merged into an existing one.
 */
public class Java2SequenceDiagramWizard extends Wizard {

    private final IMethod method;

    private Java2SequenceDiagramWizardPage page;

    public Java2SequenceDiagramWizard(IMethod method) {
        this.method = method;
        setWindowTitle(Messages.Java2SequenceDiagramWizardPage_Title_Txt);
    }

    @Override
    public void addPages() {
        // The page receives the method's workspace project and the simple name of its declaring
        // type.
        page = new Java2SequenceDiagramWizardPage("java2sequence", //$NON-NLS-1$
                method.getJavaProject().getProject(), method.getDeclaringType().getElementName());
        addPage(page);
    }

    /**
     * A new model does not replace files of its name unless the page's override box is checked.
     */
    @Override
    public boolean performFinish() {
        try {
            if (page.isMergeSelected()) {
                // The merge target is resolved as a workspace file path; merging skips the
                // existence check below.
                Java2SequenceDiagram.merge(method, Util.getWorkspace().getRoot().getFile(new Path(page.getModelFilePath())));
                return true;
            }
            IContainer container = Util.getContainer(new Path(page.getDestination()));
            String name = page.getNewModelName();
            // With name "Shop", an existing Shop.uml or Shop.umldi in the folder blocks finishing;
            // returning false keeps the dialog open so the user can rename or tick overwrite.
            if (!page.isOverwriteResource() && (UML2Utils.checkFileExist(container, name, "uml") //$NON-NLS-1$
                    || UML2Utils.checkFileExist(container, name, "umldi"))) { //$NON-NLS-1$
                page.setErrorMessage(NLS.bind(Messages.Java2SequenceDiagramWizard_Exists_Error_Msg, name));
                return false;
            }
            Java2SequenceDiagram.createModel(method, container, name);
            return true;
        } catch (CoreException | IOException e) {
            UML2UIPlugin.getDefault().log(e);
            // String.valueOf shows "null" instead of failing when the exception carries no
            // message.
            page.setErrorMessage(String.valueOf(e.getMessage()));
            return false;
        }
    }
}
