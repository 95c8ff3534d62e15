/*
 * TagWriter that appends a role attribute, framed by the prefix and suffix, inside the end of an
 * existing tag string.
 */
package app.svg;

public class SvgTagWriter implements TagWriter
{
    public String prefix;
    public String suffix;
    
    public SvgTagWriter(String prefix, String suffix)
    {
        this.prefix = prefix;
        this.suffix = suffix;
    }
    
    public String appendIndexed(String role, int index, String query)
    {                   
        // A null role returns the query unchanged.
        if (role == null)
            return query;
        
        StringBuffer sb = new StringBuffer();
        sb.append(query);
        
        // trim
        int idx = sb.lastIndexOf("/>");
        // Only a self-closing tag is changed: everything from the last "/>" on is cut, then a
        // space, prefix, role, ":", index, suffix and "/>" are added. With prefix role=" and
        // suffix ", role a and index 2, <g/> becomes <g role="a:2"/>.
        if (idx != -1)
        {
            sb.replace(idx, sb.length(), "");
            sb.append(" ");
            sb.append(prefix);
            sb.append(role);
            sb.append(":");
            sb.append(index);
            sb.append(suffix);        
            sb.append("/>");
        }
        return sb.toString();
    }
    
    public String appendOpenTag(String role, String query)
    {
        StringBuffer sb = new StringBuffer();
        sb.append(query);
        // Cuts from the last ">" so the attribute lands inside the tag; a query without ">" makes
        // lastIndexOf return -1, and replace then throws StringIndexOutOfBoundsException.
        sb.replace(sb.lastIndexOf(">"), sb.length(), "");
        
        sb.append(" ");
        sb.append(prefix);
        sb.append(role);
        sb.append(suffix);        
        sb.append(">");       
        
        return sb.toString();
    }  
    
    public String escape(String value)
    {
        // Returns the value as given, with no characters changed.
        return value;
    }      
}
