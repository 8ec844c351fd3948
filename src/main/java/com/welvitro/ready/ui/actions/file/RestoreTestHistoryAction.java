/*
 * Replaces the test-history folder with the content of a chosen zip after the user confirms.
 * restore first checks that the file opens as a zip, then deletes the old folder tree, recreates
 * the folder and unpacks each entry into it. It uses the folder given by BackupTestHistoryAction,
 * so it reads the layout that backup writes.
 */
package com.welvitro.ready.ui.actions.file;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Replaces the test history folder with the content of a backup zip file the user chooses; a file
 * that is no zip file leaves the folder as it is.
 */
public class RestoreTestHistoryAction extends AbstractSoapUIAction<Workspace> {

    public RestoreTestHistoryAction() {
        super("RestoreTestHistoryAction", "Restore Test History", "Restores the test history from a zip file");
    }

    @Override
    public void perform(Workspace target, Object param) {
        File file = UISupport.getFileDialogs().open(null, "Restore Test History", ".zip", "Zip files (*.zip)", null);
        // A null file or a declined confirmation returns before the folder is touched.
        if (file == null || !UISupport.confirm("Replace the current test history with the backup?", "Restore Test History")) {
            return;
        }
        try {
            restore(file);
            UISupport.showInfoMessage("Test history restored from " + file);
        } catch (IOException e) {
            UISupport.showErrorMessage(e);
        }
    }

    public static void restore(File zipFile) throws IOException {
        Path folder = BackupTestHistoryAction.getTestHistoryDir();
        // Opening the file as a ZipFile throws a ZipException, which is an IOException, when it is
        // not a zip. This happens before the delete, so such a file leaves the folder as it is.
        new ZipFile(zipFile).close();
        if (Files.isDirectory(folder)) {
            List<Path> old;
            try (Stream<Path> walk = Files.walk(folder)) {
                // Reverse order puts every path after its children, since a child path sorts after
                // its parent. For example a/b.json is deleted before a, and the folder itself goes
                // last, so each directory is empty when deleted.
                old = walk.sorted(Comparator.reverseOrder()).toList();
            }
            for (Path path : old) {
                Files.delete(path);
            }
        }
        // Recreated even if the zip has no entries, leaving an empty folder.
        Files.createDirectories(folder);
        try (InputStream in = Files.newInputStream(zipFile.toPath()); ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                // Entry names are resolved against the folder, so "a/b.json" lands in
                // folder/a/b.json.
                Path path = folder.resolve(entry.getName());
                if (entry.isDirectory()) {
                    Files.createDirectories(path);
                } else {
                    // Backups hold no directory entries, so parent folders are made here.
                    // Files.copy reads only the current entry, and REPLACE_EXISTING lets a
                    // repeated entry name overwrite the earlier file.
                    Files.createDirectories(path.getParent());
                    Files.copy(zip, path, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
