package cn.com.talvevo.assp.css.info;

import java.util.HashMap;

/**
 * <p>Title: JIT99</p>
 *
 * <p>Description:公共信息类， 用来规范类的写法表示实现了此接口的类是基本信息类
 * 这些类的一些通用方法。</p>
 *
 */
public interface CommonInfo {

    //设置某一个属性的值
    public void setAttribute(String field, Object value);
    //判断输入信息有效性
    public boolean validata();
    //获取错误信息
    public HashMap getErrorMessage();
}
