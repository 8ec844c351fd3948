/*
 * Shows Swing file choosers over the parent component given at construction. Both open and saveAs
 * build a chooser through createChooser, then set a starting directory or a default file, and
 * return the selected file only when the user approves. Cancelling or closing the dialog gives
 * null.
 */
package com.eviware.x.dialogs;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * File dialogs shown with a Swing file chooser over the given parent.
 */
public class SwingFileDialogs implements XFileDialogs {
    private final Component parent;

    public SwingFileDialogs(Component parent) {
        this.parent = parent;
    }

    public File open(Object owner, String title, String extension, String fileType, String current) {
        JFileChooser chooser = createChooser(title, extension, fileType);
        if (current != null) {
            // The current value is used as the directory the chooser starts in.
            chooser.setCurrentDirectory(new File(current));
        }
        return chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    public File saveAs(Object owner, String title, String extension, String fileType, File defaultFile) {
        JFileChooser chooser = createChooser(title, extension, fileType);
        if (defaultFile != null) {
            chooser.setSelectedFile(defaultFile);
        }
        return chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    private static JFileChooser createChooser(String title, String extension, String fileType) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(title);
        if (extension != null) {
            // FileNameExtensionFilter expects extensions without the dot, so ".xml" becomes "xml".
            // The filter's description falls back to the extension when no file type is given.
            chooser.setFileFilter(new FileNameExtensionFilter(fileType == null ? extension : fileType, extension.replace(".", "")));
        }
        return chooser;
    }
}
