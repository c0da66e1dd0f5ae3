/*
 * Tests Java generation from a UML model through the .uml context-menu action registered in
 * plugin.xml. model builds a small model in a package p, and open creates the action from the
 * extension registry, runs it asynchronously and polls until its wizard dialog appears. The first
 * test unchecks class C, finishes, runs a full build, and checks the class files and that there
 * are no errors. The second starts from a plain project with no source folder, cancels the folder
 * browse dialog after highlighting a source folder in another Java project, and checks that Finish
 * stays disabled.
 */
package com.privavik.eclipse.uml2.ui.tests;

import static com.privavik.eclipse.uml2.ui.tests.TestSupport.ui;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import com.privavik.eclipse.uml2.ui.popup.actions.UML2JavaAction;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UMLFactory;

/**
 * Generate Java from a UML model, from the .uml file's context menu.
 */
public class UML2JavaTest {

    public void testCheckedClassesAreWrittenAndCompile() throws Exception {
        // javaProject gives the project a src source folder and the JRE on its classpath, so the
        // generated sources can be compiled.
        IProject project = TestSupport.javaProject("uml2java").getProject();
        IFolder src = project.getFolder("src");
        WizardDialog dialog = open(model(project));
        assertTrue(ui(() -> {
            // Uses the first Tree among the page's direct children. The first root item's children
            // are the listed types, and unchecking C leaves it out of generation.
            Tree tree = (Tree) Arrays.stream(((Composite) dialog.getCurrentPage().getControl()).getChildren())
                    .filter(c -> c instanceof Tree).findFirst().get();
            Arrays.stream(tree.getItems()[0].getItems()).filter(i -> i.getText().equals("C")).findFirst().get()
                    .setChecked(false);
            boolean finished = dialog.getCurrentPage().getWizard().performFinish();
            dialog.close();
            return finished;
        }));
        // A full build compiles the generated sources; the test expects the class files under bin.
        project.build(IncrementalProjectBuilder.FULL_BUILD, null);
        // D lies in the nested package q, so its class file is p/q/D.class. The list covers every
        // type but C: A, B, I, E and D.
        for (String name : new String[] {"A", "B", "I", "E", "q/D"}) {
            assertTrue(project.getFile("bin/p/" + name + ".class").exists(), name);
        }
        assertFalse(src.getFile("p/C.java").exists());
        // A top severity below error means all generated code compiles, including B's extends and
        // implements and D's multi-valued attribute typed A.
        assertTrue(project.findMaxProblemSeverity(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE) < IMarker.SEVERITY_ERROR);
    }

    /**
     * Also: an unnamed class is listed, and a source folder highlighted in a cancelled browse dialog
     * does not enable Finish.
     */
    public void testNoSourceFolderKeepsFinishDisabled() throws Exception {
        // Another project with a src source folder exists so the browse dialog has something to
        // highlight, while the model sits in a plain project with no source folder.
        TestSupport.javaProject("uml2javaOther");
        IFile file = model(TestSupport.project("uml2javaPlain"));
        Model model = (Model) TestSupport.load(file).getContents().get(0);
        // A class with a null name; the tree count below shows it is still listed.
        model.getNestedPackage("p").createOwnedClass(null, false);
        model.eResource().save(null);
        WizardDialog dialog = open(file);
        Composite page = (Composite) dialog.getCurrentPage().getControl();
        // Seven matches p's six named members, E, I, A, B, C and q, plus the unnamed class.
        assertEquals(7, ui(() -> TestSupport.widgets(page, Tree.class).get(0).getItems()[0].getItemCount()));
        // The browse button opens a modal dialog whose event loop would block a syncExec, so the
        // event is queued with asyncExec and the test thread polls for the dialog's shell instead.
        Display.getDefault().asyncExec(
                () -> TestSupport.widgets(page, Button.class).get(0).notifyListeners(SWT.Selection, new Event()));
        Shell browse = null;
        // Polls up to 100 times, 100 ms apart, for a shell whose data is the
        // ElementTreeSelectionDialog.
        for (int i = 0; i < 100 && browse == null; i++) {
            Thread.sleep(100);
            browse = ui(() -> Arrays.stream(Display.getCurrent().getShells())
                    .filter(shell -> shell.getData() instanceof ElementTreeSelectionDialog).findFirst().orElse(null));
        }
        Shell shell = browse;
        ui(() -> {
            Tree tree = TestSupport.widgets(shell, Tree.class).get(0);
            for (TreeItem project : tree.getItems()) {
                if (project.getText().equals("uml2javaOther")) {
                    Event expand = new Event();
                    expand.item = project;
                    // The Expand event goes out first so the tree's children exist before
                    // getItems()[0] reads them.
                    tree.notifyListeners(SWT.Expand, expand);
                    project.setExpanded(true);
                    Event select = new Event();
                    select.item = project.getItems()[0];
                    // In SWT, setSelection does not notify listeners, so the Selection event is
                    // sent by hand.
                    tree.setSelection(project.getItems()[0]);
                    tree.notifyListeners(SWT.Selection, select);
                }
            }
            // Closing the shell cancels the dialog, so the highlighted folder is never confirmed.
            shell.close();
        });
        assertFalse(ui(() -> {
            boolean canFinish = dialog.getCurrentPage().getWizard().canFinish();
            dialog.close();
            return canFinish;
        }));
    }

    /**
     * @return the model M > p {A (count: Integer, name(flag: Boolean, kind: E): String), I, E, B extends
     *         A implements I, C, q {D (as: A[*])}} saved as m.uml in the project
     */
    private static IFile model(IProject project) throws Exception {
        IFile file = project.getFile("m.uml");
        Resource resource = new ResourceSetImpl()
                .createResource(URI.createPlatformResourceURI(file.getFullPath().toString(), true));
        Model model = UMLFactory.eINSTANCE.createModel();
        model.setName("M");
        resource.getContents().add(model);
        Package p = model.createNestedPackage("p");
        Enumeration e = p.createOwnedEnumeration("E");
        e.createOwnedLiteral("X");
        e.createOwnedLiteral("Y");
        Interface i = p.createOwnedInterface("I");
        Class a = p.createOwnedClass("A", false);
        // The primitive types are created in the model itself, not in p, so the tree count of p's
        // members does not include them.
        a.createOwnedAttribute("count", model.createOwnedPrimitiveType("Integer"));
        a.createOwnedOperation("name", ECollections.asEList("flag", "kind"),
                ECollections.<Type>asEList(model.createOwnedPrimitiveType("Boolean"), e),
                model.createOwnedPrimitiveType("String"));
        Class b = p.createOwnedClass("B", false);
        b.createGeneralization(a);
        b.createInterfaceRealization("r", i);
        p.createOwnedClass("C", false);
        // An upper bound of -1 is UML2's unlimited value, so "as" holds any number of A.
        p.createNestedPackage("q").createOwnedClass("D", false).createOwnedAttribute("as", a, 0, -1);
        resource.save(null);
        return file;
    }

    /**
     * Runs the .uml files' context-menu action of plugin.xml on the file.
     * 
     * @return its wizard dialog, open
     */
    private static WizardDialog open(IFile file) throws Exception {
        // Finds the popupMenus contribution with this id and builds its first action's class from
        // the registry, so the test also checks that the action is registered.
        UML2JavaAction action = (UML2JavaAction) Arrays
                .stream(Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.popupMenus"))
                .filter(c -> "com.privavik.eclipse.uml2.ui.uml2java".equals(c.getAttribute("id"))).findFirst().get()
                .getChildren("action")[0].createExecutableExtension("class");
        action.selectionChanged(null, new StructuredSelection(file));
        // run opens a modal wizard, so it is queued on the UI thread rather than run through
        // syncExec.
        Display.getDefault().asyncExec(() -> action.run(null));
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            WizardDialog dialog = ui(() -> {
                // JFace stores each window on its shell's data, which is how the wizard dialog is
                // found among the open shells.
                for (Shell shell : Display.getCurrent().getShells()) {
                    if (shell.getData() instanceof WizardDialog) {
                        return (WizardDialog) shell.getData();
                    }
                }
                return null;
            });
            if (dialog != null) {
                return dialog;
            }
        }
        // Thrown when no wizard dialog has appeared after about ten seconds of polling.
        throw new AssertionError("no wizard dialog");
    }
}
