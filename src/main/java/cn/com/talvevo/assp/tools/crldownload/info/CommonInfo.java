package cn.com.talvevo.assp.tools.crldownload.info;

import java.util.HashMap;

/**
 * 支持配置文件的标签，每个标签为一个解析配置元素，该类为每个标签（xxx-info）
 * 提供统一解析接口
 *
 */
public interface CommonInfo {

    /**
     * 获得元素的唯一标志
     * @return 元素唯一标志
     */
    public String getName();

    /**
     * 配置元素的属性
     * @param field 标签属性
     */
    public void setAttribute(String field, Object value);
    
    /**
     * 验证元素合法性
     *
     * @return boolean 如果验证通过,返回为true,如果有验证错,返回为false
     */
    public boolean validata();
    
    
    /**
     * Returns the live map, so callers see errors added by later validata calls.
     */
    public HashMap getErrorMessage();
    
}
