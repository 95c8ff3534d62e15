package app.photo;

public interface PhotoCallback {
	/**
	 * Callback when photo is received.
	 * 
	 * @param url
	 */
	public void onPhoto(String url);

	/**
	 * Callback when photo is not received.
	 * 
	 */
	public void onNoPhoto();
}
