package app.photo.handler;

import app.photo.PhotoCallback;
import app.photo.PhotoKeys;
import app.startup.AbstractAppServlet;

import framework.core.Registrar;
import framework.core.web.Request;
import framework.core.web.Response;

/**
 * Handler to intercept, parse and forward photo requests received from client.
 * 
 */
public class PhotoRequestHandler extends AbstractAppServlet {
	@Override
    public void handleRequest(final Request request, final Response response) {

		Registrar r = getRegistrar();
		String photo = request.getParameter("photo");
		PhotoCallback listener = (PhotoCallback) r
				.get(PhotoKeys.listenerKey);
		if (listener != null) {
			if (photo != null && photo.length() != 0) {
				listener.onPhoto(photo);
			} else {
				listener.onNoPhoto();
			}
		}

	}
}
