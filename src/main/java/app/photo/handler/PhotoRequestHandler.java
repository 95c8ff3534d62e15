/*
 * Reads the "photo" request parameter and reports it to the photo callback kept in the registrar
 * under the listener key.
 */
package app.photo.handler;

import app.photo.PhotoCallback;
import app.photo.PhotoKeys;
import app.startup.AbstractAppServlet;

import app.session.Registrar;
import app.servlet.ServletRequest;
import app.servlet.ServletResponse;

/**
 * Handler to intercept, parse and forward photo requests received from client.
 * 
 */
public class PhotoRequestHandler extends AbstractAppServlet {
	@Override
    public void handleRequest(final ServletRequest request, final ServletResponse response) {

		Registrar r = getRegistrar();
		String photo = request.getParameter("photo");
		PhotoCallback listener = (PhotoCallback) r
				.getAttribute(PhotoKeys.listenerKey);
		// Without a stored listener the request is dropped silently; an absent or empty parameter
		// is reported as no photo.
		if (listener != null) {
			if (photo != null && photo.length() != 0) {
				listener.onPhoto(photo);
			} else {
				listener.onNoPhoto();
			}
		}

	}
}
