/*
 * Zips every regular file under the test-history folder in the user settings folder into a file
 * the user picks, and reports success or the IOException. The static backup method does the
 * writing, and the restore action shares getTestHistoryDir with it.
 */
package com.welvitro.ready.ui.actions.file;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.welvitro.ready.core.ReadyApiPaths;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes the test history folder (test-history in the settings folder) into a zip file the user
 * chooses.
 */
public class BackupTestHistoryAction extends AbstractSoapUIAction<Workspace> {

    public BackupTestHistoryAction() {
        super("BackupTestHistoryAction", "Backup Test History", "Saves the test history to a zip file");
    }

    /**
     * Also used by RestoreTestHistoryAction, so backup and restore work on the same folder.
     */
    public static Path getTestHistoryDir() {
        return ReadyApiPaths.userSettingsDir().resolve("test-history");
    }

    @Override
    public void perform(Workspace target, Object param) {
        File file = UISupport.getFileDialogs().saveAs(null, "Backup Test History", ".zip", "Zip files (*.zip)", new File("test-history.zip"));
        // A null file, as from a cancelled dialog, ends the action before anything is written.
        if (file == null) {
            return;
        }
        try {
            backup(file);
            UISupport.showInfoMessage("Test history saved to " + file);
        } catch (IOException e) {
            UISupport.showErrorMessage(e);
        }
    }

    public static void backup(File zipFile) throws IOException {
        Path folder = getTestHistoryDir();
        // The zip is opened before the folder check, so a missing folder still leaves an empty zip
        // file at the chosen path.
        try (OutputStream out = Files.newOutputStream(zipFile.toPath()); ZipOutputStream zip = new ZipOutputStream(out)) {
            if (!Files.isDirectory(folder)) {
                return;
            }
            List<Path> files;
            // The walk stream is closed before copying. Only regular files are stored, so empty
            // subfolders are not in the backup.
            try (Stream<Path> walk = Files.walk(folder)) {
                files = walk.filter(Files::isRegularFile).toList();
            }
            for (Path path : files) {
                // Entry names are relative to the folder with '/' separators: folder/a\b.json on
                // Windows becomes "a/b.json".
                zip.putNextEntry(new ZipEntry(folder.relativize(path).toString().replace(File.separatorChar, '/')));
                Files.copy(path, zip);
                zip.closeEntry();
            }
        }
    }
}
