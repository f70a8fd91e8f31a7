package com.iflytek.uaac.client.util;

/**
 * match compares the whole string against the pattern, while matchStart only needs the pattern to
 * fit its beginning.
 */
public interface PathMatcher {

    /**
     * 判断给定路径是否为匹配模式。
     *
     * @param path 路径值
     */
    boolean isPattern(String path);

    /**
     * 匹配提供的路径字符串是否与给定的'pattern'一致
     *
     * @param pattern 匹配模式
     * @param str     字符串
     */
    boolean match(String pattern, String str);

    /**
     * 匹配提供的路径字符串的开头是否与给定的'pattern'一致
     *
     * @param pattern 匹配模式
     * @param str     字符串
     */
    boolean matchStart(String pattern, String str);

    /**
     * 给定一个完整的路径字符串，返回其中与'pattern'匹配的部分
     *
     * @param pattern 模式
     * @param str     字符串
     */
    String extractPathWithinPattern(String pattern, String str);

}
