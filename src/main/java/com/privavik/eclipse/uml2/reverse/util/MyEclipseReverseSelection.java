package com.privavik.eclipse.uml2.reverse.util;

import org.eclipse.jdt.core.IJavaProject;

/**
 * TODO(issue 12)
 */
public class MyEclipseReverseSelection {

    public static void setJavaProject(IJavaProject project) {
    }
}
