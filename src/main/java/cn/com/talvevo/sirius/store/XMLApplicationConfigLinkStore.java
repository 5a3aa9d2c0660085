/*
 * Saves one ApplicationConfigLink as an XML file through XStream and reads it back into the
 * inherited `entities` field. Each constructor records the path and calls load at once. A missing
 * file is only logged, so a fresh path still yields a usable store. store and load both build
 * their XStream from getXStream, so they agree on aliases and allowed types. store overwrites the
 * whole file with the current `entities` value.
 */
package cn.com.talvevo.sirius.store;

import cn.com.talvevo.sirius.entity.ApplicationConfigLink;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class XMLApplicationConfigLinkStore extends PersistApplicationConfigLinkStore
{
    static Log log = LogFactory.getLog( XMLApplicationConfigLinkStore.class );
    
    private File file = null;
    
    public XMLApplicationConfigLinkStore( File file ) throws StoreException
    {
        this.file = file;
        load();
    }

    public XMLApplicationConfigLinkStore( String file ) throws StoreException
    {
        this.file = new File(file);
        load();
    }
    
    XStream getXStream() 
    {
        
        // A new XStream is built on every call, using a DOM driver with UTF-8 encoding.
        XStream xstream = new XStream( new DomDriver( "UTF-8" ) );
        XStream.setupDefaultSecurity( xstream );
        // Only types under cn.com.talvevo.sirius may be read back, on top of the library's default
        // security set-up.
        xstream.allowTypesByWildcard( new String[] { "cn.com.talvevo.sirius.**" } );
        // The alias sets the root element name written and expected in the file, so renaming it
        // makes existing files unreadable.
        xstream.alias( "ApplyConfigLink", ApplicationConfigLink.class );
        return xstream;
        
    }
    
    @Override
    protected void store() throws StoreException
    {
        try
        {
            // The null check covers a bare file name that has no directory part.
            if ( file.getParentFile() != null && !file.getParentFile().exists() )
            {
                file.getParentFile().mkdirs();
                log.info( "Create store directory: " + file.getParentFile().getAbsolutePath() );
            }

            XStream xstream = getXStream();

            if ( !file.exists() )
            {
                if( log.isDebugEnabled() )
                    log.info( "Create store file: " + file.getAbsolutePath() );
            }

            // FileOutputStream truncates an existing file before writing. The stream is closed
            // even if toXML throws, which can leave a partly written file.
            try ( FileOutputStream out = new FileOutputStream( file ) )
            {
                xstream.toXML( entities, out );
            }
        }
        catch( IOException e )
        {
            // Every IOException, including failure to open the file, is wrapped with code "20001".
            throw new StoreException( "20001", e );
        }
    }

    @Override
    protected void load() throws StoreException 
    {
        try
        {
            XStream xstream = this.getXStream();
            try ( FileInputStream in = new FileInputStream( file ) )
            {
                // The root object must be an ApplicationConfigLink, otherwise the cast throws
                // ClassCastException. That exception is unchecked and not caught here.
                entities = ( ApplicationConfigLink ) xstream.fromXML( in );
            }
        }
        catch( FileNotFoundException e )
        {
            // A missing file is not an error: `entities` is left unassigned by this method.
            log.info( "Could not found Persisit file: " + file.getAbsolutePath() );
        }
        catch( IOException e )
        {
            // Other I/O failures, such as a failed close, are only logged. A value that was
            // already read stays in `entities`.
            log.warn( "Could not close Persisit file: " + file.getAbsolutePath(), e );
        }
    }

}
