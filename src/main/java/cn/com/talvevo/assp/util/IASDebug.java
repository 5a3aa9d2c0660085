package cn.com.talvevo.assp.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.MissingResourceException;

/**
 * Debug tool class. When instancing, it reads system properties to decide whether and where
 * debug information is output. It supports 5 levels to set the debug information in detail and
 * can output debug information to console or file.<br>
 * It supports debug level<br>
 * <LI>       OFF: not output any debug information<br>
 * <LI>       ERROR: output error information<br>
 * <LI>       WARNING: output error and warning information, included all error debug information<br>
 * <LI>       MESSAGE: output error, warning and message information, included all warning debug information<br>
 * <LI>       ON: output all debug information, included message debug information<br>
 * 
 * It reads the following system properties:<br>
 * <LI>ias.debug.printtofile:<br>
 * If it is true, all the debug information is output to file; if it is false, all debug information
 * is output to console<br>
 * <LI>ias.debug.dir:<br>
 * Debug file's output directory. If it does not exist, IASDebug will try to create it first<br>
 * <LI>ias.debug.level:<br>
 * Basic debug level, its value can be ON, MESSAGE, WARNING, ERROR and OFF<br>
 * <LI> ias.debug.filename<br>
 * Debug information output file name<br>
 */
public class IASDebug
{

    /** Debug level: OFF, not output any debug information */
    public static final int OFF     = 0;

    /** Debug level: ERROR,output error information */
    public static final int ERROR   = 1;

    /** Debug level: WARNING, output error and warning information,included all error debug information */
    public static final int WARNING = 2;

    /** 
    * Debug level: MESSAGE, output error, warning and message information,
    * included all warning debug information
    */
    public static final int MESSAGE = 3;

    /**
    *  Debug level: ON, output all debug information, included message debug information
    */
    public static final int ON      = 4;

    /** Debug tool class instance */
    private static IASDebug debug;

    /** Timestamp format */
    private static DateFormat dateFormat;

    /** Default debug level from system properties */
    private String           defaultDebugLevel;

    /** Debug file output directory from system properties */
    private String           outputDirectory;

    /** Start-up flag of output debug file */
    private boolean          isPrintToFile = false;

    /** Debug information file name.Its default value is debugstdout.log */
    private String           debugName;

    /** Output file stream handle */
    private PrintWriter      debugFile;

    /** 
    * The debug information level which can be set by user, the default value
    * is IASDebug.OFF.
    */
    private int              debugLevel    = IASDebug.OFF;

    /**
    * Initialize debug object, it reads the system properties ias.debug.level,
    * ias.debug.printtofile, ias.debug.dir and ias.debug.filename.
    */
    private void init()
    {
        // The pattern gives month/day/year, a 12-hour clock with milliseconds, the AM/PM marker
        // and the zone name. Every call to init replaces this shared formatter.
        dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss:SSS a zzz");

        try
        {
            //  Read default debug level
            defaultDebugLevel = System.getProperty("ias.debug.level");

            // A missing or blank level sets OFF here. For a missing level, setDebug(null) below
            // returns at once, so it stays OFF.
            if (defaultDebugLevel == null || defaultDebugLevel.trim().length() == 0)
            {
                debugLevel = OFF;
            }

            // Read debug information output flag
            isPrintToFile = Boolean.valueOf(System.getProperty("ias.debug.printtofile"))
                .booleanValue();

            // The directory and file name are read only for file output, so debugName stays null
            // for console output.
            if (isPrintToFile)
            {
                // Read debug information file path
                outputDirectory = System.getProperty("ias.debug.dir");
                
                // When the directory property is absent, nothing is created here, and write()
                // still builds the path from outputDirectory as it stands.
                if (outputDirectory != null)
                {
                    File file = new File(outputDirectory);
                
                    if (!file.exists())
                    {
                        // A failed mkdirs only prints a key to stderr. init goes on, and the
                        // failure shows later when write() opens the file.
                        if (!file.mkdirs())
                        {
                            System.err.println("ias.debug.nodir");
                        }
                    }
                }
                
                // Read debug information file name
                debugName = System.getProperty("ias.debug.filename");

                if (debugName == null || debugName.trim().length() == 0)
                {
                    debugName = "debugstdout.log";
                }
            }

            // Closing the open file makes the next write() reopen it with the directory and name
            // just read.
            if (debugFile != null)
            {
                debugFile.close();
                debugFile = null;
            }

            // The level is applied after debugName is set, because setDebug(String) matches
            // unknown values against the file name.
            setDebug(defaultDebugLevel);
        }
        catch (MissingResourceException e)
        {
            // The fallback values are stored but setDebug is not run again, so debugLevel keeps
            // its previous value.
            System.err.println(e.getMessage());
            e.printStackTrace();
            defaultDebugLevel = "on";
            outputDirectory = null;
        }
        catch (SecurityException e)
        {
            System.err.println(e.getMessage());
        }
    }

    /**
    * Construct a debug instance and initializes it 
    */
    private IASDebug()
    {
        init();
    }

    /**
    * Get a IASDebug instance.If the instance has already created one, 
    * this method simply return that object. 
    * @return IASDebug debug instance
    */
    public static IASDebug getInstance() 
    {
        // The second null check inside the lock stops two threads that both passed the first check
        // from each building an instance.
        if (debug == null)
        {
            synchronized (IASDebug.class)
            {
                if (debug == null)
                {
                    debug = new IASDebug();
                }
            }
        }

        return debug;
    }

    /**
     * Return the debug information output flag.
     * @return <code>true</code> is returned, if debug information can be output,
     *           otherwise <code>false</code> is returned.
     */
    private boolean debugEnabled()
    {
        // Same threshold as messageEnabled: only MESSAGE and ON pass.
        return debugLevel > WARNING;
    }

    /**
    * Determine whether debug information of message style is allowed to output.
    * @return <code>true</code> is returned, if the debug level is MESSAGE or higher
    */
    public boolean messageEnabled() 
    {
        return debugLevel > WARNING;
    }

    /**
     * Determine whether debug information of warning style is allowed to output.
     * @return <code>true</code> is returned, if the debug level is WARNING or higher
     */
    public boolean warningEnabled()
    {
        return debugLevel > ERROR;
    }

    /**
    * Get its debug level.
    * @return int -debug level
    */
    public int getState()
    {
        return debugLevel;
    }

    /**
    * Outputs the formatted message if the debug level is MESSAGE or higher.
    * @param message Debug information of string format
    */
    public void message(String message)
    {
        // The two-argument overload repeats this test.
        if (debugLevel > WARNING)
        {
            message(message, null);
        }
    }

    /**
    * Outputs the formatted message and exception if the debug level is MESSAGE or higher.
    * @param  message Debug information of string format
    * @param  exception Exception to be output, ignored if null
    */
    public void message(String message, Throwable exception)
    {
        if (debugLevel > WARNING)
        {
            formatAndWrite(null, message, exception);
        }
    }

    /**
    * Outputs the formatted message prefixed with <B>WARNING: </B> if the debug level
    * is WARNING or higher.
    * @param  message Debug information of string format
    */
    public void warning(String message)
    {
        if (debugLevel > ERROR)
        {
            formatAndWrite("WARNING: ", message, null);
        }
    }

    /**
    * Outputs the formatted message prefixed with <B>WARNING: </B> and the exception
    * if the debug level is WARNING or higher.
    * @param  message Debug information of string format
    * @param  exception Exception to be output, ignored if null
    */
    public void warning(String message, Throwable exception)
    {
        if (debugLevel > ERROR)
        {
            formatAndWrite("WARNING: ", message, exception);
        }
    }

    /**
    * Outputs the formatted message prefixed with <B>ERROR: </B> if the debug level
    * is ERROR or higher.
    * @param  message Debug information of string format
    */
    public void error(String message)
    {
        if (debugLevel > OFF)
        {
            formatAndWrite("ERROR: ", message, null);
        }
    }

    /**
    * Outputs the formatted message prefixed with <B>ERROR: </B> and the exception
    * if the debug level is ERROR or higher.
    * @param  message Debug information of string format
    * @param  exception Exception to be output, ignored if null
    */
    public void error(String message, Throwable exception)
    {
        if (debugLevel >OFF)
        {
            formatAndWrite("ERROR: ", message, exception);
        }
    }

    /**
    * If debug level is ON, prints directly to console; otherwise constructs the output
    * string with timestamp and thread name and writes it.
    * @param prefix Prefix of debug information
    * @param message Description message of debug information
    * @param  exception Exception to be output
    */
    private void formatAndWrite(String prefix, String message, Throwable exception)
    {
        // At ON, output goes straight to System.out with no timestamp or thread name, even when
        // printtofile is true, so ON never writes to the file.
        if (debugLevel == ON)
        {
            if (message != null)
            {
                if (prefix == null)
                {
                    System.out.println(message);
                }
                else
                {
                    System.out.println(prefix + message);
                }
            }

            if (exception != null)
            {
                System.out.println(exception.getMessage());
                exception.printStackTrace(System.out);
            }

            return;
        }

        // 160 is only the initial capacity; the buffer grows as needed. The entry reads
        // "<timestamp>: Thread[name,priority,group]", a newline, then prefix, message and any
        // stack trace.
        StringWriter stringWriter = new StringWriter(160);
        PrintWriter  printWriter  = new PrintWriter(stringWriter, true);

        //  SimpleDateFormat is not thread-safe
        synchronized (dateFormat)
        {
            printWriter.write(dateFormat.format(new Date()));
        }

        printWriter.write(": ");
        printWriter.write(Thread.currentThread().toString());
        printWriter.write("\n");

        if (prefix != null)
        {
            printWriter.write(prefix);
        }

        if (message != null)
        {
            printWriter.write(message);
        }

        if (exception != null)
        {
            printWriter.write("\n");
            exception.printStackTrace(printWriter);
        }

        printWriter.flush();
        //  Can output to console or write to file
        write(stringWriter.toString());
    }

    /**
    * It writes the detailed debug string information to system console
    * or specified output file
    * @param result Detailed debug string information to be output
    */
    private synchronized void write(String result)
    {
        // Synchronized on the instance, the same monitor finalize uses, so closing the file cannot
        // interleave with a write.
        try
        {
            if (isPrintToFile)
            {
                // The file is opened lazily on the first write in append mode, and each opening
                // adds a line of asterisks. Autoflush writes out every println.
                if (debugFile == null)
                {
                    FileOutputStream fileOut = new FileOutputStream(outputDirectory
                                                                 + java.io.File.separator
                                                                 + debugName, true);
                    debugFile = new PrintWriter(new BufferedWriter(new OutputStreamWriter(fileOut)),
                                                true);
                    debugFile.println("******************************************************");
                }

                debugFile.println(result);
            }
            else
            {
                System.out.println(result);
            }
        }
        catch (IOException e)
        {
            // Output to file failed
            System.err.println(result);
            // Only opening the file can throw here, since PrintWriter records its errors instead
            // of throwing. After one failure, the entry goes to stderr and all further output
            // stops.
            debugLevel = OFF; // Set debug off
        }
    }

    /**
    * Set the input debug level as its basic debug level.
    * Invalid levels are ignored.
    * @param level Debug level
    */
    public void setDebug(int level)
    {
        // Values outside 0 to 4 match no case and leave the level unchanged.
        switch (level)
        {
            case OFF:
                debugLevel = level;
                break;

            case ERROR:
                debugLevel = level;
                break;

            case WARNING:
                debugLevel = level;
                break;

            case MESSAGE:
                debugLevel = level;
                break;

            case ON:
                debugLevel = level;
                break;
        }
    }

    /**
     * Re-initialize debug object and enable debug from system properties again.
     */
    private void setDebug()
    {
        init();
        // init already applies defaultDebugLevel, so this call repeats it.
        setDebug(defaultDebugLevel);                                                  // re-enable again
    }

    /**
    * Set debug level, "off","message", "warning","error", "on" or "*" are valid string
    * of level parameter. Any other value turns debug on if the debug file name starts
    * with it (a trailing "*" is ignored).
    * @param level Debug level of string format
    */
    public void setDebug(String level)
    {
        // A null level leaves the current level unchanged.
        if (level == null)
        {
            return;
        }

        // Named levels ignore case. The lone "*" must match exactly.
        if (level.equalsIgnoreCase("error"))
        {
            debugLevel = ERROR;
        }
        else if (level.equalsIgnoreCase("warning"))
        {
            debugLevel = WARNING;
        }
        else if (level.equalsIgnoreCase("message"))
        {
            debugLevel = MESSAGE;
        }
        else if (level.equalsIgnoreCase("on"))
        {
            debugLevel = ON;
        }
        else if (level.equalsIgnoreCase("off"))
        {
            // Turn off debug
            debugLevel = OFF;
        }
        else if (level.equals("*"))
        {
            debugLevel = ON;
        }
        else
        {
            // With debug file "debugstdout.log", the level "debug*" becomes "debug", a prefix of
            // the name, so the level becomes ON. With no match, or with console output where
            // debugName is null, the level is unchanged.
            if (level.endsWith("*"))
            {
                level = level.substring(0, level.length() - 1);
            }

            if (debugName != null && debugName.startsWith(level))
            {
                debugLevel = ON;
            }
        }
    }

    /**
    * Release the instance of IASDebug tool, clean up resources. After
    * destroy is called, subsequent calls to IASDebug will be unsuccessful.
    * @see IASDebug#finalize()
    */
    public void destroy()
    {
        // Has effect only while a file is open.
        finalize();
    }

    /**
    * Clean up resources. After finalize is called, subsequent calls to IASDebug will
    * be unsuccessful.
    */
    protected void finalize()
    {
        //synchronize with writer
        synchronized (this) 
        {
            // With console output, or before the first file write, nothing changes and output
            // continues.
            if (debugFile == null)
            {
                return;
            }

            // Setting OFF inside the lock keeps callers from reaching write() after the close. A
            // later setDebug or updateInit can turn output on again, and the next write reopens
            // the file.
            debugLevel = OFF; // Set debug off

            // close debug file correctly
            debugFile.flush();
            debugFile.close();
            debugFile = null;
        }
    }

    /**
     * Reinitializes debug from the current system properties.
     */
    public void updateInit()
    {
        init();
    }

    /**
     * Copies the debug settings into the system properties and reinitializes debug.
     * 
     * @param ht Debug settings keyed by property name
     */
    public void updateConfig(Hashtable ht)
    {
        // A null table leaves the properties and the level unchanged.
        if (ht == null)
        {
            return;
        }
        // Absent keys are stored as empty strings, not removed. A non-String value throws
        // ClassCastException before init runs.
        System.setProperty("ias.debug.level", convertObjToString(ht.get("ias.debug.level")));
        System.setProperty("ias.debug.dir", convertObjToString(ht.get("ias.debug.dir")));
        System.setProperty("ias.debug.filename", convertObjToString(ht.get("ias.debug.filename")));
        System.setProperty("ias.debug.printtofile", convertObjToString(ht.get("ias.debug.printtofile")));
        init();
    }
    
    /**
     * The first message prints only if the current properties already allow MESSAGE. After
     * updateConfig the level is MESSAGE and printtofile is empty, so the second goes to the
     * console.
     */
    public static void main(String[] args)
    {
        IASDebug debug = IASDebug.getInstance();
        debug.message("abc");
        Hashtable ht = new Hashtable();
        ht.put("ias.debug.level", "message");
        debug.updateConfig(ht);
        debug.message("abc");
    }
    
    /**
     * 把获取的Object类型转换成String类型的方法。
     * 
     * @return 转换过的值
     */
    private String convertObjToString(Object object)
    {
        // A null value becomes "", so System.setProperty never receives null.
        if (object == null)
        {
            return "";
        }
        return (String) object;
    }
}
