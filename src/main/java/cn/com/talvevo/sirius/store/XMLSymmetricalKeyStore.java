/*
 * Handles symmetric key packs in two ways. First, it persists every pack in the store to one XML
 * file as a list: load feeds each saved pack through update, and store writes a copy of
 * findAllOfKeyPack. Second, encode and decode move a single pack to or from a stream as XML
 * encrypted under a password with CipherUtil. All paths share getXStream, so element names match
 * between the file and the exported streams.
 */
package cn.com.talvevo.sirius.store;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.sirius.util.CipherUtil;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.StreamException;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 对称密钥XML存储类
 * 本类负责以XML文件格式实现位于内存中的对称密钥库的持久化功能。
 */
public class XMLSymmetricalKeyStore extends PersistSymmetricalKeyStore
{
    
    private static Log log = LogFactory.getLog( XMLSymmetricalKeyStore.class ); 
    
    private File configFile = null;
    
    

    public XMLSymmetricalKeyStore( File configFile ) throws StoreException
    {
        this.configFile = configFile;
        // Loading at construction means unparsable XML makes the constructor throw. A missing file
        // is only logged.
        load();
    }
    
    public XMLSymmetricalKeyStore( String configFile ) throws StoreException
    {
        this.configFile = new File( configFile );
        load();
    }
    
    private XStream getXStream()
    {
        XStream xstream = new XStream( new DomDriver( "UTF-8" ) );
        XStream.setupDefaultSecurity( xstream );
        xstream.allowTypesByWildcard( new String[] { "cn.com.talvevo.sirius.**" } );
        // These aliases fix the element names in both the key file and encrypted exports, so
        // changing them breaks reading existing data.
        xstream.alias( "SymmetricalKeyPack", SymmetricalKeyPack.class );
        xstream.alias( "SymmetricalKey", SymmetricalKey.class );
        return xstream;
    }

    @Override
    public SymmetricalKeyPack decode( InputStream content, char[] password )
            throws StoreException, CSSException
    {
        try
        {
            // The whole decrypted plaintext is buffered in memory before XStream parses it.
            ByteArrayOutputStream source = new ByteArrayOutputStream();
            CipherUtil.decrypt( password, content, source );
            XStream xstream = getXStream();
            SymmetricalKeyPack keyPack = ( SymmetricalKeyPack ) xstream.fromXML( new ByteArrayInputStream( source.toByteArray() ) );
            return keyPack;
        }
        catch( Throwable e )
        {
            // Any Throwable maps to this one CSSException, and the original cause is not attached.
            // That covers a wrong password, truncated data, bad XML and a wrong root type alike.
            throw new CSSException( "10700000", "解密文件错误: 口令无效或加密数据不完整." );
        }
    }

    @Override
    public void encode( SymmetricalKeyPack keyPack, char[] password, OutputStream out )
            throws StoreException, CSSException
    {
        XStream xstream = getXStream();
        ByteArrayOutputStream source = new ByteArrayOutputStream();
        // The pack is serialised fully into memory first and only then encrypted into `out`. `out`
        // is not closed here.
        xstream.toXML( keyPack, source );
        CipherUtil.encrypt( password, new ByteArrayInputStream( source.toByteArray() ), out );
    }

    @SuppressWarnings( "unchecked" )
    @Override
    protected void load() throws StoreException
    {
        try
        {
            XStream xstream = this.getXStream();
            // The unchecked cast only checks the Collection type. An element of another type fails
            // with ClassCastException inside the loop.
            Collection< SymmetricalKeyPack > entities = ( Collection< SymmetricalKeyPack > ) xstream.fromXML( new FileInputStream( configFile ) );
            for( SymmetricalKeyPack keyPack : entities )
            {
                // Packs are handed to update one at a time, in the order they appear in the file.
                update( keyPack );
            }
        }
        catch( FileNotFoundException e )
        {
            log.info( "Could not found Persisit file: " + configFile.getAbsolutePath() );
        }
        catch( StreamException e )
        {
            // Unparsable XML fails construction, so that no later store() replaces the saved
            // packs with an empty list.
            throw new StoreException( "20001", e );
        }
    }

    @Override
    protected void store() throws StoreException
    {
        try
        {
            if ( !configFile.getParentFile().exists() )
            {
                configFile.getParentFile().mkdirs();
                log.info( "Create store directory: " + configFile.getParentFile().getAbsolutePath() );
            }

            XStream xstream = this.getXStream();

            if ( !configFile.exists() )
            {
                if( log.isDebugEnabled() )
                    log.info( "Create store file: " + configFile.getAbsolutePath() );
            }

            OutputStream out = new FileOutputStream( configFile );
            try
            {
                // A fresh ArrayList is serialised so that the root element is a plain list, which
                // matches the Collection cast in load.
                xstream.toXML( new ArrayList< SymmetricalKeyPack >( this.findAllOfKeyPack() ), out );
            }
            finally
            {
                // The finally block closes the file even when toXML fails part way through.
                out.close();
            }
        }
        catch( IOException e )
        {
            // I/O failures are wrapped with the same code "20001" that load uses for bad XML.
            throw new StoreException( "20001", e );
        }
    }
}
