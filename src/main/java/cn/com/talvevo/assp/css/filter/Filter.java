package cn.com.talvevo.assp.css.filter;

/**
 * 过滤器接口， 它的实现将定义一个过滤规则。
 */
public interface Filter {
    /**
     * 过滤接口，调用Filter的实现能返回一个boolean结果，
     * 表示对象是否符合过滤规则。
     *
     * @param obj 被检察的对象。
     * @return 检察结果。
     */
    public boolean matches(Object obj);
}
