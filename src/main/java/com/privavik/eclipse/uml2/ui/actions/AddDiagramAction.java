/*
 * Adds a new diagram to the Modeler being worked on: getModeler finds that Modeler, either by
 * opening the diagram file picked in the explorer or from the active part. run then builds a
 * Diagram whose semantic bridge gets its element from setModelElement, which subclasses override
 * to create a new UML element, and its presentation from the constructor. The diagram is appended
 * to the root diagrams, the root resource is saved and the diagram is made active. Names come from
 * computeNewDiagramName, which numbers a base name past the names already used.
 */
package com.privavik.eclipse.uml2.ui.actions;

import com.privavik.eclipse.uml2.ui.editors.MEUML2Editor;

import java.io.IOException;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.jface.action.Action;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.workspace.util.WorkspaceSynchronizer;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.uml2.uml.Element;
import org.topcased.modeler.di.model.Diagram;
import org.topcased.modeler.di.model.DiagramInterchangeFactory;
import org.topcased.modeler.di.model.EMFSemanticModelBridge;
import org.topcased.modeler.diagrams.model.Diagrams;
import org.topcased.modeler.editor.Modeler;

public class AddDiagramAction extends Action {

    /**
     * Written onto the semantic bridge of every diagram run creates.
     */
    private String presentationID;
    private String templateID;

    /**
     * Set for the explorer's actions: the diagram file or diagram node selected there is opened in the
     * diagram editor, which is then the Modeler worked on.
     */
    private ISelectionProvider selectionProvider;

    /**
     * The text and image are passed to Action; a null image gives a text-only action.
     */
    public AddDiagramAction(final String text,
            final ImageDescriptor image,
            final String presentationID,
            final String templateID) {
        super(text, image);
        this.presentationID = presentationID;
        this.templateID = templateID;
    }

    public void setSelectionProvider(ISelectionProvider selectionProvider) {
        this.selectionProvider = selectionProvider;
    }

    /**
     * A selected diagram file wins over the active part; with no selection provider, only the
     * active part is checked.
     */
    public Modeler getModeler() {
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        IFile selectedFile = getSelectedDiagramFile();
        if (selectedFile != null) {
            try {
                // IDE.openEditor brings forward an editor already open on that file rather than
                // opening a second one.
                IEditorPart editor = IDE.openEditor(page, selectedFile, MEUML2Editor.ID);
                return editor instanceof Modeler ? (Modeler) editor : null;
            } catch (PartInitException e) {
                e.printStackTrace();
                return null;
            }
        }
        // Without a selected file, the active part is used only when it is a Modeler; otherwise
        // the result is null and run does nothing.
        IWorkbenchPart part = page.getActivePart();
        if (part instanceof Modeler) {
            return (Modeler) part;
        }
        return null;
    }

    public void run() {
        Modeler modeler = getModeler();
        if (modeler != null) {
            Diagrams rootDiagram = modeler.getDiagrams();

            // creating diagram
            Diagram newDiagram = DiagramInterchangeFactory.eINSTANCE
                    .createDiagram();
            EMFSemanticModelBridge bridge = DiagramInterchangeFactory.eINSTANCE
                    .createEMFSemanticModelBridge();
            // The element is set before the presentation and name; subclasses may add new UML
            // elements to the model here and save it.
            setModelElement(rootDiagram, bridge);
            bridge.setPresentation(this.presentationID);
            newDiagram.setSemanticModel(bridge);
            newDiagram.setName(getNewDiagramName());
            newDiagram.setPosition(new Point());
            newDiagram.setSize(new Dimension(100, 100));
            newDiagram.setViewport(new Point());

            // The diagram is appended to the root list before the save so that the save writes it.
            rootDiagram.getDiagrams().add(newDiagram);
            try {
                // Activation happens only after a successful save; on an IOException the diagram
                // stays in the in-memory list but is not made active.
                rootDiagram.eResource().save(null);
                doActivateDiagram(modeler, newDiagram);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Subclasses override this to pass their own base name; getModeler is called again inside
     * computeNewDiagramName.
     */
    public String getNewDiagramName() {
        return computeNewDiagramName("unnamed"); //$NON-NLS-1$
    }

    /**
     * The existing diagrams are checked in list order, and the counter rises on a match, after
     * which the check starts again: names "x2", "x1" in that order give "x3".
     */
    public String computeNewDiagramName(String baseName) {
        String result = baseName;
        Modeler modeler = getModeler();
        if (modeler == null)
            return result;
        // With no modeler the bare base name is returned with no number; with no diagrams at all
        // the result is the base name plus 1.
        int i = 1;
        result = baseName + i;
        List<Diagram> diagrams = modeler.getDiagrams().getDiagrams();
        for (int j = 0; j < diagrams.size(); j++) {
            String name = diagrams.get(j).getName();
            if (result.equals(name)) {
                i++;
                result = baseName + i;
                // Set to -1 so the loop increment brings it to 0 and the list is scanned again
                // from the start for the new candidate.
                j = -1;
            }

        }
        return result;
    }

    /**
     * @return the .umldi file selected in the selection provider, or the file of the selected diagram
     */
    private IFile getSelectedDiagramFile() {
        // The selection is read twice, so both reads must give the same structured selection.
        if (selectionProvider == null || !(selectionProvider.getSelection() instanceof IStructuredSelection)) {
            return null;
        }
        Object selected = ((IStructuredSelection) selectionProvider.getSelection()).getFirstElement();
        // Only the first selected element counts; the extension check ignores case, and a file
        // with no extension never matches.
        if (selected instanceof IFile && "umldi".equalsIgnoreCase(((IFile) selected).getFileExtension())) { //$NON-NLS-1$
            return (IFile) selected;
        }
        if (selected instanceof Diagram) {
            // A selected Diagram leads to the workspace file of the resource that holds it.
            return WorkspaceSynchronizer.getFile(((EObject) selected).eResource());
        }
        return null;
    }

    private void doActivateDiagram(Modeler modeler, Diagram newDiagram) { 
        modeler.setActiveDiagram(newDiagram);
    }

    /**
     * The default binds the new diagram to the nearest package of the root model, which must be a
     * UML Element; for a Package model this is the package itself.
     */
    protected void setModelElement(Diagrams rootDiagram,
            EMFSemanticModelBridge bridge) {
        org.eclipse.uml2.uml.Package pack = ((Element) rootDiagram.getModel())
                .getNearestPackage();
        bridge.setElement(pack);
    }
}
