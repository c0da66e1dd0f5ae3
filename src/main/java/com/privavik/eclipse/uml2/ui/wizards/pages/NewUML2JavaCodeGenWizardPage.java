/*
 * Collects a Java source output folder and a set of UML packages, classes, interfaces and
 * enumerations to generate code for. createControl builds a read-only path field, filled from the
 * constructor's path or from a browse dialog limited to Java projects and source folders; a modify
 * listener checks the path against the workspace and sets page completion and the error message.
 * The tree gets its input from getInputModel: the active editor's diagram root when opened from
 * the menu, otherwise the Model root of the given file. A check listener pushes check states down
 * to children and gray states up to ancestors. The wizard reads the result through
 * getJavaOutputPath and getCheckedElements.
 */
package com.privavik.eclipse.uml2.ui.wizards.pages;

import com.privavik.eclipse.core.util.EditorUtil;
import com.privavik.eclipse.uml2.core.ImageProvider;
import com.privavik.eclipse.uml2.ui.Messages;
import com.privavik.eclipse.uml2.ui.UML2UIPlugin;
import com.privavik.eclipse.uml2.ui.editors.MEUML2Editor;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaModel;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.internal.ui.JavaPluginImages;
import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.jdt.ui.JavaElementSorter;
import org.eclipse.jdt.ui.StandardJavaElementContentProvider;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.PackageableElement;
import org.topcased.modeler.di.model.Diagram;
import org.topcased.modeler.di.model.EMFSemanticModelBridge;
import org.topcased.modeler.di.model.GraphElement;
import org.topcased.modeler.utils.Utils;

/**
 * Wizard page for selecting the Java output folder and the UML elements to generate Java code for.
 */

@SuppressWarnings("restriction")
public class NewUML2JavaCodeGenWizardPage extends WizardPage
{
    /**
     * Read-only display of the chosen output path as a workspace path such as /Proj/src; its
     * modify listener is what checks it and drives page completion and the error message.
     */
    private Text javaOutputPathText;

    private Button browseButton;
    /**
     * Preset output path from the constructor; when null the page starts incomplete and the user
     * must browse.
     */
    private String srcFolderPath;
    /**
     * Tree of the filtered model elements; checked items, grayed ones included, are what
     * getCheckedElements returns.
     */
    private CheckboxTreeViewer umlElementViewer;
    /**
     * Model file loaded by getInputModel when the page was not opened from the editor menu.
     */
    private final IFile modelFile;

    public NewUML2JavaCodeGenWizardPage(String pageName, String srcFolderPath, IFile modelFile)
    {
        super(pageName);
        // Set title for wizard page.
        setTitle(Messages.uml2_codegen_wizard_title);
        // Set description for wizard page.
        setDescription(Messages.uml2_codegen_wizard_desc);
        //Set image for wizard page.
        setImageDescriptor(ImageProvider.IMG_UML_Java);
        this.srcFolderPath = srcFolderPath;
        this.modelFile = modelFile;
    }

    /**
     * Create contents of the wizard page.
     */
    public void createControl(Composite parent)
    {
        // Create composite control for wizard page. 
        Composite composite = new Composite(parent, SWT.NONE);
        // Create grid layout for composite control.
        GridLayout layout = new GridLayout(3, false);
        // Add grid layout to composite.
        composite.setLayout(layout);
        // Create label for selecting source directory path.
        Label javaOutputPathLabel = new Label(composite, SWT.NONE);
        // Set label text for selecting source directory path.
        javaOutputPathLabel.setText(Messages.NewUML2JavaCodeGenWizardPage_java_output_folder_label);
        // Create text field for Java output directory.
        javaOutputPathText = new Text(composite, SWT.BORDER);
        // Set layout for Java output directory text field. 
        javaOutputPathText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // make the text field non-editable.
        javaOutputPathText.setEditable(false);
        // Set background color of text field to white
        javaOutputPathText.setBackground(new Color(javaOutputPathText.getDisplay(), 255, 255, 255));
        // create a button for browsing a folder path.
        browseButton = new Button(composite, SWT.NONE);
        // Set text for push button.
        browseButton.setText(Messages.NewUML2JavaCodeGenWizardPage_browse_button_label);
        // add selection listener for push button.
        browseButton.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                // open generated Java output folder selection dialog.
                openOutputSelectionDialog();
            }
        });
        // The listener is attached only after this preset text is written, so the preset path is
        // not run through isValidTgtFolder here; completion rests on it being non-null until the
        // path changes.
        if (srcFolderPath != null)
        {
            javaOutputPathText.setText(srcFolderPath);
            setPageComplete(true);
        }
        else
        {
            setPageComplete(false);
        }
        handleModify(javaOutputPathText);
        Label label = new Label(composite, SWT.NONE);
        label.setText(Messages.NewUML2JavaCodeGenWizardPage_generate_selected_java_elements_label);
        GridDataFactory.fillDefaults().span(3, 1).grab(true, false).applyTo(label);
        // Providers and filter are set before setInput, because setInput builds the tree from
        // them.
        umlElementViewer = new CheckboxTreeViewer(composite);
        GridDataFactory.fillDefaults().span(3, 1).grab(true, true).applyTo(umlElementViewer.getControl());
        umlElementViewer.setContentProvider(umlElementCntProvider);
        umlElementViewer.setLabelProvider(umlElementLblProvider);
        umlElementViewer.addFilter(umlElementFilter);
        // A null input gives an empty tree, since getElements only returns children for a Package.
        umlElementViewer.setInput(getInputModel());
        umlElementViewer.getTree().addListener(SWT.Selection, chkListener);

        // Expanding first makes every item exist in the SWT tree, so setAllChecked can reach all
        // of them and the page opens with everything selected.
        umlElementViewer.expandAll();
        umlElementViewer.setAllChecked(true);

        // Set control for composited wizard page.
        setControl(composite);
    }

    /**
     * Keeps only classes, interfaces, enumerations and packages, and drops any of them named java
     * or javax; a rejected package hides its whole subtree. When opened from the editor menu, an
     * element passes only if the active diagram holds a graphic element for it; otherwise every
     * element of the four kinds passes.
     */
    private ViewerFilter umlElementFilter = new ViewerFilter() {
        public boolean select(Viewer viewer, Object parentElement, Object object)
        {
            if (object instanceof Element)
            {
                Element element = (Element)object;
                if (element instanceof org.eclipse.uml2.uml.Class
                    || element instanceof org.eclipse.uml2.uml.Interface
                    || element instanceof org.eclipse.uml2.uml.Enumeration
                    || element instanceof org.eclipse.uml2.uml.Package)
                {
                    if ("java".equals(((NamedElement)element).getName()) || "javax".equals(((NamedElement)element).getName()))
                        return false;
                    if (!UML2UIPlugin.getDefault().isExecutedFromMenu())
                        return true;
                    return isDIElementExists(element);
                }
            }
            return false;
        }
    };
    
    /**
     * Runs when an item's checkbox is toggled (a selection event with detail CHECK): the item's
     * subtree takes the new state, then the ancestors are recomputed from their children, starting
     * at the parent.
     */
    private Listener chkListener = new Listener() {
        public void handleEvent(Event event) 
        {
            if(event.detail == SWT.CHECK) 
            {
                TreeItem item  = (TreeItem)event.item;
                checkItems(item, item.getChecked());
                checkPath(item.getParentItem(), item.getChecked(), false);
            }
        }
    };

    /**
     * Both the roots and the children are the packagedElements of a Package; any other input or
     * element yields no children.
     */
    private ITreeContentProvider umlElementCntProvider = new ITreeContentProvider() {
        public Object[] getElements(Object inputElement)
        {
            if (inputElement instanceof org.eclipse.uml2.uml.Package)
            {
                return ((org.eclipse.uml2.uml.Package)inputElement).getPackagedElements().toArray();
            }
            return new Object[0];
        }

        public void dispose()
        {
        }

        public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
        {
        }

        // Every Package reports children, so even an empty package shows an expander until it is
        // opened.
        public boolean hasChildren(Object element)
        {
            if (element instanceof org.eclipse.uml2.uml.Package)
                return true;
            return false;
        }

        public Object[] getChildren(Object parentElement)
        {
            if (parentElement instanceof org.eclipse.uml2.uml.Package)
            {
                return ((org.eclipse.uml2.uml.Package)parentElement).getPackagedElements().toArray();
            }
            return new Object[0];
        }

        public Object getParent(Object element)
        {
            return null;
        }
    };
    
    /**
     * getText can cast to NamedElement because the filter only lets those four named kinds
     * through; enumerations have no image branch and fall back to the default LabelProvider image,
     * which is null.
     */
    private ILabelProvider umlElementLblProvider = new LabelProvider() {
        public String getText(Object element)
        {
            return ((NamedElement)element).getName();
        }

        public Image getImage(Object element)
        {
            if (element instanceof org.eclipse.uml2.uml.Package)
                return JavaPlugin.getImageDescriptorRegistry().get(JavaPluginImages.DESC_OBJS_PACKAGE);
            if (element instanceof org.eclipse.uml2.uml.Class)
                return JavaPlugin.getImageDescriptorRegistry().get(JavaPluginImages.DESC_OBJS_CLASS);
            if (element instanceof org.eclipse.uml2.uml.Interface)
                return JavaPlugin.getImageDescriptorRegistry().get(JavaPluginImages.DESC_OBJS_INTERFACE);
            return super.getImage(element);
        }
    };

    /**
     * Sets the item and all its descendants to the same checked state and clears gray, so the
     * subtree is uniform after a click.
     */
    private void checkItems(TreeItem item, boolean checked) 
    {
        checkItem(item, checked);
        TreeItem[] items = item.getItems();
        for (int i = 0; i < items.length; i++) 
        checkItems(items[i], checked);
    }
    
    private void checkItem(TreeItem item, boolean checked) 
    {
        item.setGrayed(false);
        item.setChecked(checked);
    } 
    
    /**
     * Recomputes the item and its ancestors. Once grayed is true it stays true, and every ancestor
     * up to the root becomes checked and grayed. Otherwise the item is compared with its children:
     * if any child is grayed or differs from checked, the item becomes checked and grayed; if all
     * match, it takes that state ungrayed and the check moves one level up. Example: parent P with
     * A unchecked and B checked; checking A calls checkPath(P, true, false), both children now
     * match, so P is checked and not grayed.
     */
    private void checkPath(TreeItem item, boolean checked, boolean grayed) 
    {
        if (item == null) 
        return;
        if (grayed) 
        {
            checked = true;
        } 
        else 
        {
            int index = 0;
            TreeItem[] items = item.getItems();
            while (index < items.length) 
            {
                TreeItem child = items[index];
                if (child.getGrayed() || checked != child.getChecked()) 
                {
                    checked = grayed = true;
                    break;
                }
                index++;
            }
        }
        item.setChecked(checked);
        item.setGrayed(grayed);
        checkPath(item.getParentItem(), checked, grayed);
    }
    
    /**
     * Partially selected packages are included, because checkPath leaves grayed items checked as
     * well.
     */
    public Object[] getCheckedElements() 
    {
        return umlElementViewer.getCheckedElements();
    }
   
    /**
     * From the editor menu, the root is the semantic element of the active MEUML2Editor's diagram.
     * Otherwise the model file is loaded into a new ResourceSet from its file-system location. The
     * resource must hold at least one root, and only a Model root is returned; any other root
     * gives null, which leaves the tree empty.
     */
    private PackageableElement getInputModel()
    {
        if (EditorUtil.getActiveEditor() != null && UML2UIPlugin.getDefault().isExecutedFromMenu())
        {
            Diagram diagram = ((MEUML2Editor)EditorUtil.getActiveEditor()).getActiveDiagram();
            return (PackageableElement)((EMFSemanticModelBridge)diagram.getSemanticModel()).getElement();
        }
        else
        {
            IPath filePath = modelFile.getLocation();
            URI targetURI = URI.createFileURI(filePath.toString());
            ResourceSet resourceSet = new ResourceSetImpl();
            // Passing true loads the resource on demand; a load failure surfaces as an exception
            // from getResource.
            Resource umlResource = resourceSet.getResource(targetURI, true);
            Object rootElement = umlResource.getContents().get(0);
            if (rootElement instanceof org.eclipse.uml2.uml.Model)
                return (PackageableElement)rootElement;
            return null;
        }
    }    
    
    /*
     * Opens the generated Java output folder selection dialog.
     */
    protected void openOutputSelectionDialog()
    {
        // Browses the workspace Java model. The filter shows only the Java model, Java projects
        // and source folders, and the validator enables OK for exactly one selected source folder,
        // or for a Java project that is itself a source root.
        StandardJavaElementContentProvider contentProvider = new StandardJavaElementContentProvider();
        JavaElementLabelProvider labelProvider = new JavaElementLabelProvider();
        ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(getShell(), labelProvider, contentProvider);
        dialog.setInput(JavaCore.create(ResourcesPlugin.getWorkspace().getRoot()));
        dialog.setValidator(new ISelectionStatusValidator()
        {
            public IStatus validate(Object[] selection)
            {
                try
                {
                    // An empty or multiple selection, a non-source root, or a JavaModelException
                    // falls through to the ERROR status, which keeps OK disabled.
                    if (selection.length == 1)
                    {
                        Object element = selection[0];
                        if (element instanceof IPackageFragmentRoot)
                        {
                            if (((IPackageFragmentRoot)element).getKind() == IPackageFragmentRoot.K_SOURCE)
                                {
                                    // Re-evaluates completion from the path currently in the text
                                    // field, not from the element being validated.
                                    updatePageCompleteStatus();
                                    return new Status(IStatus.OK, "com.privavik.myeclipse.uml2.ui", IStatus.OK, "", null);
                                }
                        }
                        else if (element instanceof IJavaProject)
                        {
                            IJavaProject project = (IJavaProject)element;
                            // A project counts only when its own folder is a package fragment
                            // root, meaning sources live directly in the project.
                            if (project.findPackageFragmentRoot(project.getProject().getFullPath()) != null)
                            {
                                updatePageCompleteStatus();
                                return new Status(IStatus.OK, "com.privavik.myeclipse.uml2.ui", IStatus.OK, "", null);
                            }
                        }
                    }
                }
                catch (JavaModelException e)
                {
                }
                return new Status(IStatus.ERROR, "com.privavik.myeclipse.uml2.ui", IStatus.ERROR, "", null);
            }
        });
        dialog.addFilter(new ViewerFilter()
        {
            public boolean select(Viewer viewer, Object parentElement, Object element)
            {
                if (element instanceof IJavaModel || element instanceof IJavaProject)
                {
                    return true;
                }
                else if (element instanceof IPackageFragmentRoot)
                {
                    try
                    {
                        return (((IPackageFragmentRoot)element).getKind() == IPackageFragmentRoot.K_SOURCE);
                    }
                    catch (JavaModelException e)
                    {
                        return false;
                    }

                }
                return false;
            }
        });
        dialog.setSorter(new JavaElementSorter());
        dialog.setTitle(Messages.uml2_codegen_wizard_dialog_title);
        dialog.setMessage(Messages.uml2_codegen_wizard_dialog_message);
        // On OK the validator has allowed exactly one element, so result[0] is the chosen root or
        // project; its full workspace path, e.g. /Proj/src, replaces the text and fires the modify
        // listener.
        if (dialog.open() == ElementTreeSelectionDialog.OK)
        {
            Object[] result = dialog.getResult();
            javaOutputPathText.setText(((IJavaElement)result[0]).getPath().toString());
        }
    }

    /**
     * Every text change marks the page complete and clears the error only when the path is
     * non-blank and names an existing project, or a folder that exists inside one.
     */
    private void handleModify(Text outputPathText)
    {
        outputPathText.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
                Text text = (Text)e.widget;
                String textValue = text.getText();
                
                if (textValue == null || textValue.trim().length() == 0 || !isValidTgtFolder(textValue))
                {
                    setPageComplete(false);
                    setErrorMessage(Messages.NewUML2JavaCodeGenWizardPage_Invalid_Output_Folder);
                }
                else
                {
                    setPageComplete(true);
                    setErrorMessage(null);
                }
            }
        });
    }
    
    public IWorkspaceRoot getWorkspaceRoot()
    {
        return ResourcesPlugin.getWorkspace().getRoot();
    }   
    
    /**
     * Accepts a workspace path whose first segment is an existing project and whose remainder, if
     * any, is an existing folder in that project. Example: /Proj/src/gen yields project Proj;
     * after the leading slash is stripped to Proj/src/gen, the remainder /src/gen is looked up in
     * Proj. /Proj alone is accepted once the project exists.
     */
    private boolean isValidTgtFolder(String tgtFolder)
    {
        IPath tgtPath = new Path(tgtFolder);
        String projectName = tgtPath.segment(0);
        // getProject returns a handle even for a missing project, so existence has to be checked
        // explicitly.
        IProject project = getWorkspaceRoot().getProject(projectName);
        if (!project.exists())
        {
            return false;
        }

        // get the folder path and remove the leading / (if any).
        String targetPath = tgtPath.toString();
        if ( targetPath.startsWith("/") )
        {
            targetPath = targetPath.substring( 1, targetPath.length() );
        }
        if ( targetPath.indexOf("/") < 0 )
        {
            // The project itself is the output folder.
            return true;
        }
        // The remainder starts at the first slash, so it keeps its leading slash: Proj/src/gen
        // gives /src/gen.
        String folderName = targetPath.substring(targetPath.indexOf("/"), targetPath.length());

        // Check if the folder exists in the selected project.
        IFolder folder = project.getFolder( folderName );
        
        if ( !folder.exists() )
        {
            return false;
        }

        return true;
    }

    /**
     * True only when the active diagram holds a graphic element for this element, looked up by
     * object and qualified name. With no active diagram, nothing passes and the tree is empty in
     * menu mode.
     */
    private boolean isDIElementExists(Object element)
    {
        String qName = Utils.getQualifiedName((org.eclipse.uml2.uml.NamedElement)element);
        Diagram activeDiagram = Utils.getActiveDiagram();
        if (activeDiagram == null)
            return false;
        GraphElement graphElement = Utils.getGraphElement(activeDiagram, (EObject)element, qName, true);
        if (graphElement != null)
            return true;
        return false;
    }
    
    /*
     * Returns the Java output path location.  
     */
    public String getJavaOutputPath()
    {
        return javaOutputPathText.getText();
    }

    /**
     * Marks the page complete when the output path is set and valid.
     */
    public void updatePageCompleteStatus()
    {
        String path = getJavaOutputPath();
        // Unlike the modify listener, this sets no error message; the browse dialog's validator
        // relies on it.
        setPageComplete(path.trim().length() > 0 && isValidTgtFolder(path));
    }
    
    /**
     * Mirrors page completion, so finishing needs only a valid output path; the number of checked
     * elements is not considered.
     */
    public boolean canFinish() {
		return isPageComplete();
	}
}
