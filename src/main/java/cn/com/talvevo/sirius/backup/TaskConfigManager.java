/*
 * Loads and saves TaskConfig through the ConfigManager base class. It registers the XML alias and
 * builds default configs that carry this manager's outputDir.
 */
package cn.com.talvevo.sirius.backup;

import cn.com.talvevo.sirius.config.ConfigManager;

import com.thoughtworks.xstream.XStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TaskConfigManager extends ConfigManager<TaskConfig> {
    private static Log log = LogFactory.getLog(TaskConfigManager.class);

    private String outputDir = null;

    public TaskConfigManager() {

    }

    public TaskConfigManager(String configFile) {
        super(configFile);
    }

    @Override
    public String getOutputDir() {
        return outputDir;
    }

    @Override
    public void setOutputDir(String outputDir) {
        this.outputDir = outputDir;
    }

    @Override
    protected void setupXStream(XStream xstream) {
        xstream.alias("TaskConfig", TaskConfig.class);
    }

    @Override
    protected TaskConfig newConfigInstance() {
        TaskConfig taskConfig = new TaskConfig();
        taskConfig.setOutputDir(outputDir);
        return taskConfig;
    }

}
