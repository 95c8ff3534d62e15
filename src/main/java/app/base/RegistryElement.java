/*
 * Names each subclass instance, using a generated id for a null name, and records it in one static
 * map under that name. Elements can also be built from a class name by reflection, with reflective
 * failures wrapped in a checked exception whose printed trace includes the wrapped cause.
 */
package app.base;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;
import portal.ids.IdGenerator;

/**
 * RegistryElement keeps every instance in a static map
 * under its name.
 * <p>
 * A null name is replaced by a generated id.
 *  
 */
public abstract class RegistryElement
{
  /**
   * A second element with the same name replaces the earlier entry, and nothing in this class
   * removes entries.
   */
  public static Map registry = new HashMap();

  public String name;
  
  public RegistryElement(String name)
  {
    if(name == null)
      name = IdGenerator.nextIdString();
      
    this.name = name;
    
    registry.put(name, this);    
  }

  public static RegistryElement createByClassName(String elementClass) throws ClassLoadException
  {
    try
    {
      // The named class needs an accessible no-argument constructor. A class that is not a
      // RegistryElement fails the cast with ClassCastException, which is not wrapped.
      return (RegistryElement) Class.forName(elementClass).newInstance();
    }
    catch(ClassNotFoundException e)
    {
      throw new ClassLoadException(e);
    }
    catch(InstantiationException e)
    {
      throw new ClassLoadException(e);
    }
    catch(IllegalAccessException e)
    {
      throw new ClassLoadException(e);
    }
  }

  public String getName()
  {
    return name;
  }

  public static class ClassLoadException extends WrappedException { public ClassLoadException(Throwable cause) { super(cause); } }

  public static class WrappedException extends Exception
  {
    /**
     * The cause is kept in its own field rather than passed to Exception, so getCause returns null
     * and the printStackTrace overrides print the cause themselves.
     */
    public Throwable cause;

    public WrappedException(Throwable cause)
    {
      this.cause = cause;
    }

    @Override
    public void printStackTrace()
    {
      printStackTrace(System.err);
    }

    @Override
    public void printStackTrace(PrintStream stream)
    {
      synchronized(stream)
      {
        stream.println(this);
        super.printStackTrace(stream);
        if(cause != null)
        {
          stream.println("Caused by");
          cause.printStackTrace(stream);
        }
      }
    }
  }

}
