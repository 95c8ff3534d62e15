package app.font.parse;

import app.font2.ClassDef;
import java.util.StringTokenizer;

/**
 * QualifiedLink reads a qualifiedLink element: its id, key,
 * optional flag and the tids, ats and dts lists.
 * 
 */
public class QualifiedLink extends IndexedEntry implements ClassDef {
	
    public static QualifiedLink create(e.a.a.h.b_2 context) {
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

	public final void readLink(e.a.a.h.b_2 context) throws e.a.a.f_2 {
		//--------------------
		// enter context
		//--------------------	
		context.N(this);		
		//--------------------
		// read id and key attributes
		//--------------------		
	    this.entryId = context.l(null,"id");
	    this.key     = context.n(null,"key");
	       
	    //--------------------
	    // read optional attribute
	    //--------------------
	    this.optional = context.i(null,"optional",false);
	    //--------------------
		// manage tids constraint
		//--------------------
        String mappings = context.o(null,"tids",null);
        this.parseMappings(mappings);
	    //--------------------
	    // manage ats constraint
	    //--------------------
        String attrs = context.o(null,"ats",null);
        this.setAttributeIds(attrs);
	    //--------------------
	    // manage dts constraint
	    //--------------------
        String dTypes = context.o(null,"dts",null);
        this.setDataTypeIds(dTypes);      
	    //--------------------
	    // exit context
	    //--------------------		
	    context.M();		 			
	}
	
    public void setAttributeIds(String attrs) {
        if (attrs != null && attrs.length()>0) {
            if (attrs.indexOf(',') == -1) {
                this.attributeIds = new int[]{
                    Integer.valueOf(attrs).intValue()
        	    };
            } else {
                StringTokenizer tokenizer = new StringTokenizer(attrs, ",");
                this.attributeIds = new int[tokenizer.countTokens()];
                int        i;
                for (i = 0; tokenizer.hasMoreTokens(); i++) {
                    this.attributeIds[i] = Integer.valueOf(
			        	tokenizer.nextToken()).intValue();
                }
            }
        } 
    }    
    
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
