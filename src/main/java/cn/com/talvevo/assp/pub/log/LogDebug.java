/*
 * Provides one process-wide debug logger whose level and output come from the system properties
 * log.debug.level, log.debug.printtofile, log.debug.dir and log.debug.filename. getInstance builds
 * it once and init reads those properties; updateConfig rewrites them from a Hashtable and calls
 * init again. The message, warning and error methods check the level, then call formatAndWrite.
 * That method either prints directly, or builds a timestamped record that write appends to a
 * lazily opened file or to standard output.
 */
package cn.com.talvevo.assp.pub.log;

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
 * Levels rise from OFF 0 to ON 4, and a call logs only when the level is strictly above its
 * threshold: message needs MESSAGE or ON, warning needs WARNING or higher, and error needs
 * anything but OFF.
 */
public class LogDebug {
    public static final int   OFF     = 0;

    public static final int   ERROR   = 1;

    public static final int   WARNING = 2;

    public static final int   MESSAGE = 3;

    public static final int   ON      = 4;

    private static LogDebug   debug   = null;

    private boolean           isPrintToFile   = false;

    private int               debugLevel;

    private static DateFormat dateFormat;

    private String            debugName;

    private String            outputDirectory;

    private String            defaultDebugLevel;

    /**
     * Opened on the first write after init or finalize has left it null, and closed by both of
     * them.
     */
    private PrintWriter       debugFile;

    private void init() {
        // set up the date format
        dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss:SSS a zzz");

        try {
            // A missing or blank level forces OFF here. A non-blank value is applied by setDebug
            // at the end, and an unrecognised one leaves the previous level in place.
            defaultDebugLevel = System.getProperty("log.debug.level");

            if (defaultDebugLevel == null
                    || defaultDebugLevel.trim().length() == 0) {
                debugLevel = OFF; // default to no debugging
            }

            // Boolean.valueOf gives false for a missing property, so output goes to standard
            // output unless the property reads true, in any letter case.
            isPrintToFile = Boolean.valueOf(System.getProperty("log.debug.printtofile"))
                    .booleanValue();

            if (isPrintToFile) {

                outputDirectory = System.getProperty("log.debug.dir");

                if (outputDirectory != null) {
                    File output = new File(outputDirectory);
                    if (!output.exists()) {
                        // A failed mkdirs only prints to standard error; the missing directory
                        // shows up later as an IOException in write.
                        if (!output.mkdirs())
                            System.err.println("log.debug.nodir");
                    }
                }

                // determine the correct debug info output file
                debugName = System.getProperty("log.debug.filename");

                if (debugName == null || debugName.trim().length() == 0) {
                    debugName = "debugstdout.log";
                }
            }
            // Closing the open file here makes the next write reopen it under the newly read
            // directory and name.
            if (debugFile != null) {
                debugFile.close();
                debugFile = null;
            }
            setDebug(defaultDebugLevel);
        } catch (MissingResourceException me) {
            System.err.println(me.getMessage());
            me.printStackTrace();
            defaultDebugLevel = "on";
            outputDirectory = null;
        } catch (SecurityException me) {
            System.err.println(me.getMessage());
        }
    }

    private LogDebug() {
        init();
    }

    /**
     * Checks again inside the class lock, so two threads that arrive together do not both
     * construct an instance.
     */
    public static LogDebug getInstance() {
        if (debug == null) {
        	synchronized (LogDebug.class) {
        		if (debug == null) {
        			debug = new LogDebug();
        		}
			}
            
        }
        return debug;
    }

    private boolean debugEnabled() {
        return (debugLevel > WARNING);
    }

    public boolean messageEnabled() {
        return (debugLevel > WARNING);
    }

    public boolean warningEnabled() {
        return (debugLevel > ERROR);
    }

    public int getState() {
        return debugLevel;
    }

    public void message(String message) {
        if (debugLevel > WARNING) {
            message(message, null);
        }
    }

    public void message(String message, Throwable throwable) {
        if (debugLevel > WARNING) {
            formatAndWrite(null, message, throwable);
        }
    }

    public void warning(String message) {
        if (debugLevel > ERROR) {
            formatAndWrite("WARNING: ", message, null);
        }
    }

    public void warning(String message, Throwable throwable) {
        if (debugLevel > ERROR) {
            formatAndWrite("WARNING: ", message, throwable);
        }
    }

    public void error(String message) {
        if (debugLevel > OFF) {
            formatAndWrite("ERROR: ", message, null);
        }
    }

    public void error(String message, Throwable throwable) {
        if (debugLevel > OFF) {
            formatAndWrite("ERROR: ", message, throwable);
        }
    }

    private void formatAndWrite(String prefix, String message,
            Throwable throwable) {
        // Level ON skips the timestamp header and the file, and prints straight to standard output
        // even when file output was requested.
        if (debugLevel == ON) {
            if (message != null) {
                if (prefix == null) {
                    System.out.println(message);
                } else {
                    System.out.println(prefix + message);
                }
            }
            if (throwable != null) {
                System.out.println(throwable.getMessage());
                throwable.printStackTrace(System.out);
            }
        } else {
            // For example, warning("disk full") at level WARNING builds the date, ": ", the
            // thread's toString, a newline, and then WARNING: disk full.
            StringWriter writeString = new StringWriter(160);
            PrintWriter print = new PrintWriter(writeString, true);

            // write out the date
            synchronized (dateFormat) {
                print.write(dateFormat.format(new Date()));

            }
            print.write(": ");

            print.write(Thread.currentThread().toString());
            print.write("\n");

            // do the prefix
            if (prefix != null) {
                print.write(prefix);
            }
            // write the message, if it exists
            if (message != null) {
                print.write(message);
            }

            // if we got a throwable, write the stack trace
            if (throwable != null) {
                print.write("\n");
                throwable.printStackTrace(print);
            }

            // flush the print writer
            print.flush();

            // write the entire thing to the file
            write(writeString.toString());

        }
    }

    /**
     * Synchronized so that records from different threads do not interleave and the file is opened
     * only once; the PrintWriter flushes on each println.
     */
    private synchronized void write(String output) {
        try {
            if (isPrintToFile) {
                if (debugFile == null) {
                    // Opens in append mode and writes a line of asterisks at each opening, which
                    // separates the output of each init.
                    FileOutputStream outputStream = new FileOutputStream(
                            outputDirectory + File.separator + debugName, true);
                    debugFile = new PrintWriter(new BufferedWriter(
                            new OutputStreamWriter(outputStream)), true);
                    debugFile
                            .println("******************************************************");
                }
                debugFile.println(output);
            } else {
                System.out.println(output);
            }
        } catch (IOException ioe) {
            // On failure the record goes to standard error and debugLevel drops to OFF, which
            // silences all output until the level is set again.
            System.err.println(output);
            debugLevel = OFF; // turn off debug
        }
    }

    public void setDebug(int level) {
        switch (level) {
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
        default:
            break;
        }
    }

    private void setDebug() {
        init();
        setDebug(defaultDebugLevel);
    }

    public void setDebug(String level) {
        if (level == null) {
            return;
        }
        if (level.equalsIgnoreCase("error")) {
            debugLevel = ERROR;
        } else if (level.equalsIgnoreCase("warning")) {
            debugLevel = WARNING;
        } else if (level.equalsIgnoreCase("message")) {
            debugLevel = MESSAGE;
        } else if (level.equalsIgnoreCase("on")) {
            debugLevel = ON;
        } else if (level.equalsIgnoreCase("off")) {
            debugLevel = OFF;
        } else if (level.equals("*")) {
            debugLevel = ON;
        } else {
            // a name prefix, optionally ending in '*', turns debugging on for a matching debug file
            if (level.endsWith("*")) {
                level = level.substring(0, level.length() - 1);
            }
            // For example, level debug* or debugstdout with the default file name debugstdout.log
            // gives ON. An empty string matches any name that is set, and a name that matches
            // nothing leaves the level unchanged.
            if (debugName != null && debugName.startsWith(level)) {
                debugLevel = ON;
            }
        }

    }

    public void destroy() {
        finalize();
    }

    @Override
    protected void finalize() {
        synchronized (this) {
            // With no file open, the method returns before it touches the level, so destroy
            // silences logging only when a file was in use.
            if (debugFile == null) {
                return;
            }
            debugLevel = OFF;
            debugFile.flush();
            debugFile.close();
            debugFile = null;
        }
    }

    public void updateInit(){
    	this.init();
    }
    
    public void updateConfig(Hashtable value) {
    	if (value == null) {
			return;
		}
    	// Missing keys become empty strings, since System.setProperty rejects null, and an empty
    	// printtofile then means standard output. The values must be Strings, or the cast in
    	// convertObjToString fails.
    	System.setProperty("log.debug.level", convertObjToString(value.get("log.debug.level")));
		System.setProperty("log.debug.dir", convertObjToString(value.get("log.debug.dir")));
		System.setProperty("log.debug.filename", convertObjToString(value.get("log.debug.filename")));
		System.setProperty("log.debug.printtofile", convertObjToString(value.get("log.debug.printtofile")));
    	this.init();
    }
    /**
     * Run as shown, the first message is dropped when no level property was set. The second prints
     * with a timestamp to standard output, because the update sets the level to MESSAGE and
     * printtofile to empty.
     */
    public static void main(String[] args) {
        LogDebug debug = LogDebug.getInstance();
        debug.message("abc");
        Hashtable value = new Hashtable();
        value.put("log.debug.level","message");
        debug.updateConfig(value);
        debug.message("abc");
    }

	private String convertObjToString(Object obj) {
		if (obj == null) {
			return "";
		}
		return (String)obj;
	}

}
