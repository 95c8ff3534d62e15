package portal.config;

import app.render.style.StyleResult;
import app.svg.text.BufferedText;
import app.ui.resource.TextElement;
import app.servlet.ServletResponse;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Whoever responds to the client when called.
 */
public abstract class ErrorResponder
{
	public String errorUrl = null;

	public ErrorResponder()
	{
	}

	public ErrorResponder(boolean deploy, PortalConfig model)
	{
		this.setErrorUrl(deploy, model.getConfigValue("URLToGoWhenError"), "3000");
	}

	/**
	 * Simply respond with an error string
	 */
	public void respondWithError(ServletResponse resp, String errorType)
	{
		this.redirect(resp, errorType, this.errorUrl);
	}

	/**
	 * Respond to the client for the given error type.
	 * 
	 * @param response
	 *            - the response to write to
	 * @param errorType
	 *            - the errorType
	 * @param errorUrl
	 *            - the configured error URL
	 */
	public abstract void redirect(ServletResponse response, String errorType, String errorUrl);

	/**
	 * Respond with an error message for user.
	 * 
	 * @param elem
	 *            - what to write to user
	 */
	public void writeText(ServletResponse resp, TextElement elem) throws IOException
	{
		this.writeHtml(resp, elem.getText());
	}

	/**
	 * Respond with an html page for user
	 */
	public void writeHtml(ServletResponse resp, String html) throws IOException
	{
		resp.setContentType("text/html");
		PrintWriter output = resp.getWriter();
		output.println(html);
		output.close();
	}

	/**
	 * Write an svg structure
	 */
	public void writeSvg(ServletResponse response, StyleResult svg) throws IOException
	{
		response.setContentType("image/svg+xml");
		PrintWriter output = response.getWriter();
		output.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
		output.write(svg.getPaint().getKind());
		output.close();
	}

	/**
	 * Return only the svg fragment for this response
	 */
	public void writeSvgFragment(ServletResponse resp, BufferedText svg) throws IOException
	{
		resp.setContentType("image/svg+xml");
		PrintWriter output = resp.getWriter();
		String buffer = svg.getBuffer().toString();
		if ((buffer != null) && (buffer.length() != 0))
		{
			output.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
			output.write(buffer);
		}
		output.close();
	}

	public void configure(boolean deploy, PortalConfig model)
	{
		this.setErrorUrl(deploy, model.getConfigValue("URLToGoWhenError"), "3000");
	}

	public void setErrorUrl(boolean deploy, String errorUrl, String code)
	{
		this.errorUrl = errorUrl;
	}
}
