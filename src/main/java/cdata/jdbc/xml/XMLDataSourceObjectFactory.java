/*
 * Rebuilds a data source from a JNDI reference made by XMLDataSource.getReference. It requires a
 * class entry, a non-empty URL entry, and a class name exactly equal to one of the two known data
 * source classes. Each missing or unmatched part is reported with its own SQLException.
 */
package cdata.jdbc.xml;

import VelteRen.SqlErrors;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

public class XMLDataSourceObjectFactory implements ObjectFactory
{
   public static final String DATA_SOURCE;
   public static final String POOLED_DATA_SOURCE;

   @Override
   public Object getObjectInstance( Object object, Name name, Context context, Hashtable environment ) throws Exception
   {
      Reference reference = ( Reference ) object;
      RefAddr classAddr = reference.get("class");
      if ( null != classAddr && null != classAddr.getContent() )
      {
         RefAddr urlAddr = reference.get("_url");
         // An empty URL string is rejected the same way as a missing one.
         if ( null != urlAddr && null != urlAddr.getContent() && ( ( String ) urlAddr.getContent() ).length() != 0 )
         {
            String className = ( String ) classAddr.getContent();
            // The match is on the exact class name, so a reference recorded by any other class,
            // including a subclass, falls through to the invalid-reference error.
            if ( DATA_SOURCE.equals( className ) )
            {
               return new XMLDataSource( ( String ) urlAddr.getContent() );
            }
            else if ( POOLED_DATA_SOURCE.equals( className ) )
            {
               return new XMLConnectionPoolDataSource( ( String ) urlAddr.getContent() );
            }
            else
            {
               throw SqlErrors.create( "Invalid XMLDataSource Reference." );
            }
         }
         else
         {
            throw SqlErrors.create( "Invalid url connection string of DataSource Reference." );
         }
      }
      else
      {
         throw SqlErrors.create( "Invalid class name of the DataSource Reference." );
      }
   }

   /**
    * The class names are read from the class literals, so they follow any renaming of the two data
    * source classes.
    */
   static
   {
      DATA_SOURCE = XMLDataSource.class.getName();
      POOLED_DATA_SOURCE = XMLConnectionPoolDataSource.class.getName();
   }
}
