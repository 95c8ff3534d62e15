/*
 * Abstract topic that keeps its text in a public field and returns it unchanged from getText.
 */
package app.feed.model;

public abstract class AbstractTextValue extends AbstractTopic {
	public String text;
	
	@Override
	public String getText(){
        return text;
    }
}
