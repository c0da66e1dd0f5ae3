/*
 * Shows a checkbox tree of the Java project behind the selected elements, narrowed to the selected
 * roots and packages, so the user can pick what to reverse into UML. The constructor stores the
 * selection, and createControl builds the tree, adds the filter and check listener, then expands
 * and checks everything. The check listener keeps roots and packages in step with their children:
 * checked when all children are checked, gray-checked when only some are, and unchecked when none
 * are. persist turns the checked units and packages into numbered properties and writes them to
 * .reverse.properties in the target project.
 */
package com.privavik.eclipse.uml2.ui.wizards.pages;

import com.privavik.eclipse.uml2.reverse.util.MyEclipseReverseSelection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.IClassFile;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.core.JarPackageFragmentRoot;
import org.eclipse.jdt.internal.ui.wizards.TypedViewerFilter;
import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.jdt.ui.StandardJavaElementContentProvider;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.topcased.modeler.uml.importer.Messages;

public class Java2UMLSelectionWizardPage extends WizardPage {

	/**
	 * Elements the wizard was opened on; the first one sets the tree's input project and decides
	 * what the filter shows, so the list must be non-empty before createControl runs.
	 */
	private List<IJavaElement> selJavaElements;

	private CheckboxTreeViewer importList;

	public Java2UMLSelectionWizardPage(List<IJavaElement> selJavaElements) {
		super(Messages.Java2UMLSelectionWizardPage_WizardSel_Page_Label);
		setTitle(Messages.Java2UMLSelectionWizardPage_WizardSel_Page_Title);
		setDescription(Messages.Java2UMLSelectionWizardPage_WizardSel_Page_Description);
		this.selJavaElements = selJavaElements;
	}

	protected Java2UMLSelectionWizardPage(String pageName, String title,
			ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);		
		composite.setLayout(new GridLayout());
		
		importList = new CheckboxTreeViewer(composite);
		importList.setContentProvider(new StandardJavaElementContentProvider());
		importList.setLabelProvider(new JavaElementLabelProvider());
		// The input is the project of the first selected element even when several are selected;
		// the filter then narrows what appears.
		importList.setInput(selJavaElements.get(0).getJavaProject());
		hookFilter();//filter the list to show required elements only
		importList.getTree().setLayout(new GridLayout());
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.heightHint = 250;
		importList.getTree().setLayoutData(gd);
		hookListener();
		// Items under collapsed nodes are not created until expanded, so expanding first lets
		// setAllChecked reach every shown element.
		importList.expandAll();
		importList.setAllChecked(true);
		setControl(composite);

	}

	private void hookFilter() {
		// The overriding select decides by itself: packages and roots go through the helpers
		// below, nested class files are hidden, and other Java elements are shown.
		importList.addFilter(new TypedViewerFilter(new Class[] {
				IPackageFragmentRoot.class, IPackageFragment.class,
				IJavaProject.class,
				ICompilationUnit.class}) {

			@Override
			public boolean select(Viewer viewer, Object parentElement,
					Object element) {

				if (!(element instanceof IJavaElement))
					return false;

				if (element instanceof IPackageFragment) {
					return filterPackageFragment((IPackageFragment) element);
				} else if (element instanceof IPackageFragmentRoot) {

					return filterPackageFragmentRoot((IPackageFragmentRoot) element);

				} else if (element instanceof IClassFile) {
					IClassFile classFile = (IClassFile) element;
					String className = classFile.getElementName();
					// A '$' in a class file name marks a nested class, e.g. Outer$Inner.class, so
					// only top-level class files are listed.
					if (className.contains("$"))
						return false;
				}

				return true;
			}
		});
	}

	/**
	 * Packages without Java resources are hidden. Otherwise every package shows for a selected
	 * project, and a package shows only if its root or the package itself was selected.
	 */
	private boolean filterPackageFragment(IPackageFragment fragment) {

		if (!hasJavaResources(fragment))
			return false;

		if (selJavaElements.get(0) instanceof IJavaProject) {
			return true;
		}

		if (isSelectedElement(fragment.getParent())) {
			return true;
		}

		if (!isSelectedElement(fragment)) {
			return false;
		}
		return true;

	}

	private boolean filterPackageFragmentRoot(
			IPackageFragmentRoot fragmentRoot) {

		// Jar roots appear only if some selected element is the jar root itself or sits directly
		// inside it.
		if (fragmentRoot instanceof JarPackageFragmentRoot) {
			JarPackageFragmentRoot jpfRoot = (JarPackageFragmentRoot) fragmentRoot;
			for (IJavaElement selElement : selJavaElements) {
				if (selElement.equals(jpfRoot)
						|| selElement.getParent().equals(jpfRoot)) {
					return true;
				}
			}

			return false;

		}

		// Source roots are hidden when the selection starts with a jar root and shown when it
		// starts with a project. Otherwise a root shows only if it is selected or is the direct
		// parent of a selected element, e.g. a selected package.
		if (selJavaElements.get(0) instanceof JarPackageFragmentRoot) {
			return false;
		}

		if (selJavaElements.get(0) instanceof IJavaProject) {
			return true;
		}

		for (IJavaElement selElement : selJavaElements) {
			if (selElement.equals(fragmentRoot)
					|| selElement.getParent().equals(fragmentRoot)) {
				return true;
			}
		}

		return false;
	}
/**
 * @param fragment
 * @return if there's one concrete class then true else false
 */
	private boolean hasJavaResources(IPackageFragment fragment) {

		// A model error is printed and counts as having no resources, which hides the package.
		boolean result = false;

		try {
			result = fragment.containsJavaResources();
		} catch (JavaModelException e) {

			e.printStackTrace();
		}
		return result;

	}

	private boolean isSelectedElement(IJavaElement javaElement) {

		return selJavaElements.contains(javaElement);

	}

	/**
	 * Sends each user check to checkItem with true and each uncheck to uncheckItem with false;
	 * model errors are only printed.
	 */
	private void hookListener() {
		importList.addCheckStateListener(new ICheckStateListener() {

			public void checkStateChanged(CheckStateChangedEvent event) {

				Object item = event.getElement();

				try {
					if (event.getChecked()) {
						checkItem(item, event.getChecked());
					} else {
						uncheckItem(item, event.getChecked());
					}
				} catch (JavaModelException e) {

					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * Checking a root checks its subtree. Checking a package checks its subtree, then checks the
	 * root if every non-empty sibling package is checked, otherwise it gray-checks the root.
	 * Checking a unit does the same one level up for its package and then its root. Other element
	 * types change nothing.
	 */
	protected void checkItem(Object item, boolean chkState)
			throws JavaModelException {

		IJavaElement element = (IJavaElement) item;

		switch (element.getElementType()) {
		/*
		 * - JAVA_PROJECT - PACKAGE_FRAGMENT_ROOT - PACKAGE_FRAGMENT -
		 * COMPILATION_UNIT - CLASS_FILE - TYPE -
		 */

		case IJavaElement.PACKAGE_FRAGMENT_ROOT:
			expandAndChkSubTree(item, chkState);
			break;
		case IJavaElement.PACKAGE_FRAGMENT: {
			IPackageFragmentRoot parent = (IPackageFragmentRoot) getParent(element);
			expandAndChkSubTree(item, chkState);
			if (isCheckedPF(parent.getChildren())) {
				if (importList.getGrayed(parent)) {
					// setGrayChecked with false clears both the gray and the check, so the plain
					// check has to be set after it.
					importList.setGrayChecked(parent, !chkState);
				}
				importList.setChecked(parent, chkState);
			} else {
				importList.setGrayChecked(parent, chkState);
			}
			break;
		}
		case IJavaElement.COMPILATION_UNIT: {

			IPackageFragment parentPF = (IPackageFragment) getParent(element);
			if (isCheckedCU(parentPF.getChildren())) {
				if (importList.getGrayed(parentPF)) {
					importList.setGrayChecked(parentPF, !chkState);
				}
				importList.setChecked(parentPF, chkState);
				// Check Parent First
				IPackageFragmentRoot parent = (IPackageFragmentRoot) getParent(parentPF);
				if (isCheckedPF(parent.getChildren())) { // in case parent is
					// fragment root
					if (importList.getGrayed(parent)) {
						importList.setGrayChecked(parent, !chkState);
					}
					importList.setChecked(parent, chkState);
				} else {
					importList.setGrayChecked(parent, chkState);
				}
			} else {
				importList.setGrayChecked(parentPF, chkState);
				importList.setGrayChecked(parentPF.getParent(), chkState);
			}
			break;
		}

		}
	}

	/**
	 * Runs with chkState false. While any sibling is still checked, the parent stays gray-checked
	 * or grayed. Once none is checked, the parent is ungrayed and unchecked. Empty packages never
	 * count.
	 */
	protected void uncheckItem(Object item, boolean chkState)
			throws JavaModelException {

		IJavaElement element = (IJavaElement) item;

		switch (element.getElementType()) {
		case IJavaElement.PACKAGE_FRAGMENT_ROOT: {
			expandAndChkSubTree(item, chkState);
			break;
		}
		case IJavaElement.PACKAGE_FRAGMENT: {
			IPackageFragmentRoot parent = (IPackageFragmentRoot) getParent(element);
			expandAndChkSubTree(item, chkState);
			if (!isUnchecked(parent.getChildren())) {
				importList.setGrayChecked(parent, !chkState);
			} else {
				if (importList.getGrayed(parent)) {
					importList.setParentsGrayed(parent, chkState);
				}
				importList.setChecked(parent, chkState);
			}
			break;
		}
		case IJavaElement.COMPILATION_UNIT: {
			IPackageFragment parentPF = (IPackageFragment) getParent(element);
			if (!isUnchecked(parentPF.getChildren())) {

				// Grays the package and its ancestors while another unit in it is still checked.
				importList.setParentsGrayed(parentPF, !chkState);
			} else {
				if (importList.getGrayed(parentPF)) {

					importList.setGrayed(parentPF, chkState);
				}
				importList.setChecked(parentPF, chkState);
				// check parent
				IPackageFragmentRoot parent = (IPackageFragmentRoot) getParent(parentPF);
				if (isUnchecked(parent.getChildren())) {
					// in case parent is fragment root
					if (importList.getGrayed(parent)) {
						importList.setParentsGrayed(parent, chkState);
					}
					importList.setChecked(parent, chkState);
				} else {
					// Grays the root and its ancestors, skipped when the root is already gray,
					// because another package still holds checked content.
					if (!importList.getGrayed(parent)) {
						importList.setParentsGrayed(parent, !chkState);
					}
				}

			}
			break;
		}
		}

	}

	/**
	 * Returns null for anything but a package, unit or class file.
	 */
	private IJavaElement getParent(Object item) {

		if (item instanceof IPackageFragment) {
			IPackageFragment child = (IPackageFragment) item;
			return child.getParent();
		}

		if (item instanceof ICompilationUnit) {
			ICompilationUnit child = (ICompilationUnit) item;
			return child.getParent();
		}

		if (item instanceof IClassFile) {
			IClassFile classFile = (IClassFile) item;
			return classFile.getParent();
		}

		return null;

	}

	/**
	 * Expanding to all levels first creates the child items, so setSubtreeChecked reaches every
	 * descendant.
	 */
	private void expandAndChkSubTree(Object item, boolean chkState) {

		importList.expandToLevel(item, AbstractTreeViewer.ALL_LEVELS);
		importList.setSubtreeChecked(item, chkState);

	}

	/**
	 * The children must be package fragments, as under a package fragment root. Empty packages are
	 * skipped because the filter hides them, and an empty array yields true.
	 */
	public boolean isCheckedPF(IJavaElement[] children) throws JavaModelException {

		for (IJavaElement object : children) {
			if (((IPackageFragment) object).containsJavaResources()) {
				if (!importList.getChecked(object))
					return false;
			}
		}
		return true;
	}

	public boolean isCheckedCU(IJavaElement[] children) {

		for (IJavaElement object : children) {

			if (!importList.getChecked(object)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when no child is checked; packages without Java resources are ignored.
	 */
	private boolean isUnchecked(IJavaElement[] children) throws JavaModelException {

		for (IJavaElement object : children) {

			if (!(object instanceof IPackageFragment)) {
				if (importList.getChecked(object)) {
					return false;
				}
			}
			else { // in case of package fragment
				if (((IPackageFragment) object).containsJavaResources()) {
					// folder is empty if no class found
					if (importList.getChecked(object)) {
						// class exist and folder is also selected
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Keys are tempCnt + i, which only grows, so keys never repeat. A unit or class file is
	 * written as package plus file name, e.g. a.b and Foo.java give a.b.Foo.java. A package is
	 * written as each dotted prefix: with i = 0, a.b gives 0=a and 1=a.b and leaves tempCnt at 2,
	 * so the next element (i = 1) gets key 3.
	 */
	public void persist(String containerName) throws IOException {

		int tempCnt = 0;
		Properties properties = new Properties();

		for (int i = 0; i < importList.getCheckedElements().length; i++) {
			Object checkedElement = importList.getCheckedElements()[i];

			if (checkedElement instanceof IJavaElement) {
				IJavaElement element = (IJavaElement) checkedElement;

				if (element.getElementType() == IJavaElement.COMPILATION_UNIT
						|| element.getElementType() == IJavaElement.CLASS_FILE) {

					IJavaElement parent = element.getParent();
					//In case of Default package
					// The default package has an empty name and is written as "default". The
					// element name of a unit or class file keeps its file extension.
					String parentName = (parent.getElementName().length() == 0) ? "default"
							: parent.getElementName();
					properties.put(String.valueOf(tempCnt + i), parentName
							+ "." + element.getElementName());

				} else if (element.getElementType() == IJavaElement.PACKAGE_FRAGMENT) {

					String elementName = element.getElementName().trim();
					StringTokenizer tokenizer = new StringTokenizer(elementName, ".");
					String token = "";

					// token for handling folder names with "."
					while (tokenizer.hasMoreElements()) {
						token += tokenizer.nextToken();
						properties.put(String.valueOf(tempCnt + i), ((token.length() == 0) ? "default" : token));
						token += ".";
						tempCnt++;
					}

					// The default package's empty name yields no tokens, so it is written once as
					// default.
					if (token.length() == 0) {
						// include default package for uml model
						properties.put(String.valueOf(tempCnt + i), "default");
						tempCnt++;
					}
				}

			}
		}
		// store the selection in the target project as ".reverse.properties"
		
		String projName = getProjectName(containerName);
		IProject tgtProject = ResourcesPlugin.getWorkspace().getRoot().getProject(projName);
		
		IFile iFile = tgtProject.getFile(".reverse.properties");
		// The file is written with java.io at its local location. createNewFile does nothing if
		// the file exists, and the stream then overwrites it.
		File file = new File(iFile.getLocationURI());
		
		file.createNewFile();
		try (FileOutputStream stream = new FileOutputStream(file)) {
			properties.store(stream, "");
		}

		// Hands the target project's Java handle to MyEclipseReverseSelection once the file is
		// written.
		MyEclipseReverseSelection.setJavaProject(JavaCore.create(tgtProject));
	}

	/**
	 * Expects a leading slash: /Proj/models splits into "", Proj and models, giving Proj.
	 */
	private String getProjectName(String containerName) {

		String[] segments = containerName.split("/");
		return segments[1];
		
	}
}
