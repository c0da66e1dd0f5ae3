package com.privavik.eclipse.uml2.ui.wizards;

import com.privavik.eclipse.core.util.Util;
import com.privavik.eclipse.uml2.codegen.JavaGenerator;
import com.privavik.eclipse.uml2.ui.Messages;
import com.privavik.eclipse.uml2.ui.UML2UIPlugin;
import com.privavik.eclipse.uml2.ui.wizards.pages.NewUML2JavaCodeGenWizardPage;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.uml2.uml.Classifier;

/**
 * Generates Java sources from the checked classes, interfaces and enumerations of a UML model into a
 * Java source folder.
 */
public class NewUML2JavaCodeGenWizard extends Wizard {

    private final IFile model;

    private NewUML2JavaCodeGenWizardPage page;

    public NewUML2JavaCodeGenWizard(IFile model) {
        this.model = model;
        setWindowTitle(Messages.uml2_codegen_wizard_title);
    }

    @Override
    public void addPages() {
        page = new NewUML2JavaCodeGenWizardPage("codegen", sourceFolder(), model); //$NON-NLS-1$
        addPage(page);
    }

    /**
     * @return the workspace path of the first source folder of the model's project, or null when it is
     *         no Java project or has none
     */
    private String sourceFolder() {
        try {
            IJavaProject project = JavaCore.create(model.getProject());
            if (project.exists()) {
                for (IClasspathEntry entry : project.getRawClasspath()) {
                    if (entry.getEntryKind() == IClasspathEntry.CPE_SOURCE) {
                        return entry.getPath().toString();
                    }
                }
            }
        } catch (CoreException e) {
            UML2UIPlugin.getDefault().log(e);
        }
        return null;
    }

    @Override
    public boolean canFinish() {
        return page.canFinish();
    }

    /**
     * Writes one file for each checked classifier into the folders of its package, then refreshes the
     * source folder so that the Java builder compiles them.
     */
    @Override
    public boolean performFinish() {
        IContainer folder = Util.getContainer(new Path(page.getJavaOutputPath()));
        try {
            for (Object element : page.getCheckedElements()) {
                if (element instanceof Classifier) {
                    Classifier classifier = (Classifier) element;
                    java.nio.file.Path file = folder.getLocation().toFile().toPath()
                            .resolve(JavaGenerator.javaPackage(classifier).replace('.', '/'))
                            .resolve(classifier.getName() + ".java"); //$NON-NLS-1$
                    Files.createDirectories(file.getParent());
                    Files.write(file, JavaGenerator.generate(classifier).getBytes(StandardCharsets.UTF_8));
                }
            }
            folder.refreshLocal(IResource.DEPTH_INFINITE, null);
        } catch (IOException | CoreException e) {
            UML2UIPlugin.getDefault().log(e);
            page.setErrorMessage(e.getMessage());
            return false;
        }
        return true;
    }
}
