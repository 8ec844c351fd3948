package com.eviware.soapui.ui;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.ReadyApiPaths;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Imports the sample projects bundled under /sample-projects/ into the workspace: the bundled file
 * is copied to the sample-projects folder of the user's settings folder and imported from there.
 */
public abstract class AbstractSampleProjectImporter {
	private static final Logger logger = LoggerFactory.getLogger(AbstractSampleProjectImporter.class);
	private static final String SAMPLE_PROJECTS_FOLDER = "sample-projects";

	public abstract boolean importSoapSampleProject();

	public abstract boolean importRestSampleProject();

	public abstract boolean importAuthenticationSampleProject();

	public abstract boolean importFacebookSampleProject();

	public abstract boolean importFlickrSampleProject();

	public abstract boolean importTwitterSampleProject();

	public abstract boolean importYouTubeSampleProject();

	/**
	 * @param projectFileName path below /sample-projects/, such as "APIs/Sample-Flickr-project.xml"
	 * @return false when the project could not be imported (the user is told why)
	 */
	protected boolean importSampleProject(String projectFileName) {
		// the page calls in on the JavaFX thread; the workspace and dialogs belong to the event thread
		boolean[] imported = {false};
		// Blocks until the import finishes so the result can be returned. The array lets the
		// lambda hand the result out.
		UISupport.invokeAndWaitIfNotInEDT(() -> imported[0] = importOnEventThread(projectFileName));
		return imported[0];
	}

	private boolean importOnEventThread(String projectFileName) {
		// Example: "APIs/Sample-Flickr-project.xml" lands at <settings
		// dir>/sample-projects/APIs/Sample-Flickr-project.xml, and any missing folders are
		// created.
		Path target = ReadyApiPaths.userSettingsDir().resolve(SAMPLE_PROJECTS_FOLDER).resolve(projectFileName);
		try (InputStream in = AbstractSampleProjectImporter.class.getResourceAsStream("/" + SAMPLE_PROJECTS_FOLDER + "/" + projectFileName)) {
			if (in == null) {
				throw new IllegalArgumentException("No sample project " + projectFileName);
			}
			Files.createDirectories(target.getParent());
			// An earlier copy is overwritten, so the import always uses the bundled content.
			Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
			ApplicationEnvironment.getWorkspace().importProject(target.toString());
			return true;
		} catch (Exception e) {
			logger.error("Could not import sample project " + projectFileName, e);
			UISupport.showErrorMessage(e);
			return false;
		}
	}
}
