/*
 * Binds BaseXMLConfigStore to TimeServiceConfig. It supplies the XML element names, a collection
 * converter and the default config that is written when the file is missing.
 */
package cn.com.talvevo.sirius.time.config;

import cn.com.talvevo.sirius.store.StoreException;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.collections.CollectionConverter;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

public class XMLTimeServiceConfigStore extends BaseXMLConfigStore< TimeServiceConfig > implements TimeServiceConfigStore
{

    public XMLTimeServiceConfigStore( File file ) throws StoreException
    {
        super( file );
    }

    @Override
    protected void setAlias( XStream xstream )
    {
        // These aliases fix the element names stored in the file, so renaming them breaks reading
        // existing configs.
        xstream.alias( "TimeConfigService", TimeServiceConfig.class );
        xstream.alias( "NTPServer", NTPServer.class );
        xstream.alias( "TimeSyncMode", TimeSyncMode.class );
        // The converter writes the server list as a plain collection and reads it back as a
        // CopyOnWriteArrayList.
        xstream.registerConverter( new CollectionConverter( xstream.getMapper(), CopyOnWriteArrayList.class ) );
    }

    @Override
    protected TimeServiceConfig getDefaultInstance()
    {
        return new TimeServiceConfig();
    }

}
