/*
 * Generic holder for one config object kept in an XML file. Subclasses supply XStream aliases and
 * a default instance. load writes the default to disk when the file is missing and then reads the
 * file back. getConfig reloads from disk on every call, and save writes the current `config`
 * field. Callers must therefore change the returned object and call save before calling getConfig
 * again, or the reload replaces their changes.
 */
package cn.com.talvevo.sirius.time.config;

import cn.com.talvevo.sirius.store.StoreException;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class BaseXMLConfigStore< ConfigEntity >
{
    private static Log log = LogFactory.getLog( BaseXMLConfigStore.class );
    
    private File file = null;
    
    private ConfigEntity config = null;
    
    protected BaseXMLConfigStore( File file ) throws StoreException
    {
        this.file = file;
        // load runs from the constructor, so the subclass overrides setAlias and
        // getDefaultInstance run before subclass fields are initialised. They must not depend on
        // that state.
        load();
    }
    
    private XStream getXStream() 
    {
        XStream xstream = new XStream( new DomDriver( "UTF-8" ) );
        XStream.setupDefaultSecurity( xstream );
        xstream.allowTypesByWildcard( new String[] { "cn.com.talvevo.sirius.**" } );
        setAlias( xstream );
        return xstream;
    }
    
    protected void store() throws StoreException
    {
        try
        {
            if ( !file.getParentFile().exists() )
            {
                file.getParentFile().mkdirs();
                log.info( "Create store directory: " + file.getParentFile().getAbsolutePath() );
            }

            XStream xstream = this.getXStream();

            if ( !file.exists() )
            {
                if( log.isInfoEnabled() )
                    log.info( "Create store file: " + file.getAbsolutePath() );
            }

            // The existing file is truncated and rewritten with the current `config`.
            xstream.toXML( config, new FileOutputStream( file ) );
        }
        catch( FileNotFoundException e )
        {
            // Only FileNotFoundException is mapped, with code "20008", for example when the path
            // cannot be opened for writing.
            throw new StoreException( "20008", e );
        }
    }

    @SuppressWarnings( "unchecked" )
    protected void load() throws StoreException 
    {
        try
        {
            if( !file.exists() )
            {
                // For a missing file, the default is stored first and then parsed back below, so
                // `config` ends up holding the copy read from disk.
                config = getDefaultInstance();
                store();
            }
            XStream xstream = this.getXStream();
            try ( FileInputStream in = new FileInputStream( file ) )
            {
                config = ( ConfigEntity ) xstream.fromXML( in );
            }
        }
        catch( FileNotFoundException e )
        {
            // If the file still cannot be opened, this is only logged and `config` keeps its
            // previous value.
            log.info( "Could not found Persisit file: " + file.getAbsolutePath() );
        }
        catch( IOException e )
        {
            log.warn( "Could not close Persisit file: " + file.getAbsolutePath(), e );
        }
    }
    
    public ConfigEntity getConfig() throws StoreException
    {
        // Reloading here discards any unsaved changes made to an object returned earlier.
        load();
        return config;
    }
    
    protected abstract void setAlias( XStream xstream );
    
    protected abstract ConfigEntity getDefaultInstance();
    
    public void save() throws StoreException
    {
        store();
    }
}
