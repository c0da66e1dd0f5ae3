/*
 * Creates and opens a new project from the name and location on the project page, then fills it
 * according to the option chosen there. The default option builds a model and diagram named after
 * the project from the class diagram template. The standard option copies the template picked on
 * the model page under the entered file name. Template files are read from this plug-in's bundle
 * as UTF-8 text and written to the project root. Any failure is logged and finish returns false.
 */
package com.privavik.eclipse.uml2.ui.wizards;

import com.privavik.eclipse.core.PrivavikCoreException;
import com.privavik.eclipse.uml2.ui.Messages;
import com.privavik.eclipse.uml2.ui.UML2UIPlugin;
import com.privavik.eclipse.uml2.ui.UML2Utils;
import com.privavik.eclipse.uml2.ui.extension.Template;
import com.privavik.eclipse.uml2.ui.wizards.pages.ModelPageCreation;
import com.privavik.eclipse.uml2.ui.wizards.pages.NewUML2ProjectCreationPage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * New UML2 project: the project page, then, for a standard model, the page that picks its template.
 */
public class UML2ProjectWizard extends Wizard implements INewWizard {

    /**
     * The template of the default model: a Model and its class diagram.
     */
    public static final String DEFAULT_TEMPLATE_ID = "org.topcased.modeler.uml.templates.classdiagram"; //$NON-NLS-1$

    private NewUML2ProjectCreationPage projectPage;

    private ModelPageCreation modelPage;

    public UML2ProjectWizard() {
        setWindowTitle(Messages.UML2ProjectWizard_title);
    }

    public void init(IWorkbench workbench, IStructuredSelection selection) {
    }

    @Override
    public void addPages() {
        projectPage = new NewUML2ProjectCreationPage("projectPage", null, null); //$NON-NLS-1$
        modelPage = new ModelPageCreation("modelPage"); //$NON-NLS-1$
        addPage(projectPage);
        addPage(modelPage);
    }

    @Override
    public boolean performFinish() {
        IProject project = projectPage.getProjectHandle();
        IProjectDescription description = project.getWorkspace().newProjectDescription(project.getName());
        // A location URI is set only when the user leaves the default location; otherwise the
        // project is placed under the workspace.
        if (!projectPage.useDefaults()) {
            description.setLocationURI(projectPage.getLocationURI());
        }
        try {
            // Creating fails with a CoreException when a project of that name already exists,
            // which the catch below logs.
            project.create(description, null);
            project.open(null);
            String name = project.getName();
            if (projectPage.isDefaultModel()) {
                // For project "Shop", the model and diagram are created in the project root from
                // the default template, with "Shop" passed for both name arguments.
                UML2Utils.createModelFile(DEFAULT_TEMPLATE_ID, project.getFullPath(), name, name);
                UML2Utils.createDiagramFile(DEFAULT_TEMPLATE_ID, project.getFullPath(), name, name);
            } else if (projectPage.isStandardModel()) {
                copyTemplate(project, modelPage.getSelectedTemplate(),
                        UML2Utils.removeFileExt(modelPage.getFileName(), UML2UIPlugin.getDefault().getModelFileExt()));
            }
        } catch (CoreException | PrivavikCoreException | IOException e) {
            UML2UIPlugin.getDefault().log(e);
            return false;
        }
        return true;
    }

    /**
     * Copies the template's model and diagram files into the project as FILE.uml and FILE.umldi; the
     * diagram's references to the model follow the new file name.
     */
    private void copyTemplate(IProject project, Template template, String fileName) throws IOException, CoreException {
        String modelFile = new Path(template.getModelPath()).lastSegment();
        String model = read(template.getModelPath());
        // For a template model "classdiagram.uml" and file name "Shop", each "classdiagram.uml#"
        // in the diagram text becomes "Shop.uml#", so the copied diagram points at the copied
        // model.
        String diagram = read(template.getDiagramPath()).replace(modelFile + "#", fileName + ".uml#"); //$NON-NLS-1$ //$NON-NLS-2$
        write(project, fileName + ".uml", model); //$NON-NLS-1$
        write(project, fileName + ".umldi", diagram); //$NON-NLS-1$
    }

    private static String read(String path) throws IOException {
        // The path is relative to this plug-in's bundle; false turns off substitution of
        // $nl$-style variables in the path.
        try (InputStream in = FileLocator.openStream(UML2UIPlugin.getDefault().getBundle(), new Path(path), false)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void write(IProject project, String name, String text) throws CoreException {
        // Fails with a CoreException if a file of that name already exists in the project.
        project.getFile(name).create(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, null);
    }
}
