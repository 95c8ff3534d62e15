/*
 * Reads the attributes of a qualifiedLink element into an indexed entry: a required id and key, an
 * optional flag, and three comma-separated id lists. The tids list fills the inherited mappings
 * that getClassOf consults, while ats and dts become int arrays. readLink reads attributes only,
 * so the caller must have the parser at the element's start tag and handle the tags itself.
 */
package app.font.parse;

import app.font2.ClassDef;
import java.util.StringTokenizer;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * QualifiedLink reads a qualifiedLink element: its id, key,
 * optional flag and the tids, ats and dts lists.
 * 
 */
public class QualifiedLink extends IndexedEntry implements ClassDef {
	
    public static QualifiedLink create(UnmarshallingContext context) {
        return new QualifiedLink();
    }

    public QualifiedLink() {
    }
    
    public String	    key;
    public int[]        attributeIds = null;
    public int[]        dataTypeIds  = null;
 
    //-------------------------------------------------------------
    // ClassDef implementation
    //-------------------------------------------------------------      

	@Override
	public int getClassOf(int tag) {
		return lookupMapping(tag);
	}	
	
	//-------------------------------------------------------------
	// read link
	//------------------------------------------------------------- 

	public final void readLink(UnmarshallingContext context) throws JiBXException {
		//--------------------
		// enter context
		//--------------------	
		context.pushTrackedObject(this);		
		//--------------------
		// read id and key attributes
		//--------------------		
	    this.entryId = context.attributeInt(null,"id");
	    // key has no default, so a missing key attribute throws JiBXException, as a missing id
	    // does.
	    this.key     = context.attributeText(null,"key");
	       
	    //--------------------
	    // read optional attribute
	    //--------------------
	    this.optional = context.attributeBoolean(null,"optional",false);
	    //--------------------
		// manage tids constraint
		//--------------------
        String mappings = context.attributeText(null,"tids",null);
        this.parseMappings(mappings);
	    //--------------------
	    // manage ats constraint
	    //--------------------
        String attrs = context.attributeText(null,"ats",null);
        // An absent ats or dts attribute gives null, which leaves the matching array as it was,
        // null on a new link.
        this.setAttributeIds(attrs);
	    //--------------------
	    // manage dts constraint
	    //--------------------
        String dTypes = context.attributeText(null,"dts",null);
        this.setDataTypeIds(dTypes);      
	    //--------------------
	    // exit context
	    //--------------------		
	    context.popObject();		 			
	}
	
    /**
     * Parses a comma-separated integer list: "4,7,9" gives {4, 7, 9} and "12" gives {12}, while
     * null or empty input keeps the current array. Empty tokens are skipped, so "4,,7" gives {4,
     * 7} and "," gives an empty array. A token with spaces, such as " 7", throws
     * NumberFormatException.
     */
    public void setAttributeIds(String attrs) {
        if (attrs != null && attrs.length()>0) {
            if (attrs.indexOf(',') == -1) {
                this.attributeIds = new int[]{
                    Integer.valueOf(attrs).intValue()
        	    };
            } else {
                StringTokenizer tokenizer = new StringTokenizer(attrs, ",");
                // countTokens sizes the array exactly, so the loop fills every slot.
                this.attributeIds = new int[tokenizer.countTokens()];
                int        i;
                for (i = 0; tokenizer.hasMoreTokens(); i++) {
                    this.attributeIds[i] = Integer.valueOf(
			        	tokenizer.nextToken()).intValue();
                }
            }
        } 
    }    
    
    /**
     * Follows the same rules and examples as setAttributeIds, storing the result in dataTypeIds.
     */
    public void setDataTypeIds(String dTypes) {
        if (dTypes != null && dTypes.length()>0) {
            if (dTypes.indexOf(',') == -1) {
                this.dataTypeIds = new int[]{
                    Integer.valueOf(dTypes).intValue()
        	    };
            } else {
                StringTokenizer tokenizer = new StringTokenizer(dTypes, ",");
                this.dataTypeIds = new int[tokenizer.countTokens()];
                int        i;
                for (i = 0; tokenizer.hasMoreTokens(); i++) {
                    this.dataTypeIds[i] = Integer.valueOf(
			        	tokenizer.nextToken()).intValue();
                }
            }
        } 
    }


}
