package com.eviware.x.dialogs;

import java.io.File;

/**
 * File choosers; tests may set their own implementation.
 */
public interface XFileDialogs {

    /**
     * Asks for a file to open; returns null when cancelled.
     *
     * @param extension file extension to show, e.g. ".xml", or null for all files
     * @param fileType description of the file type, e.g. "Settings XML (*.xml)"
     * @param current file or folder to start in, or null
     */
    File open(Object owner, String title, String extension, String fileType, String current);

    /**
     * Asks for a file to save to; returns null when cancelled.
     */
    File saveAs(Object owner, String title, String extension, String fileType, File defaultFile);
}
