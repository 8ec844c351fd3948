/*
 * Exposes sample-project imports to JavaScript in the embedded browser; each method passes a fixed
 * resource name to the inherited importSampleProject and returns its boolean result.
 */
package com.eviware.soapui.ui;

import com.teamdev.jxbrowser.js.JsAccessible;

@JsAccessible
public class DefaultSampleProjectImporter extends AbstractSampleProjectImporter {

	@Override
	public boolean importSoapSampleProject() {
		return importSampleProject("Sample-SOAP-project.xml");
	}

	@Override
	public boolean importRestSampleProject() {
		return importSampleProject("REST-Sample-Project-readyapi-project.xml");
	}

	@Override
	public boolean importAuthenticationSampleProject() {
		return importSampleProject("Sample-Authentication-project.xml");
	}

	@Override
	public boolean importFacebookSampleProject() {
		// The public API samples sit under an "APIs/" folder, unlike the three samples above.
		return importSampleProject("APIs/Sample-Facebook-project.xml");
	}

	@Override
	public boolean importFlickrSampleProject() {
		return importSampleProject("APIs/Sample-Flickr-project.xml");
	}

	@Override
	public boolean importTwitterSampleProject() {
		return importSampleProject("APIs/Sample-Twitter-project.xml");
	}

	@Override
	public boolean importYouTubeSampleProject() {
		return importSampleProject("APIs/Sample-YouTube-project.xml");
	}
}
