package cn.com.talvevo.sirius.time.config;

import cn.com.talvevo.sirius.store.StoreException;

import com.thoughtworks.xstream.XStream;

import java.io.File;

public class XMLTimeServiceConfigStore extends BaseXMLConfigStore< TimeServiceConfig > implements TimeServiceConfigStore
{

    public XMLTimeServiceConfigStore( File file ) throws StoreException
    {
        super( file );
    }

    @Override
    protected void setAlias( XStream xstream )
    {
        // These aliases are the element names in the config file; renaming them breaks existing
        // files.
        xstream.alias( "TimeConfigService", TimeServiceConfig.class );
        xstream.alias( "NTPServer", NTPServer.class );
        xstream.alias( "TimeSyncMode", TimeSyncMode.class );
    }

    @Override
    protected TimeServiceConfig getDefaultInstance()
    {
        // Used only when the file is missing: sync disabled, with no servers.
        return new TimeServiceConfig();
    }

}
